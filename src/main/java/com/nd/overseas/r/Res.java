/*
 * Groups public static int fields into ten nested classes named after Android resource types
 * (anim, color, dimen, drawable, id, integer, layout, raw, string, style), and provides a one-time
 * initializer that passes each of those classes to a ResourceRegistry built from a caller's
 * Context. The fields are static and not final, so their values are not compile-time constants.
 * Nothing in this class assigns them, so each one reads as Java's default of 0 until some other
 * code stores a value. initResources therefore has to run, with a usable Context, before any field
 * is read; every later call returns at once.
 */
package com.nd.overseas.r;

import android.content.Context;

/**
 * Declared final with only static members, so it is used through its nested classes as
 * Res.kind.name, for example Res.layout.nd_dialog_loading or Res.id.nd_btn_login.
 */
public final class Res {

    /**
     * Static, so one flag is shared by every caller for as long as the class stays loaded,
     * whichever Context each caller passes. Nothing in this class ever resets it to false, so the
     * registration below runs at most once per class load.
     */
    private static boolean initialized = false;

    /**
     * 初始化资源索引，避免重复加载资源
     * @param context 上下文
     */
    public static void initResources(Context context) {
        // The first call wins. A later call returns here even if it passes a different Context, so
        // the registry is never rebuilt for that Context and the fields are not passed on a second
        // time.
        if (initialized) {
            return;
        }
        initialized = true;
        // The registry is a local variable. It is built from the caller's Context, used for the
        // chained calls below, and then goes out of scope. Res itself declares no field that keeps
        // the registry or the Context.
        ResourceRegistry registry = new ResourceRegistry(context);
        // Each register call takes one nested Class object, and its return value receives the next
        // call. The ten classes are therefore passed in this fixed order, from anim through style.
        // A new nested class added to Res is only handed over if a matching register call is also
        // added to this chain. If one call throws, the classes after it in the chain are not
        // passed on.
        registry.register(anim.class)
                .register(color.class)
                .register(dimen.class)
                .register(drawable.class)
                .register(id.class)
                .register(integer.class)
                .register(layout.class)
                .register(raw.class)
                .register(string.class)
                .register(style.class);
    }

    /**
     * Declares no fields, yet it is still passed to register as the first class in the chain.
     */
    public static final class anim {
    }

    /**
     * Two groups separated by a blank line: login item states, then payment spinner values. As
     * plain ints they read 0 before anything assigns them. Passing 0 to an Android colour lookup
     * such as Context.getColor throws Resources.NotFoundException, because 0 is never a valid
     * resource identifier.
     */
    public static final class color {
        public static int nd_login_item_normal;
        public static int nd_login_item_selected;

        public static int nd_payment_spinner_new_text;
        public static int nd_payment_spinner_new_text_bg;
        public static int nd_payment_spinner_new_text_hint;
        public static int nd_payment_spinner_text;
        public static int nd_payment_spinner_text_bg;
        public static int nd_payment_spinner_text_hint;
        /**
         * A single field stands after the spinner triples. Field order within a class has no
         * effect on the chained register call, which is given the whole class.
         */
        public static int nd_text_color_99;
    }

    /**
     * Four int fields. The int type says nothing about units: whatever value they end up holding
     * is read exactly as stored, and any pixel conversion has to happen where the value is used.
     */
    public static final class dimen {
        public static int nd_account_login_history_item_height;
        public static int nd_dialog_content_width;
        public static int nd_dialog_padding;
        public static int nd_fast_login_item_height;
    }

    public static final class drawable {
        public static int nd_icon_delete_record;
        public static int nd_icon_login_account;
        public static int nd_icon_login_facebook;
        public static int nd_icon_login_google_game;
        public static int nd_icon_login_googleplay;
        public static int nd_icon_login_guest;
        public static int nd_icon_login_instagram;
        public static int nd_icon_login_line;
        public static int nd_icon_login_vk;
        public static int nd_icon_login_vtc;
        public static int nd_icon_login_wechat;
        public static int nd_icon_nd_official_logo;
        public static int nd_icon_order_goods;

