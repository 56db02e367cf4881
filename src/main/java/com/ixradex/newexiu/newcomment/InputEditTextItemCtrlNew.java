package com.ixradex.newexiu.newcomment;

import android.content.Context;
import android.util.AttributeSet;

import net.base.components.ExiuStringControl;

/**
 * A one-line text input of a form (e.g. a car number).
 */
public class InputEditTextItemCtrlNew extends ExiuStringControl {

    public InputEditTextItemCtrlNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
