package net.base.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text input of a form: its value is the text as typed.
 */
public class ExiuStringControl extends ExiuTextCtrlBase implements IExiuControl<String> {

    public ExiuStringControl(Context context) {
        super(context);
    }

    public ExiuStringControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExiuStringControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
