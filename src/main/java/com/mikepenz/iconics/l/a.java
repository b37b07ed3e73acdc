/*
 * Maps names to fixed int identifiers, one public static final field each, so other code can refer
 * to an identifier by name instead of by its raw number. Every field except iconics_tag_id is set
 * from a literal, which makes it a compile-time constant that the compiler copies into each class
 * reading it. iconics_tag_id is assigned in the static block and read from this class at run time.
 * The values rise strictly in the same order as the field names sort, so no two fields share a
 * value.
 */
package com.mikepenz.iconics.l;

/**
 * Ids for the views
 */
public final class a {
  /**
   * Because this value and the other literal-initialized ones are inlined by the compiler, editing
   * a number here changes nothing in already-compiled readers until they are recompiled as well.
   */
  public static final int accessibility_action_clickable_span = 2131296268;
  /**
   * The thirty-two accessibility_custom_action fields are ordered as strings (0, 1, 10 to 19, 2,
   * 20 and so on), and the values follow that order rather than the numeric suffix: _0 is
   * 2131296269, _10 is 2131296271 and _2 is 2131296281.
   */
  public static final int accessibility_custom_action_0 = 2131296269;
  public static final int accessibility_custom_action_1 = 2131296270;
  public static final int accessibility_custom_action_10 = 2131296271;
  public static final int accessibility_custom_action_11 = 2131296272;
  public static final int accessibility_custom_action_12 = 2131296273;
  public static final int accessibility_custom_action_13 = 2131296274;
  public static final int accessibility_custom_action_14 = 2131296275;
  public static final int accessibility_custom_action_15 = 2131296276;
  public static final int accessibility_custom_action_16 = 2131296277;
  public static final int accessibility_custom_action_17 = 2131296278;
  public static final int accessibility_custom_action_18 = 2131296279;
  public static final int accessibility_custom_action_19 = 2131296280;
  public static final int accessibility_custom_action_2 = 2131296281;
  public static final int accessibility_custom_action_20 = 2131296282;
  public static final int accessibility_custom_action_21 = 2131296283;
  public static final int accessibility_custom_action_22 = 2131296284;
  public static final int accessibility_custom_action_23 = 2131296285;
  public static final int accessibility_custom_action_24 = 2131296286;
  public static final int accessibility_custom_action_25 = 2131296287;
  public static final int accessibility_custom_action_26 = 2131296288;
  public static final int accessibility_custom_action_27 = 2131296289;
  public static final int accessibility_custom_action_28 = 2131296290;
  public static final int accessibility_custom_action_29 = 2131296291;
  public static final int accessibility_custom_action_3 = 2131296292;
  public static final int accessibility_custom_action_30 = 2131296293;
  public static final int accessibility_custom_action_31 = 2131296294;
  public static final int accessibility_custom_action_4 = 2131296295;
  public static final int accessibility_custom_action_5 = 2131296296;
  public static final int accessibility_custom_action_6 = 2131296297;
  public static final int accessibility_custom_action_7 = 2131296298;
  public static final int accessibility_custom_action_8 = 2131296299;
  public static final int accessibility_custom_action_9 = 2131296300;
  public static final int action_bar = 2131296301;
  public static final int action_bar_activity_content = 2131296302;
  public static final int action_bar_container = 2131296303;
  public static final int action_bar_root = 2131296304;
  public static final int action_bar_spinner = 2131296305;
  public static final int action_bar_subtitle = 2131296306;
  public static final int action_bar_title = 2131296307;
  public static final int action_container = 2131296308;
  public static final int action_context_bar = 2131296309;
  public static final int action_divider = 2131296310;
  public static final int action_image = 2131296311;
  public static final int action_menu_divider = 2131296312;
  public static final int action_menu_presenter = 2131296313;
  public static final int action_mode_bar = 2131296314;
  public static final int action_mode_bar_stub = 2131296315;
  public static final int action_mode_close_button = 2131296316;
  public static final int action_text = 2131296317;
  public static final int actions = 2131296318;
  public static final int activity_chooser_view_content = 2131296319;
  /**
   * Up to activity_chooser_view_content the values are contiguous, fifty-two in a row from
   * 2131296268 to 2131296319. From here they keep rising but skip numbers, as the step from
   * 2131296319 to 2131296332 shows, so a value cannot be worked out from a field's position alone.
   */
  public static final int add = 2131296332;
  public static final int alertTitle = 2131296335;
  public static final int async = 2131296341;
  public static final int blocking = 2131296346;
  public static final int buttonPanel = 2131296353;
  public static final int checkbox = 2131296364;
  public static final int checked = 2131296365;
  public static final int chronometer = 2131296368;
  public static final int content = 2131296376;
  public static final int contentPanel = 2131296377;
  public static final int custom = 2131296379;
  public static final int customPanel = 2131296380;
  public static final int decor_content_parent = 2131296384;
  public static final int default_activity_button = 2131296385;
  public static final int dialog_button = 2131296391;
  public static final int edit_query = 2131296397;
  public static final int expand_activities_button = 2131296402;
  public static final int expanded_menu = 2131296403;
  public static final int forever = 2131296415;
  public static final int group_divider = 2131296418;
  public static final int home = 2131296420;
  public static final int icon = 2131296423;
  public static final int icon_group = 2131296424;
  /**
   * Declared blank, so Java requires the static block to assign it exactly once, and its value is
   * not a constant expression. It cannot be a switch case label, and reading it runs the
   * initialization of class a, which reading the literal fields does not.
   */
  public static final int iconics_tag_id;
  public static final int image = 2131296428;
  public static final int info = 2131296436;
  public static final int italic = 2131296437;
  public static final int line1 = 2131296446;
  public static final int line3 = 2131296447;
  public static final int listMode = 2131296449;
  public static final int list_item = 2131296450;
  /**
   * The largest step in the table, 40, lies between list_item at 2131296450 and message at
   * 2131296490.
   */
  public static final int message = 2131296490;
  public static final int multiply = 2131296519;
  public static final int none = 2131296537;
  public static final int normal = 2131296538;
  public static final int notification_background = 2131296539;
  public static final int notification_main_column = 2131296540;
  public static final int notification_main_column_container = 2131296541;
  public static final int off = 2131296542;
  public static final int on = 2131296544;
  public static final int parentPanel = 2131296548;
  public static final int progress_circular = 2131296558;
  public static final int progress_horizontal = 2131296559;
  public static final int radio = 2131296560;
  public static final int right_icon = 2131296564;
  public static final int right_side = 2131296565;
  public static final int screen = 2131296574;
  public static final int scrollIndicatorDown = 2131296576;
  public static final int scrollIndicatorUp = 2131296577;
  public static final int scrollView = 2131296578;
  /**
   * The ten search_ fields run contiguously from 2131296580 to 2131296589, and
   * select_dialog_listview takes the next value, 2131296590.
   */
  public static final int search_badge = 2131296580;
  public static final int search_bar = 2131296581;
  public static final int search_button = 2131296582;
  public static final int search_close_btn = 2131296583;
  public static final int search_edit_frame = 2131296584;
  public static final int search_go_btn = 2131296585;
  public static final int search_mag_icon = 2131296586;
  public static final int search_plate = 2131296587;
  public static final int search_src_text = 2131296588;
  public static final int search_voice_btn = 2131296589;
  public static final int select_dialog_listview = 2131296590;
  public static final int shortcut = 2131296595;
  public static final int spacer = 2131296606;
  public static final int split_action_bar = 2131296609;
  public static final int src_atop = 2131296612;
  public static final int src_in = 2131296613;
  public static final int src_over = 2131296614;
  public static final int submenuarrow = 2131296621;
  public static final int submit_area = 2131296622;
  public static final int tabMode = 2131296624;
  /**
   * The eight tag_ fields are likewise consecutive, 2131296625 to 2131296632.
   */
  public static final int tag_accessibility_actions = 2131296625;
  public static final int tag_accessibility_clickable_spans = 2131296626;
  public static final int tag_accessibility_heading = 2131296627;
  public static final int tag_accessibility_pane_title = 2131296628;
  public static final int tag_screen_reader_focusable = 2131296629;
  public static final int tag_transition_group = 2131296630;
  public static final int tag_unhandled_key_event_manager = 2131296631;
  public static final int tag_unhandled_key_listeners = 2131296632;
  public static final int text = 2131296635;
  public static final int text2 = 2131296636;
  public static final int textSpacerNoButtons = 2131296638;
  public static final int textSpacerNoTitle = 2131296639;
  public static final int time = 2131296649;
  public static final int title = 2131296650;
  public static final int titleDividerNoCustom = 2131296651;
  public static final int title_template = 2131296652;
  public static final int topPanel = 2131296656;
  public static final int unchecked = 2131296666;
  public static final int uniform = 2131296667;
  public static final int up = 2131296669;
  /**
   * wrap_content sorts last by name and holds the largest value, 2131296676, which ends the
   * ascending run.
   */
  public static final int wrap_content = 2131296676;

  static {
    // Runs once, when class a is first initialized. The assigned 2131296426 lies between
    // icon_group at 2131296424 and image at 2131296428, so this field keeps the same
    // name-and-value order as the rest.
    iconics_tag_id = 2131296426;
  }
}
