/*
 * Builds two shared Sprite presets, one from resource id 1000 and one from the exit-screen
 * drawable; initPresets must run before either is read.
 */
package com.ralrozo.an.jmchalllenge;

import com.ralrozo.an.jmchallenge.R;

public class LayoutPresets {
	
	public static Sprite gameLayout;
	public static Sprite exitLayout;

	
	public static void initPresets()
	{
		
		 gameLayout=new Sprite(1000,"empty",260,260,160,240,260,260,300,300);
		 exitLayout=new Sprite(R.drawable.exit_screen,"empty",256,122,160,240,256,122,320,320);
		
		
	}
	

}
