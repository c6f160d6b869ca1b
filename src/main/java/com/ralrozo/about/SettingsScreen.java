/*
 * Shows a settings panel that a toggle button opens and closes. loadFrom parses the layout and one
 * line per entry, restores each entry's saved state from LevelSelectScreen.scorePrefs and builds
 * the buttons. Pressing the toggle starts expanding or collapsing. onUpdate then grows the track
 * to full height and then each entry's bar, or shrinks the bars first and the track after them.
 * Item buttons are updated and get touches only while expanded is true. Clicking a switch flips
 * and saves it; clicking a choice entry opens a dialog that saves each pick.
 */
package com.ralrozo.about;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import java.io.BufferedReader;

public class SettingsScreen implements Screen {
        /**
         * Holds the toggle button's drawable id in primary and its four layout numbers in
         * secondary to quinary, all from the second config line.
         */
        Stats toggleStyle = new Stats();
        /**
         * Texture rectangle of the toggle button.
         */
        Bounds toggleUv = new Bounds();
        /**
         * Texture rectangle of the track. onUpdate scales its bottom by the fraction of the track
         * that is shown.
         */
        Bounds trackUv = new Bounds();

        /**
         * Created by loadFrom. onCreate, onUpdate and the static getters all index it, so loading
         * must come first.
         */
        public static SettingItem[] items;
        /**
         * One button per entry, in the same order as items. Each button's kind holds its item's
         * index.
         */
        static SpriteButton[] buttons;
        static int itemCount;
        /**
         * Size values shared by every item button and by the off overlay, read from the fourth
         * config line.
         */
        static int itemX;
        static int itemY;
        /**
         * Direction of the panel animation. The toggle always leaves exactly one of these set;
         * onDispose clears both.
         */
        static boolean expanding = false;
        static boolean collapsing = false;

        int trackRes;
        int trackX;
        int trackStartY;
        /**
         * The value trackY reaches when the track is fully grown.
         */
        int trackBaseY;
        /**
         * Kept at trackBaseY + trackMaxHeight - trackLength, so trackY + trackLength stays fixed
         * while the length changes.
         */
        int trackY;
        int trackWidth;
        /**
         * True once the track reaches full height. It gates bar growth, button updates and item
         * touches.
         */
        boolean expanded;
        int trackMaxHeight;
        /**
         * Current track length, from the closed floor of 1 up to trackMaxHeight.
         */
        int trackLength;

        int[] itemEdgeX;
        /**
         * Bar length for each entry, kept between 1 and that item's maxLength.
         */
        int[] itemProgress;
        SpriteButton toggleButton;
        /**
         * Set during expansion and kept during a collapse while any bar is still shrinking. The
         * track shrinks only while it is false.
         */
        boolean itemsAnimating;

        public SettingsScreen() {
        }

        /**
         * items must already be loaded, and soundIndex must be in range.
         */
        public static boolean isSoundOn() {
                return items[SettingItem.soundIndex].checked;
        }

        public static String getPlayer() {

                // Returns text only for an in-range player list item while it is on. Any other case
                // returns the empty string.
                if (SettingItem.playerListIndex < items.length && SettingItem.isPlayerListOn()) {
                        if (items[SettingItem.playerListIndex].getKind() == 1) {
                                return items[SettingItem.playerListIndex].getSelectedOption();
                        } else {
                                return "";
                        }
                }
                return "";
        }

        public static void setSoundOn(boolean state) {
                LevelSelectScreen.scoreEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE" + SettingItem.soundIndex, state);
                LevelSelectScreen.scoreEditor.commit();
                items[SettingItem.soundIndex].checked = state;
        }

        public static void setItemChecked(int i, boolean state) {
                LevelSelectScreen.scoreEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE" + i, state);
                LevelSelectScreen.scoreEditor.commit();
                items[i].checked = state;
        }

        public static boolean isItemChecked(int i) {
                return items[i].checked;
        }

