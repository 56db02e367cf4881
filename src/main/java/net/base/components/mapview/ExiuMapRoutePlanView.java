package net.base.components.mapview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import java.util.Collections;

/**
 * Stand-in for the map that plans the route from the user to a store. There is no map SDK in
 * this build, so the view shows the destination as text (name, address, distance), as
 * ExiuMyPathView shows its places. Like a map view it draws only while resumed.
 */
public class ExiuMapRoutePlanView extends ExiuMyPathView {

    public ExiuMapRoutePlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The store to go to (a store model with getName/getAddress); the activity is what a map
     * would draw in, which the stand-in does not need.
     */
    public void initView(FragmentActivity activity, Object store) {
        setOtherPoints(Collections.singletonList(store));
    }

    @Override
    protected String label(int index, Object place) {
        return "前往：" + PlaceText.of(place);
    }
}
