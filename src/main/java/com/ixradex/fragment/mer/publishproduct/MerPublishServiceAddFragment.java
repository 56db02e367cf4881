/*
 * Builds a new service: it reads the category chosen in the picker, gives an empty
 * ProductViewModel and that category to MerProductServiceEditViewForAdd, and routes both the
 * system back button and the header back button through a confirm-before-leaving dialog.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.database.table.ProductCategory;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.util.dialog.RepickDialog;
import com.ixradex.view.MerProductServiceEditViewForAdd;

public class MerPublishServiceAddFragment extends BaseFragment {
    private MerProductServiceEditViewForAdd page;
    private ProductCategory mProductCategory;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is set before initView passes it on; the key matches the one
        // written by MerPublishProductMainFragment2.AddService.
        mProductCategory = (ProductCategory) get("productCategory");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_publish_service_add, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        page = (MerProductServiceEditViewForAdd) view.findViewById(R.id.detail_view);
        page.setFragment(this);
        // A new empty model is made each time the view is created.
        page.initView(new ProductViewModel(), mProductCategory);
    }

    public void handleBackPressed() {
        // The left button leaves the form, while the right button does nothing, which keeps the
        // user editing.
        new RepickDialog(getContext()).show("服务还未发布，确认要离开吗？", "确认离开", "继续填写", new RepickDialog.RepickClickButtonListener() {
            @Override
            public void clickLeftButton() {
                popStack();
            }

            @Override
            public void clickRightButton() {

            }
        });
    }

    @Override
    public boolean onBackPressed() {
        handleBackPressed();
        // Returns true, so this fragment reports the press as handled and the dialog decides
        // whether to leave.
        return true;
    }

    @Override
    public void clickBack() {
        // The header back button gets the same confirmation as the system back button.
        handleBackPressed();
    }
}
