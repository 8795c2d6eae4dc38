/*
 * Static entry points for the SDK's network requests. Most methods build a fresh request object
 * for each call, hand it the caller's listener and return whatever its start method returns. The
 * login and register flows first fetch a union device id through DeviceIdFetcher and build the
 * request inside that callback, so they return 0 without waiting for the outcome. loginSerialized
 * shares the static lock and lockFlag across calls so only one initialization started through it
 * runs at a time, and it skips initialization when a session id already exists. payWithChannel
 * picks a request type from the product list and channel key.
 */
package com.nd.overseas.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.overseas.internal.SdkManager;
import com.nd.overseas.request.act.MobileQueryAct;
import com.nd.overseas.request.act.PhoneInfoAct;
import com.nd.overseas.request.act.PayChannelListAct;
import com.nd.overseas.request.act.BindResultAct;
import com.nd.overseas.request.act.WebTokenRequest;
import com.nd.overseas.request.act.BindWebTokenRequest;
import com.nd.overseas.request.act.UnbindWebTokenRequest;
import com.nd.overseas.request.act.LoginTimeStatRequest;
import com.nd.overseas.request.act.GuestLoginRequest;
import com.nd.overseas.request.act.BindEmailByCodeRequest;
import com.nd.overseas.request.act.GuestNewLoginRequest;
import com.nd.overseas.request.act.PayProductRequest;
import com.nd.overseas.request.act.GuestLoginWithFlagRequest;
import com.nd.overseas.request.act.PayRequest;
import com.nd.overseas.request.act.NoListenerRequest;
import com.nd.overseas.request.act.PayChannelRequest;
import com.nd.overseas.request.act.InitializeAct;
import com.nd.overseas.request.act.EmailVerifyAct;
import com.nd.overseas.request.act.LoginAct;
import com.nd.overseas.request.act.UrlCookieByJsonAct;
import com.nd.overseas.request.act.TokenLogoutAct;
import com.nd.overseas.request.act.BindPlatformListAct;
import com.nd.overseas.request.act.UserInfoRefreshAct;
import com.nd.overseas.request.act.BindEmailInfoAct;
import com.nd.overseas.request.act.AccountLoginAct;
import com.nd.overseas.request.act.EmailRegisterAct;
import com.nd.overseas.request.act.GameUrlCookieAct;
import com.nd.overseas.request.act.EmailLoginAct;
import com.nd.overseas.request.act.CheckPwdChangeAct;
import com.nd.overseas.request.act.SendEmailCodeAct;
import com.nd.overseas.request.act.GetWebTokenAct;
import com.nd.overseas.request.act.RefreshSessionAct;
import com.nd.overseas.request.act.OrderStatusAct;
import com.nd.overseas.request.act.ThirdLoginAct;
import com.nd.overseas.request.act.ThirdPhotoInfoAct;
import com.nd.overseas.request.act.ThirdPhotoBindAct;
import com.nd.overseas.request.act.GetGameWebTokenAct;
import com.nd.overseas.request.act.PlatformBindAct;
import com.nd.overseas.request.act.PreUserQueryAct;
import com.nd.overseas.request.act.PwdProtectQueryAct;
import com.nd.overseas.request.act.TicketAct;
import com.nd.overseas.request.act.UrlCookieAct;
import com.nd.overseas.request.act.ThirdPlatformListAct;
import com.nd.overseas.request.act.UnbindUrlCookieAct;
import com.nd.overseas.request.entity.BindEmailInfo;
import com.nd.overseas.request.entity.EmailVerifyAndBindResult;
import com.nd.overseas.request.entity.PayChannelResult;
import com.nd.overseas.request.entity.PhoneInfoResult;
import com.nd.overseas.request.entity.PreUserResult;
import com.nd.overseas.request.entity.PwdProtectInfo;
import com.nd.overseas.request.entity.UrlCookieInfo;
import com.nd.overseas.request.entity.WebTokenResult;
import com.nd.overseas.sdk.GameParam;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdPayInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.ThreadUtils;
import com.nd.overseas.util.UserPrefs;
import com.nd.overseas.util.TransIdHelper;
import com.nd.overseas.util.DeviceIdFetcher;

import org.json.JSONArray;

