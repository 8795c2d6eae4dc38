/*
 * Runs the game's native engine inside one full-screen activity. On creation it extracts the
 * packaged assets into private storage when the stored resource version is missing or older than
 * the APK's. It then loads the native libraries on a worker thread, and only after that builds the
 * GL surface view and the web view on the main thread. The static flag bLoadJNILib and the null
 * check on mGLView gate most native calls and the channel lifecycle callbacks. Work passed to
 * runOnGLThread before the view exists is queued and flushed in order once the view is made. The
 * other public methods wrap platform and SDK services (sharing, deep links, vibration, shake,
 * image saving, orientation, window size) and report results back through RelayNative.
 */
package com.co.talrera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.Tq.C3Engine.Cocos2dxHelper;
import com.Tq.C3Engine.RelayNative;
import com.Tq.C3Engine.RelayNativeSafe;
import com.Tq.C3Engine.SoHelper;
import com.c3.browser.C3JniWebView;
import com.nd.tool.share.NdShare;
import com.nd.tool.share.ShareCallback;
import com.nd.tool.share.model.Share;
import com.nd.union.UnionCallback;
import com.nd.union.UnionGameSDK;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CQ2ClientActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener,SensorEventListener{
	/**
	 * Compared with SDK_INT in shouldUseResizableWindowFallback: only from this API level on are
	 * large screens treated as freely resizable windows whose size is re-read after configuration
	 * changes.
	 */
	private static final int ANDROID_API_36 = 36;
	/**
	 * Codes understood by onHintBox. All four close the process from the OK button, and all but
	 * ON_HINT_EXIT also close it from Cancel.
	 */
	public final static int ON_HINT_EXIT 			= 1;
	public final static int ON_HINT_NOT_NETWORK 	= 2;
	public final static int ON_HINT_SIGN_FAIL 		= 5;
	public final static int ON_HINT_COPY_FAIL 		= 6;
	
	//
	public static String mStrResAbsolutePath = "";
	/**
	 * Static caches filled lazily by getMyResPath and getMyResUpdatePath. An empty string means
	 * not yet resolved, so the lookup runs again on the next call.
	 */
	public static String mStrResUpdatePath = "";
	/**
	 * Subfolder name appended both to the files dir (resources) and to the private "update" dir
	 * (downloads).
	 */
	public static final String mStrResDir = "ConquerOnline";
	/**
	 * Asset folder copied out of the APK into mStrResAbsolutePath on a first install or when the
	 * APK version is newer than the stored one.
	 */
	public static final String mAssetRealPath = "ConquerRes";
	
	private SensorManager mSensorManager ;
	public String mData = null;
	public String mData1 = null;
    private ImageView mLogoImg = null;
    private ImageView mBgImg = null;
    private ProgressBar mLoadBar = null;
    private TextView mTipsText = null;
    private TextView mPerText = null;
    /**
     * Fires every 100 ms while the loading bar is visible; hideLoading and onDestroy cancel it.
     */
    private Timer mTimer = null;
    
	//
	private C3DemoGLSurfaceView mGLView = null;
	/** What runOnGLThread is given before mGLView exists, queued to it in order when it is made. */
	private final List<Runnable> mPendingGLEvents = new ArrayList<>();
	/**
	 * Receives GameAction, dialog and edit-box messages. It must exist before init() runs, because
	 * the resource-copy thread reports its result through GameAction.
	 */
	private Cocos2dxHandler mHandler = null;
	/**
	 * Worker that extracts assets. InitRender quits it once rendering starts, and onDestroy quits
	 * it if it is still alive; it stays null when no copy is needed.
	 */
	private HandlerThread mResCopyThread = null;
	private FrameLayout mFrameLayout = null;
	//
	private RelativeLayout mViewLayout = null;
	private DeviceInfo mDeviceInfo = null;
	private Window myWindow = null;
	private C3JniWebView mC3WebView = null;

	/**
	 * Last computed loading percentage, 0 to 100. It is kept unchanged while the total copy size
	 * reads as 0.
	 */
	private int mProgressVal = 0;

	/**
	 * True only after both native libraries have loaded. It gates back-key forwarding, shake
	 * events and the work in loadJNILibFinish. Being static, it is reset in onCreate and at the
	 * start of every load attempt.
	 */
	public static boolean bLoadJNILib = false;
	
	/**
	 * Results carrying this code go only to the web view, never to the channel or share SDKs.
	 */
	public static final int REQUEST_CODE_WEBVIEW = 10086;
	private static final int REQUEST_STORAGE_PERMISSION = 100;
	// The image whose save waits for the storage permission.
	private String mPendingSaveImagePath = null;

	/**
	 * Set in onCreate and used as the Activity and Context for SDK, share and image-save calls,
	 * including calls made from other threads.
	 */
	public static CQ2ClientActivity mInstance = null;

	private PlayAssetDelivery playAssetDelivery = new PlayAssetDelivery();
	
	@Override
	protected void onStart() {
		super.onStart();
		// Channel lifecycle calls are forwarded only once mGLView exists, which is after the
		// native library loaded and loadJNILibFinish ran. NdShare gets every start regardless.
		if(mGLView != null){
			ChannelAdapter.ChannelonStart();			
		}
		NdShare.onStart(this);
	}
	
	@Override
	protected void onRestart() {

		super.onRestart();
		if(mGLView != null){
			ChannelAdapter.ChannelonRestart();
		}
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
		if(mGLView != null){
			ChannelAdapter.ChannelonStop();
		}
		NdShare.onStop(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Returns early so a web-view result is not also handed to ChannelAdapter and NdShare.
		if (REQUEST_CODE_WEBVIEW == requestCode) {
			if (mC3WebView != null) {
				mC3WebView.onActivityResult(requestCode, resultCode, data);
            }
			return;
        }
		ChannelAdapter.ChannelonActivityResult(requestCode, resultCode, data);
		NdShare.onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Forwards only web-view request codes to the web view's above-L handler; any other code is
	 * ignored.
	 */
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE_WEBVIEW == requestCode) {
			if (mC3WebView != null) {
				mC3WebView.onActivityResultAboveL(requestCode,resultCode,data);
            }
        }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a save that doSaveImageToAlbum deferred for permission is resumed. The pending path
		// is cleared before the retry, so a retry that asks again can store it afresh.
		if (REQUEST_STORAGE_PERMISSION == requestCode && mPendingSaveImagePath != null) {
			String savePath = mPendingSaveImagePath;
			mPendingSaveImagePath = null;
			// An empty grant array counts as denied and reports code 1, the same code native code
			// gets for a failed save.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				doSaveImageToAlbum(savePath);
			} else {
				Cocos2dxHelper.runOnGl(new Runnable() {
					@Override
					public void run() {
						RelayNative.nativeSaveImageBack(1);
					}
				});
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		// Replaces the stored intent so GetDeepLinkBase reads the data URI of the newest launch
		// rather than the first one.
		setIntent(intent);
		ChannelAdapter.ChannelonNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// On API 36+ screens at least 600dp wide, the window can change size without recreation.
		// So the immersive flags, the cutout listener and the web view resolution are all
		// reapplied here.
		if (shouldUseResizableWindowFallback()) {
			setHideVirtualKey();
			initBangsWindowRect();
			refreshCurrentWindowResolution();
		}
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		UnionGameSDK.onAppCreate(getApplication());
		
		// Published first, because the asset-copy worker and many SDK calls reach the activity
		// through this static field.
		mInstance = this;
		// A static field survives a recreated activity, so it is reset until this instance loads
		// the library again.
		bLoadJNILib = false; 

		InitBugly();
		myWindow = getWindow();
		// Must run before init(), because the requestWindowFeature call inside it is accepted only
		// before setContentView.
		initFullScreen();
		setBangsWindow();
        Cocos2dxHelper.init(this);
        // Created before init() because init may start the copy thread, which sends its result
        // through GameAction and therefore through this handler.
        mHandler = new Cocos2dxHandler(this);
        mDeviceInfo = new DeviceInfo(this);
		//
		init();		
		// From API 33 back gestures also arrive through the dispatcher callback; older versions
		// rely on onKeyDown alone.
		registerSystemBackCallback();
		
		ChannelAdapter.ChannelInit(this);
	    // Only fetched here. The accelerometer listener is registered later by setShakeEnable or
	    // onResume, and only while shake is enabled.
	    mSensorManager = (SensorManager) getSystemService(CQ2ClientActivity.SENSOR_SERVICE);
    }
	
	@Override
    protected void attachBaseContext(Context newBase) {
		
    	super.attachBaseContext(newBase);
		UnionGameSDK.onAppAttachBaseContext(newBase);
    }

	public void initFullScreen()
	{
		if (myWindow == null)
		{
			return;
		}
		
		myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setHideVirtualKey();

		// The system shows the bars again after an edge swipe. This listener reapplies the
		// immersive flags on every visibility change so they hide again.
		myWindow.getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        setHideVirtualKey();
                    }
                });
	}
	
	private void registerShakeSensor()
	{
		if (mSensorManager != null) {

			mSensorManager.registerListener(this,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	private void unRegisterShakeSensor()
	{
		if(mSensorManager != null) {
			
			mSensorManager.unregisterListener(this);
		}
	}
	
	private boolean mIsShakeEnabled = false;
	public void setShakeEnable(boolean bEnable)
	{
		// Repeated calls with the same value are ignored, so the listener is never registered
		// twice or unregistered when it is not registered.
		if(bEnable == mIsShakeEnabled) {
			return;
		}
		
		mIsShakeEnabled = bEnable;
		if(mIsShakeEnabled) {
			
			registerShakeSensor();
		}
		else {
			
			unRegisterShakeSensor();
		}
	}

	private static final int SHAKE_THRESHOLD = 500;
	private long mLastUpdate = 0;
	private float mLastX = 0.0f;
	private float mLastY = 0.0f;
	private float mLastZ = 0.0f;
	
	@Override
	public void onSensorChanged(SensorEvent event) {

		if (!mIsShakeEnabled) {
			return;
		}

		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			long curTime = System.currentTimeMillis();

			// Samples are taken at most about every 100 ms. On the first event mLastUpdate is 0,
			// so diffTime is huge and the computed speed stays near 0.
			if (curTime - mLastUpdate > 100) {

				long diffTime = curTime - mLastUpdate;
				mLastUpdate = curTime;
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];

				// The change in the sum of the three axes is divided by the elapsed milliseconds
				// and scaled by 10000. Example: the sum goes from 9.8 to 15.8 over 110 ms, giving
				// 6 / 110 * 10000 ≈ 545; that is above 500, so a shake fires.
				float speed = Math.abs(x + y + z - mLastX - mLastY - mLastZ) / diffTime * 10000;
				if (speed > SHAKE_THRESHOLD) {
					onShakeTrigger();
				}
				// Baseline values are updated after every sample that passes the throttle, whether
				// it triggered or not.
				mLastX = x;
				mLastY = y;
				mLastZ = z;
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	private void onShakeTrigger()
	{
		// The native call needs the loaded library, so shakes before that point are dropped.
		if(!bLoadJNILib) {
			return;
		}
		
		// Runs on the GL thread, or waits in mPendingGLEvents until mGLView exists.
		runOnGLThread(() ->
				RelayNative.nativeShakeTrigger()
		);
	}

	//bangs
    private void setBangsWindow() {

        if (myWindow == null) {
            return;
        }

        // layoutInDisplayCutoutMode exists only from API 28; earlier versions keep the default
        // cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = myWindow.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            myWindow.setAttributes(lp);
        }
    }

    public void setHideVirtualKey() {
        if (myWindow == null) {
            return;
        }
        View decorView = myWindow.getDecorView();
        // The LAYOUT flags draw the content behind the bars so it does not resize when they
        // appear. IMMERSIVE_STICKY shows the bars only transiently after a swipe.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        myWindow.setStatusBarColor(Color.TRANSPARENT);
        myWindow.setNavigationBarColor(Color.TRANSPARENT);
    }

	public void InitRender() {
		Analytics_customizeEvent("Loading", "Loading_EVT_Start_InitRender", "开始初始化游戏视图", "{\"action\":\"start init render\"}", false);

		// Assets are in place by now, so the copy worker is no longer needed.
		if (mResCopyThread != null) {
			mResCopyThread.quit();
		}

		// Without a network connection the game does not start: the dialog's buttons kill the
		// process and the library is never loaded.
		if (!BaseCode.isNetworkConnected(this)) {
			onHintBox(ON_HINT_NOT_NETWORK);
			return;
		}
		Analytics_customizeEvent("Loading", "Loading_EVT_LoadJniLib", "加载jnilib", "{\"action\":\"load jnilib\"}", false);
		//加载jnilib
		loadJNILibAsyn();
	}
	
	private void initBangsWindowRect() {
		Window window = getWindow();
		// The cutout inset API starts at API 28, so nothing is installed on older versions.
		if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return;
		}
		window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				DisplayCutout cutout = insets.getDisplayCutout();
				// Pixel insets are forwarded only when the window has a cutout. They are posted to
				// the GL thread because they go to a native setter.
				if (cutout != null) {
					final int nLeft = cutout.getSafeInsetLeft();
					final int nTop = cutout.getSafeInsetTop();
					final int nRight = cutout.getSafeInsetRight();
					final int nBottom = cutout.getSafeInsetBottom();
					BaseCode.LogMsg(String.format("ANR:========onativeSetSafeRect nLeft, nTop, nRight, nBottom=(%d, %d, %d, %d)", nLeft, nTop, nRight, nBottom));
					Cocos2dxHelper.runOnGl(new Runnable() {
						@Override
						public void run() {
							RelayNative.nativeSetSafeRect(nLeft, nTop, nRight, nBottom);
						}
					});
				}
				// Consumes the system window insets so child views do not apply them a second
				// time.
				return insets.consumeSystemWindowInsets();
			}
		});
	}
	
    public void init() {

    	// FrameLayout
    	ViewGroup.LayoutParams framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.FILL_PARENT);
    	mFrameLayout = new FrameLayout(this);
    	mFrameLayout.setLayoutParams(framelayout_params);
    	// Keeps the display awake for as long as this layout is shown.
    	mFrameLayout.setKeepScreenOn(true);
    	setContentView(mFrameLayout);
    	// Starts in sensor landscape; ChangeScreenMode(true) or ChannelSetPortraitScreen can
    	// switch it later.
    	ChangeScreenMode(false);
        //loading
    	mLogoImg = new ImageView(this);
    	mLogoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
    	mFrameLayout.addView(mLogoImg);

		HandlerThread handlerThread = new HandlerThread("LogoLoader");
		handlerThread.start(); // 启动线程

		Handler handler = new Handler(handlerThread.getLooper()); // 匹配线程的 Looper
		// The logo is decoded off the main thread, and only setImageBitmap goes back to the UI
		// thread. That step is skipped if RemoveImageLogo has already cleared mLogoImg.
		handler.post(() -> {
			// 在子线程中执行加载操作
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);

			// 主线程更新界面
			runOnUiThread(() -> {
				BaseCode.LogMsg("ANR:setImageBitmap");
				if (mLogoImg != null) {
					mLogoImg.setImageBitmap(bitmap);
				}
			});
		});
		// quitSafely still runs the decode message posted just above and then ends the looper, so
		// the thread exits once the decode is done.
		handlerThread.quitSafely(); // 加载完成后结束线程

        // Both static paths are resolved here because the version checks and the copy worker read
        // them directly.
        getMyResPath();
        getMyResUpdatePath();

		String strDstVersion = C3LocationUtils.GetDstVersion(mStrResAbsolutePath);
		boolean isExists = C3LocationUtils.IsResDateExists(mStrResAbsolutePath);

		String apkVersion = C3LocationUtils.GetApkVersion(getPackageResourcePath());
		boolean copyRes = false;
		// Decision table: no stored version and no resource data means copy; a stored version
		// lower than the APK's means copy; no version file but existing data means no copy.
		if(strDstVersion == null && !isExists) {
			copyRes = true;
		}
		else if(strDstVersion != null){

			// Case-insensitive text comparison, character by character. Example: stored "1.2.0"
			// against APK "1.3.0" is negative, so the assets are copied again; an equal or higher
			// stored version keeps them.
			if(strDstVersion.compareToIgnoreCase(apkVersion) < 0) {
				copyRes = true;
			}
		}

		if(!copyRes) {

			// Even without a re-copy, a changed library version code clears old downloaded
			// libraries and records the current code before the library loads.
			if (C3LocationUtils.IsSOVersionCodeNeedUpdate(mStrResAbsolutePath)) {
				C3LocationUtils.deleteOldSO();//delete old so when update
				C3LocationUtils.writeSOVersionCode(mStrResAbsolutePath);//write platform changed version
			}
			InitRender();
		}
		else {

			Analytics_customizeEvent("Loading", "Loading_EVT_Start_InitResource", "首次安装开始初始化资源", "{\"action\":\"init resource start\"}", false);

			//
			mResCopyThread = new HandlerThread("resCopy",Thread.MAX_PRIORITY);
			mResCopyThread.start();
			Handler resCopyHandler = new Handler(mResCopyThread.getLooper());
			resCopyHandler.post(new Runnable() {
				@Override
				public void run() {
					C3LocationUtils.deleteOldSO();//delete old so when update
					C3LocationUtils.writeSOVersionCode(mStrResAbsolutePath);//write platform changed version
					// Both the resource and the update directories are wiped first, so files from
					// an older version never mix with freshly extracted assets.
					AssetHelper.deleteFileOrDir(new File(mStrResAbsolutePath));
					AssetHelper.deleteFileOrDir(new File(mStrResUpdatePath));
					boolean bRet = AssetHelper.copyAssetFiles(CQ2ClientActivity.mInstance, mAssetRealPath, mStrResAbsolutePath,true);
					if (bRet)
					{
						Analytics_customizeEvent("Loading", "Loading_EVT_Succ_InitResource", "首次安装开始初始化资源成功", "{\"action\":\"init resource succ\"}", false);
						GameAction(Cocos2dxHandler.HANDLER_INITRENDER);
					}
					else
					{
						Analytics_customizeEvent("Loading", "Loading_EVT_Fail_InitResource", "首次安装开始初始化资源失败", "{\"action\":\"init resource fail\"}", false);
						GameAction(Cocos2dxHandler.HANDLER_COPY_FAIL);
					}
				}
			});
		}
    }
    
    @Override
    protected void onResume() {
    	
    	super.onResume();
    	// The GL view and sensor are resumed only after the library has loaded. The sensor is
    	// re-registered only if shake is enabled, which mirrors the unregister in onPause.
    	if (mGLView != null) {
    		
    		mGLView.onResume();
    		ChannelAdapter.ChannelonResume();
			if(mIsShakeEnabled)
			{
				registerShakeSensor();
			}
    	}
		NdShare.onResume(this);
    }

    @Override
    protected void onPause() {
    	
    	super.onPause();
    	if (mGLView != null) {

	    	mGLView.onPause();
	    	ChannelAdapter.ChannelonPause();
			if(mIsShakeEnabled)
			{
				unRegisterShakeSensor();
			}
    	}
		NdShare.onPause(this);
    }
    
    @Override
    protected void onDestroy() {
    	
    	try {
			// Every cleanup step shares one try block, so an exception in any step silently skips
			// the steps after it.
			unregisterSystemBackCallback();
			super.onDestroy();
			if (mResCopyThread != null) {
				mResCopyThread.quit();
			}
			if (mTimer != null) {
				mTimer.cancel();
			}

			ChannelAdapter.ChannelonDestroy();
			if (mC3WebView != null) {
				mC3WebView.WebViewDestroy();
			}
		}catch (Exception e) {}
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    	
    	switch (keyCode) {
    		
	    	case KeyEvent.KEYCODE_BACK: {
	    		// Back is always consumed, so the activity never finishes through back. Native
	    		// code is told with code 12, but only once the library has loaded.
	    		return handleSystemBack();
			}
    	}
    	
        return super.onKeyDown(keyCode, event);
    }

    private boolean handleSystemBack() {
    	if (bLoadJNILib) {
    		RelayNative.nativeSetCommonBack(12);
    	}
    	return true;
    }

    private OnBackInvokedCallback mOnBackInvokedCallback = null;

    private void registerSystemBackCallback() {
    	// The guard on the field also prevents a second registration if this is called again.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || mOnBackInvokedCallback != null) {
    		return;
    	}
    	mOnBackInvokedCallback = new OnBackInvokedCallback() {
    		@Override
    		public void onBackInvoked() {
    			handleSystemBack();
    		}
    	};
    	getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, mOnBackInvokedCallback);
    }

    private void unregisterSystemBackCallback() {
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || mOnBackInvokedCallback == null) {
    		return;
    	}
    	getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(mOnBackInvokedCallback);
    	// Cleared so that a later registerSystemBackCallback can register afresh.
    	mOnBackInvokedCallback = null;
    }

    public void onHintBox(final int nType) {
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dlg_exit_title));
        // Not cancelable, so only the two buttons can close it.
        builder.setCancelable(false);

        String errMsg = "";
        switch (nType) {
	        
	    	case ON_HINT_EXIT: {
	    		
	    		errMsg = getString(R.string.dlg_exit_message);
			}
	    	break;

	    	case ON_HINT_NOT_NETWORK: {

			   	errMsg = getString(R.string.dlg_not_network);
			}
	    	break;
	    	
	    	case ON_HINT_SIGN_FAIL: {
	    		
	    		errMsg = getString(R.string.sign_fail);
			}
	    	break;

			case ON_HINT_COPY_FAIL: {
				errMsg = "copy res failed";
			}
	    	break;
	    	// An unknown type leaves the message empty, and both buttons then only dismiss the
	    	// dialog.
	    	default: break;
    	}
        
        builder.setMessage(errMsg);
        
        builder.setPositiveButton(getString(R.string.btn_ok),
            new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            	// OK ends the process for every listed type, including ON_HINT_EXIT, which uses OK
            	// as its confirm choice.
            	if((ON_HINT_EXIT == nType) || (ON_HINT_NOT_NETWORK == nType) || (ON_HINT_SIGN_FAIL == nType) || (ON_HINT_COPY_FAIL == nType)) {
            		
            		android.os.Process.killProcess(android.os.Process.myPid());  //Kill
            	}
            }
        });
        
        builder.setNegativeButton(getString(R.string.btn_cancel),
            new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	
            	// Cancel spares only ON_HINT_EXIT, letting the player back out of exiting; the
            	// other hints still end the process.
            	if((ON_HINT_NOT_NETWORK == nType) || (ON_HINT_SIGN_FAIL == nType) || (ON_HINT_COPY_FAIL == nType)) {
            		
            		android.os.Process.killProcess(android.os.Process.myPid());  //Kill
            	}
            	
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        // No dialog is shown while the activity is finishing.
        if (!isFinishing())
        {
            dialog.show();
        }
    }
    
	@Override
    public void showDialog(final String pTitle, final String pMessage) {
    	
    	BaseCode.LogMsg("=====showDialog=======");
    	// Sent through mHandler so callers on any thread, such as the library-loading worker, can
    	// request a dialog.
    	Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
        msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
        mHandler.sendMessage(msg);
    }


	@Override
	public void showEditTextDialog(final String pTitle, final String pMessage, final int inputMode,
									  final int inputFlag, final int returnType, final int maxLength) {
		BaseCode.LogMsg("=====showEditTextDialog=======");
		Message msg = new Message();
		msg.what = Cocos2dxHandler.HANDLER_SHOW_EDITBOX_DIALOG;
		msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle, pMessage, inputMode, inputFlag, returnType, maxLength);
		mHandler.sendMessage(msg);
	}

    @Override
	public void closeEditTextDialog(){

    	BaseCode.LogMsg("=====closeEditTextDialog=======");
    	Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_CLOSE_EDITBOX_DIALOG;
        mHandler.sendMessage(msg);
	}


    @Override
	public void runOnGLThread(final Runnable pRunnable) {
        
    	// The check and the enqueue happen under the same lock that loadJNILibFinish holds while
    	// creating the view and flushing. So no runnable is lost or reordered between the two.
    	synchronized (mPendingGLEvents) {
    		if (mGLView == null) {
    			mPendingGLEvents.add(pRunnable);
    			return;
    		}
    	}
    	// Called outside the lock, since mGLView is only ever set once, from null to the view, in
    	// this code.
    	mGLView.queueEvent(pRunnable);
    }

    /**
     * Sends a predefined event to the custom handler
     *
     */
    
    public void GameAction(final int what) {

    	GameAction(what, null);
    }
    
    /**
     * msg.obj stays null unless an object is passed.
     */
    public void GameAction(final int what, Object obj) {
    	
    	Message msg = new Message();
        msg.what = what;
        if (null != obj) {
        	
        	msg.obj = obj;
        }
        
        mHandler.sendMessage(msg);
    }
    
    private void initLoading() {

        // Example on a 1920x1080 screen: the band is 1920x180 at the bottom; the bar is 1440x13 px
        // and sits 45 px up; the tips text sits 90 px up.
        Display mDisplay = getWindowManager().getDefaultDisplay();
        Point mScreenSize = new Point();
        mDisplay.getSize(mScreenSize);

        RelativeLayout.LayoutParams viewlayout_params =
        		new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                ViewGroup.LayoutParams.FILL_PARENT);
        mViewLayout = new RelativeLayout(this);
        mViewLayout.setLayoutParams(viewlayout_params);
        mFrameLayout.addView(mViewLayout);
        
        //背景
        mBgImg = new ImageView(this);
		// Translucent black band behind the bar, alpha 128 of 255.
		mBgImg.setBackgroundColor(Color.argb(128,0,0,0));
        RelativeLayout.LayoutParams bgLayout = new RelativeLayout.LayoutParams(mScreenSize.x, mScreenSize.y / 6);
        bgLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bgLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		mViewLayout.addView(mBgImg, bgLayout);
		
		//loading进度
		mLoadBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		mLoadBar.setIndeterminate(false);
		Drawable drawable=getResources().getDrawable(R.drawable.loadbar_style);
		mLoadBar.setProgressDrawable(drawable);
		// Ids 1 and 2 exist only so mPerText's layout rules can refer to the bar and the tips
		// text.
		mLoadBar.setId(1);
		RelativeLayout.LayoutParams pbLayout = new RelativeLayout.LayoutParams((mScreenSize.x * 3) / 4, 13);
		pbLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pbLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		pbLayout.bottomMargin = mScreenSize.y / 24;
		mViewLayout.addView(mLoadBar, pbLayout);

		mTipsText = new TextView(this);
		mTipsText.setGravity(Gravity.BOTTOM);
		mTipsText.setTextColor(Color.rgb(255, 255, 255));
		mTipsText.setText(getString(R.string.resouce_extract));
		mTipsText.setId(2);
		RelativeLayout.LayoutParams textaLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textaLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textaLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		textaLayout.bottomMargin = mScreenSize.y / 12;
		mViewLayout.addView(mTipsText, textaLayout);

		mPerText = new TextView(this);
		mPerText.setGravity(Gravity.END);
		mPerText.setTextColor(Color.rgb(255, 255, 255));
		RelativeLayout.LayoutParams textbLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The percentage label lines up with the bar's right edge and the tips text's top.
		textbLayout.addRule(RelativeLayout.ALIGN_RIGHT, mLoadBar.getId());
		textbLayout.addRule(RelativeLayout.ALIGN_TOP, mTipsText.getId());
		mViewLayout.addView(mPerText, textbLayout);
		
		mProgressVal = 0;
		mTimer = new Timer();
		// The timer thread cannot touch views, so it only sends HANDLER_REFRESH_LOAD_BAR through
		// mHandler, starting immediately and then every 100 ms.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				GameAction(Cocos2dxHandler.HANDLER_REFRESH_LOAD_BAR);
			}
		}, 0, 100);
    }
    
    
    /**
     * Building the views is posted through mHandler rather than done directly, so it runs on that
     * handler's thread and not the caller's.
     */
    public void showLoading() {
    	//
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				initLoading();
			}
		});
    	
    }
    
    public void updateLoading() {
    	//
        long MaxSize = AssetHelper.GetMaxCopySize();
        // Guards against dividing by zero. Example: 1 of 300 bytes gives ceil(0.33) = 1%; a
        // current size of 350 is capped to 300 and gives 100%.
        if (0 != MaxSize) {
        	long cursize = AssetHelper.GetCurCopySize();
        	if(cursize > MaxSize) {
        		cursize = MaxSize;
        	}
            
    		mProgressVal = (int) Math.ceil(cursize * 100.0f / MaxSize);
        }
        
        // The views are null until initLoading has run, so early refreshes only update
        // mProgressVal.
        if (null != mLoadBar) {
        	
        	mLoadBar.setProgress(mProgressVal);
        }
        
        if (null != mPerText) {
        	
        	mPerText.setText(mProgressVal + "%");
        }
    }

    public void hideLoading() {
    	//
    	mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(null != mTimer) {
					
					mTimer.cancel();
				}
				
				if (null != mViewLayout) {
					
					// The loading layout is hidden, not removed. The timer is cancelled first, so
					// no further refresh follows.
					mViewLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
    }  
	public void complain(String message) {
		
        BaseCode.LogMsg("**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

	/**
	 * Show an alert message
	 * @param message the message to show
	 */
    public void alert(String message) {
    	
        BaseCode.LogMsg("Showing alert dialog: " + message);
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        AlertDialog alert = bld.create();
        if (!isFinishing()) {
			
            alert.show();
        }
    }
    
    //open url
	public void OpenMyUrl(String StrUrl){
		
		BaseCode.LogMsg("==open URL====="+StrUrl);
		
	    Intent intent = new Intent();
	    intent.setAction("android.intent.action.VIEW");
	    Uri content_url = Uri.parse(StrUrl);
	    intent.setData(content_url);
	    try {

			// The chooser is always shown. If no activity can handle it, the failure is only
			// logged over HTTP.
			startActivity(Intent.createChooser(intent, "Select A Browser"));
		} catch (ActivityNotFoundException ex) {
			
			BaseCode.logToHttp("OpenMyUrl Error!!!");
		}
	}

	public void receiveRegisterAccount(String av_regaccount)
	{
		// Dropped silently before the GL view exists.
		if(mGLView == null) {
			return;
		}
		mGLView.receiveRegisterAccount(av_regaccount);
	}

	public void getLoginDeviceInfo()
	{
		String loginsendmsg = "";
		if (mDeviceInfo != null) {
			// Builds a comma-separated template, leaving its %s and %d placeholders for
			// SendLoginInfoToServer to fill. The field "4" is fixed. Without device info the
			// template is the empty string.
			loginsendmsg = ChannelAdapter.m_nPlatformType + ","
					+ "%s"
					+ "," + mDeviceInfo.getDeviceIP()
					+ ",4"
					+ "," + mDeviceInfo.getDeviceID()
					+ "," + mDeviceInfo.getDeviceImei()
					+ "," + mDeviceInfo.getLocalMacAddress()
					+ "," + mDeviceInfo.getOsBuildModel()
					+ "," + "%d" + "," + "%d"
					+ "," + mDeviceInfo.getOsBuildVersionRelease()
					+ "," + mDeviceInfo.getDeviceNetMode()
					+ "," + mDeviceInfo.getDeviceIccid()
					+ "," + mDeviceInfo.getDeviceImsi()
					+ "," + "%d" + "," + "%s" + "," + "%s" + "," + "%d" + "," + "%d" + "," + "COP"+ "%s";
		}
		if(mGLView == null) {
			return;
		}
		mGLView.SendLoginInfoToServer(loginsendmsg);
	}

	public void moveToGooglePlay() throws Exception{
        // Opens the store app's downloads screen through an explicit component and then kills the
        // process. If startActivity throws, the exception reaches the caller and the process keeps
        // running.
        Intent intent = new Intent("com.google.android.finsky.VIEW_MY_DOWNLOADS");
        intent.setComponent(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void doSDKLogin(){

		ChannelAdapter.ChannelLogin(CQ2ClientActivity.mInstance);
	}

	public void doSDKLoginOther(){

		ChannelAdapter.ChannelLoginOther(CQ2ClientActivity.mInstance);
	}

	public void doSDKLogout(){

		ChannelAdapter.ChannelLogout(CQ2ClientActivity.mInstance);
	}
	public void doSDKSwitchAccount(){

		ChannelAdapter.ChannelSwitchAccount(CQ2ClientActivity.mInstance);
	}

	public void doSDKPay(){

		ChannelAdapter.ChannelPayment(CQ2ClientActivity.mInstance);
	}

	public void doSendUserInfo(String roleId, String serverId, String charName, String charLevel, String server,
									String operationType, String vipLevel){

		// ChannelSendUserInfo takes its values in a different order from this method's parameters:
		// charName and charLevel come before serverId.
		ChannelAdapter.ChannelSendUserInfo(roleId, charName, charLevel, serverId, server, operationType, vipLevel);
	}

	public void doSDKSendMessage(String msg) {
		ChannelAdapter.ChannelSendMessage(msg);
	}

	public void restartApp(){
		Intent intent = new Intent(getApplicationContext(), CQ2ClientActivity.class);
		// Starts a fresh task from the application context and then kills this process, so the new
		// instance starts with fresh static state such as bLoadJNILib and the cached paths.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK); // 清除当前任务栈的所有 Activity
		startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * getDir creates the private directory when it is missing; loadJNILibAsyn copies downloaded
	 * libraries into it.
	 */
	public String getMyJNILibsPath() {
		// 获取到 myJNILibs 文件夹
		File soDir = getDir("myJNILibs", Context.MODE_PRIVATE);

		// 返回 so 文件所在的目录路径
		return soDir.getAbsolutePath();
	}

    public String getMyResPath() {

    	// Resolved once; later calls return the cached static value.
    	if (mStrResAbsolutePath.isEmpty()) {

			File fileHandler = getFilesDir();
			if (null != fileHandler) {

				String szAbsolutePath = fileHandler.getAbsolutePath();
				String szFilePath;
				// The separator is appended only when it is missing, so the path never contains a
				// doubled separator.
				if (!szAbsolutePath.endsWith(File.separator)) {

					szFilePath = szAbsolutePath + File.separator + mStrResDir;
				} else {

					szFilePath = szAbsolutePath + mStrResDir;
				}

				File file = new File(szFilePath);
				if (!file.exists()) {

					file.mkdirs();
				}

				mStrResAbsolutePath = szFilePath;
			} else{
				// Left empty so that the next call tries getFilesDir again.
				mStrResAbsolutePath = "";
			}
    	}
    	return mStrResAbsolutePath;
    }

    public String getMyResUpdatePath() {
    	
    	if (mStrResUpdatePath.isEmpty()) {

			// The update holds the engine's library, which is loaded as code: it stays in the app's
			// private storage, which other apps cannot write.
			File fileHandler = getDir("update", Context.MODE_PRIVATE);

			if (null != fileHandler) {

				String szAbsolutePath = fileHandler.getAbsolutePath();
				String szFilePath;
				if (!szAbsolutePath.endsWith(File.separator)) {

					szFilePath = szAbsolutePath + File.separator + mStrResDir;
				}else {

					szFilePath = szAbsolutePath + mStrResDir;
				}

				File file = new File(szFilePath);
				if (!file.exists()) {

					file.mkdirs();
				}

				mStrResUpdatePath = szFilePath;
			}
			else {
				mStrResUpdatePath = "";
			}
    	}
    	
    	return mStrResUpdatePath;
    }

	public boolean isARMv8aSupported() {

		int currentAbi = SoHelper.GetCurrentABI();
		BaseCode.LogMsg("GetCurrentABI:"+ Integer.toString(currentAbi));
		// Only a value of exactly 64 selects the arm64-v8a paths; any other value selects
		// armeabi-v7a.
		return currentAbi == 64;
	}

	private String GetDownloadFilePath() {
		String strPath = mStrResUpdatePath;
		if (!strPath.endsWith(File.separator)) {
			strPath += File.separator;
		}
		String strDownPath = "";
		// Example: with update path "<update>/ConquerOnline" on a 64-bit device this yields
		// "<update>/ConquerOnline/lib/arm64-v8a/libCoPoker.so".
		if(isARMv8aSupported()) {
			strDownPath = strPath + "lib" + File.separator + "arm64-v8a" + File.separator + "libCoPoker.so";
		}
		else{
			strDownPath = strPath  + "lib" + File.separator + "armeabi-v7a" + File.separator + "libCoPoker.so";
		}
		return strDownPath;
	}

	private String GetSoFilePath() {

		String path = getMyJNILibsPath();
		String strPath = path;
		if (!path.endsWith(File.separator)) {
			strPath = path + File.separator;
		}
		// The single location loadJNILibAsyn copies a download to and loadJNILib loads from.
		strPath += "libCoPoker.so";
		return strPath;
	}

    public void loadJNILib(String strFile) {
		
    	BaseCode.LogMsg("ANR:loadJNILib");
		// Reset first so that a failed attempt leaves the flag false.
		bLoadJNILib = false;
    	try {
	    	
    		// TqGpt always comes from the APK and loads before CoPoker.
    		System.loadLibrary("TqGpt");
			//新版本需要替换app的so库
			File file = new File(strFile);
			// A missing, non-regular or empty copied library falls back to the CoPoker packaged in
			// the APK.
			if(!file.exists() || !file.isFile() || file.length() <= 0) {

				System.loadLibrary("CoPoker");
			} else {
				System.load(strFile);
			}

    		// Set only after both libraries have loaded without throwing.
    		bLoadJNILib = true;
    		
    	} catch (Throwable e) {
    		
    		 BaseCode.LogMsg("++++load Exception+++");
			 e.printStackTrace();
			 // Load failures are Errors rather than Exceptions, hence the Throwable catch. The
			 // dialog goes through mHandler because this runs on the worker thread.
			 showDialog("LoadJNILib Fail", "exception:" + e);
    	}
    }
    
    public void loadJNILibFinish() {
    	BaseCode.LogMsg("ANR:loadJNILibFinish");
        // On failure no GL view or web view is made; the dialog from loadJNILib is the only
        // signal.
        if(!bLoadJNILib) {
        	
        	BaseCode.LogMsg("LoadJNILib Fail!!!");
        	return;
        }
		
        // Native code receives the resource paths and the channel name before the view and web
        // view are created.
        RelayNative.InitResPath(getMyResPath(), getMyResUpdatePath());
        RelayNative.nativeSetChannelName(getChannel());
        RelayNativeSafe.OnJniLibLoaded();
		
		//后台上传崩溃日志
		InitBuglyVersion();
		initBangsWindowRect();
		ChannelAdapter.InitPlatformType();
		if(mGLView == null) {

			synchronized (mPendingGLEvents) {
				// Created only once, under the queue lock, and each pending runnable is handed
				// over in arrival order.
				mGLView = new C3DemoGLSurfaceView(this);
				for (Runnable event : mPendingGLEvents) {
					mGLView.queueEvent(event);
				}
				mPendingGLEvents.clear();
			}
			mFrameLayout.addView(mGLView);
		}

		if(mLogoImg != null) {
			// Keeps the logo above the new GL view until RemoveImageLogo takes it away.
			mLogoImg.bringToFront();
		}
		mC3WebView = new C3JniWebView();
		// mGLView is non-null here whether it was just created or already existed.
		mC3WebView.WebViewInit(this,mFrameLayout,mGLView.mBrowserThreadQueue,REQUEST_CODE_WEBVIEW,false);

		playAssetDelivery.initAssetPackManager();
		Analytics_customizeEvent("Loading", "Loading_EVT_Finish_InitRender", "完成初始化游戏视图", "{\"action\":\"finish init render\"}", false);
    }

	public void loadJNILibAsyn() {
		BaseCode.LogMsg("ANR:loadJNILibAsyn");
		String downFilePath = GetDownloadFilePath();
		String soFilePath = GetSoFilePath();
		File downFile = new File(downFilePath);
		// A downloaded library is moved into the private library dir before loading. The download
		// is deleted only when the copy succeeds; otherwise an event is logged, and whatever is
		// already in soFilePath, or else the packaged library, gets loaded.
		if(downFile.exists() && downFile.isFile()) {

			if(C3LocationUtils.copySOFile(downFilePath,soFilePath)) {
				downFile.delete();
			}
			else {
				Analytics_customizeEvent("Loading", "EVT_FAIL_SO", "so加载失败", "{\"action\":\"so fail\"}", false);
			}
		}
		// Loading blocks, so it runs on a new thread. loadJNILibFinish is posted back to the main
		// looper because it builds views.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		// 启动子线程
		new Thread(() -> {
			// 加载 SO 文件
			loadJNILib(soFilePath);
			mainHandler.post(() -> {
				// 更新 UI 的操作
				loadJNILibFinish();
			});
		}).start();
	}

	public String GetMac() {

		String strMac = "no mac";

		// Returns "no mac" when device info has not been created yet.
		if(mDeviceInfo != null) {
			strMac = mDeviceInfo.getMac();
		}

		return strMac;
	}
    
	public void RemoveImageLogo() {
		
		if(mLogoImg != null) {
			
			Drawable drawable = mLogoImg.getDrawable();
			// The bitmap is recycled before removal since it will not be drawn again. Nulling the
			// field makes later calls do nothing.
			if ((drawable != null) && (drawable instanceof BitmapDrawable)) {

				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				if ((bitmap != null) && (!bitmap.isRecycled())) {
					
					bitmap.recycle();
				}
			}
			
			mFrameLayout.removeView(mLogoImg);
			mLogoImg = null;
		}
	}

	//check permission
	public boolean doCheckSelfPermission(String str){

		// Checks the permission against this process's own pid and uid.
		int permission = checkPermission(str, android.os.Process.myPid(), android.os.Process.myUid());
		if(permission== PackageManager.PERMISSION_GRANTED){
			return true;
		} else{
			return false;
		}
	}

	//open system setting
	public void doOpenSysSetting(){

		Intent localIntent = new Intent();
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		// The package URI opens this app's details page in system settings; failures are only
		// printed.
		localIntent.setData(Uri.fromParts("package", getPackageName(), null));
		try
		{
			startActivity(localIntent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String GetDeviceID() {

		// These getters use mDeviceInfo from onCreate directly, unlike GetMac, which has a
		// fallback.
		return mDeviceInfo.getDeviceID();
	}

	public String getOsBuildModel() {

		return mDeviceInfo.getOsBuildModel();
	}

	public String getOsBuildVersionRelease() {

		return mDeviceInfo.getOsBuildVersionRelease();
	}
	
	@SuppressWarnings("deprecation")
	public void CopyText(String strText) {
		
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setPrimaryClip(ClipData.newPlainText(null, strText));
	}
	
	public void PlaySystemSound(long nTime) {
		
		BaseCode.LogMsg("===================PlaySystemSound==========");
	    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	
	    if(vibrator == null)
	    {
	       //可以打印日志，日志中记录该设备没有震动马达
	       return;
	    }
	    
	    if(vibrator.hasVibrator()){
	    	// nTime is a duration in milliseconds. Devices without a vibrator get nothing.
	    	vibrator.vibrate(nTime);
		}
	}

	public void PlaySystemVibrate(long duration, int amplitude) {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrator == null || !vibrator.hasVibrator()) return;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The amplitude is clamped to 1..255, the range createOneShot takes. Example: 0
			// becomes 1 and 300 becomes 255.
			vibrator.vibrate(VibrationEffect.createOneShot(
					duration,
					Math.max(1, Math.min(255, amplitude))
			));
		} else {
			// Before API 26 there is no amplitude control, so only the duration is used.
			vibrator.vibrate(duration);
		}
	}

	public void Analytics_customizeEvent(String category, String eventCode, String eventName, String extra, boolean immediately){
		Bundle data = new Bundle();
        data.putString("category", category);
        data.putString("eventCode", eventCode);
        data.putString("eventName", eventName);
        //是否立即上报： true／false
        data.putBoolean("immediately", immediately);
        data.putString("extra", extra);
        BaseCode.LogMsg(String.format("Analytics_customizeEvent category:%s code:%s name:%s extra:%s immediately:%s", 
        		category, eventCode, eventName, extra, (immediately ? "true" : "fasle")));
        // The event goes to the SDK's "onEvent" message as a bundle. The callback only logs the
        // result code.
        UnionGameSDK.sendMessage(this, "onEvent", data, new UnionCallback<Void>() {
            @Override
            public void callback(int code, Void result) {
            	BaseCode.LogMsg(String.format("UnionGameSDK.sendMessage ret:%d", code));
            }
        });
        // Also tracked by event code alone; the other fields are not passed here.
        MyAppsFlyer.TrackEvent(eventCode);
	}
	
	//打开客服
	public void OpenCustomService(String url, String gameparam){
		
		Intent intent = new Intent();
		// h5地址
		intent.putExtra("url", url); 
		// 游戏参数
		intent.putExtra("gameParam", gameparam);
		// 设置意图
		intent.setAction("OPEN_WEB_TOKEN_DIALOG");
		BaseCode.LogMsg(String.format("OpenCustomService url:%s gameparam:%s", url, gameparam));
		// 发起请求
		UnionGameSDK.extraAction(this, intent, new UnionCallback<String>() {

			@Override
			public void callback(int responseCode, String responseData) {
				// Only non-zero response codes are logged; success is silent.
				if (responseCode != 0) {
					BaseCode.LogMsg(String.format("OpenCustomService responseCode:%d", responseCode));
				}
			}
		});
	}
	
	public boolean RecordCheckPermissions(){
		String[] permissions;
        // Below API 30 storage write access is needed too; from API 30 only audio recording is
        // checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			permissions = new String[] {
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
					android.Manifest.permission.RECORD_AUDIO};
		} else {
			permissions = new String[] {
					android.Manifest.permission.RECORD_AUDIO};
        }

		boolean checkPermission  = true;
		for(String str: permissions) {
			if(checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
				checkPermission = false;
				break;
			}
		}
		// Asks for every listed permission with request code 101 and returns the state at call
		// time. So the first call returns false even if the user then grants access.
		if(!checkPermission) {
			requestPermissions(permissions, 101);
		}
        return checkPermission;
	}

	//
	private void InitBugly() {

		final String UMGR_APP_ID = "YOUR_BUGLY_APP_ID";
		CrashReport.initCrashReport(this, UMGR_APP_ID, false);
		CrashReport.setAppChannel(this, "COP");
	}

	private void InitBuglyVersion() {
		// The version comes from native code, so this is only called from loadJNILibFinish after
		// the library check.
		CrashReport.setAppVersion(this, RelayNative.nativeGetClientVersion());
	}
	
	public String GetNetWorkType() {

		return mDeviceInfo.getDeviceNetMode();
	}

	public String GetSystemArchType() {

		return isARMv8aSupported() ? "64" : "32";
	}
	
	public void StartOnDemandPack(String strAssetPackName) {

		playAssetDelivery.initOnDemand(strAssetPackName);
	}

	public void RestartOnDemandPack(String strAssetPackName){

		playAssetDelivery.restartDownloadDemand(strAssetPackName);
	}
	
	public boolean isHadAssetsPack(String strAssetPackName) {

		return playAssetDelivery.isHadAssetsPack(strAssetPackName);
	}

	public void ShareText(final String strText,
			final String strUrl,
			final int channelTpy) {
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
				// Codes 1 to 5 select the other Share constants. Any other value keeps FACEBOOK,
				// which is the only one sent through shareURL.
				Share share = Share.FACEBOOK;
				if (channelTpy == 1) {
					share = Share.TELEGRAM;
				} else if (channelTpy == 2) {
					share = Share.DISCORD;
				} else if (channelTpy == 3) {
					share = Share.WHATSAPP;
        		} else if (channelTpy == 4) {
					share = Share.SNAPCHAT;
				}else if(channelTpy == 5) {//系统分享
					share = Share.SYSTEM;
				}
				if(share == Share.FACEBOOK) {
					// The preview image is the app's logo drawable resource, and the text serves
					// as both title and description.
					Uri uri = Uri.parse("android.resource://com.co.talrera/drawable/logo");
					if(uri == null){
						BaseCode.LogMsg("share url Uri is null" + " ======================================================= ");
					}
					else {
						BaseCode.LogMsg("share url text = " + strText);
						NdShare.shareURL(CQ2ClientActivity.mInstance, share, strText, strText, uri, strUrl, new ShareCallback() {
							@Override
							public void onSuccess() {

							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onTerminate() {

							}

							@Override
							public void onError(int i) {

							}
						});
					}
				}
				else {
					NdShare.shareText(CQ2ClientActivity.mInstance, share, strText, new ShareCallback() {
						@Override
						public void onSuccess() {
							BaseCode.LogMsg("==shareText= success str = ");
							// Only success is reported to native code (code 1); terminate and
							// error are only logged.
							RelayNative.nativeSetCommonBack(1);
						}

						@Override
						public void onTerminate(){
							BaseCode.LogMsg("==shareText= Terminate str = ");
						}

						@Override
						public void onError(int i) {
							BaseCode.LogMsg("==shareText= erroe str = ");
						}

						@Override
						public void onCancel() {

						}
					});
				}

            }
        });
	}

	//release and sdk use deeplink
	public boolean GetDeepLinkBase() {

		Intent intent = getIntent();
		// Only links containing one of the three markers are passed to native code and return
		// true; any other link returns false.
		if(intent != null && intent.getData() != null) {

			String link = intent.getData().toString();
			BaseCode.LogMsg("==GetDeepLinkBase= succ + link = " + link);

			//SetDeepLinks
			if(link.contains("InviteCode")
					|| link.contains("NTexasMttCode")
					|| link.contains("InviteFriendRoom")) {
				RelayNativeSafe.SetDeepLinks(link);
				return true;
			}
		}
		return false;
	}

	public static int getAppVersionCode(Context context) {
		try {
			// Any failure, including a missing package, yields 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public void SharePartner(final String strText,
							 final String link,
							 final int channelTpy) {

		Bundle data = new Bundle();
		String appId = "YOUR_APP_ID";
		// The "au" channel picks a different app id, a real fallback link and a different Android
		// package. Other channels send an empty fallback link.
		if(isAuth()) {
			appId = "YOUR_AU_APP_ID";
		}
		data.putString("appId", appId);

		data.putString("appVersion", "{\"ios\":\"1\",\"android\":\"1\"}");
		data.putString("businessType", "dynamicLink");
		data.putString("customScheme", "");
		data.putString("enableForcedRedirect", "0");
		if(isAuth()) {
			data.putString("fallbackLink", link);
		}else {
			data.putString("fallbackLink", "");
		}
		data.putString("googleAnalyticsCampaign", "");
		data.putString("googleAnalyticsContent", "");

		data.putString("googleAnalyticsGclid", "");

		data.putString("googleAnalyticsMedium", "");

		data.putString("googleAnalyticsSource", "");

		data.putString("googleAnalyticsTerm", "");

		data.putString("iosAppStoreId", "YOUR_IOS_APP_STORE_ID");
		data.putString("itunesAnalyticsAt", "");

		data.putString("itunesAnalyticsCt", "");

		data.putString("itunesAnalyticsMt", "");

		data.putString("itunesAnalyticsPt", "");

		data.putString("link", link);

		data.putString("option", "UNGUESSABLE");

		data.putString("osType", "android");

		data.putString("otherPlatformLink", "");

		if(isAuth()) {
			data.putString("packageName", "{\"ios\":"+"\"" + "com.99.co.talrera" + "\"" + ","+"\"android\":"+"\"" + "com.co.conquerdomino" +"\""+"}");
		}else{
			data.putString("packageName", "{\"ios\":"+"\"" + "com.99.co.talrera" + "\"" + ","+"\"android\":"+"\"" + "com.co.talrera" +"\""+"}");
		}

		data.putString("platformId", "1090");

		data.putString("socialDescription", "");

		data.putString("socialImageLink", "");

		data.putString("socialTitle", "");
		UnionGameSDK.sendMessage(CQ2ClientActivity.mInstance, "buildDeepLink", data, new UnionCallback<String>() {

			@Override
			public void callback(int code, String data) {
				if (code != 0) {
					BaseCode.LogMsg("==buildDeepLink= failed + code = " + code + "  data = " + data);
				} else {
					// strText is used as a format string, and the built link replaces its first
					// %s. Example: "Join me: %s" becomes "Join me: <link>". The link also becomes
					// the share URL.
					String shareLink = String.format(strText, data);
					ShareText(shareLink, data, channelTpy);
				}
			}
		});
	}
	
	public boolean ShareImage(final String strImage,
			final String strUrl,
			final String strTitle,
			final String strSummy,
			final int channelTpy,
			final int nImage) {

		// Returns true at once. The share runs later on the UI thread, and in the file branch its
		// outcome reaches native code as 1 on success or 2 otherwise.
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				Share share = Share.FACEBOOK;
				if(channelTpy == 1) {//Telegram
					share = Share.TELEGRAM;
				}
				else if(channelTpy == 2) {                 //Discord
					share = Share.DISCORD;
				}
				else if(channelTpy == 3) {                 //WhatsApp
					share = Share.WHATSAPP;
				}
				else if(channelTpy == 4) {                 //Snapchat
					share = Share.SNAPCHAT;
				}
				else if(channelTpy == 5) {//系统分享
					share = Share.SYSTEM;
				}

				if(nImage == 1) {
					BaseCode.LogMsg("ShareImage path = " + strImage + " nImage = " + nImage);
					File file = new File(strImage);
					// The authority is the package name plus ".fileProvider", so the file must sit
					// under a path that provider exposes.
					Uri uri = FileProvider.getUriForFile(CQ2ClientActivity.mInstance,
							CQ2ClientActivity.mInstance.getPackageName() + ".fileProvider", file);
					if (uri == null) {
						BaseCode.LogMsg("Uri is null" + " ======================================================= ");
						return;
					}
					NdShare.shareImage(CQ2ClientActivity.mInstance, share, uri, new ShareCallback() {

						@Override
						public void onSuccess() {
							BaseCode.LogMsg("shareImage Suc" + " ======================================================= ");
							RelayNative.nativeSetCommonBack(1);
						}

						@Override
						public void onCancel() {
							BaseCode.LogMsg("shareImage cancel" + " ======================================================= ");
							RelayNative.nativeSetCommonBack(2);
						}

						@Override
						public void onTerminate() {
							BaseCode.LogMsg("shareImage terminate" + " ======================================================= ");
							RelayNative.nativeSetCommonBack(2);
						}

						@Override
						public void onError(int i) {
							BaseCode.LogMsg("shareImage error" + " ======================================================= ");
							RelayNative.nativeSetCommonBack(2);
						}
					});
				}
				else {
					// The URL branch reports no outcome to native code.
					Uri uri = Uri.parse("android.resource://com.co.talrera/drawable/logo");
					if (uri == null) {
						BaseCode.LogMsg("share url Uri is null" + " ======================================================= ");
						return;
					}
					NdShare.shareURL(CQ2ClientActivity.mInstance, share, strTitle, strSummy, uri, strUrl, new ShareCallback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onTerminate() {

						}

						@Override
						public void onError(int i) {

						}
					});
				}
			}
		});

		return true;
	}

	public void setDeviceResolution(int width, int height) {
		// In the resizable case the rotate flag comes from the given sizes and is then corrected
		// by re-measuring after layout. Otherwise rotate is always true.
		if (shouldUseResizableWindowFallback()) {
			setWebViewDeviceResolution(width, height, isLandscapeSize(width, height));
			refreshCurrentWindowResolution();
		} else {
			setWebViewDeviceResolution(width, height, true);
		}
	}

	private void setWebViewDeviceResolution(int width, int height, boolean rotate) {
		// Calls are ignored before the web view exists and for zero or negative sizes.
		if(mC3WebView != null && width > 0 && height > 0) {
			mC3WebView.setDeviceResolution(width, height, rotate);
		}
	}

	private boolean refreshCurrentWindowResolutionNow() {
		if(mFrameLayout == null) {
			return false;
		}
		int width = mFrameLayout.getMeasuredWidth();
		int height = mFrameLayout.getMeasuredHeight();
		// Measured sizes are 0 before the first layout pass, so the display size is used instead.
		if(width <= 0 || height <= 0) {
			Display mDisplay = getWindowManager().getDefaultDisplay();
			Point mScreenSize = new Point();
			mDisplay.getSize(mScreenSize);
			width = mScreenSize.x;
			height = mScreenSize.y;
		}
		if(width > 0 && height > 0) {
			BaseCode.LogMsg("refreshCurrentWindowResolution width = " + width + " height = " + height);
			setWebViewDeviceResolution(width, height, isLandscapeSize(width, height));
			return true;
		}
		return false;
	}

	private void refreshCurrentWindowResolution() {
		if(mFrameLayout == null) {
			return;
		}
		// Posted so the measurement happens after the pending layout pass.
		mFrameLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshCurrentWindowResolutionNow();
			}
		});
	}

	private boolean shouldUseResizableWindowFallback() {
		// Both conditions are required. Example: an API 36 phone at 411dp smallest width keeps the
		// fixed path.
		return Build.VERSION.SDK_INT >= ANDROID_API_36
				&& getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	private void createPortraitBrowserWhenReady() {
		if(mFrameLayout == null) {
			return;
		}
		final View rootView = mFrameLayout.getRootView();
		// Waits for a layout pass with a positive size. The listener then removes itself, so the
		// browser is created only once, with rotate false for portrait.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(mFrameLayout == null || mC3WebView == null || isFinishing() || isDestroyed()) {
					return;
				}
				int width = mFrameLayout.getMeasuredWidth();
				int height = mFrameLayout.getMeasuredHeight();
				BaseCode.LogMsg("ChannelSetPortraitScreen width = " + width + " height = " + height);
				if(width > 0 && height > 0) {
					mC3WebView.setDeviceResolution(width, height, false);
					rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					RelayNative.nativeCreateBrower();
				}
			}
		});
	}

	public void ChannelSetPortraitScreen(boolean bPortrait)
	{
		if(bPortrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			createPortraitBrowserWhenReady();
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			BaseCode.LogMsg("ChannelSetPortraitScreen set Landscape");
		}
	}
	
	public boolean isNd() {
		boolean bRet = false;
		
		String channelName = getChannel();
		// The constant comes first, so a null channel (metadata without game_channel) gives false
		// instead of throwing.
		if("nd".equalsIgnoreCase(channelName))
			bRet = true;
		
		return bRet;
	}
	
	public boolean isRussia() {
		boolean bRet = false;
		
		String channelName = getChannel();
		if("ru".equalsIgnoreCase(channelName))
			bRet = true;
		
		return bRet;
	}
	
	public boolean isXiaomi() {
		boolean bRet = false;
		
		String channelName = getChannel();
		if("xiaomi".equalsIgnoreCase(channelName))
			bRet = true;
		
		return bRet;
	}

	public boolean isAuth() {
		boolean bRet = false;

		String channelName = getChannel();
		if("au".equalsIgnoreCase(channelName))
			bRet = true;

		return bRet;
	}

	public boolean isDomino() {
		boolean bRet = false;

		String channelName = getChannel();
		if("sea".equalsIgnoreCase(channelName))
			bRet = true;

		return bRet;
	}

	public boolean isEgypt() {
		boolean bRet = false;

		String channelName = getChannel();
		if("egy".equalsIgnoreCase(channelName))
			bRet = true;

		return bRet;
	}

	public boolean isSa() {
		boolean bRet = false;

		String channelName = getChannel();
		if("sa".equalsIgnoreCase(channelName))
			bRet = true;

		return bRet;
	}

	public boolean isTur() {
		boolean bRet = false;

		String channelName = getChannel();
		if("tur".equalsIgnoreCase(channelName))
			bRet = true;

		return bRet;
	}
	
	public void ChangeScreenMode(boolean bValue){

		// The orientation is requested only when it differs from the current request.
		int mode = getRequestedOrientation();
		if (bValue == true)
		{
			if (mode != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
		} else
		{
			if (mode != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
	}

	public void setFrameInterval(float frameInterval) {
		if(mGLView != null) {
			// Ignored until the GL view exists.
			mGLView.setFrameInterval(frameInterval);
		}
	}

	public void SetNdSdkLang(String lang) {

		BaseCode.LogMsg("SetNdSdkLang:" + lang);
		Intent intent = new Intent("SET_LANGUAGE");
		intent.putExtra("lan", lang);
		// isRemember is always true, so the language choice is persisted by the SDK call each
		// time.
		intent.putExtra("isRemember", true);
		UnionGameSDK.extraAction(this, intent, new UnionCallback<String>() {
			@Override
			public void callback(int code, String message) {

				if (code == 0) {
					BaseCode.LogMsg("SetNdSdkLang Succ");
				} else {
					BaseCode.LogMsg(String.format("SetNdSdkLang Error:%d Message:%s", code, (message == null) ? "null" : message));
				}
			}
		});
	}

	public void doSaveImageToAlbum(String savePath) {

		BaseCode.LogMsg("doSaveImageToAlbum ========== ");

		// Codes sent to native code: 2 for an empty path, 3 for a missing file, 1 for denial,
		// failure or an exception, and 0 for success, followed by common back 1.
		if (savePath == null || savePath.isEmpty()) {
			Cocos2dxHelper.runOnGl(new Runnable() {
				@Override
				public void run() {
					RelayNative.nativeSaveImageBack(2);
				}
			});
			return;
		}
		File file = new File(savePath);
		if (!file.exists()) {
			Cocos2dxHelper.runOnGl(new Runnable() {
				@Override
				public void run() {
					RelayNative.nativeSaveImageBack(3);
				}
			});
			return;
		}
		// Below API 30 the write permission is checked first. If it is missing, the path is stored
		// and the method returns; onRequestPermissionsResult resumes the save.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			if (ContextCompat.checkSelfPermission(mInstance, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				mPendingSaveImagePath = savePath;
				ActivityCompat.requestPermissions(mInstance,new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
				return;
			}
		}
		try {
			boolean success = saveImageToMediaStore(mInstance, file);
			if (success) {
				Cocos2dxHelper.runOnGl(new Runnable() {
					@Override
					public void run() {
						RelayNative.nativeSaveImageBack(0);
						RelayNative.nativeSetCommonBack(1);
					}
				});
				// From API 29 notifyGallery does nothing; earlier, it runs only after the result
				// has been posted.
				notifyGallery(mInstance, file);
				return;
			}
			else {
				Cocos2dxHelper.runOnGl(new Runnable() {
					@Override
					public void run() {
						RelayNative.nativeSaveImageBack(1);
					}
				});
				return;
			}
		} catch (Exception e) {
			Cocos2dxHelper.runOnGl(new Runnable() {
				@Override
				public void run() {
					RelayNative.nativeSaveImageBack(1);
				}
			});
			return;
		}
	}

	private static boolean saveImageToMediaStore(Activity activity, File file) throws IOException {
		ContentResolver resolver = activity.getContentResolver();
		ContentValues values = new ContentValues();
		// Each save gets a fresh name "IMG_<millis>.png" and a PNG MIME type, whatever the source
		// file holds.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyApp");
			// IS_PENDING keeps the entry hidden while its bytes are copied; it is cleared further
			// down once the copy finishes.
			values.put(MediaStore.Images.Media.IS_PENDING, 1);
		} else {
			String filePath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/MyApp";
			File directory = new File(filePath);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			// Before API 29 the absolute target path goes into DATA under the public
			// Pictures/MyApp folder, which is created if it is missing.
			values.put(MediaStore.Images.Media.DATA, filePath + "/" + values.get(MediaStore.Images.Media.DISPLAY_NAME));
		}

		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// A null insert returns false, which the caller reports as code 1.
		if (uri == null) {
			return false;
		}

		// Both streams close automatically. An IOException propagates to doSaveImageToAlbum, which
		// reports code 1.
		try (OutputStream out = resolver.openOutputStream(uri);
			 FileInputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.clear();
			values.put(MediaStore.Images.Media.IS_PENDING, 0);
			resolver.update(uri, values, null, null);
		}
		return true;
	}

	private static void notifyGallery(Activity activity, File file) {
		// From API 29 MediaStore indexes the inserted entry itself. Earlier versions scan the path
		// of the given source file.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return;
		}
		if (activity != null && file != null) {
			MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
		}
	}

	public String getChannel() {
		String metaValue = "";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// Missing metadata yields "". A missing key yields null from Bundle.getString, and a
			// lookup failure leaves "".
			metaValue = metaData == null ? "" : metaData.getString("game_channel");
			BaseCode.LogMsg("getChannel: " + metaValue);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaValue;
	}

	private boolean isLandscapeSize(int width, int height) {
		// Width equal to height counts as landscape, e.g. 1000x1000 gives true.
		return width >= height;
	}

}
