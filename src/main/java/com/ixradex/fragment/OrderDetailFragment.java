/*
 * Loads one order by its number, shows it, and rebuilds its bottom buttons after every load.
 * requestOrder is the only way data comes in. It runs when the view is created, when either
 * refresh broadcast arrives, and after closing, paying or confirming receipt. Each success stores
 * the result in mModel and redraws the screen through showOrder. showOrder fills the texts and the
 * goods list, then showButtons picks up to two actions from the role and status. Each action is a
 * Runnable that either calls the server from here or opens another screen with the order under
 * "model".
 */
package com.ixradex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.OrderDetailListViewCtrl;
import com.ixradex.fragment.acr.AcrOrderAdjustFragment;
import com.ixradex.fragment.acr.AcrOrderDeliveryFragment;
import com.ixradex.fragment.acr.AcrOrderExpressInfoFragment;
import com.ixradex.fragment.acr.AcrOrderRefundFragment;
import com.ixradex.fragment.bank.SetPayPwdFragment;
import com.ixradex.fragment.mer.MerOrderChooseServiceFragment;
import com.ixradex.fragment.mer.MerOrderLookExpressFragment;
import com.ixradex.fragment.pay.InputPayPwdDialog;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.model.acrorder.AcrOrderDetailViewModel;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.model.enums.EnumAcrOrderStatus;
import com.ixradex.model.enums.EnumDeliveryType;
import com.ixradex.model.order.SettleOrderRequest;
import com.ixradex.model.pay.OrderPaymentViewModel;
import com.ixradex.model.pay.TradeType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.UIHelper;
import com.ixradex.util.dialog.RepickDialog;
import com.ixradex.util.dialog.SetPayPwdDialog;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A parts order, by its number (put under "orderId"), for its buyer or its seller: status,
 * consignee, goods and amounts, with what the status allows below. The buyer (a merchant) closes
 * or pays an unpaid order, looks up the express and confirms receipt of a delivered one, and
 * applies for after-sales on a goods line of a complete order. The seller (an auto-parts store)
 * adjusts the price of an unpaid order, delivers a paid one, reads or changes the delivery and
 * reads the refund. A tap on a goods line that has an after-sales request opens its process.
 */
public class OrderDetailFragment extends BaseFragment {

    /**
     * Broadcast actions that make this screen reload the order. OrderSendComplainFragment sends
     * the second one after a complaint is submitted, so the after-sales state shown here stays
     * current.
     */
    private static final String[] REFRESH_ACTIONS = {"ACR_ORDER_REFRESH_DETAIL", "AFTERSALE_DETAIL_REFRESH"};

