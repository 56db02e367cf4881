package com.ixradex.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixradex.ExiuApplication;

/**
 * Small views and texts that many screens show alike.
 */
public class UIHelper {

    /**
     * What an empty list shows: the text, centred.
     */
    public static View getNormalEmpty(String text) {
        TextView view = new TextView(ExiuApplication.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }
}
