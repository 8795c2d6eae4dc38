/*
 * Shows a dialog for editing the engine's text field, built from indices given at construction.
 * onCreate maps the input mode, flag and return type through the three tables, then builds the
 * field and two buttons. The keyboard action and the OK button both call confirm. confirm empties
 * the current C3SurfaceView's text one code point at a time, inserts the typed text and dismisses.
 * Cancel only dismisses.
 */
package com.Tq.C3Engine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.co.talrera.R;

/**
 * The engine's text input box. Confirming replaces the engine's edit-box text with what was
 * typed; cancelling leaves it as it was.
 */
public class Cocos2dxEditBoxDialog extends Dialog {

	/**
	 * Input types by input mode: any, email, numeric, phone, URL, decimal, single line.
	 */
	private static final int[] MODE_TYPES = {
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED,
			InputType.TYPE_CLASS_PHONE,
			InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED,
			InputType.TYPE_CLASS_TEXT };
	/**
	 * Input type flags by input flag: password (a number's password for the number modes),
	 * sensitive, capital words, capital sentences, all capitals.
	 */
	private static final int[] FLAG_TYPES = {
			InputType.TYPE_TEXT_VARIATION_PASSWORD,
			InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
			InputType.TYPE_TEXT_FLAG_CAP_WORDS,
			InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
			InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS };
	/**
	 * Keyboard actions by return type: default, done, send, search, go.
	 */
	private static final int[] RETURN_ACTIONS = {
			EditorInfo.IME_ACTION_NONE,
			EditorInfo.IME_ACTION_DONE,
			EditorInfo.IME_ACTION_SEND,
			EditorInfo.IME_ACTION_SEARCH,
			EditorInfo.IME_ACTION_GO };

	private final String mTitle;
	private final String mContent;
	/**
	 * Indices into MODE_TYPES, FLAG_TYPES and RETURN_ACTIONS; pick replaces any out-of-range index
	 * with a fallback.
	 */
	private final int mInputMode;
	private final int mInputFlag;
	private final int mReturnType;
	/**
	 * Zero or negative means no length filter is set.
	 */
	private final int mMaxLength;
	/**
	 * Set only in onCreate, so confirm needs the dialog to have been created.
	 */
	private EditText mInputEditText;

	public Cocos2dxEditBoxDialog(Context context, String title, String content, int inputMode, int inputFlag,
			int returnType, int maxLength) {
		super(context);
		mTitle = title;
		mContent = content;
		mInputMode = inputMode;
		mInputFlag = inputFlag;
		mReturnType = returnType;
		mMaxLength = maxLength;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitle);

		mInputEditText = new EditText(getContext());
		// An out-of-range mode such as 7 or -1 gives plain TYPE_CLASS_TEXT, and an out-of-range
		// flag adds nothing (0).
		int inputType = pick(MODE_TYPES, mInputMode, InputType.TYPE_CLASS_TEXT);
		int flagType = pick(FLAG_TYPES, mInputFlag, 0);
		// The password flag is a text variation, so number-class modes swap it. Mode 2 with flag 0
		// gives TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_SIGNED | TYPE_NUMBER_VARIATION_PASSWORD; the
		// phone mode (3) is not number class and keeps the text variation.
		if (flagType == InputType.TYPE_TEXT_VARIATION_PASSWORD
				&& (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
			flagType = InputType.TYPE_NUMBER_VARIATION_PASSWORD;
		}
		mInputEditText.setInputType(inputType | flagType);
		// IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking over the screen with its
		// full-screen editor.
		mInputEditText.setImeOptions(pick(RETURN_ACTIONS, mReturnType, EditorInfo.IME_ACTION_NONE)
				| EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		if (mMaxLength > 0) {
			// Set before setText, so the filter also truncates initial content longer than
			// mMaxLength chars.
			mInputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
		}
		mInputEditText.setText(mContent);
		// Puts the cursor after the existing text.
		mInputEditText.setSelection(mInputEditText.getText().length());
		// Every editor action confirms, whichever action id the keyboard sends; returning true
		// consumes it.
		mInputEditText.setOnEditorActionListener((v, actionId, event) -> {
			confirm();
			return true;
		});

		Button okButton = new Button(getContext());
		okButton.setText(R.string.edit_ok);
		okButton.setOnClickListener(v -> confirm());
		Button cancelButton = new Button(getContext());
		cancelButton.setText(R.string.edit_cancel);
		cancelButton.setOnClickListener(v -> dismiss());

		LinearLayout buttons = new LinearLayout(getContext());
		// Zero width with weight 1 gives each button half the row, with cancel on the left.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(mInputEditText);
		layout.addView(buttons);
		setContentView(layout);
	}

	private static int pick(int[] values, int index, int fallback) {
		// Bounds-checks the index so bad engine values never throw.
		return index >= 0 && index < values.length ? values[index] : fallback;
	}

	private void confirm() {
		// The most recently created C3SurfaceView; with none, the dialog just closes.
		C3SurfaceView view = C3SurfaceView.getInstance();
		if (view != null) {
			String old = view.getContentText();
			// Counts code points, not chars: "a😀" has length 3 but 2 code points, so two
			// deleteBackward calls. On C3DemoGLSurfaceView, deleteBackward and insertText both go
			// through queueEvent, so the deletions run before the insert.
			for (int i = old.codePointCount(0, old.length()); i > 0; i--) {
				view.deleteBackward();
			}
			view.insertText(mInputEditText.getText().toString());
		}
		dismiss();
	}
}
