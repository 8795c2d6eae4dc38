/*
 * Int callback codes from 1000 to 1010, one distinct value for each event, such as registration,
 * payment result, account switch, login and logout.
 */
package com.nd.union.model;

public final class UnionCallBackCode {
    public static final int REGISTER_CODE = 1000; // 注册成功
    public static final int PAY_SUCCESS_CODE = 1001; // 支付成功
    public static final int PAY_FAIL_CODE = 1003; // 支付失败
    /**
     * The values are not in declaration order (1002 follows 1003), so match codes by value.
     */
    public static final int SWITCH_USER_CODE = 1002;//切换账号
    public static final int USER_TRASH_CODE = 1004;
    public static final int ON_LOGOUT = 1005;// 注销登陆
    public static final int ON_SESSION_INVALID = 1006;// 登录失效
    public static final int ON_LOGIN = 1007;// 登陆
    public static final int ON_LOGIN_CANCEL = 1008;// 登陆取消
    public static final int ON_ND_BROWSER_CALLBACK = 1009;// browser回调
    public static final int ON_AF_DEEP_LINK = 1010;// af link
}
