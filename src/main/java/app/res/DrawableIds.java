/*
 * Holds integer identifiers for drawable resources as static final int fields, declared in
 * strictly ascending numeric order from 2131230780 to 2131231984. Eight fields are blank finals
 * assigned in the static initializer and read from the field at run time. The rest are
 * compile-time constants, whose values are copied into any class compiled against them, so
 * changing one here reaches those classes only when they are recompiled. The numbers are all
 * distinct but skip whole ranges, so a value cannot be worked out from a neighbour's.
 */
package app.res;

/**
 * Refers to resources of type {@code drawable}.
 */
public final class DrawableIds {
  /**
   * This is the smallest value; the next 62 fields each rise by one, up to 2131230842.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230780;

  public static final int abc_action_bar_item_background_material = 2131230781;

  public static final int abc_btn_borderless_material = 2131230782;

  public static final int abc_btn_check_material = 2131230783;

  public static final int abc_btn_check_material_anim = 2131230784;

  public static final int abc_btn_check_to_on_mtrl_000 = 2131230785;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230786;

  public static final int abc_btn_colored_material = 2131230787;

  public static final int abc_btn_default_mtrl_shape = 2131230788;

  public static final int abc_btn_radio_material = 2131230789;

  public static final int abc_btn_radio_material_anim = 2131230790;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230791;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230792;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230793;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230794;

  public static final int abc_cab_background_internal_bg = 2131230795;

  public static final int abc_cab_background_top_material = 2131230796;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230797;

  public static final int abc_control_background_material = 2131230798;

  public static final int abc_dialog_material_background = 2131230799;

  public static final int abc_edit_text_material = 2131230800;

  public static final int abc_ic_ab_back_material = 2131230801;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230802;

  public static final int abc_ic_clear_material = 2131230803;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230804;

  public static final int abc_ic_go_search_api_material = 2131230805;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230806;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230807;

  public static final int abc_ic_menu_overflow_material = 2131230808;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230809;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230810;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230811;

  public static final int abc_ic_search_api_material = 2131230812;

  public static final int abc_ic_voice_search_api_material = 2131230813;

  public static final int abc_item_background_holo_dark = 2131230814;

  public static final int abc_item_background_holo_light = 2131230815;

  public static final int abc_list_divider_material = 2131230816;

  public static final int abc_list_divider_mtrl_alpha = 2131230817;

  public static final int abc_list_focused_holo = 2131230818;

  public static final int abc_list_longpressed_holo = 2131230819;

  public static final int abc_list_pressed_holo_dark = 2131230820;

  public static final int abc_list_pressed_holo_light = 2131230821;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230822;

  public static final int abc_list_selector_background_transition_holo_light = 2131230823;

  public static final int abc_list_selector_disabled_holo_dark = 2131230824;

  public static final int abc_list_selector_disabled_holo_light = 2131230825;

  public static final int abc_list_selector_holo_dark = 2131230826;

  public static final int abc_list_selector_holo_light = 2131230827;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230828;

  public static final int abc_popup_background_mtrl_mult = 2131230829;

  public static final int abc_ratingbar_indicator_material = 2131230830;

  public static final int abc_ratingbar_material = 2131230831;

  public static final int abc_ratingbar_small_material = 2131230832;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230833;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230834;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230835;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230836;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230837;

  public static final int abc_seekbar_thumb_material = 2131230838;

  public static final int abc_seekbar_tick_mark_material = 2131230839;

  public static final int abc_seekbar_track_material = 2131230840;

  public static final int abc_spinner_mtrl_am_alpha = 2131230841;

  public static final int abc_spinner_textfield_background_material = 2131230842;

  /**
   * The value jumps by three, from abc_spinner_textfield_background_material's 2131230842 to
   * 2131230845, so the sequence is not contiguous.
   */
  public static final int abc_switch_thumb_material = 2131230845;

  public static final int abc_switch_track_mtrl_alpha = 2131230846;

  public static final int abc_tab_indicator_material = 2131230847;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230848;

  public static final int abc_text_cursor_material = 2131230849;

  /**
   * Another gap: abc_text_cursor_material holds 2131230849 and this field holds 2131230853, a step
   * of four.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230853;

  public static final int abc_textfield_default_mtrl_alpha = 2131230854;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230855;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230856;

  public static final int abc_textfield_search_material = 2131230857;

  public static final int abc_vector_test = 2131230858;

  /**
   * abc_vector_test holds 2131230858, and this field 2131230895, a step of 37.
   */
  public static final int avd_hide_password = 2131230895;

  public static final int avd_show_password = 2131230896;

  public static final int btn_checkbox_checked_mtrl = 2131230925;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230926;

  public static final int btn_checkbox_unchecked_mtrl = 2131230927;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230928;

  /**
   * The four radio button fields take 2131230946 to 2131230949 in steps of one, after a step of 18
   * from 2131230928.
   */
  public static final int btn_radio_off_mtrl = 2131230946;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230947;

  public static final int btn_radio_on_mtrl = 2131230948;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230949;

  /**
   * From here to design_snackbar_background the values run 2131231047 to 2131231051 without a gap,
   * including the blank final design_password_eye at 2131231050.
   */
  public static final int design_fab_background = 2131231047;

