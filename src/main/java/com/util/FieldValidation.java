/*
 * Validates an EditText's trimmed text and reports a failure by setting the field's error text.
 * Each check first clears any old error, so a field that now passes loses its mark. hasText needs
 * non-blank input. isPhoneNumber allows an optional leading plus followed by digits only.
 */
package com.util;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Checks an input field and marks it with an error when it fails.
 */
public class FieldValidation {

    /**
     * Pattern.matches must match the whole text. "+9000" passes, but "90 00" and "+" fail, since
     * inner spaces are not allowed and at least one digit is needed.
     */
    private static final String PHONE_REGEX = "\\+?\\d+";
    private static final String REQUIRED_MSG = "required";
    private static final String PHONE_MSG = "numbers only";

    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }

    /**
     * An empty field passes unless required is true.
     */
    public static boolean isPhoneNumber(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);
        if (text.length() == 0) {
            if (required) {
                editText.setError(REQUIRED_MSG);
            }
            // Empty and optional gives true with no error. Empty and required gives false with the
            // required error.
            return !required;
        }
        if (!Pattern.matches(PHONE_REGEX, text)) {
            editText.setError(PHONE_MSG);
            return false;
        }
        return true;
    }
}
