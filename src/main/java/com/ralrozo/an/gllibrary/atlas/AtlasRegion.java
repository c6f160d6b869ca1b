package com.ralrozo.an.gllibrary.atlas;

/**
 * One region of a packed texture atlas. x, y, width and height are in texels of a textureWidth x
 * textureHeight texture. The region was trimmed from an originalWidth x originalHeight image and
 * sits offsetX, offsetY inside it. A rotated region is stored turned by 90 degrees.
 */
public class AtlasRegion {
	/**
	 * Texture coordinates are x / textureWidth and so on: x = 256 in a 512-wide texture gives u =
	 * 0.5.
	 */
	public boolean rotated;
	public float x, y, width, height;
	public float offsetX, offsetY, originalWidth, originalHeight;
	public float textureWidth, textureHeight;
}
