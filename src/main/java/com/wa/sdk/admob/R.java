package com.wa.sdk.admob;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int wa_sdk_ic_progress_inverse = 2131165864;
        public static int wa_sdk_progress_indeterminate_inverse = 2131165877;
        public static int wa_sdk_shape_bg_loading_dialog = 2131165909;

        private drawable() {
        }
    }

    public static final class id {
        public static int dialog_view = 2131231190;
        public static int wa_sdk_pb_loading_dialog_progress = 2131232061;
        public static int wa_sdk_tv_loading_dialog_message = 2131232107;

        private id() {
        }
    }

    public static final class layout {
        public static int wa_sdk_layout_loading_dialog = 2131427721;

        private layout() {
        }
    }

    public static final class style {
        public static int WASdkLoadingDialogTheme = 2131886944;

        private style() {
        }
    }
}
