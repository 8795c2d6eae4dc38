/*
 * Maps payment channel names to drawable resource ids through static tables built once at class
 * load as anonymous HashMap subclasses. getOldPaymentIcon picks a legacy icon from the top-level
 * type alone. getPaymentIcon returns a fixed icon for some types. For codapay, pagsmile,
 * razer_gold and paymentwall it looks up the payWay sub-type in that type's own map instead. Both
 * methods return 0 when nothing matches, and every key comparison is exact and case-sensitive.
 */
package com.nd.overseas.util;

import android.text.TextUtils;

import com.nd.overseas.r.Res;

import java.util.HashMap;
import java.util.Map;

public class PayChannelIcons {

    /**
     * 旧充值图标
     *
     */
    private static final Map<String, Integer> oldIconMap = new HashMap<String, Integer>() {{
        // Keys here are top-level type names, and each maps to the same legacy drawable that
        // getOldPaymentIcon returns for that name; the if-chain there also covers payermax and
        // wechat_scan types that have no entry here.
        put("skrill", Res.drawable.nd_icon_payment_skrill_old);
        put("codapay", Res.drawable.nd_icon_payment_codapay_old);
        put("pagsmile", Res.drawable.nd_icon_payment_pagsmile_old);
        put("paypal_web", Res.drawable.nd_icon_payment_paypal_old);
        put("razer_gold", Res.drawable.nd_icon_payment_razer_gold_old);
        put("paymentwall", Res.drawable.nd_icon_payment_paymentwall_old);
        put("paysafecard", Res.drawable.nd_icon_payment_paysafecard_old);
        put("EG_VodafoneCash", Res.drawable.nd_icon_payment_vodafone_cash_old);
    }};