        /**
         * The order matters: the track moves first, then the bars, whose growth waits for
         * expanded. Drawing comes after that, and the toggle is updated last.
         */
        @Override
        public void onUpdate(long elapsed) {
                // Grow or shrink the track panel
                if (expanding) {

                        // The track grows by GameBase.toIntValue(elapsed) each frame and is
                        // clamped at trackMaxHeight. Reaching the clamp sets expanded, which
                        // starts the bars.
                        if ((trackLength + GameBase.toIntValue(elapsed)) > trackMaxHeight) {
                                trackLength = trackMaxHeight;

                                trackY = trackBaseY;
                                expanded = true;

                        } else {
                                trackLength += GameBase.toIntValue(elapsed);
                                trackY = trackBaseY + ((trackMaxHeight - trackLength));
                        }

                } else if (collapsing) {
                        // The track waits while bars still shrink, and stays put once panelOpen is
                        // cleared.
                        if (!itemsAnimating && isPanelOpen()) {
                                if ((trackLength - GameBase.toIntValue(elapsed)) < 1) {
                                        trackLength = 1;
                                        // Once fully shrunk, panelOpen is cleared. The
                                        // collapsing flag itself stays set until onDispose or the
                                        // next toggle.
                                        panelOpen = false;
                                } else {
                                        trackLength -= GameBase.toIntValue(elapsed);
                                }

                                // With trackMaxHeight 400 and trackLength 100, trackY becomes
                                // trackBaseY + 300.
                                trackY = trackBaseY + ((trackMaxHeight - trackLength));
                                // Buttons stop updating as soon as the track starts to shrink.
                                expanded = false;
                        }
                }

                // Bars grow only after the track is full. They are redrawn each frame while
                // expanding, clamped at maxLength.
                if (expanded && expanding) {
                        for (int i = 0; i < items.length; i++) {
                                // The icon offset follows the bar's share: barHeight 100,
                                // maxLength 200 and progress 50 give 25, so iconY is iconTop + 75.
                                float estimatedTotalReducedHeight = itemProgress[i] * items[i].barHeight
                                                / items[i].maxLength;
                                float iconY = items[i].iconTop + (items[i].barHeight - estimatedTotalReducedHeight);
                                // A bar at the floor value 1 counts as closed and is not drawn.
                                // Drawing comes before this frame's step, so it shows the previous
                                // frame's length.
                                if (itemProgress[i] > 1) {
                                        MessageOverlay.drawTransformedFlipped(items[i].iconRes, items[i].barWidth,
                                                        items[i].barSpacing, itemProgress[i], items[i].slotHeight, iconY,
                                                        items[i].barOffset, 1.0f, items[i].barColor, true);
                                }
                                // Each frame adds toInt(elapsed / 2), using integer division of
                                // elapsed.
                                if (itemProgress[i] + GameBase.toInt(elapsed / 2L) > items[i].maxLength) {
                                        itemProgress[i] = items[i].maxLength;
                                } else {
                                        itemProgress[i] += GameBase.toInt(elapsed / 2L);
                                }
                        }
                        itemsAnimating = true;
                } else if (collapsing) {
                        // Cleared first, so it ends true only if some bar was reduced this frame
                        // without hitting the floor.
                        itemsAnimating = false;
                        for (int i = 0; i < items.length; i++) {
                                float estimatedTotalReducedHeight = itemProgress[i] * items[i].barHeight
                                                / items[i].maxLength;
                                float iconY = items[i].iconTop + (items[i].barHeight - estimatedTotalReducedHeight);
                                if (itemProgress[i] > 1) {
                                        MessageOverlay.drawTransformed(items[i].iconRes, items[i].barWidth, items[i].barSpacing,
                                                        itemProgress[i], items[i].slotHeight, iconY, items[i].barOffset, 1.0f,
                                                        items[i].barColor);
                                }
                                if (itemProgress[i] - GameBase.toInt(elapsed / 2L) < 1) {
                                        itemProgress[i] = 1;
                                } else {
                                        itemProgress[i] -= GameBase.toInt(elapsed / 2L);
                                        // Kept while any bar is still shrinking, so the track
                                        // closes after the last one.
                                        itemsAnimating = true;
                                }
                        }
                }

                // The texture's bottom is scaled by the fraction of the track shown, so the image
                // is cropped rather than squeezed; a bottom of 1.0 at half length gives 0.5.
                float trackHeight = trackLength * trackUv.bottom / trackMaxHeight;
                // A length of 1 is the closed floor and is not drawn.
                if (trackLength > 1) {
                        MessageOverlay.drawTransformedFlipped(trackRes, trackX, trackY, trackWidth, trackLength,
                                        trackUv.left, trackUv.top, trackUv.right, trackHeight, true);
                }

                if (expanded) {
                        // buttons and items share indices, so both arrays must have the same
                        // length, as createButtons makes them.
                        for (int i = 0; i < buttons.length; i++) {
                                buttons[i].update();
                                // Unchecked switches get the off overlay
                                if (items[i].getKind() == 0 && items[i].isChecked() == false) {
                                        MessageOverlay.drawTransformedFlipped(
                                                        SettingItem.switchIconRes,
                                                        items[i].getPosX(),
                                                        items[i].getPosY(),
                                                        itemX, itemY, SettingItem.uvLeft,
                                                        SettingItem.uvTop,
                                                        SettingItem.uvRight,
                                                        SettingItem.uvBottom,
                                                        true);
                                }

                        }
                }
                // The toggle stays active in every state, so the panel can always be opened or
                // closed.
                toggleButton.update();
        }

