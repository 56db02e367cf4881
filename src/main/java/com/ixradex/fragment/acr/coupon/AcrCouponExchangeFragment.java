/*
 * Lists coupon redemption orders received by the current ACR store and lets the user pay for or
 * cancel those awaiting payment. initView binds the pull-to-refresh list. Its getData queries
 * AcrStoreRedeemCoupon orders for the store page by page, and getCellView and showTradeOut draw
 * its rows. Navigation and payment go through the host fragment: an item click or a finished
 * payment puts the order id on it and launches AcrCouponExchangeDetailFragment. Network actions
 * such as cancel end with a toast and a list refresh.
 */
package com.ixradex.fragment.acr.coupon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.model.enums.EnumOrderStatus;
import com.ixradex.model.enums.EnumOrderType;
import com.ixradex.model.order.ConfirmRefundRequest;
import com.ixradex.model.order.EnumOrderBusinessType;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.ProcessOrderRequest;
import com.ixradex.model.order.QueryOrderRequest;
import com.ixradex.model.pay.OrderPaymentViewModel;
import com.ixradex.model.pay.TradeType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.UIHelper;
import com.ixradex.util.dialog.OrderInputRefundDialog;
import com.ixradex.util.dialog.RepickDialog;

import java.sql.Timestamp;

import net.base.component.utils.DateUtil;
import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

public class AcrCouponExchangeFragment extends BaseFragment {

    /**
     * Its items are OrderViewModel instances, which the click handler casts back.
     */
    private ExiuPullToRefresh mListView;

    /**
     * Item clicks and payment put arguments on this host and launch through it. It is set by the
     * one-argument constructor, or in onCreateView when the fragment was restored without one.
     */
    private BaseFragment fragment;

    /**
     * Used when the system recreates the fragment; the host is then resolved in onCreateView.
     */
    public AcrCouponExchangeFragment() {

    }

    public AcrCouponExchangeFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Falls back to the parent fragment when it is a BaseFragment, otherwise to this fragment
        // itself, so fragment is non-null before any click handler runs.
        if (fragment == null) {
            fragment = getParentFragment() instanceof BaseFragment ? (BaseFragment) getParentFragment() : this;
        }

