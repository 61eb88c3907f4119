package com.quaririo.ball8gameghg;

public final class R {
   private R() {
   }

   public static final class color {
      public static int colorAccent = 2131034176;
      public static int colorLoading = 2131034177;
      public static int colorPrimary = 2131034178;
      public static int colorPrimaryDark = 2131034179;

      private color() {
      }
   }

   public static final class drawable {
      public static int button_1 = 2131165402;
      public static int button_2 = 2131165403;
      public static int gameicon = 2131165457;
      public static int ic_cdv_splashscreen = 2131165468;
      public static int ic_launcher_background = 2131165472;
      public static int ic_launcher_ball = 2131165473;
      public static int loading_bg = 2131165486;
      public static int loading_thumb = 2131165487;
      public static int loadingbar1 = 2131165488;
      public static int loadingbar2 = 2131165489;
      public static int loginbg = 2131165490;
      public static int progress = 2131165566;
      public static int toumingicon = 2131165570;

      private drawable() {
      }
   }

   public static final class id {
      public static int bar = 2131231041;
      public static int bgImg = 2131231047;
      public static int btNo = 2131231060;
      public static int btYes = 2131231061;
      public static int content = 2131231164;
      public static int label_progress = 2131231370;
      public static int label_tip = 2131231371;
      public static int message = 2131231448;
      public static int negativeButton = 2131231489;
      public static int positiveButton = 2131231547;
      public static int scrollView = 2131231581;
      public static int textTip = 2131231692;
      public static int textView = 2131231694;
      public static int title = 2131231795;
      public static int webView = 2131232136;

      private id() {
      }
   }

   public static final class layout {
      public static int activity_main = 2131427356;
      public static int alert_dialog = 2131427465;
      public static int dialog_normal_layout = 2131427484;
      public static int loading_layout = 2131427584;
      public static int webview_layout = 2131427731;
      public static int yinsi_alert_dialog = 2131427732;

      private layout() {
      }
   }

   public static final class string {
      public static int activity_name = 2131820572;
      public static int app_name = 2131820681;
      public static int custom_url_scheme = 2131820720;
      public static int launcher_name = 2131820922;
      public static int package_name = 2131821040;
      public static int title_activity_main = 2131821071;
      public static int wa_custom_tab_scheme = 2131821077;

      private string() {
      }
   }

   public static final class style {
      public static int AppTheme = 2131886091;
      public static int AppTheme_NoActionBar = 2131886092;
      public static int AppWelcome = 2131886093;
      public static int DialogStyle = 2131886375;
      public static int Theme_AppCompat_NoActionBar = 2131886710;
      public static int sdw_79351b = 2131887356;
      public static int sdw_white = 2131887357;
      public static int text_15_666666_sdw = 2131887358;
      public static int text_15_ffffff_sdw = 2131887359;
      public static int text_16_666666 = 2131887360;
      public static int text_18_ffffff = 2131887361;

      private style() {
      }
   }

   public static final class xml {
      public static int config = 2132017154;
      public static int file_paths = 2132017155;
      public static int networksecurity = 2132017158;

      private xml() {
      }
   }
}
