/*
 * Draws a textured button each frame and turns touches into clicks. The setBounds methods store
 * position, size and anchor and load the textures. update(), called once per frame, advances any
 * appear animation, eases the press tilt by the static speed and draws through render() or
 * drawSimple(). handleTouch() builds a hit rectangle from the static scale, so initScale() must
 * run before any touch, and it reports a completed press to the listener set with setListener().
 */
package com.ralrozo.about;

import android.graphics.RectF;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;
import com.ralrozo.an.gllibrary.text.FontAtlas;

/**
 * A textured button with an optional overlay texture and text label.
 * A press is shown by shrinking or shifting the button, and a release
 * inside its bounds is reported to the listener.
 */

public class SpriteButton {
	private String texturePath, secondaryTexturePath;
	private boolean hasOverlay;
	private int overlayTexture;
	public static float speed;
	private int textureId;
	private int drawMode, atlasTexture;
	private final int type, kind;
	private static float scale[];
	private final float touchSlop;
	private ButtonListener listener;
	public float posX, posY, width, height, scaleX, scaleY;
	private float uMin, uMax, vMin, vMax;
	private float texelScaleX, texelScaleY;
	private String atlasName;
	private float pressOffset;
	private byte state;
	public boolean namedTextures;
	public boolean pressed, enabled;
	private boolean hasLabel;
	private float labelOffsetX, labelOffsetY, progress, tiltAngle;
	private int labelColorIdle, labelColorHover;
	private String label;
	private FontAtlas textRenderer;
	private IGT_ButtonAnimator animator;
	private boolean animating, flipped, visible;
	public float[] bounds;
	private long lastUpdateTime;

	public SpriteButton(int name, int type) {
		bounds = new float[4];
		tiltAngle = pressOffset = 0.0f;
		touchSlop = 30f;
		textureId = name;
		// The constructor's type argument is kept as kind for getKind(). The type field is fixed
		// at 0, which selects the type 0 branches for texture loading and drawing.
		kind = type;
		this.type = 0;
		state = 0;
		hasLabel = false;
		flipped = false;
		bounds[0] = bounds[1] = bounds[2] = bounds[3] = 0.0f;
		enabled = true;
	}

	/**
	 * The result is shared by every button and read by handleTouch(), which throws if this has not
	 * been called.
	 */
	public static void initScale() {
		scale = SpriteRenderer2.toNormalizedPoint(1, 1);
	}

	public static void setSpeed(float s) {
		speed = s;
	}

	public void setEnabled(boolean e) {
		enabled = e;
	}


	// set desired position and absolute size
	public void setBoundsScaled(float x, float y, float width, float height, float scaleX, float scaleY) {
		// Shifts the stored position by the anchored size: x 10, width 100 and scaleX 0.5 give
		// posX 60.
		setBoundsRaw(x + width * scaleX, y + height * scaleY, width, height, scaleX, scaleY, false);
	}

	// scaleX and scaleY are ignored; the origin is always the center.
	public void setBoundsCentered(float centerX, float centerY, float maxWidth, float maxHeight, float scaleX, float scaleY) {
		// Stores the centre moved by half the size, with both anchors at 0.5; centreX 100 and
		// maxWidth 40 give posX 120.
		setBoundsRaw(centerX + maxWidth * 0.5f, centerY + maxHeight * 0.5f, maxWidth, maxHeight, 0.5f, 0.5f, false);
	}

	/** use when you want not to adjust anything, just the center and the dimensions. */
	public void setBoundsCenteredFixed(float center_X, float center_Y, float dim_X, float dim_Y, float scaleX, float scaleY) {
		setBoundsRaw(center_X, center_Y, dim_X, dim_Y, 0.5f, 0.5f, false);
	}

