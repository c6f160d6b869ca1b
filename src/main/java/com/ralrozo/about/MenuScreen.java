/*
 * Runs the game's main menu: it builds the level-select, rank and result sub-screens, reads every
 * layout value from the text asset mmInfo.txt, and turns those values into buttons. The
 * constructor must run first: it creates the sub-screens, reads the config, builds the buttons and
 * decides whether the link prompt shows. After that, onFrame and onTouchEvent route each frame and
 * touch by the integer state from GameBase. Each state goes to this class's own draw and touch
 * code or to a sub-screen. The chosen pack and level are static, so other screens read them
 * through the getters and setters.
 */
package com.ralrozo.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import com.ralrozo.an.gllibrary.core.MathUtils;
import com.ralrozo.an.gllibrary.render.SpriteRenderer2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Main menu screen. It owns the level-select, rank and result sub-screens, reads its layout from the
 * asset file, builds every button, and sends touch and draw calls on by the current GameBase
 * state.
 */
public class MenuScreen extends GameBase {
	/**
	 * Plain RGB holder filled from the layout file; textColor becomes a color through Color.rgb
	 * when level numbers are drawn, so each part is expected in 0..255.
	 */
	private class Tint{
		int red;
		int green;
		int blue;
	}
	
	LevelSelectScreen levelScreen;
	/**
	 * Static, so every instance shares it; each constructor call replaces it with a new
	 * RankScreen.
	 */
	static RankScreen rankScreen;
	LevelSelectScreen2 resultScreen;
	/**
	 * drawFrame calls onTick on this every state-0 frame with no null check, so setNavigator must
	 * be called before the first menu frame is drawn.
	 */
	Ticker navigator;
	
	/**
	 * Set by the level buttons to their index 0..8, which is the button's kind.
	 */
	private static int level;
	Tint textColor = new Tint();
	Tint outlineColor = new Tint();
	/**
	 * In each Stats, primary holds a drawable resource id and secondary..quinary hold four layout
	 * numbers; for these sprites the numbers are stored raw and converted with toInt/toIntValue in
	 * onResume.
	 */
	Stats playSprite = new Stats();
	Stats menuSprite = new Stats();
	Stats quitSprite = new Stats();
	Stats startSprite = new Stats();
	/**
	 * Unlike most sprites here, its four layout numbers are already converted with
	 * toInt/toIntValue when the config is read.
	 */
	static Stats iconSprite = new Stats();
	Stats helpSprite = new Stats();
	Stats moreSprite = new Stats();
	SpriteButton playButton;
	SpriteButton menuButton;
	SpriteButton helpButton;
	SpriteButton rateButton;
	SpriteButton quitButton;
	SpriteButton moreButton;
	/**
	 * Static and already scaled at load; drawLevels uses them for every level button's size and
	 * for the vertical centre offset.
	 */
	private static int buttonWidth;
	private static int buttonHeight;
	private int levelRes;
	private int levelX;
	private int levelY;
	private int levelWidth;
	private int levelHeight;
	private int starRes;
	private int starSelRes;
	private int starLockRes;
	/**
	 * Index into LevelSelectScreen.packs; drawLevels and the state-2 touch loop read the current
	 * pack's levels through it.
	 */
	private static int pack;
	SpriteButton[] levelButtons;
	/**
	 * Grid origin and per-cell steps for the level buttons, converted when read; drawLevels moves
	 * across by stepX and down by stepY.
	 */
	int startX;
	int startY;
	int stepX;
	int stepY;
	int starY;
	int labelX;
	int labelY;
	static int titleX;
	static int titleY;
	String subtitle;
	int subtitleSize;
	String bannerText;
	private int titleRes;
	int bannerSize;
	float logoX;
	float logoY;
	float logoScale;
	/**
	 * UV rectangles as fractions of their texture, worked out in readSpriteConfig from pixel
	 * offsets and sizes.
	 */
	Bounds starRect = new Bounds();
	Bounds starSelRect = new Bounds();
	Bounds starLockRect = new Bounds();
	private int backgroundRes;
	private int playButtonFrame;
	private int menuButtonFrame;
	private int quitButtonFrame;
	Tint bannerColor = new Tint();
	/**
	 * hasLinkButton controls the pulsing prompt (linkSprite), while linkEnabled controls the
	 * tappable link button (linkSpriteInfo); the prompt is drawn only when both are true.
	 */
	boolean hasLinkButton;
	Stats linkSprite;
	int linkDelayHours;
	
	SpriteButton linkButton;
	
	/**
	 * Milliseconds from preferences, or 0 when the key was never stored, so a first run passes the
	 * delay check.
	 */
	long linkClickTime;
	Stats linkSpriteInfo;
	String linkPackage; 
	String linkUrl;
	boolean linkEnabled; 
	
	
	/**
	 * Set in the constructor and cleared when the link button is clicked; drawFrame draws the
	 * pulsing prompt only while it is true.
	 */
	boolean showLinkPrompt;
	
