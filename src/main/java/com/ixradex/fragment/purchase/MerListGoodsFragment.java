/*
 * Shows a paged, pull-to-refresh list of one store's products, for the store id put under
 * "acrStoreId". The refresh component asks for each page through getData and builds each row
 * through getProductItemView. Tapping a row puts that product's id and opens
 * MerGoodsDetailFragment.
 */
package com.ixradex.fragment.purchase;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrproduct.AcrProductViewModel;
import com.ixradex.model.acrproduct.QueryProductRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.ImageViewHelper;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * 商品列表
 */
public class MerListGoodsFragment extends BaseFragment {
    /**
     * One request object is reused for every page; only the store id is set on it, before each
     * query.
     */
    QueryProductRequest queryProductRequest = new QueryProductRequest();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_acrstore_goodslist,
                null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        final ExiuPullToRefresh exiuPullToRefresh = (ExiuPullToRefresh) view
                .findViewById(R.id.mergoods_listview);
        // Read once when the view is built, and captured by the data callback for all later pages.
        final Integer storeId = (Integer) get("acrStoreId");
        exiuPullToRefresh
                .initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {

                    @Override
                    public void getData(Page page, ExiuCallBack exiuCallBack) {
                        queryProductRequest.setAcrStoreId(storeId);
                        ExiuNetWorkFactory
                                .getInstance()
                                .queryAcrProduct(
                                        page,
                                        queryProductRequest,
                                        exiuCallBack, null);
                    }

                    @Override
                    public View getItemView(int arg0, View arg1,
                                            ViewGroup arg2, Object object) {
                        return getProductItemView(arg1, object);
                    }
                });
        // Puts "acrProductId", which MerGoodsDetailFragment reads when it is created.
        exiuPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the list has a header row, so item positions start at 1
                put("acrProductId", ((AcrProductViewModel) exiuPullToRefresh
                        .getItems().get(position - 1))
                        .getAcrProductId());
                launch(true, MerGoodsDetailFragment.class);
            }
        });
    }

    /**
     * Caches a product row's child views in the row's tag, so recycled rows skip the lookups.
     */
    static class ViewHodler {
        private TextView priceTextView;
        private ImageView goodsImageView;
        private TextView nameTextView;
        private TextView marckTextView;
    }

    private View getProductItemView(View contenView, Object object) {
        final AcrProductViewModel acrProductViewModel = (AcrProductViewModel) object;
        ViewHodler viewHodler;
        if (contenView == null) {
            viewHodler = new ViewHodler();
            contenView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.view_mer_product_lv_item, null);
            viewHodler.priceTextView = (TextView) contenView
                    .findViewById(R.id.txnewprice);
            viewHodler.marckTextView = (TextView) contenView
                    .findViewById(R.id.txoldprice);
            // The name view id comes from com.ixradex.cardragonking.R, unlike the other ids in
            // this row, and it must exist in view_mer_product_lv_item.
            viewHodler.nameTextView = (TextView) contenView
                    .findViewById(com.ixradex.cardragonking.R.id.textViewname);
            viewHodler.goodsImageView = (ImageView) contenView
                    .findViewById(R.id.imageViewgoods);
            contenView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) contenView.getTag();
        }

        viewHodler.nameTextView.setText(acrProductViewModel.getName());
        // setFlags replaces every paint flag, so anti-aliasing is listed together with
        // strike-through to keep it on; the market price is drawn struck out.
        viewHodler.marckTextView.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Both prices are shown as the mark_rmb string followed by the number, with the market
        // price shown next to the current price.
        viewHodler.marckTextView.setText(getResources()
                .getString(R.string.mark_rmb)
                + acrProductViewModel.getMarketPrice());
        viewHodler.priceTextView.setText(getResources().getString(
                R.string.mark_rmb)
                + acrProductViewModel.getPrice());
        // Only the first picture URL from the product's picture list is shown, and the sp_unupload
        // drawable is passed along with it.
        ImageViewHelper.displayImage(viewHodler.goodsImageView, ImageViewHelper.getFirstUrlFromPicStorages(acrProductViewModel
                .getProductPics()), Integer.valueOf(R.drawable.sp_unupload));

        return contenView;
    }
}
