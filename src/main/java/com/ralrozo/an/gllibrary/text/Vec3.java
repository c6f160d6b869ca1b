/*
 * Plain mutable x, y, z position starting at zero, with a mesh field.
 */
package com.ralrozo.an.gllibrary.text;

public class Vec3 
{
	TextMesh mesh;
	public float posX = 0.0f;
    public float posY = 0.0f;
    public float posZ = 0.0f;
}
