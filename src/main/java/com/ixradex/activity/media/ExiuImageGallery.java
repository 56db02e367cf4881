/*
 * Full-screen picture viewer built in code as a dialog, with a ViewPager filling a FrameLayout and
 * a white counter near the bottom. The adapter creates one ImageView per page on demand and
 * removes it when the pager lets it go. The page listener and the initial call both update the
 * counter through showIndex. Pictures are loaded by path through ImageViewHelper.
 */
package com.ixradex.activity.media;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.cardragonking.R;
import com.ixradex.util.ImageViewHelper;

import net.base.component.image.PicStorage;

import java.util.List;

/**
 * Pictures full screen on black, one a page with "2/5" under them. Swiping turns the pages; a
 * tap or back closes the gallery.
 */
public class ExiuImageGallery extends Dialog {

    /**
     * Kept by reference as passed; the adapter's page count and the counter both read its size.
     */
    private final List<PicStorage> pics;
    private final TextView index;

    /**
     * Opens the gallery over the screen of the view at the picture of the position.
     */
    public static void show(View view, List<PicStorage> pics, int position) {
        // The view only supplies a context; the dialog opens over that context's window.
        new ExiuImageGallery(view.getContext(), pics, position).show();
    }

    private ExiuImageGallery(Context context, List<PicStorage> pics, int position) {
        // The platform's black full-screen theme gives the dialog no title bar and the whole
        // screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.pics = pics;

        FrameLayout root = new FrameLayout(context);
        ViewPager pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        index = new TextView(context);
        index.setTextColor(0xffffffff);
        index.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 24dp turned into pixels for this screen, e.g. 72px at a density of 3.0.
        indexParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        root.addView(index, indexParams);
        setContentView(root);

        pager.setAdapter(new GalleryAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // setCurrentItem comes after setAdapter, since the pager needs its pages first; for
        // position 0 the pager is already there and sends no page-selected event, so showIndex is
        // called directly below.
        pager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Positions start at zero: position 1 of five pictures reads "2/5".
        index.setText((position + 1) + "/" + pics.size());
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the ImageView itself, as instantiateItem returns the view it
            // added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageViewHelper.displayImage(image, pics.get(position).getPicPath(), R.drawable.sp_unupload);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the picture closes the whole gallery.
                    dismiss();
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
