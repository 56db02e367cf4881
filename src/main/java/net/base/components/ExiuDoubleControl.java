package net.base.components;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A number input of a form (amounts, prices): only digits and a decimal point can be typed; its
 * value is the number typed, or null when the field is empty or holds no number.
 */
public class ExiuDoubleControl extends ExiuTextCtrlBase implements IExiuControl<Double> {

    public ExiuDoubleControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initInput() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public Double getInputValue() {
        try {
            return Double.valueOf(getTrimmedText());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void setInputValue(Double value) {
        setText(value == null ? "" : String.valueOf(value));
    }
}
