package com.ixradex.component.common;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that loads all of its pages up front (three pages of a main screen) and tells a
 * RestoreListener when its saved state has been restored.
 */
public class CustomViewPagerPrestrain extends ViewPager {

    private static final int PRELOADED_PAGES = 2;

    /**
     * Told when the pager has restored its saved state.
     */
    public interface RestoreListener {
        void onResotreFinish();
    }

    private RestoreListener restoreListener;

    public CustomViewPagerPrestrain(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(PRELOADED_PAGES);
    }

    public void setOnRestoreListener(RestoreListener restoreListener) {
        this.restoreListener = restoreListener;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (restoreListener != null) {
            restoreListener.onResotreFinish();
        }
    }
}
