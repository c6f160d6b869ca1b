package com.ralrozo.an.gllibrary.text;

import java.util.HashMap;

/**
 * One TextMesh per value of ShaderProgram.sizes, keyed by that value: the first argument of
 * FontAtlas.drawText picks the mesh, so it is the number of glyphs drawn per batch.
 */
public class TextBuffers {

	static final HashMap<Integer, TextMesh> meshes = new HashMap<Integer, TextMesh>();

	public static void init() {
		// init must run before any drawText, and calling it again replaces every mesh.
		for (int size : ShaderProgram.sizes)
			meshes.put(size, new TextMesh(size));
	}
}
