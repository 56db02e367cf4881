package net.base.components.creditview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a store's credit: in the text, each of the marks @ # $ % & stands for a crown, a
 * diamond, a sun, a moon and a star, and shows as that icon.
 */
public class ExiuCreditTextView extends TextView {

    private static final String MARKS = "@#$%&";
    private static final String[] ICONS = {"\uD83D\uDC51", "\uD83D\uDC8E", "\u2600", "\uD83C\uDF19", "\u2605"};

    public ExiuCreditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        StringBuilder shown = new StringBuilder();
        for (char c : text.toCharArray()) {
            int mark = MARKS.indexOf(c);
            shown.append(mark < 0 ? String.valueOf(c) : ICONS[mark]);
        }
        super.setText(shown);
    }
}