    /**
     * codapay 子类型对应的图标
     *
     */
    private static final Map<String, Integer> countryIconMap = new HashMap<String, Integer>() {{
        // Keys are a two-letter country prefix, an underscore and a method name, such as
        // "PH_GCash"; getPaymentIcon consults this map only when type is "codapay".
        put("PH_Coinsph", Res.drawable.nd_icon_payment_coins_ph);
        put("PH_GrabPay", Res.drawable.nd_icon_payment_grab_pay);
        put("PH_7Eleven", Res.drawable.nd_icon_payment_7eleven_store);
        put("PH_GCash", Res.drawable.nd_icon_payment_gcash);
        put("PH_ConStore", Res.drawable.nd_icon_payment_philippines_convenience_store);
        put("PH_BankTransfer",Res.drawable.nd_icon_payment_dragon_pay);
        put("PH_Maya",Res.drawable.nd_icon_payment_maya);


        // One drawable can serve several keys: grab_pay is shared by the PH, MY and SG GrabPay
        // entries, so changing that resource changes all three.
        put("MY_GrabPay", Res.drawable.nd_icon_payment_grab_pay);
        put("MY_Boost", Res.drawable.nd_icon_payment_boost);
        put("MY_TouchGo",Res.drawable.nd_icon_payment_touch_ngo);

        put("ID_DOKUWallet",Res.drawable.nd_icon_payment_doku);
        put("ID_ShopeePay",Res.drawable.nd_icon_payment_shopee_pay);
        put("ID_LinkAja",Res.drawable.nd_icon_payment_link_aja);
        put("ID_DANA",Res.drawable.nd_icon_payment_dana);
        put("ID_OVO",Res.drawable.nd_icon_payment_ovo);
        put("ID_GoPay",Res.drawable.nd_icon_payment_go_pay);
        put("ID_Indomaret",Res.drawable.nd_icon_payment_indomaret);
        put("ID_Alfamart",Res.drawable.nd_icon_payment_alfamart);
        put("ID_TrueMoney",Res.drawable.nd_icon_payment_true_money_agent_network);
        put("ID_BankTransfer",Res.drawable.nd_icon_payment_bank_transfer_indonesia);
        put("ID_Qris",Res.drawable.nd_icon_payment_qris);


        put("TH_ShopeePay",Res.drawable.nd_icon_payment_shopee_pay);
        put("TH_TrueMoney",Res.drawable.nd_icon_payment_true_money_agent_network);

        put("SG_GrabPay",Res.drawable.nd_icon_payment_grab_pay);
        put("SG_Paynow",Res.drawable.nd_icon_payment_pay_now);

        put("KH_Paygo",Res.drawable.nd_icon_payment_pay_go);
        put("KH_PiPay",Res.drawable.nd_icon_payment_pi_pay);
        put("KH_Wing",Res.drawable.nd_icon_payment_wing);

        put("ZA_BankTransfer",Res.drawable.nd_icon_payment_bank_transfer_south_africa);

        put("AR_BankTransfer",Res.drawable.nd_icon_payment_bank_transfer_argentina);
        put("AR_Pago",Res.drawable.nd_icon_payment_pago_facil);

        put("BR_PIX",Res.drawable.nd_icon_payment_pix);

        put("MX_ToditoCash",Res.drawable.nd_icon_payment_todito_cash);
        put("MX_BankTransfer",Res.drawable.nd_icon_payment_bank_transfer_mexico);
        put("MX_OXXO",Res.drawable.nd_icon_payment_oxxo);

        put("NG_BankTransfer",Res.drawable.nd_icon_payment_bank_transfer);
        put("NG_Paga",Res.drawable.nd_icon_payment_paga);
        put("NG_Opay",Res.drawable.nd_icon_payment_opay);


        put("BO_ConStore",Res.drawable.nd_icon_payment_bolivia_convenience_store);

        put("SA_ApplePay",Res.drawable.nd_icon_payment_apple_pay);
        put("SA_Mada",Res.drawable.nd_icon_payment_mada);
        put("SA_STCPay",Res.drawable.nd_icon_payment_stc);
        // The SA, AE, QA and EG card-payment keys all map to the same card icon.
        put("SA_CardPayment",Res.drawable.nd_icon_payment_egypt_card_payments);


        put("BH_Benefit",Res.drawable.nd_icon_payment_benefit);

        put("AE_CardPayment",Res.drawable.nd_icon_payment_egypt_card_payments);
        put("AE_PayIt",Res.drawable.nd_icon_payment_pay_it);

        put("KW_KNET",Res.drawable.nd_icon_payment_knet);

        put("QA_CardPayment",Res.drawable.nd_icon_payment_egypt_card_payments);


        // This key also appears in oldIconMap and in getOldPaymentIcon, where it maps to the _old
        // variant; here it resolves to the current icon.
        put("EG_VodafoneCash",Res.drawable.nd_icon_payment_vodafone_cash);
        put("EG_CardPayment",Res.drawable.nd_icon_payment_egypt_card_payments);
        put("EG_Meeza",Res.drawable.nd_icon_payment_meeza);
        put("EG_OrangeMoney",Res.drawable.nd_icon_payment_orange_money);
        put("EG_Momkn",Res.drawable.nd_icon_payment_momkn);
        put("EG_Aman",Res.drawable.nd_icon_payment_aman);
        put("EG_Masary",Res.drawable.nd_icon_payment_masary);
        put("EG_Fawry",Res.drawable.nd_icon_payment_fawry);

        put("KE_Pesa",Res.drawable.nd_icon_payment_mpesa);

        // These twelve country keys, FR through CH, all share the combined Google/Apple Pay
        // drawable.
        put("FR_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);
        put("AT_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);
        put("DK_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);
        put("NO_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);
        put("BE_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);
        put("DE_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);
        put("SE_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);
        put("NL_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);
        put("ES_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);
        put("GB_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);
        put("IT_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);
        put("CH_AppleGooglePay",Res.drawable.nd_icon_payment_google_apple_pay);



    }};

    /**
     * pagsmile 子类型对应的图标
     *
     */
    private static final Map<String, Integer> specialIconMap = new HashMap<String, Integer>() {{
        // Used only when type is "pagsmile"; "Etisalat" has no country prefix, so the payWay
        // string must match it exactly as written.
        put("MX_Spei", Res.drawable.nd_icon_payment_spei);
        put("Etisalat", Res.drawable.nd_icon_payment_etisalat);

    }};

    /**
     * razer_gold 子类型对应的图标
     *
     */
    private static final Map<String, Integer> regionalIconMap= new HashMap<String, Integer>() {{
        // Used only when type is "razer_gold"; this key is spelled "TH_Shopeepay", unlike
        // "TH_ShopeePay" in countryIconMap, and because lookups are case-sensitive each spelling
        // matches only in its own map.
        put("TH_Shopeepay", Res.drawable.nd_icon_payment_shopee_pay);
        put("BR_MercadoPago", Res.drawable.nd_icon_payment_mercado_pago);
        put("BR_PicPay", Res.drawable.nd_icon_payment_pic_pay);
        put("CL_Servipag", Res.drawable.nd_icon_payment_servipag);
        put("MY_FPX", Res.drawable.nd_icon_payment_fpx);

        put("TR_Ininal", Res.drawable.nd_icon_payment_ininal);
        // This bank key resolves to the generic internet-banking drawable rather than a
        // bank-specific one.
        put("TR_ZiraatBankasi", Res.drawable.nd_icon_payment_internet_banking);


    }};


    /**
     * paymentwall 子类型对应的图标
     *
     */
    private static final Map<String, Integer> methodIconMap = new HashMap<String, Integer>() {{
        // Used only when type is "paymentwall"; keys are lowercase method names with no country
        // prefix, and a payWay equal to "paymentwall" itself yields the brand icon.
        put("paymentwall", Res.drawable.nd_icon_payment_paymentwall);

        put("banktransfereurope", Res.drawable.nd_icon_payment_bank_transfer_europe);
        put("sofortbt", Res.drawable.nd_icon_payment_sofort);
        put("epspayments", Res.drawable.nd_icon_payment_eps);
        put("sepadirectdebit", Res.drawable.nd_icon_payment_sepa_direct_debit);
        put("bancontactbe", Res.drawable.nd_icon_payment_bancontact);
        put("idealpayments", Res.drawable.nd_icon_payment_ideal);
        put("mybank", Res.drawable.nd_icon_payment_my_bank);


        // Resolves to the same oxxo drawable as "MX_OXXO" in countryIconMap, reached through a
        // different type and key.
        put("oxxo", Res.drawable.nd_icon_payment_oxxo);


        put("pixbr", Res.drawable.nd_icon_payment_pix);
        put("boletobr", Res.drawable.nd_icon_payment_boleto);


        put("davivienda", Res.drawable.nd_icon_payment_davivienda);
        put("efecty", Res.drawable.nd_icon_payment_efecty);


        put("btperu", Res.drawable.nd_icon_payment_bank_transfer_peru);
        put("safetypay", Res.drawable.nd_icon_payment_safety_pay);
        put("redcompra", Res.drawable.nd_icon_payment_redcompra);
        put("rapipago", Res.drawable.nd_icon_payment_rapi_pago);
        put("banktransferargentina", Res.drawable.nd_icon_payment_bank_transfer_argentina);

        put("pagaewallet", Res.drawable.nd_icon_payment_paga);


        put("mmghana", Res.drawable.nd_icon_payment_mobile_money_ghana);

        put("mobilemoneytanzania", Res.drawable.nd_icon_payment_mobile_banking_tanzania);


        put("momobenin", Res.drawable.nd_icon_payment_mobile_money_benin);

        put("cashpaymentuae", Res.drawable.nd_icon_payment_cashpayment_uae);



    }};


    /**
     * 取得旧版充值图标，本地资源图
     * @param type 计费大类
     * @return 图标资源 id，未匹配时返回 0
     */
    public static int getOldPaymentIcon(String type) {
        // Null or empty type returns 0 before any comparison.
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        // Putting the literal first in equals keeps the comparisons null-tolerant; the branch
        // order does not affect the result because every literal is distinct.
        if ("skrill".equals(type)) {
            return Res.drawable.nd_icon_payment_skrill_old;
        } else if ("codapay".equals(type)) {
            return Res.drawable.nd_icon_payment_codapay_old;
        } else if ("pagsmile".equals(type)) {
            return Res.drawable.nd_icon_payment_pagsmile_old;
        } else if ("paypal_web".equals(type)) {
            return Res.drawable.nd_icon_payment_paypal_old;
        } else if ("razer_gold".equals(type)) {
            return Res.drawable.nd_icon_payment_razer_gold_old;
        } else if ("paymentwall".equals(type)) {
            return Res.drawable.nd_icon_payment_paymentwall_old;
        } else if ("paysafecard".equals(type)) {
            return Res.drawable.nd_icon_payment_paysafecard_old;
        } else if("payermax_vn_momo".equals(type)) {
            return Res.drawable.nd_icon_payment_payermax_vn_momo_old;
        } else if("payermax_vn_zalopay".equals(type)){
            return Res.drawable.nd_icon_payment_payermax_vn_zalopay_old;
        } else if("payermax_vn_vietqr".equals(type)){
            return Res.drawable.nd_icon_payment_payermax_vn_vietqr_old;
        } else if("EG_VodafoneCash".equals(type)) {
            return Res.drawable.nd_icon_payment_vodafone_cash_old;
        } else if("payermax_sbp".equals(type)) {
            return Res.drawable.nd_icon_payment_payermax_sbp_old;
        } else if("payermax_netbank".equals(type)) {
            return Res.drawable.nd_icon_payment_payermax_netbank_old;
        }else if("payermax_creditcard".equals(type)){
            return Res.drawable.nd_icon_payment_payermax_creditcard_old;
        }else if("wechat_scan".equals(type)) {
            return Res.drawable.nd_icon_payment_wechat_scan_old;
        }
        // 0 signals "no icon", and callers must check for it before using the value as a resource
        // id.
        return 0;
    }

    /**
     * 取得计费大类所属的计费方式icon图标，本地资源图
     * @param type 计费大类
     * @param payWay 子类型
     * @return 图标资源 id，未匹配时返回 0
     */
    public static int getPaymentIcon(String type,String payWay){
        // Only type is checked for emptiness; a null payWay simply fails every containsKey below
        // because no map holds a null key.
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        // paypal_web, mycard, skrill, paysafecard and wechat_scan return fixed icons whatever
        // payWay is.
        if ("paypal_web".equals(type)) {
            return Res.drawable.nd_icon_payment_paypal;
        } else if ("mycard".equals(type)) {
            return Res.drawable.nd_icon_payment_mycard;
        } else  if("skrill".equals(type)) {
            return Res.drawable.nd_icon_payment_skrill;
        } else if("paysafecard".equals(type)) {
            return Res.drawable.nd_icon_payment_paysafecard;
        }else if("codapay".equals(type) && countryIconMap.containsKey(payWay)) {
            return countryIconMap.get(payWay);
        }else if("pagsmile".equals(type) && specialIconMap.containsKey(payWay)){
            return specialIconMap.get(payWay);
        }else if("razer_gold".equals(type)&& regionalIconMap.containsKey(payWay)){
            return regionalIconMap.get(payWay);
        }else if("paymentwall".equals(type)&& methodIconMap.containsKey(payWay)){
            return methodIconMap.get(payWay);
        }else if("wechat_scan".equals(type)){
            return Res.drawable.nd_icon_payment_wechat_scan;
        }
        // A known type with an unmapped sub-type returns 0 as well, not a generic icon for that
        // type.
        return 0;
    }

}
