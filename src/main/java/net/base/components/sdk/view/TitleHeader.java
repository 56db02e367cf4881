package net.base.components.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.base.R;

/**
 * A screen's title bar: back, the title, and on the right what its type says: 0 nothing, 1 a
 * text, 2 an icon (with a count badge, e.g. the cart), 3 a check box, 4 a favourite check box. Taps call the host
 * screen's clickBack(), clickRight(), clickRightIcon() or clickRightCheckBox(). Layout attributes
 * (Header): headerTitle, headerType, rightText, rightIcon, showBack.
 */
public class TitleHeader extends Header {

    private static final int TYPE_TEXT = 1;
    private static final int TYPE_ICON = 2;
    private static final int TYPE_CHECK_BOX = 3;
    private static final int TYPE_FAVORITE = 4;

    private TextView titleView;
    private TextView rightTextView;
    private View rightIconLayout;
    private TextView badgeView;
    private CheckBox rightCheckBox;

    public TitleHeader(Context context) {
        this(context, null);
    }

    public TitleHeader(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.base_title_header);
        titleView = (TextView) findViewById(R.id.base_header_title);
        rightTextView = (TextView) findViewById(R.id.base_header_right_text);
        rightIconLayout = findViewById(R.id.base_header_right_icon_layout);
        badgeView = (TextView) findViewById(R.id.base_header_badge);
        rightCheckBox = (CheckBox) findViewById(R.id.base_header_right_check);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Header);
        titleView.setText(a.getString(R.styleable.Header_headerTitle));
        rightTextView.setText(a.getString(R.styleable.Header_rightText));
        ((ImageView) findViewById(R.id.base_header_right_icon)).setImageDrawable(a.getDrawable(R.styleable.Header_rightIcon));
        int type = a.getInt(R.styleable.Header_headerType, 0);
        a.recycle();
        setType(type);

        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                target().clickRight();
            }
        });
        rightIconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostFragment().clickRightIcon();
            }
        });
        rightCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostFragment().clickRightCheckBox();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Switches what stands on the right: 0 nothing, 1 the text, 2 the icon, 3 or 4 the check box.
     */
    public TitleHeader setType(int type) {
        rightTextView.setVisibility(type == TYPE_TEXT ? VISIBLE : GONE);
        rightIconLayout.setVisibility(type == TYPE_ICON ? VISIBLE : GONE);
        rightCheckBox.setVisibility(type == TYPE_CHECK_BOX || type == TYPE_FAVORITE ? VISIBLE : GONE);
        return this;
    }

    public void setRightIconVisible(boolean visible) {
        rightIconLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getRightImageView() {
        return (ImageView) findViewById(R.id.base_header_right_icon);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setRightChecked(boolean checked) {
        rightCheckBox.setChecked(checked);
    }

    public boolean isRightChecked() {
        return rightCheckBox.isChecked();
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    /**
     * Shows the count on the badge by the right icon; no badge for "0" or no count.
     */
    public void setShopingNumView(String count) {
        badgeView.setText(count);
        badgeView.setVisibility(count == null || count.length() == 0 || "0".equals(count) ? GONE : VISIBLE);
    }
}