	Oscillator logoOscillator;
	/**
	 * Phase in degrees for the prompt pulse, kept in [0, 360) by drawFrame.
	 */
	float angle;

	/**
	 * Order matters here: the sub-screens must exist before loadConfig, which passes one shared
	 * reader to their loaders. loadConfig must also run before onResume, which builds buttons from
	 * the parsed sprites and linkEnabled.
	 */
	public MenuScreen() {
	    scene = new SettingsScreen();
	    overlay = new AboutScreen();
	    levelScreen = new LevelSelectScreen();
	    rankScreen = new RankScreen();
	    resultScreen = new LevelSelectScreen2();
	    
	    SoundPlayer.loadSounds();
	    loadConfig();
	    LevelSelectScreen.loadPackInfo();	    
	    // Builds every button for the first time; later resumes rebuild them the same way.
	    onResume();	       
	    scene.onCreate();
	    overlay.onEnter();
	    
	    MessageOverlay.reset();
	    
	    linkClickTime = LevelSelectScreen.scorePrefs.getLong("New App Link Clicked Time", 0);
	    // If the target package is installed (it has a launch intent), the prompt stays hidden.
	    // Otherwise it shows only once the configured delay has passed since the last click; if
	    // the delay has not passed, showLinkPrompt keeps its default false.
	    if(hasLinkButton && linkEnabled) {
		    PackageManager pm = App.getContext().getPackageManager();
		    Intent i = pm.getLaunchIntentForPackage(linkPackage);
			if(i != null){
				showLinkPrompt = false;
			} else {
				// The delay is worked out in long milliseconds. For example, 24 hours gives 24 * 60
				// * 60 * 1000 = 86,400,000.
				if(System.currentTimeMillis() - linkClickTime > linkDelayHours * 60 * 60 * 1000L)
					showLinkPrompt = true;
			}
	    }
	    
        logoOscillator = new Oscillator(App.getContext());

	}
	
	
	public void setNavigator(Ticker navigator) {
		this.navigator = navigator;
	}
	
	public static void setPack(int pack) {
		MenuScreen.pack = pack;
	}
	
	public static int getPack() {
		return pack;
	}
	
	public static void setLevel(int level) {
		MenuScreen.level = level;
	}
	
	public static int getLevel() {
		return level;
	}

	/**
	 * Draws the state-0 menu: the full-screen background first so everything after it draws on
	 * top, then the navigator tick, the buttons, the logo, the sub-screen timers and the link
	 * prompt.
	 */
	public void drawFrame() {
		
		MessageOverlay.drawScaled(backgroundRes, 0, 0, GameBase.getScreenWidth(), GameBase.getScreenHeight());
		
		
		navigator.onTick(GameBase.getTime());
		
		playButton.update();
		menuButton.update();
		quitButton.update();
		// Rate is skipped while the settings panel is open and more is skipped while the about
		// screen animates; onTouchAt applies the same checks, so hidden buttons also take no
		// touches.
		if(!SettingsScreen.isPanelOpen())
			rateButton.update();
		if(!AboutScreen.isAnimating())	
			moreButton.update();
		if(linkEnabled)
			linkButton.update();

		// Position comes from the third menu-layout line, already scaled in readMenuLayout; the
		// scale stays raw.
		logoOscillator.oscillate(logoX, logoY, logoScale, 3);
		helpButton.update();
		// Both sub-screens get half the frame time.
		scene.onUpdate(GameBase.getTime() / 2);
		overlay.onTimer(GameBase.getTime() / 2);
		// The phase grows by 180 * time / 1000 per frame; for a time of 16 that is 2.88 degrees,
		// and the modulo wraps it back below 360.
		angle += 180.0f * GameBase.getTime() / 1000.0f;
		angle %= 360;
		// (1 + sin) / 4 runs from 0 to 0.5, so the prompt scale swings between 1 and 1.5; at 90
		// degrees sin is 1, giving 0.5 and scale 1.5.
		float factor = (float)(1 + Math.sin(Math.toRadians(angle))) / 4;
		// linkSprite holds centre x, centre y, width and height, already converted at load, and
		// drawRect scales the size about that centre.
		if(showLinkPrompt && linkEnabled) drawRect(linkSprite.secondary, linkSprite.tertiary, linkSprite.quaternary, linkSprite.quinary, 1 + factor, linkSprite.primary);
		
	}
	
	/**
	 * State 1 draw: the level-select screen draws itself.
	 */
	public void drawAppData() {
		levelScreen.draw();
	}
	