        /**
         * Needs loadFrom to have set itemCount and items. It sizes the per-item arrays and then
         * calls onDispose to put everything in the closed state.
         */
        @Override
        public void onCreate() {
                itemEdgeX = new int[itemCount];
                itemProgress = new int[itemCount];
                for (int i = 0; i < itemEdgeX.length; i++) {
                        itemEdgeX[i] = items[i].posX + itemX - GameBase.toInt(10);
                }
                onDispose();

        }

        /**
         * Sets the closed state: the track at its floor of 1 with trackY at trackBaseY, every bar
         * at 1 and no animation running. itemProgress must already exist, so onCreate must run
         * first.
         */
        @Override
        public void onDispose() {
                trackLength = 1;
                trackBaseY = trackStartY;
                trackY = trackBaseY;
                expanded = false;

                for (int i = 0; i < itemProgress.length; i++) {
                        itemProgress[i] = 1;
                }

                expanding = false;
                collapsing = false;
                panelOpen = false;
        }

        /**
         * The toggle always gets the event, but item buttons get it only while expanded, which
         * matches when onUpdate updates them.
         */
        @Override
        public void onTouch(int clickX, int clickY, int clickAction) {
                System.out.println("====Settings CheckBounds");
                toggleButton.handleTouch(clickX, clickY, clickAction);

                if (expanded) {
                        for (int i = 0; i < buttons.length; i++) {
                                buttons[i].handleTouch(clickX, clickY, clickAction);
                        }

                }
        }

        /**
         * i is the clicked button's kind, which createButtons sets to the item's index.
         */
        public void onItemClicked(int i) {
                switch (items[i].getKind()) {
                        case 0: {
                                // The flip is saved under SETTING_BOOLEAN_BTN_VALUE plus i, the
                                // key loadFrom reads back when it loads.
                                if (items[i].isChecked()) {
                                        LevelSelectScreen.scoreEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE" + i, false);
                                        LevelSelectScreen.scoreEditor.commit();
                                        items[i].setChecked(false);
                                } else {
                                        LevelSelectScreen.scoreEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE" + i, true);
                                        LevelSelectScreen.scoreEditor.commit();
                                        items[i].setChecked(true);
                                }
                        }
                                break;
                        case 1: {
                                final int resultId = i;
                                // The dialog saves picks itself, so this branch only builds it and
                                // shows it full screen.
                                Dialog dialog = SettingsScreen.createChoiceDialog(items[i].options, App.getContext(), resultId);
                                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                if (dialog != null)
                                        dialog.show();

                        }
                                break;
                        default:
                                break;

                }

        }

