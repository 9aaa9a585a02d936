/*
 * Maps a set of drawable names to fixed int values in one place. Every constant except
 * met_ic_clear is a compile-time constant, which javac inlines into the classes that read it.
 * met_ic_clear alone is assigned in a static initializer, so it is read from this class at run
 * time and is not a constant expression.
 */
package app.ui.theme;

public final class DrawableIds {

    /**
     * Inlined into callers at compile time, so a changed value reaches another class only when
     * that class is recompiled.
     */
    public static final int notification_template_icon_bg = 2131231778;

    /**
     * Values rise strictly down this abc_ run, with gaps, and no two are equal. Each is a constant
     * expression, so it can serve as a switch case label or annotation value.
     */
    public static final int  abc_ab_share_pack_mtrl_alpha = 2131230780;
    public static final int  abc_btn_borderless_material = 2131230782;
    public static final int  abc_btn_check_material = 2131230783;
    public static final int  abc_btn_check_to_on_mtrl_000 = 2131230785;
    public static final int  abc_btn_check_to_on_mtrl_015 = 2131230786;
    public static final int  abc_btn_default_mtrl_shape = 2131230788;
    public static final int  abc_btn_radio_material = 2131230789;
    public static final int  abc_btn_radio_to_on_mtrl_000 = 2131230791;
    public static final int  abc_btn_radio_to_on_mtrl_015 = 2131230792;
    public static final int  abc_btn_switch_to_on_mtrl_00001 = 2131230793;
    public static final int  abc_btn_switch_to_on_mtrl_00012 = 2131230794;
    public static final int  abc_cab_background_internal_bg = 2131230795;
    public static final int  abc_cab_background_top_material = 2131230796;
    public static final int  abc_cab_background_top_mtrl_alpha = 2131230797;
    public static final int  abc_edit_text_material = 2131230800;
    public static final int  abc_ic_commit_search_api_mtrl_alpha = 2131230804;
    public static final int  abc_ic_menu_copy_mtrl_am_alpha = 2131230806;
    public static final int  abc_ic_menu_cut_mtrl_alpha = 2131230807;
    public static final int  abc_ic_menu_paste_mtrl_am_alpha = 2131230809;
    public static final int  abc_ic_menu_selectall_mtrl_alpha = 2131230810;
    public static final int  abc_ic_menu_share_mtrl_alpha = 2131230811;
    public static final int  abc_item_background_holo_dark = 2131230814;
    public static final int  abc_item_background_holo_light = 2131230815;
    public static final int  abc_list_divider_mtrl_alpha = 2131230817;
    public static final int  abc_list_focused_holo = 2131230818;
    public static final int  abc_list_longpressed_holo = 2131230819;
    public static final int  abc_list_pressed_holo_dark = 2131230820;
    public static final int  abc_list_pressed_holo_light = 2131230821;
    public static final int  abc_list_selector_background_transition_holo_dark = 2131230822;
    public static final int  abc_list_selector_background_transition_holo_light = 2131230823;
    public static final int  abc_list_selector_disabled_holo_dark = 2131230824;
    public static final int  abc_list_selector_disabled_holo_light = 2131230825;
    public static final int  abc_list_selector_holo_dark = 2131230826;
    public static final int  abc_list_selector_holo_light = 2131230827;
    public static final int  abc_menu_hardkey_panel_mtrl_mult = 2131230828;
    public static final int  abc_popup_background_mtrl_mult = 2131230829;
    public static final int  abc_spinner_mtrl_am_alpha = 2131230841;
    public static final int  abc_spinner_textfield_background_material = 2131230842;
    public static final int  abc_switch_thumb_material = 2131230845;
    public static final int  abc_switch_track_mtrl_alpha = 2131230846;
    public static final int  abc_tab_indicator_material = 2131230847;
    public static final int  abc_tab_indicator_mtrl_alpha = 2131230848;
    public static final int  abc_textfield_activated_mtrl_alpha = 2131230853;
    public static final int  abc_textfield_default_mtrl_alpha = 2131230854;
    public static final int  abc_textfield_search_activated_mtrl_alpha = 2131230855;
    public static final int  abc_textfield_search_default_mtrl_alpha = 2131230856;
    public static final int  abc_textfield_search_material = 2131230857;

    /**
     * As a blank final set in the static block, met_ic_clear cannot be used as a case label or
     * annotation value, unlike the constants above. Reading it also triggers initialization of
     * DrawableIds.
     */
    public static final int  met_ic_clear;

    static {
        // Runs once, when DrawableIds is initialized; every later read of met_ic_clear sees this
        // value.
        met_ic_clear = 2131231724;
    }
}
