package com.c3.browser;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.co.talrera.BaseCode;

import java.util.concurrent.Executor;

/**
 * The engine's in-game browser host. It keeps where pages go (the activity, the layout, the
 * queue that runs the browser's callbacks on the GL thread, the request code of the file
 * chooser) and the resolution that pages are laid out for. The engine opens the pages itself.
 */
public class C3JniWebView {
	private Activity mActivity = null;
	private FrameLayout mLayout = null;
	private Executor mThreadQueue = null;
	private int mRequestCode = 0;
	private boolean mPortrait = false;
	private int mWidth = 0;
	private int mHeight = 0;
	private boolean mRotate = false;

	public C3JniWebView() {
	}

	public void WebViewInit(Activity activity, FrameLayout layout, Executor threadQueue, int requestCode, boolean bPortrait) {
		mActivity = activity;
		mLayout = layout;
		mThreadQueue = threadQueue;
		mRequestCode = requestCode;
		mPortrait = bPortrait;
	}

	/**
	 * rotate is true when the width and height describe a landscape window.
	 */
	public void setDeviceResolution(int width, int height, boolean rotate) {
		mWidth = width;
		mHeight = height;
		mRotate = rotate;
		BaseCode.LogMsg(String.format("C3JniWebView resolution=(%d, %d) rotate=%b", width, height, rotate));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResultAboveL(requestCode, resultCode, data);
	}

	/**
	 * No page has asked for a file while none is open, so the chooser's result is only logged.
	 */
	public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		if (requestCode == mRequestCode) {
			BaseCode.LogMsg("C3JniWebView file chooser result=" + resultCode);
		}
	}

	public void WebViewDestroy() {
		mActivity = null;
		mLayout = null;
		mThreadQueue = null;
	}
}
