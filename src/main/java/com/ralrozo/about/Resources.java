/*
 * Holds int constants in the nested Drawables class, each named for a drawable and read by other
 * code as a plain int. All but two are compile-time constants; btn_close and fr2_privacy are blank
 * finals given their values in a static initializer. The values rise strictly in the order the
 * fields are listed, the two late-assigned fields included, so no two are equal. Within each name
 * group the values are consecutive, with gaps between groups. The fields carry no type beyond int,
 * so the compiler accepts any of them wherever an int is expected.
 */
package com.ralrozo.about;

/**
 * Has only static members, so nothing needs an instance; the class is final and cannot be
 * extended.
 */
public final class Resources {

    /**
     * Nested static class, so its fields are reached as Resources.Drawables.name. It is
     * initialized on its own, on first use of a field that is not a compile-time constant.
     */
    public static final class Drawables {

        /**
         * The abc_ group fills one unbroken run of 83 values, from 0x7f070000 to 0x7f070052, one
         * per field.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070000;
        public static final int abc_action_bar_item_background_material = 0x7f070001;
        public static final int abc_btn_borderless_material = 0x7f070002;
        public static final int abc_btn_check_material = 0x7f070003;
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070004;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070005;
        public static final int abc_btn_colored_material = 0x7f070006;
        public static final int abc_btn_default_mtrl_shape = 0x7f070007;
        public static final int abc_btn_radio_material = 0x7f070008;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070009;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000a;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000b;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07000c;
        public static final int abc_cab_background_internal_bg = 0x7f07000d;
        public static final int abc_cab_background_top_material = 0x7f07000e;
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f07000f;
        public static final int abc_control_background_material = 0x7f070010;
        public static final int abc_dialog_material_background = 0x7f070011;
        public static final int abc_edit_text_material = 0x7f070012;
        public static final int abc_ic_ab_back_material = 0x7f070013;
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070014;
        public static final int abc_ic_clear_material = 0x7f070015;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070016;
        public static final int abc_ic_go_search_api_material = 0x7f070017;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070018;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070019;
        public static final int abc_ic_menu_overflow_material = 0x7f07001a;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001b;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07001c;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07001d;
        public static final int abc_ic_search_api_material = 0x7f07001e;
        public static final int abc_ic_star_black_16dp = 0x7f07001f;
        public static final int abc_ic_star_black_36dp = 0x7f070020;
        public static final int abc_ic_star_black_48dp = 0x7f070021;
        public static final int abc_ic_star_half_black_16dp = 0x7f070022;
        public static final int abc_ic_star_half_black_36dp = 0x7f070023;
        public static final int abc_ic_star_half_black_48dp = 0x7f070024;
        public static final int abc_ic_voice_search_api_material = 0x7f070025;
        public static final int abc_item_background_holo_dark = 0x7f070026;
        public static final int abc_item_background_holo_light = 0x7f070027;
        public static final int abc_list_divider_mtrl_alpha = 0x7f070028;
        public static final int abc_list_focused_holo = 0x7f070029;
        public static final int abc_list_longpressed_holo = 0x7f07002a;
        public static final int abc_list_pressed_holo_dark = 0x7f07002b;
        public static final int abc_list_pressed_holo_light = 0x7f07002c;
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f07002d;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f07002e;
        public static final int abc_list_selector_disabled_holo_dark = 0x7f07002f;
        public static final int abc_list_selector_disabled_holo_light = 0x7f070030;
        public static final int abc_list_selector_holo_dark = 0x7f070031;
        public static final int abc_list_selector_holo_light = 0x7f070032;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070033;
        public static final int abc_popup_background_mtrl_mult = 0x7f070034;
        public static final int abc_ratingbar_indicator_material = 0x7f070035;
        public static final int abc_ratingbar_material = 0x7f070036;
        public static final int abc_ratingbar_small_material = 0x7f070037;
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070038;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070039;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003a;
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003b;
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003c;
        public static final int abc_seekbar_thumb_material = 0x7f07003d;
        public static final int abc_seekbar_tick_mark_material = 0x7f07003e;
        public static final int abc_seekbar_track_material = 0x7f07003f;
        public static final int abc_spinner_mtrl_am_alpha = 0x7f070040;
        public static final int abc_spinner_textfield_background_material = 0x7f070041;
        public static final int abc_switch_thumb_material = 0x7f070042;
        public static final int abc_switch_track_mtrl_alpha = 0x7f070043;
        public static final int abc_tab_indicator_material = 0x7f070044;
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f070045;
        public static final int abc_text_cursor_material = 0x7f070046;
        public static final int abc_text_select_handle_left_mtrl_dark = 0x7f070047;
        public static final int abc_text_select_handle_left_mtrl_light = 0x7f070048;
        public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070049;
        public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07004a;
        public static final int abc_text_select_handle_right_mtrl_dark = 0x7f07004b;
        public static final int abc_text_select_handle_right_mtrl_light = 0x7f07004c;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004d;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f07004e;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f07004f;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070050;
        public static final int abc_textfield_search_material = 0x7f070051;
        /**
         * Ends the abc_ run; the next value in listed order, btn_close, jumps to 0x7f07005c.
         */
        public static final int abc_vector_test = 0x7f070052;
        /**
         * Declared without a value: a blank final that the static initializer must assign exactly
         * once, or the class will not compile.
         */
        public static final int btn_close;
        /**
         * The common_ group is a second unbroken run of 19 values, from 0x7f070080 to 0x7f070092;
         * btn_close lies in the gap before it.
         */
        public static final int common_full_open_on_phone = 0x7f070080;
        public static final int common_google_signin_btn_icon_dark = 0x7f070081;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f070082;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f070083;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f070084;
        public static final int common_google_signin_btn_icon_disabled = 0x7f070085;
        public static final int common_google_signin_btn_icon_light = 0x7f070086;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f070087;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f070088;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f070089;
        public static final int common_google_signin_btn_text_dark = 0x7f07008a;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f07008b;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f07008c;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f07008d;
        public static final int common_google_signin_btn_text_disabled = 0x7f07008e;
        public static final int common_google_signin_btn_text_light = 0x7f07008f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f070090;
        public static final int common_google_signin_btn_text_light_normal = 0x7f070091;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f070092;
        /**
         * Six consecutive values for the exo_controls_ names, 0x7f070099 to 0x7f07009e.
         */
        public static final int exo_controls_fastforward = 0x7f070099;
        public static final int exo_controls_next = 0x7f07009a;
        public static final int exo_controls_pause = 0x7f07009b;
        public static final int exo_controls_play = 0x7f07009c;
        public static final int exo_controls_previous = 0x7f07009d;
        public static final int exo_controls_rewind = 0x7f07009e;
        /**
         * Another blank final; its value, set in the static block, lies between the exo_controls_
         * run and the googleg_ pair, so the listed order keeps rising.
         */
        public static final int fr2_privacy;
        /**
         * Two adjacent values, 0x7f0700a6 and 0x7f0700a7.
         */
        public static final int googleg_disabled_color_18 = 0x7f0700a6;
        public static final int googleg_standard_color_18 = 0x7f0700a7;
        /**
         * Four consecutive values, 0x7f0700af to 0x7f0700b2.
         */
        public static final int ic_plusone_medium_off_client = 0x7f0700af;
        public static final int ic_plusone_small_off_client = 0x7f0700b0;
        public static final int ic_plusone_standard_off_client = 0x7f0700b1;
        public static final int ic_plusone_tall_off_client = 0x7f0700b2;
        /**
         * Twelve consecutive values from 0x7f0700e6 to 0x7f0700f1, continuing into
         * notify_panel_notification_icon_bg.
         */
        public static final int notification_action_background = 0x7f0700e6;
        public static final int notification_bg = 0x7f0700e7;
        public static final int notification_bg_low = 0x7f0700e8;
        public static final int notification_bg_low_normal = 0x7f0700e9;
        public static final int notification_bg_low_pressed = 0x7f0700ea;
        public static final int notification_bg_normal = 0x7f0700eb;
        public static final int notification_bg_normal_pressed = 0x7f0700ec;
        public static final int notification_icon_background = 0x7f0700ed;
        public static final int notification_template_icon_bg = 0x7f0700ee;
        public static final int notification_template_icon_low_bg = 0x7f0700ef;
        public static final int notification_tile_bg = 0x7f0700f0;
        public static final int notify_panel_notification_icon_bg = 0x7f0700f1;
        /**
         * The last two values, 0x7f070123 and 0x7f070124, are the highest in the table.
         */
        public static final int tooltip_frame_dark = 0x7f070123;
        public static final int tooltip_frame_light = 0x7f070124;

        static {
            // Runs once, when Drawables is initialized. These two fields are not constant
            // expressions, so a reader gets their values at run time through the class instead of
            // having them inlined at compile time. Unlike the other fields here, they cannot serve
            // as case labels in a switch. A caller compiled against the other fields keeps the
            // inlined numbers until it is recompiled, even if this table changes.
            btn_close = 0x7f07005c;
            fr2_privacy = 0x7f0700a0;
        }
    }
}