  public static final int design_ic_visibility = 2131231048;

  public static final int design_ic_visibility_off = 2131231049;

  /**
   * Blank final: not a constant expression, so it cannot serve as a case label or annotation
   * value, and readers get its value from the field once the class is initialized, not from a
   * copied literal.
   */
  public static final int design_password_eye;

  public static final int design_snackbar_background = 2131231051;

  /**
   * ic_clock_black_24dp (2131231258) and ic_keyboard_black_24dp (2131231403) are 145 apart.
   */
  public static final int ic_clock_black_24dp = 2131231258;

  public static final int ic_keyboard_black_24dp = 2131231403;

  /**
   * The three ic_m3_chip fields span 2131231420 to 2131231422, and the ic_mtrl fields below begin
   * again at 2131231437.
   */
  public static final int ic_m3_chip_check = 2131231420;

  public static final int ic_m3_chip_checked_circle = 2131231421;

  public static final int ic_m3_chip_close = 2131231422;

  public static final int ic_mtrl_checked_circle = 2131231437;

  public static final int ic_mtrl_chip_checked_black = 2131231438;

  public static final int ic_mtrl_chip_checked_circle = 2131231439;

  public static final int ic_mtrl_chip_close_circle = 2131231440;

  /**
   * The eight m3 fields starting here run consecutively from 2131231690 to 2131231697.
   */
  public static final int m3_appbar_background = 2131231690;

  public static final int m3_popupmenu_background_overlay = 2131231691;

  public static final int m3_radiobutton_ripple = 2131231692;

  public static final int m3_selection_control_ripple = 2131231693;

  public static final int m3_tabs_background = 2131231694;

  public static final int m3_tabs_line_indicator = 2131231695;

  public static final int m3_tabs_rounded_line_indicator = 2131231696;

  public static final int m3_tabs_transparent_background = 2131231697;

  public static final int material_cursor_drawable = 2131231702;

  /**
   * Blank final, set to 2131231703 in the static block, which places it between
   * material_cursor_drawable (2131231702) and material_ic_clear_black_24dp (2131231704).
   */
  public static final int material_ic_calendar_black_24dp;

  public static final int material_ic_clear_black_24dp = 2131231704;

  public static final int material_ic_edit_black_24dp;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231706;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231707;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231708;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231709;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231710;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231711;

  public static final int mtrl_dialog_background = 2131231730;

  /**
   * From here to mtrl_popupmenu_background the values run 2131231731 to 2131231737 without a gap,
   * with constants and blank finals mixed together. Moving a field into or out of the static block
   * leaves its number the same but changes whether compiled callers copy it.
   */
  public static final int mtrl_dropdown_arrow;

  public static final int mtrl_ic_arrow_drop_down;

  public static final int mtrl_ic_arrow_drop_up = 2131231733;

  public static final int mtrl_ic_cancel;

  public static final int mtrl_ic_error = 2131231735;

  public static final int mtrl_navigation_bar_item_background;

  public static final int mtrl_popupmenu_background = 2131231737;

  public static final int mtrl_popupmenu_background_overlay = 2131231738;

  public static final int mtrl_tabs_default_indicator = 2131231739;

  /**
   * Blank final, set to 2131231752, between mtrl_tabs_default_indicator (2131231739) and
   * notification_action_background (2131231766).
   */
  public static final int navigation_empty_icon;

  /**
   * notification_action_background through notification_bg_normal_pressed run 2131231766 to
   * 2131231772 in steps of one.
   */
  public static final int notification_action_background = 2131231766;

  public static final int notification_bg = 2131231767;

  public static final int notification_bg_low = 2131231768;

  public static final int notification_bg_low_normal = 2131231769;

  public static final int notification_bg_low_pressed = 2131231770;

  public static final int notification_bg_normal = 2131231771;

  public static final int notification_bg_normal_pressed = 2131231772;

  /**
   * notification_bg_normal_pressed holds 2131231772 and this field holds 2131231774, so one number
   * is skipped.
   */
  public static final int notification_icon_background = 2131231774;

  public static final int notification_template_icon_bg = 2131231778;

  public static final int notification_template_icon_low_bg = 2131231779;

  public static final int notification_tile_bg = 2131231780;

  public static final int notify_panel_notification_icon_bg = 2131231781;

  /**
   * Near the end the steps widen: from 2131231781 to 2131231976 here, then 2131231983 and
   * 2131231984 for the two tooltip frames.
   */
  public static final int test_custom_background = 2131231976;

  public static final int tooltip_frame_dark = 2131231983;

  public static final int tooltip_frame_light = 2131231984;

  static {
    // Each of the eight blank finals must be assigned exactly once here or the class does not
    // compile. Every value fits the ascending order of the declarations above, so no number
    // repeats another field's.
    design_password_eye = 2131231050;
    material_ic_calendar_black_24dp = 2131231703;
    material_ic_edit_black_24dp = 2131231705;
    mtrl_dropdown_arrow = 2131231731;
    mtrl_ic_arrow_drop_down = 2131231732;
    mtrl_ic_cancel = 2131231734;
    mtrl_navigation_bar_item_background = 2131231736;
    navigation_empty_icon = 2131231752;
  }
}
