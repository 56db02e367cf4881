/*
 * Shows a store coupon about to be redeemed: its type, name, issuing store, redeemable count and a
 * read-only total of real value times count. Next submits a StoreRedeemCoupon order for that
 * coupon at its full redeemable count with the shown total, and opens CouponExchangeResultFragment
 * only after the submit succeeds. The coupon model must be stored under STORE_COUPON_VIEW_MODEL
 * before the view is created.
 */
package com.ixradex.fragment.mer.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.model.enums.EnumOrderType;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.SubmitOrderProductOrCoupon;
import com.ixradex.model.order.SubmitOrderRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;
import com.ixradex.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuDoubleControl;
import net.base.components.utils.ExiuCallBack;

public class CouponExchangeConfigFragment extends BaseFragment implements ICouponConst{

    public static final String STORE_COUPON_VIEW_MODEL = genkey(
            CouponExchangeConfigFragment.class, "store_coupon_view_model");

    private StoreCouponViewModel mModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing checks for a missing model, so without one the first getter call below throws
        // NullPointerException.
        mModel = (StoreCouponViewModel) get(STORE_COUPON_VIEW_MODEL);
        View view = inflater.inflate(R.layout.fragment_mer_coupon_exchange_config, null);
        TextView tvType = (TextView) view.findViewById(R.id.coupon_exchange_config_tv_type);
        TextView tvName = (TextView) view.findViewById(R.id.coupon_exchange_config_tv_name);
        TextView tvStore = (TextView) view.findViewById(R.id.coupon_exchange_config_tv_store);
        TextView tvCount = (TextView) view.findViewById(R.id.coupon_exchange_config_tv_count);
        tvCount.setText("" + mModel.getRedeemableCount());
        final ExiuDoubleControl ctrlPrice = (ExiuDoubleControl) view.findViewById(R.id.coupon_exchange_config_ctrl_price);
        // The price control is disabled, so the amount can't be edited. It is the rounded product
        // of real value and count. Example: 12.5 and 3 give 37.5, passed through
        // FormatHelper.round.
        ctrlPrice.setEnabled(false);
        ctrlPrice.setInputValue(FormatHelper.round(mModel.getCouponDefine().getCouponRealValue() * mModel.getRedeemableCount()));

        String couponType = mModel.getCouponDefine().getCouponType();
        tvType.setText(UIHelper.showCouponType(couponType));
        tvName.setText(mModel.getCouponDefine().getCouponName());
        tvStore.setText(mModel.getCouponDefine().getIssueStoreName());
        Button btNext = (Button) view.findViewById(R.id.coupon_exchange_config_bt_next);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitOrderRequest request = new SubmitOrderRequest();
                request.setStoreId(Const.getSTORE().getStoreId());
                // Final amount is read back from the disabled control, so it equals the computed
                // total.
                request.setFinalAmount(ctrlPrice.getInputValue());
                request.setOrderType(EnumOrderType.StoreRedeemCoupon);
                SubmitOrderProductOrCoupon temp=new SubmitOrderProductOrCoupon();
                temp.setCouponStoreId(mModel.getCouponStoreId());
                // Always redeems the full redeemable count shown above.
                temp.setCount(mModel.getRedeemableCount());
                List<SubmitOrderProductOrCoupon> list=new ArrayList<SubmitOrderProductOrCoupon>();
                list.add(temp);
                request.setProductsOrCoupons(list);
                ExiuNetWorkFactory.getInstance().orderSubmit(request, new ExiuCallBack<OrderViewModel>() {
                    @Override
                    public void onSuccess(OrderViewModel result) {
                        // Runs only on success, so a failed submit leaves this screen showing.
                        launch(true,CouponExchangeResultFragment.class);

                    }
                });

            }

        });
        return view;
    }
}
