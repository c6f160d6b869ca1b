/*
 * Shows a one- or two-line message overlay from static state: show() fills the line list, marks it
 * visible and stamps the time, and draw(), called each frame, renders a background sprite with the
 * lines and hides itself 2500 ms after show(). reset() must run first, because messages stays null
 * until then and show() and hide() both use it. The other static methods pass a resource straight
 * to SpriteRenderer2.
 */
package com.ralrozo.about;

import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import java.util.ArrayList;
import java.util.List;

public class MessageOverlay {

	private static boolean visible;
	private static long startTime = 0;
	private static int spacing;

	public static void reset() {
		visible = false;
		messages = new ArrayList<String>();
	}

	/** Lines shown by the overlay: the title and, if given, a detail line. */
	static List<String> messages;

	public static void bindTexture(int resource) {
		SpriteRenderer2.loadResourceBitmap(resource);
	}

	public static void drawAt(int resource, float width, float height) {
		SpriteRenderer2.loadResourceBitmap(resource);
	}

	public static void drawScaled(int resource, float x, float y, float textureScaleX, float textureScaleY) {
		SpriteRenderer2.drawSpriteDefault(resource, x, y, textureScaleX, textureScaleY);
	}

	public static void drawTransformed(int resource, float x, float y, float angle, float scaleX, float scaleY, float textureCenterX, float textureCenterY, float textureScaleX) {
		SpriteRenderer2.drawSpriteDefault(resource, x, y, angle, scaleX, scaleY, textureCenterX, textureCenterY, textureScaleX);
	}

	public static void drawTransformedFlipped(int resource, float x, float y, float angle, float scaleX, float scaleY, float textureCenterX, float textureCenterY, float textureScaleX, boolean flipY) {
		SpriteRenderer2.drawSpriteDefault(resource, x, y, angle, scaleX, scaleY, textureCenterX, textureCenterY, textureScaleX);
	}

	public static void bindTextureAlt(int resource) {
		SpriteRenderer2.loadResourceBitmap(resource);
	}

	/**
	 * A null title or detail throws. A blank title changes nothing. An empty detail gives a single
	 * line, so show("Saved", "") draws only "Saved".
	 */
	public static void show(String title, String detail) {
		if (title.trim().length() != 0) {
			messages.clear();
			visible = true;
			startTime = System.currentTimeMillis();
			messages.add(title);
			if (detail.length() >= 1)
				messages.add(detail);
		}
	}

	public static boolean isVisible() {
		return visible;
	}

	public static void hide() {
		visible = false;
		messages.clear();
	}

	public static void tick(int resource) {
	}

	/** Draws the overlay and its lines; it hides itself 2.5 seconds after show(). */
	public static void draw(int overlayDrawable) {
		if (visible) {
			SpriteRenderer2.drawSpriteDefault(overlayDrawable, new float[] { 160.0f, 240.0f // sprite
					, 280.0f, 30.0f // size
					, .5f, .5f // center (scaled 0 to 1)
			});

			int lineSpacing = spacing;
			GameBase.toIntValue(5.0f);
			// Two lines drawn 13 apart start at 233, so they sit at 233 and 246 around the 240
			// centre; a single line sits at 240.
			int firstLineY = 240;
			if (messages.size() > 1)
				firstLineY = 233;
			for (int i = 0; i < messages.size(); i++) {
				FontLoader.bitterFont.drawText(80, messages.get(i), 160.0f, i * 13 + firstLineY, 320.0f, 100.0f, .35f, -4f, -1, 255.0f, 0);

			}
			// This is checked after drawing, so the frame that passes 2500 ms still shows the
			// overlay.
			if (System.currentTimeMillis() - startTime >= 2500)
				visible = false;
		}
	}

}
