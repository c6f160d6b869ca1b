/*
 * Runs an About scene made of a credits image that scrolls up between two masking strips, a panel
 * that slides up from below with item bars that grow out of it, and a footer page that can be
 * dragged. loadData parses a "~"-separated layout file and ends by calling init, which builds the
 * back, navigation and privacy buttons. onEnter must come after loadData, since it sizes the
 * per-item arrays from the parsed items. The back button's listener flips the static slidingIn and
 * slidingOut flags, which onTimer reads on each call to advance slideOffset and the bar sizes.
 * onExit resets all of that state, and onTouchUp drives drag scrolling of the text or the footer.
 */
package com.ralrozo.about;

import android.content.Context;
import android.view.MotionEvent;

import com.ralrozo.an.gllibrary.render.SpriteRenderer2;

import java.io.BufferedReader;

public class AboutScreen implements Scene {

	int backgroundImage;
	int backdropImage;
	static int headerImage;
	static int footerImage;
	/**
	 * Height of the top masking strip; the text wraps once it has moved its whole height above
	 * this line.
	 */
	int topLimit;
	/**
	 * Height of the bottom masking strip; the text restarts at screen height minus this value.
	 */
	int bottomMargin;
	float textX;
	/**
	 * Top edge of the header text image, moved up by onTick and by drags in state 6.
	 */
	float scrollY;
	int textWidth;
	int textHeight;
	int footerWidth;
	int footerHeight;
	int topBarHeight;
	int bottomBarHeight;
	/**
	 * Vertical offset of the footer page, kept by onTouchUp between 0 and a negative limit.
	 */
	int footerY;
	/**
	 * Holds the last touch y, not x, so each move applies only the change since the previous
	 * event.
	 */
	float touchX;
	/**
	 * Set by onTouchUp so that onTick pauses the automatic scroll during a gesture.
	 */
	boolean dragging;
	Bounds topRegion = new Bounds();
	Bounds bottomRegion = new Bounds();
	Bounds topBarUv = new Bounds();
	Bounds bottomBarUv = new Bounds();
	Stats mainButton = new Stats();
	Bounds mainButtonUv = new Bounds();
	/**
	 * One navigation button per item; each button's kind is its index, which handleAction switches
	 * on.
	 */
	static SpriteButton[] buttons;
	SpriteButton backButton;
	static int navWidth;
	static int navHeight;
	Bounds backgroundUv = new Bounds();
	static boolean slidingIn;
	static boolean slidingOut;
	/**
	 * Stays true from the start of a slide-in until a slide-out ends, because only onTimer's
	 * slide-out branch and onExit clear it.
	 */
	private static boolean animating;

	int backgroundX;
	int startY;
	int backgroundWidth;
	int backgroundHeight;
	int baseY;
	/**
	 * Revealed height of the panel, from 1 (hidden) to backgroundHeight (fully shown).
	 */
	int slideOffset;
	/**
	 * baseY plus the still-hidden height, so the panel appears to rise from below as slideOffset
	 * grows.
	 */
	int drawY;
	boolean reachedEnd;

	static ScrollItem[] items;
	static int itemCount;
	/**
	 * Fully grown left edge of each bar (startPosition minus length), filled by onEnter.
	 */
	int[] hiddenPositions;
	/**
	 * Current left edge of each bar, startPosition minus its visible size, so bars grow leftward.
	 */
	int[] itemPositions;
	int[] itemVisibleSizes;
	/**
	 * Holds back the panel's slide-out until the bars collapse; set after any growth step and
	 * cleared when a bar shrinks to 1.
	 */
	boolean itemsExpanded;

	public static SpriteButton privacyButton;

