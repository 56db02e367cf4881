/*
 * Lays out a comma-separated category text as equal-width, bordered tags in rows of four. initView
 * splits and trims the text, skips blank pieces, starts a new row every fourth tag and pads the
 * last row with empty cells. Each tag is a single-line TextView outlined in the role's main
 * colour. dp() turns the fixed sizes into pixels for the screen.
 */
package com.ixradex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.activity.BaseMainActivity;

/**
 * The main business of an auto-parts store as tags, four to a row. The store keeps its chosen
 * categories as one comma-separated text ("全车件,易损件").
 */
public class ExiuMerMainCategorieCtr extends LinearLayout {

    private static final String SEPARATOR = ",";
    private static final int TAGS_PER_ROW = 4;
    private static final int TAG_TEXT_SIZE_SP = 12;

    public ExiuMerMainCategorieCtr(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows one tag per category; empty or null text shows none.
     */
    public void initView(String categories) {
        removeAllViews();
        if (TextUtils.isEmpty(categories)) {
            return;
        }
        // row stays null until the first non-blank category, so text of only commas or spaces adds
        // no rows.
        LinearLayout row = null;
        int count = 0;
        for (String category : categories.split(SEPARATOR)) {
            String name = category.trim();
            if (name.isEmpty()) {
                continue;
            }
            // count counts tags shown, not pieces, so blanks leave no gaps: "a,,b" gives two tags
            // side by side.
            if (count % TAGS_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Width 0 with weight 1 shares the row evenly among its four cells.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            params.setMargins(dp(3), dp(3), dp(3), dp(3));
            row.addView(newTag(name), params);
            count++;
        }
        // The last row keeps empty cells so its tags are as wide as those above.
        while (row != null && count % TAGS_PER_ROW != 0) {
            // E.g. six tags leave count at 6, so two empty cells are added until count reaches 8.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            params.setMargins(dp(3), dp(3), dp(3), dp(3));
            row.addView(new TextView(getContext()), params);
            count++;
        }
    }

    private TextView newTag(String name) {
        // Read per tag, so the tags follow the role in Const when initView runs.
        int color = BaseMainActivity.getMainColor();
        TextView tag = new TextView(getContext());
        tag.setText(name);
        tag.setSingleLine();
        // Long names end in an ellipsis instead of wrapping, so every row stays one line high.
        tag.setEllipsize(TextUtils.TruncateAt.END);
        tag.setGravity(Gravity.CENTER);
        tag.setTextColor(color);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_TEXT_SIZE_SP);
        tag.setPadding(dp(4), dp(3), dp(4), dp(3));
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(dp(3));
        // The stroke is 1 pixel, not 1dp, so it looks thinner on denser screens.
        border.setStroke(1, color);
        tag.setBackground(border);
        return tag;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
