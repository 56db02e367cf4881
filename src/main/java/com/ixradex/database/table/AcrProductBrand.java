package com.ixradex.database.table;

import com.ixradex.database.DBHelper;

import net.base.components.IExiuSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * The brands of auto-parts goods in the app's reference data.
 */
public class AcrProductBrand {

    /**
     * The picker of a brand: the brands, one level.
     */
    public static IExiuSelectView.SelectItemModel getProductBrandModel() {
        IExiuSelectView.SelectItemModel root = new IExiuSelectView.SelectItemModel();
        root.setHeadTitle("选择品牌");
        List<IExiuSelectView.SelectItemModel> items = new ArrayList<IExiuSelectView.SelectItemModel>();
        for (String brand : DBHelper.queryAcrProductBrands()) {
            IExiuSelectView.SelectItemModel item = new IExiuSelectView.SelectItemModel();
            item.setNode(brand);
            items.add(item);
        }
        root.setChildList(items);
        return root;
    }
}
