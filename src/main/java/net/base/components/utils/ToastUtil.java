/*
 * Shows toasts through the application context, so no activity is needed to raise one. The methods
 * differ only in duration and, for showShortCenter, in placing the toast at the centre.
 */
package net.base.components.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.ixradex.ExiuApplication;

public class ToastUtil {

    public static void showShort(String text) {
        Toast.makeText(ExiuApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String text) {
        Toast.makeText(ExiuApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showShortCenter(String text) {
        Toast toast = Toast.makeText(ExiuApplication.getContext(), text, Toast.LENGTH_SHORT);
        // Centred on the screen with no x or y offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
