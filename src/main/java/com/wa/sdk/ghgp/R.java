package com.wa.sdk.ghgp;

public final class R {

    private R() {

    }

    public static final class drawable {

        private drawable() {

        }

        public static int wa_ghgp_back = 2131165836;
        public static int wa_ghgp_close = 2131165837;
        public static int wa_ghgp_logo_boacompra = 2131165838;
        public static int wa_ghgp_logo_ghw = 2131165839;
        public static int wa_ghgp_logo_google = 2131165840;
        public static int wa_ghgp_progress_bar_drawable = 2131165841;
        public static int wa_ghgp_sidebar = 2131165842;
        public static int wa_ghgp_underscore = 2131165843;
    }

    public static final class id {

        private id() {

        }

        public static int wa_ghgp_title_recharge = 2131231967;
        public static int wa_sdk_titlebar = 2131232078;
        public static int pb_pay_progress = 2131231540;
        public static int wv_pay_webview = 2131232146;
    }

    public static final class layout {

        private layout() {

        }

        public static int wa_ghgp_activity = 2131427673;
    }

    public static final class style {

        private style() {

        }

        public static int WAFullScreenActivityTheme = 2131886912;
    }

    public static final class string {

        private string() {

        }

        public static int wa_sdk_ghgp_alipay_not_install = 2131821151;
        public static int wa_sdk_ghgp_cancel = 2131821152;
        public static int wa_sdk_ghgp_certificate_error = 2131821153;
        public static int wa_sdk_ghgp_confirm_exit = 2131821154;
        public static int wa_sdk_ghgp_continue = 2131821155;
        public static int wa_sdk_ghgp_download_file_failed = 2131821156;
        public static int wa_sdk_ghgp_exit = 2131821157;
        public static int wa_sdk_ghgp_notice = 2131821158;
        public static int wa_sdk_ghgp_ok = 2131821159;
        public static int wa_sdk_ghgp_payui_cancel = 2131821160;
        public static int wa_sdk_ghgp_payui_error = 2131821161;
        public static int wa_sdk_ghgp_payui_succ = 2131821162;
        public static int wa_sdk_ghgp_recharge = 2131821163;
        public static int wa_sdk_ghgp_security_warning = 2131821164;
    }
}
