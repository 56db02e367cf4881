package com.ixradex.fragment.mer.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;

/**
 * Says that the exchange was asked for; "完成" goes back to the coupon lists, which show the new
 * counts.
 */
public class CouponExchangeResultFragment extends BaseFragment implements ICouponConst {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_coupon_exchange_result, container, false);
        view.findViewById(R.id.coupon_exchange_result_bt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popStack(CouponMainFragment.class.getName());
                CouponMainFragment.sendBroadcastRefresh();
            }
        });
        return view;
    }
}
