package com.ixradex.database.table;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.database.DBHelper;

import net.base.components.IExiuSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of stores in the app's reference data, as the choices of a picker.
 */
public class StoreCategory {

    /**
     * A picker of the store categories under the title, of one or (multi) several.
     */
    public static IExiuSelectView.SelectItemModel getCategoryData(boolean multi, String title) {
        IExiuSelectView.SelectItemModel root = new IExiuSelectView.SelectItemModel();
        root.setHeadTitle(title);
        root.setHeaderColor(BaseMainActivity.getMainColor());
        root.setMulti(multi);
        List<IExiuSelectView.SelectItemModel> items = new ArrayList<IExiuSelectView.SelectItemModel>();
        for (String name : DBHelper.queryStoreCategories()) {
            IExiuSelectView.SelectItemModel item = new IExiuSelectView.SelectItemModel();
            item.setNode(name);
            items.add(item);
        }
        root.setChildList(items);
        return root;
    }
}
