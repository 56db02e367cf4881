package net.base.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A value shown as text, that the user does not change.
 */
public class ExiuTextCtrl extends TextView {

    public ExiuTextCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getInputValue() {
        return getText().toString();
    }

    public void setInputValue(Object value) {
        setText(value == null ? "" : String.valueOf(value));
    }
}
