package com.ixradex.component.psts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.activity.BaseMainActivity;

/**
 * The tab row above a ViewPager: one tab per page, titled by the adapter's page titles. A tap on
 * a tab shows its page, and a line in the role's colour under the tabs follows the pager as it
 * scrolls. The tabs share the width when they fit; otherwise the row scrolls to keep the current
 * tab in view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = 0xff666666;
    private static final int UNDERLINE_COLOR = 0x1a000000;
    private static final int TEXT_SIZE_SP = 15;
    private static final int INDICATOR_HEIGHT_DP = 2;
    private static final int UNDERLINE_HEIGHT_DP = 1;
    private static final int TAB_PADDING_DP = 16;

    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint();
    private final PageListener pageListener = new PageListener();

    private ViewPager pager;
    private int tabCount;
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;
    private int textSizePx;
    private OnTabClickListener tabClickListener;

    /**
     * Told of a tap on a tab before the pager moves to its page.
     */
    public interface OnTabClickListener {
        void onClick(View view, int position);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Shows the pager's pages as tabs and follows its scrolling from now on. The pager must already
     * have its adapter.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        selectedPosition = pager.getCurrentItem();
        currentPosition = selectedPosition;
        currentPositionOffset = 0;
        buildTabs(pager.getAdapter());
    }

    private void buildTabs(PagerAdapter adapter) {
        tabsContainer.removeAllViews();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            tabsContainer.addView(newTab(i, adapter.getPageTitle(i)),
                    new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        updateTabStyles();
    }

    private TextView newTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        if (textSizePx > 0) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        } else {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        }
        int padding = dp(TAB_PADDING_DP);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabClickListener != null) {
                    tabClickListener.onClick(v, position);
                }
                pager.setCurrentItem(position);
            }
        });
        return tab;
    }

    /**
     * Told of the page changes of the pager given to setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * The tabs' text size in pixels, for the tabs built from now on.
     */
    public void setTextSize(int px) {
        textSizePx = px;
    }

    /**
     * Shows the drawable at the right of the tab's title (e.g. an arrow for a tab with a menu),
     * when the row has that tab.
     */
    public void addTextViewArrow(int position, int drawableRes) {
        if (position < tabCount) {
            ((TextView) tabsContainer.getChildAt(position)).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? BaseMainActivity.getMainColor() : TEXT_COLOR);
        }
    }

    /**
     * Scrolls the row so that the tab at the position, moved on by the offset, stays in view.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        rectPaint.setColor(UNDERLINE_COLOR);
        canvas.drawRect(0, height - dp(UNDERLINE_HEIGHT_DP), tabsContainer.getWidth(), height, rectPaint);

        // Between two pages the line slides from the current tab towards the next one.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(BaseMainActivity.getMainColor());
        canvas.drawRect(lineLeft, height - dp(INDICATOR_HEIGHT_DP), lineRight, height, rectPaint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (tabCount > 0) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    }
}