	@Override
	public void onTimer(long delta) {
		if (slidingIn) {
			// Clamping stops the panel overshooting; e.g. with backgroundHeight 200 and baseY 100,
			// slideOffset 150 plus a step of 70 clamps to 200 with drawY 100, while a step of 30
			// gives 180 and drawY 120.
			if ((slideOffset + GameBase.toIntValue(delta)) > backgroundHeight) {
				slideOffset = backgroundHeight;
				drawY = baseY;

				reachedEnd = true;
			} else {
				slideOffset = slideOffset + GameBase.toIntValue(delta);
				drawY = baseY + (backgroundHeight - slideOffset);
			}

		} else if (slidingOut && !itemsExpanded) {
			if (animating) {
				// Clamped at 1 rather than 0, since the panel and bars are only drawn when their
				// size exceeds 1.
				if ((slideOffset - GameBase.toIntValue(delta)) < 1) {
					slideOffset = 1;
					animating = false;
				} else {
					slideOffset = slideOffset - GameBase.toIntValue(delta);
				}

				drawY = baseY + (backgroundHeight - slideOffset);
				reachedEnd = false;
			}
		}

		// Expand the item list if the panel has slid all the way into view.
		if (reachedEnd && slidingIn) {
			for (int index = 0; index < items.length; index++) {
				// tintRed, tintGreen, tintBlue and tintAlpha are passed where the panel passes its
				// UV bounds; the third is scaled by the visible share, e.g. size 50 of length 200
				// with 1.0 gives 0.25, so the texture is cropped, not stretched.
				float hueValue = itemVisibleSizes[index] * items[index].tintBlue / items[index].length;
				float hueValue2 = items[index].tintRed;

				if (itemVisibleSizes[index] > 1) {
					SpriteRenderer2.drawSpriteDefault(items[index].shadowImage, itemPositions[index],
							items[index].positionOffset,
							itemVisibleSizes[index], items[index].width, hueValue2,
							items[index].tintGreen, hueValue, items[index].tintAlpha);
				}

				// delta / 2 is whole-number division on the long before the float cast, e.g. 33
				// gives 16; past the item length the bar snaps to its fully grown position.
				if ((itemVisibleSizes[index] + GameBase.toInt((float) (delta / 2))) > items[index].length) {
					itemVisibleSizes[index] = items[index].length;
					itemPositions[index] = hiddenPositions[index];
				} else {
					itemVisibleSizes[index] = itemVisibleSizes[index] + GameBase.toInt((float) (delta / 2));
					itemPositions[index] = items[index].startPosition-itemVisibleSizes[index];
				}
			}

			// Set after the first growth step, not only once every bar is full, so a slide-out
			// started at any point collapses the bars first.
			itemsExpanded = true;
		} else if (slidingOut) {
			for (int index = 0; index < items.length; index++) {
				float hueValue = itemVisibleSizes[index] * items[index].tintBlue / items[index].length;
				float hueValue2 = items[index].tintRed;

				if (itemVisibleSizes[index] > 1) {
					SpriteRenderer2.drawSpriteDefault(items[index].shadowImage, itemPositions[index],
							items[index].positionOffset,
							itemVisibleSizes[index], items[index].width, hueValue2,
							items[index].tintGreen, hueValue, items[index].tintAlpha);
				}

				if ((itemVisibleSizes[index] - GameBase.toInt((float) (delta / 2))) < 1) {
					itemVisibleSizes[index] = 1;
					itemPositions[index] = items[index].startPosition;
					// Any one bar reaching 1 clears itemsExpanded, which lets the panel start
					// sliding out on the next onTimer call.
					itemsExpanded = false;
				} else {
					itemVisibleSizes[index] = itemVisibleSizes[index] - GameBase.toInt((float) (delta / 2));
					itemPositions[index] = items[index].startPosition-itemVisibleSizes[index];				}
			}
		}

		// Crops the panel texture to its revealed share, e.g. slideOffset 50 of 200 with a bottom
		// UV of 1.0 samples only down to 0.25.
		float hueValue = slideOffset * backgroundUv.bottom / backgroundHeight;

		if (slideOffset > 1) {
			SpriteRenderer2.drawSpriteDefault(backgroundImage, backgroundX, drawY, backgroundWidth, slideOffset,
					backgroundUv.left, backgroundUv.top, backgroundUv.right, hueValue);
		}

		// Nav buttons are updated only once the panel is fully in and not sliding out, matching
		// the touch check in onTouchDown.
		if (reachedEnd && slidingIn) {
			for (int count = 0; count < buttons.length; count++) {
				buttons[count].update();
			}
		}

		// The back button is updated in every state so it can reverse the panel mid-slide.
		backButton.update();

	}

	/**
	 * Gets the kind of the pressed nav button, which is its index, so only the first two items
	 * act; both reset the panel through onExit before setting a MenuScreen state, and index 0 also
	 * rewinds the text scroll.
	 */
	public void handleAction(int action) {
		switch (action) {
			case 0:
				scrollY = (int) (GameBase.getScreenHeight() - bottomMargin);
				dragging = false;
				onExit();
				MenuScreen.setState(6);
				break;
			case 1:
				onExit();
				MenuScreen.setState(5);

				break;

			default:
				break;

		}

	}

