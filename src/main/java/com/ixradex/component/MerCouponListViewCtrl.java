package com.ixradex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.model.order.OrderCouponViewModel;
import com.ixradex.model.order.OrderViewModel;

/**
 * The coupons that an order's buyer used to pay less: one line a coupon, its name and the amount
 * it took off.
 */
public class MerCouponListViewCtrl extends LinearLayout {

    public MerCouponListViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(OrderViewModel order) {
        removeAllViews();
        setOrientation(VERTICAL);
        for (OrderCouponViewModel coupon : order.getDeductionCoupons()) {
            TextView line = new TextView(getContext());
            line.setText(coupon.getName() + "  -￥" + coupon.getAmount());
            addView(line);
        }
    }
}
