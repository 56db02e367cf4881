package net.base.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.base.components.validator.IValiator;

/**
 * A quantity picker: a minus button, the number and a plus button. The buttons step the number by
 * one, never below the minimum (1 unless setmMin says otherwise), and tell the changeNumListener;
 * initView with a double shows an amount, which may have decimals. A number put into the field in any other
 * way (typed, or set on getNumEditText() by the caller, e.g. from a quantity dialog) tells the
 * changeShopNumListener. The value is the number shown, or null when the field holds none.
 */
public class ExiuNumSpinCtrl extends LinearLayout implements IExiuControl<Number> {

    /**
     * Told when a button changes the number.
     */
    public interface changeNumListener {
        void getNum(Number num);
    }

    /**
     * Told when the field gets a number other than through the buttons.
     */
    public interface changeShopNumListener {
        void getShopNum(Number num);
    }

    private EditText numEditText;
    private TextView minusView;
    private TextView plusView;
    private changeNumListener numListener;
    private changeShopNumListener shopNumListener;
    private IValiator validator;
    private ExiuEditView.OnEditFinishListener onEditFinishListener;
    /**
     * True while the control writes the number itself, so that the field's watcher stays quiet.
     */
    private boolean selfWriting;
    /**
     * The highest number the plus button goes to.
     */
    private int max = Integer.MAX_VALUE;
    private int min = 1;
    private boolean decimal;

    public ExiuNumSpinCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = stepButton("-");
        plusView = stepButton("+");
        numEditText = new EditText(getContext());
        numEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        numEditText.setGravity(Gravity.CENTER);
        numEditText.setMinEms(2);
        numEditText.setPadding(0, 0, 0, 0);
        numEditText.setBackgroundDrawable(frame());
        addView(minusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(numEditText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(plusView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setNumber(min);

        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Number value = getInputValue();
                if (value == null || value.doubleValue() - 1 >= min) {
                    step(value == null ? min : value.doubleValue() - 1);
                }
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Number value = getInputValue();
                if (value == null || value.doubleValue() + 1 <= max) {
                    step(value == null ? min : value.doubleValue() + 1);
                }
            }
        });
        numEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Number value = getInputValue();
                if (!selfWriting && shopNumListener != null && value != null) {
                    shopNumListener.getShopNum(value);
                }
            }
        });
    }

    private TextView stepButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        button.setPadding(padding, 0, padding, 0);
        button.setBackgroundDrawable(frame());
        return button;
    }

    private GradientDrawable frame() {
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(1, Color.LTGRAY);
        return frame;
    }

    private void step(double value) {
        setNumber(value);
        if (numListener != null) {
            numListener.getNum(getInputValue());
        }
    }

    private void setNumber(Number value) {
        selfWriting = true;
        numEditText.setText(value == null ? "" : decimal ? String.valueOf(value.doubleValue()) : String.valueOf(value.intValue()));
        selfWriting = false;
    }

    /**
     * Shows the number; typing into the field is allowed only when inputByKey is true (callers
     * that let the user type open the field themselves, e.g. in a quantity dialog).
     */
    public void initView(int value, boolean inputByKey) {
        setNumber(value);
        numEditText.setFocusable(inputByKey);
        numEditText.setFocusableInTouchMode(inputByKey);
    }

    /**
     * As initView(value, inputByKey), the plus button stopping at max.
     */
    public void initView(Integer value, boolean inputByKey, int max) {
        this.max = max;
        initView(value.intValue(), inputByKey);
    }

    /**
     * As initView(value, inputByKey), for an amount with decimals.
     */
    public void initView(double value, boolean inputByKey) {
        decimal = true;
        numEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        initView(0, inputByKey);
        setNumber(value);
    }

    /**
     * The lowest number the minus button goes to.
     */
    public void setmMin(int min) {
        this.min = min;
    }

    public EditText getNumEditText() {
        return numEditText;
    }

    public void setNumListener(changeNumListener numListener) {
        this.numListener = numListener;
    }

    public void setShopNumListener(changeShopNumListener shopNumListener) {
        this.shopNumListener = shopNumListener;
    }

    @Override
    public Number getInputValue() {
        try {
            String text = numEditText.getText().toString().trim();
            return decimal ? (Number) Double.valueOf(text) : (Number) Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void setInputValue(Number value) {
        setNumber(value);
    }

    @Override
    public void cleanInput() {
        setNumber(null);
    }

    @Override
    public void setEditable(boolean editable) {
        minusView.setEnabled(editable);
        plusView.setEnabled(editable);
        numEditText.setEnabled(editable);
    }

    @Override
    public void setValiator(IValiator validator) {
        this.validator = validator;
    }

    @Override
    public String validateCtrlInput() {
        return validator == null ? null : validator.validateInput();
    }

    @Override
    public void setOnEditFinishListener(ExiuEditView.OnEditFinishListener onEditFinishListener) {
        this.onEditFinishListener = onEditFinishListener;
    }
}
