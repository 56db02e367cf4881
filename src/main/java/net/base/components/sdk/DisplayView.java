package net.base.components.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.base.components.ExiuEditView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page part that shows a model: a subclass names its layout (onCreateView), binds views to the
 * model's properties (bindId, put) and finds its views (onViewCreated), all while it is built;
 * setData then shows a model in the bound views.
 */
public class DisplayView extends LinearLayout {

    protected Object model;
    private final Map<String, Integer> viewMap = new LinkedHashMap<String, Integer>();

    public DisplayView(Context context) {
        super(context);
        build();
    }

    public DisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    private void build() {
        setOrientation(VERTICAL);
        bindId();
        inflate(getContext(), onCreateView(), this);
        onViewCreated(this);
    }

    /**
     * Where a subclass binds its views to the model's properties.
     */
    protected void bindId() {
    }

    /**
     * The layout of the view.
     */
    protected int onCreateView() {
        return 0;
    }

    /**
     * Called once the layout is in place.
     */
    protected void onViewCreated(DisplayView view) {
    }

    /**
     * Binds the view of the id to the model's property.
     */
    protected void put(int id, String property) {
        viewMap.put(property, id);
    }

    protected Map<String, Integer> getViewMap() {
        return viewMap;
    }

    /**
     * Shows the model in the bound views.
     */
    public void setData(Object model) {
        this.model = model;
        ExiuEditView.restore(this, viewMap, model);
    }
}
