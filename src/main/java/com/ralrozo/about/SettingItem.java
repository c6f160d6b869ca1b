/*
 * Holds one settings entry as SettingsScreen.loadFrom fills it in: its button and bar-animation
 * layout, its kind and its saved state. Kind 0 is a switch that uses checked; kind 1 is a choice
 * list that uses options, selected and title. The static members are shared by every entry: the
 * off-overlay image and texture rectangle drawn over unchecked switches, and the indices that pick
 * the sound entry and the player-list entry.
 */
package com.ralrozo.about;

public class SettingItem {

        /**
         * Static and shared across all items. Together with playerListIndex, it decides whether a list
         * choice is exposed through getPlayer and applied on OK.
         */
        static boolean playerListOn;
        /**
         * Index into SettingsScreen.items of the player list. getPlayer returns the empty string
         * when it is not below the item count.
         */
        public static int playerListIndex;
        /**
         * Index of the switch that isSoundOn and setSoundOn use. It must be valid before either of
         * them runs.
         */
        public static int soundIndex;
        public static int lastIndex;

        int type = 0;
        /**
         * Holds the button drawable id read from the item's second column; createButtons passes it
         * to SpriteButton.
         */
        int count;
        int iconRes;
        int slotHeight;
        /**
         * 0 flips checked on click and 1 opens a choice dialog; onItemClicked does nothing for
         * other values.
         */
        int kind = 0;
        boolean checked = false;

        /**
         * Shared off-overlay image; the four uv fields below give its texture rectangle.
         */
        static int switchIconRes;
        static float uvLeft;
        static float uvTop;
        static float uvRight;
        static float uvBottom;

        /**
         * Full length of the bar animation. onUpdate divides by it, so it must not be zero.
         */
        int maxLength;
        /**
         * Index into options, saved under SETTING_CHECK_BTN_VALUE plus the item's index.
         */
        public int selected = 0;

        int posX;
        int posY;
        int barWidth;
        int barSpacing;
        /**
         * These four are passed to setBoundsWithUv in the same slots where the toggle button gets
         * its texture rectangle.
         */
        float labelX;
        float labelY;
        float labelWidth;
        float labelHeight;
        float iconTop;
        float barOffset;
        float barHeight;
        float barColor;

        String title;
        String[] options;

        public static boolean isPlayerListOn() {
                return playerListOn;
        }

        public static void setPlayerListOn(boolean state) {
                playerListOn = state;
        }

        /**
         * selected must be a valid index into options.
         */
        public String getSelectedOption() {
                return options[selected];
        }

        public void setType(int i) {
                type = i;
        }

        public int getCount() {
                return count;
        }

        public void setCount(int i) {
                count = i;
        }

        public void setIconRes(int resId) {
                iconRes = resId;
        }

        public void setMaxLength(int length) {
                maxLength = length;
        }

        public void setSlotHeight(int height) {
                slotHeight = height;
        }

        public int getKind() {
                return kind;
        }

        public void setKind(int k) {
                kind = k;
        }

        public boolean isChecked() {
                return checked;
        }

        public void setChecked(boolean state) {
                checked = state;
        }

        public int getPosX() {
                return posX;
        }

        public void setPosX(int px) {
                posX = px;
        }

        public int getPosY() {
                return posY;
        }

        public void setPosY(int py) {
                posY = py;
        }

        public static void setSwitchIconRes(int res) {
                switchIconRes = res;
        }

        public static void setUvLeft(float val) {
                uvLeft = val;
        }

        public static void setUvTop(float val) {
                uvTop = val;
        }

        public static void setUvRight(float val) {
                uvRight = val;
        }

        public static void setUvBottom(float val) {
                uvBottom = val;
        }

        public float getLabelX() {
                return labelX;
        }

        public void setLabelX(float labelX) {
                this.labelX = labelX;
        }

        public float getLabelY() {
                return labelY;
        }

        public void setLabelY(float labelY) {
                this.labelY = labelY;
        }

        public float getLabelWidth() {
                return labelWidth;
        }

        public void setLabelWidth(float labelWidth) {
                this.labelWidth = labelWidth;
        }

        public float getLabelHeight() {
                return labelHeight;
        }

        public void setLabelHeight(float labelHeight) {
                this.labelHeight = labelHeight;
        }

        public void setIconTop(float iconTop) {
                this.iconTop = iconTop;
        }

        public void setBarOffset(float barOffset) {
                this.barOffset = barOffset;
        }

        public void setBarHeight(float barHeight) {
                this.barHeight = barHeight;
        }

        public void setBarColor(float barColor) {
                this.barColor = barColor;
        }

}
