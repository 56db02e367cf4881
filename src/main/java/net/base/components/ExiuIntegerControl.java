package net.base.components;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A whole-number input of a form (counts, days): only digits can be typed; its value is the
 * number typed, or null when the field is empty.
 */
public class ExiuIntegerControl extends ExiuTextCtrlBase implements IExiuControl<Integer> {

    public ExiuIntegerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initInput() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public Integer getInputValue() {
        try {
            return Integer.valueOf(getTrimmedText());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void setInputValue(Integer value) {
        setText(value == null ? "" : String.valueOf(value));
    }
}
