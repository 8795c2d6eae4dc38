package com.nd.overseas.util;

import android.widget.EditText;

/**
 * Marks an input field as valid or not. The field's background (nd_input_base_line) shows the
 * mark: an invalid field is drawn activated, in the error colour.
 */
public class EditTextUtil {

    public static void setInputValid(EditText editText, boolean valid) {
        editText.setActivated(!valid);
    }
}