	/**
	 * Draws the level grid for the current pack. Every level needs a matching entry in
	 * levelButtons, so levelCount must not go past 9.
	 */
	public void drawLevels(){	

		// cx/cy place the level button and its stars; lx/ly place the tile image behind it. Both
		// advance by the same steps.
		int cx = startX;
		int cy = startY;	
		
		
		int lx = levelX;
		int ly = levelY;
		MessageOverlay.drawScaled(titleRes, 0, 0, GameBase.getScreenWidth(), GameBase.getScreenHeight());
		String subTxt = subtitle;
		// Falls back to the pack's own title when subtitle is null or has at most one non-space
		// character.
		if(subTxt == null || subTxt.trim().length() <= 1)
			FontLoader.bitterFont.drawText(10, LevelSelectScreen.packs[MenuScreen.getPack()].title, titleX, titleY, 200, 50, 0.50f, -4f, Color.WHITE, 255, 0);
		else
			FontLoader.bitterFont.drawText(10, subTxt, titleX, titleY, 200, 50, 0.50f, -4f, Color.WHITE, 255, 0);
		
		for( int i = 0; i < LevelSelectScreen.packs[MenuScreen.getPack()].levelCount; ++i) {

			MessageOverlay.drawScaled(levelRes, lx, ly, levelWidth, levelHeight);
			// A locked level shows the starSel UV with a lock image on top. It is still updated,
			// but onTouchAt skips locked levels, so it cannot be tapped.
			if(LevelSelectScreen.packs[MenuScreen.getPack()].levels[i].locked)
			{
				// The anchor is 0.5/0.5, so the centre sits half a tile width right of cx and half
				// a button height below cy.
				levelButtons[i].setBoundsWithUv(cx + levelWidth * 0.5f, cy + buttonHeight * 0.5f, buttonWidth, buttonHeight, 0.5f, 0.5f, starSelRect.left, starSelRect.top, 
						starSelRect.right, starSelRect.bottom);
				levelButtons[i].update();
				MessageOverlay.drawTransformed(starLockRes, cx, cy, buttonWidth, buttonHeight, starLockRect.left, starLockRect.top, 
						starLockRect.right, starLockRect.bottom );
			} else {
				levelButtons[i].setBoundsWithUv(cx + levelWidth * 0.5f, cy + buttonHeight * 0.5f, buttonWidth, buttonHeight, 0.5f, 0.5f, starRect.left, starRect.top, 
						starRect.right, starRect.bottom);
				levelButtons[i].update();
				// The text scale follows the button's current width in bounds[2], interpolated
				// against buttonWidth and half of it with the values 0.7 and 0.3.
				float value = MathUtils.lagrangeInterpolate(buttonWidth, buttonWidth * 0.5f, 0.7f, 0.3f, levelButtons[i].bounds[2]);		
				// The number label is one-based and sits at labelX/labelY from the cell origin.
				FontLoader.bitterFont.drawText(10, "" + (i + 1), labelX + cx, labelY + cy, 200, 50, value, -4f, Color.rgb(textColor.red, textColor.green, textColor.blue), 255, 0);
			}
			// The full-width selected-star strip is drawn first, then the earned stars on top, cut
			// to stars/5 of both the drawn width and the UV width. For 3 stars that is 60% of
			// starX and of the UV right edge.
			SpriteRenderer2.drawSpriteDefault(LevelSelectScreen.starSelectedImageId, cx , starY + cy, 
					LevelSelectScreen.starX, LevelSelectScreen.starY, 
					LevelSelectScreen.starSelectedRect.left, LevelSelectScreen.starSelectedRect.top, 
					LevelSelectScreen.starSelectedRect.right, LevelSelectScreen.starSelectedRect.bottom, 0, 0);
			SpriteRenderer2.drawSpriteDefault(LevelSelectScreen.starImageId, cx , starY + cy, 
					LevelSelectScreen.starX * LevelSelectScreen.packs[MenuScreen.getPack()].levels[i].stars / 5.0f, LevelSelectScreen.starY, 
					LevelSelectScreen.starRect.left, LevelSelectScreen.starRect.top, 
					LevelSelectScreen.starRect.right * LevelSelectScreen.packs[MenuScreen.getPack()].levels[i].stars / 5,
					LevelSelectScreen.starRect.bottom, 
					0, 0);
			
			// Three cells per row: after indices 2, 5 and 8, (i + 1) % 3 is 0, so x goes back to
			// the start and y moves down one step.
			if( (i + 1) % 3 == 0) {
				cx = startX;
				cy += stepY;
				lx = levelX;
				ly += stepY;
			} else {
				cx += stepX;
				lx += stepX;
			}
		}
	}

	@Override
	public void onTouchEvent(int x, int y, int action) {
		if(AdManager.isShown())
			return;
		
		if(action == MotionEvent.ACTION_DOWN) onTouchAt(x, y, 0);
		if(action == MotionEvent.ACTION_UP) onTouchAt(x, y, 1);
		if(getState() == 6 || getState() == 5)
			overlay.onTouchUp(x, y, action);
		else if(getState() == 1) {
			levelScreen.onTouchAt(x, y, action);
		} else if(getState() == 7 || getState() == 3) {
			resultScreen.onTouchUp(x, y, action);
		}
	}
	