        /**
         * Builds a non-cancelable dialog. Each pick saves its index immediately. OK calls
         * LevelSelectScreen.loadPackInfo only for the player list item while it is on.
         */
        public static Dialog createChoiceDialog(String[] options, Context context, final int index) {
                // The title comes from the item rather than from options. The item's current
                // selected index marks the saved choice when the dialog opens.
                return new AlertDialog.Builder(context).setTitle(items[index].title).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                                // Only the player list reloads pack info on OK; for
                                                // other lists, the pick has already been saved.
                                                if (SettingItem.isPlayerListOn() && index == SettingItem.playerListIndex) {
                                                        LevelSelectScreen.loadPackInfo();
                                                }
                                        }
                                }).setSingleChoiceItems(options, items[index].selected, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                                // Writes the choice under the key loadFrom reads for
                                                // this item, as soon as it is picked.
                                                SettingsScreen.items[index].selected = which;
                                                LevelSelectScreen.scoreEditor.putInt("SETTING_CHECK_BTN_VALUE" + index, which);
                                                LevelSelectScreen.scoreEditor.commit();
                                        }
                                }).create();
        }

        /**
         * Reads sections in a fixed order, one non-blank, non-comment line each: item count,
         * toggle button, track, item button size, switch off overlay, then one line per item.
         * Tokens are split on '~'. Any exception stops parsing where it happened and is caught
         * here, so createButtons is not called if the exception comes before the end.
         */
        @Override
        public void loadFrom(BufferedReader reader) {
                try {
                        String grammar = new String("~");
                        String line = null;

                        // Blank lines and lines starting with "//" are skipped
                        while ((line = reader.readLine()) != null) {
                                if (line.trim().length() == 0 || line.startsWith("//"))
                                        continue;
                                String[] tokens = line.split(grammar);
                                // Only the first token is read, and Short.parseShort limits the
                                // count to the short range.
                                itemCount = Short.parseShort(tokens[0]);
                                break;
                        }
                        while ((line = reader.readLine()) != null) {
                                if (line.trim().length() == 0 || line.startsWith("//"))
                                        continue;
                                String[] tokens = line.split(grammar);
                                // Drawable names drop everything from the first '.', so
                                // 'switch.png' looks up the drawable named 'switch'. A name with
                                // no '.' makes substring throw, which ends loading.
                                toggleStyle.primary = App
                                                .getContext()
                                                .getResources()
                                                .getIdentifier(
                                                                tokens[0].substring(0, tokens[0].indexOf('.')),
                                                                "drawable",
                                                                App.getContext().getPackageName());
                                // Tokens 1 to 4 alternate between GameBase.toInt and
                                // GameBase.toIntValue; tokens 5 to 8 are the texture rectangle.
                                toggleStyle.secondary = GameBase.toInt(Integer.parseInt(tokens[1]));
                                toggleStyle.tertiary = GameBase.toIntValue(Integer.parseInt(tokens[2]));
                                toggleStyle.quaternary = GameBase.toInt(Integer.parseInt(tokens[3]));
                                toggleStyle.quinary = GameBase.toIntValue(Integer.parseInt(tokens[4]));

                                toggleUv.left = Float.parseFloat(tokens[5]);
                                toggleUv.top = Float.parseFloat(tokens[6]);
                                toggleUv.right = Float.parseFloat(tokens[7]);
                                toggleUv.bottom = Float.parseFloat(tokens[8]);
                                break;
                        }
                        while ((line = reader.readLine()) != null) {
                                if (line.trim().length() == 0 || line.startsWith("//"))
                                        continue;
                                String[] tokens = line.split(grammar);
                                trackRes = App
                                                .getContext()
                                                .getResources()
                                                .getIdentifier(
                                                                tokens[0].substring(0, tokens[0].indexOf('.')),
                                                                "drawable",
                                                                App.getContext().getPackageName());
                                // Track position, width and full height. trackStartY becomes
                                // trackBaseY in onDispose.
                                trackX = GameBase.toInt(Integer.parseInt(tokens[1]));

                                trackStartY = GameBase.toIntValue(Integer.parseInt(tokens[2]));
                                trackWidth = GameBase.toInt(Integer.parseInt(tokens[3]));

                                trackMaxHeight = GameBase.toIntValue(Integer.parseInt(tokens[4]));

                                trackUv.left = Float.parseFloat(tokens[5]);
                                trackUv.top = Float.parseFloat(tokens[6]);
                                trackUv.right = Float.parseFloat(tokens[7]);
                                trackUv.bottom = Float.parseFloat(tokens[8]);
                                break;
                        }
                        while ((line = reader.readLine()) != null) {
                                if (line.trim().length() == 0 || line.startsWith("//"))
                                        continue;
                                String[] tokens = line.split(grammar);
                                // Shared size for every item button and for the off overlay.
                                itemX = GameBase.toInt(Integer.parseInt(tokens[0]));
                                itemY = GameBase.toIntValue(Integer.parseInt(tokens[1]));
                                break;
                        }
                        while ((line = reader.readLine()) != null) {
                                if (line.trim().length() == 0 || line.startsWith("//"))
                                        continue;
                                String[] tokens = line.split(grammar);
                                // Shared off-overlay image and texture rectangle, drawn over
                                // unchecked switches.
                                SettingItem.setSwitchIconRes(App
                                                .getContext()
                                                .getResources()
                                                .getIdentifier(
                                                                tokens[0].substring(0, tokens[0].indexOf('.')),
                                                                "drawable",
                                                                App.getContext().getPackageName()));
                                SettingItem.setUvLeft(Float.parseFloat(tokens[1]));
                                SettingItem.setUvTop(Float.parseFloat(tokens[2]));
                                SettingItem.setUvRight(Float.parseFloat(tokens[3]));
                                SettingItem.setUvBottom(Float.parseFloat(tokens[4]));
                                break;
                        }
                        // All entries are created before their lines are read, so each one is
                        // non-null even if a later line fails.
                        items = new SettingItem[itemCount];
                        for (int i = 0; i < items.length; i++) {
                                items[i] = new SettingItem();
                        }
                        for (int i = 0; i < items.length; i++) {
                                // Skips blank and comment lines up to the item's line. At end of
                                // input, line stays null and the split below throws.
                                while ((line = reader.readLine()) != null) {
                                        if (line.trim().length() == 0 || line.startsWith("//")) {
                                                continue;
                                        }
                                        break;
                                }
                                String[] itemLine = line.split(grammar);

                                // Columns: 0 type, 1 button drawable, 2 and 3 position, 4 to 7
                                // four floats for setBoundsWithUv, 8 bar image, 9 to 16 bar layout
                                // and colour, 17 kind, then kind-specific fields from 18 on.
                                items[i].setType(Integer.parseInt(itemLine[0]));
                                items[i].setCount(App
                                                .getContext()
                                                .getResources()
                                                .getIdentifier(
                                                                itemLine[1].substring(0, itemLine[1].indexOf('.')),
                                                                "drawable",
                                                                App.getContext().getPackageName()));

                                items[i].setPosX(GameBase.toInt(Integer.parseInt(itemLine[2])));
                                items[i].setPosY(GameBase.toIntValue(Integer.parseInt(itemLine[3])));
                                items[i].setLabelX(Float.parseFloat(itemLine[4]));
                                items[i].setLabelY(Float.parseFloat(itemLine[5]));
                                items[i].setLabelWidth(Float.parseFloat(itemLine[6]));
                                items[i].setLabelHeight(Float.parseFloat(itemLine[7]));
                                items[i].setIconRes(App
                                                .getContext()
                                                .getResources()
                                                .getIdentifier(
                                                                itemLine[8].substring(0, itemLine[8].indexOf('.')),
                                                                "drawable",
                                                                App.getContext().getPackageName()));
                                items[i].barWidth = GameBase.toInt(Integer.parseInt(itemLine[9]));
                                items[i].barSpacing = GameBase.toIntValue(Integer.parseInt(itemLine[10]));

                                items[i].setMaxLength(GameBase.toInt(Integer.parseInt(itemLine[11])));

                                items[i].setSlotHeight(GameBase.toIntValue(Integer.parseInt(itemLine[12])));
                                items[i].setIconTop(Float.parseFloat(itemLine[13]));
                                items[i].setBarOffset(Float.parseFloat(itemLine[14]));
                                items[i].setBarHeight(Float.parseFloat(itemLine[15]));
                                items[i].setBarColor(Float.parseFloat(itemLine[16]));
                                items[i].setKind(Integer.parseInt(itemLine[17]));
                                // Column 18 is passed as the default to scorePrefs.getBoolean,
                                // under the same key that onItemClicked writes.
                                if (items[i].getKind() == 0) {
                                        boolean defaultVal = Boolean.parseBoolean(itemLine[18]);

                                        defaultVal = LevelSelectScreen.scorePrefs.getBoolean("SETTING_BOOLEAN_BTN_VALUE"
                                                        + i, defaultVal);
                                        items[i].setChecked(defaultVal);
                                } else if (items[i].getKind() == 1) {
                                        // Option count, dialog title, then the options themselves
                                        items[i].options = new String[Integer.parseInt(itemLine[18])];
                                        items[i].title = itemLine[19];
                                        // For a count of 3, the options are columns 20, 21 and 22;
                                        // fewer columns make this loop throw and end loading.
                                        for (int j = 0, k = 20; j < items[i].options.length; j++, k++) {
                                                items[i].options[j] = itemLine[k];
                                        }
                                        // Saved pick under SETTING_CHECK_BTN_VALUE plus i, with 0
                                        // as the default.
                                        items[i].selected = LevelSelectScreen.scorePrefs.getInt("SETTING_CHECK_BTN_VALUE"
                                                        + i, 0);
                                }
                        }

                        // Reached only when every item line parsed.
                        createButtons(items);

                } catch (Exception e) {
                }
        }

        /**
         * Builds the toggle and one button per item. Each item button is created with its index as
         * its kind, so the listener can find its item.
         */
        public void createButtons(SettingItem[] items) {
                toggleButton = new SpriteButton(toggleStyle.primary, 0);
                toggleButton.setBoundsWithUv(toggleStyle.secondary, toggleStyle.tertiary, toggleStyle.quaternary,
                                toggleStyle.quinary, 0.5f, 0.5f, toggleUv.left, toggleUv.top, toggleUv.right,
                                toggleUv.bottom);
                toggleButton.setVisible(true);
                toggleButton.setListener(new ButtonListener() {

                        @Override
                        public void onClick(SpriteButton button) {

                                System.out.println("====Settings button clicked");
                                SoundPlayer.playSound(2);
                                // Every press also sets AboutScreen's slidingOut and clears
                                // slidingIn.
                                AboutScreen.slidingIn = false;
                                AboutScreen.slidingOut = true;
                                // From idle, the press starts expanding. During a collapse it
                                // reverses into expanding, and during an expansion it starts
                                // collapsing. Because collapsing stays set after a full close, the
                                // next press takes the reverse branch and opens the panel again.
                                if (!expanding && !collapsing) {
                                        expanding = true;
                                        panelOpen = true;
                                } else if (collapsing) {
                                        expanding = true;
                                        collapsing = false;
                                        panelOpen = true;
                                } else if (!collapsing) {
                                        collapsing = true;
                                        expanding = false;

                                }
                        }

                });

                buttons = new SpriteButton[items.length];
                for (int i = 0; i < buttons.length; i++) {
                        buttons[i] = new SpriteButton(items[i].getCount(), i);
                        buttons[i]
                                        .setBoundsWithUv(items[i].getPosX(), items[i].getPosY(), itemX, itemY, 0, 0,
                                                        items[i].getLabelX(), items[i].getLabelY(),
                                                        items[i].getLabelWidth(),
                                                        items[i].getLabelHeight());

                        buttons[i].setVisible(true);
                        buttons[i].setEnabled(false);
                        buttons[i].setListener(new ButtonListener() {

                                @Override
                                public void onClick(SpriteButton button) {
                                        onItemClicked(button.getKind());
                                }

                        });
                }

        }

        /**
         * Binds the track image and each item's bar image through MessageOverlay, so items must be
         * loaded first.
         */
        @Override
        public void loadTextures() {
                MessageOverlay.bindTexture(trackRes);
                for (int i = 0; i < items.length; i++) {
                        MessageOverlay.bindTexture(items[i].iconRes);
                }
        }

        /**
         * Passes the same ids that loadTextures binds to MessageOverlay.tick.
         */
        @Override
        public void unloadTextures() {
                MessageOverlay.tick(trackRes);
                for (int i = 0; i < items.length; i++) {
                        MessageOverlay.tick(items[i].iconRes);
                }
        }

        public static boolean isPanelOpen() {
                return panelOpen;
        }

        /**
         * Set by the toggle when it opens the panel, and cleared when a collapse brings the track
         * down to 1 or when onDispose runs. The track shrink in onUpdate runs only while it is
         * true.
         */
        private static boolean panelOpen = false;

}
