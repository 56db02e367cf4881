/*
 * Adds a physical-goods product for the current store. A new RealGoods model with the store id
 * goes to the real-goods form, together with the category the caller stored as "productCategory".
 * On confirm that same model object is sent to the add service; success shows a toast, broadcasts
 * ProductPublishFragment2.PRODUCT_PUBLIISH locally and closes the page. Both back paths ask before
 * leaving.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.database.table.ProductCategory;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.enums.EnumProductType;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.dialog.RepickDialog;
import com.ixradex.view.MerProductRealGoodsAddView2;
import com.ixradex.view.MerProductServiceEditView;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class MerProductAddFragment2 extends BaseFragment {

    private ProductCategory productCategory;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_product_add, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // Read from the fragment's shared values, so the caller must put "productCategory" before
        // launching; the form receives it as its last argument.
        productCategory = (ProductCategory)get("productCategory");
        final MerProductRealGoodsAddView2 productRealGoodsEditView = (MerProductRealGoodsAddView2) view.findViewById(R.id.product_detial);
        final ProductViewModel model = new ProductViewModel();
        model.setStoreId(Const.getSTORE().getStoreId());
        model.setProductType(EnumProductType.RealGoods);
        productRealGoodsEditView.initView(model, new MerProductServiceEditView.MerProductOnClickListener() {
            @Override
            public void confirm() {
                // Only success is handled here; with no onFailure override, failures get
                // ExiuCallBack's default handling.
                ExiuNetWorkFactory.getInstance().productAddRealGoods(model, new ExiuCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        ToastUtil.showLong("添加成功");
                        // The broadcast is sent before popStack.
                        LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(new Intent(ProductPublishFragment2.PRODUCT_PUBLIISH));
                        popStack();
                    }
                });
            }

            @Override
            public void cancel() {

            }
        },false,productCategory);
    }

    @Override
    public void clickBack() {
        // Routes to the same dialog as the system back key.
        handleBackPressed();
    }
    @Override
    public boolean onBackPressed()
    {
        // Shows the leave dialog and then returns true.
        handleBackPressed();
        return true;
    }

    public void handleBackPressed()
    {
        // The left "确认离开" pops the page and drops the form; the right "继续填写" does nothing, so the
        // user stays.
        new RepickDialog(getContext()).show("商品还未发布，确认要离开吗？", "确认离开", "继续填写", new RepickDialog.RepickClickButtonListener()
        {
            @Override
            public void clickLeftButton()
            {
                popStack();
            }

            @Override
            public void clickRightButton()
            {
            }
        });
    }
}
