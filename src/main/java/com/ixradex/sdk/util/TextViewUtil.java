package com.ixradex.sdk.util;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * Text looks.
 */
public class TextViewUtil {

    /**
     * Strikes the text through (an old price).
     */
    public static void setHalfLine(TextView textView) {
        textView.getPaint().setFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
