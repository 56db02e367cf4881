// Stands in for BGABanner (cn.bingoogolapple.bgabanner), which no registry serves: it shows the
// item views in a row that scrolls sideways and reports a tap on one to the delegate.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

public class BGABanner extends HorizontalScrollView {

    public interface Delegate {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }

    private final LinearLayout row;
    private Delegate delegate;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The tips list is ignored in this stub, unlike BGABanner, which shows each item's tip text on
     * the banner.
     */
    public void setData(List<View> views, final List<? extends Object> models, List<String> tips) {
        row.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            row.addView(views.get(i), new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, LayoutParams.MATCH_PARENT));
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onBannerItemClick(BGABanner.this, v, models == null ? null : models.get(position), position);
                    }
                }
            });
        }
    }
}