	/**
	 * action is 0 for a press and 1 for a release, as mapped in onTouchEvent.
	 */
	public void onTouchAt(float x, float y, int action) {
		
		switch(getState()){
			// State 0 offers touches to every menu button and to the scene and overlay, using the
			// same rate/more/link checks as drawFrame.
			case 0: {
				playButton.handleTouch( (int) x, (int) y, action);
				scene.onTouch((int) x, (int) y, action);
				overlay.onTouchDown((int) x, (int) y, action);
				quitButton.handleTouch((int) x, (int) y, action);
				menuButton.handleTouch( (int) x, (int) y, action);
				helpButton.handleTouch((int) x, (int) y, action);
				if(linkEnabled)
					linkButton.handleTouch((int) x, (int) y, action);
				if(!AboutScreen.isAnimating())
					moreButton.handleTouch((int) x, (int) y, action);
				if(!SettingsScreen.isPanelOpen())
					rateButton.handleTouch((int) x, (int) y, action);
				
				break;
			}
	        case 1: {
	        	levelScreen.onTouch(x, y, action);
	        	break;
	        }
	        case 2: {
	        	// The loop always checks 9 entries, so each pack's levels array must hold at least
	        	// 9 levels, whatever its levelCount.
	        	for(int i = 0; i < 9; ++i)	{
	        		if(!LevelSelectScreen.packs[MenuScreen.getPack()].levels[i].locked)
	        			levelButtons[i].handleTouch((int) x, (int) y, action);
	        	}
            	break;

	        }
	        case 3: {
	        	rankScreen.onTouchEvent((int) x, (int) y, action);
	        	break;
	        }
	        case 6: {
	        	// In state 6 only the about screen's privacy button reacts here.
	        	AboutScreen.privacyButton.handleTouch((int) x, (int) y, action);
            	break;
	        }
	        case 7: {
	        	resultScreen.onTouchMove((int) x, (int) y, action);
	        	break;
	        }
	        case 8: {
	        	rankScreen.onTouchEvent((int) x, (int) y, action);
	        	break;
	        }
		}
	}


	/**
	 * The per-frame draw for the current state. It also decides whether
	 * ads may show.
	 */
	@Override
	public void onFrame() {
		switch(getState()){
        	case 0: {
        		drawFrame();
        		break;
        	}
	        case 1: {
	        	drawAppData();	        	
	        	break;
	        }
	        case 2: {
	        	drawLevels();
	        	break;
	        }
	        case 3: {
	        	rankScreen.drawRankPage();
	        	break;
	        }
	        case 5: {
	        	overlay.drawAboutPage();
	        	break;
	        }
	        case 6: {
	        	overlay.onTick(GameBase.getTime() / 10);
	        	break;
	        }
	        case 7: {
	        	resultScreen.render();
	        	break;
	        }
	        case 8: {
	        	rankScreen.draw();
	        	break;
	        }
		}
		
		// Ads are off in states 2 and 8. In states 3 and 7 they are on only while the result
		// screen is loading or animating, and on in every other state.
		if(GameBase.getState() != 2 && GameBase.getState() != 8) {
			if(GameBase.getState() == 3 || GameBase.getState() == 7) {
	    		if(!LevelSelectScreen2.loading && !LevelSelectScreen2.animating)
	    			adsEnabled = false;
	    		else
	    			adsEnabled = true;
	    	} else {
	    		adsEnabled = true;
	    	}
    	} else {
    		adsEnabled = false;
    	}

	}