        /**
         * Eighty-three payment icon fields, kept in alphabetical order of their suffix from
         * 7eleven_store to wing. Java rejects two fields with the same name in one class at
         * compile time, so the sorted order makes a repeated name easy to spot before the build
         * fails.
         */
        public static int nd_icon_payment_7eleven_store;
        public static int nd_icon_payment_alfamart;
        public static int nd_icon_payment_aman;
        public static int nd_icon_payment_apple_pay;
        public static int nd_icon_payment_bancontact;
        public static int nd_icon_payment_bank_transfer;
        public static int nd_icon_payment_bank_transfer_argentina;
        public static int nd_icon_payment_bank_transfer_europe;
        public static int nd_icon_payment_bank_transfer_indonesia;
        public static int nd_icon_payment_bank_transfer_mexico;
        public static int nd_icon_payment_bank_transfer_peru;
        public static int nd_icon_payment_bank_transfer_south_africa;
        public static int nd_icon_payment_benefit;
        public static int nd_icon_payment_boleto;
        public static int nd_icon_payment_bolivia_convenience_store;
        public static int nd_icon_payment_boost;
        public static int nd_icon_payment_cashpayment_uae;
        public static int nd_icon_payment_coins_ph;
        public static int nd_icon_payment_dana;
        public static int nd_icon_payment_davivienda;
        public static int nd_icon_payment_doku;
        public static int nd_icon_payment_dragon_pay;
        public static int nd_icon_payment_efecty;
        public static int nd_icon_payment_egypt_card_payments;
        public static int nd_icon_payment_eps;
        public static int nd_icon_payment_etisalat;
        public static int nd_icon_payment_fawry;
        public static int nd_icon_payment_fpx;
        public static int nd_icon_payment_gcash;
        public static int nd_icon_payment_go_pay;
        public static int nd_icon_payment_google_apple_pay;
        public static int nd_icon_payment_grab_pay;
        public static int nd_icon_payment_ideal;
        public static int nd_icon_payment_indomaret;
        public static int nd_icon_payment_ininal;
        public static int nd_icon_payment_internet_banking;
        public static int nd_icon_payment_knet;
        public static int nd_icon_payment_link_aja;
        public static int nd_icon_payment_mada;
        public static int nd_icon_payment_masary;
        public static int nd_icon_payment_maya;
        public static int nd_icon_payment_meeza;
        public static int nd_icon_payment_mercado_pago;
        public static int nd_icon_payment_mobile_banking_tanzania;
        public static int nd_icon_payment_mobile_money_benin;
        public static int nd_icon_payment_mobile_money_ghana;
        public static int nd_icon_payment_momkn;
        public static int nd_icon_payment_mpesa;
        public static int nd_icon_payment_my_bank;
        public static int nd_icon_payment_mycard;
        public static int nd_icon_payment_opay;
        public static int nd_icon_payment_orange_money;
        public static int nd_icon_payment_ovo;
        public static int nd_icon_payment_oxxo;
        public static int nd_icon_payment_paga;
        public static int nd_icon_payment_pago_facil;
        public static int nd_icon_payment_pay_go;
        public static int nd_icon_payment_pay_it;
        public static int nd_icon_payment_pay_now;
        public static int nd_icon_payment_paymentwall;
        public static int nd_icon_payment_paypal;
        public static int nd_icon_payment_paysafecard;
        public static int nd_icon_payment_philippines_convenience_store;
        public static int nd_icon_payment_pi_pay;
        public static int nd_icon_payment_pic_pay;
        public static int nd_icon_payment_pix;
        public static int nd_icon_payment_qris;
        public static int nd_icon_payment_rapi_pago;
        public static int nd_icon_payment_redcompra;
        public static int nd_icon_payment_safety_pay;
        public static int nd_icon_payment_sepa_direct_debit;
        public static int nd_icon_payment_servipag;
        public static int nd_icon_payment_shopee_pay;
        public static int nd_icon_payment_skrill;
        public static int nd_icon_payment_sofort;
        public static int nd_icon_payment_spei;
        public static int nd_icon_payment_stc;
        public static int nd_icon_payment_todito_cash;
        public static int nd_icon_payment_touch_ngo;
        public static int nd_icon_payment_true_money_agent_network;
        public static int nd_icon_payment_vodafone_cash;
        public static int nd_icon_payment_wechat_scan;
        public static int nd_icon_payment_wing;

