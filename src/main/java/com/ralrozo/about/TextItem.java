/*
 * Places a text label around an anchor point (x, y), keeping drawX and drawY as its draw corner
 * and textWidth and textHeight as its size. The constructor centres the text at its initial size,
 * converted by SpriteRenderer2.toNormalizedPoint, and then shrinks it toward the final box.
 * setLayout and setPosition move the anchor later. A widthScale or heightScale of 0.5 centres the
 * text on that axis, and 0 makes drawX equal x or drawY equal y plus 3.
 */
package com.ralrozo.about;

import com.ralrozo.an.gllibrary.render.SpriteRenderer2;

public class TextItem {

	public TextItem(int index, String text, float scaleBase, float baseWidth, float newx, float newy,
			float initialWidth, float initialHeight, float finalWidth, float finalHeight) {
		this.baseWidth = baseWidth;
		this.scaleBase = scaleBase;
		this.index = index;
		this.text = text;
		this.y = newy;
		this.x = newx;

		this.initialWidth = currentWidth = initialWidth;
		this.initialHeight = currentHeight = initialHeight;
		this.finalWidth = finalWidth;
		this.finalHeight = finalHeight;


		float[] pos = SpriteRenderer2.toNormalizedPoint(initialWidth, initialHeight);
		textWidth = pos[0];
		textHeight = pos[1];
		drawX = this.x - pos[0] / 2;
		drawY = this.y - pos[1] / 2 + 3;

		// Keeps the text centred on (x, y) at the size that fits.
		shrinkToFit(this.finalWidth, this.finalHeight);
	}

	// Tries sizes reduced in 5% steps from the current size until the text fits, at most five tries
	private void shrinkToFit(float finalWidth, float finalHeight) {
		float scaledWidth = currentWidth;
		float scaledHeight = currentHeight;
		// Scales run 100%, 95%, 90%, 85% and 80%, so a width of 200 tries 200, 190, 180, 170 and
		// 160. If no size fits, the text keeps the last one, 160. A size fits only when both sides
		// are strictly smaller than the final ones.
		for (int i = 0; i < 5; i++) {
			float deltaWidth = i * .05f;
			float deltaHeight = i * .05f;
			scaledWidth = currentWidth - (currentWidth * deltaWidth);
			scaledHeight = currentHeight - (currentHeight * deltaHeight);
			setLayout(true, x, y, scaledWidth, scaledHeight, 0.5f, 0.5f);
			if (textHeight < finalHeight && textWidth < finalWidth)
				break;
		}
		currentWidth = scaledWidth;
		currentHeight = scaledHeight;
	}

	public void setLayout(boolean normalized, float newx, float newy, float newWidth, float newHeight, float widthScale, float heightScale) {
		if (normalized) {
			float[] pos = SpriteRenderer2.toNormalizedPoint(newWidth, newHeight);
			this.textWidth = pos[0];
			this.textHeight = pos[1];
		}
		else {
			this.textWidth = newWidth;
			this.textHeight = newHeight;
		}

		drawX = newx - textWidth * widthScale;
		drawY = newy - textHeight * heightScale + 3;
		this.y = newy;
		this.x = newx;
	}

	public void setPosition(float newx, float newy, float widthScale, float heightScale)
	{
		drawX = newx - textWidth * widthScale;
		drawY = newy - textHeight * heightScale + 3;
		this.y = newy;
		this.x = newx;
	}

	public float scaledOffset(float loc)
	{
		// Maps loc, measured in units where scaleBase spans the whole text width, to a draw x. For
		// example, a loc equal to scaleBase gives drawX + textWidth.
		float point = drawX + textWidth * loc / scaleBase;
		return point;
	}

	public final float baseWidth;
	public final float scaleBase;
	public final int index;
	public String text;
	public float x, y;
	public float textWidth;
	public float textHeight;
	public float drawX;
	public float drawY;
	private final float initialWidth;
	private final float initialHeight;
	private float currentWidth;
	private float currentHeight;
	private final float finalWidth;
	private final float finalHeight;
}
