/*
 * Provides a static facade over SpriteRenderer for drawing bitmaps, atlas regions and offscreen
 * framebuffers in a 320x480 or 480x320 view space. initialize must run first, and setOrientation
 * then fixes the view and screen sizes that the toView and toScreen conversions divide by. Loaded
 * bitmaps go into spritesById and framebuffers into renderTargets. The draw methods look entries
 * up by int id and pick an argument layout from the count of float values. All state is static and
 * shared, including the inTransformedDraw flag that beginTransformedDraw and endTransformedDraw
 * set so that drawSprite converts coordinates to screen units.
 */
package com.ralrozo.an.gllibrary.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.ralrozo.an.gllibrary.atlas.AtlasRegion;
import com.ralrozo.an.gllibrary.core.MathUtils;
import com.ralrozo.an.gllibrary.text.QuadRenderer;
import com.ralrozo.an.gllibrary.text.TextBuffers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SpriteRenderer2
{
	/**
	 * Surface diagonal relative to the 320x480 reference diagonal; drawSprite multiplies
	 * normalized sizes by it.
	 */
	public static float							scale;
	/**
	 * Shared renderer that drawSprite sends every bitmap draw through.
	 */
	private static SpriteRenderer				renderer;
	private static Bitmap						tempBitmap;
	/**
	 * Filled by createBatches, which also indexes each element in batchesById under the matching
	 * id.
	 */
	private static SpriteRenderer[]				batches;
	/**
	 * Bitmaps loaded by loadResourceBitmap and loadAssetBitmap; drawSprite checks here before
	 * extraSpritesById.
	 */
	private static final Map<Integer, SpriteEntry>	spritesById		= new HashMap<Integer, SpriteEntry>();
	private static final Map<Bitmap, SpriteEntry>	spritesByBitmap	= new HashMap<Bitmap, SpriteEntry>();
	/**
	 * Offscreen framebuffers keyed by id; createRenderTarget adds them and the render-target
	 * methods read them.
	 */
	public static final Map<Integer, SpriteRenderer>	renderTargets	= new HashMap<Integer, SpriteRenderer>();
	/**
	 * Second place drawSprite looks an id up when spritesById lacks it.
	 */
	private static final Map<Integer, SpriteEntry> extraSpritesById	= new HashMap<Integer, SpriteEntry>();
	private static final Map<Integer, SpriteRenderer> batchesById	= new HashMap<Integer, SpriteRenderer>();
	private static final RectF					screenBounds	= new RectF(0, 0, 320, 480);
	/**
	 * View size set by setOrientation; the toView and toScreen methods scale between it and the
	 * screen size.
	 */
	private static float viewWidth, viewHeight;
	private static float screenWidth, screenHeight;
	/**
	 * Surface size from initialize, used by restoreScreen to reset the viewport.
	 */
	private static int							surfaceWidth;
	private static int							surfaceHeight;
	private static float			referenceDiagonal;
	public static Context				context;
	/**
	 * Atlas region tables keyed by the same id that drawAtlasSprite also passes to drawSprite as
	 * the sprite id.
	 */
	private static final HashMap<Integer, HashMap<String, AtlasRegion>> atlasesById = new HashMap<Integer, HashMap<String, AtlasRegion>>();
	private static HashMap<String, AtlasRegion> currentAtlas;
	/**
	 * While true, drawSprite converts its first four values to screen units before drawing and
	 * back afterward.
	 */
	public static boolean						inTransformedDraw;

	/**
	 * Must run before any other method here, because it sets the context, the default renderer and
	 * scale. Scale is the surface diagonal divided by sqrt(640*520), the diagonal of the 320x480
	 * view: for a 320x480 surface it comes to 1.0, and for 640x960 it comes to 2.0.
	 */
	public static void initialize(Context context, int width, int height)
	{
		SpriteRenderer2.context = context;
		SpriteRenderer.initShaders();
		surfaceWidth = width;
		surfaceHeight = height;
		renderer = new SpriteRenderer();
		referenceDiagonal = (float) Math.sqrt(640 * 520);
		float diagonal = (float) Math.sqrt(width * width + height * height);
		scale = 1.0f / referenceDiagonal * diagonal;
		// Registers a render target covering the whole surface under id 86, if its framebuffer can
		// be created.
		createRenderTarget(86, width, height, true);
		QuadRenderer.initQuad();
		ScreenSize.init(width, height);
		TextBuffers.init();
		QuadRenderer.initQuad();
		MathUtils.setScreenSize(width, height);
	}

	/**
	 * Allocates number slots but fills one per id, so number must be at least ids.length; slots
	 * past ids.length stay null.
	 */
	public static void createBatches(int number, int[] ids)
	{
		batches = new SpriteRenderer[number];
		for (int i = 0; i < ids.length; i++)
		{
			batches[i] = new SpriteRenderer();
			batchesById.put(ids[i], batches[i]);
		}
	}

	public static void setProjection(float width, float height)
	{
		SpriteRenderer.setProjection(width, height);
	}

	/**
	 * Adds the target only when createFramebuffer reports success, so a failed id stays absent and
	 * draws with it do nothing; a repeated id replaces the earlier target.
	 */
	public static boolean createRenderTarget(int id, int width, int height, boolean create)
	{
		SpriteRenderer target = new SpriteRenderer();
		boolean success = target.createFramebuffer(width, height, create);
		if (success) renderTargets.put(id, target);
		return success;
	}

	/**
	 * Decodes the resource at its stored pixel size, since inScaled is false, in ARGB_8888. An id
	 * already in spritesById is skipped, so the first load wins.
	 */
	public static void loadResourceBitmap(int id)
	{
		if (!spritesById.containsKey(id))
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inScaled = false;
			options.inDensity = 0;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			tempBitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
			tempBitmap = Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), true);
			// Bitmaps loaded from resources are never masked.
			SpriteEntry entry = new SpriteEntry(new SpriteRenderer(false), tempBitmap, false);
			spritesById.put(id, entry);
			// Zero padding makes the pad terms in drawSprite's 8- and 10-value layouts add
			// nothing.
			entry.padX = 0;
			entry.padY = 0;
		}
	}

	/**
	 * Any failure, whether the asset cannot be opened or cannot be decoded, leaves the id
	 * unregistered without throwing. Later draws with that id then do nothing.
	 */
	public static void loadAssetBitmap(int id, String fileName, boolean masked)
	{
		if (!spritesById.containsKey(id))
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inScaled = false;
			options.inDensity = 0;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			InputStream in = openAsset(fileName);
			if (in != null)
			{
				// The stream is closed after decoding, whether or not decoding produced a bitmap.
				tempBitmap = BitmapFactory.decodeStream(in, null, options);
				try
				{
					in.close();
				}
				catch (IOException exc)
				{
					exc.printStackTrace();
				}
				if (tempBitmap != null)
				{
					tempBitmap = Bitmap.createScaledBitmap(tempBitmap, tempBitmap.getWidth(), tempBitmap.getHeight(), true);
					SpriteEntry entry = new SpriteEntry(new SpriteRenderer(false), tempBitmap, masked);
					spritesById.put(id, entry);
					entry.padX = 0;
					entry.padY = 0;
				}
			}
		}
	}
	
	/**
	 * Uses source factor one, which suits colors already multiplied by their alpha.
	 */
	public static void enableBlend()
	{
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Returns null instead of throwing when the asset cannot be opened, so callers must check.
	 */
	private static InputStream openAsset(String name)
	{
		InputStream in = null;
		try
		{
			in = context.getAssets().open(name);
		}
		catch (IOException exc)
		{
			exc.printStackTrace();
		}
		return in;
	}
	
	/**
	 * Scales both values by scale, then maps them from screen to view units. For example, with
	 * scale 1, a view 320 wide and a screen 640 wide, x 100 becomes 50.
	 */
	public static float[] toNormalizedPoint(float normalizedX, float normalizedY)
	{
		normalizedX*=scale;
		normalizedY*=scale;
		normalizedX = toViewX(normalizedX);
		normalizedY = toViewY(normalizedY);
		return new float[]{normalizedX, normalizedY};
	}

	/**
	 * Layouts by count: 4 is x, y, w, h; 5 adds a value passed last to the renderer; 6 and 7 add
	 * anchor fractions at the end; 8 adds source start and end; 9 adds a last value; 10 and 11 add
	 * anchors after those. An unknown id or any other count draws nothing. The array is changed in
	 * place and returned, so a caller passing its own array sees the adjusted values.
	 */
	public static float[] drawSprite(int id, boolean normalized, float... f)
	{
		int length = f.length;
		SpriteEntry e = null;
		if (spritesById.containsKey(id))
		{
			e = spritesById.get(id);
		}
		else if(extraSpritesById.containsKey(id))
		{
			e = extraSpritesById.get(id);
		}
		// Transformed draws run under a screen-size projection, so coordinates are converted to
		// screen units here and back after the draw.
		if (inTransformedDraw)
		{
			f[0] = toScreenX(f[0]);
			f[1] = toScreenY(f[1]);
			f[2] = toScreenX(f[2]);
			f[3] = toScreenY(f[3]);
		}
		// Runs after the screen conversion, and only w and h are scaled. For example, scale 2 with
		// a view 320 wide and a screen 640 wide turns w 50 into 100 and then back into 50.
		if (normalized)
		{
			f[2] = toViewX(f[2] * scale);
			f[3] = toViewY(f[3] * scale);
		}
		switch (length)
		{
			case 4:
				if (e != null)
				{
					if (e.masked)
					{
						renderer.drawMaskedTexture(e.textureId, f[0], f[1], f[2], f[3], 0, 0, 1, 1, 1);
					}
					else
					{
						renderer.drawTexture(e.textureId, f[0], f[1], f[2], f[3], 0, 0, 1, 1, 1);
					}
				}
				break;
			case 5:
				if (e != null)
				{
					if (e.masked)
					{
						renderer.drawMaskedTexture(e.textureId, f[0], f[1], f[2], f[3], 0, 0, 1, 1, f[4]);
					}
					else
					{
						renderer.drawTexture(e.textureId, f[0], f[1], f[2], f[3], 0, 0, 1, 1, f[4]);
					}
				}
				break;
			case 6:
				if (e != null)
				{
					// Anchor fractions shift the origin by a share of the size. With w 100 and
					// f[4] 0.5, x moves left by 50, so the given x marks the horizontal center.
					f[0]-=f[4]*f[2];
					f[1]-=f[5]*f[3];
					if (e.masked)
					{
						renderer.drawMaskedTexture(e.textureId, f[0], f[1], f[2], f[3], 0, 0, 1, 1, 1);
					}
					else
					{
						renderer.drawTexture(e.textureId, f[0], f[1], f[2], f[3], 0, 0, 1, 1, 1);
					}
				}
				break;
			case 7:
				if (e != null)
				{
					f[0]-=f[5]*f[2];
					f[1]-=f[6]*f[3];
					if (e.masked)
					{
						renderer.drawMaskedTexture(e.textureId, f[0], f[1], f[2], f[3], 0, 0, 1, 1, f[4]);
					}
					else
					{
						renderer.drawTexture(e.textureId, f[0], f[1], f[2], f[3], 0, 0, 1, 1, f[4]);
					}
				}
				break;
			case 8:
				if (e != null)
				{
					// f0, f1, f2, f3 are dst x,y,w,h; f4-f7 are src start and end coordinates
					float texW = f[6] - e.padX - (f[4] + e.padX);
					float texH = f[7] - e.padY - (f[5] + e.padY);
					if (e.masked)
					{
						renderer.drawMaskedTexture(e.textureId, f[0], f[1], f[2], f[3], f[4], f[5], texW, texH, 1);
					}
					else
					{
						renderer.drawTexture(e.textureId, f[0], f[1], f[2] + e.padX, f[3] + e.padY, f[4] + e.padX, f[5] + e.padY, texW - e.padX, texH - e.padY, 1);
					}
				}
				break;
			case 9:
				if (e != null)
				{
					// Source size is end minus start, so a span from 0.25 to 0.75 gives 0.5.
					float w = f[6] - f[4];
					float h = f[7] - f[5];
					if (e.masked)
					{
						renderer.drawMaskedTexture(e.textureId, f[0], f[1], f[2], f[3], f[4], f[5], w, h, f[8]);
					}
					else
					{
						renderer.drawTexture(e.textureId, f[0], f[1], f[2], f[3], f[4], f[5], w, h, f[8]);
					}
				}
				break;
			case 10:
				if (e != null)
				{
					f[0]-=f[8]*f[2];
					f[1]-=f[9]*f[3];
					float w = f[6] - f[4];
					float h = f[7] - f[5];
					if (e.masked)
					{
						renderer.drawMaskedTexture(e.textureId, f[0], f[1], f[2], f[3], f[4], f[5], w, h, 1);
					}
					else
					{
						renderer.drawTexture(e.textureId, f[0], f[1], f[2], f[3], f[4] + e.padX, f[5] + e.padY, w - e.padX, h - e.padY, 1);
					}
				}
				break;
			case 11:
				if (e != null)
				{
					f[0]-=f[9]*f[2];
					f[1]-=f[10]*f[3];
					float w = f[6] - f[4];
					float h = f[7] - f[5];
					if (e.masked)
					{
						renderer.drawMaskedTexture(e.textureId, f[0], f[1], f[2], f[3], f[4], f[5], w, h, f[8]);
					}
					else
					{
						renderer.drawTexture(e.textureId, f[0], f[1], f[2], f[3], f[4], f[5], w, h, f[8]);
					}
				}
				break;
		}
		// Converts x, y, w and h back to view units, so the returned array is in the caller's
		// coordinate space, anchor shifts included.
		if (inTransformedDraw)
		{
			f[0] = toViewX(f[0]);
			f[1] = toViewY(f[1]);
			f[2] = toViewX(f[2]);
			f[3] = toViewY(f[3]);
		}
		return f;
	}
	
	/**
	 * Same as drawSprite, with sizes taken as given rather than scaled.
	 */
	public static void drawSpriteDefault(int id, float... f)
	{
		drawSprite(id, false, f);
	}
	
	/**
	 * Draws the region u0,v0 to u1,v1 into x, y, w, h turned by quarter * 90 degrees about the
	 * center of the destination.
	 */
	public static void drawRotated(int id, float x, float y, float w, float h, float u0, float v0, float u1, float v1, int quarter)
	{
		// Pushing and popping keeps the rotation confined to this single draw.
		SpriteRenderer.pushMatrix();
		SpriteRenderer.rotateAround(x+w/2f, y+h/2f, 0, quarter * 90, 0, 0, 1);
		drawSprite(id, false, x, y, w, h, u0, v0, u1, v1);
		SpriteRenderer.popMatrix();
	}
	
	/**
	 * Takes the same argument layouts as drawSprite, but the id is looked up in renderTargets, not
	 * in batches. With 7 values it calls drawFramebuffer.
	 */
	public static void drawRenderTarget(int id, float... f)
	{
		int length = f.length;
		SpriteRenderer target = renderTargets.get(id);
		switch(length)
		{
			case 4:
				if(target != null)
				{
					target.drawFramebufferQuad(f[0], f[1], f[2], f[3], 0, 0, 1, 1,1);
				}
				break;
			case 5:
				if(target != null)
				{
					target.drawFramebufferQuad(f[0], f[1], f[2], f[3], 0, 0, 1, 1,f[4]);
				}
				break;
			case 6:
				if(target != null)
				{
					f[0]-=f[4]*f[2];
					f[1]-=f[5]*f[3];
					target.drawFramebufferQuad(f[0], f[1], f[2], f[3], 0, 0, 1, 1, 1);
				}
				break;
			case 7:
				if(target != null)
				{
					f[0]-=f[5]*f[2];
					f[1]-=f[6]*f[3];
					target.drawFramebuffer(f[0], f[1], f[2], f[3], f[4]);
				}
				break;
			case 8:
				if(target != null)
				{
					// Source start and end values become a start plus a size, as in drawSprite.
					float w = f[6] - f[4];
					float h = f[7] - f[5];
					target.drawFramebufferQuad(f[0], f[1], f[2], f[3], f[4], f[5], w, h, 1);
				}
				break;
			case 9:
				if(target != null)
				{
					float w = f[6] - f[4];
					float h = f[7] - f[5];
					target.drawFramebufferQuad(f[0], f[1], f[2], f[3], f[4], f[5], w, h, f[8]);
				}
				break;
			case 10:
				if(target != null)
				{
					f[0]-=f[8]*f[2];
					f[1]-=f[9]*f[3];
					float w = f[6] - f[4];
					float h = f[7] - f[5];
					target.drawFramebufferQuad(f[0], f[1], f[2], f[3], f[4], f[5], w, h, 1);
				}
				break;
			case 11:
				if(target != null)
				{
					f[0]-=f[9]*f[2];
					f[1]-=f[10]*f[3];
					float w = f[6] - f[4];
					float h = f[7] - f[5];
					target.drawFramebufferQuad(f[0], f[1], f[2], f[3], f[4], f[5], w, h, f[8]);
				}
				break;
		}
	}
	
	/**
	 * The atlas for id and the named region must exist, or the lookup throws a
	 * NullPointerException. Region pixels become texture fractions by dividing by the texture
	 * size; for example, reg.x 64 in a 256-wide texture gives 0.25. The result is the array
	 * drawSprite returns, while counts without a case draw nothing and return f.
	 */
	public static float[] drawAtlasSprite(int id, String region, boolean normalized, float... f)
	{
		// currentAtlas is shared static state that every call overwrites.
		currentAtlas = atlasesById.get(id);
		AtlasRegion reg = currentAtlas.get(region);
		float[] result = f;
		float x = f[0];
		float y = f[1];
		float w = f[2];
		float h = f[3];
		if(!reg.rotated)
		{
			// Trim offsets become fractions of the untrimmed size, then are scaled by the
			// destination size: offsetX 10 of originalWidth 100 with w 200 moves x by 20.
			float pX = reg.offsetX/reg.originalWidth;
			float pY = reg.offsetY/reg.originalHeight;
			switch(f.length)
			{
				// translate with w, h
				case 4:
					result = SpriteRenderer2.drawSprite(id, normalized, x+pX*w, y+pY*h, w, h, reg.x/reg.textureWidth, reg.y/reg.textureHeight, (reg.x+reg.width)/reg.textureWidth, (reg.y+reg.height)/reg.textureHeight);
					break;
				case 5:
					result = SpriteRenderer2.drawSprite(id, normalized, x+pX*w, y+pY*h, w, h, reg.x/reg.textureWidth, reg.y/reg.textureHeight, (reg.x+reg.width)/reg.textureWidth, (reg.y+reg.height)/reg.textureHeight, f[4]);
					break;
				case 6:
					result = SpriteRenderer2.drawSprite(id, normalized, x+pX*w, y+pY*h, w, h, reg.x/reg.textureWidth, reg.y/reg.textureHeight, (reg.x+reg.width)/reg.textureWidth, (reg.y+reg.height)/reg.textureHeight, f[4], f[5]);
					break;
				case 7:
					result = SpriteRenderer2.drawSprite(id, normalized, x+pX*w, y+pY*h, w, h, reg.x/reg.textureWidth, reg.y/reg.textureHeight, (reg.x+reg.width)/reg.textureWidth, (reg.y+reg.height)/reg.textureHeight, f[4], f[5], f[6]);
					break;
				// translate with w, h and draw a sub-region of the atlas region
				case 10:
					// Maps f[4] to f[7], given as fractions of the region, to texture positions.
					// For example, f[4] 0.5 on a region at x 64 that is 100 wide starts at texel
					// 114.
					float x1 = reg.x + reg.width*f[4];
					float y1 = reg.y + reg.height*f[5];
					float w1 = f[6]-f[4];
					float h1 = f[7]-f[5];
					float x2 = (x1+reg.width*w1)/reg.textureWidth;
					float y2 = (y1+reg.height*h1)/reg.textureHeight;
					result = SpriteRenderer2.drawSprite(id, normalized, x+pX*w, y+pY*h, w, h, x1/reg.textureWidth, y1/reg.textureHeight, x2, y2, 1, f[8], f[9]);
					break;
				case 11:
					x1 = reg.x + reg.width*f[4];
					y1 = reg.y + reg.height*f[5];
					w1 = f[6]-f[4];
					h1 = f[7]-f[5];
					x2 = (x1+reg.width*w1)/reg.textureWidth;
					y2 = (y1+reg.height*h1)/reg.textureHeight;
					result = SpriteRenderer2.drawSprite(id, normalized, x+pX*w, y+pY*h, w, h, x1/reg.textureWidth, y1/reg.textureHeight, x2, y2, f[8], f[9], f[10]);
					break;
			}
		}
		else
		{
			// Rotated regions are drawn turned 270 degrees about the destination center, with w
			// and h swapped and the region's width and height swapped to match.
			SpriteRenderer.pushMatrix();
			SpriteRenderer.rotateAround(x+w/2f, y+h/2f, 0, 270, 0, 0, 1);
			float pX = reg.offsetX/reg.originalWidth;
			float pY = reg.offsetY/reg.originalHeight;
			switch(f.length)
			{
				case 4:
				result = SpriteRenderer2.drawSprite(id, normalized, x+pY*h, y+pX*w, h, w, reg.x/reg.textureWidth, reg.y/reg.textureHeight, (reg.x+reg.height)/reg.textureWidth, (reg.y+reg.width)/reg.textureHeight);
					break;
				case 5:
				result = SpriteRenderer2.drawSprite(id, normalized, x+pY*h, y+pX*w, h, w, reg.x/reg.textureWidth, reg.y/reg.textureHeight, (reg.x+reg.height)/reg.textureWidth, (reg.y+reg.width)/reg.textureHeight, f[4]);
					break;
				case 6:
				result = SpriteRenderer2.drawSprite(id, normalized, x+pY*h, y+pX*w, h, w, reg.x/reg.textureWidth, reg.y/reg.textureHeight, (reg.x+reg.height)/reg.textureWidth, (reg.y+reg.width)/reg.textureHeight, f[4], f[5]);
					break;
				case 7:
				result = SpriteRenderer2.drawSprite(id, normalized, x+pY*h, y+pX*w, h, w, reg.x/reg.textureWidth, reg.y/reg.textureHeight, (reg.x+reg.height)/reg.textureWidth, (reg.y+reg.width)/reg.textureHeight, f[4], f[5], f[6]);
					break;
			}
			SpriteRenderer.popMatrix();
		}
		return result;
	}
	
	/**
	 * The id must be a registered render target, because its framebuffer handle is read without a
	 * null check. The viewport is left as is and the projection uses the view size.
	 */
	public static void beginRenderTarget(int id)
	{
		SpriteRenderer target = renderTargets.get(id); // get appropriate SpriteRenderer
		// Set the projection to the view size
        // Bind to FBO
		SpriteRenderer.setFboProjection(viewWidth, viewHeight);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebufferHandle[0]);
		// Clears to fully transparent, so each pass starts from an empty target.
		GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
	
	/**
	 * Leaves the viewport alone, matching beginRenderTarget. After beginSizedRenderTarget, use
	 * restoreScreen, which also resets the viewport.
	 */
	public static void endRenderTarget()
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		//restore original framebuffer
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		// Restore the projection
		SpriteRenderer.setProjection(viewWidth, viewHeight);
	}
	
	/**
	 * Sets the viewport and projection to the given size, so drawing fills a target of that size;
	 * restoreScreen later resets the viewport to the surface size.
	 */
	public static void beginSizedRenderTarget(int id, int width, int height)
	{
		SpriteRenderer target = renderTargets.get(id); // get appropriate SpriteRenderer
		// Set the viewport to FBO size
		GLES20.glViewport(0, 0, width, height);
        // Bind to FBO
		SpriteRenderer.setFboProjection(width, height);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebufferHandle[0]);
		GLES20.glClearColor(0, 0, 0, 0);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}
	
	/**
	 * Reverts GL states back to proper state to draw things on screen.
	 * Use this when finished with Render Target operations.
	 */
	public static void restoreScreen()
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		//restore original framebuffer
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		// Restore the viewport
		GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
		// Restore the projection
		SpriteRenderer.setProjection(viewWidth, viewHeight);
	}
	
	/**
	 * Returns SpriteRenderer's own array, so writes by the caller change the matrix it uses.
	 */
	public static float[] getProjectionMatrix()
	{
		return SpriteRenderer.mvpMatrix;
	}
	
	private static void pushMatrix()
	{
		SpriteRenderer.pushMatrix();
	}
	
	/**
	 * Any type other than 0 or 1 keeps the previous view size, and the screen size is truncated to
	 * whole units. Until this runs, the screen sizes are zero and the conversions below divide by
	 * zero, giving infinity or NaN.
	 */
	public static void setOrientation(float width, float height, float type)
	{
		// type 0 selects a 320x480 view, type 1 a 480x320 view
		if(type == 0)
		{
			viewWidth = 320;
			viewHeight = 480;
		}
		if(type == 1)
		{
			viewWidth = 480;
			viewHeight = 320;
		}
		screenWidth = (int)width;
		screenHeight = (int)height;
	}
	
	/**
	 * Converts screen units to view units: with a view 320 wide and a screen 640 wide, 100 becomes
	 * 50. toScreenX undoes it.
	 */
	public static float toViewX(float width)
	{
		return (width*viewWidth)/screenWidth;
	}
	
	public static float toViewY(float height)
	{
		return (height*viewHeight)/screenHeight;
	}
	
	public static float toScreenX(float width)
	{
		return (width/viewWidth)*screenWidth;
	}
	
	public static float toScreenY(float height)
	{
		return (height/viewHeight)*screenHeight;
	}
	
	/**
	 * Switches to a screen-size projection and rotates by angle about axis (ax, ay, az) around the
	 * center (cx, cy), which is converted to screen units while cz is left as given. drawSprite
	 * calls then convert their coordinates while the flag is set.
	 */
	public static void beginTransformedDraw(float angle, float cx, float cy, float cz, float ax, float ay, float az)
	{
		pushMatrix();
		setProjection(screenWidth, screenHeight);
		cx = toScreenX(cx);
		cy = toScreenY(cy);
		SpriteRenderer.rotateAround(cx, cy, cz, angle, ax, ay, az);
		inTransformedDraw = true;
	}
	
	/**
	 * Clears the flag and goes back to the view-size projection, so later draws use view units
	 * again.
	 */
	public static void endTransformedDraw()
	{
		inTransformedDraw = false;
		setProjection(viewWidth, viewHeight);
	}
}