        /**
         * Fifteen fields whose names end in _old. Several suffixes also appear without _old in the
         * group above, for example paymentwall, paypal, paysafecard, skrill, vodafone_cash and
         * wechat_scan, so both forms exist as separate fields with separate values.
         */
        public static int nd_icon_payment_codapay_old;
        public static int nd_icon_payment_paymentwall_old;
        public static int nd_icon_payment_paypal_old;
        public static int nd_icon_payment_pagsmile_old;
        public static int nd_icon_payment_paysafecard_old;
        public static int nd_icon_payment_razer_gold_old;
        public static int nd_icon_payment_skrill_old;
        public static int nd_icon_payment_vodafone_cash_old;
        public static int nd_icon_payment_wechat_scan_old;
        public static int nd_icon_payment_payermax_vn_vietqr_old;
        public static int nd_icon_payment_payermax_sbp_old;
        public static int nd_icon_payment_payermax_vn_zalopay_old;
        public static int nd_icon_payment_payermax_netbank_old;
        public static int nd_icon_payment_payermax_vn_momo_old;
        public static int nd_icon_payment_payermax_creditcard_old;

        public static int nd_icon_pull_up;
        public static int nd_icon_uc_facebook;
        public static int nd_icon_uc_google_game;
        public static int nd_icon_uc_googleplay;
        public static int nd_icon_uc_guest;
        public static int nd_icon_uc_instagram;
        public static int nd_icon_uc_line;
        public static int nd_icon_uc_vk;
        public static int nd_icon_uc_vtc;
        public static int nd_icon_uc_wechat;
        public static int nd_input_base_line;
        public static int nd_login_btn_99;
        public static int nd_payment_input_bg;
        public static int nd_payment_input_bg_s;
        public static int nd_payment_spinner_arrow_down;
        public static int nd_payment_spinner_arrow_up;
        public static int nd_payment_spinner_new_arrow_down;
    }

