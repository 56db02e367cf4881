/*
 * Shows a tabbed order list: a header of status tabs above a list view. initView inflates both
 * from a layout and fills the list with the initial orders, each wrapped as a LongClickItem. Tab
 * clicks and seven local broadcasts each set the selected tab in mType, call requestList to fetch
 * orders for the current store with a matching status filter, and restyle the header. The network
 * callback then replaces the list data. Receivers are kept in parallel lists with their filters so
 * they can be unregistered on detach and registered again on reattach. mType is static, so every
 * instance shares it and it outlives the view; setFirstType resets it.
 */
package com.ixradex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.component.OrderCenterListView;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.model.acrorder.QueryAcrOrderRequest;
import com.ixradex.model.custom.LongClickItem;
import com.ixradex.model.enums.EnumAcrOrderStatus;
import com.ixradex.net.ExiuNetWorkFactory;

import java.util.ArrayList;
import java.util.List;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * @类名: OrderCenterView
 * @描述: (车服订单中心View)
 */
public class OrderCenterView extends LinearLayout {
    /**
     * Tab codes 1, 2, 3 and 5 also serve as inputs to convertAcrOrderStatus (1 waiting to pay, 2
     * paid, 3 delivered, 5 seller refund confirm), while 12 has no case there and is handled in
     * requestList through mType instead.
     */
    public static final int TYPE_WAIT_PAY = 1;// 待付款
    public static final int TYPE_WAIT_SEND = 2;// 待发货
    public static final int TYPE_ALLREADY_SEND = 3;// 已发货
    public static final int TYPE_REFUNDING = 5;// 退换货
    public static final int TYPE_FINISH = 12;// 已完成
    /**
     * Read by initView to choose the starting tab, so a new view opens on the last tab selected
     * anywhere unless setFirstType is called first.
     */
    public static int mType = TYPE_WAIT_PAY;
    private OrderCenterHeader mCenterHeader;
    private OrderCenterListView mOrderListView;
    /**
     * Tab that was selected before a switch to TYPE_FINISH or to a broadcast-driven tab.
     */
    private int mLastType;
    /**
     * Holds only the most recently created receiver, because each register method overwrites it;
     * the full set lives in mReceivers.
     */
    private BroadcastReceiver mReceiver;
    private List<LongClickItem> mList = new ArrayList<LongClickItem>();
    /**
     * Parallel to mFilters: index i of one list pairs with index i of the other, and addReceiver
     * appends to both together to keep them aligned.
     */
    private List<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();
    private List<IntentFilter> mFilters = new ArrayList<IntentFilter>();
    /**
     * True from a detach until the next attach; it starts false so receivers added in initView
     * register at once.
     */
    private boolean mReceiversUnregistered;

    public OrderCenterView(Context context) {
        super(context);
    }

