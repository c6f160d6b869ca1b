package com.ralrozo.an.gllibrary.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayDeque;

/**
 * Draws textured quads with GLES20. The shader program, the projection and the model matrix stack
 * are static and shared by every instance; an instance holds one quad's vertex buffer and, once
 * createFramebuffer has succeeded, a framebuffer with its colour texture. All calls must come from
 * the thread that owns the GL context.
 */
public class SpriteRenderer
{
	/**
	 * Projection times model matrix. The array is updated in place, so a reference taken once
	 * stays current.
	 */
	public static final float[]				mvpMatrix			= new float[16];
	private static final float[]			projectionMatrix	= new float[16];
	/**
	 * Not final, because popMatrix replaces it with the array it pops.
	 */
	private static float[]					modelMatrix			= new float[16];
	/**
	 * Holds copies, so later changes to modelMatrix never alter a saved state.
	 */
	private static final ArrayDeque<float[]>	matrixStack		= new ArrayDeque<float[]>();
	/**
	 * Set by initShaders. They belong to the current GL context and must be fetched again if the
	 * context is recreated.
	 */
	private static int						program, positionHandle, texCoordHandle, mvpMatrixHandle, alphaHandle;

	public final int[]						framebufferHandle	= new int[1];
	private final int[]						framebufferTexture	= new int[1];
	private FloatBuffer						vertexBuffer;

	public SpriteRenderer()
	{
		this(true);
	}

