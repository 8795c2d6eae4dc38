package com.nd.union;

public final class R {
    public static final class color {
        public static int nd_union_base_bg_dark = 2131034236;
        public static int nd_union_base_bg_dark_half = 2131034237;
        public static int nd_union_base_bg_light = 2131034238;
        public static int nd_union_base_bg_light_half = 2131034239;
        public static int nd_union_bottom_dialog_line = 2131034240;
        public static int nd_union_bottom_dialog_text = 2131034241;
        public static int nd_union_btn_bg_dark = 2131034242;
        public static int nd_union_btn_bg_light = 2131034243;
        public static int nd_union_btn_disable = 2131034244;
        public static int nd_union_dialog_modal_bg = 2131034245;
        public static int nd_union_input_text_color = 2131034246;
        public static int nd_union_red = 2131034247;
        public static int nd_union_text_color_99 = 2131034248;
        public static int nd_union_text_color_dark = 2131034249;
        public static int nd_union_text_color_light = 2131034250;
        public static int nd_union_text_under_line = 2131034251;
        public static int nd_union_title_text_color = 2131034252;
        public static int nd_union_toast_bg = 2131034253;
        public static int nd_union_union_white = 2131034254;

        private color() {
        }
    }

    public static final class dimen {
        public static int nd_union_btn_default_height = 2131099846;
        public static int nd_union_btn_radius = 2131099847;
        public static int nd_union_close_btn_size = 2131099848;
        public static int nd_union_confirm_content_max_height = 2131099849;
        public static int nd_union_dialog_bg_radius = 2131099850;
        public static int nd_union_dialog_confirm_margin = 2131099851;
        public static int nd_union_dialog_content_font_size_large = 2131099852;
        public static int nd_union_dialog_content_font_size_normal = 2131099853;
        public static int nd_union_dialog_content_width = 2131099854;
        public static int nd_union_dialog_item_margin = 2131099855;
        public static int nd_union_dialog_item_margin_land = 2131099856;
        public static int nd_union_dialog_padding = 2131099857;
        public static int nd_union_dialog_title_font_size = 2131099858;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int nd_union_btn_confirm_disable = 2131165325;
        public static int nd_union_btn_confirm_normal = 2131165326;
        public static int nd_union_btn_confirm_pressed = 2131165327;
        public static int nd_union_btn_confirm_selector = 2131165328;
        public static int nd_union_dialog_bg_shape = 2131165329;
        public static int nd_union_dialog_loading = 2131165330;
        public static int nd_union_icon_dialog_close = 2131165331;
        public static int nd_union_loading_bg = 2131165332;
        public static int nd_union_progress_large = 2131165333;
        public static int nd_union_toast_bg = 2131165334;
        public static int nd_union_webview_bottom_bg = 2131165335;
        public static int nd_union_webview_close = 2131165336;
        public static int nd_union_webview_left_arrow_normal = 2131165337;
        public static int nd_union_webview_left_arrow_press = 2131165338;
        public static int nd_union_webview_left_arrow_selector = 2131165339;
        public static int nd_union_webview_refresh_normal = 2131165340;
        public static int nd_union_webview_refresh_press = 2131165341;
        public static int nd_union_webview_refresh_selector = 2131165342;
        public static int nd_union_webview_right_arrow_normal = 2131165343;
        public static int nd_union_webview_right_arrow_press = 2131165344;
        public static int nd_union_webview_right_arrow_selector = 2131165345;

        private drawable() {
        }
    }

    public static final class id {
        public static int dialog_loading_view = 2131230824;
        public static int nd_union_dialog_container = 2131230875;
        public static int nd_union_dialog_main = 2131230876;
        public static int nd_union_iv_dialog_close = 2131230877;
        public static int nd_union_iv_webview_bottom = 2131230878;
        public static int nd_union_layout_login_title = 2131230879;
        public static int nd_union_pb_layout = 2131230880;
        public static int nd_union_text = 2131230881;
        public static int nd_union_tv_confirm_btn_confirm = 2131230882;
        public static int nd_union_tv_confirm_content = 2131230883;
        public static int nd_union_tv_dialog_title = 2131230884;
        public static int nd_union_webview_back = 2131230885;
        public static int nd_union_webview_container = 2131230886;
        public static int nd_union_webview_go = 2131230887;
        public static int nd_union_webview_refresh = 2131230888;
        public static int progressBar1 = 2131230907;

        private id() {
        }
    }

    public static final class layout {
        public static int nd_dialog_webview = 2131427375;
        public static int nd_union_dialog_alert = 2131427376;
        public static int nd_union_dialog_loading = 2131427377;
        public static int nd_union_dialog_web_large = 2131427378;
        public static int nd_union_toast_layout = 2131427379;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ni_union_dialog_loading_img = 2131492864;

        private mipmap() {
        }
    }

    public static final class string {
        public static int com_crashlytics_android_build_id = 2131623971;
        public static int nd_union_admob_no_fill = 2131624026;
        public static int nd_union_alert_default_confirm_tip = 2131624027;
        public static int nd_union_error_code = 2131624028;
        public static int nd_union_error_common = 2131624029;
        public static int nd_union_error_create_order = 2131624030;
        public static int nd_union_error_pay_fail = 2131624031;
        public static int nd_union_error_server_busy = 2131624032;
        public static int nd_union_error_session_invalid = 2131624033;
        public static int nd_union_load_config_checksum_invalid = 2131624034;
        public static int nd_union_login_error_uninited = 2131624035;
        public static int nd_union_login_with_risky_confirm_btn = 2131624036;
        public static int nd_union_login_with_risky_content = 2131624037;
        public static int nd_union_login_with_risky_title = 2131624038;
        public static int nd_union_net_error = 2131624039;
        public static int nd_union_net_time_out = 2131624040;
        public static int nd_union_retry_default_confirm_tip = 2131624041;

        private string() {
        }
    }

    public static final class style {
        public static int nd_union_close_btn_style = 2131689982;
        public static int nd_union_dialog_full = 2131689983;
        public static int nd_union_dialog_main = 2131689984;
        public static int nd_union_dialog_style = 2131689985;
        public static int nd_union_text_view_rtl = 2131689986;

        private style() {
        }
    }

    private R() {
    }
}