/**
 * Holds no per-call state. The only state that outlives a call is lock, lockFlag and whatever the
 * request objects store in the SdkManager singleton.
 */
public class RequestFacade {

	public static int queryPreUser(Context context, NdCallbackListener<PreUserResult> listener) {
		return new PreUserQueryAct(context, listener).execute();
	}

	/**
	 * Returns 0 whatever happens to the fetch or the request, so success or failure reaches the
	 * caller only through the listener handed to AccountLoginAct.
	 */
	public static int requestAccountLogin(final Context context, final String userName, 
				final String password,
				final NdCallbackListener<Void> listener) {
		// Called before the fetch, so the login transaction is started even before onFetched runs.
		TransIdHelper.startLoginTrans(context);
		DeviceIdFetcher.fetch(context, new DeviceIdFetcher.Callback() {
						
			@Override
			public void onFetched(String unionDeviceId) {
				// Both extra ids fall back to empty strings, never null, when getInitConfig
				// returns null.
				String uniDeviceId  = "";
				String deviceIdentifier  = "";
				if (SdkManager.getInstance().getInitConfig() != null) {
					uniDeviceId  = SdkManager.getInstance().getInitConfig().getUniDeviceId();
					deviceIdentifier = SdkManager.getInstance().getInitConfig().getDeviceIdentifier();
				}
				AccountLoginAct act = new AccountLoginAct(context, listener);
				// Two different ids are sent: unionDeviceId comes from the fetch callback, while
				// uniDeviceId and deviceIdentifier come from the init config.
				act.requestWithParams(unionDeviceId, userName, password, uniDeviceId, deviceIdentifier);
			}
		});
		return 0;
	}
	