        View view = inflater.inflate(R.layout.fragment_acr_coupon_exchange, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        mListView = (ExiuPullToRefresh) view.findViewById(com.ixradex.cardragonking.R.id.listview);
        mListView.setOnItemClickListener(onItemClickListener);
        request();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Item positions are one ahead of the item list, so position 1 opens the order at
            // index 0.
            fragment.put("orderId", ((OrderViewModel) mListView.getItems().get(position - 1)).getOrderId());
            fragment.launch(true,AcrCouponExchangeDetailFragment.class);
        }
    };

    private void request() {
        // Each call installs a fresh listener, and the query is rebuilt on every page load from
        // the store in Const.
        mListView.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                QueryOrderRequest request = new QueryOrderRequest();
                request.setReceiveAcrStoreId(Const.getACRSTORE().getStoreId());
                request.setOrderType(EnumOrderType.AcrStoreRedeemCoupon);
                ExiuNetWorkFactory.getInstance().orderGetList(page, request, exiuCallBack);
            }

            @Override
            public View getItemView(int position, View convertView, ViewGroup parent, Object object) {
                return getCellView(position, convertView, parent, object);
            }
        });
    }

    /**
     * Does nothing until onCreateView has run, since mListView is still null before that.
     */
    public void refreshView() {
        if (mListView != null) {
            request();
        }
    }

    /**
     * A new row inflates the item layout and caches every child view in a ViewHolder tag. A
     * recycled row reads the holder back, so the lookups happen once per inflated row.
     */
    private View getCellView(int position, View convertView, final ViewGroup parent, Object object) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.view_acr_coupon_exchange_lv_item, null);
            holder.accountTitle = (TextView) convertView.findViewById(R.id.trade_account_title);
            holder.account = (TextView) convertView.findViewById(R.id.trade_account);
            holder.priceTitle = (TextView) convertView.findViewById(R.id.trade_price_title);
            holder.price = (TextView) convertView.findViewById(R.id.trade_price);
            holder.btnInLayout = (LinearLayout) convertView.findViewById(R.id.trade_in_btn_layout);
            holder.btnInConfirm = (Button) convertView.findViewById(R.id.trade_in_confirm_btn);
            holder.btnInReject = (Button) convertView.findViewById(R.id.trade_in_reject_btn);
            holder.btnInLayout1 = (LinearLayout) convertView.findViewById(R.id.trade_in_btn_layout_1);
            holder.btnIn1Cancel = (Button) convertView.findViewById(R.id.trade_in_1_cancel_btn);
            holder.btnOutLayout = (LinearLayout) convertView.findViewById(R.id.trade_out_btn_layout);
            holder.btnOutPay = (Button) convertView.findViewById(R.id.trade_out_pay_btn);
            holder.btnOutCancel = (Button) convertView.findViewById(R.id.trade_out_cancel_btn);
            holder.status = (TextView) convertView.findViewById(R.id.trade_status);
            holder.createTime = (TextView) convertView.findViewById(R.id.trade_create_time);//创建时间
            holder.payTime = (TextView) convertView.findViewById(R.id.trade_pay_time);//支付时间
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderViewModel item = (OrderViewModel) object;

        showTradeOut(holder, item);

        return convertView;
    }

    /**
     * Every bind resets texts, visibility and click listeners, because a recycled row may still
     * carry another order's state.
     */
    private void showTradeOut(ViewHolder holder, final OrderViewModel model) {
        holder.accountTitle.setText("收款账号");
        holder.priceTitle.setText("收款金额");
        holder.account.setText(model.getStore().getStoreName());
        // The amount is shown as the number's string form; for example, 12.5 prints as "12.5".
        holder.price.setText("" + model.getFinalAmount());

        String status = model.getStatus();
        holder.status.setText(UIHelper.handleOrderStatus(status));
        handleTradeOutStatusColor(holder, status);

        // The incoming-trade button rows are always hidden. Only the pay/cancel row can show, and
        // only for orders in Waiting_Buyer_ToPay.
        holder.btnInLayout.setVisibility(View.GONE);
        holder.btnInLayout1.setVisibility(View.GONE);
        //支出-待支付的
        holder.btnOutLayout.setVisibility(status.equals(EnumOrderStatus.Waiting_Buyer_ToPay) ? View.VISIBLE : View.GONE);

        // The listeners capture this row's model, so pay and cancel act on the order last bound to
        // the row.
        holder.btnOutPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPay(model);
            }
        });

        holder.btnOutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog(model.getOrderId());
            }
        });


        // Creation and pay dates use the yyyy-MM-dd pattern, dropping the time of day.
        holder.createTime.setText(DateUtil.formatTimestamp(model.getCreateDate(), "yyyy-MM-dd"));
        Timestamp payDate = model.getOrderPayDate();

        // An order with no pay date shows a placeholder instead of a formatted date.
        if (payDate == null) {
            holder.payTime.setText("-- --");
        } else {
            holder.payTime.setText(DateUtil.formatTimestamp(payDate, "yyyy-MM-dd"));
        }

    }

    private void handleTradeOutStatusColor(ViewHolder holder, String status) {
        //待支付 - 绿色字体，其他 - 灰色。
        holder.status.setTextColor(status.equals(EnumOrderStatus.Waiting_Buyer_ToPay) ? getResources().getColor(com.ixradex.cardragonking.R.color._5fbe2c) : getResources().getColor(com.ixradex.cardragonking.R.color._646464));
    }

    /**
     * The refund amount must be present and no larger than the order's final amount. For example,
     * with a final amount of 50, entering 60 shows a toast and sends nothing.
     */
    private void showConfirmDialog(final OrderViewModel model) {
        new OrderInputRefundDialog(getContext()).show("确定同意订单退款？", model.getFinalAmount(), new OrderInputRefundDialog.InputRefundListener() {
            @Override
            public void confirm(Double amount) {
                if (amount == null) {
                    ToastUtil.showShort("请输入正确的退款金额");
                } else if (amount > model.getFinalAmount()) {
                    ToastUtil.showShort("请输入不超过实付款的退款金额");
                } else {
                    requestConfirm(model.getOrderId(), amount);
                }

            }
        });
    }

    /**
     * On success the list refreshes, so the order shows its new status.
     */
    private void requestConfirm(int orderId, Double refundAmount) {
        ConfirmRefundRequest request = new ConfirmRefundRequest();
        request.setOrderId(orderId);
        request.setRefundAmount(refundAmount);
        ExiuNetWorkFactory.getInstance().orderConfirmRefund(request, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                ToastUtil.showShort("同意订单退款成功");
                mListView.refresh();
            }
        });
    }

    /**
     * Asks for confirmation before requestReject sends the refusal.
     */
    private void showRejectDialog(final int orderId) {
        new RepickDialog(getContext()).show("确定拒绝订单退款？", new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
                requestReject(orderId);
            }
        });
    }

    /**
     * Rejection needs only the order id; success shows a toast and refreshes the list.
     */
    private void requestReject(int orderId) {
        ExiuNetWorkFactory.getInstance().orderRejectRefund(orderId, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                ToastUtil.showShort("拒绝订单退款成功");
                mListView.refresh();
            }
        });
    }

    /**
     * The finish listener is registered on OwnerPaymentFragment before that screen is launched. It
     * opens the detail screen whether or not payment succeeded.
     */
    private void requestPay(final OrderViewModel model) {

        OwnerPaymentFragment.setOnPayFinishListener(new OwnerPaymentFragment.OnPayFinishListener() {
            @Override
            public void onPayFinished(Boolean successful) {
                fragment.put("orderId", model.getOrderId());
                fragment.launch(AcrCouponExchangeDetailFragment.class);

            }
        });
        // The payment screen receives the order id with TradeType.ServiceOrder through the host's
        // "OrderPaymentViewModel" entry.
        fragment.put("OrderPaymentViewModel", new OrderPaymentViewModel(model.getOrderId(), TradeType.ServiceOrder));
        fragment.launch(true, OwnerPaymentFragment.class);
    }

    private void requestCancel(int orderId) {
        ProcessOrderRequest request = new ProcessOrderRequest();
        request.setOrderId(orderId);
        // Cancelling uses the general orderProcess call with the OrderCancel business type value;
        // success shows a toast and refreshes the list.
        request.setBusinessType(EnumOrderBusinessType.OrderCancel.getValue());
        ExiuNetWorkFactory.getInstance().orderProcess(request, new ExiuCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                ToastUtil.showShort("取消订单成功");
                mListView.refresh();
            }
        });
    }

    /**
     * Cancel proceeds only after the user confirms in RepickDialog.
     */
    private void showCancelDialog(final int orderId) {
        new RepickDialog(getContext()).show("确定取消订单？", new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
                requestCancel(orderId);
            }
        });
    }

    class ViewHolder {
        TextView accountTitle;
        TextView account;
        TextView priceTitle;
        TextView price;
        LinearLayout btnInLayout;
        Button btnInConfirm;
        Button btnInReject;
        LinearLayout btnInLayout1;
        Button btnIn1Cancel;
        LinearLayout btnOutLayout;
        Button btnOutPay;
        Button btnOutCancel;
        TextView status;
        TextView createTime;
        TextView payTime;
    }
}
