package com.ixradex.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixradex.ExiuApplication;
import com.ixradex.model.enums.EnumAcrOrderStatus;
import com.ixradex.model.enums.EnumCouponType;
import com.ixradex.model.enums.EnumOrderStatus;

/**
 * Small views and texts that many screens show alike.
 */
public class UIHelper {

    /**
     * What an empty list shows: the text, centred.
     */
    public static View getNormalEmpty(String text) {
        TextView view = new TextView(ExiuApplication.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /**
     * What an empty list of the user's own records shows: the text (id tv_ematy), centred.
     */
    public static View getCollectEmpty(String text) {
        View view = getNormalEmpty(text);
        view.setId(com.ixradex.cardragonking.R.id.tv_ematy);
        return view;
    }

    /**
     * How an order's status (EnumOrderStatus) reads.
     */
    public static String handleOrderStatus(String status) {
        if (EnumOrderStatus.Waiting_Buyer_ToPay.equals(status)) {
            return "待付款";
        } else if (EnumOrderStatus.Seller_Complete_Order.equals(status)) {
            return "已完成";
        } else if (EnumOrderStatus.PendingRefund.equals(status)) {
            return "退款申请中";
        } else if (EnumOrderStatus.Refunded.equals(status)) {
            return "已退款";
        } else if (EnumOrderStatus.Canceled_Order.equals(status)) {
            return "已取消";
        } else if (EnumOrderStatus.Rejected_Order.equals(status)) {
            return "已拒绝";
        }
        return status;
    }

    /**
     * A user name (a phone number) with its middle hidden: 138****0001.
     */
    public static String handleUserName(String userName) {
        if (userName.length() < 11) {
            return userName;
        }
        return userName.substring(0, 3) + "****" + userName.substring(userName.length() - 4);
    }

    /**
     * How a coupon's type (EnumCouponType) reads.
     */
    public static String showCouponType(String couponType) {
        if (EnumCouponType.Cash.equals(couponType)) {
            return "现金券";
        } else if (EnumCouponType.Discount.equals(couponType)) {
            return "折扣券";
        }
        return couponType;
    }

    /**
     * How a parts order's status (EnumAcrOrderStatus) reads.
     */
    public static String handleAcrOrderStatus(String status) {
        if (EnumAcrOrderStatus.Waiting_Buyer_ToPay.equals(status)) {
            return "待付款";
        } else if (EnumAcrOrderStatus.Buyer_Complete_Pay.equals(status)) {
            return "待发货";
        } else if (EnumAcrOrderStatus.Seller_Delivered.equals(status)) {
            return "已发货";
        } else if (EnumAcrOrderStatus.Buyer_Refund_Apply.equals(status)) {
            return "退款申请中";
        } else if (EnumAcrOrderStatus.Seller_Refund_Confirm.equals(status)) {
            return "退货退款中";
        } else if (EnumAcrOrderStatus.Refunded.equals(status)) {
            return "已退款";
        } else if (EnumAcrOrderStatus.Closed.equals(status)) {
            return "交易关闭";
        } else if (EnumAcrOrderStatus.Complete.equals(status)) {
            return "已完成";
        }
        return status;
    }
}