    /**
     * View identifiers, listed mostly in alphabetical order by full name. Entries without the nd_
     * prefix (iv_, layout_, ll_, lv_) come first, and three tv_ names come last. Like every field
     * here each is an int, so a findViewById call made with one before it is assigned receives 0,
     * and on Android that lookup returns null.
     */
    public static final class id {
        public static int iv_login_item_icon;
        public static int layout_login_list;
        public static int layout_nd_add_new_account;
        public static int layout_nd_delete_login_record;
        public static int layout_nd_extra_action;
        public static int layout_select_login_item;
        public static int ll_bottom;
        public static int lv_nd_fast_login_list;
        /**
         * Several ids here share a stem but differ by suffix, for example nd_login_third_login,
         * nd_login_third_login_button and nd_login_third_party_button. They are distinct fields,
         * so a change to one does not affect the others.
         */
        public static int nd_account_login_bottom_third_list;
        public static int nd_btn_bind_mail;
        public static int nd_btn_get_fb_profile;
        public static int nd_btn_login;
        public static int nd_btn_payment_buy;
        public static int nd_btn_send_mail_verify_code;
        public static int nd_cb_agreement;
        public static int nd_confirm_tv_title;
        public static int nd_content;
        public static int nd_country_layout;
        public static int nd_customer_center;
        public static int nd_dialog_container;
        public static int nd_dialog_main;
        public static int nd_dialog_modal_bg;
        public static int nd_et_bind_mail;
        public static int nd_et_login_account;
        public static int nd_et_login_password;
        public static int nd_et_mail_verify_code;
        public static int nd_et_payment_email;
        public static int nd_et_pwd;
        public static int nd_et_pwd_again;
        public static int nd_et_username;
        public static int nd_et_verify_code;
        public static int nd_fast_login_record_layout;
        public static int nd_forget_pwd;
        public static int nd_gv_third_login_list;
        public static int nd_item_select_bg;
        public static int nd_iv_clear;
        public static int nd_iv_dialog_close;
        public static int nd_iv_extra_action;
        public static int nd_iv_gift;
        public static int nd_iv_login_common;
        public static int nd_iv_logo;
        public static int nd_iv_password_eye;
        public static int nd_iv_password_eye_again;
        public static int nd_iv_payment_appicon;
        public static int nd_iv_payment_item_icon;
        public static int nd_iv_payment_region_more;
        public static int nd_iv_platform_icon;
        public static int nd_iv_pull_down;
        public static int nd_iv_third_login_icon;
        public static int nd_iv_third_platform_icon;
        public static int nd_iv_username_ico;
        public static int nd_iv_webview_bottom;
        public static int nd_layout_agree_and_privacy;
        public static int nd_layout_buttons;
        public static int nd_layout_login_history;
        public static int nd_layout_login_title;
        public static int nd_layout_password;
        public static int nd_layout_payment_email;
        public static int nd_layout_payment_more;
        public static int nd_ll_agreement;
        public static int nd_ll_delete_account;
        public static int nd_ll_fb;
        public static int nd_ll_google;
        public static int nd_ll_guest;
        public static int nd_ll_login_or_line;
        public static int nd_ll_password;
        public static int nd_ll_payment_item;
        public static int nd_ll_phone_number;
        public static int nd_ll_read_user_agreement;
        public static int nd_ll_verify_code;
        public static int nd_ll_vk;
        public static int nd_login_third_login;
        public static int nd_login_third_login_button;
        public static int nd_login_third_party_button;
        public static int nd_login_tv_version;
        public static int nd_lv_country_list;
        public static int nd_lv_login_history;
        public static int nd_lv_payment_channel_list;
        public static int nd_lv_payment_country_list;
        public static int nd_lv_payment_list;
        /**
         * The doubled prefix in nd_nd_iv_icon is part of the field's name. Any reference has to
         * spell it exactly, or compilation fails with an unknown symbol.
         */
        public static int nd_nd_iv_icon;
        public static int nd_other_account_login;
        public static int nd_pb_layout;
        public static int nd_rdgroup_payment;
        public static int nd_rl_payment_country_pick;
        public static int nd_rl_payment_dialog_main;
        public static int nd_rl_payment_region_view;
        public static int nd_screen_shot_content;
        public static int nd_select_country_arrow;
        public static int nd_select_country_tv;
        public static int nd_spinner;
        public static int nd_tv_account;
        public static int nd_tv_agreement_content;
        public static int nd_tv_bind_platform;
        public static int nd_tv_confirm_btn_cancel;
        public static int nd_tv_confirm_btn_confirm;
        /**
         * Three confirm-content ids: a base name followed by _2 and _3 variants. Each is an
         * independent field.
         */
        public static int nd_tv_confirm_content;
        public static int nd_tv_confirm_content_2;
        public static int nd_tv_confirm_content_3;
        public static int nd_tv_dialog_title;
        public static int nd_tv_end_user_agree;
        public static int nd_tv_fast_register_link;
        public static int nd_tv_fast_register_link_button;
        public static int nd_tv_fb_bind_info;
        public static int nd_tv_force_bind_mail_tip;
        public static int nd_tv_google_bind_info;
        public static int nd_tv_guest_link;
        public static int nd_tv_guest_link_button;
        public static int nd_tv_last_login_timestamp;
        public static int nd_tv_loading_msg;
        public static int nd_tv_login_history_no_content;
        public static int nd_tv_nick;
        public static int nd_tv_other_account_login_text;
        public static int nd_tv_payment_amount;
        public static int nd_tv_payment_app_name;
        public static int nd_tv_payment_cancel;
        public static int nd_tv_payment_country_item_line;
        public static int nd_tv_payment_country_item_name;
        public static int nd_tv_payment_detail_money;
        public static int nd_tv_payment_detail_stuff;
        public static int nd_tv_payment_item_text;
        public static int nd_tv_payment_product_title;
        public static int nd_tv_payment_region_name;
        public static int nd_tv_privacy_policy;
        public static int nd_tv_privacy_policy_and;
        public static int nd_tv_show_agreement;
        public static int nd_tv_show_agreement_tip;
        public static int nd_tv_third_login_name;
        public static int nd_tv_third_platform_name;
        public static int nd_tv_third_platform_nick;
        public static int nd_tv_toast_message;
        public static int nd_tv_un_bind;
        public static int nd_tv_verify_send;
        public static int nd_uc_btn_confirm;
        public static int nd_uc_gv_third_platform;
        public static int nd_uc_iv_avatar;
        public static int nd_uc_layout_bind_email_info;
        public static int nd_uc_layout_login_info;
        public static int nd_uc_tv_cancellation;
        public static int nd_uc_tv_email;
        public static int nd_uc_tv_email_bind_now;
        public static int nd_uc_tv_switch_account;
        public static int nd_uc_tv_username;
        public static int nd_user_login;
        public static int nd_webview_back;
        public static int nd_webview_container;
        public static int nd_webview_go;
        public static int nd_webview_refresh;
        public static int tv_login_item_label;
        public static int tv_nd_extra_action_done;
        public static int tv_nd_other_login;
    }

