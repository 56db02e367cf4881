/*
 * Wraps a BGABanner that fills the whole frame. init builds one center-cropped ImageView per URL
 * and loads each through ImageViewHelper with a placeholder drawable, then gives the banner those
 * views, the URLs and the tap delegate.
 */
package net.base.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ixradex.util.ImageViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad banner: the pictures at the URLs, one a page; a tap on one goes to the delegate with its
 * position.
 */
public class ExiuBanner extends FrameLayout {

    private final BGABanner banner;

    public ExiuBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new BGABanner(context);
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(List<String> imageUrls, BGABanner.Delegate delegate) {
        List<View> views = new ArrayList<View>();
        for (String url : imageUrls) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageViewHelper.displayImage(image, url, com.ixradex.R.drawable.pic);
            views.add(image);
        }
        banner.setDelegate(delegate);
        // The views are built in URL order, so view i shows URL i, and both lists are passed
        // together.
        banner.setData(views, imageUrls, null);
    }
}
