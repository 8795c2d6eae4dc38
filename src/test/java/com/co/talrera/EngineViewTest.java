/*
 * Exercises the engine's GL surface view and the activity's input paths: renderer callbacks,
 * touches, the edit box, the back key and a shake, all checked through the logged engine calls.
 * The edit box is tracked by the static Cocos2dxHandler.s_pDialog, which the tests poll to see it
 * open and go back to null on close. RelayNative.nativeGetContentText reads the engine's text only
 * after drainGlThread has let the queued GL work run.
 */
package com.co.talrera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.Tq.C3Engine.Cocos2dxEditBoxDialog;
import com.Tq.C3Engine.RelayNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class EngineViewTest {
    private AppHarness run;
    private CQ2ClientActivity activity;
    private C3DemoGLSurfaceView view;

    @Before
    public void setUp() {
        AppHarness.resetStatics();
        run = new AppHarness();
        activity = run.start().get();
        view = AppHarness.glView(activity);
    }

    /** Opens the engine's edit box on content, types text and confirms it. */
    private void typeInEditBox(String content, String text) {
        // The last argument is 0 here, whereas the first edit-box test passes 5 and sees the field
        // keep only five characters.
        activity.showEditTextDialog("Name", content, 0, 1, 1, 0);
        AppHarness.await(() -> Cocos2dxHandler.s_pDialog != null, "the edit box");
        Cocos2dxEditBoxDialog dialog = Cocos2dxHandler.s_pDialog;
        AppHarness.find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        // The Done button is found by its label among the dialog's buttons; the await then
        // confirms that the engine received nativeInsertText with the typed text.
        AppHarness.find(dialog.getWindow().getDecorView(), Button.class, b -> "Done".contentEquals(b.getText())).performClick();
        run.awaitCall("nativeInsertText(" + text + ")");
    }

    @Test
    public void surfaceCallbacksStartResizeAndDrawTheEngine() {
        C3Render renderer = view.mRenderer;
        renderer.onSurfaceCreated(null, null);
        // The first size change, 470 by 320, must show up as InitC3Engine(320, 470, ...) with the
        // two sizes swapped. Only the second change must yield a ResizeC3Engine call, and exactly
        // one of them.
        renderer.onSurfaceChanged(null, 470, 320);
        renderer.onSurfaceChanged(null, 640, 360);
        renderer.onDrawFrame(null);
        assertTrue(run.calls().contains("InitC3Engine(320, 470, 35, 1)"));
        assertTrue(run.calls().contains("ResizeC3Engine(640, 360)"));
        assertEquals(1, run.calls().stream().filter(c -> c.startsWith("ResizeC3Engine")).count());
        assertTrue(run.calls().contains("RenderC3Engine()"));
    }

    @Test
    public void touchesReachTheEngineWithEveryPointer() {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 12, 24, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 12, 24, 0));
        // Each event has a single pointer with id 0, so every expected call lists it as [0:x,y]
        // with float coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_CANCEL, 1, 2, 0));
        run.awaitCall("nativeTouchesBegin(0, [0:10.0,20.0])");
        run.awaitCall("nativeTouchesMove(0, [0:12.0,24.0])");
        run.awaitCall("nativeTouchesEnd(0, [0:12.0,24.0])");
        run.awaitCall("nativeTouchesCancel([0:1.0,2.0])");
    }

    @Test
    public void theEditBoxOpensReplacesTheEngineTextAndCloses() {
        activity.showEditTextDialog("Name", "", 0, 1, 1, 5);
        AppHarness.await(() -> Cocos2dxHandler.s_pDialog != null, "the edit box");
        Cocos2dxEditBoxDialog dialog = Cocos2dxHandler.s_pDialog;
        EditText input = AppHarness.find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("hello world");
        // Of the eleven characters set, the field keeps "hello", following the dialog's last
        // argument of 5.
        assertEquals("hello", input.getText().toString());
        AppHarness.find(dialog.getWindow().getDecorView(), Button.class, b -> "Done".contentEquals(b.getText())).performClick();
        run.awaitCall("nativeInsertText(hello)");
        // Confirming also clears the static s_pDialog.
        assertNull(Cocos2dxHandler.s_pDialog);

        typeInEditBox("hello", "hi");
        AppHarness.drainGlThread();
        assertEquals("hi", RelayNative.nativeGetContentText());

        activity.showEditTextDialog("Name", "hi", 0, 1, 1, 0);
        AppHarness.await(() -> Cocos2dxHandler.s_pDialog != null, "the edit box");
        Cocos2dxEditBoxDialog third = Cocos2dxHandler.s_pDialog;
        activity.closeEditTextDialog();
        AppHarness.await(() -> Cocos2dxHandler.s_pDialog == null, "the edit box to close");
        assertFalse(third.isShowing());
    }

    @Test
    public void aPinBoxAndATextPasswordBoxHideWhatIsTyped() {
        // Modes 2 and 6 must both mask the input. The box is closed and awaited as null on each
        // round, so the next await sees the new dialog and not the old one.
        for (int mode : new int[] {2, 6}) {
            activity.showEditTextDialog("Password", "", mode, 0, 1, 6);
            AppHarness.await(() -> Cocos2dxHandler.s_pDialog != null, "the edit box");
            EditText input = AppHarness.find(Cocos2dxHandler.s_pDialog.getWindow().getDecorView(), EditText.class);
            assertTrue("mode " + mode, input.getTransformationMethod() instanceof PasswordTransformationMethod);
            activity.closeEditTextDialog();
            AppHarness.await(() -> Cocos2dxHandler.s_pDialog == null, "the edit box to close");
        }
    }

    @Test
    public void aDeleteInTheEnginesTextRemovesOneCharacter() {
        // The text ends in one emoji written as a surrogate pair. A single deleteBackward must
        // drop both chars of the pair, leaving "gg" before "ok" is added, so the result is "ggok".
        typeInEditBox("", "gg\uD83D\uDE42");
        view.deleteBackward();
        view.insertText("ok");
        AppHarness.drainGlThread();
        assertEquals("ggok", RelayNative.nativeGetContentText());
    }

    @Test
    public void theBackKeyAndAShakeReachTheEngine() throws Exception {
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // onKeyDown must consume the back key and log nativeSetCommonBack(12) at once, since
        // calls() is read here without waiting.
        assertTrue(run.calls().contains("nativeSetCommonBack(12)"));

        activity.setShakeEnable(true);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, 9.8f}).build());
        // The 150 ms sleep separates the calm first reading from the sharp second one, and
        // nativeShakeTrigger is awaited only after the second.
        Thread.sleep(150);
        activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {20, 20, 9.8f}).build());
        run.awaitCall("nativeShakeTrigger()");
    }
}
