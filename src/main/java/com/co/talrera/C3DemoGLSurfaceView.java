/*
 * Hosts the game's OpenGL ES 2 surface and feeds the renderer from the UI thread. The constructor
 * gives C3Render the display size before the render thread starts. Touches, text edits and login
 * or register data are copied and queued with queueEvent, so they reach the renderer on the GL
 * thread in arrival order. getContentText and setFrameInterval call the renderer directly on the
 * caller's thread.
 */
package com.co.talrera;

import android.graphics.Point;
import android.view.MotionEvent;

import com.Tq.C3Engine.C3SurfaceView;

import java.util.concurrent.Executor;

/**
 * The game's GL view. Its C3Render starts and draws the engine; touches and text go to the
 * engine on the GL thread.
 */
public class C3DemoGLSurfaceView extends C3SurfaceView {
	final C3Render mRenderer = new C3Render();

	/**
	 * Runs the browser's callbacks on the GL thread.
	 */
	public final Executor mBrowserThreadQueue = this::queueEvent;

	public C3DemoGLSurfaceView(CQ2ClientActivity activity) {
		super(activity);
		// GLSurfaceView requires the client version before setRenderer.
		setEGLContextClientVersion(2);
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		// Given before setRenderer starts the GL thread, so the size is known by the first surface
		// callback.
		mRenderer.setScreenWidthAndHeight(size.x, size.y);
		setRenderer(mRenderer);
	}

	/**
	 * Every touch sends all pointers, with the id of the pointer that changed first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Copied out because the MotionEvent is recycled after this returns, while the queued
		// lambdas run later.
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		// For DOWN, UP and MOVE the action index is 0, so pid is then the first pointer's id.
		final int pid = event.getPointerId(event.getActionIndex());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				queueEvent(() -> mRenderer.handleActionDown(pid, ids, xs, ys));
				break;
			case MotionEvent.ACTION_MOVE:
				queueEvent(() -> mRenderer.handleActionMove(pid, ids, xs, ys));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				queueEvent(() -> mRenderer.handleActionUp(pid, ids, xs, ys));
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancel carries no changed pointer.
				queueEvent(() -> mRenderer.handleActionCancel(ids, xs, ys));
				break;
			default:
				break;
		}
		// Consumes every touch, including ignored actions.
		return true;
	}

	@Override
	public void insertText(final String text) {
		queueEvent(() -> mRenderer.handleInsertText(text));
	}

	@Override
	public void deleteBackward() {
		queueEvent(mRenderer::handleDeleteBackward);
	}

	@Override
	public String getContentText() {
		// Not queued: reads the renderer on the calling thread.
		return mRenderer.getContentText();
	}

	public void receiveRegisterAccount(final String strJson) {
		queueEvent(() -> mRenderer.receiveRegister(strJson));
	}

	public void SendLoginInfoToServer(final String strInfo) {
		queueEvent(() -> mRenderer.SendLoginInfoToServer(strInfo));
	}

	public void setFrameInterval(float frameInterval) {
		mRenderer.setFrameInterval(frameInterval);
	}
}
