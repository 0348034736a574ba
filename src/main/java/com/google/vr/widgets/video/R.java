package com.google.vr.widgets.video;

public final class R {
   public static final class drawable {
      public static final int quantum_ic_cardboard_white_24 = 2130838401;
      public static final int quantum_ic_close_white_24 = 2130838402;
      public static final int quantum_ic_fullscreen_white_24 = 2130838403;
      public static final int quantum_ic_info_white_24 = 2130838404;
      public static final int quantum_ic_settings_white_24 = 2130838405;
      public static final int rippleable = 2130838411;
      public static final int transition = 2130838460;
   }

   public static final class layout {
      public static final int back_button = 2130968714;
      public static final int settings_button = 2130968949;
      public static final int transition_view = 2130968956;
      public static final int ui_layer = 2130968970;
      public static final int ui_layer_with_portrait_support = 2130968971;
      public static final int ui_view_embed = 2130968972;
   }

   public static final class string {
      public static final int back_button_content_description = 2131361867;
      public static final int cancel_button = 2131361868;
      public static final int dialog_button_got_it = 2131361869;
      public static final int dialog_button_open_help_center = 2131361870;
      public static final int dialog_message_incompatible_phone = 2131361871;
      public static final int dialog_message_no_cardboard = 2131361872;
      public static final int dialog_title = 2131361873;
      public static final int dialog_title_incompatible_phone = 2131361874;
      public static final int dialog_title_vr_core_not_enabled = 2131361875;
      public static final int dialog_title_vr_core_not_installed = 2131361876;
      public static final int dialog_title_warning = 2131361877;
      public static final int dialog_vr_core_not_enabled = 2131361878;
      public static final int dialog_vr_core_not_installed = 2131361879;
      public static final int go_to_playstore_button = 2131361880;
      public static final int go_to_vr_listeners_settings_button = 2131361881;
      public static final int gvr_vr_mode_component = 2131363166;
      public static final int no_browser_text = 2131361882;
      public static final int place_your_phone_into_cardboard = 2131361883;
      public static final int place_your_viewer_into_viewer_format = 2131361884;
      public static final int settings_button_content_description = 2131361885;
      public static final int setup_button = 2131361886;
      public static final int switch_viewer_action = 2131361887;
      public static final int switch_viewer_prompt = 2131361888;
   }

   public static final class style {
      public static final int ControlButton = 2131558635;
      public static final int GvrDialogTheme = 2131558543;
      public static final int NoSystemUI = 2131558646;
      public static final int UiButton = 2131558816;
      public static final int VrActivityTheme = 2131558822;
   }

   public static final class dimen {
      public static final int alignment_marker_height = 2131427460;
      public static final int alignment_marker_thickness = 2131427461;
      public static final int button_padding = 2131427464;
      public static final int transition_bottom_bar_height = 2131427376;
   }

   public static final class color {
      public static final int alignment_marker_color = 2131492898;
      public static final int white_transparent = 2131493384;
   }

   public static final class id {
      public static final int back_button = 2131952866;
      public static final int control_layout = 2131952898;
      public static final int divider = 2131952872;
      public static final int fullscreen_back_button = 2131952896;
      public static final int fullscreen_button = 2131952900;
      public static final int info_button = 2131952897;
      public static final int transition_bottom_frame = 2131952870;
      public static final int transition_frame = 2131952865;
      public static final int transition_icon = 2131952868;
      public static final int transition_question_text = 2131952871;
      public static final int transition_switch_action = 2131952873;
      public static final int transition_text = 2131952869;
      public static final int transition_top_frame = 2131952867;
      public static final int ui_alignment_marker = 2131952894;
      public static final int ui_back_button = 2131952893;
      public static final int ui_settings_button = 2131952895;
      public static final int vr_mode_button = 2131952899;
      public static final int vrwidget_inner_view = 2131951666;
   }
}
