package com.Tq.C3Engine;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The engine's GL view. The last one created takes the edit box's text.
 */
public abstract class C3SurfaceView extends GLSurfaceView {

	/**
	 * The engine's GL callbacks: surface created, surface changed and draw frame.
	 */
	public interface Renderer extends GLSurfaceView.Renderer {
	}

	private static C3SurfaceView sInstance = null;

	public C3SurfaceView(Context context) {
		super(context);
		sInstance = this;
	}

	public static C3SurfaceView getInstance() {
		return sInstance;
	}

	public abstract void insertText(String text);

	public abstract void deleteBackward();

	public abstract String getContentText();
}
