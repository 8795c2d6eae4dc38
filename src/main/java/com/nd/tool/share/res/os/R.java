package com.nd.tool.share.res.os;

final public class R {

    private R() {
    }

    final static public class string {
        public static int nd_cp_share_error_platform_no_support = 2131624022;
        public static int nd_cp_share_error_share_failed = 2131624023;
        public static int nd_cp_share_error_arg_incorrect = 2131624005;
        public static int nd_cp_share_error_not_support_image = 2131624019;
        public static int nd_cp_share_error_not_support_video = 2131624021;
        public static int nd_cp_share_error_not_support_link = 2131624020;
        public static int nd_cp_share_error_not_installed_wx = 2131624018;
        public static int nd_cp_share_error_not_installed_line = 2131624012;
        public static int nd_cp_share_error_no_share_link = 2131624007;
        public static int nd_cp_share_error_video_file_format_error = 2131624024;
        public static int nd_cp_share_error_lack_of_storage_permissions = 2131624006;
        public static int nd_cp_share_no_share_text = 2131624025;
        public static int nd_cp_share_error_not_installed_app = 2131624008;
        public static int nd_cp_share_error_not_installed_facebook = 2131624010;
        public static int nd_cp_share_error_not_installed_instagram = 2131624011;
        public static int nd_cp_share_error_not_installed_whatsapp = 2131624017;
        public static int nd_cp_share_error_not_installed_snapchat = 2131624013;
        public static int nd_cp_share_error_not_installed_telegram = 2131624014;
        public static int nd_cp_share_error_not_installed_vk = 2131624016;
        public static int nd_cp_share_error_not_installed_tiktok = 2131624015;
        public static int nd_cp_share_error_not_installed_discord = 2131624009;

        private string() {
        }
    }
}
