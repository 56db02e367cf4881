package net.base.components.mapview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the map that plans the route from the user to a store. There is no map SDK in
 * this build, so the view shows the destination as text (name, address, distance). Like a map
 * view it draws only while resumed.
 */
public class ExiuMapRoutePlanView extends LinearLayout {

    private Object destination;
    private boolean paused;

    public ExiuMapRoutePlanView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExiuMapRoutePlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The store to go to (a store model with getName/getAddress); the activity is what a map
     * would draw in, which the stand-in does not need.
     */
    public void initView(FragmentActivity activity, Object store) {
        destination = store;
        draw();
    }

    private void draw() {
        if (paused) {
            return;
        }
        removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        TextView text = new TextView(getContext());
        text.setText("前往：" + PlaceText.of(destination));
        text.setPadding(padding, padding, padding, padding);
        addView(text);
    }

    public void onResumeMap() {
        paused = false;
        draw();
    }

    public void onPauseMap() {
        paused = true;
    }

    /**
     * Lets the destination go; the view shows nothing from now on.
     */
    public void onDestoryMap() {
        destination = null;
        removeAllViews();
    }
}