    /**
     * Holds one field. Its value is an int like every other field in Res; whatever number it holds
     * is exactly what was stored in it, or 0 if nothing was.
     */
    public static final class integer {
        public static int nd_account_login_history_count;
    }

    /**
     * Layout identifiers sorted alphabetically, from nd_bottom_item_third_login to
     * nd_toast_layout. Passing one to LayoutInflater.inflate or setContentView while it is still 0
     * fails, because 0 is not a valid resource identifier on Android.
     */
    public static final class layout {
        public static int nd_bottom_item_third_login;
        public static int nd_dialog_account_bind_mail;
        public static int nd_dialog_account_login;
        public static int nd_dialog_account_third_login;
        public static int nd_dialog_account_user_center;
        public static int nd_dialog_agreement;
        public static int nd_dialog_alert;
        public static int nd_dialog_bind_confirm;
        public static int nd_dialog_confirm;
        public static int nd_dialog_fast_login_list;
        public static int nd_dialog_graphics_verify;
        public static int nd_dialog_guest_with_account;
        public static int nd_dialog_loading;
        public static int nd_dialog_payment;
        public static int nd_dialog_payment_new;
        public static int nd_dialog_profile_photo_method;
        public static int nd_dialog_register;
        public static int nd_dialog_screenshot_user_info;
        public static int nd_dialog_third_bind_info;
        public static int nd_dialog_un_bind_third_list;
        public static int nd_dialog_web_agreement;
        public static int nd_dialog_web_large;
        public static int nd_dialog_webview;
        public static int nd_fast_login_item;
        public static int nd_item_third_login;
        public static int nd_item_third_platform;
        public static int nd_login_history_list_item;
        public static int nd_payment_list;
        public static int nd_payment_rbtn;
        public static int nd_payment_spinner;
        public static int nd_payment_spinner_item;
        public static int nd_payment_spinner_item_new;
        public static int nd_payment_spinner_new;
        public static int nd_toast_layout;
    }

    /**
     * Two fields. Reading a raw resource through Resources.openRawResource with a value of 0
     * throws Resources.NotFoundException, so these have to be assigned before such a lookup.
     */
    public static final class raw {
        public static int nd_res;
        public static int third_platform_info;
    }

