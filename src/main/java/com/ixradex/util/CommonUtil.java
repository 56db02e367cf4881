package com.ixradex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixradex.LaunchUtilsSuper;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrproduct.DescInfo;
import com.ixradex.model.enums.EnumDescType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CommonUtil {

    /**
     * The screen that the app opens after the start, as the loader gives it.
     */
    public static Intent getActIntent() {
        return LaunchUtilsSuper.getLoader().getActIntent();
    }

    /**
     * Opens the phone's dialer with the number.
     */
    public static void dial(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Rounds to two decimals (cents), half up.
     */
    public static Double doubleNum(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Shows the soft keyboard for the view, or hides it.
     */
    public static void KeyBoard(View view, boolean show) {
        if (show) {
            view.requestFocus();
            imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            hideImm(view.getContext(), view);
        }
    }

    public static void hideImm(Context context, View view) {
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showImm(Context context, EditText editText) {
        editText.requestFocus();
        imm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the soft keyboard for the view that has the focus in the activity.
     */
    public static void showImm(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm(activity).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * A description as its editor (AcrProductDescFragment) takes it: each text as it is, each
     * picture as "exiuPicDesc" + its address; empty for none.
     */
    public static List<Object> getObjects(List<DescInfo> desc, BaseFragment fragment) {
        List<Object> objects = new ArrayList<Object>();
        if (desc != null) {
            for (DescInfo info : desc) {
                objects.add(EnumDescType.Picture.equals(info.getType()) ? "exiuPicDesc" + info.getContent() : info.getContent());
            }
        }
        return objects;
    }
}
