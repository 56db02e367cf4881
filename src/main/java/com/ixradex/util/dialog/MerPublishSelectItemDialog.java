/*
 * Filters the top product categories from the local database by product type and shows the
 * matching names as a list to tap. The chosen category goes to the listener. Two parallel lists
 * keep names and categories at the same positions, so the tapped index picks the right category.
 */
package com.ixradex.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixradex.database.DBHelper;
import com.ixradex.database.table.ProductCategory;
import com.ixradex.model.enums.EnumProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which category a new goods or service goes into: the top categories of goods, or of
 * services (standard and customised).
 */
public class MerPublishSelectItemDialog {

    public interface OnSelectedListener {
        void onSelected(ProductCategory productCategory);
    }

    private final Context context;

    public MerPublishSelectItemDialog(Context context) {
        this.context = context;
    }

    /**
     * With service true, categories of type StandardService or CustomizeService are kept; with
     * false, only RealGoods. A category of any other type appears in neither list.
     */
    public void show(final OnSelectedListener listener, boolean service) {
        final List<ProductCategory> categories = new ArrayList<ProductCategory>();
        // Filled in step with categories, so position i in both lists is the same category. Adding
        // to one list without the other would shift every later choice.
        List<String> names = new ArrayList<String>();
        for (ProductCategory category : DBHelper.queryTopProductCategories()) {
            String type = category.getProductType();
            if (service ? EnumProductType.StandardService.equals(type) || EnumProductType.CustomizeService.equals(type)
                    : EnumProductType.RealGoods.equals(type)) {
                categories.add(category);
                names.add(category.getName());
            }
        }
        // If no category matches, the list is empty. The dialog then shows only its title and has
        // no button to close it.
        new AlertDialog.Builder(context)
                .setTitle(service ? "选择服务类别" : "选择商品类别")
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSelected(categories.get(which));
                    }
                })
                .show();
    }
}
