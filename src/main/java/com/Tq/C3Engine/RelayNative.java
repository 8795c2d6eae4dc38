package com.Tq.C3Engine;

import android.app.Application;
import android.content.Context;

/**
 * Declarations only. Calling any of these before the native library is loaded throws
 * UnsatisfiedLinkError, which is why RelayNativeSafe defers early setter calls.
 */
public class RelayNative {
	// 初始化ca
	public static native int InitC3Engine(int iWidth, int iHeight, String resPath, int balance, Application app);
	// 渲染
	public static native void RenderC3Engine();
	//销毁
	public static native void DestroyC3Engine();
	// 初始化新路径
	public static native void InitResPath(String presPath, String publicPath);
	//窗口大小变化
	public static native void ResizeC3Engine(int iWidth, int iHeight);

	public static native void PauseC3Engine();
	public static native void ResumeC3Engine();

	public static native void OnTouchBegin(float fX, float fY,int id);
	public static native void OnTouchEnd(float fX, float fY, int id);
	public static native void OnTouchMove(float fX, float fY, int id);

	public static native int nativeChannelSign(Context context);

	public static native void nativeChannelCommonSdkInit(int platformType);
	public static native void nativeChannelCommonSdkLogout();
	public static native void nativeChannelCommonSdkLogin();
	public static native void nativeChannelCommonSdkExit();
	public static native void nativeChannelCommonSdkLoginTpy(int loginType);
	public static native void nativeChannelCommonSdkBinds(String binds);
	public static native void nativeChannelCommonSdkOnInit(int result);
	public static native void nativeChannelCommonSdkOnLogout(int i);
	public static native void nativeChannelCommonSdkOnPay(int result);
	/**
	 * Parameter lists must match the native definitions exactly, since nothing on the Java side
	 * checks them. SwitchAccount and OnLogin take the same nine arguments in the same order.
	 */
	public static native void nativeChannelCommonSdkOnSwitchAccount(int result,String accountId,String appId,String token,String extra,int regPlat,int autoShardServer,int passpod,String userName);
	public static native void nativeChannelCommonSdkOnLogin(int result,String accountId,String appId,String token,String extra,int regPlat,int autoShardServer,int passpod,String userName);
	public static native void nativeChannelCommonSdkOnExtraData(int i,String s);

	public static native void nativeShakeTrigger();

	public static native void nativeCreateBrower();

	/**
	 * Begin, move and end take a pid ahead of the arrays. Cancel takes none, so the four cannot
	 * share one call path.
	 */
	public static native void nativeTouchesBegin(int pid,int[] ids,float[] xs,float[] ys);
	public static native void nativeTouchesMove(int pid,int[] ids,float[] xs,float[] ys);
	public static native void nativeTouchesEnd(int pid,int[] ids,float[] xs,float[] ys);
	public static native void nativeTouchesCancel(int[] ids,float[] xs,float[] ys);

	public static native String nativeGetClientVersion();

	public static native void nativeDeleteBackward();
	public static native void nativeInsertText(String text);
	public static native String nativeGetContentText();

	public static native void nativeSetIsEmu(boolean isEmu);

	public static native void nativeUpdateEmoneyUI();

	public static native void nativeOpenGM();

	public static native void nativeSetOneTimeToken(String token);
	public static native void nativeUpdateEmoneyInfo(String vcard_id,String nick_name,String card_balance,String pay_currency_code,double exchange_rate);

	public static native void nativeRussianRehargeRet(int ret);
	public static native void nativeGetFaceBookUrlCallBack(int thirdAccount,String url);
	public static native void nativeSaveImageBack(int iSuc);
	public static native void nativeSaveImageSuc();
	public static native void nativeSwitchAccount();
	public static native void nativeSendGiftExchangeCallBack(int status,String _httpInfo);
	public static native void nativeReceiveRegister(String jsonStr);
	public static native void nativeSetUserName(String userName);
	public static native void nativeIsEnterRoomCallBack(boolean isOpen);
	public static native void nativeEnterRoomCallBack(int roomID,int error,int status,String pwd);
	public static native void nativeRecordCallBack(int error, int System_id, String path, String speechtext);
	public static native void nativeSetBindEmail(String email);
	public static native void nativeSetPhoneNumber(String phoneNumber);
	public static native void nativeSetMac(String mac);
	public static native void nativeSetChannelName(String channelName);
	public static native void nativeSetDeepLinks(String url);
	public static native void nativeSetDeepLinkValue(String deepLinkValue);


	/**
	 * NativeCaller reaches this through Cocos2dxHelper.runOnGl rather than calling it directly.
	 */
	public static native void nativeSetDeviceId(String did);

	public static native void nativeSetSafeRect(int left,int top,int right,int bottom);

	public static native void nativeSendLoginInfoToServer(String loginInfo);

	public static native void nativeSetSimCountry(String simCountry);

	public static native void nativeSetCommonBack(int back);

	public static native void nativeSetUnionToken(String strToken);

	public static native void nativeSetDemandPack(String packName,long totalBytes,long bytesDone,int status);

	public static native void nativeSendReceiptDataToServer(String responseData,String signatureData);
}
