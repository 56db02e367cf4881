package net.base.components.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount typed into the field to at most two decimals: a third one is dropped as it is
 * typed.
 */
public class ExiuDoubleWatcher implements TextWatcher {

    private final EditText editText;

    public ExiuDoubleWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int point = s.toString().indexOf('.');
        if (point >= 0 && s.length() - point - 1 > 2) {
            s.delete(point + 3, s.length());
            editText.setSelection(s.length());
        }
    }
}
