package com.ixradex.util;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.TypedValue;

import com.ixradex.database.DBHelper;
import com.ixradex.database.table.AcrProductCategory;
import com.ixradex.database.table.Area;
import com.ixradex.database.table.CarCode;

import net.base.components.ExiuListSortHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app gives its sort headers (ExiuListSortHeader): the arrow beside each heading and the
 * choices of the filter menus.
 */
public class SortHeaderHelper {

    private static final int INDICATOR_SIZE_DP = 8;
    private static final int INDICATOR_COLOR = 0xff999999;
    /**
     * The unrestricted choice at the head of a filter menu; its value is empty.
     */
    private static final String ALL = "不限";

    /**
     * The arrow beside a heading: pointing down, and up while the heading is selected (its menu
     * is open).
     */
    public static Drawable getIndicator(Context context) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INDICATOR_SIZE_DP,
                context.getResources().getDisplayMetrics());
        StateListDrawable indicator = new StateListDrawable();
        indicator.addState(new int[]{android.R.attr.state_selected}, triangle(size, false));
        indicator.addState(new int[]{}, triangle(size, true));
        return indicator;
    }

    private static Drawable triangle(int size, boolean pointingDown) {
        Path path = new Path();
        if (pointingDown) {
            path.moveTo(0, 0);
            path.lineTo(size, 0);
            path.lineTo(size / 2f, size / 2f);
        } else {
            path.moveTo(0, size / 2f);
            path.lineTo(size, size / 2f);
            path.lineTo(size / 2f, 0);
        }
        path.close();
        ShapeDrawable triangle = new ShapeDrawable(new PathShape(path, size, size / 2f));
        triangle.getPaint().setColor(INDICATOR_COLOR);
        triangle.setIntrinsicWidth(size);
        triangle.setIntrinsicHeight(size / 2);
        return triangle;
    }

    /**
     * The goods-category filter in two levels: "不限", then each category with its
     * sub-categories. An item's value is the category code, which the query filters by.
     */
    public static List<ExiuListSortHeader.MenuItem> getAcrProduct(ExiuListSortHeader.MenuItem parent) {
        List<ExiuListSortHeader.MenuItem> items = new ArrayList<ExiuListSortHeader.MenuItem>();
        ExiuListSortHeader.MenuItem all = new ExiuListSortHeader.MenuItem();
        all.setNode(ALL);
        all.setValue("");
        all.setParentItem(parent);
        all.setChildList(new ArrayList<ExiuListSortHeader.MenuItem>());
        items.add(all);
        for (AcrProductCategory category : DBHelper.queryAcrProductCategories()) {
            ExiuListSortHeader.MenuItem item = new ExiuListSortHeader.MenuItem();
            item.setNode(category.getName());
            item.setValue(category.getCode());
            item.setParentItem(parent);
            List<ExiuListSortHeader.MenuItem> children = new ArrayList<ExiuListSortHeader.MenuItem>();
            for (AcrProductCategory sub : category.getChildren()) {
                ExiuListSortHeader.MenuItem child = new ExiuListSortHeader.MenuItem();
                child.setNode(sub.getName());
                child.setValue(sub.getCode());
                child.setParentItem(item);
                children.add(child);
            }
            item.setChildList(children);
            items.add(item);
        }
        return items;
    }

    /**
     * The car-brand filter: "不限", then each brand; an item's value is the brand's name.
     */
    public static List<ExiuListSortHeader.MenuItem> getCars(ExiuListSortHeader.MenuItem parent) {
        List<ExiuListSortHeader.MenuItem> items = new ArrayList<ExiuListSortHeader.MenuItem>();
        items.add(item(ALL, "", parent));
        for (CarCode brand : DBHelper.queryCarCodes()) {
            items.add(item(brand.getName(), brand.getName(), parent));
        }
        return items;
    }

    /**
     * The area filter in two levels: "不限", then each province with its cities; an item's value
     * is the area code.
     */
    public static List<ExiuListSortHeader.MenuItem> getAreas(ExiuListSortHeader.MenuItem parent) {
        List<ExiuListSortHeader.MenuItem> items = new ArrayList<ExiuListSortHeader.MenuItem>();
        items.add(item(ALL, "", parent));
        for (Area province : DBHelper.queryAreas01()) {
            ExiuListSortHeader.MenuItem item = item(province.getName(), province.getCode(), parent);
            for (Area city : province.getChildren()) {
                item.getChildList().add(item(city.getName(), city.getCode(), item));
            }
            items.add(item);
        }
        return items;
    }

    private static ExiuListSortHeader.MenuItem item(String node, String value, ExiuListSortHeader.MenuItem parent) {
        ExiuListSortHeader.MenuItem item = new ExiuListSortHeader.MenuItem();
        item.setNode(node);
        item.setValue(value);
        item.setParentItem(parent);
        item.setChildList(new ArrayList<ExiuListSortHeader.MenuItem>());
        return item;
    }
}
