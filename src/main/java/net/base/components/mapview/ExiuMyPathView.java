package net.base.components.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map that shows places (stores) around the user, and the path to them. There
 * is no map SDK in this build, so each place is shown as text: name, address and distance. Like
 * a map view it draws only while resumed: places given while paused appear on resume.
 */
public class ExiuMyPathView extends LinearLayout {

    private boolean showPath;
    private boolean paused;
    private final List<Object> points = new ArrayList<Object>();

    public ExiuMyPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * showPath: the places are shown as the stops of a path from the user's position.
     */
    public void initView(boolean showPath) {
        this.showPath = showPath;
        points.clear();
        draw();
    }

    /**
     * The places to show (store models with getName/getAddress, and getDistance if known).
     */
    public void setOtherPoints(List<?> otherPoints) {
        points.clear();
        points.addAll(otherPoints);
        draw();
    }

    private void draw() {
        if (paused) {
            return;
        }
        removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        if (showPath && !points.isEmpty()) {
            addView(line("从我的位置出发", padding));
        }
        for (int i = 0; i < points.size(); i++) {
            addView(line(label(i, points.get(i)), padding));
        }
    }

    /**
     * How the place at the index shows.
     */
    protected String label(int index, Object place) {
        return (showPath ? (index + 1) + ". " : "") + PlaceText.of(place);
    }

    private TextView line(String text, int padding) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setPadding(padding, padding, padding, padding);
        return line;
    }

    public void onResumeMap() {
        paused = false;
        draw();
    }

    public void onPauseMap() {
        paused = true;
    }

    /**
     * Lets the places go; the view shows nothing from now on.
     */
    public void onDestoryMap() {
        points.clear();
        removeAllViews();
    }
}