	/**
	 * set raw values, used by render().
	 *  @param x X position
	 * @param y Y position
	 * @param width  Width
	 * @param height Height
	 * @param scaleX X scale
	 * @param scaleY Y scale
	 * @param grayMode when true, the textures are not loaded
	 */
	public void setBoundsRaw(float x, float y, float width, float height, float scaleX, float scaleY, boolean grayMode) {
		posX = x;
		posY = y;
		this.width = width;
		this.height = height;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		drawMode = 0;
		progress = 0.0f;
		// Textures load only for type 0 outside gray mode. namedTextures picks asset-path loading
		// over resource loading, and the overlay texture is loaded after the main one.
		if (type == 0 && !grayMode) {
			if (!namedTextures) {
				SpriteRenderer2.loadResourceBitmap(textureId);
				if (hasOverlay)
					SpriteRenderer2.loadResourceBitmap(overlayTexture);
			} else {
				SpriteRenderer2.loadAssetBitmap(textureId, texturePath, false);
				if (hasOverlay)
					SpriteRenderer2.loadAssetBitmap(overlayTexture, secondaryTexturePath, false);
			}
		}
	}

	public void setBoundsWithUv(float x, float y, float width, float height, float scaleX, float scaleY, float u1, float v1, float u2, float v2) {
		posX = x;
		posY = y;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.width = width;
		this.height = height;
		uMin = u1;
		vMax = v2;
		vMin = v1;
		uMax = u2;
		// Gives the size per unit of texture coordinate: width 64 across u 0 to 0.5 gives 128.
		// Equal u values, or equal v values, divide by zero.
		texelScaleX = width / (u2 - u1);
		texelScaleY = height / (v2 - v1);
		drawMode = 1;
		progress = 0.0f;
		if (type == 0) {
			if (!namedTextures) {
				SpriteRenderer2.loadResourceBitmap(textureId);
				if (hasOverlay)
					SpriteRenderer2.loadResourceBitmap(overlayTexture);
			} else {
				SpriteRenderer2.loadAssetBitmap(textureId, texturePath, false);
				if (hasOverlay)
					SpriteRenderer2.loadAssetBitmap(overlayTexture, secondaryTexturePath, false);
			}
		}
	}

	public void setVisible(boolean isVisible) {
		visible = isVisible;
	}

	private void syncFromAnimator(float width, float height) {
		RectF r = animator.bounds;
		posX = r.left;
		posY = r.top;
		this.width = width;
		this.height = height;
	}

