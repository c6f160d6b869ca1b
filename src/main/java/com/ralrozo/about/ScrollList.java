/*
 * Runs a horizontally paged list of game packs with one extra page at the end. onTouch drags the
 * list and picks a fling from the finger's speed. drawItems moves that fling on each frame,
 * settles on a page and draws every visible page. handleTap turns a short tap into an action for
 * the pack that MenuScreen.getPack returns. All of these share scrollY, the x position of the
 * first page, and the flags touchDown, scrolling and moved; the two static flags are shared by
 * every instance. The list rests on page k when scrollY equals originX - k * itemSpacing, which
 * puts page k at originX.
 */
package com.ralrozo.about;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.ralrozo.an.gllibrary.render.SpriteRenderer2;

public class ScrollList {

        // Layout positions, assigned by the owning screen
        int originX;
        int originY;
        int nameLineY;
        int valueLineY;
        int hintY;
        int valueX;
        int iconY;
        int iconHeight;
        int iconX;

        /**
         * Set when the finger lifts. While it and scrolling are both true, drawItems animates the
         * fling and the settle; a new press clears it, which stops that motion.
         */
        static boolean touchDown = false ;

        /**
         * Horizontal distance between neighbouring pages, used both as the drawing step and as the
         * gap between resting positions.
         */
        final int itemSpacing = GameBase.toInt(205);

        RectF bounds = new RectF();

        /**
         * x position of the first page. drawItems starts laying out from here, so changing it
         * moves every page.
         */
        int scrollY = originX;

        int anchorY = originY;

        /**
         * Set once a move passes the drag threshold in onTouch. handleTap uses it to tell a drag
         * from a tap, and drawItems clears it when it snaps to a page.
         */
        static boolean scrolling = false;
        float dragStartX;

        /**
         * Finger travel since the last move that passed the threshold.
         */
        float moveDelta;
        /**
         * Travel from press to release, used only to reject taps that were really drags.
         */
        float dragDelta;

        /**
         * Speed band chosen by computeFling; startFling turns it into velocity.
         */
        int flingStep;
        long lastEventTime;
        long eventTime;
        long elapsedMs;
        /**
         * Distance left at fling speed before drawItems switches to the slow settle. Zero means
         * the settle starts at once.
         */
        float flingDistance;
        /**
         * Signed speed whose sign gives the fling direction. drawItems turns it into a per-frame
         * step with velocity / 30 * GameBase.getTime().
         */
        float velocity;
        int pixelsPerSecond;
        /**
         * True while drawItems is moving the list. It blocks taps in handleTap until the list
         * snaps to a page or reset runs.
         */
        boolean moved = false;
        float lastX;
        float currentX;

        public ScrollList(Context context) {

                reset();
        }

        /**
         * Returns to the first page with no fling pending. The layout fields must be set first,
         * because the positions are copied from originX and originY.
         */
        public void reset() {
                scrollY = originX;
                anchorY = originY;

                touchDown = false;
                scrolling = false;
                flingDistance = 0;
                velocity = 0;
                moved = false;

        }

