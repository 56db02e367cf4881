package com.ixradex.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixradex.R;

/**
 * Shows a code (an enum constant's name, e.g. a delivery type) by its Chinese name, from the
 * layout's list of "code:name" pairs (attribute names, e.g. "Express:快递,Self:自取"); any other
 * text shows as it is.
 */
public class EnumNameTextView extends TextView {

    private String[] names;

    public EnumNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnumNameTextView);
        names = a.getString(R.styleable.EnumNameTextView_names).split(",");
        a.recycle();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (names != null && text != null) {
            for (String pair : names) {
                if (pair.startsWith(text + ":")) {
                    text = pair.substring(pair.indexOf(':') + 1);
                }
            }
        }
        super.setText(text, type);
    }
}
