/*
 * Holds the shared emptyText item, created when init runs.
 */
package com.ralrozo.about;

public class Assets {
	public static TextItem emptyText;
	
	public static void init(){
		emptyText = new TextItem(1000, "empty", 185, 222, 160, 240, 185, 222, 300, 300);
	}
}
