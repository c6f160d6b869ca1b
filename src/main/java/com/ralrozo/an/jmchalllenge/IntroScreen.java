/*
 * Spreads startup work over successive frames: each update call runs one step and moves to the
 * next, so shader and font setup, the layout and help screen, the sound pool and button scaling
 * land on separate calls with idle steps between. From step 14 on, update keeps calling
 * advancePhase, which loads textures and buttons once and then counts calls before setting
 * GameRenderer.introStep to 3. draw renders the logo, then a dot and a tag placed from the logo's
 * returned bounds.
 */
package com.ralrozo.an.jmchalllenge;

import com.ralrozo.an.jmchallenge.R;
import com.ralrozo.about.FontLoader;
import com.ralrozo.about.SpriteButton;
import com.ralrozo.an.gllibrary.text.ShaderProgram;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;

public class IntroScreen {
	private int step = 1;

	private int phase = 1;
	private LayoutPresets screen;
	private final int step1 = 1;
	private final int step2 = 2;
	private final int step3 = 3;
	private final int step4 = 4;
	private final int step5 = 5;
	private final int step6 = 6;
	private final int step7 = 7;
	private final int step8 = 8;
	private final int step9 = 9;
	private final int step10 = 10;
	private final int step11 = 11;
	private final int step12 = 12;
	private final int step13 = 13;
	private final int step14 = 14;
	private final int phase1 = 1;
	private final int phase2 = 2;
	private final int phase3 = 3;
	private final int phase4 = 4;
	private final int phase5 = 5;
	private final int phase6 = 6;
	private final int phase7 = 7;
	private int counter = 0;

	public IntroScreen() {
	}

	public void update() {
		switch(step){
		case step1:
			ShaderProgram.setup();
		    FontLoader.loadFonts();
			step++;
			break;
		case step3:
			screen = new LayoutPresets();
			IGT_GameActivity.mainHandler.sendEmptyMessage(1);
			GameRenderer.helpScreen = new HelpScreen();
			step++;
			break;
		case step4:
			step++;
			break;
		case step5:
			SoundPlayer.init();
			step++;
			break;
		case step2:
			step++;
			break;
		case step6:
			step++;
			break;
		case step7:
			step++;
			break;
		case step8:
			step++;
			break;
		case step9:
			step++;
			break;
		case step10:
			SpriteButton.initScale();
			step++;
			break;
		case step11:
			step++;
			break;
		case step12:
			step++;
			break;
		case step13:
			step++;
			break;
		// step stays at 14 here, so each later update goes to advancePhase.
		case step14:
			step = step14;
			advancePhase();
			break;
		default:
			break;
		}

	}

	public void draw() {
		final int scaleValue = step;
		
		int drawdots = 0;
		float drawscale = 0;
		if(step >= step14){
			drawdots = phase;
			drawscale = phase;
		}
		
		float[] boundsLogo = SpriteRenderer2.drawSprite(R.drawable.logonotdot, false, LayoutPresets.gameLayout.mapX(130f),
				LayoutPresets.gameLayout.mapY(90f),LayoutPresets.gameLayout.scaleWidth(160f),
				LayoutPresets.gameLayout.scaleHeight(105f),0.0f, 0f, 1.0f, 1.0f, 0.5f, 0.5f);

		//boundsLogo[0] = initial start of x, [1] = initial start for y, [2] = final width size, [3] = final height size

		float lx = boundsLogo[0] + (boundsLogo[2] * (0.068f));
		float ly = boundsLogo[1] + (boundsLogo[3] * 0.4f);
		float ly2 = boundsLogo[1] + (boundsLogo[3] * 0.9f);



		float[] bounds = SpriteRenderer2.drawSprite(R.drawable.dot, true, lx, ly, 12f, 12f, 0.5f, 1.0f);
		SpriteRenderer2.drawSprite(R.drawable.tag, false, LayoutPresets.gameLayout.mapX(130f),
				ly2,LayoutPresets.gameLayout.scaleWidth(160f),
				LayoutPresets.gameLayout.scaleHeight(16f),0.0f, 0f, 1.0f, 1.0f, 1f, 0.5f, 0.5f);
	}

	/**
	 * Traced from the first update: calls 1-13 walk the steps, call 14 loads textures and buttons,
	 * call 15 moves to phase 7, and calls 16-20 raise counter to 5, when introStep becomes 3;
	 * later calls hold counter at 5 and set introStep again.
	 */
	private void advancePhase() {
		switch(phase){
		case phase1:
			counter = 0;
			GameRenderer.loadTextures();
			IGT_GameActivity.renderer.initButtons();
			phase = phase2;
			break;
		case phase2:
			phase = phase7;
			break;
		case phase7:
			counter++;
			if(counter >= 5){
				counter = 5;
				phase = phase7;
				step = step14;
				GameRenderer.introStep = 3;
			}
			break;
		}

	}
}
