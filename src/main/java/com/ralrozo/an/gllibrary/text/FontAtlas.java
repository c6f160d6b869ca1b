package com.ralrozo.an.gllibrary.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES20;

import com.ralrozo.an.gllibrary.render.ScreenSize;
import com.ralrozo.an.gllibrary.render.SpriteRenderer;

/**
 * A font drawn once into a texture, one cell per character, and drawn from there with the text
 * shader that ShaderProgram.setup builds. Characters missing from the list are skipped.
 */
public class FontAtlas extends ShaderProgram {

	/**
	 * Cells wrap to a new row at this width, and the bitmap's height follows from the number of
	 * rows used.
	 */
	private static final int ATLAS_WIDTH = 512;

	private final String chars;
	private Rect[] glyphs;
	private int lineHeight;
	private float atlasHeight;
	private int textureId;

	public FontAtlas(String chars) {
		this.chars = chars;
	}

	/**
	 * Holds every printable ASCII character, from space to tilde.
	 */
	public FontAtlas() {
		StringBuilder all = new StringBuilder();
		for (char c = ' '; c <= '~'; c++)
			all.append(c);
		chars = all.toString();
	}

	/**
	 * Draws the characters with the font asset at size pixels in color, over an outline
	 * outlineWidth wide in outlineColor when outline is set. The first layer drawn casts a shadow
	 * of shadowRadius, offset by shadowDx, shadowDy, in shadowColor. Must run on the GL thread.
	 */
	public void build(Context context, String fontFile, int size, int color, boolean outline, int outlineWidth, int outlineColor,
			int shadowRadius, int shadowDx, int shadowDy, int shadowColor) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFile));
		paint.setTextSize(size);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// Each cell leaves room for the outline and the shadow on every side.
		int pad = (outline ? outlineWidth : 0) + shadowRadius + Math.max(Math.abs(shadowDx), Math.abs(shadowDy));
		// For example, outlineWidth 2, shadowRadius 3 and shadow offsets 1, -2 give pad 7. With
		// ascent -30 and descent 8, lineHeight is 38 + 14 = 52.
		lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * pad;
		glyphs = new Rect[chars.length()];
		int x = 0, y = 0;
		for (int i = 0; i < chars.length(); i++) {
			int w = (int) Math.ceil(paint.measureText(chars, i, i + 1)) + 2 * pad;
			// A cell that would cross ATLAS_WIDTH starts a new row, so y ends as the top of the
			// last row.
			if (x + w > ATLAS_WIDTH) {
				x = 0;
				y += lineHeight;
			}
			glyphs[i] = new Rect(x, y, x + w, y + lineHeight);
			x += w;
		}
		Bitmap atlas = Bitmap.createBitmap(ATLAS_WIDTH, y + lineHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(atlas);
		paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		if (outline) {
			// The stroke is centred on the glyph's edge, so twice the width puts outlineWidth outside.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(outlineWidth * 2);
			paint.setColor(outlineColor);
			// ascent is negative, so pad - ascent puts the baseline where the tallest glyph's top
			// sits pad below the cell top.
			drawGlyphs(canvas, paint, pad - metrics.ascent, pad);
			paint.clearShadowLayer();
			paint.setStyle(Paint.Style.FILL);
		}
		paint.setColor(color);
		drawGlyphs(canvas, paint, pad - metrics.ascent, pad);
		atlasHeight = atlas.getHeight();
		// A renderer without a buffer is enough for the upload, and the bitmap is recycled after
		// it.
		textureId = new SpriteRenderer(false).loadTexture(atlas, new int[1], true);
	}

	private void drawGlyphs(Canvas canvas, Paint paint, float baseline, int pad) {
		for (int i = 0; i < chars.length(); i++)
			canvas.drawText(chars, i, i + 1, glyphs[i].left + pad, glyphs[i].top + baseline, paint);
	}

	/**
	 * Draws text scale times the size it was built at, shrunk further if needed to fit maxW x maxH.
	 * spacing is added between glyphs in atlas pixels, so a negative value pulls outlined glyphs
	 * together. align 0 centres the text on x, 1 ends it at x and 2 starts it at x; y is its
	 * vertical centre. argb tints the glyphs and alpha runs from 0 to 255. sizeKey, one of
	 * ShaderProgram.sizes, picks the TextMesh, so it is the number of glyphs sent per draw call.
	 */
	public void drawText(int sizeKey, String text, float x, float y, float maxW, float maxH, float scale, float spacing, int argb, float alpha, int align) {
		// Starting at -spacing means n glyphs add only n - 1 gaps.
		float width = -spacing;
		for (int i = 0; i < text.length(); i++) {
			int g = chars.indexOf(text.charAt(i));
			if (g >= 0)
				width += glyphs[g].width() + spacing;
		}
		// For example, width 200, scale 1 and maxW 100 give a factor of 0.5. For empty text with
		// spacing 0 the division is infinite and min keeps the scale.
		scale *= Math.min(1f, Math.min(maxW / (width * scale), maxH / (lineHeight * scale)));
		float left = x;
		if (align == 0)
			left -= width * scale / 2;
		if (align == 1)
			left -= width * scale;
		// y is the vertical centre, so the top sits half a scaled line above it.
		float top = y - lineHeight * scale / 2;

		GLES20.glUseProgram(ScreenSize.program);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, matrix, 0);
		GLES20.glUniform4f(colorHandle, Color.red(argb) / 255f, Color.green(argb) / 255f, Color.blue(argb) / 255f, Color.alpha(argb) / 255f);
		GLES20.glUniform1f(alphaHandle, alpha / 255f);
		// sizeKey must be one of ShaderProgram.sizes, or get returns null.
		TextMesh mesh = TextBuffers.meshes.get(sizeKey);
		float atlasWidth = ATLAS_WIDTH;
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			int g = chars.indexOf(text.charAt(i));
			if (g < 0)
				continue;
			Rect r = glyphs[g];
			mesh.setQuad(count++, left, top, r.width() * scale, lineHeight * scale,
					r.left / atlasWidth, r.top / atlasHeight, r.right / atlasWidth, r.bottom / atlasHeight);
			left += (r.width() + spacing) * scale;
			// A full mesh is drawn and refilled from slot 0, so text of any length fits a mesh of
			// any size.
			if (count == mesh.capacity) {
				drawMesh(mesh, count);
				count = 0;
			}
		}
		if (count > 0)
			drawMesh(mesh, count);
	}

	private static void drawMesh(TextMesh mesh, int quads) {
		mesh.vertices.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 16, mesh.vertices);
		mesh.vertices.position(2);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 16, mesh.vertices);
		// Six indices per quad come from the shared buffer, which holds enough for the largest
		// mesh.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, quads * 6, GLES20.GL_UNSIGNED_SHORT, QuadRenderer.indices);
	}
}