	/**
	 * An instance made only to upload textures needs no vertex buffer, so withBuffer may be false.
	 */
	public SpriteRenderer(boolean withBuffer)
	{
		if (withBuffer)
		{
			// Four vertices of x, y, u, v at four bytes each: 64 bytes.
			vertexBuffer = ByteBuffer.allocateDirect(4 * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
	}

	/**
	 * Textures are expected with premultiplied alpha, so the fragment shader scales all four
	 * channels by u_Alpha.
	 */
	public static void initShaders()
	{
		program = ScreenSize.createProgram(
				"uniform mat4 u_MVPMatrix;" +
				"attribute vec4 a_Position;" +
				"attribute vec2 a_TexCoord;" +
				"varying vec2 v_TexCoord;" +
				"void main(){" +
					"   v_TexCoord = a_TexCoord;" +
					"   gl_Position = u_MVPMatrix * a_Position;" +
				"}",
				"precision mediump float;" +
				"varying vec2 v_TexCoord;" +
				"uniform sampler2D u_Texture;" +
				"uniform float u_Alpha;" +
				"void main(){" +
					"   gl_FragColor = texture2D(u_Texture, v_TexCoord) * u_Alpha;" +
				"}");
		positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
		texCoordHandle = GLES20.glGetAttribLocation(program, "a_TexCoord");
		mvpMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
		alphaHandle = GLES20.glGetUniformLocation(program, "u_Alpha");
		// Only the model matrix is reset here. mvpMatrix keeps its old value until setProjection
		// or setFboProjection runs.
		Matrix.setIdentityM(modelMatrix, 0);
	}

	/**
	 * y grows downward: (0,0) is the top-left corner and (width,height) the bottom-right. The model
	 * matrix goes back to identity and its stack is emptied.
	 */
	public static void setProjection(float width, float height)
	{
		// Bottom is height and top is 0: with height 800, y = 0 maps to clip +1 and y = 800 to -1.
		Matrix.orthoM(projectionMatrix, 0, 0, width, height, 0, -1, 1);
		resetModel();
	}

	/**
	 * y grows upward, so what is drawn at the top lands in the framebuffer's first rows, where
	 * texture coordinate v = 0 reads it back: a framebuffer texture then draws upright with the
	 * same texture coordinates as a bitmap.
	 */
	public static void setFboProjection(float width, float height)
	{
		Matrix.orthoM(projectionMatrix, 0, 0, width, 0, height, -1, 1);
		resetModel();
	}

	private static void resetModel()
	{
		Matrix.setIdentityM(modelMatrix, 0);
		// Matrices still pushed are dropped, so an unmatched push cannot carry over past a new
		// projection.
		matrixStack.clear();
		updateMvp();
	}

	public static void pushMatrix()
	{
		// A copy is pushed, because rotateAround keeps changing the live matrix in place.
		matrixStack.push(modelMatrix.clone());
	}

	public static void popMatrix()
	{
		// Popping an empty stack throws NoSuchElementException, so each pop needs a push since the
		// last projection was set.
		modelMatrix = matrixStack.pop();
		updateMvp();
	}

	/**
	 * Rotates later draws by angle degrees about the axis (ax, ay, az) through the point
	 * (cx, cy, cz).
	 */
	public static void rotateAround(float cx, float cy, float cz, float angle, float ax, float ay, float az)
	{
		// The order matters: each call post-multiplies, so vertices move to the origin, turn and
		// move back. A 90-degree turn about z through (10, 10) takes (20, 10) to (10, 20).
		Matrix.translateM(modelMatrix, 0, cx, cy, cz);
		Matrix.rotateM(modelMatrix, 0, angle, ax, ay, az);
		Matrix.translateM(modelMatrix, 0, -cx, -cy, -cz);
		updateMvp();
	}

	private static void updateMvp()
	{
		// Projection times model, so model transforms act on vertices first.
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
	}

	/**
	 * Uploads the bitmap into a new texture, whose id is stored in idHolder[0] and returned. With
	 * recycle set the bitmap is recycled afterwards.
	 */
	public int loadTexture(Bitmap bitmap, int[] idHolder, boolean recycle)
	{
		// idHolder needs at least one element, and only index 0 is written.
		GLES20.glGenTextures(1, idHolder, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, idHolder[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Clamping with a filter that uses no mipmaps is what GLES20 requires for textures whose
		// sides are not powers of two, such as the font atlas.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		// GL keeps its own copy after the upload, so recycling is allowed here, but the bitmap
		// must not be used afterwards.
		if (recycle) bitmap.recycle();
		return idHolder[0];
	}

	/**
	 * Makes a framebuffer with a width x height colour texture. With create false nothing is made.
	 * Returns whether the framebuffer is complete.
	 */
	public boolean createFramebuffer(int width, int height, boolean create)
	{
		if (!create) return false;
		GLES20.glGenFramebuffers(1, framebufferHandle, 0);
		GLES20.glGenTextures(1, framebufferTexture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, framebufferTexture[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Null data reserves storage with undefined contents until something is drawn into it.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferHandle[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, framebufferTexture[0], 0);
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		// Unbinding returns drawing to the default framebuffer. Callers bind framebufferHandle[0]
		// themselves to draw into it.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		return status == GLES20.GL_FRAMEBUFFER_COMPLETE;
	}

	/**
	 * Draws the texture region starting at (u, v), uw wide and vh high in texture coordinates,
	 * into the rectangle x, y, w, h.
	 */
	public void drawTexture(int textureId, float x, float y, float w, float h, float u, float v, float uw, float vh, float alpha)
	{
		// An instance built with withBuffer false has no vertexBuffer and cannot draw.
		vertexBuffer.position(0);
		// The corners go in order around the rectangle, as GL_TRIANGLE_FAN needs to cover it with
		// two triangles.
		vertexBuffer.put(new float[] {
				x, y, u, v,
				x + w, y, u + uw, v,
				x + w, y + h, u + uw, v + vh,
				x, y + h, u, v + vh });
		GLES20.glUseProgram(program);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		// mvpMatrix is read at each draw, so matrix changes take effect on the next draw call.
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
		GLES20.glUniform1f(alphaHandle, alpha);
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		// A stride of 16 bytes is one vertex of four floats, and position 2 starts the texture
		// coordinates at each vertex's third float.
		vertexBuffer.position(2);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
	}

	/**
	 * Same arguments as drawTexture, but the texture masks what is already drawn: the destination
	 * is kept in proportion to the texture's alpha and nothing of the texture's colour is added.
	 */
	public void drawMaskedTexture(int textureId, float x, float y, float w, float h, float u, float v, float uw, float vh, float alpha)
	{
		// The result is the destination times the source alpha, which is texture alpha times
		// u_Alpha. Where that is 0.25, a quarter of the destination remains.
		GLES20.glBlendFunc(GLES20.GL_ZERO, GLES20.GL_SRC_ALPHA);
		drawTexture(textureId, x, y, w, h, u, v, uw, vh, alpha);
		// This restores premultiplied-alpha blending, on the assumption that it was the blend mode
		// before the call.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Draws a region of this renderer's framebuffer texture, with the same arguments as
	 * drawTexture apart from the texture id.
	 */
	public void drawFramebufferQuad(float x, float y, float w, float h, float u, float v, float uw, float vh, float alpha)
	{
		drawTexture(framebufferTexture[0], x, y, w, h, u, v, uw, vh, alpha);
	}

	public void drawFramebuffer(float x, float y, float w, float h, float alpha)
	{
		// u and v run from 0 to 1 over the whole texture. The image is upright only if it was
		// drawn with setFboProjection.
		drawFramebufferQuad(x, y, w, h, 0, 0, 1, 1, alpha);
	}
}
