/*
 * Holds integer identifiers for animator resources as static final int fields, declared in
 * strictly ascending numeric order. Fourteen are compile-time constants; the other twelve are
 * blank finals that get their values in the static initializer.
 */
package app.res;

/**
 * Refers to resources of type {@code animator}.
 */
public final class AnimatorIds {
  public static final int design_appbar_state_list_animator = 2130837512;

  public static final int design_fab_hide_motion_spec = 2130837513;

  public static final int design_fab_show_motion_spec = 2130837514;

  /**
   * Blank final, so it is not a constant expression: it cannot be a case label or annotation
   * value, and readers take its value from the field at run time.
   */
  public static final int linear_indeterminate_line1_head_interpolator;

  public static final int linear_indeterminate_line1_tail_interpolator;

  public static final int linear_indeterminate_line2_head_interpolator;

  public static final int linear_indeterminate_line2_tail_interpolator;

  /**
   * A compile-time constant, so any class compiled against it keeps the literal 2130837526 and
   * sees a change here only after it is recompiled.
   */
  public static final int m3_btn_elevated_btn_state_list_anim = 2130837526;

  public static final int m3_btn_state_list_anim = 2130837527;

  public static final int m3_card_elevated_state_list_anim = 2130837528;

  public static final int m3_card_state_list_anim = 2130837529;

  public static final int m3_chip_state_list_anim = 2130837530;

  public static final int m3_elevated_chip_state_list_anim = 2130837531;

  public static final int mtrl_btn_state_list_anim = 2130837532;

  public static final int mtrl_btn_unelevated_state_list_anim = 2130837533;

  public static final int mtrl_card_state_list_anim = 2130837534;

  public static final int mtrl_chip_state_list_anim = 2130837535;

  public static final int mtrl_extended_fab_change_size_collapse_motion_spec;

  public static final int mtrl_extended_fab_change_size_expand_motion_spec;

  public static final int mtrl_extended_fab_hide_motion_spec;

  public static final int mtrl_extended_fab_show_motion_spec;

  public static final int mtrl_extended_fab_state_list_animator = 2130837540;

  public static final int mtrl_fab_hide_motion_spec;

  public static final int mtrl_fab_show_motion_spec;

  public static final int mtrl_fab_transformation_sheet_collapse_spec;

  public static final int mtrl_fab_transformation_sheet_expand_spec;

  static {
    // Every blank final must be assigned exactly once here or the class does not compile;
    // 2130837522 to 2130837525 fill the range after 2130837514.
    linear_indeterminate_line1_head_interpolator = 2130837522;
    linear_indeterminate_line1_tail_interpolator = 2130837523;
    linear_indeterminate_line2_head_interpolator = 2130837524;
    linear_indeterminate_line2_tail_interpolator = 2130837525;
    mtrl_extended_fab_change_size_collapse_motion_spec = 2130837536;
    mtrl_extended_fab_change_size_expand_motion_spec = 2130837537;
    mtrl_extended_fab_hide_motion_spec = 2130837538;
    mtrl_extended_fab_show_motion_spec = 2130837539;
    // 2130837541 to 2130837544 follow 2130837540, so these four hold the largest values in the
    // class.
    mtrl_fab_hide_motion_spec = 2130837541;
    mtrl_fab_show_motion_spec = 2130837542;
    mtrl_fab_transformation_sheet_collapse_spec = 2130837543;
    mtrl_fab_transformation_sheet_expand_spec = 2130837544;
  }
}
