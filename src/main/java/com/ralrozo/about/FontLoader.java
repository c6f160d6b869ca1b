/*
 * Builds four shared font atlases from font files and keeps them in static fields, which stay null
 * until loadFonts runs; it needs App.getContext() to give the context each build reads from. Three
 * atlases get a string listing the characters they cover, and each build call passes a size, fill
 * colour, outline settings and shadow colour.
 */
package com.ralrozo.about;

import android.graphics.Color;

import com.ralrozo.an.gllibrary.text.FontAtlas;

public class FontLoader {

	public static FontAtlas bitterFont;
	public static FontAtlas scriptFont;
	public static FontAtlas carterFont;
	public static FontAtlas merkinFont;

	public static void loadFonts()
	{
		scriptFont = new FontAtlas("ABCDEFGHIJKLMNOPQRSTUVWXY.oabcedfghijkmln:qrstuvwxyz1234567890 p-%&$+!?/,*=");
		scriptFont.build(App.getContext(), "script1rager.ttf", 40, Color.rgb(255, 255, 255), true, 4, Color.rgb(148, 54, 44), 1, 1, 1, Color.rgb(148, 54, 44));

		carterFont = new FontAtlas("ABCDEFGHIJKLMNOPQRSTUVWXY ");
		carterFont.build(App.getContext(), "CarterOne.ttf", 30, 0xFFFFFFFF, true, 2, 0xFF000000, 2, 1, 1, 0xFF444444);

		bitterFont = new FontAtlas("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 %.-&$+!:?/,*=");
		bitterFont.build(App.getContext(), "Bitter-Bold.ttf", 30, 0xFFFFFFFF, true, 3, Color.rgb(50, 50, 50), 1, 1, 1, 0xFF444444);

		// Unlike the other three, this atlas gets no character string.
		merkinFont = new FontAtlas();
		merkinFont.build(App.getContext(), "Merkin.ttf", 30, 0xFFFFFFFF, true, 3, 0xFF000000, 2, 1, 1, 0xFF444444);
	}

}
