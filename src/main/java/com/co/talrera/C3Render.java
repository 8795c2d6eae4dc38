/*
 * Drives the native engine from the GL surface's callbacks: it starts the engine with the screen
 * size when the surface is created, resizes it on later size changes, and renders once per frame.
 * The screen size must be set through setScreenWidthAndHeight before the surface is created,
 * because creation reads it. Frame pacing sleeps between frames only when a frame interval longer
 * than 1/60 s has been set. The remaining methods pass touch, text and login data straight to
 * RelayNative.
 */
package com.co.talrera;

import android.app.Application;

import com.Tq.C3Engine.C3SurfaceView;
import com.Tq.C3Engine.RelayNative;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class C3Render implements C3SurfaceView.Renderer {

	/**
	 * False until the first onSurfaceChanged, which follows creation and only records the size
	 * already used to start the engine.
	 */
	private boolean mbNeedChangeUI = false;
	private int mLastWidth;
	private int mLastHeight;
	private int mScreenWidth;
	private int mScreenHeight;
	
	
	public void setScreenWidthAndHeight(final int w, final int h) {
		mScreenWidth = w;
		mScreenHeight = h;
		String strMsg = String.format("=======setScreenWidthAndHeight w,h=(%d, %d)", w, mScreenHeight);
		BaseCode.LogMsg(strMsg);
	}
	
	//===========
    private final long NANOSECONDSPERSECOND = 1000000000L;
    private final long NANOSECONDSPERMILLISECOND = 1000000;

    private long mAnimationInterval;    
    //===========
    
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		String androidVer = BaseCode.getOSVersionSDK();
		int verCode = ApkVersionUpdate.GetVersionCode( CQ2ClientActivity.mInstance );
		final Application lpApplication = CQ2ClientActivity.mInstance.getApplication(); 
		if( 1 == RelayNative.InitC3Engine(mScreenWidth, mScreenHeight, androidVer, verCode, lpApplication)){
			String strMsg = String.format("========onSurfaceCreated w,h=(%d, %d)", mScreenWidth, mScreenHeight);
			BaseCode.LogMsg(strMsg);
		}
		
		//=======
        mAnimationInterval = (long)(1.0 / 60 * NANOSECONDSPERSECOND);
        mLastTickInNanoSeconds = System.nanoTime();

        CQ2ClientActivity.mInstance.setDeviceResolution(mScreenWidth, mScreenHeight);
		mLastWidth = mScreenWidth;
		mLastHeight = mScreenHeight;

	}
	
	//===========
    private long mLastTickInNanoSeconds;
    //===========

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		String strMsg = String.format("========onSurfaceChanged w,h=(%d, %d)", width, height);
		BaseCode.LogMsg(strMsg);
		
		if( mbNeedChangeUI ){
			strMsg = String.format("========onSurfaceChanged222 mbNeedChangeUI true");
			BaseCode.LogMsg(strMsg);
			
			// Later changes resize the engine only when the dimensions really differ, so a repeat
			// callback with the same size costs nothing.
			if( mLastWidth != width || mLastHeight != height ){
				RelayNative.ResizeC3Engine(width, height);
				strMsg = String.format("========onSurfaceChanged222 mLastWidth,mLastHeight=(%d, %d)", mLastWidth, mLastHeight);
				BaseCode.LogMsg(strMsg);
			}
		}
		mbNeedChangeUI = true;
		mLastWidth = width;
		mLastHeight = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		
        // At or below 1/60 s, frames render back to back and the display sets the pace. Above it,
        // the method sleeps the rest of the interval. For example, a 33,333,333 ns interval with
        // 10 ms elapsed sleeps 23 ms, since integer division drops the fraction.
        if (mAnimationInterval <= 1.0 / 60 * NANOSECONDSPERSECOND) {
        	RelayNative.RenderC3Engine();
        } else {
            long interval = System.nanoTime() - mLastTickInNanoSeconds;
            if (interval < mAnimationInterval) {
                try {
                    Thread.sleep((mAnimationInterval - interval) / NANOSECONDSPERMILLISECOND);
                } catch (Exception e) {
                }
            }

            // The tick is taken after the sleep, so the next wait is measured from when this frame
            // started rendering.
            mLastTickInNanoSeconds = System.nanoTime();

	        RelayNative.RenderC3Engine();
        }
	}
	
	 /**
	  * Takes the interval in seconds, e.g. 1/30f gives about 33,333,333 ns.
	  */
	 public void setFrameInterval(float _interval){
	        mAnimationInterval = (long)(_interval * NANOSECONDSPERSECOND);
			String strMsg = String.format("setFrameInterval %d",mAnimationInterval);
			BaseCode.LogMsg(strMsg);
	  }
	
	public void handleActionDown(int pid, int[] ids, float[] xs, float[] ys){
		RelayNative.nativeTouchesBegin(pid, ids, xs, ys);
	}
	public void handleActionUp(int pid, int[] ids, float[] xs, float[] ys){
		RelayNative.nativeTouchesEnd(pid, ids, xs, ys);
	}
	public void handleActionCancel(int[] ids, float[] xs, float[] ys){
		RelayNative.nativeTouchesCancel(ids, xs, ys);
	}
	public void handleActionMove(int pid, int[] ids, float[] xs, float[] ys){
		RelayNative.nativeTouchesMove(pid, ids, xs, ys);
	}
	public void handleKeyDown( int keyCode)
	{
	}
	public void handleInsertText(String text){
		RelayNative.nativeInsertText(text);
	}
	public void handleDeleteBackward() {
		RelayNative.nativeDeleteBackward();
	}
	public String getContentText() {
		return RelayNative.nativeGetContentText();
	}
	public void receiveRegister(String strJson) {
		RelayNative.nativeReceiveRegister( strJson );
	}
	public void SendLoginInfoToServer(String strInfo) {
		RelayNative.nativeSendLoginInfoToServer( strInfo );
	}
}
