package com.ralrozo.an.gllibrary.render;

import android.graphics.Bitmap;

/**
 * Holds the texture id of the bitmap uploaded at construction, plus the keepBitmap flag.
 */
class SpriteEntry {
	public final boolean keepBitmap;
	public final int textureId;

	public float scaleX, scaleY;

	final int[] idHolder = new int[1];

	public SpriteEntry(SpriteRenderer renderer, Bitmap sprite,
			boolean keepBitmap) {
		this.keepBitmap = keepBitmap;

		textureId = renderer.loadTexture(sprite, idHolder, false);
	}
}
