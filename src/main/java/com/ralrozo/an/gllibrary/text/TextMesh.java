package com.ralrozo.an.gllibrary.text;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertices for up to capacity glyph quads: four corners of x, y, u, v each, in the order
 * top-left, top-right, bottom-right, bottom-left.
 */
class TextMesh {
	final int capacity;
	final FloatBuffer vertices;

	TextMesh(int capacity) {
		this.capacity = capacity;
		// 16 floats of 4 bytes per quad, so capacity 10 needs 640 bytes.
		vertices = ByteBuffer.allocateDirect(capacity * 16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	void setQuad(int index, float x, float y, float w, float h, float u0, float v0, float u1, float v1) {
		// Quad 2 starts at float 32, and index must stay below capacity.
		vertices.position(index * 16);
		vertices.put(new float[] {
				x, y, u0, v0,
				x + w, y, u1, v0,
				x + w, y + h, u1, v1,
				x, y + h, u0, v1 });
	}
}