	public static int requestThirdLoginConfig(Context context, NdCallbackListener<Void> listener) {
		ThirdPlatformListAct act = new ThirdPlatformListAct(
				context, listener);
		return act.execute();
	}

						
	/**
	 * Reuses the union device id cached in SdkManager. Only when it is null or empty
	 * (TextUtils.isEmpty) does it ask NdDeviceUtils. Nothing is returned, so the caller learns the
	 * initialization result only through the listener.
	 */
	public static void requestWithUnionDeviceId(final Context context, final NdCallbackListener<Void> listener) {
		
	 	final String unionDeviceId = SdkManager.getInstance().getUnionDeviceId();
	    if (TextUtils.isEmpty(unionDeviceId)) { 
	        NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {

				@Override
				public void onResult(String uniqueId) {
					
					// The looked-up id is cached before initialization starts, so later calls take
					// the else branch and skip the lookup.
					SdkManager.getInstance().setUnionDeviceId(uniqueId);
					InitializeAct act = new InitializeAct(context, uniqueId, listener);
					act.execute();

				} 
				
				
	        });
	    } else {
			InitializeAct act = new InitializeAct(context, unionDeviceId, listener);
			act.execute();
	    }
	    
	}

	/**
	 * Shared by every loginSerialized call. lockFlag is true from the moment one call decides to
	 * initialize until its callback clears it, and both fields are only touched inside
	 * synchronized (lock).
	 */
	private static Object lock = new Object();
	private static boolean lockFlag;
	/**
	 * Runs on a sub thread because it may block in lock.wait. Example with calls A and B and no
	 * session id: A sets lockFlag and starts initialization, while B waits. A's callback clears
	 * the flag and notifies, and B rechecks the session id. If A's initialization stored one, B
	 * gets callback(0, null) with no second request; otherwise B starts its own.
	 */
	public static void loginSerialized(final Context context, final NdCallbackListener<Void> listener) {
						
		
		ThreadUtils.runOnSubThread(new Runnable() {
			
			@Override
			public void run() {

				// The flag is read, waited on and set under the lock, so no wake-up is missed and two
				// callers cannot both start an initialization.
				synchronized (lock) {
					// Wait for an initialization that is already running
					while(lockFlag) {
												
						// An interrupt is only printed. The while loop then rechecks lockFlag, so
						// an interrupted caller keeps waiting instead of proceeding.
						try {
							lock.wait();							
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				
		        	String token = SdkManager.getInstance().getSessionId();
		        	if(!TextUtils.isEmpty(token)) {
		        		// The early success is posted to the UI thread, and the listener may be
		        		// null.
		        		ThreadUtils.runOnUiThread(new Runnable() {
						
							@Override
							public void run() {
								if(listener != null) {
									listener.callback(0, null);
								}						
							
							}
						});
		        		return ;
		        	}
	        	
		        	// Set before the lock is released, so a caller that enters afterwards sees the
		        	// flag and waits rather than starting a second initialization.
		        	lockFlag = true;
				}
	        	// Started outside the synchronized block, so the lock is not held while the
	        	// request runs and the callback below can take it to clear the flag.
	        	RequestFacade.requestWithUnionDeviceId(context, new NdCallbackListener<Void>() {
					
					@Override
					public void callback(int statusCode, Void data) {
						if(listener != null) {
							// Copies the wrapper's result message into the caller's listener
							// before callback, so getResult on the caller's side sees it.
							listener.setResult(this.getResult());
							listener.callback(statusCode, data);
						}
						
						synchronized (lock) {
							lockFlag = false;
							// notifyAll wakes every waiter. Each one rechecks lockFlag in its
							// loop, and the first to see it false moves on to the session id
							// check.
							lock.notifyAll();
						}
						
					}
				});
			}
		});
		
	}
	
	public static int requestUserInfo(Context context, NdCallbackListener<Void> listener) {
		UserInfoRefreshAct act = new UserInfoRefreshAct(context, listener);
		return act.execute();
	}


	/**
	 * The current session id and the auto token saved in UserPrefs are both passed as read, even
	 * if either is empty.
	 */
	public static int refreshSession(Context context, NdCallbackListener<Void> listener) {
		String token = SdkManager.getInstance().getSessionId();
		String autoToken = UserPrefs.getAutoToken(context);
        RefreshSessionAct act = new RefreshSessionAct(context, listener);
        return act.refreshSession(token, autoToken);

	}

	/**
	 * Same fetch-then-request pattern as requestAccountLogin, always returning 0. Note that
	 * requestWithParams takes email before userName, the reverse of this method's parameter order.
	 */
	public static int requestEmailRegister(final Context context,

			final String userName ,final String email ,final String password ,
			final String verifyCode, final NdCallbackListener<Void> listener) {
		TransIdHelper.startLoginTrans(context);
		DeviceIdFetcher.fetch(context, new DeviceIdFetcher.Callback() {
						
			@Override
			public void onFetched(String unionDeviceId) {				
				String uniDeviceId  = "";
				String deviceIdentifier  = "";
				if (SdkManager.getInstance().getInitConfig() != null) {
					uniDeviceId  = SdkManager.getInstance().getInitConfig().getUniDeviceId();
					deviceIdentifier = SdkManager.getInstance().getInitConfig().getDeviceIdentifier();
				}
				EmailRegisterAct act = new EmailRegisterAct(context, listener);				
				act.requestWithParams(unionDeviceId, email, userName, password, verifyCode, uniDeviceId, deviceIdentifier);
			}
		});
		return 0;
	}
	


	/**
	 * The JSON string is passed unchanged to the OrderStatusAct constructor, and the listener
	 * receives an Integer.
	 */
	public static int fetchIntResult(Context context, String paramsJson, NdCallbackListener<Integer> listener) {
		OrderStatusAct act = new OrderStatusAct(context, paramsJson, listener);
		return act.execute();
	}
	


	public static int queryWebToken(Context context, String platform, NdCallbackListener<WebTokenResult> listener) {
		WebTokenRequest act = new WebTokenRequest(context, listener);
		return act.request(platform);
	}
	

	/**
	 * Unlike requestAccountLogin, no init config ids are sent. The last argument to
	 * LoginAct.requestLogin is always false here, and the method returns 0 before the request's
	 * outcome is known.
	 */
	public static int requestLogin(final Context context, final NdCallbackListener<Void> listener, 
			final String userName, final String passwordMd5, 
			final int loginType, final boolean forceChangePwd, final boolean isAutoLogin) {

		TransIdHelper.startLoginTrans(context);
		DeviceIdFetcher.fetch(context, new DeviceIdFetcher.Callback() {

			@Override
			public void onFetched(String unionDeviceId) {
				final LoginAct act = new LoginAct(context, listener);
				act.requestLogin(unionDeviceId, userName, passwordMd5, loginType, isAutoLogin, false);
			}
		});

		return 0;
	}

	public static int requestTicket(Context context, String uniqueId, String platform,
			NdCallbackListener<String> listener) {
		TicketAct act = new TicketAct(context, listener);
		// The third argument to requestTicket is always an empty string from this entry point.
		return act.requestTicket(uniqueId, platform, "");
	}
	
	public static int requestThirdPhotos(Context context, String dataId, NdCallbackListener<JSONArray> listener) {
		ThirdPhotoInfoAct act = new ThirdPhotoInfoAct(context, listener);
		return act.requestThirdPhotos(dataId);
	}
	
	public static int requestBindPlatform(Context context, String token, String bindPlatform,
			NdCallbackListener<Void> listener) {
		ThirdPhotoBindAct act = new ThirdPhotoBindAct(context, listener);
		return act.bindThirdPhoto(token, bindPlatform);
	}
	
	public static int sendBindEmailVerifyCode(Context context, NdCallbackListener<Void> listener, String mobile) {
		SendEmailCodeAct act = new SendEmailCodeAct(context,listener);
		return act.requestEmailVerify(mobile);
	}
	

	public static int verifyIdentifyCode(Context context, NdCallbackListener<Void> listener,
			int type, String code, String ndMobile, boolean isTempToken) {
		ThirdLoginAct act = new ThirdLoginAct(context, listener);
		return act.requestThirdLogin(type, code, ndMobile, isTempToken);
	}

	public static int requestPwdProtectInfo(Context context, NdCallbackListener<PwdProtectInfo> listener) {
		PwdProtectQueryAct act = new PwdProtectQueryAct(context, listener);
		return act.execute();
	}


	public static int requestUserMobile(Context context, NdCallbackListener<String> listener) {
		MobileQueryAct act = new MobileQueryAct(context, listener);
		return  act.execute();
	}

	/**
	 * Three paths. If the init config is null or its new-guest flag is false, GuestLoginRequest is
	 * used. If the flag is true and binding or the stored new-id flag is set,
	 * GuestLoginWithFlagRequest is used. Otherwise GuestNewLoginRequest is used. Example: flag on,
	 * binding false, stored flag true gives WithFlag and clears the stored flag, so the next such
	 * call goes to GuestNewLoginRequest.
	 */
	public static int requestGuestLogin(final Context context, final boolean binding, final NdCallbackListener<Void> listener) {
						

		TransIdHelper.startLoginTrans(context);
		DeviceIdFetcher.fetch(context, new DeviceIdFetcher.Callback() { 

			@Override
			public void onFetched(String unionDeviceId) {
				// checkGuestLogin is only logged; the branch below reads the init config again.
				boolean checkGuestLogin = false;
				if (SdkManager.getInstance().getInitConfig() != null) {
					checkGuestLogin = SdkManager.getInstance().getInitConfig().isUserNewGuestLogin();
				}
				LogDebug.d("RequestLogin", "isUserNewGuestLogin:" + checkGuestLogin, context);
				if (SdkManager.getInstance().getInitConfig() != null && SdkManager.getInstance().getInitConfig().isUserNewGuestLogin() ) {

					boolean isNewIdForGuest = UserPrefs.isNewIdForGuest(context);
					if(binding || isNewIdForGuest){
						new GuestLoginWithFlagRequest(context, unionDeviceId, binding, listener).start();
						// The stored flag is cleared as soon as the request is started, not after
						// it succeeds.
						UserPrefs.setNewIdForGuest(context, false);
					} else { 
						new GuestNewLoginRequest(context, unionDeviceId, listener).start();
					}

				} else {
					new GuestLoginRequest(context, unionDeviceId, binding, listener).start();
				}

			}
		});

		return 0;
	}

	public static int requestPhoneInfo(Context context, String param,NdCallbackListener<PhoneInfoResult> listener) {
		PhoneInfoAct act = new PhoneInfoAct(context, listener);
		return act.requestWithExtra(param);
	}

	public static int requestBindPhoneWebToken(Context context, String deviceId, String sourceType, NdCallbackListener<WebTokenResult> listener) {

		GetGameWebTokenAct act = new GetGameWebTokenAct(context, listener);
		return act.requestGameWebToken(deviceId, sourceType);

	}

	public static int sendNewBindEmailVerifyCode(Context context,
			NdCallbackListener<String> listener, String email, String identityToken) {
		CheckPwdChangeAct act = new CheckPwdChangeAct(context, listener);
		return act.checkAccount(email, identityToken);
	}


	public static int requestBindResult(Context context, NdCallbackListener<Void> listener, String origUin, String newUin) {
		BindResultAct act = new BindResultAct(context, listener);
		return act.request(origUin, newUin);
	}

	public static int requestUnbindUrlCookie(Context context, GameParam gameParams, int backUrlIndex, String token, String params, NdCallbackListener<UrlCookieInfo> listener) {
		UnbindUrlCookieAct act = new UnbindUrlCookieAct(context, listener);
		return act.requestUrlCookie(gameParams, params, backUrlIndex, token);		
	}

	/**
	 * A non-empty product list takes priority over the channel key. Example: "google_play" with an
	 * empty product list goes to PayRequest, and the same key with a product list goes to
	 * PayProductRequest. Any other key goes to PayChannelRequest with payParamExt.
	 */
	public static int payWithChannel(Context context, NdPayInfo payInfo, String channelKey, String payResource, String payParamExt,
			NdCallbackListener<String> listener) {

		if(payInfo != null) {
			if (!TextUtils.isEmpty(payInfo.getProductList())) {
				PayProductRequest  iact = new PayProductRequest(context, listener);
				return iact.request(payInfo, channelKey, payResource, payParamExt);
			}
			// Store billing channels take no extra parameter
			if ("google_play".equals(channelKey) || "xiaomi_pay".equals(channelKey) 
					|| "samsung_pay".equals(channelKey) || "rustore_pay".equals(channelKey)
					|| "cafebazaar_pay".equals(channelKey) || "myket_pay".equals(channelKey)) {
				PayRequest iact = new PayRequest(context, listener);
				return iact.request(payInfo, channelKey, payResource);				
			}

			PayChannelRequest  iact = new PayChannelRequest(context, listener);
			return iact.request(payInfo, channelKey, payResource, payParamExt);
		} else {
			// A null payInfo sends no request: the listener, if any, gets status -5 with a
			// message, and the method returns 0.
			if(listener != null) {
				listener.setResult("payInfo is null");
				listener.callback(-5, null);
			}
			return 0;
		}
		
		
	}
	
	public static int requestUnbindWebToken(Context context, int index, String aim, String dealInfo,  NdCallbackListener<WebTokenResult> listener) {
		UnbindWebTokenRequest act = new UnbindWebTokenRequest(context, listener);

		return act.request(index, aim, dealInfo);
	}

	public static int bindEmailWithCode(Context context, NdCallbackListener<Void> listener, String email, String code) {
		BindEmailByCodeRequest act = new BindEmailByCodeRequest(context, listener);
		return act.request(email, code);
	}

	public static int requestBindWebToken(Context context, int webTokenIndex, String uniqueId, String sourceType,
			String clientId, NdCallbackListener<WebTokenResult> listener) {
		BindWebTokenRequest act = new BindWebTokenRequest(context, listener);
		return act .request(webTokenIndex, uniqueId, sourceType, clientId);
	}

	
	/**
	 * Unlike the other login flows, this one does not call TransIdHelper.startLoginTrans before
	 * fetching the device id. It returns 0 before the outcome is known.
	 */
	public static int emailLogin(final Context context,
			final String userName, final String email, final String password, final NdCallbackListener<Void> listener) {
		DeviceIdFetcher.fetch(context, new DeviceIdFetcher.Callback() { 

			@Override
			public void onFetched(String unionDeviceId) {	
				String uniDeviceId  = "";
				String deviceIdentifier  = "";
				if (SdkManager.getInstance().getInitConfig() != null) {
					uniDeviceId  = SdkManager.getInstance().getInitConfig().getUniDeviceId();
					deviceIdentifier = SdkManager.getInstance().getInitConfig().getDeviceIdentifier();
				}

				final EmailLoginAct act = new EmailLoginAct(context, listener);
				act.requestWithParams(unionDeviceId, email, userName, password, uniDeviceId, deviceIdentifier);
			}
		});
		return 0;
	}
	

	public static int requestAccountCancellationWebToken(Context context, String language, String cooperation, 
			String sourceType, String client, NdCallbackListener<WebTokenResult> listener) {
		GetWebTokenAct act = new GetWebTokenAct(context, listener);
		return act.requestWebToken(language, cooperation, sourceType, client);
	}
	
	/**
	 * Wraps the caller's listener so a result with status 0 and non-null data is stored in
	 * SdkManager before being forwarded. Storing still happens when the caller's listener is null.
	 */
	public static int requestBindEmailInfo(Context context, NdCallbackListener<BindEmailInfo> listener) {
		final NdCallbackListener<BindEmailInfo> delegate = listener;
		NdCallbackListener<BindEmailInfo> innerListener;
		innerListener = new NdCallbackListener<BindEmailInfo>() {

			@Override
			public void callback(int statusCode, BindEmailInfo data) {
				if (statusCode == 0 && data != null) {
					SdkManager.getInstance().setBindEmailInfo(data);
				}
				if (delegate != null) {
					// The wrapper's result message is forwarded before callback, as in
					// loginSerialized.
					delegate.setResult(this.getResult());
					delegate.callback(statusCode, data);
				}
			}
		};
		BindEmailInfoAct act = new BindEmailInfoAct(context, innerListener);
		return act.execute();
	}	

	public static int requestCustomerCenterUrl(Context context, String token, String params, NdCallbackListener<UrlCookieInfo> listener) {
		final GameUrlCookieAct act = new GameUrlCookieAct(context, listener);
		return act.requestWithParams(token, params);		
	}

	public static int requestLogoffWebToken(Context context, String params, NdCallbackListener<UrlCookieInfo> listener) {
		UrlCookieByJsonAct act = new UrlCookieByJsonAct(context, listener);
		return act.requestWithJson(params);
		
	}

	public static int requestBindUrlCookie(Context context, GameParam iParams,
			int backUrlIndex, String token, String params, NdCallbackListener<UrlCookieInfo> listener) {

		UrlCookieAct act = new UrlCookieAct(context, listener);
		return act.requestUrlCookie(iParams, params, backUrlIndex, token);
		
	}

	/**
	 * Takes an Activity rather than a Context, which TokenLogoutAct receives directly.
	 */
	public static int requestTokenLogout(Activity activity, NdCallbackListener<String> listener) {
		TokenLogoutAct act = new TokenLogoutAct(activity,
				listener);
		return act.execute();
	}	
	
	public static int loginTimeStat(Activity activity, NdCallbackListener<Void> listener, int invokeType, String userName) {
		LoginTimeStatRequest act = new LoginTimeStatRequest(activity, listener);
		return act.request(invokeType, userName);
	}
	

	public static int bindPlatform(Context context, NdCallbackListener<PlatformBindInfo> listener,
			int type, String t2, String authTime) {
		PlatformBindAct act = new PlatformBindAct(context, listener);
		return act.requestPlatformBind(type, t2, authTime);
	}

	public static int fetchPayChannel(Context context, String amount,
			String channelType, int type, NdCallbackListener<PayChannelResult> listener) {
		// The amount, channel type and type go to the constructor, and execute takes no arguments.
		final PayChannelListAct act = new PayChannelListAct(context, amount, channelType, type, listener);
		return act.execute();
		
	}
	
	public static int verifyAndBindEmail(Context context, NdCallbackListener<EmailVerifyAndBindResult> listener,
			String uniqueId, String email, String pwd, String vCode, String platform) {
		EmailVerifyAct act = new EmailVerifyAct(context, listener);
		// The return value comes from setParams, which is given every input at once.
		return act.setParams(uniqueId, email, pwd, vCode, platform);
	}

	public static int requestBindPlatformList(Context context, NdCallbackListener<Void> listener, String platform) {
		BindPlatformListAct act = new BindPlatformListAct(
				context, listener);
		return act.requestWithUserName(platform);
	}

	/**
	 * Passes a null listener and discards the return value of execute, so the caller gets no
	 * result at all.
	 */
	public static void triggerNoListenerTask(Context context) {
		NoListenerRequest act = new NoListenerRequest(context, null);
		act.execute();
	}

}
