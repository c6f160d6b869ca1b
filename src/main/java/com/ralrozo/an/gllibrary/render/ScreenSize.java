/*
 * Prepares pixel-space textured drawing on OpenGL ES 2.0: init builds a world matrix mapping a w
 * by h surface to clip space, allocates native-order buffers for one quad, links a textured
 * shader, makes it current and caches its locations. createProgram and compileShader share one
 * status array and throw RuntimeException when compiling or linking fails.
 */
package com.ralrozo.an.gllibrary.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Sets up quad buffers and a textured shader program whose world matrix
 * maps screen coordinates of the given size to clip space.
 */
public class ScreenSize {
	
	private static FloatBuffer vertexBuffer; 
	private static float[] vertices;	
	private static ShortBuffer indexBuffer;
	private static short[] indices = { 0, 1, 2, 2, 3, 0 };
	
	/**
	 * Scratch slot that both GL status queries write into, read right after each query.
	 */
	private static final int [] status = new int[1];
	
	public static int program;
	private static int worldLoc, positionLoc, regionLoc,textureLoc;
	private static float[] worldMatrix;
	
	public static void init(int w, int h) {
		
		// This column-major mat3 scales by 2/w and 2/h, then shifts by -1; with w = 800, x = 0
		// maps to -1, 400 to 0 and 800 to 1.
		worldMatrix = new float[] {
				2f / w, 0f, 0f, 
				0f, 2f / h, 0f, 
				-1f, -1f, 1f };

		// Four vertices of five floats each (vec2 position plus vec3 region) at four bytes a float
		// gives 80 bytes, in the native order GL reads.
		vertexBuffer = ByteBuffer.allocateDirect(4 * 4 * 5).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertices = new float[4 * 5];
		

		// Six shorts of two bytes each, for two triangles sharing the 0-2 edge.
		indexBuffer = ByteBuffer.allocateDirect(6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		indices = new short[] { 
				0, 1, 2, 2, 3, 0 };
		indexBuffer.position(0);
		indexBuffer.put(indices);

		program = createProgram(
				"attribute vec2 a_Position;" +
				"attribute vec3 a_Region;" +
				"varying vec3 v_Region;" +
				"uniform mat3 u_World;" +
				"void main(){" +
					"   v_Region = a_Region;" +
					"   vec3 xyz = u_World * vec3(a_Position, 1);" +
					"   gl_Position = vec4(xyz.xy, 0, 1);" +
				"}", 
				"precision mediump float;" +
				"varying vec3 v_Region;" +
				"uniform sampler2D u_TextureId;" +
				"void main(){" +
					"   gl_FragColor = texture2D(u_TextureId, v_Region.xy / v_Region.z);" +
				"}");

		GLES20.glUseProgram(program);

		worldLoc = GLES20.glGetUniformLocation(program, "u_World");
		textureLoc = GLES20.glGetUniformLocation(program, "u_TextureId");
		positionLoc = GLES20.glGetAttribLocation(program, "a_Position");
		regionLoc = GLES20.glGetAttribLocation(program, "a_Region");

		
	} 
	

	static int createProgram(String vertexSource, String fragmentSource) {
		int program = GLES20.glCreateProgram();
		int vshader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fshader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		
		GLES20.glAttachShader(program, vshader);
		
		GLES20.glAttachShader(program, fshader);
		GLES20.glLinkProgram(program);
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// The info log is read before the program is deleted.
		if (status[0] == GLES20.GL_FALSE) {
			String infoLog = GLES20.glGetProgramInfoLog(program);
			GLES20.glDeleteProgram(program);
			throw new RuntimeException("Shader error:" + infoLog);
		}
		return program;
	}

	public static int compileShader(int type, String source) {
		 
		 int shader = GLES20.glCreateShader(type);
		 GLES20.glShaderSource(shader, source);
		 GLES20.glCompileShader(shader);
		 GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		 // Zero is GL_FALSE; the shader is deleted before throwing.
		 if (status[0] == 0) {
			 GLES20.glDeleteShader(shader);
			 throw new RuntimeException("Shader error");
		 }
		 return shader;
	}

	
}
