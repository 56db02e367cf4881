package net.base.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.activity.BaseMainActivity;

import net.base.components.validator.IValiator;

/**
 * A choice between two options side by side, given as "left,right" (e.g. "自取,快递"); the chosen
 * one is filled with the role colour. The value is the chosen label; getState() is 0 for the
 * left, 1 for the right and -1 while none is chosen. Every change of choice, by a tap or by
 * setInputValue, tells the OnSelectListener.
 */
public class ExiuSwitchCtrl extends LinearLayout implements IExiuControl<String> {

    private static final int STATE_NONE = -1;
    private static final int STATE_LEFT = 0;
    private static final int STATE_RIGHT = 1;

    public interface OnSelectListener {
        void onSelectedLeft();

        void onSelectedRight();
    }

    private TextView leftView;
    private TextView rightView;
    private int state = STATE_NONE;
    private boolean editable = true;
    private OnSelectListener onSelectListener;
    private IValiator validator;
    private ExiuEditView.OnEditFinishListener onEditFinishListener;

    public ExiuSwitchCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        leftView = option(STATE_LEFT);
        rightView = option(STATE_RIGHT);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        paint();
    }

    private TextView option(final int optionState) {
        TextView option = new TextView(getContext());
        option.setGravity(Gravity.CENTER);
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        int v = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        option.setPadding(h, v, h, v);
        option.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editable) {
                    select(optionState);
                }
            }
        });
        return option;
    }

    /**
     * Shows the two labels, "left,right", with none chosen.
     */
    public void initView(String labels) {
        String[] parts = labels.split(",");
        leftView.setText(parts[0]);
        rightView.setText(parts[1]);
        state = STATE_NONE;
        paint();
    }

    public int getState() {
        return state;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private void select(int newState) {
        if (newState == state) {
            return;
        }
        state = newState;
        paint();
        if (onSelectListener != null) {
            if (state == STATE_LEFT) {
                onSelectListener.onSelectedLeft();
            } else if (state == STATE_RIGHT) {
                onSelectListener.onSelectedRight();
            }
        }
    }

    private void paint() {
        int color = BaseMainActivity.getMainColor();
        paintOption(leftView, state == STATE_LEFT, color);
        paintOption(rightView, state == STATE_RIGHT, color);
    }

    private void paintOption(TextView option, boolean chosen, int color) {
        GradientDrawable background = new GradientDrawable();
        background.setStroke(2, color);
        background.setColor(chosen ? color : Color.WHITE);
        option.setBackgroundDrawable(background);
        option.setTextColor(chosen ? Color.WHITE : color);
    }

    @Override
    public String getInputValue() {
        if (state == STATE_LEFT) {
            return leftView.getText().toString();
        } else if (state == STATE_RIGHT) {
            return rightView.getText().toString();
        }
        return null;
    }

    /**
     * Chooses the option with this label; any other value chooses none.
     */
    @Override
    public void setInputValue(String value) {
        if (leftView.getText().toString().equals(value)) {
            select(STATE_LEFT);
        } else if (rightView.getText().toString().equals(value)) {
            select(STATE_RIGHT);
        } else {
            select(STATE_NONE);
        }
    }

    @Override
    public void cleanInput() {
        select(STATE_NONE);
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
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