        /**
         * Called once per frame. It first advances any fling or settle and then draws the title
         * and each page from the updated scrollY, so the motion shows in the same frame.
         */
        public void drawItems(LevelSelectScreen screen) {

                // One page per pack plus a trailing extra page. lastIndex is the extra page's
                // index and sets the left limit originX - lastIndex * itemSpacing.
                int lastPage = LevelSelectScreen.packCount + 1;
                int lastIndex = lastPage - 1;
                // This frame's step, proportional to velocity and GameBase.getTime(). With
                // velocity 30 and a time value of 2, the step is 2.
                float elapsed = (velocity / 30.0f) * GameBase.getTime();
                // The header picks its title from RankScreen.startRequested, the same flag
                // handleTap uses to choose the next state.
                if (!RankScreen.startRequested) {
                        FontLoader.bitterFont.drawText(15, "Game Packs", screen.buttonX,
                                        screen.buttonY, 200, 100, 0.5f, -4,
                                        screen.colorTitle, 255.0f, 0);
                } else {
                        FontLoader.bitterFont.drawText(15, "HighScores", screen.buttonX,
                                        screen.buttonY, 200, 100, 0.5f, -4,
                                        screen.colorTitle, 255.0f, 0);
                }
                // Motion runs only after the finger is lifted from a drag. During the drag,
                // onTouch moves scrollY directly.
                if (touchDown && scrolling) {
                        // Keep flinging while distance is left and the list stays inside its range
                        if (flingDistance > 0 && scrollY + elapsed < originX
                                        && scrollY + elapsed > originX - (lastIndex * itemSpacing)) {
                                scrollY = Math.round(scrollY + elapsed);
                                // The distance is spent by the absolute step, so direction does
                                // not matter. For example, 451 left with steps of 30 allows 16
                                // more steps.
                                flingDistance -= Math.abs(elapsed);
                                moved = true;

                        } else {

                                // Past either end, the list is pulled back toward the range by a
                                // fixed step. Inside the range it creeps on until a page slot is
                                // reached; each step must stay narrower than the snap window
                                // below, or a slot could be passed.
                                if (scrollY > originX) {
                                        scrollY -= GameBase.toInt(13);
                                } else if (scrollY < originX - (lastIndex * itemSpacing)) {
                                        scrollY += GameBase.toInt(13);
                                } else {
                                        // The sign of elapsed follows velocity, so the creep
                                        // continues the way the fling went rather than toward the
                                        // nearest page.
                                        if (elapsed < 0) {
                                                scrollY = Math.round(scrollY - GameBase.toInt(6));
                                        } else {
                                                scrollY = Math.round(scrollY + GameBase.toInt(6));
                                        }
                                }
                                moved = true;

                                // Snap to a page once the list is close enough to it
                                int slotX = originX;
                                // Slots are originX, originX - itemSpacing, and so on, one per
                                // page. A slot matches when scrollY is strictly within toInt(10)
                                // of it; with originX 0, itemSpacing 205 and two packs, the slots
                                // are 0, -205 and -410.
                                for (int i = 0; (slotX >= (originX - (itemSpacing * lastPage)) && i < lastPage); i++, slotX -= itemSpacing) {

                                        if (scrollY > (slotX - GameBase.toInt(10))
                                                        && scrollY < (slotX + GameBase.toInt(10))) {
                                                scrollY = slotX;
                                                scrolling = false;
                                                touchDown = false;
                                                // The snapped slot's index becomes the selected
                                                // pack, so handleTap acts on the page now at rest.
                                                // Index packCount is the extra page.
                                                MenuScreen.setPack(i);
                                                moved = false;
                                                break;

                                        }
                                }
                        }
                }

                // Pages are laid out left to right from scrollY, each one itemSpacing further
                // right.
                int drawX = scrollY;

                int drawY = anchorY;

                for (int i = 0; i < lastPage; i++) {

                        // Pages wholly off screen are not drawn, but drawX still advances past
                        // them below.
                        if ((drawX > 0 - screen.levelWidth)
                                        && (drawX < GameBase.getScreenWidth())) {

                                // Placed at the page centre before the scaledOffset(90) calls
                                // below, which give the x position of this page's elements.
                                Assets.emptyText.setPosition(drawX + (screen.levelWidth * 0.5f), drawY, 0.5f,
                                                0.5f);
                                // The extra page draws only its background. The continue also
                                // skips the drawX advance, which does no harm only while this page
                                // comes last.
                                if (i == LevelSelectScreen.packCount) {
                                        SpriteRenderer2.drawSpriteDefault(
                                                        screen.levelImageIds[4],
                                                        new float[]{ drawX + (screen.levelWidth * 0.5f), drawY,
                                                                        screen.levelWidth,
                                                                        screen.levelHeight, 0.5f, 0.5f});
                                        continue;
                                }
                                // Pack backgrounds cycle through the first four images, so pack
                                // index 4 reuses image 0; image 4 is kept for the extra page.
                                SpriteRenderer2.drawSpriteDefault(
                                                screen.levelImageIds[i % 4],
                                        new float[]{ drawX + (screen.levelWidth * 0.5f), drawY,
                                                        screen.levelWidth,
                                                        screen.levelHeight, 0.5f, 0.5f});

                                SpriteRenderer2.drawSpriteDefault(
                                                LevelSelectScreen.packs[i].iconId,
                                                Assets.emptyText.scaledOffset(90),
                                                iconX,
                                                LevelSelectScreen.packX,
                                                LevelSelectScreen.packY,
                                                LevelSelectScreen.packs[i].bounds.left,
                                                LevelSelectScreen.packs[i].bounds.top,
                                                LevelSelectScreen.packs[i].bounds.right,
                                                LevelSelectScreen.packs[i].bounds.bottom, 0.5f,
                                                0.5f);

                                FontLoader.bitterFont.drawText(40, LevelSelectScreen.packs[i].title,
                                                Assets.emptyText.scaledOffset(90), nameLineY, 200, 50, 0.38f, -4,
                                                screen.colorLabel, 255.0f, 0);
                                FontLoader.bitterFont.drawText(40, LevelSelectScreen.packs[i].description,
                                                Assets.emptyText.scaledOffset(90), valueLineY, 200, 50, 0.35f,
                                                -4, screen.colorLabel, 255.0f, 0);

                                // Unlocked packs show their requirement, a hint line and a star
                                // rating. Locked packs get one overlay image instead.
                                if (!LevelSelectScreen.packs[i].locked) {

                                        FontLoader.bitterFont.drawText(40, "" + LevelSelectScreen.packs[i].requirement,
                                                        Assets.emptyText.scaledOffset(90), valueX, 200, 50, 0.4f, -4,
                                                        screen.colorHint, 255.0f, 0);
                                        FontLoader.bitterFont.drawText(15,
                                                        screen.text3,
                                                        Assets.emptyText.scaledOffset(90), hintY, 200, 50, 0.4f,
                                                        -4, -1, 255.0f, 0);
                                        // Left edge of the star bar, half its width to the left of
                                        // the page's element x, so the bar is centred there.
                                        float stars = Assets.emptyText.scaledOffset(90) - (0.5f * LevelSelectScreen.starX);
                                        // The full row is drawn first as the empty background. The
                                        // filled row on top uses averageStars / 5 of both the
                                        // width and the texture's right edge, so 3 stars crops the
                                        // row to 3/5 rather than squeezing it.
                                        SpriteRenderer2.drawSpriteDefault(
                                                        LevelSelectScreen.starSelectedImageId,
                                                        stars,
                                                        iconY,
                                                        LevelSelectScreen.starX,
                                                        LevelSelectScreen.starY,
                                                        LevelSelectScreen.starSelectedRect.left,
                                                        LevelSelectScreen.starSelectedRect.top,
                                                        LevelSelectScreen.starSelectedRect.right,
                                                        LevelSelectScreen.starSelectedRect.bottom,
                                                        0.0f, 0.5f);
                                        // Filled stars are clipped to the pack's star count out of five
                                        SpriteRenderer2.drawSpriteDefault(
                                                        LevelSelectScreen.starImageId,
                                                        stars,
                                                        iconY,
                                                        LevelSelectScreen.starX
                                                                        * LevelSelectScreen.packs[i].averageStars
                                                                        / 5.0f,
                                                        LevelSelectScreen.starY,
                                                        LevelSelectScreen.starRect.left,
                                                        LevelSelectScreen.starRect.top,
                                                        LevelSelectScreen.starRect.right
                                                                        * LevelSelectScreen.packs[i].averageStars
                                                                        / 5.0f,
                                                        LevelSelectScreen.starRect.bottom,
                                                        0.0f, 0.5f);

                                } else {
                                        SpriteRenderer2.drawSpriteDefault(
                                                        LevelSelectScreen.backgroundImageId,
                                                        new float[]{ Assets.emptyText.scaledOffset(90),
                                                                        anchorY,
                                                                        screen.levelWidth,
                                                                        screen.levelHeight, 0.5f, 0.5f});

                                }
                        }

                        // This advance also runs for culled pages, so later pages keep their
                        // place.
                        drawX += itemSpacing;

                }
        }

