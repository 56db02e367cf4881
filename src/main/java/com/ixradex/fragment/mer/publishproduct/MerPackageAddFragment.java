/*
 * Hosts MerPackageAddView and passes itself to it. When the view reports changed input, a back tap
 * or back press brings up a confirmation dialog before leaving. Whenever the fragment is shown
 * again, it reads the item and page type left by the item editor and passes them to
 * refreshProducts.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.PackageItemViewModel;
import com.ixradex.util.dialog.RepickDialog;

public class MerPackageAddFragment extends BaseFragment {

    private MerPackageAddView merPackageAddView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_mer_product_package_add,null);
        merPackageAddView= (MerPackageAddView) v.findViewById(R.id.fragment_mer_product_package_view);
        merPackageAddView.setBaseFragment(this);
        return v;
    }

    @Override
    public void clickBack() {
        // With changed input, a back tap shows the confirmation dialog instead of going back.
        if(merPackageAddView.inputContentChanged()){
            handleBackPressed();
        }else{
            super.clickBack();
        }

    }

    public void handleBackPressed() {
        RepickDialog repickDialog=new RepickDialog(getContext());
        // The left button ("确认离开") pops this fragment, and the right button ("继续填写") just closes
        // the dialog.
        repickDialog.show("套餐还未发布，确认要离开吗？", "确认离开","继续填写",new RepickDialog.RepickClickButtonListener() {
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
        // Returns true only when the dialog is shown; otherwise it returns false.
        if(merPackageAddView.inputContentChanged()){
            handleBackPressed();
            return true;
        }
        return false;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, an ADD result merges counts and an EDIT result replaces them. Other
        // page types, and a missing item or type, change nothing.
        if(!hidden){
            PackageItemViewModel viewModel= (PackageItemViewModel) get("packageItemViewModel");
            if(viewModel!=null){
                Object op=  get("editPackagePageType");
                if(op!=null) {
                    int operation = (Integer) op;
                    switch (operation) {
                        case MerEditPackageItemFragment.PAGE_TYPE_ADD:
                            merPackageAddView.refreshProducts(viewModel,true,MerEditPackageItemFragment.PAGE_TYPE_ADD);
                            break;
                        case MerEditPackageItemFragment.PAGE_TYPE_EDIT:
                            merPackageAddView.refreshProducts(viewModel,true,MerEditPackageItemFragment.PAGE_TYPE_EDIT);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
