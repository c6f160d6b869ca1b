package com.ralrozo.an.jmchalllenge;

import com.ralrozo.an.gllibrary.render.SpriteRenderer2;

/**
 * A positioned image whose draw size is normalized and shrunk to fit a limit. The mapX and mapY
 * helpers convert logical coordinates into this sprite's drawn area.
 */
public class Sprite{
	public String name;
	public float top;
	public float left;
	public float drawWidth;
	private final float initWidth;
	public float drawHeight;
	private final float initHeight;
	public float posX;
	public float posY;
	public final int id;
	private final float offsetX;
	private final float offsetY;
	public final float baseX;
	private float currentHeight;
	private float currentWidth;
	public final float scaleX;

	/**
	 * Creates the sprite and scales it down until it fits within offsetX and offsetY.
	 */
	
	public Sprite(int id, String name, float baseX, float scaleX, float left, float top, float initWidth, float initHeight, final float offsetX, final float offsetY){
		this.scaleX = scaleX;
		this.baseX = baseX;
		this.id = id;
		this.name = name;
		this.top = top;
		this.left = left;
		this.initWidth = initWidth;
		this.initHeight = initHeight;
		this.currentWidth = initWidth;
		this.currentHeight = initHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		
		float[] norWH = SpriteRenderer2.toNormalizedPoint(initWidth, initHeight);
		drawWidth = norWH[0];
		drawHeight = norWH[1];
		// The initial position centres the sprite on left/top; fitToScreen keeps that centre.
		posX = (this.left) - (norWH[0] / 2);
		posY = (this.top) - (norWH[1] / 2) + 3f; // a magic number for spcaing
		
		fitToScreen(offsetX, offsetY);
	}
	/**
	 * Tries 100%, 95%, 90%, 85% and 80% of the current size and keeps the first one under both
	 * limits. If none fits, 80% is kept anyway.
	 */
	private void fitToScreen(float screenWidth, float screenHeight){
		float resizedWidth = currentWidth;
		float resizedHeight = currentHeight;		
		for(int i=0;i<5;i++){
			resizedWidth = currentWidth - (currentWidth * (i * 0.05f));
			resizedHeight= currentHeight - (currentHeight * (i * 0.05f));
			// Every attempt centres the sprite on left/top, the position given to the constructor.
			setBounds(true, left, top, resizedWidth, resizedHeight, 0.5f, 0.5f);
			if(drawHeight < screenHeight && drawWidth < screenWidth) break;
		}
		currentWidth = resizedWidth;
		currentHeight = resizedHeight;
		
	}
	
	/**
	 * @param normalizePoint convert width and height with SpriteRenderer2.toNormalizedPoint
	 */
	public void setBounds(boolean normalizePoint, float x, float y, float width, float height, float pivotX, float pivotY){
		if(normalizePoint){
			float[] norWH = SpriteRenderer2.toNormalizedPoint(width, height);
			drawWidth = norWH[0];
			drawHeight = norWH[1];
		}else{
			drawWidth = width;
			drawHeight = height;
		}
		// A pivot of 0.5, 0.5 centres the sprite on x,y; 0, 0 puts its top-left there.
		posX = x - (drawWidth * pivotX);
		posY = y - (drawHeight * pivotY) + 3f; // a magic number for spcaing
		top = y;
		left = x;
	}
	public void setPosition(float x, float y, float pivotX, float pivotY){
		posX = x - (drawWidth * pivotX);
		posY = y - (drawHeight * pivotY) + 3f; // a magic number for spcaing
		top = y;
		left = x;
	}
	
	/**
	 * @param width in logical base width coordinates
	 */
	public float scaleWidth(float width){
		// Scales by drawn size over the initial size. For example, drawWidth 80 and initWidth 160
		// map 40 to 20.
		return (drawWidth * width) / initWidth;
	}
	/**
	 * @param height in logical base height coordinates
	 */
	public float scaleHeight(float height){
		return (drawHeight * height) / initHeight;
	}
	
	/**
	 * @param x - value in logical base width coordinates
	 */
	public float mapX(float x){
		return posX + ((drawWidth * x ) / baseX);
	}

	/**
	 * @param y - value in logical base coordinates
	 */
	public float mapY(float y){
		// This divides by scaleX, not by an initial height.
		return posY + ((drawHeight * y ) / scaleX);
	}

}
