/*
 * String identifiers for the actions the union layer can be asked to perform: opening account,
 * customer-service, binding and cancellation screens, reading bind, token, language, region and
 * payment data, and registering listeners. The string value is the identity of an action, not the
 * field name. Most values are the field name without its ACTION_ prefix, and several actions exist
 * in plain and V2 or _ACT forms under separate strings. Java copies constant strings into the code
 * that uses them, so a caller sees a changed value only once that caller is rebuilt.
 */
package com.nd.union.model;

/**
 * An interface that holds only fields, so each entry is implicitly public static final, and a
 * class implementing it can use the names unqualified.
 */
public interface UnionActionType {
    //设置游戏区服信息接口
    String ACTION_SET_USER_ROLE_INFO = "SET_USER_ROLE_INFO";
    //设置默认游客登录
    String ACTION_SET_DEFAULT_GUEST_LOGIN = "SET_DEFAULT_GUEST_LOGIN";
    //打开用户中心接口
    String ACTION_OPEN_ACCOUNT_CENTER_PAGE = "OPEN_ACCOUNT_CENTER_PAGE";
    /**
     * The V2 key for the customer-service center, separate from the older
     * OPEN_CUSTOMER_SERVICE_CENTER string and from the WITHOUT_LOGIN_V2 variant further down.
     */
    String ACTION_OPEN_CUSTOMER_SERVICE_CENTER_V2 = "OPEN_CUSTOMER_SERVICE_CENTER_V2";
    /**
     * A key distinct from OPEN_ACCOUNT_CENTER_PAGE above, so the two strings can name different
     * screens even though both concern the user center.
     */
    String ACTION_OPEN_USER_CENTER = "OPEN_USER_CENTER";
    //设置忘记密码的地址
    String ACTION_SET_FORGET_PWD_URL = "SET_FORGET_PWD_URL";
    //设置打开用户中心的监听
    String ACTION_SET_OPEN_USER_CENTER_LISTENER = "SET_OPEN_USER_CENTER_LISTENER";
    //设置支付成功的监听
    String ACTION_SET_PAY_SUCCESS_LISTENER = "SET_PAY_SUCCESS_LISTENER";

    //显示一个确定或取消的对话框
    String ACTION_SHOW_CONFIRM_DIALOG = "SHOW_CONFIRM_DIALOG";
    //显示一个提示信息的对话框
    String ACTION_SHOW_ALERT_DIALOG = "SHOW_ALERT_DIALOG";
    //用户中心打开绑定手机的界面
    String ACTION_OPEN_BIND_PHONE = "OPEN_BIND_PHONE";
    //打开精简的绑定手机界面
    String ACTION_OPEN_BIND_PHONE_V2 = "OPEN_BIND_PHONE_V2";
    //不需登录打开客服中心
    String ACTION_OPEN_CUSTOMER_SERVICE_CENTER_WITHOUT_LOGIN_V2 = "OPEN_CUSTOMER_SERVICE_CENTER_WITHOUT_LOGIN_V2";
    //打开低版本的游戏内客服中心
    String ACTION_OPEN_CUSTOMER_SERVICE_CENTER = "OPEN_CUSTOMER_SERVICE_CENTER";
    //打开第三方账号信息获取
    String ACTION_OPEN_THIRD_PLATFORM_INFO = "OPEN_THIRD_PLATFORM_INFO";
    //打开第三方账号信息获取
    String ACTION_OPEN_THIRD_PLATFORM_INFO_V2 = "OPEN_THIRD_PLATFORM_INFO_V2";
    //用户中心打开邮箱绑定接口
    String ACTION_OPEN_BIND_EMAIL = "OPEN_BIND_EMAIL";

