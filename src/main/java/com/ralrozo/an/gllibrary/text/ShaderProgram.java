package com.ralrozo.an.gllibrary.text;

import android.opengl.GLES20;

import com.ralrozo.an.gllibrary.render.ScreenSize;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;

public class ShaderProgram {

	public static int[] sizes = new int[] {5,10,15,20,30,40,50,80};

	protected static int positionHandle;
	protected static int texCoordHandle;	
	protected static int mvpMatrixHandle; 	// handle to shader's tuMVPMatrix uniform; holds the model view projection matrix
	protected static int textureHandle;		// handle to the texture uniform in the shader code.
	protected static int colorHandle;		// handle to shader's tu_color uniform
	protected static float[] matrix;
	protected static int alphaHandle;
	
	/**
	 * Must run on a thread with a current GL context. The handles are static, so every caller
	 * shares one program.
	 */
	public static void setup() {

		GLES20.glEnable(GLES20.GL_BLEND);
		// Source factor GL_ONE expects premultiplied colour, which the fragment shader produces by
		// scaling all four channels by ft_alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		int vertexShader = ScreenSize.compileShader(GLES20.GL_VERTEX_SHADER,
				"uniform mat4 tuMVPMatrix;"
						+ "attribute vec4 tvPosition;" + 
						"attribute vec2 ta_texCoord;" + 
						"varying vec2 tv_texCoord;" + 
						"void main() {" + 
						"  gl_Position = tuMVPMatrix * tvPosition;" + 
						"  tv_texCoord = ta_texCoord;" + 
						"}"
				);
		// Texture times tu_color, then every channel times ft_alpha, so ft_alpha 0.5 halves the
		// colour and the coverage alike.
		int fragmentShader = ScreenSize.compileShader(GLES20.GL_FRAGMENT_SHADER,
				"precision mediump float;" + 
						"varying vec2 tv_texCoord;" + 
						"uniform vec4 tu_color;" + 
						"uniform sampler2D ts_texture;" + 
						"uniform float ft_alpha;" +
						"void main() {" + 
						"  vec4 finalTex = texture2D( ts_texture, tv_texCoord )*tu_color;" +
						"  gl_FragColor = vec4(finalTex.r*ft_alpha,finalTex.g*ft_alpha,finalTex.b*ft_alpha,finalTex.a*ft_alpha);" + 
						"}"
				);

		// The linked program is kept on ScreenSize, and every handle below is looked up
		// against it.
		ScreenSize.program = GLES20.glCreateProgram();	// create empty OpenGL Program
		GLES20.glAttachShader(ScreenSize.program, vertexShader);   // add the vertex shader to program
		GLES20.glAttachShader(ScreenSize.program, fragmentShader); // add the fragment shader to program
		GLES20.glLinkProgram(ScreenSize.program);                  // create OpenGL program executables

		GLES20.glBindAttribLocation(ScreenSize.program, 0, "ta_texCoord");




		// get handles to attributes and uniforms
		positionHandle = GLES20.glGetAttribLocation(ScreenSize.program, "tvPosition");
		// Each lookup gives -1 when the name is not an active variable of the linked program.
		texCoordHandle = GLES20.glGetAttribLocation(ScreenSize.program, "ta_texCoord");
		mvpMatrixHandle = GLES20.glGetUniformLocation(ScreenSize.program, "tuMVPMatrix");
		textureHandle = GLES20.glGetUniformLocation(ScreenSize.program, "ts_texture");
		colorHandle = GLES20.glGetUniformLocation(ScreenSize.program, "tu_color");
		alphaHandle = GLES20.glGetUniformLocation(ScreenSize.program, "ft_alpha");

		// Enable the handles
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		// The projection matrix is fetched only once, when setup runs.
		matrix = SpriteRenderer2.getProjectionMatrix();
	}

}