    /**
     * Read once in onCreate from the "orderId" value, which is a String here (OrderSearchFragment
     * puts an order number there). Every server call in this class uses it.
     */
    private String orderNo;
    /**
     * The latest order from the server. It is null until the first response, so showOrder and the
     * button actions only run after one has arrived.
     */
    private AcrOrderViewModel mModel;
    /**
     * Root of the inflated layout. All lookups in showOrder, showButtons and text go through it
     * rather than through getView().
     */
    private View mView;
    /**
     * Kept so that onDestroyView unregisters the same instance that onCreateView registered for
     * both actions.
     */
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderNo = (String) get("orderId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order_detail, container, false);
        // One receiver serves both actions, and either one simply fetches the whole order again.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requestOrder();
            }
        };
        // Registered when the view is created and unregistered in onDestroyView. A recreated view
        // therefore gets a fresh receiver, and the old one stops reloading.
        for (String action : REFRESH_ACTIONS) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter(action));
        }
        // First load; the texts and buttons stay unfilled until this call answers.
        requestOrder();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A single unregister call removes the receiver from both actions it was registered for.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    private void requestOrder() {
        // Only success is handled here. The model is replaced even if the view is gone, but
        // drawing is skipped in that case because the layout it writes to is no longer shown.
        ExiuNetWorkFactory.getInstance().getAcrOrder(orderNo, new ExiuCallBack<AcrOrderViewModel>() {
            @Override
            public void onSuccess(AcrOrderViewModel result) {
                mModel = result;
                if (getView() != null) {
                    showOrder();
                }
            }
        });
    }

    private void showOrder() {
        text(R.id.order_detail_status, UIHelper.handleAcrOrderStatus(mModel.getDetailStatus()));
        text(R.id.order_detail_no, "订单号：" + mModel.getAcrOrderNo());
        text(R.id.order_detail_date, "下单时间：" + mModel.getCreateDate());
        // Any delivery type other than Self, including none, is shown as express.
        text(R.id.order_detail_delivery, EnumDeliveryType.Self.equals(mModel.getDeliveryType()) ? "配送方式：自取" : "配送方式：快递");
        text(R.id.order_detail_contact, mModel.getContact() + "   " + mModel.getPhone());
        text(R.id.order_detail_address, mModel.getAddress());
        text(R.id.order_detail_discount, "调整金额：￥" + mModel.getDiscountAmount());

        // The goods list is set up from the model again on every load, and its click listener is
        // set again each time.
        OrderDetailListViewCtrl products = (OrderDetailListViewCtrl) mView.findViewById(R.id.order_detail_products);
        products.initView(this, mModel);
        products.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into the model's goods lines, so
                // the list must show them in the same order.
                clickProduct(mModel.getProducts().get(position));
            }
        });
        // The after-sales hint shows in exactly the case where clickProduct can open an
        // application: Const.isMer() and a Complete order.
        boolean canApply = Const.isMer() && EnumAcrOrderStatus.Complete.equals(mModel.getDetailStatus());
        mView.findViewById(R.id.order_detail_aftersale_hint).setVisibility(canApply ? View.VISIBLE : View.GONE);
        showButtons();
    }

    /**
     * The after-sales process of a line that has a request; else, on a complete order, the
     * buyer's application.
     */
    private void clickProduct(AcrOrderDetailViewModel line) {
        // An existing after-sales request takes priority over applying. A line already under
        // after-sales on a complete order opens its process, not a second application, and a line
        // that matches neither case does nothing.
        if (line.getS_afterServiceStatus() != null) {
            put("model", line);
            launch(true, OrderAfterSaleDetailFragment.class);
        } else if (Const.isMer() && EnumAcrOrderStatus.Complete.equals(mModel.getDetailStatus())) {
            put("model", line);
            launch(true, MerOrderChooseServiceFragment.class);
        }
    }

    /**
     * The branches are tried in order and only the first match adds buttons. texts and actions are
     * filled together, so the same index refers to a label and its action.
     */
    private void showButtons() {
        String status = mModel.getDetailStatus();
        List<String> texts = new ArrayList<String>();
        final List<Runnable> actions = new ArrayList<Runnable>();
        if (Const.isMer() && EnumAcrOrderStatus.Waiting_Buyer_ToPay.equals(status)) {
            texts.add("关闭订单");
            actions.add(new Runnable() {
                @Override
                public void run() {
                    closeOrder();
                }
            });
            texts.add("付款");
            actions.add(new Runnable() {
                @Override
                public void run() {
                    payOrder();
                }
            });
        } else if (Const.isMer() && EnumAcrOrderStatus.Seller_Delivered.equals(status)) {
            texts.add("查看物流");
            actions.add(open(MerOrderLookExpressFragment.class));
            texts.add("确认收货");
            actions.add(new Runnable() {
                @Override
                public void run() {
                    confirmReceipt();
                }
            });
        } else if (Const.isAcr() && EnumAcrOrderStatus.Waiting_Buyer_ToPay.equals(status)) {
            texts.add("调整价格");
            actions.add(open(AcrOrderAdjustFragment.class));
        } else if (Const.isAcr() && EnumAcrOrderStatus.Buyer_Complete_Pay.equals(status)) {
            texts.add("发货");
            actions.add(open(AcrOrderDeliveryFragment.class));
        } else if (Const.isAcr() && (EnumAcrOrderStatus.Seller_Delivered.equals(status) || EnumAcrOrderStatus.Complete.equals(status))) {
            texts.add("物流信息");
            actions.add(open(AcrOrderExpressInfoFragment.class));
        } else if (Const.isAcr() && mModel.getApplyRefundDate() != null) {
            texts.add("退款信息");
            actions.add(open(AcrOrderRefundFragment.class));
        }
        int[] ids = {R.id.order_detail_left_btn, R.id.order_detail_right_btn};
        for (int i = 0; i < ids.length; i++) {
            Button button = (Button) mView.findViewById(ids[i]);
            // Buttons are filled from the right, and at is the index into texts for slot i. With
            // one text, at is -1 for the left slot (hidden) and 0 for the right one. With two
            // texts it is 0 and 1, and with none both slots are hidden.
            int at = i - (ids.length - texts.size());
            button.setVisibility(at >= 0 ? View.VISIBLE : View.GONE);
            if (at >= 0) {
                // Copied to a final local so that each listener keeps its own action.
                final Runnable action = actions.get(at);
                button.setText(texts.get(at));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.run();
                    }
                });
            }
        }
        // Applied on every call, whether or not the right button is shown.
        mView.findViewById(R.id.order_detail_right_btn).setBackgroundResource(BaseMainActivity.getCommonCornerBtBgr());
        // With no actions, the whole bottom bar is hidden.
        mView.findViewById(R.id.order_detail_bottom).setVisibility(texts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the screen with the order under "model" (the delivery page to deliver it).
     */
    private Runnable open(final Class<? extends BaseFragment> cls) {
        return new Runnable() {
            @Override
            public void run() {
                // mModel is read when the button is pressed, so the next screen gets the order as
                // of the latest load.
                put("model", mModel);
                put("isFromExpressInfo", false);
                launch(true, cls);
            }
        };
    }

    private void closeOrder() {
        // Nothing is sent to the server until the dialog is confirmed.
        new RepickDialog(getActivity()).show("确定关闭订单？", new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
                ExiuNetWorkFactory.getInstance().closeAcrOrder(orderNo, new ExiuCallBack<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        ToastUtil.showShort("关闭订单成功");
                        // Tells the order centre to refresh its closed orders, then this screen
                        // reloads itself.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("MER_ORDER_CENTER_CLOSE_REFRESH"));
                        requestOrder();
                    }
                });
            }
        });
    }

    private void payOrder() {
        // A list holding only this order's number, because the payment model takes a list of order
        // ids.
        List<String> orders = new ArrayList<String>();
        orders.add(orderNo);
        OrderPaymentViewModel payment = new OrderPaymentViewModel();
        payment.setOrderId(orders);
        payment.setTradeType(TradeType.AcrOrder.getValue());
        // The finish listener is set before the payment screen opens. Whatever the result, it pops
        // the stack by this class's name, tells the order centre to refresh its awaiting-shipment
        // list, and reloads the order.
        OwnerPaymentFragment.setOnPayFinishListener(new OwnerPaymentFragment.OnPayFinishListener() {
            @Override
            public void onPayFinished(Boolean successful) {
                popStack(OrderDetailFragment.class.getName());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("MER_ORDER_CENTER_WAIT_SEND_REFRESH"));
                requestOrder();
            }
        });
        put("OrderPaymentViewModel", payment);
        launch(true, OwnerPaymentFragment.class);
    }

    /**
     * Receipt is confirmed with the pay password; a user without one is led to set it first.
     */
    private void confirmReceipt() {
        // Boolean.TRUE.equals treats a null flag as "no password", so users in that state also get
        // the set-password prompt.
        if (!Boolean.TRUE.equals(Const.getUSER().isHavePaymentPassword())) {
            new SetPayPwdDialog(getActivity()).show(getString(com.ixradex.cardragonking.R.string.desc_set_pay_pwd), new SetPayPwdDialog.SetPayPwdListener() {
                @Override
                public void confirm() {
                    launch(true, SetPayPwdFragment.class);
                }
            });
            return;
        }
        // The dialog shows the order's final amount, and the typed password goes straight into the
        // settle request.
        new InputPayPwdDialog(getActivity()).show(getString(R.string.title_settlement_price), mModel.getFinalAmount(), new InputPayPwdDialog.OnInputFinishListenerIml() {
            @Override
            public void onInputFinish(String psw) {
                SettleOrderRequest request = new SettleOrderRequest();
                request.setOrderId(orderNo);
                request.setTradeType(TradeType.AcrOrder);
                request.setWalletPassword(psw);
                ExiuNetWorkFactory.getInstance().settleOrderSettleConfirm(request, new ExiuCallBack<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        ToastUtil.showShort("确认收货成功");
                        // Tells the order centre to refresh before this screen reloads the now
                        // received order.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("MER_ORDER_DETAIL_CENTER_FINISH_REFRESH"));
                        requestOrder();
                    }
                });
            }
        });
    }

    /**
     * Every id passed here must be a TextView in the layout, or the cast fails.
     */
    private void text(int id, String text) {
        ((TextView) mView.findViewById(id)).setText(text);
    }
}
