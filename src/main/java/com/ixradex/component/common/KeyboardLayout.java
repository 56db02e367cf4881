package com.ixradex.component.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A page's root that tells when the soft keyboard opens or closes: the window shrinks the page
 * when the keyboard shows (adjustResize), so a page that grows shorter by more than a quarter of
 * its height has the keyboard over it.
 */
public class KeyboardLayout extends LinearLayout {

    /**
     * The keyboard has just opened.
     */
    public static final int KEYBOARD_STATE_SHOW = -3;
    /**
     * The keyboard has just closed.
     */
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface onKeyboardChangeListener {
        void onKeyBoardStateChange(int state);
    }

    private onKeyboardChangeListener listener;

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateListener(onKeyboardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || listener == null) {
            return;
        }
        if (oldh - h > oldh / 4) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        } else if (h - oldh > h / 4) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        }
    }
}
