package com.ralrozo.an.gllibrary.render;

import android.graphics.Bitmap;

/**
 * Holds the texture id of the bitmap uploaded at construction, plus the masked flag.
 */
class SpriteEntry {
	public final boolean masked;
	public final int textureId;

	public float padX, padY;

	final int[] idHolder = new int[1];

	public SpriteEntry(SpriteRenderer renderer, Bitmap sprite,
			boolean masked) {
		this.masked = masked;

		textureId = renderer.loadTexture(sprite, idHolder, false);
	}
}