	// call once per frame.
	public void update() {
		if (animating) {
			// after a pause of more than a second, the animation starts over.
			if ((System.currentTimeMillis() - lastUpdateTime) > 1000) {
				animator.computeStartPositions();
				animator.start();
			}
			if (animator.scroller.computeScrollOffset()) {
				// For every animation except ZOOM_IN, the scroller gives the position.
				if (animator.animation != IGT_ButtonAnimator.AppearAnimConstants.ZOOM_IN) {
					posX = animator.scroller.getCurrX();
					posY = animator.scroller.getCurrY();
				} else {
					// when zooming, the scroller gives the size.
					syncFromAnimator(animator.scroller.getCurrX(), animator.scroller.getCurrY());
				}
			}
		}
		if (visible) {
			if (!pressed) {
				// Once released, the tilt eases back toward 0 by 0.45 * speed per frame; it is
				// kept within 0 to 90.
				tiltAngle -= 0.45f * speed;
				if (tiltAngle <= 0.0f)
					tiltAngle = 0.0f;
				float tiltAngleModifed;
				tiltAngleModifed = (float) Math.sin(Math.toRadians(tiltAngle));
				render(posX, posY, width, height);
			} else {
				tiltAngle += 0.45f * speed;
				if (tiltAngle >= 90.0f)
					tiltAngle = 90.0f;
				// The offset grows to 5 at full tilt, since sin 90° is 1.
				float offset = 5 * (float) Math.sin(Math.toRadians(tiltAngle));

				// An enabled labelled button moves down by offset. An enabled unlabelled one
				// shrinks its width by offset and its height in proportion, so 100 by 50 with
				// offset 5 becomes 95 by 47.5. A disabled one draws unchanged.
				render(posX, enabled ? (hasLabel ? posY + offset : posY) : posY, enabled ? (hasLabel ? width : width - offset) : width, enabled ? (hasLabel ? height : height - offset * height / width) : height);
			}
		} else {
			// A hidden button still draws, through drawSimple() with angle 0.5 instead of
			// render().
			drawSimple(.5f);
		}
		lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 *
	 *  @param x X position to render
	 * @param y Y position to render
	 * @param width  Width
	 * @param height Height
	 */
	private void render(float x, float y, float width, float height) {
		float frameSpeed = speed;
		// drawMode 0 comes from setBoundsRaw() and its callers; drawMode 1 comes from
		// setBoundsWithUv(), which draws the stored UV rectangle.
		if (drawMode == 0) {
			// State 2 draws inside a transformed pass whose progress rises by speed / 200 each
			// call. State 0 draws plainly, with the label if there is one. Any other state draws
			// nothing.
			switch (state) {
				case 2:
					progress += speed / 200;
					SpriteRenderer2.beginTransformedDraw(progress, x, y, 1.0f, 0.0f, 0.0f, 1.0f);
					if (type == 0) {
						// bounds is replaced with the array the renderer returns for the drawn
						// sprite.
						bounds = SpriteRenderer2.drawSprite(textureId, true, x, y, width, height, 0.5f, 0.5f);
					} else if (type == 2) {
						bounds = SpriteRenderer2.drawAtlasSprite(atlasTexture, atlasName, true, x, y, width, height, 0.5f, 0.5f);
					}
					SpriteRenderer2.endTransformedDraw();
					break;
				case 0:
					if (type == 0) {
						bounds = SpriteRenderer2.drawSprite(textureId, flipped, x, y, width, height, 0.0f, 0.0f, 1.0f, 1.0f, scaleX, scaleY);
					} else if (type == 2) {
						bounds = SpriteRenderer2.drawAtlasSprite(atlasTexture, atlasName, flipped, x, y, width, height, scaleX, scaleY);
					}
					if (hasLabel)// draw text over the button.
						textRenderer.drawText(15, label, x, y - 1.0f, width * 0.8f, height * 0.8f, labelOffsetX, labelOffsetY, labelColorIdle, 255.0f, 0);
					break;
			}
		} else if (drawMode == 1) {
			bounds = SpriteRenderer2.drawSprite(textureId, flipped, x, y, width, height, uMin, vMin, uMax, vMax, scaleX, scaleY);
		}
	}

	private void drawSimple(float angle) {
		// Precedence: the overlay texture first, then the sprite plus the label in the hover
		// colour, then the sprite alone at the given angle.
		if (hasOverlay) {
			bounds = SpriteRenderer2.drawSprite(overlayTexture, flipped, posX, posY, width, height, 0.0f, 0.0f, 1.0f, 1.0f, scaleX, scaleY);
		} else if (hasLabel) {
			if (type == 0) {
				bounds = SpriteRenderer2.drawSprite(textureId, flipped, posX, posY, width, height, 0.0f, 0.0f, 1.0f, 1.0f, scaleX, scaleY);
			}
			textRenderer.drawText(15, label, posX, posY - 1.0f, width * 0.8f, height * 0.8f, labelOffsetX, labelOffsetY, labelColorHover, 255.0f, 0);

		} else {
			bounds = SpriteRenderer2.drawSprite(textureId, flipped, posX, posY, width, height, angle, scaleX, scaleY);
		}
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	// releasing or moving outside the button cancels the press.
	public void handleTouch(float x, float y, int action) {
		// Builds the hit rectangle in touch units: width 50 with scale[0] 2 gives 100, so posX 100
		// and scaleX 0.5 cover 50 to 150.
		float actualWidth = Math.round(width * scale[0]);
		float actualHeight = Math.round(height * scale[1]);
		float left = posX - scaleX * actualWidth;
		float top = posY - scaleY * actualHeight;
		RectF bounds = new RectF(left, top, left + actualWidth, top + actualHeight);
		if (bounds.contains(x, y) && visible) {
			// Action 0 starts a press, and action 1 completes a press that began inside; other
			// actions inside the rectangle change nothing.
			if (action == 0) {
				tiltAngle = pressOffset = 0.0f;
				pressed = true;
			}
			if (action == 1 && pressed) {
				tiltAngle = 90.0f;
				pressOffset = 0;
				pressed = false;
				// Throws if no listener was set, since onClick is called without a null check.
				if (type == 0 || type == 2)
					listener.onClick(this);
			}
		} else {
			// A visible button touched outside its rectangle drops its press; setting the tilt to
			// 90 lets update() ease the button back.
			if (pressed && visible) {
				tiltAngle = 90.0f;
				pressOffset = 0;
				pressed = false;
			}
		}
	}

	public int getTextureId() {
		return textureId;
	}

	public int getKind() {
		return kind;
	}

}
