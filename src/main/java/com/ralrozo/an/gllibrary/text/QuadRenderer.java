package com.ralrozo.an.gllibrary.text;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * The index buffer shared by all text meshes: two triangles per quad, 0-1-2 and 2-3-0, for as
 * many quads as the largest mesh holds.
 */
public class QuadRenderer {

	static ShortBuffer indices;

	public static void initQuad() {
		int quads = ShaderProgram.sizes[ShaderProgram.sizes.length - 1];
		indices = ByteBuffer.allocateDirect(quads * 6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		for (int i = 0; i < quads; i++) {
			// GL reads these as unsigned, so indices up to 65535 (at most 16384 quads) come out
			// right even where the short cast turns negative.
			short first = (short) (i * 4);
			indices.put(new short[] { first, (short) (first + 1), (short) (first + 2), (short) (first + 2), (short) (first + 3), first });
		}
		indices.position(0);
	}
}