        /**
         * A press records its x. A release acts on MenuScreen.getPack() only when it is not a
         * drag, the list is not moving, and it lands in the rectangle from originX to originX +
         * width, centred vertically on originY.
         */
        public void handleTap(int actualX, int actualY, int action, int width, int height) {

                final int tapX = actualX;
                final int tapY = actualY;

                if (action == MotionEvent.ACTION_DOWN) {
                        dragStartX = actualX;
                }
                if (action == MotionEvent.ACTION_UP) {

                        dragDelta = tapX - dragStartX;
                        boolean click = true;

                        // Only a drag longer than toInt(10) cancels the click, so a small wobble
                        // still counts as a tap.
                        if (scrolling && Math.abs(dragDelta) > GameBase.toInt(10)) {
                                click = false;
                        }
                        bounds.set(originX, originY - height * 0.5f, originX + width, originY + height * 0.5f);
                        if (!moved && click && bounds.contains(tapX, tapY)) {

                                SoundPlayer.playSound(1);
                                // Indices below packCount are real packs. The extra page at
                                // packCount shows an ad instead.
                                if (MenuScreen.getPack() < LevelSelectScreen.packCount) {
                                        if (!LevelSelectScreen.packs[MenuScreen.getPack()].locked) {
                                                // When startRequested is set, the stars for the
                                                // chosen pack are computed and state 3 is entered;
                                                // otherwise state 2 is entered.
                                                if (!RankScreen.startRequested) {
                                                        GameBase.setState(2);
                                                } else {
                                                        LevelSelectScreen.computeStars(MenuScreen
                                                                        .getPack());
                                                        GameBase.setState(3);
                                                }
                                        } else {
                                                MessageOverlay.show(
                                                                LevelSelectScreen.packs[MenuScreen.getPack()].lockMessage, "");
                                        }
                                } else {
                                        AdManager.show();
                                }
                        }
                }
        }

