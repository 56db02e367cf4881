/*
 * Strips a leading zero from a count field after each edit, so a "5" typed after a "0" gives "5"
 * rather than "05". A lone "0" stays.
 */
package net.base.components.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a count typed into the field free of leading zeros ("05" becomes "5").
 */
public class ExiuIntegerWatcher implements TextWatcher {

    private final EditText editText;

    public ExiuIntegerWatcher(EditText editText) {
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
        // The delete changes the text inside afterTextChanged, so the watcher runs again. "005"
        // loses one zero per pass. The cursor is then put at the end.
        if (s.length() > 1 && s.charAt(0) == '0') {
            s.delete(0, 1);
            editText.setSelection(s.length());
        }
    }
}
