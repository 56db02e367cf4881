package com.ixradex.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The car plate field of the newer add-customer page.
 */
public class SelectCarPlateNewCtrl extends SelectCarPlateCtrl {

    public SelectCarPlateNewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
