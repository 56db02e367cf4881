/*
 * Shows one coupon redemption order, looked up by the id the launcher stored under "orderId".
 * onCreate reads the id, and onCreateView builds the header and starts orderGet. The callback
 * keeps the result in mModel, which both displayUI and clickRight read, and fills
 * AcrCouponExchangeDetailView.
 */
package com.ixradex.fragment.acr.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.sdk.BaseHeaderDialog;
import com.ixradex.view.AcrCouponExchangeDetailView;
import com.ixradex.view.OrderRepairDetailsView;

import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;

/**
 * 兑换详情 参照 AcrCouponExchangeFragment
 */
public class AcrCouponExchangeDetailFragment extends BaseFragment {

    private int mOrderId;
    private OrderViewModel mModel;

    private TitleHeader mTop;
    private View mRightText;

    /**
     * Opens the order's repair details in a dialog. Until the order has loaded, mModel is null and
     * the click does nothing.
     */
    @Override
    public void clickRight() {
        BaseHeaderDialog dialog2 = new BaseHeaderDialog(BaseMainActivity.getActivity(), R.style.Transparent);
        OrderRepairDetailsView editView = new OrderRepairDetailsView(BaseMainActivity.getActivity());
        if (mModel != null) {
            editView.initView(mModel,dialog2);
            dialog2.setContentView(editView);
            dialog2.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher must store an Integer under "orderId"; a null value would throw when
        // unboxed to int.
        mOrderId = (Integer) get("orderId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.ixradex.R.layout.fragment_acr_coupon_exchange_detail, container, false);
        initTop(view);
        getModelFromId(view);

        return view;
    }

    private void initTop(View view) {
        mTop = (TitleHeader) view.findViewById(exiu.linphone.R.id.topbar);
        mTop.setType(0);

    }

    private void displayUI(View view) {
        AcrCouponExchangeDetailView mMerView = (AcrCouponExchangeDetailView)
                view.findViewById(com.ixradex.R.id.mer_layout);
        mMerView.initView(this,mModel);
    }

    public void getModelFromId(final View view){
        ExiuNetWorkFactory.getInstance().orderGet(mOrderId, new ExiuCallBack<OrderViewModel>() {
            @Override
            public void onSuccess(OrderViewModel result) {
                // A null result leaves mModel unset and the screen empty.
                if (result != null) {
                    mModel = result;
                    displayUI(view);

                    // The header switches from type 0 to type 1 only when the order has repair
                    // details, which are what clickRight then shows.
                    if (result != null && !CollectionUtil.isEmpty(result.getOrderRepairDetails())) {
                        mTop.setType(1);
                    }
                }

            }
        });
    }
}