    //第三方平台 注销接口
    String ACTION_NOTIFY_LOGOUT = "NOTIFY_LOGOUT";
    //获取第三方登陆类型
    String ACTION_GET_THIRD_PLATFORM_TYPE = "GET_THIRD_PLATFORM_TYPE";
    //获取绑定手机信息接口
    String ACTION_GET_BIND_PHONE_INFO = "GET_BIND_PHONE_INFO";
    //获取语言信息接口
    String ACTION_GET_LANGUAGE = "GET_LANGUAGE";
    //获取当前获取唯一token接口
    String ACTION_GET_ONETIME_TOKEN = "GET_ONETIME_TOKEN";
    //清除免登陆token
    String ACTION_CLEAR_FREE_LOGIN_TOKEN = "CLEAR_FREE_LOGIN_TOKEN";
    //关闭当前sdk所有弹框接口
    String ACTION_CLOSE_SDK_ALL_DIALOG = "CLOSE_SDK_ALL_DIALOG";
    // 设置第三方登陆的超时处理.
    String ACTION_SET_THIRD_LOGIN_TIME_OUT = "SET_THIRD_LOGIN_TIME_OUT";
    //显示web的token弹框的接口
    String ACTION_OPEN_WEB_TOKEN_DIALOG = "OPEN_WEB_TOKEN_DIALOG";
    //设置数据收集功能的回调
    String ACTION_SET_ANALY_EVENT_LISTENER = "SET_ANALY_EVENT_LISTENER";
    //获取用户角色列表
    String ACTION_GET_USER_ROLE_LIST = "GET_USER_ROLE_LIST";
    //设置默认语言
    String ACTION_SET_LANGUAGE = "SET_LANGUAGE";
    //获取滚动公告
    String ACTION_GET_ROLL_ANNOUNCE = "GET_ROLL_ANNOUNCE";
    //设置统一回调监听
    String ACTION_SET_UNION_CALLBACK_LISTENER = "SET_UNION_CALLBACK_LISTENER";
    //获取是否支持绑定手机的接口
    String ACTION_GET_SUPPORT_BIND_PHONE = "GET_SUPPORT_BIND_PHONE";
    //真实用户上传自定义头像接口
    String ACTION_UPLOAD_CUSTOM_PROFILE_PHOTO= "UPLOAD_CUSTOM_PROFILE_PHOTO";
    //兑换码接口
    String ACTION_REDEEN_EXCHANGE = "REDEEN_EXCHANGE";
    //打开实名跟自定义邮箱的绑定入口
    String ACTION_OPEN_BIND_EMAIL_ACT = "OPEN_BIND_EMAIL_ACT";
    /**
     * The read-side counterpart to OPEN_BIND_EMAIL_ACT on the line above: one opens the binding
     * entry, this one fetches the current email binding.
     */
    String ACTION_GET_BIND_EMAIL_INFO = "GET_BIND_EMAIL_INFO";
    //打开账号注销
    String ACTION_OPEN_ACCOUNT_CANCELLATION = "OPEN_ACCOUNT_CANCELLATION";
    /**
     * A V2 key for account cancellation, kept apart from OPEN_ACCOUNT_CANCELLATION and from
     * OPEN_USER_CENTER_ACCOUNT_CANCELLATION, which are also separate strings.
     */
    String ACTION_OPEN_ACCOUNT_CANCELLATION_V2 = "OPEN_ACCOUNT_CANCELLATION_V2";
    //获取游戏端用户协议
    String ACTION_GET_GAME_END_USER_AGREEMENT_URL = "GET_GAME_END_USER_AGREEMENT_URL";
    //打开游戏端隐私协议的接口（网页方式）
    String ACTION_OPEN_GAME_END_USER_AGREEMENT_WEB = "OPEN_GAME_END_USER_AGREEMENT_WEB";
    //获取ADMOB广告id
    String ACTION_GET_GOOGLE_ADID = "GET_GOOGLE_ADID";
    //设置游戏所支持支付方式
    String ACTION_SET_PAY_METHOD = "SET_PAY_METHOD";
    //获取服务端支持支付方式
    String ACTION_GET_PAY_METHOD = "GET_PAY_METHOD";
    //设置主登录类型
    String ACTION_SET_MAIN_LOGIN_TYPE = "SET_MAIN_LOGIN_TYPE";
    //获取绑定手机信息接口（切换账号专用）
    String ACTION_GET_BIND_PHONE_INFO_ACT = "GET_BIND_PHONE_INFO_ACT";
    //打开该获取绑定手机入口界面(用作获取单独的绑定手机信息，不会执行切换操作)
    String ACTION_OPEN_BIND_PHONE_ACT = "OPEN_BIND_PHONE_ACT";
    //打开第三方平台列表
    String ACTION_OPEN_BIND_THIRD_PLATFORM_DIALOG = "OPEN_BIND_THIRD_PLATFORM_DIALOG";
    //执行第三方账号绑定操作
    String ACTION_BIND_THIRD_PLATFORM = "BIND_THIRD_PLATFORM";
    //执行第三方解绑操作
    String ACTION_UNBIND_THIRD_PLATFORM = "UNBIND_THIRD_PLATFORM";
    //获取第三方登陆绑定列表
    String ACTION_GET_HAS_BIND_THIRD_PLATFORM_LIST = "GET_HAS_BIND_THIRD_PLATFORM_LIST";
    //获取该平台支持的第三方登陆列表
    String ACTION_GET_USER_CENTER_SUPPORT_THIRD_PLATFORM_LIST = "GET_USER_CENTER_SUPPORT_THIRD_PLATFORM_LIST";
    // 增加单独绑定第三方账号的入口
    String ACTION_BIND_THIRD_PLATFORM_ACT = "BIND_THIRD_PLATFORM_ACT";
    //设置退出游戏的回调
    String SET_EXIT_GAME_CALLBACK = "SET_EXIT_GAME_CALLBACK";
    //刪除用戶账号
    String ACTION_OPEN_USER_CENTER_ACCOUNT_CANCELLATION="OPEN_USER_CENTER_ACCOUNT_CANCELLATION";
    //获取地区
    String ACTION_GET_REGION = "GET_REGION";
    //更新facebook头像
    String ACTION_UPLOAD_THIRD_FACEBOOK_PHOTO = "UPDATE_THIRD_FACEBOOK_PHOTO";
    //获取第三方账号facebook好友
    String ACTION_GET_THIRD_FACEBOOK_FRIENDS = "GET_THIRD_FACEBOOK_FRIENDS";
    //获取在线及服务器列表
    String ACTION_GET_ONLINE_AND_SERVER_LIST = "GET_ONLINE_AND_SERVER_LIST";
    //获取union token
    String ACTION_GET_UNION_TOKEN = "GET_UNION_TOKEN";
    //get the third plateform openid
    String ACTION_GET_THIRD_PLATFORM_OPEN_ID = "GET_THIRD_PLATFORM_OPEN_ID";
    //更多用户信息
    String ACTION_MORE_USER_INFO = "ACTION_MORE_USER_INFO";
    //獲取系統信息
    String ACTION_GET_SYSTEM_INFO = "GET_SYSTEM_INFO";
    //获取商品详情的接口
    String ACTION_GET_PRODUCT_DETAILS = "GET_PRODUCT_DETAILS";
    //获取facebook空间封面
    String ACTION_GET_THIRD_FACEBOOK_PHOTO = "GET_THIRD_FACEBOOK_PHOTO";
}