        /**
         * Each move that passes the threshold shifts scrollY by the finger's travel and recomputes
         * the fling, so the last such move decides the fling used after release.
         */
        public void onTouch(int actualX, int actualY, int action) {
                if (action == MotionEvent.ACTION_DOWN) {
                        // Pressing while resting on the first page resets the chosen pack to 0.
                        if (scrollY == originX) {
                                MenuScreen.setPack(0);
                        }
                        currentX = actualX;
                        lastX = currentX;
                        eventTime = System.currentTimeMillis();
                        lastEventTime = System.currentTimeMillis();

                        // A new touch stops a running fling
                        if (touchDown) {
                                flingDistance = 0;
                                // Keeps the fling's direction at a small magnitude of 5, so if
                                // drawItems resumes the settle, it creeps the same way.
                                velocity = (velocity / Math.abs(velocity)) * 5;
                                touchDown = false;
                        }

                }
                if (action == MotionEvent.ACTION_UP) {
                        // Hands motion over to drawItems. Without a prior drag, scrolling stays
                        // false and drawItems leaves scrollY alone.
                        touchDown = true;
                        if (scrolling) {

                                SoundPlayer.playSound(3);
                        }
                }
                if (action == MotionEvent.ACTION_MOVE) {
                        currentX = actualX;
                        moveDelta = currentX - lastX;

                        // Moves under toInt(7) are ignored and lastX is kept, so slow travel adds
                        // up until it crosses the threshold.
                        if (Math.abs(moveDelta) >= GameBase.toInt(7)) {

                                scrolling = true;
                                // Clearing touchDown stops drawItems from animating while the
                                // finger drives the list.
                                touchDown = false;

                                eventTime = System.currentTimeMillis();

                                scrollY = Math.round(scrollY + moveDelta);

                                // Time since the previous accepted move, used as the denominator
                                // of the speed in computeFling.
                                elapsedMs = eventTime - lastEventTime;
                                computeFling(moveDelta, elapsedMs);
                                lastX = currentX;
                                lastEventTime = eventTime;
                        }

                }
        }

        /**
         * Slots 2 and up get (slot - 0.8) page widths of travel; for example, slot 3 with
         * itemSpacing 205 gives 2.2 * 205 = 451. Slot 1 gets no travel and goes straight to the
         * settle. Velocity keeps the sign of direction with magnitude toInt(flingStep).
         */
        private void startFling(int slot, float direction) {
                if (slot >= 2) {
                        flingDistance = (slot - 0.8f) * (itemSpacing);

                } else {
                        flingDistance = 0;
                }

                velocity = (direction / Math.abs(direction)) * GameBase.toInt(flingStep);

        }

        /**
         * Converts one move into pixels per second and picks a band. For example, 20 over 16 ms
         * gives 1000 * 20 / 16 = 1250, which falls in the band below 1550 for step 18 and slot 3.
         * flingStep is set before startFling reads it.
         */
        public void computeFling(final float moveDelta, final float ms) {
                pixelsPerSecond = (int) (1000 * Math.abs(moveDelta) / ms);
                if (pixelsPerSecond < 550) {
                        flingStep = 6;
                        startFling(1, moveDelta);
                } else if (pixelsPerSecond < 1200) {
                        flingStep = 12;
                        startFling(2, moveDelta);
                } else if (pixelsPerSecond < 1550) {
                        flingStep = 18;
                        startFling(3, moveDelta);
                } else if (pixelsPerSecond < 1800) {
                        flingStep = 20;
                        startFling(4, moveDelta);
                } else {
                        flingStep = 25;
                        startFling(5, moveDelta);
                }
        }

}