    /**
     * Every field holds an int, not text. On Android, the text is obtained by passing the value to
     * Context.getString, which throws Resources.NotFoundException for 0. The list is mostly
     * alphabetical and ends with the one name that lacks the nd_ prefix.
     */
    public static final class string {
        public static int nd_91acount_check;
        public static int nd_99_account_login;
        public static int nd_account_check;
        public static int nd_account_info_title;
        public static int nd_account_password_save_to_album;
        public static int nd_account_register_save_to_album;
        public static int nd_agreement_unchecked_tips;
        public static int nd_alert_bind_back;
        public static int nd_alert_bind_mail_cancel_tip;
        public static int nd_alert_bind_mail_confirm_tip;
        public static int nd_alert_bind_mail_content;
        public static int nd_alert_bind_now;
        public static int nd_alert_bind_tip_content;
        public static int nd_alert_bind_tip_content3_2;
        public static int nd_alert_bind_tip_content_more;
        public static int nd_alert_bind_tip_title;
        public static int nd_alert_default_cancel_tip;
        public static int nd_alert_default_confirm_tip;
        public static int nd_alert_guest_logout_cancel;
        public static int nd_alert_guest_logout_confirm;
        public static int nd_alert_guest_logout_content;
        public static int nd_alert_pay_content;
        public static int nd_alert_tourist_password_error_guide_content_tip;
        public static int nd_alert_tourist_password_error_guide_create_new_tip;
        public static int nd_alert_tourist_password_error_guide_ok_tip;
        public static int nd_apply_permission;
        public static int nd_author_facebook_fail;
        public static int nd_author_google_api_not_connected;
        public static int nd_author_google_developer_error;
        public static int nd_author_google_internal_error;
        public static int nd_author_google_interrupted;
        public static int nd_author_google_invalid_account;
        public static int nd_author_google_network_error;
        public static int nd_author_google_service_disabled;
        public static int nd_author_google_sign_in_currently_in_progress;
        public static int nd_author_google_sign_in_failed;
        public static int nd_author_google_timeout;
        public static int nd_author_google_update_required;
        public static int nd_bind_email_title;
        public static int nd_bind_faild;
        public static int nd_btn_bind_email;
        public static int nd_btn_send_verify_code;
        public static int nd_btn_tip_confirm_delete;
        public static int nd_can_no_bind;
        public static int nd_cancel;
        public static int nd_change_email_title;
        public static int nd_change_login_account_content;
        public static int nd_click_send_code;
        public static int nd_confirm;
        public static int nd_customer_post_profile_closed;
        public static int nd_delete;
        public static int nd_error_agreement_not_checked;
        public static int nd_error_arg_incorrect;
        public static int nd_error_author_failed;
        public static int nd_error_bind_email;
        public static int nd_error_bind_third_platform;
        public static int nd_error_cancel;
        public static int nd_error_code;
        public static int nd_error_common;
        public static int nd_error_google_author_failed;
        public static int nd_error_login_failed;
        public static int nd_error_mail_empty;
        public static int nd_error_mail_format_invalid;
        public static int nd_error_no_share_link;
        public static int nd_error_no_share_text;
        public static int nd_error_not_installed_facebook;
        public static int nd_error_not_installed_google;
        public static int nd_error_not_installed_instagram;
        public static int nd_error_not_installed_line;
        public static int nd_error_not_installed_whatsapp;
        public static int nd_error_not_installed_wx;
        public static int nd_error_password_empty;
        public static int nd_error_pay_with_guest;
        public static int nd_error_pay_without_login;
        public static int nd_error_platform_no_support;
        public static int nd_error_send_verify_code_failed;
        public static int nd_error_share_failed;
        public static int nd_error_verify_code_empty;
        public static int nd_error_verify_code_format_invalid;
        public static int nd_force_bind_mail_tip;
        public static int nd_game_privacy_policy_empty;
        public static int nd_game_user_agree_end_empty;
        public static int nd_game_user_agree_unchecked_tips;
        public static int nd_get_fb_profile_exception;
        public static int nd_geuest_login_fail_result;
        public static int nd_guest_account_info_title;
        public static int nd_guest_account_name;
        public static int nd_guest_login_fail_msg;
        public static int nd_guest_login_reminder;
        public static int nd_guest_register;
        public static int nd_guest_store_permission_msg;
        public static int nd_id_login_text;
        public static int nd_id_login_title;
        public static int nd_id_register_title;
        public static int nd_link_account;
        public static int nd_login_timestamp_format_day;
        public static int nd_login_timestamp_format_hour;
        public static int nd_login_timestamp_format_minuter;
        public static int nd_login_timestamp_just_now;
        public static int nd_login_timestamp_month_ago;
        public static int nd_login_timestamp_unknown;
        public static int nd_login_title;
        public static int nd_message_delete_login_record;
        public static int nd_net_error;
        public static int nd_net_time_out;
        public static int nd_no_bind_facebook;
        public static int nd_not_bind_facebook_content;
        public static int nd_not_login;
        public static int nd_password_and_user_name_cannot_same;
        public static int nd_password_check;
        public static int nd_password_null;
        public static int nd_pay_bind;
        public static int nd_pay_continue;
        public static int nd_pay_later_bind;
        public static int nd_pay_query_order_tips;
        public static int nd_pay_result_success;
        public static int nd_pay_result_unpay;
        public static int nd_payment_input_email_tips;
        public static int nd_payment_input_valid_email_tips;
        public static int nd_payment_no_methods_tips;
        public static int nd_payment_select_country;
        public static int nd_payment_select_country_tips;
        public static int nd_payment_select_method_tips;
        public static int nd_payment_select_payment_way;
        public static int nd_payment_select_payment_way_tips;
        public static int nd_phone_state_permission_desc;
        public static int nd_register_confirm_text;
        public static int nd_register_resend_text;
        public static int nd_register_resend_time;
        public static int nd_register_verify_send;
        public static int nd_register_verify_text;
        public static int nd_save_screen_account_image_tip;
        public static int nd_sdk_error_server_busy;
        public static int nd_sdk_unknown_error_msg;
        public static int nd_set_now;
        public static int nd_success_bind_mail;
        public static int nd_success_bind_third_platform;
        public static int nd_success_login;
        public static int nd_success_send_verify_code;
        public static int nd_switch_account;
        public static int nd_third_login_timeout_guest_login;
        public static int nd_third_login_timeout_guide;
        public static int nd_third_login_timeout_try_again;
        /**
         * Eight nd_third_platform_ name fields. The suffixes google, google_play and we_chat
         * differ in form from the drawable suffixes google_game, googleplay and wechat, so the two
         * sets cannot be matched by simple string concatenation.
         */
        public static int nd_third_platform_facebook;
        public static int nd_third_platform_google;
        public static int nd_third_platform_google_play;
        public static int nd_third_platform_instagram;
        public static int nd_third_platform_line;
        public static int nd_third_platform_vk;
        public static int nd_third_platform_vtc;
        public static int nd_third_platform_we_chat;
        public static int nd_timer_count_down;
        public static int nd_tip_login_timestamp;
        public static int nd_uc_bind_now;
        public static int nd_uc_guest_tip;
        public static int nd_uc_un_bind_confirm_text;
        public static int nd_uc_un_bind_success_text;
        public static int nd_un_bind_faild;
        public static int nd_user_center_bind_facebook;
        public static int nd_user_center_bind_google;
        public static int nd_user_center_unbind_facebook;
        public static int nd_user_center_unbind_google;
        public static int nd_verify_faild;
        public static int nd_vip_bind_email_password_empty_alert;
        public static int nd_vip_bind_email_password_inconsistent;
        /**
         * The only string field without the nd_ prefix. It is placed last, after nd_vip_, just as
         * the unprefixed tv_ ids close the id class.
         */
        public static int open_permission_dialog_desc;
    }

    public static final class style {
        public static int nd_bottom_dialog;
        public static int nd_dialog_full;
    }
}
