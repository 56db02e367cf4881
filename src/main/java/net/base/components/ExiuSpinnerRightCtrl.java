package net.base.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A drop-down of choices (ExiuSpinnerCtrl) whose chosen text stands on the right.
 */
public class ExiuSpinnerRightCtrl extends ExiuSpinnerCtrl {

    public ExiuSpinnerRightCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.RIGHT);
    }
}