	@Override
	public void onResume() {
		playButton = new SpriteButton(playSprite.primary, playButtonFrame);
		menuButton = new SpriteButton(menuSprite.primary, menuButtonFrame);
		// There are exactly 9 level buttons. Each button's kind is its index, and onClick passes
		// that index to setLevel.
		levelButtons = new SpriteButton[9];
		
		for(int i = 0; i < 9; ++i) {
			// Every level button uses the starRes image; drawLevels sets its bounds and UV each
			// frame.
			levelButtons[i] = new SpriteButton(starRes, i);
			levelButtons[i].setVisible(true);
			levelButtons[i].setListener(new ButtonListener(){
				@Override
				public void onClick(SpriteButton btn) {
					RankScreen.setLaunched(false);
			        setState(65);
			        setLevel(btn.getKind());
		    		Ticker.DEFAULT.value = 302;
				}
			});
		}
	
		
		playButton.setVisible(true);
		// The first and third layout numbers go through toInt and the second and fourth through
		// toIntValue, the same pairing readSpriteConfig uses for its X/width and Y/height fields.
		playButton.setBoundsCentered(GameBase.toInt(playSprite.secondary), GameBase.toIntValue(playSprite.tertiary), GameBase.toInt(playSprite.quaternary), GameBase.toIntValue(playSprite.quinary), 0, 0);
		playButton.setListener(new ButtonListener(){
			@Override
			public void onClick(SpriteButton btn) {
				// The scene and overlay are shut down before the switch to state 1, and then the
				// level screen is refreshed.
				scene.onDispose();
				overlay.onExit();
				RankScreen.startRequested = false;
				setState(1);
				levelScreen.update();
			}
		});
		menuButton.setBoundsCentered(GameBase.toInt(menuSprite.secondary), GameBase.toIntValue(menuSprite.tertiary), GameBase.toInt(menuSprite.quaternary), GameBase.toIntValue(menuSprite.quinary), 0, 0);

		menuButton.setVisible(true);
		menuButton.setListener(new ButtonListener(){
			@Override
			public void onClick(SpriteButton btn) {
				// After the click sound and sub-screen shutdown, an ad is shown; onTouchEvent then
				// drops all touches until AdManager reports it is no longer shown.
				SoundPlayer.playSound(1);
				scene.onDispose();
				overlay.onExit();
				AdManager.show();
			}
		});
		// Built from startSprite and placed with setBoundsScaled and fixed factors, unlike the
		// centred buttons.
		helpButton = new SpriteButton(startSprite.primary, 0);
		helpButton.setBoundsScaled(GameBase.toInt(startSprite.secondary), GameBase.toIntValue(startSprite.tertiary), GameBase.toInt(startSprite.quaternary), GameBase.toIntValue(startSprite.quinary), 0.43f, 0.01f);
		helpButton.setVisible(true);
		helpButton.setListener(new ButtonListener(){
			@Override
			public void onClick(SpriteButton btn) {
				// When GameBase has no ads object, this and the rate and more buttons do nothing
				// on click.
				if(GameBase.getAds() != null)
					GameBase.getAds().openAppPage(GameBase.appName, (Activity) App.getContext());
			}
		});
		
		// Uses the image and layout from the help button line of the config.
		rateButton = new SpriteButton(helpSprite.primary, 0);
		rateButton.setBoundsCentered(GameBase.toInt(helpSprite.secondary), GameBase.toIntValue(helpSprite.tertiary), GameBase.toInt(helpSprite.quaternary), GameBase.toIntValue(helpSprite.quinary), 0, 0);
		rateButton.setVisible(true);
		rateButton.setListener(new ButtonListener(){
			@Override
			public void onClick(SpriteButton btn) {
				if(GameBase.getAds() != null)
					GameBase.getAds().openRatePage();
			}
		});
		
		moreButton = new SpriteButton(moreSprite.primary, 0);
		moreButton.setBoundsCentered(GameBase.toInt(moreSprite.secondary), GameBase.toIntValue(moreSprite.tertiary), GameBase.toInt(moreSprite.quaternary), GameBase.toIntValue(moreSprite.quinary), 0, 0);
		moreButton.setVisible(true);
		moreButton.setListener(new ButtonListener(){
			@Override
			public void onClick(SpriteButton btn) {
				if(GameBase.getAds() != null)
					GameBase.getAds().openMorePage();
			}
		});
		// Uses the quit line's image, but its click resets the scroller, rebuilds the rank
		// histogram and switches to state 8. clearHistogram runs before fillHistogram, and
		// updateStats runs after both.
		quitButton = new SpriteButton(quitSprite.primary, 0);
		quitButton.setVisible(true);

		quitButton.setBoundsCentered(GameBase.toInt(quitSprite.secondary), GameBase.toIntValue(quitSprite.tertiary), GameBase.toInt(quitSprite.quaternary), GameBase.toIntValue(quitSprite.quinary), 0, 0);
		quitButton.setListener(new ButtonListener(){
			@Override
			public void onClick(SpriteButton btn) {
				SoundPlayer.playSound(1);
				scene.onDispose();
				overlay.onExit();
				RankScreen.clearHistogram();
				levelScreen.scroller.reset();
				RankScreen.fillHistogram();
				rankScreen.updateStats();
				setState(8);
			}
		});
		
		// Built only when linkEnabled; drawFrame and onTouchAt check the same flag, so the button
		// is never used while it is null.
		if(linkEnabled) {
			linkButton = new SpriteButton(linkSpriteInfo.primary, 0);
			linkButton.setBoundsCentered(GameBase.toInt(linkSpriteInfo.secondary), GameBase.toIntValue(linkSpriteInfo.tertiary), GameBase.toInt(linkSpriteInfo.quaternary), GameBase.toIntValue(linkSpriteInfo.quinary), 0, 0);
			linkButton.setVisible(true);
			linkButton.setListener(new ButtonListener(){
				@Override
				public void onClick(SpriteButton btn) {
					// Storing the click time restarts the delay the constructor checks on the next
					// launch; commit writes the preference synchronously.
					showLinkPrompt = false;
				    LevelSelectScreen.scoreEditor.putLong("New App Link Clicked Time",System.currentTimeMillis());
				    LevelSelectScreen.scoreEditor.commit();
	
					PackageManager pm = App.getContext().getPackageManager();
					Intent i = pm.getLaunchIntentForPackage(linkPackage);
					// An installed target is launched directly; otherwise linkUrl opens with
					// ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a
					// non-Activity context.
					if(i != null){
					    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    App.getContext().startActivity(i);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(linkUrl));
						App.getContext().startActivity(intent);
						
					}
				}
			});
	
		}
	}


	/**
	 * All sections of mmInfo.txt are read in turn from one shared reader. The file must list them
	 * in exactly this order: menu, level screen, sprites, result, rank, scene, overlay. Any
	 * exception is swallowed, and every field not yet read keeps its default value.
	 */
	public void loadConfig(){
		try {

			AssetManager manager = App.getContext().getAssets();
			// One stream is read in order: each loader takes only its own records and leaves the
			// reader at the next section.
			InputStream ims = manager.open("mmInfo.txt");
			InputStreamReader reader = new InputStreamReader(ims);
			BufferedReader buff = new BufferedReader(reader);
			readMenuLayout(buff);
			levelScreen.loadLayout(buff);
			readSpriteConfig(buff);
			resultScreen.loadLayout(buff);
			rankScreen.loadLayout(buff);
			scene.loadFrom(buff);
			overlay.loadData(buff);
			buff.close();
			reader.close();
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Each record is the next line that is not blank and does not start with "//", split on "~".
	 * An image token is cut at its first '.' and looked up as a drawable, so "bg.png" becomes
	 * "bg". A token with no '.' makes substring throw.
	 */
	public void readMenuLayout(BufferedReader buffReader) {
		String line;
		String regex = new String("~");
		try {

			// background layout
			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null);  // read while blank or commented.
			String[] tokens = line.split(regex);
			backgroundRes = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			// start button layout
			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			startSprite.primary = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			// Stored raw; onResume converts them when placing the button.
			startSprite.secondary = Integer.parseInt(tokens[1]);
			startSprite.tertiary = Integer.parseInt(tokens[2]);
			startSprite.quaternary = Integer.parseInt(tokens[3]);
			startSprite.quinary = Integer.parseInt(tokens[4]);
			
			// ad banner icon
			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			// Position is scaled to the screen here, and the scale factor is kept as written.
			logoX = GameBase.scaleX(Float.parseFloat(tokens[0]));
			logoY = GameBase.scaleY(Float.parseFloat(tokens[1]));
			logoScale = Float.parseFloat(tokens[2]);
			
			// play button layout
			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			playSprite.primary = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			playSprite.secondary = Integer.parseInt(tokens[1]);
			playSprite.tertiary = Integer.parseInt(tokens[2]);
			playSprite.quaternary = Integer.parseInt(tokens[3]);
			playSprite.quinary = Integer.parseInt(tokens[4]);
			// The sixth token is the frame index passed to the play button's SpriteButton
			// constructor.
			playButtonFrame = Integer.parseInt(tokens[5]);

			// menu button layout
			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			menuSprite.primary = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			menuSprite.secondary = Integer.parseInt(tokens[1]);
			menuSprite.tertiary = Integer.parseInt(tokens[2]);
			menuSprite.quaternary = Integer.parseInt(tokens[3]);
			menuSprite.quinary = Integer.parseInt(tokens[4]);
			menuButtonFrame = Integer.parseInt(tokens[5]);

			// quit button layout
			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null);  // read while blank or commented.
			tokens = line.split(regex);
			quitSprite.primary = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			quitSprite.secondary = Integer.parseInt(tokens[1]);
			quitSprite.tertiary = Integer.parseInt(tokens[2]);
			quitSprite.quaternary = Integer.parseInt(tokens[3]);
			quitSprite.quinary = Integer.parseInt(tokens[4]);
			quitButtonFrame = Integer.parseInt(tokens[5]);
			
			// info icon layout
			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			iconSprite.primary = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			// Converted at load time, unlike the button sprites above.
			iconSprite.secondary = GameBase.toInt(Integer.parseInt(tokens[1]));
			iconSprite.tertiary = GameBase.toIntValue(Integer.parseInt(tokens[2]));
			iconSprite.quaternary = GameBase.toInt(Integer.parseInt(tokens[3]));
			iconSprite.quinary = GameBase.toIntValue(Integer.parseInt(tokens[4]));

			// help button layout
			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			helpSprite.primary = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			helpSprite.secondary = Integer.parseInt(tokens[1]);
			helpSprite.tertiary = Integer.parseInt(tokens[2]);
			helpSprite.quaternary = Integer.parseInt(tokens[3]);
			helpSprite.quinary = Integer.parseInt(tokens[4]);
			
			// more button layout
			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			moreSprite.primary = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			moreSprite.secondary = Integer.parseInt(tokens[1]);
			moreSprite.tertiary = Integer.parseInt(tokens[2]);
			moreSprite.quaternary = Integer.parseInt(tokens[3]);
			moreSprite.quinary = Integer.parseInt(tokens[4]);
			
			// settings rows: sound, online score, player list
			
			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			// The first two tokens set the sound and last row indices; the third is a true/false
			// flag.
			SettingItem.soundIndex = Integer.parseInt(tokens[0]);
			SettingItem.lastIndex = Integer.parseInt(tokens[1]);
			// The fourth token is read only when the player list is on. A line without it may have
			// just three tokens.
			boolean playerListOn = Boolean.parseBoolean(tokens[2]);
			SettingItem.setPlayerListOn(playerListOn);
	
			// player list row
			if(playerListOn)
				SettingItem.playerListIndex = Integer.parseInt(tokens[3]);

			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			// Token 0 is the link flag. Only when it is true, tokens 1..7 are read: image, four
			// layout numbers, package name and URL. When it is false, the rest of the line is
			// ignored.
			linkEnabled = Boolean.parseBoolean(tokens[0]);
			if(linkEnabled){
			linkSpriteInfo = new Stats();
			linkSpriteInfo.primary = App.getContext().getResources().getIdentifier(tokens[1].substring(0, tokens[1].indexOf('.')), "drawable", App.getContext().getPackageName());
			linkSpriteInfo.secondary = Integer.parseInt(tokens[2]);
			
			linkSpriteInfo.tertiary = Integer.parseInt(tokens[3]);
			linkSpriteInfo.quaternary = Integer.parseInt(tokens[4]);
			linkSpriteInfo.quinary = Integer.parseInt(tokens[5]);
			
			linkPackage = tokens[6];
			linkUrl = tokens[7];
			}

			do {
				line = buffReader.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			// Token 0 is the prompt flag. When true, tokens 1..5 give the image and layout and
			// token 6 gives the delay in hours used by the constructor.
			hasLinkButton = Boolean.parseBoolean(tokens[0]);
			if(hasLinkButton){
			linkSprite = new Stats();
			linkSprite.primary = App.getContext().getResources().getIdentifier(tokens[1].substring(0, tokens[1].indexOf('.')), "drawable", App.getContext().getPackageName());
			// Converted now, because drawRect uses these values directly as screen centre and
			// size.
			linkSprite.secondary = GameBase.toInt(Integer.parseInt(tokens[2]));			
			linkSprite.tertiary = GameBase.toIntValue(Integer.parseInt(tokens[3]));
			linkSprite.quaternary = GameBase.toInt(Integer.parseInt(tokens[4]));
			linkSprite.quinary = GameBase.toIntValue(Integer.parseInt(tokens[5]));
			linkDelayHours = Integer.parseInt(tokens[6]);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Reads the level-grid section right after the level screen's own section, using the same
	 * skip-blank-and-comment rule and "~" split; a failure stops the rest of this section only.
	 */
	public void readSpriteConfig(BufferedReader buff) {
		String line;
		String regex = new String("~");
		try {
			do {
				line = buff.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			String[] tokens = line.split(regex);
	       	titleRes = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());

			do {
				line = buff.readLine();
			} while((line == null  || line.trim().length() == 0|| line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			// Static, shared by all instances, and already converted.
			titleX = GameBase.toInt(Integer.parseInt(tokens[0]));
			titleY = GameBase.toIntValue(Integer.parseInt(tokens[1]));

			do {
				line = buff.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			bannerText = tokens[0];
			bannerSize = GameBase.toInt(Integer.parseInt(tokens[1]));
			bannerColor.red = Integer.parseInt(tokens[2]);
			bannerColor.green = Integer.parseInt(tokens[3]);
			bannerColor.blue = Integer.parseInt(tokens[4]);
			

			do {
				line = buff.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			// drawLevels shows this in place of the pack title when it has more than one non-space
			// character.
			subtitle = tokens[0];
			subtitleSize = GameBase.toInt(Integer.parseInt(tokens[1]));
			
			do {
				line = buff.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			levelRes = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			levelX = GameBase.toInt(Integer.parseInt(tokens[1]));
			levelY = GameBase.toIntValue(Integer.parseInt(tokens[2]));
			levelWidth = GameBase.toInt(Integer.parseInt(tokens[3]));
			levelHeight = GameBase.toIntValue(Integer.parseInt(tokens[4]));

			
			do {
				line = buff.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			// Grid origin and steps; drawLevels wraps to startX after every third cell.
			startX = GameBase.toInt(Integer.parseInt(tokens[0]));
			startY = GameBase.toIntValue(Integer.parseInt(tokens[1]));
			stepX = GameBase.toInt(Integer.parseInt(tokens[2]));
			stepY = GameBase.toIntValue(Integer.parseInt(tokens[3]));
			
			do {
				line = buff.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			buttonWidth = GameBase.toInt(Integer.parseInt(tokens[0]));
			buttonHeight = GameBase.toIntValue(Integer.parseInt(tokens[1]));

		
			do {
				line = buff.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			// starY is the star strip's offset below each cell; labelX/labelY place the level
			// number inside it.
			starY = GameBase.toIntValue(Integer.parseInt(tokens[0]));	
			labelX = GameBase.toInt(Integer.parseInt(tokens[1]));
			labelY = GameBase.toIntValue(Integer.parseInt(tokens[2]));


			do {
				line = buff.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			textColor.red = Integer.parseInt(tokens[0]);
			textColor.green = Integer.parseInt(tokens[1]);
			textColor.blue = Integer.parseInt(tokens[2]);
			
			outlineColor.red = Integer.parseInt(tokens[3]);
			outlineColor.green = Integer.parseInt(tokens[4]);
			outlineColor.blue = Integer.parseInt(tokens[5]);
	
			do {
				line = buff.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			
			starRes = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			// Held as float so the divisions below give fractions. Tokens 5 and 6 are sizes added
			// to left/top: with width 512, x 128 and size 64, left is 0.25 and right is 0.375.
			float width = Integer.parseInt(tokens[1]);
			float height = Integer.parseInt(tokens[2]);
			starRect.left = Integer.parseInt(tokens[3]) / width;
			starRect.top = Integer.parseInt(tokens[4]) / height;
			starRect.right = Integer.parseInt(tokens[5]) / width + starRect.left;
			starRect.bottom = Integer.parseInt(tokens[6]) / height + starRect.top;
			
			do {
				line = buff.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			
			starSelRes = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			width = Integer.parseInt(tokens[1]);
			height = Integer.parseInt(tokens[2]);
			// Same layout as starRect: pixel offsets and sizes over the texture size.
			starSelRect.left = Integer.parseInt(tokens[3]) / width;
			starSelRect.top = Integer.parseInt(tokens[4]) / height;
			starSelRect.right = Integer.parseInt(tokens[5]) / width + starSelRect.left;
			starSelRect.bottom = Integer.parseInt(tokens[6]) / height + starSelRect.top;
			
			do {
				line = buff.readLine();
			} while((line == null || line.trim().length() == 0 || line.startsWith("//")) && line!=null); 
			tokens = line.split(regex);
			
			starLockRes = App.getContext().getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')), "drawable", App.getContext().getPackageName());
			width = Integer.parseInt(tokens[1]);
			height = Integer.parseInt(tokens[2]);
			// Same rule again for the lock overlay's UV rectangle.
			starLockRect.left = Integer.parseInt(tokens[3]) / width;
			starLockRect.top = Integer.parseInt(tokens[4]) / height;
			starLockRect.right = Integer.parseInt(tokens[5]) / width + starLockRect.left;
			starLockRect.bottom = Integer.parseInt(tokens[6]) / height + starLockRect.top;
			
			
			} catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Binds or loads every texture used by the menu and its sub-screens. unloadTextures releases the
	 * same set.
	 */
	public void loadTextures() {

		// The prompt sprite is bound only when both link flags are true, because linkSprite is
		// created only when hasLinkButton reads true.
		MessageOverlay.bindTextureAlt(backgroundRes);
		if(hasLinkButton && linkEnabled) MessageOverlay.bindTexture(linkSprite.primary);
		MessageOverlay.bindTextureAlt(titleRes);
		MessageOverlay.bindTexture(starRes);
		MessageOverlay.drawAt(levelRes, levelWidth, levelHeight);
		
		scene.loadTextures();
		overlay.loadTextures();
		rankScreen.loadTextures();
		levelScreen.loadTextures();
		resultScreen.loadTextures();
	}
	
	/**
	 * linkSprite is used only when both link flags are set, which matches the null guard in
	 * loadTextures.
	 */
	public void unloadTextures() {
		MessageOverlay.tick(backgroundRes);
		MessageOverlay.tick(titleRes);
		MessageOverlay.tick(levelRes);
		// Checks both flags, as loadTextures does, before touching linkSprite.
		if(linkEnabled && hasLinkButton) MessageOverlay.tick(linkSprite.primary);
		
		scene.unloadTextures();
		overlay.unloadTextures();
		rankScreen.releaseTextures();
		levelScreen.unloadTextures();
		resultScreen.unloadTextures();
	}
	
	/**
	 * Scales the size about the centre (x, y): for x 100, width 40 and scale 1.5, the width
	 * becomes 60, left 70 and right 130.
	 */
	private void drawRect(float x, float y, float width, float height, float scale, int image){
		RectF rect = new RectF();
		width *= scale;
		height *= scale;
	    rect.left = x - width / 2;
	    rect.top = y - height / 2;
	    rect.right = rect.left + width;
	    rect.bottom = rect.top + height;  
		MessageOverlay.drawScaled(image, rect.left, rect.top, rect.width(), rect.height());
	}
}
