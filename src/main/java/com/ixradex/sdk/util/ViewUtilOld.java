package com.ixradex.sdk.util;

import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;

/**
 * Reads typed values out of text fields.
 */
public class ViewUtilOld {

    /**
     * The field's text as the type (whose valueOf(String) reads it), null when empty.
     */
    public static <T> T getValue(EditText editText, Class<T> type) {
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return type.cast(type.getMethod("valueOf", String.class).invoke(null, text));
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        } catch (InvocationTargetException e) {
            return null;
        }
    }
}
