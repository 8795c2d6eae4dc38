package com.co.talrera;

/**
 * 存放生成ID
 */
public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent = 2131034161;
        public static int colorPrimary = 2131034162;
        public static int colorPrimaryDark = 2131034163;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_margin = 2131099726;

        private dimen() {
        }
    }

    public static final class drawable {

        public static int ic_launcher = 2131165313;

        public static int splash = 2131165358;

        public static int ic_notification = 2131165317;
        public static int loadbar_bar = 2131165318;
        public static int loadbar_bg = 2131165319;

        public static int loadbar_style = 2131165320;
        public static int logo = 2131165321;
        private drawable() {
        }
    }

    public static final class raw {

        public static int sdkconfig = 2131558402;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131623964;

        public static int resouce_extract = 2131624047;

        public static int btn_cancel = 2131623967;
        public static int btn_ok = 2131623968;

        public static int dlg_exit_message = 2131623991;
        public static int dlg_not_network = 2131623993;

        public static int dlg_exit_title = 2131623992;      public static int edit_cancel = 2131623994;
        public static int edit_ok = 2131623995;

        public static int googleplayInitFail = 2131624002;       public static int sign_fail = 2131624049;

        private string() {
        }
    }

    public static final class style {

        public static int AppTheme = 2131689478;

        public static int Theme_Center = 2131689808;

        public static int nd_style_dialog_full = 2131689981;

        private style() {
        }
    }

    public static final class xml {

        public static int file_paths = 2131820544;

        private xml() {
        }
    }
}
