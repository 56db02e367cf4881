package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixradex.cardragonking.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * A read-only list of a store's offer in groups: its services by category (each service with its
 * price) or its packages (each package with its price and the items it holds). The rows are read
 * from the models by property name, so one view serves both kinds.
 */
public class ExiuStorePackageView extends ScrollView {

    /**
     * Groups are service categories and children are services.
     */
    public static final int TYPE_SERVICE = 1;
    /**
     * Groups are packages and children are the items of a package.
     */
    public static final int TYPE_PACKAGE = 2;

    private static final String PRICE = "price";
    private static final String COUNT = "count";
    private static final int EMPTY_TEXT_COLOR = 0xff999999;

    private final LinearLayout content;

    public ExiuStorePackageView(Context context) {
        this(context, null);
    }

    public ExiuStorePackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the groups, replacing what was shown. Each group's title is its nameField property
     * and its rows are the list in its childField property, each row titled by its own nameField
     * property. Services show their price; a package shows its price and each item its count.
     */
    public void initView(List<?> groups, int type, String nameField, String childField) {
        content.removeAllViews();
        if (groups == null || groups.isEmpty()) {
            content.addView(emptyView(type == TYPE_PACKAGE ? "暂无套餐" : "暂无服务项目"));
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Object group : groups) {
            View groupView = inflater.inflate(R.layout.view_exiu_store_package_group, content, false);
            ((TextView) groupView.findViewById(R.id.package_group_name))
                    .setText(text(property(group, nameField)));
            TextView groupPrice = (TextView) groupView.findViewById(R.id.package_group_price);
            if (type == TYPE_PACKAGE) {
                groupPrice.setText(price(property(group, PRICE)));
            } else {
                groupPrice.setVisibility(GONE);
            }
            content.addView(groupView);

            List<?> children = (List<?>) property(group, childField);
            if (children == null) {
                continue;
            }
            for (Object child : children) {
                View childView = inflater.inflate(R.layout.view_exiu_store_package_item, content, false);
                ((TextView) childView.findViewById(R.id.package_item_name))
                        .setText(text(property(child, nameField)));
                ((TextView) childView.findViewById(R.id.package_item_detail)).setText(type == TYPE_PACKAGE
                        ? "×" + text(property(child, COUNT))
                        : price(property(child, PRICE)));
                content.addView(childView);
            }
        }
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static String price(Object value) {
        return value == null ? "" : "¥" + value;
    }

    /**
     * The value of the model's getter for the property ("name" reads getName()).
     */
    private static Object property(Object model, String name) {
        String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            Method method = model.getClass().getMethod(getter);
            return method.invoke(model);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(model.getClass().getName() + " has no " + getter + "()", e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private TextView emptyView(String message) {
        TextView empty = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());
        empty.setPadding(padding, padding, padding, padding);
        empty.setGravity(Gravity.CENTER);
        empty.setTextColor(EMPTY_TEXT_COLOR);
        empty.setText(message);
        return empty;
    }
}
