package net.base.components.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes on the screen.
 */
public class ScreenUtil {

    /**
     * Pixels of the given dp.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Pixels of the given sp (scaled text size).
     */
    public static int sp2px(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