    public OrderCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers only after a detach; on the first attach the receivers were already
        // registered by addReceiver, so this avoids registering them a second time.
        if (mReceiversUnregistered) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
            for (int i = 0; i < mReceivers.size(); i++) {
                manager.registerReceiver(mReceivers.get(i), mFilters.get(i));
            }
            mReceiversUnregistered = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters every stored receiver so broadcasts stop reaching a detached view, and sets
        // the flag so onAttachedToWindow restores them.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getContext());
        for (BroadcastReceiver receiver : mReceivers) {
            manager.unregisterReceiver(receiver);
        }
        mReceiversUnregistered = true;
        super.onDetachedFromWindow();
    }

    /**
     * Records the pair, then registers it now unless the view is detached, in which case
     * registration waits for the next attach.
     */
    private void addReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mReceivers.add(receiver);
        mFilters.add(filter);
        if (!mReceiversUnregistered) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        }
    }

    public void setFirstType(){
        mType = TYPE_WAIT_PAY;
    }

    /**
     * Meant to be called once per view: a second call would add another inflated layout and append
     * a second copy of every receiver.
     */
    public void initView(BaseFragment baseFragment, List<AcrOrderViewModel> list) {
        // A null or empty list becomes an empty list, so the list view starts with no rows.
        mList = changeLongClickItem(list == null || list.isEmpty() ? new ArrayList<AcrOrderViewModel>() : list);
        // Inflated without a parent, then added below with explicit parameters: full width, height
        // wrapping its content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_order_center, null);
        mCenterHeader = (OrderCenterHeader) view.findViewById(R.id.order_center_header);
        mCenterHeader.initView(mType);
        mCenterHeader.setOnClickTabListener(onClickTabListener);

        mOrderListView = (OrderCenterListView) view.findViewById(R.id.order_center_lv);
        mOrderListView.initView(baseFragment, mList);

        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The batch-pay layout is shown at start only in Mer mode when Acr mode is off.
        if (!Const.isAcr() && Const.isMer()) {
            mOrderListView.showMerBatchPayLayout();
        }

        addView(view, layoutParams);

        // Seven receivers, each listening for exactly one local action.
        registerCloseOrderToRefresh();
        registerRefresh();
        registerFinishReviewToRefresh();
        registerReceiveGoodsToFinish();
        registerRefreshRefunding();
        registerAllreadySendReceive();
        registerWaitSendReceive();
    }
    
    /**
     * Wraps each order in a LongClickItem with isDelete false, keeping order: three orders yield
     * three items. A null or empty list yields an empty list.
     */
    private List<LongClickItem> changeLongClickItem(List<AcrOrderViewModel> list) {
        if (list == null || list.isEmpty()) {
            list = new ArrayList<AcrOrderViewModel>();
        }
        List<LongClickItem> newList = new ArrayList<LongClickItem>();
        for (int i = 0; i < list.size(); i++) {
            LongClickItem longClickItem = new LongClickItem();
            longClickItem.object = list.get(i);
            longClickItem.isDelete = false;
            newList.add(longClickItem);
        }
        return newList;
    }

    /**
     * In each case, reselecting the current tab returns early with no request and no restyle.
     * Otherwise it sets mType, requests the list, and adjusts the bottom layout for the role.
     */
    private OrderCenterHeader.onClickTabListener onClickTabListener = new OrderCenterHeader.onClickTabListener() {

        @Override
        public void onClickTab(int type) {
            switch (type) {
                case TYPE_WAIT_PAY:
                    if (mType != TYPE_WAIT_PAY) {
                        mType = TYPE_WAIT_PAY;
                        requestList(TYPE_WAIT_PAY);

                        // Wait-pay shows the batch-pay layout in Mer mode and hides the bottom
                        // area in Acr mode.
                        if (Const.isMer()) {
                            mOrderListView.showMerBatchPayLayout();
                        } else if (Const.isAcr()) {
                            mOrderListView.hideAcrBottom();
                        }
                    } else {
                        return;
                    }
                    break;
                case TYPE_WAIT_SEND:
                    if (mType != TYPE_WAIT_SEND) {
                        mType = TYPE_WAIT_SEND;
                        requestList(TYPE_WAIT_SEND);

                        // The wait-send, sent and refunding tabs share this Mer handling: an empty
                        // bottom layout and zero list padding.
                        if (Const.isMer()) {
                            mOrderListView.showMerNullLayout();
                            mOrderListView.setListPadding0();
                        }
                    } else {
                        return;
                    }
                    break;
                case TYPE_ALLREADY_SEND:
                    if (mType != TYPE_ALLREADY_SEND) {
                        mType = TYPE_ALLREADY_SEND;
                        requestList(TYPE_ALLREADY_SEND);

                        if (Const.isMer()) {
                            mOrderListView.showMerNullLayout();
                            mOrderListView.setListPadding0();
                        }
                    } else {
                        return;
                    }
                    break;
                case TYPE_REFUNDING:
                    if (mType != TYPE_REFUNDING) {
                        mType = TYPE_REFUNDING;
                        requestList(TYPE_REFUNDING);

                        if (Const.isMer()) {
                            mOrderListView.showMerNullLayout();
                            mOrderListView.setListPadding0();
                        }
                    } else {
                        return;
                    }
                    break;
                case TYPE_FINISH:
                    if (mType != TYPE_FINISH) {
                        // Remembers the previous tab before switching to the finished tab.
                        mLastType = mType;
                        mType = TYPE_FINISH;
                        // The argument is not used here: with mType already TYPE_FINISH,
                        // requestList filters by EnumAcrOrderStatus.Complete.
                        requestList(8);

                        // Entering the finished tab clears any prior selection: Mer mode also
                        // shows the choose-all layout, and Acr mode clears its own selection.
                        if (Const.isMer()) {
                            mOrderListView.showMerChooseAllLayout();
                            mOrderListView.merChooseNone();
                        } else if (Const.isAcr()) {
                            mOrderListView.acrChooseNone();
                        }
                    } else {
                        return;
                    }
                    break;

            }
            // Reached only after a tab change; a type code with no case skips the switch and just
            // restyles the header with mType unchanged.
            mCenterHeader.showClickStyle(mType);
        }
    };
    
    /**
     * Callers must set mType first, because status is used only when mType is not TYPE_FINISH. The
     * fixed Page arguments mean every call issues the same single page request.
     */
    private void requestList(int status) {
        Page page = new Page(1, 100);
        QueryAcrOrderRequest queryOrderRequest = new QueryAcrOrderRequest();
        // Acr mode is checked first; with neither role set, no store id is put on the request.
        if (Const.isAcr()) {
            queryOrderRequest.setAcrStoreId(Const.getACRSTORE().getStoreId());
        } else if (Const.isMer()) {
            queryOrderRequest.setStoreId(Const.getSTORE().getStoreId());
        }
        
        if (mType == TYPE_FINISH) {
            queryOrderRequest.setStatus(EnumAcrOrderStatus.Complete);
        } else {
            // For example, status 2 becomes Buyer_Complete_Pay as a detail status; a code with no
            // case gives null.
            queryOrderRequest.setDetailStatus(convertAcrOrderStatus(status));
        }
        
        ExiuNetWorkFactory.getInstance().queryAcrOrder(page, queryOrderRequest, new ExiuCallBack() {
            
            @Override
            public void onSuccess(Object result) {
                // A null result leaves the current list unchanged.
                if (result != null) {
                    Page<AcrOrderViewModel> pagelist = (Page<AcrOrderViewModel>) result;
                    // Replaces the list contents with freshly wrapped items.
                    mOrderListView.refreshData(changeLongClickItem(pagelist.getDataList()));
                }
            }
        });
    }

    private void registerRefresh() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each receiver checks the action again, although its filter admits only this one
                // action.
                if (intent != null && intent.getAction().equals("ACR_ORDER_DETAIL_REFRESH")) {
                    // Always switches to wait-pay and requests, even when that tab is already
                    // selected, unlike a tab click.
                    mType = TYPE_WAIT_PAY;
                    requestList(TYPE_WAIT_PAY);
                    mCenterHeader.showClickStyle(mType);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("ACR_ORDER_DETAIL_REFRESH");
        addReceiver(mReceiver, intentFilter);
    }
    
    private void registerRefreshRefunding() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals("ACR_ORDER_CENTER_REFUNDING_REFRESH")) {
                    // Forces the refunding tab and reloads it, with no change to mLastType or the
                    // bottom layout.
                    mType = TYPE_REFUNDING;
                    requestList(TYPE_REFUNDING);
                    mCenterHeader.showClickStyle(mType);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("ACR_ORDER_CENTER_REFUNDING_REFRESH");
        addReceiver(mReceiver, intentFilter);
    }
    
    /**
     * Maps codes 1 to 8 to order status strings; any other code gives null. For example, 5 gives
     * Seller_Refund_Confirm.
     */
    private String convertAcrOrderStatus(int status) {
        String orderStatus = null;
        switch (status) {
            case 1:
                orderStatus = EnumAcrOrderStatus.Waiting_Buyer_ToPay;  //待付款
                break;
            case 2:
                orderStatus = EnumAcrOrderStatus.Buyer_Complete_Pay;  //待发货
                break;
            case 3:
                orderStatus = EnumAcrOrderStatus.Seller_Delivered;    //待确认收货
                break;
            case 4:
                orderStatus = EnumAcrOrderStatus.Buyer_Refund_Apply;   //待商家退款
                break;
            case 5:
                orderStatus = EnumAcrOrderStatus.Seller_Refund_Confirm;    //待用户退款
                break;
            case 6:
                orderStatus = EnumAcrOrderStatus.Refunded;   //已完成退款
                break;
            case 7:
                orderStatus = EnumAcrOrderStatus.Closed;    //交易关闭
                break;
            case 8:
                orderStatus = EnumAcrOrderStatus.Complete;   //已完成
                break;
            default:
                break;
        }
        
        return orderStatus;
    }
    
    private void registerCloseOrderToRefresh() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals("MER_ORDER_CENTER_CLOSE_REFRESH")) {
                    // Reloads without changing mType or the header. If the finished tab is
                    // selected, requestList ignores this status and filters by Complete.
                    requestList(TYPE_WAIT_PAY);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("MER_ORDER_CENTER_CLOSE_REFRESH");
        addReceiver(mReceiver, intentFilter);
    }

    private void registerFinishReviewToRefresh() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals("MER_ORDER_CENTER_FINISH_REFRESH")) {
                    // Unlike the tab click, this leaves mLastType and the current selection
                    // untouched.
                    mType = TYPE_FINISH;
                    requestList(8);
                    if (Const.isMer()) {
                        mOrderListView.showMerChooseAllLayout();
                    }
                    mCenterHeader.showClickStyle(mType);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("MER_ORDER_CENTER_FINISH_REFRESH");
        addReceiver(mReceiver, intentFilter);
    }
    
    private void registerReceiveGoodsToFinish() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals("MER_ORDER_DETAIL_CENTER_FINISH_REFRESH")) {
                    // Records the sent tab as the previous one, even if another tab was showing,
                    // then shows the finished orders.
                    mLastType = TYPE_ALLREADY_SEND;
                    mType = TYPE_FINISH;
                    requestList(8);
                    if (Const.isMer()) {
                        mOrderListView.showMerChooseAllLayout();
                    }
                    mCenterHeader.showClickStyle(mType);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("MER_ORDER_DETAIL_CENTER_FINISH_REFRESH");
        addReceiver(mReceiver, intentFilter);
    }
    
    private void registerAllreadySendReceive() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals("ACR_ORDER_CENTER_ALLREADY_SEND_REFRESH")) {
                    // Keeps the prior tab, then forces the sent tab and reloads it.
                    mLastType = mType;
                    mType = TYPE_ALLREADY_SEND;
                    requestList(TYPE_ALLREADY_SEND);
                    if (Const.isMer()) {
                        mOrderListView.showMerNullLayout();
                        mOrderListView.setListPadding0();
                    }
                    mCenterHeader.showClickStyle(mType);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("ACR_ORDER_CENTER_ALLREADY_SEND_REFRESH");
        addReceiver(mReceiver, intentFilter);
    }

    private void registerWaitSendReceive() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals("MER_ORDER_CENTER_WAIT_SEND_REFRESH")) {
                    // Keeps the prior tab, then forces the wait-send tab and reloads it.
                    mLastType = mType;
                    mType = TYPE_WAIT_SEND;
                    requestList(TYPE_WAIT_SEND);
                    if (Const.isMer()) {
                        mOrderListView.showMerNullLayout();
                        mOrderListView.setListPadding0();
                    }
                    mCenterHeader.showClickStyle(mType);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("MER_ORDER_CENTER_WAIT_SEND_REFRESH");
        addReceiver(mReceiver, intentFilter);
    }
}
