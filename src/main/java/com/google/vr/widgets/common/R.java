package com.google.vr.widgets.common;

public final class R {
   public static final class drawable {
      public static final int quantum_ic_cardboard_white_24 = 2130838401;
      public static final int quantum_ic_close_white_24 = 2130838402;
      public static final int quantum_ic_fullscreen_white_24 = 2130838403;
      public static final int quantum_ic_info_white_24 = 2130838404;
   }

   public static final class dimen {
      public static final int button_padding = 2131427464;
   }

   public static final class id {
      public static final int control_layout = 2131952898;
      public static final int fullscreen_back_button = 2131952896;
      public static final int fullscreen_button = 2131952900;
      public static final int info_button = 2131952897;
      public static final int vr_mode_button = 2131952899;
      public static final int vrwidget_inner_view = 2131951666;
   }

   public static final class layout {
      public static final int ui_view_embed = 2130968972;
   }

   public static final class style {
      public static final int ControlButton = 2131558635;
   }
}
