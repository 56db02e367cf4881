package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.cardragonking.R;
import com.ixradex.util.ImageViewHelper;

import net.base.component.image.PicStorage;

import java.util.List;

/**
 * A goods description as its parts come, top to bottom: a text part as a paragraph, a picture
 * (PicStorage) as an image the width of the view.
 */
public class ExiuProductDescView extends LinearLayout {

    private static final int TEXT_COLOR = 0xff666666;
    private static final int TEXT_SIZE_SP = 14;

    public ExiuProductDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows the parts, replacing what was shown before. A part that is not a picture shows as
     * text.
     */
    public void initView(List<Object> parts) {
        removeAllViews();
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        for (Object part : parts) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, gap, 0, gap);
            if (part instanceof PicStorage) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageViewHelper.displayImage(image, ((PicStorage) part).getPicPath(), R.drawable.sp_unupload);
                addView(image, params);
            } else {
                TextView text = new TextView(getContext());
                text.setText(String.valueOf(part));
                text.setTextColor(TEXT_COLOR);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
                addView(text, params);
            }
        }
    }
}
