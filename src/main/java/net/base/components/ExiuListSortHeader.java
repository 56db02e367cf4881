package net.base.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.base.components.sortheader.ExiuSortView;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sort and filter bar above a list, built from a MenuItem tree: one button for each entry of
 * the root. A sort entry (type 1) sorts by its key, ascending first, and a second tap turns the
 * order round. A filter entry (type 2) carries the indicator (a drawable that may show the
 * selected state), drops down its choices in its display class (sortheader.ExiuSingleSortView,
 * Exiu2LevelSortView) and filters by its key with the chosen value. After each change the
 * listener gets [sort map {key: "asc"|"desc"}, filter map {key: value}].
 */
public class ExiuListSortHeader {

    private static final int TYPE_FILTER = 2;
    private static final int TEXT_COLOR = 0xff333333;

    public interface IHeaderResultListener {
        void getResult(List<HashMap<String, Object>> result);
    }

    /**
     * An entry of the bar or of a filter's choices: the name shown (node), the key it sorts or
     * filters by, its type (1 sort, 2 filter), the value it filters with, the entries under it
     * and, for a filter, the class that shows its choices.
     */
    public static class MenuItem {
        private String node;
        private String key;
        private int type;
        private String value;
        private List<MenuItem> childList;
        private MenuItem parentItem;
        private Class<? extends ExiuSortView> displayClassName;

        public String getNode() {
            return node;
        }

        public void setNode(String node) {
            this.node = node;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<MenuItem> getChildList() {
            return childList;
        }

        public void setChildList(List<MenuItem> childList) {
            this.childList = childList;
        }

        public MenuItem getParentItem() {
            return parentItem;
        }

        public void setParentItem(MenuItem parentItem) {
            this.parentItem = parentItem;
        }

        public Class<? extends ExiuSortView> getDisplayClassName() {
            return displayClassName;
        }

        public void setDisplayClassName(Class<? extends ExiuSortView> displayClassName) {
            this.displayClassName = displayClassName;
        }
    }

    private final MenuItem root;
    private final FragmentActivity activity;
    private final Map<MenuItem, TextView> buttons = new LinkedHashMap<MenuItem, TextView>();
    /**
     * The choice made for each filter entry.
     */
    private final Map<MenuItem, MenuItem> chosen = new LinkedHashMap<MenuItem, MenuItem>();
    private MenuItem sortItem;
    private boolean sortDesc;
    private IHeaderResultListener listener;
    private int mainColor;
    private Drawable indicator;
    private LinearLayout bar;

    public ExiuListSortHeader(MenuItem root, FragmentActivity activity) {
        this.root = root;
        this.activity = activity;
    }

    /**
     * The bar: chosen entries in mainColor, filter entries marked with the indicator.
     */
    public View buildHeader(IHeaderResultListener listener, int mainColor, Drawable indicator) {
        this.listener = listener;
        this.mainColor = mainColor;
        this.indicator = indicator;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.WHITE);
        buttons.clear();
        for (final MenuItem item : root.getChildList()) {
            final TextView button = new TextView(activity);
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getType() == TYPE_FILTER) {
                        showChoices(item);
                    } else {
                        sortBy(item);
                    }
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            buttons.put(item, button);
        }
        paint();
        return bar;
    }

    private void sortBy(MenuItem item) {
        if (sortItem == item) {
            sortDesc = !sortDesc;
        } else {
            sortItem = item;
            sortDesc = false;
        }
        paint();
        report();
    }

    /**
     * Drops down the filter's choices; its button is selected (its indicator turned) while they
     * are open.
     */
    private void showChoices(final MenuItem item) {
        ExiuSortView view = newSortView(item.getDisplayClassName(), activity);
        final PopupWindow popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        buttons.get(item).setSelected(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                buttons.get(item).setSelected(false);
            }
        });
        view.initView(item, chosen.get(item), mainColor, new ExiuSortView.OnChooseListener() {
            @Override
            public void onChoose(MenuItem choice) {
                popup.dismiss();
                chosen.put(item, choice);
                paint();
                report();
            }
        });
        popup.showAsDropDown(bar);
    }

    private static ExiuSortView newSortView(Class<? extends ExiuSortView> cls, Context context) {
        try {
            return cls.getConstructor(Context.class).newInstance(context);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private void paint() {
        for (Map.Entry<MenuItem, TextView> entry : buttons.entrySet()) {
            MenuItem item = entry.getKey();
            TextView button = entry.getValue();
            if (item.getType() == TYPE_FILTER) {
                MenuItem choice = chosen.get(item);
                button.setText(choice == null ? item.getNode() : choice.getNode());
                button.setTextColor(choice == null ? TEXT_COLOR : mainColor);
                button.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        indicator.getConstantState().newDrawable().mutate(), null);
            } else if (item == sortItem) {
                button.setText(item.getNode() + (sortDesc ? " ↓" : " ↑"));
                button.setTextColor(mainColor);
            } else {
                button.setText(item.getNode());
                button.setTextColor(TEXT_COLOR);
            }
        }
    }

    private void report() {
        HashMap<String, Object> sortMap = new HashMap<String, Object>();
        if (sortItem != null) {
            sortMap.put(sortItem.getKey(), sortDesc ? "desc" : "asc");
        }
        HashMap<String, Object> filterMap = new HashMap<String, Object>();
        for (Map.Entry<MenuItem, MenuItem> entry : chosen.entrySet()) {
            MenuItem choice = entry.getValue();
            filterMap.put(entry.getKey().getKey(), choice.getValue() != null ? choice.getValue() : choice.getNode());
        }
        List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        result.add(sortMap);
        result.add(filterMap);
        listener.getResult(result);
    }
}
