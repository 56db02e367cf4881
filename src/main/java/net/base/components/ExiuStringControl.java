package net.base.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text input of a form: its value is the text as typed.
 */
public class ExiuStringControl extends ExiuTextCtrlBase implements IExiuControl<String> {

    public ExiuStringControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getInputValue() {
        return getText().toString();
    }

    @Override
    public void setInputValue(String value) {
        setText(value);
    }
}
