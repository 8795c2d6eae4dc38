/*
 * Int status codes that come back with results. 0 is success, codes 1 to 24 report a particular
 * outcome or event, and negative codes report failures. Nested interfaces group server SDK errors
 * (48xx), seven-digit V3 common errors and payment errors. Numbers repeat across groups: -7 is
 * ORDER_LOCK, ERROR_ADMOB_NOT_INIT, SdkError.V3_ORDER_LOCK_CODE and PayError.WITHOUT_PAY_ACCOUNT.
 * A code therefore has meaning only together with the call that reported it.
 */
package com.nd.union.model;

/**
 * 常用的状态码
 */
public final class UnionStateCode {
	/**
	 * The only general success value; positive codes that follow are not errors but tell which
	 * kind of success or event happened.
	 */
	public static final int SUCCESS = 0;  // 成功
	public static final int SUCCESS_ON_LOGOUT = 1;// 注销成功
	public static final int SUCCESS_ON_SWITCH = 2;// 切换账号成功
	public static final int USER_INFO_CHANGE = 3;// 用户信息修改
	public static final int BIND_PLATFORM_SUCCESS = 4;// 绑定第三方平台成功
	public static final int PLATFORM_THIRD_PLATFORM_CHECK = 5;// 用户用当前账号登陆的游戏下，检查第三方是否绑定过某一内核账号
	public static final int PLATFORM_THIRD_PLATFORM_UN_BIND = 6;// 第三方账号登陆时,检测到当前平台没有绑定过其他账号
	public static final int BIND_PLATFORM_SUCCESS_WITH_AWARD = 7;// 绑定第三方平台成功给奖励
	public static final int PLATFORM_THIRD_PLATFORM_CHECK_WITH_AWARD = 8;// 检查第三方平台绑定并给奖励
	public static final int USER_PLAY_VIDEO_COMPLETE_WITH_REWARD = 9;// 用户播放video结束，并且获得奖励
	public static final int USER_PLAY_VIDEO_COMPLETE = 10;// 用户播放video结束，没有获得奖励
	public static final int BIND_THIRD_PLATFORM_FB = 11;// 获得facebook授权信息
	public static final int INSTALL_THIRD_PLATFORM_FB = 12;// 通过facebook打开游戏
	public static final int USER_PLAY_VIDEO_START = 13;// 用户开始播放广告视频
	public static final int CONFIRM = 14;// 在sdk的弹窗，点击确定的结果返回
	public static final int UN_BIND_PLATFORM_SUCCESS = 15;// 第三方账号解绑成功
	public static final int USER_PLAY_VIDEO_START_WITH_PRE = 16;// 用户播放广告视频，并且具备预加载功能
	public static final int CHANGE_PASSWORD = 17;// 邮件修改密码
	public static final int ND_BROWSER_OPEN = 18;// 跳转browser
	public static final int ND_BROWSER_CLOSE = 19;// 关闭browser
	public static final int ND_BROWSER_MESSAGE = 20;// 页面内点击按钮通知
	public static final int RETURN_LOG_URL_FROM_OSS = 21;// 上传日志的返回结果
	public static final int USER_CENTER_BIND_PHONE = 22;// 从用户中心绑定上手机的回调
	public static final int SUCCESS_ON_CANCELLATION = 22;// 注销成功
	public static final int BIND_EMAIL_SUCCESS_WITH_AWARD = 23;// 绑定邮箱成功
	public static final int BIND_PHONE_SUCCESS_WITH_AWARD = 24;// 绑定手机成功
	public static final int LOGIN_FAILED_HAVE_RISKY = -10;// 登陆失败，风险账号
	public static final int NO_INIT = -8; // 没有初始化信息
	public static final int ORDER_LOCK = -7;// 订单异常被锁定,不允许支付
	public static final int SDK_INTERFACE_PARAM_INVALID = -6;// 返回sdk 接口传参数错误。
	/**
	 * The same number as SdkError.ERROR_4801, the code for a login token that has lapsed.
	 */
	public static final int AUTH_TOKEN_INVALID = 4801; /*** 登录的token期限失效。 * */
	//广告sdk sdk的code
	public static final int ERROR_ADMOB_NOT_INIT = -7; // ADMOB没有初始化信息
	/**
	 * The ad codes reuse the negative numbers of the general failures above; -6 is also
	 * SDK_INTERFACE_PARAM_INVALID. Read them only from the result of an ad call.
	 */
	public static final int ERROR_GET_AD_LIST_FAILED = -6; // 获取广告列表失败 
	public static final int GET_ACTIVITY_DETAIL_FAILED = -5;// 获取活动详情失败
	public static final int REAL_NAME_INVALID = -4;// 实名信息无效
	public static final int PARAM_INVALID = -3;// 传入参数缺失
	public static final int COMMON_FAILED = -2;// 普通错误
	public static final int CANCEL = -1;// 取消
	public static final int TERMINATE = -11; // 登录终止
	public static final int LOGIN_EXPIRED = -11; // 登录失效
	public static final int NO_LOGIN = -9;// 未登录

	
	public static final int REFRESH_TOKEN_EXPIRED = -12;// refresh_token过期，请直接拉起登陆界面
	
	public static final int ADMOB_CREATE_ORDER_FAIL = -10;// 创建订单失败
	public static final int ERROR_ADMOB_NOT_FILL = -8; // 广告库存不足
	public static final int ERROR_ADVERT_RECHARGE_FAIL = -9; // 广告奖励发放失败
	
	/**
	 * Four-digit SDK codes, plus channel-compatible V3 values in which success is 1 rather than
	 * the 0 used by SUCCESS.
	 */
	public interface SdkError{
		// 当前登陆的token因某原因而失效.
		int ERROR_4801 = 4801;
		// 当前初始化在输入的时候发生异常.
		int ERROR_4802 = 4802;
		//创建订单返回的token错误
		int ERROR_4803 = 4803;
		//风险账号
		int ERROR_4812 = 4812;
		
		//以下是chanel兼容需求
		int V3_SUCCESS_CODE = 1;// 成功
		/**
		 * The same number as the general ORDER_LOCK, which keeps locked-order results equal in
		 * both schemes.
		 */
		int V3_ORDER_LOCK_CODE = -7;// 订单异常被锁定,不允许支付
	}
	
	/**
	 * Seven-digit codes starting with 6310: 63100xx for network failures, 63101xx for device and
	 * login-token problems.
	 */
	public interface SdkComErrorV3{
		// 没有安装gms
		int SDK_GMS_NOT_INSTALLED = 6310100;
		// token过期
		int SDK_LOGIN_TOKEN_INVALID = 6310101;
		
		// 网络错误（连接超时，代理服务器错误等）
		int SDK_NETWORK_REQUEST_ERROR = 6310000;
		
		// 网络请求超时
		int SDK_NETWORK_REQUEST_TIME_OUT = 6310001;
	}
	
	/**
	 * Payment errors from -5 to -7 that overlap general codes such as GET_ACTIVITY_DETAIL_FAILED
	 * (-5), so they apply only to payment results.
	 */
	public interface PayError {
		/*** 以游客身份支付。 * */
		int UNLOGIN = -5;

		/*** 没有传入角色信息。 * */
		int WITHOUT_ROLE_INFO = -6;

		/*** 没有传入商店账号信息或信息是空的。 * */
		int WITHOUT_PAY_ACCOUNT = -7;
	}
}
