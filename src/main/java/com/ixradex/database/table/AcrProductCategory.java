package com.ixradex.database.table;

import com.ixradex.database.DBHelper;

import net.base.components.IExiuSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of auto-parts goods in the app's reference data, with its code and its
 * sub-categories ("保养配件" 01 → "机油滤清器" 0101).
 */
public class AcrProductCategory {

    private String code;
    private String name;
    private List<AcrProductCategory> children;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The sub-categories; empty for a category of the last level.
     */
    public List<AcrProductCategory> getChildren() {
        return children == null ? new ArrayList<AcrProductCategory>() : children;
    }

    /**
     * The picker of a goods category: each category with its sub-categories.
     */
    public static IExiuSelectView.SelectItemModel getProductModel() {
        IExiuSelectView.SelectItemModel root = new IExiuSelectView.SelectItemModel();
        root.setHeadTitle("选择商品类别");
        root.setChildList(items(DBHelper.queryAcrProductCategories()));
        return root;
    }

    private static List<IExiuSelectView.SelectItemModel> items(List<AcrProductCategory> categories) {
        List<IExiuSelectView.SelectItemModel> items = new ArrayList<IExiuSelectView.SelectItemModel>();
        for (AcrProductCategory category : categories) {
            IExiuSelectView.SelectItemModel item = new IExiuSelectView.SelectItemModel();
            item.setNode(category.getName());
            if (!category.getChildren().isEmpty()) {
                item.setChildList(items(category.getChildren()));
            }
            items.add(item);
        }
        return items;
    }

    /**
     * The code of the category named from the top ("保养配件,机油滤清器" gives 0101), null for none.
     */
    public static String getCode(String fullName) {
        List<AcrProductCategory> level = DBHelper.queryAcrProductCategories();
        AcrProductCategory found = null;
        for (String name : fullName == null || fullName.isEmpty() ? new String[0] : fullName.split(",")) {
            found = null;
            for (AcrProductCategory category : level) {
                if (category.getName().equals(name)) {
                    found = category;
                }
            }
            if (found == null) {
                return null;
            }
            level = found.getChildren();
        }
        return found == null ? null : found.getCode();
    }

    /**
     * The names from the top of the category of the code (0101 gives "保养配件,机油滤清器"), null for none.
     */
    public static String getFullName(String code) {
        for (AcrProductCategory category : DBHelper.queryAcrProductCategories()) {
            for (AcrProductCategory sub : category.getChildren()) {
                if (sub.getCode().equals(code)) {
                    return category.getName() + "," + sub.getName();
                }
            }
        }
        return null;
    }
}