	public void init(Context context, ScrollItem[] list) {

		// Reads the main button record that loadData fills, so it has to run after that record is
		// parsed.
		backButton = new SpriteButton(mainButton.primary, 0);
		backButton.setBoundsWithUv(mainButton.secondary, mainButton.tertiary, mainButton.quaternary, mainButton.quinary,
				0.5f, 0.5f, mainButtonUv.left, mainButtonUv.top, mainButtonUv.right, mainButtonUv.bottom);
		backButton.setVisible(true);

		backButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {

				SoundPlayer.playSound(2);

				// The settings screen is told to collapse on every press, whatever the panel's
				// state.
				SettingsScreen.expanding = false;
				SettingsScreen.collapsing = true;

				// Idle starts a slide-in, a slide-out is reversed into a slide-in, and a slide-in
				// turns into a slide-out; that last case leaves animating alone because it is
				// still true from the slide-in.
				if (!slidingIn && !slidingOut) {
					slidingIn = true;
					animating = true;
				} else if (slidingOut) {
					slidingIn = true;
					slidingOut = false;
					animating = true;
				} else if (!slidingOut) {
					slidingOut = true;
					slidingIn = false;
				}
			}
		});

		buttons = new SpriteButton[list.length];
		for (int i = 0; i < buttons.length; i++) {

			buttons[i] = new SpriteButton(list[i].image, i);
			buttons[i].setBoundsWithUv(list[i].x, list[i].y, navWidth, navHeight, 0.0f, 0.0f, list[i].u0,
					list[i].v0, list[i].u1, list[i].v1);
			buttons[i].setVisible(true);
			buttons[i].setEnabled(false);

			buttons[i].setListener(new ButtonListener() {
				@Override
				public void onClick(SpriteButton button) {
					handleAction(button.getKind());
				}
			});
		}

		// Fixed layout values, unlike the other buttons, whose placement comes from the data file.
		privacyButton = new SpriteButton(Resources.Drawables.fr2_privacy, 0);
		privacyButton.setBoundsCenteredFixed(165, 390, 104, 40, 0.5f, 0.5f);
		privacyButton.setVisible(true);
		privacyButton.setListener(new ButtonListener() {
			@Override
			public void onClick(SpriteButton button) {
				PrivacyPanel.show();
			}
		});

	}

	@Override
	public void onTick(long delta) {
		// Scaled step by which the text moves up on each call.
		long deltas = GameBase.toInt(delta);

		SpriteRenderer2.drawSpriteDefault(backdropImage, 0.0f, 0.0f, GameBase.getScreenWidth(), GameBase.getScreenHeight());

		SpriteRenderer2.drawSpriteDefault(headerImage, textX, scrollY, textWidth, textHeight);

		// Auto-scroll the text unless the user is dragging it.
		if (!dragging) scrollY = scrollY - deltas;

		// Wraps the text: once it has risen its full height above topLimit, or been dragged below
		// the bottom strip, it restarts at the top of that strip.
		if (scrollY < topLimit - textHeight || scrollY > GameBase.getScreenHeight()
				- bottomMargin) {
			scrollY = GameBase.getScreenHeight() - bottomMargin;
		}

		// Both strips are cut from the backdrop by UV and drawn after the text, so they cover it
		// as it enters and leaves; drawing them first would show the text over the edges.
		SpriteRenderer2.drawSpriteDefault(backdropImage, 0.0f, 0.0f, (int) GameBase.getScreenWidth(),
				topLimit, topRegion.left, topRegion.top, topRegion.right, topRegion.bottom);

		SpriteRenderer2.drawSpriteDefault(backdropImage, 0.0f, (int) GameBase.getScreenHeight() - bottomMargin,
				(int) GameBase.getScreenWidth(), bottomMargin, bottomRegion.left,
				bottomRegion.top, bottomRegion.right, bottomRegion.bottom);

		privacyButton.update();

		FontLoader.bitterFont.drawText(5,
				 "About",
				MenuScreen.titleX, MenuScreen.titleY, 100, 50, 0.45f, -4f, -1, 255,0);

	}

	@Override
	public void loadData(BufferedReader br) {
		String[] tokens;
		String line;
		String delims = new String("~");

		try {

			// Input that ends early returns at whichever record it reached, leaving later fields
			// unset and init never called.
			do {
				line = br.readLine();
				if (line == null) {
					return;
				}
			} while (line.trim().length() == 0 || line.startsWith("//"));

			tokens = line.split(delims);
			itemCount = Short.parseShort(tokens[0]);

			do {
				line = br.readLine();
				if (line == null) {
					return;
				}
			} while (line.trim().length() == 0 || line.startsWith("//"));

			tokens = line.split(delims);
			String imageString = tokens[0];
			// The extension is dropped and the rest resolved as a drawable id; a name with no dot
			// gives indexOf -1, so substring throws and the catch ends parsing.
			int length = imageString.indexOf('.');
			mainButton.primary = App.getContext().getResources().getIdentifier(imageString.substring(0, length), "drawable",
					App.getContext().getPackageName());
			mainButton.secondary = GameBase.toInt(Integer.parseInt(tokens[1]));
			mainButton.tertiary = GameBase.toIntValue(Integer.parseInt(tokens[2]));
			mainButton.quaternary = GameBase.toInt(Integer.parseInt(tokens[3]));
			mainButton.quinary = GameBase.toIntValue(Integer.parseInt(tokens[4]));

			// UV
			mainButtonUv.left = Float.parseFloat(tokens[5]);
			mainButtonUv.top = Float.parseFloat(tokens[6]);
			mainButtonUv.right = Float.parseFloat(tokens[7]);
			mainButtonUv.bottom = Float.parseFloat(tokens[8]);

			do {
				line = br.readLine();
				if (line == null) {
					return;
				}
			} while (line.trim().length() == 0 || line.startsWith("//"));

			tokens = line.split(delims);
			imageString = tokens[0];
			length = imageString.indexOf('.');
			backgroundImage = App.getContext().getResources().getIdentifier(imageString.substring(0, length), "drawable",
					App.getContext().getPackageName());
			backgroundX = GameBase.toInt(Integer.parseInt(tokens[1]));
			startY = GameBase.toIntValue(Integer.parseInt(tokens[2]));
			backgroundWidth = GameBase.toInt(Integer.parseInt(tokens[3]));
			backgroundHeight = GameBase.toIntValue(Integer.parseInt(tokens[4]));

			// UV
			backgroundUv.left = Float.parseFloat(tokens[5]);
			backgroundUv.top = Float.parseFloat(tokens[6]);
			backgroundUv.right = Float.parseFloat(tokens[7]);
			backgroundUv.bottom = Float.parseFloat(tokens[8]);

			do {
				line = br.readLine();
				if (line == null) {
					return;
				}
			} while (line.trim().length() == 0 || line.startsWith("//"));

			tokens = line.split(delims);

			navWidth = GameBase.toInt(Integer.parseInt(tokens[0]));
			navHeight = GameBase.toIntValue(Integer.parseInt(tokens[1]));

			// The count record sets both the array size and how many item lines are read next.
			items = new ScrollItem[itemCount];
			for (int la = 0; la < items.length; la++) {
				items[la] = new ScrollItem();
			}

			for (int i = 0; i < items.length; i++) {

				do {
					line = br.readLine();
					if (line == null) {
						return;
					}
				} while (line.trim().length() == 0 || line.startsWith("//"));

				tokens = line.split(delims);
				items[i].kind = Integer.parseInt(tokens[0]);
				imageString = tokens[1];
				length = imageString.indexOf('.');
				items[i].image = App.getContext().getResources().getIdentifier(imageString.substring(0, length), "drawable",
						App.getContext().getPackageName());
				items[i].x = GameBase.toInt(Integer.parseInt(tokens[2]));
				items[i].y = GameBase.toIntValue(Integer.parseInt(tokens[3]));

				// UV
				items[i].u0 = Float.parseFloat(tokens[4]);
				items[i].v0 = Float.parseFloat(tokens[5]);
				items[i].u1 = Float.parseFloat(tokens[6]);
				items[i].v1 = Float.parseFloat(tokens[7]);

				imageString = tokens[8];
				length = imageString.indexOf('.');
				items[i].shadowImage = App.getContext().getResources().getIdentifier(imageString.substring(0, length),
						"drawable", App.getContext().getPackageName());
				items[i].startPosition = GameBase.toInt(Integer.parseInt(tokens[9]));
				items[i].positionOffset = GameBase.toIntValue(Integer.parseInt(tokens[10]));
				items[i].length = GameBase.toInt(Integer.parseInt(tokens[11]));
				items[i].width = GameBase.toIntValue(Integer.parseInt(tokens[12]));

				items[i].tintRed = Float.parseFloat(tokens[13]);
				items[i].tintGreen = Float.parseFloat(tokens[14]);
				items[i].tintBlue = Float.parseFloat(tokens[15]);
				items[i].tintAlpha = Float.parseFloat(tokens[16]);

				System.out.println("===cx = " + items[i].tintRed + " " + items[i].tintGreen + " "
						+ items[i].tintBlue + " " + items[i].tintAlpha);

			}

			do {
				line = br.readLine();
				if (line == null) {
					return;
				}
			} while (line.trim().length() == 0 || line.startsWith("//"));

			tokens = line.split(delims);
			imageString = tokens[0];
			length = imageString.indexOf('.');
			backdropImage = App.getContext().getResources().getIdentifier(imageString.substring(0, length), "drawable",
					App.getContext().getPackageName());
			topLimit = GameBase.toIntValue(Integer.parseInt(tokens[1]));
			bottomMargin = GameBase.toIntValue(Integer.parseInt(tokens[2]));
			topRegion.left = Float.parseFloat(tokens[3]);
			topRegion.top = Float.parseFloat(tokens[4]);
			topRegion.right = Float.parseFloat(tokens[5]);
			topRegion.bottom = Float.parseFloat(tokens[6]);
			bottomRegion.left = Float.parseFloat(tokens[7]);
			bottomRegion.top = Float.parseFloat(tokens[8]);
			bottomRegion.right = Float.parseFloat(tokens[9]);
			bottomRegion.bottom = Float.parseFloat(tokens[10]);

			do {
				line = br.readLine();
				if (line == null) {
					return;
				}
			} while (line.trim().length() == 0 || line.startsWith("//"));

			tokens = line.split(delims);
			imageString = tokens[0];
			length = imageString.indexOf('.');
			headerImage = App.getContext().getResources().getIdentifier(imageString.substring(0, length), "drawable",
					App.getContext().getPackageName());
			// Unlike the other sizes, these three values are used without GameBase scaling.
			textWidth = Integer.parseInt(tokens[1]);
			textHeight = Integer.parseInt(tokens[2]);
			textX = Integer.parseInt(tokens[3]);

			do {
				line = br.readLine();
				if (line == null) {
					return;
				}
			} while (line.trim().length() == 0 || line.startsWith("//"));

			tokens = line.split(delims);
			imageString = tokens[0];
			length = imageString.indexOf('.');
			footerImage = App.getContext().getResources().getIdentifier(imageString.substring(0, length), "drawable",
					App.getContext().getPackageName());
			footerWidth = GameBase.toInt(Integer.parseInt(tokens[1]));
			footerHeight = GameBase.toIntValue(Integer.parseInt(tokens[2]));

			do {
				line = br.readLine();
				if (line == null) {
					return;
				}
			} while (line.trim().length() == 0 || line.startsWith("//"));

			tokens = line.split(delims);
			topBarHeight = GameBase.toIntValue(Integer.parseInt(tokens[0]));
			topBarUv.left = Float.parseFloat(tokens[1]);
			topBarUv.top = Float.parseFloat(tokens[2]);
			topBarUv.right = Float.parseFloat(tokens[3]);
			topBarUv.bottom = Float.parseFloat(tokens[4]);

			do {
				line = br.readLine();
				if (line == null) {
					return;
				}
			} while (line.trim().length() == 0 || line.startsWith("//"));

			tokens = line.split(delims);
			bottomBarHeight = GameBase.toIntValue(Integer.parseInt(tokens[0]));
			bottomBarUv.left = Float.parseFloat(tokens[1]);
			bottomBarUv.top = Float.parseFloat(tokens[2]);
			bottomBarUv.right = Float.parseFloat(tokens[3]);
			bottomBarUv.bottom = Float.parseFloat(tokens[4]);

			// Called only after every record parsed, since init reads the main button fields, nav
			// size and items.
			init(App.getContext(), AboutScreen.items);

		} catch (Exception e) {
			// Malformed or incomplete data leaves the screen uninitialised.
		}

	}

	@Override
	public void onEnter() {
		// Needs loadData to have set itemCount and items first, or this indexing fails.
		hiddenPositions = new int[itemCount];
		itemPositions = new int[itemCount];
		itemVisibleSizes = new int[itemCount];
		for (int index = 0; index < hiddenPositions.length; index++) {
			hiddenPositions[index] = items[index].startPosition-items[index].length;
		}

		// Reuses onExit to put the panel and bars into their hidden starting state.
		onExit();
	}

	@Override
	public void onExit() {
		// 1 is the smallest size and the draw checks treat it as hidden.
		slideOffset = 1;
		baseY = startY;
		drawY = baseY;
		reachedEnd = false;

		for (int index = 0; index < itemPositions.length; index++) {
			itemPositions[index] = items[index].startPosition;
			itemVisibleSizes[index] = 1;
		}

		slidingIn = false;
		slidingOut = false;
		animating = false;
	}

	public static boolean isAnimating() {
		return animating;
	}

	@Override
	public void onTouchDown(int x, int y, int action) {
		backButton.handleTouch(x, y, action);

		// Nav buttons only take touches once the panel has fully slid in and while it is not
		// sliding out, as they are drawn.
		if (reachedEnd && slidingIn) {
			for (int count = 0; count < buttons.length; count++) {
				buttons[count].handleTouch(x, y, action);
			}
		}

	}

	@Override
	public void drawAboutPage() {
		// The footer is drawn at its scrolled footerY, then the top and bottom bars, cut from the
		// same texture by UV, cover its edges.
		SpriteRenderer2.drawSpriteDefault(footerImage, 0.0f, footerY, footerWidth, footerHeight);
		SpriteRenderer2.drawSpriteDefault(footerImage, 0.0f, 0.0f, footerWidth, topBarHeight, topBarUv.left,
				topBarUv.top, topBarUv.right, topBarUv.bottom);

		SpriteRenderer2.drawSpriteDefault(footerImage, 0.0f, (int) GameBase.getScreenHeight() - bottomBarHeight,
				footerWidth, bottomBarHeight, bottomBarUv.left, bottomBarUv.top, bottomBarUv.right,
				bottomBarUv.bottom);

	}

	@Override
	public void loadTextures() {
		// Loads the four screen images and each item's bar texture.
		SpriteRenderer2.loadResourceBitmap(backdropImage);
		SpriteRenderer2.loadResourceBitmap(headerImage);
		SpriteRenderer2.loadResourceBitmap(backgroundImage);
		SpriteRenderer2.loadResourceBitmap(footerImage);

		for (int index = 0; index < items.length; index++) {
			SpriteRenderer2.loadResourceBitmap(items[index].shadowImage);
		}

	}

	@Override
	public void onTouchUp(int x, int y, int action) {
		// Set on every event and cleared only on ACTION_UP, so the auto-scroll pauses for the
		// whole gesture.
		dragging = true;
		if (action == MotionEvent.ACTION_DOWN) {
			touchX = y;
		}

		if (action == MotionEvent.ACTION_MOVE) {
			int deltaY = 0;

			// In state 6 the text follows the finger one to one.
			if (GameBase.getState() == 6) scrollY = (scrollY + (y - touchX));
			else if (GameBase.getState() == 5) {
				deltaY = Math.round(y - touchX);
				
				// Moves beyond 3 scaled units are snapped to 6, giving a fixed scroll speed, e.g.
				// raw 10 or 40 both move 6; smaller moves pass unchanged.
				if(deltaY>GameBase.toIntValue(3.0f)) {
					deltaY = GameBase.toIntValue(6.0f);
					
				} else if(deltaY<-GameBase.toIntValue(3.0f)) {
					deltaY = -GameBase.toIntValue(6.0f);
				}

				footerY += deltaY;
				// Keeps footerY between 0 and the offset that puts the footer's bottom edge 45
				// scaled units above the screen bottom; e.g. footerHeight 1000 on an 800 screen,
				// unscaled, gives -245.
				if (footerY > 0) footerY =0;
				if (footerY < (footerHeight * -1) + MenuScreen.getScreenHeight()-GameBase.toIntValue(45)) footerY = Math.round(-1* footerHeight + MenuScreen
						.getScreenHeight()-GameBase.toIntValue(45));
			}
			// Saved after each move so the next move is measured from here.
			touchX = y;
		}

		if (action == MotionEvent.ACTION_UP) {
			dragging = false;
		}

	}

	@Override
	public void unloadTextures() {
		SpriteRenderer2.toScreenX(backdropImage);
		SpriteRenderer2.toScreenX(backgroundImage);

		for (int index = 0; index < items.length; index++) {
			SpriteRenderer2.toScreenX(items[index].shadowImage);
		}

	}

}
