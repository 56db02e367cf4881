package com.ixradex.database.table;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.database.DBHelper;

import net.base.components.IExiuSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * An administrative area of the app's reference data: a province, a city or a district, with its
 * public code (440000 广东省, 440300 深圳市, 440305 南山区) and the areas below it.
 */
public class Area {

    private String code;
    private String name;
    private List<Area> children;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The areas one level down; empty for a district.
     */
    public List<Area> getChildren() {
        return children == null ? new ArrayList<Area>() : children;
    }

    /**
     * The choices of a city picker: provinces, then their cities. The picked names come back
     * comma-joined, "广东省,深圳市".
     */
    public static IExiuSelectView.SelectItemModel getSelectModel2() {
        return buildSelectModel("选择城市", 2);
    }

    /**
     * The choices of an area picker: provinces, their cities, then the cities' districts, picked
     * as "广东省,深圳市,南山区".
     */
    public static IExiuSelectView.SelectItemModel getSelectModel3() {
        return buildSelectModel("选择地区", 3);
    }

    private static IExiuSelectView.SelectItemModel buildSelectModel(String title, int levels) {
        IExiuSelectView.SelectItemModel root = new IExiuSelectView.SelectItemModel();
        root.setHeadTitle(title);
        root.setHeaderColor(BaseMainActivity.getMainColor());
        root.setChildList(toItems(DBHelper.queryAreas01(), levels));
        return root;
    }

    /**
     * One item per area, with its children down to the given number of levels.
     */
    private static List<IExiuSelectView.SelectItemModel> toItems(List<Area> areas, int levels) {
        List<IExiuSelectView.SelectItemModel> items = new ArrayList<IExiuSelectView.SelectItemModel>();
        for (Area area : areas) {
            IExiuSelectView.SelectItemModel item = new IExiuSelectView.SelectItemModel();
            item.setNode(area.getName());
            if (levels > 1) {
                item.setChildList(toItems(area.getChildren(), levels - 1));
            }
            items.add(item);
        }
        return items;
    }
}
