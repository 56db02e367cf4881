/*
 * Opens a product editor in add or edit mode. onCreateView sets the static isEdit flag from
 * whether an "acrproduct" entry was passed through get, then initView gives the edit view a model
 * and layout and titles the header to match. In edit mode the passed model is used; otherwise a
 * new one is created, so the edit view always receives a model.
 */
package com.ixradex.fragment.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrproduct.AcrProductViewModel;
import com.ixradex.view.ExiuProductEditView;

import net.base.components.sdk.view.TitleHeader;

public class AcrProductEditFragment extends BaseFragment {
    /**
     * The edit flag and model are static, so they outlive this fragment instance and are shared by
     * every instance of it.
     */
    private ExiuProductEditView exiuProductEditView;
    public static boolean isEdit = false;
    private static AcrProductViewModel acrProductViewModel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acr_product_edit, container, false);

        // AcrProductManageFragment puts null here for a new product and the tapped list item for
        // an existing one.
        Object obj = get("acrproduct");
        if (obj == null){
            isEdit = false;
        }else{
            isEdit = true;
            acrProductViewModel = (AcrProductViewModel) obj;
        }
        initView(view);

        return view;
    }

    private void initView(View view){
        exiuProductEditView = (ExiuProductEditView) view.findViewById(R.id.producteditView);
        TitleHeader titleHeader = (TitleHeader) view.findViewById(com.ixradex.cardragonking.R.id.productheader);

        exiuProductEditView.setFragment(this);
        if (isEdit){
            exiuProductEditView.initView(acrProductViewModel,R.layout.view_acr_product_edit);
            titleHeader.setTitle("编辑商品");
        }else {
            // Replacing the static model drops whatever an earlier edit left in it.
            acrProductViewModel = new AcrProductViewModel();
            exiuProductEditView.initView(acrProductViewModel,R.layout.view_acr_product_edit);
            titleHeader.setTitle("添加商品");
        }
    }
}
