/*
 * Shows one tab of a paged order list, chosen by the "type" argument and loaded lazily.
 * onActivityCreated copies the tab into mType, and LazyFragment's loadData calls request. request
 * sets the empty-list text and gives the pull-to-refresh list a listener that queries orders with
 * the status from changeInt2String. getCellView builds each row through a ViewHolder and shows the
 * first product, the store rating and, where allowed, a review button. An RxBus "owner_order"
 * event switches the tab and reloads. A local "OWNER_USER_ORDER_LIST_REFRESH" broadcast reloads
 * the current tab.
 */
package com.ixradex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.LazyFragment;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.bus.RxBus;
import com.ixradex.bus.RxBusSubscriber;
import com.ixradex.component.RatingBarCtrl;
import com.ixradex.model.enums.EnumOrderStatus;
import com.ixradex.model.enums.EnumOrderType;
import com.ixradex.model.enums.EnumReviewType;
import com.ixradex.model.order.OrderProductViewModel;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.QueryOrderRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.UIHelper;
import com.socks.library.KLog;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * 订单列表,根据type 区分加载类型（不同tab）
 */
public class OrderFragment extends LazyFragment {

    /**
     * Tab codes; request, changeInt2String and the review-button rule all switch on these values.
     */
    public static final int TAB_ALL = 1;
    public static final int TAB_PENGDING = 2;
    public static final int TAB_FINISHED = 4;
    public static final int TAB_CANCELED = 5;


    /**
     * Kept across view recreation; onCreateView reuses it instead of inflating again.
     */
    private View rootView;
    private ExiuPullToRefresh mListView;

    // 根据tab类型创建实例
    public static OrderFragment newInstance(int type) {
        KLog.e("OrderFragment", "newInstance , type = " + type);
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Holds the tab in force; set from arguments, from request or from an RxBus event, and read by
     * getCellView for the review-button rule.
     */
    private int mType = TAB_ALL;

    private TextView textView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        KLog.e("OrderFragment", "onCreateView, type = " + mType + " ,isLoadData = " + isLoadData);
        if (rootView != null) {
            // A reused root may still sit in its old parent, and adding a view that has a parent
            // throws IllegalStateException, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_order, container, false);
        }

        // These run on every onCreateView, even when rootView is reused; registerRefrshTab drops
        // its previous receiver before registering a new one.
        initView();
        receiveBus();
        registerRefrshTab();//注册广播
        return rootView;
    }

    private void initView() {
        mListView = (ExiuPullToRefresh) rootView.findViewById(R.id.order_lv);
        mListView.setOnItemClickListener(onItemClickListener);

        View blankView = UIHelper.getCollectEmpty("暂无订单");
        mListView.setBlankView(blankView);
        // Label of the empty view; request rewrites it to match the tab.
        textView = (TextView) blankView.findViewById(com.ixradex.cardragonking.R.id.tv_ematy);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Subtracts one from the list position to index getItems(), so position 1 maps to the
            // first order.
            OrderViewModel orderViewModel = (OrderViewModel) mListView.getItems().get(position - 1);
            put("orderId", orderViewModel.getOrderId());
        }
    };

    public void request(final int tab) {
        // Returns before initView has run, so no load happens until the views exist.
        if (textView == null || mListView == null) {
            return;
        }
        // Stored before the rows are built so the review-button rule uses the requested tab.
        mType = tab;
        switch (mType) {
            case TAB_ALL:
                textView.setText("暂无订单");
                break;
            case TAB_PENGDING:
                textView.setText("暂无待处理订单");
                break;
            case TAB_FINISHED:
                textView.setText("暂无已完成订单");
                break;
            case TAB_CANCELED:
                textView.setText("暂无已取消订单");
                break;
            default:
                break;
        }

        // Replaces the list's data source; getData uses the tab argument, so later pages keep the
        // same status filter.
        mListView.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                QueryOrderRequest request = new QueryOrderRequest();
                request.setUserId(Const.getUSER().getUserId());
                request.setStatus(changeInt2String(tab));
                ExiuNetWorkFactory.getInstance().orderGetList(page, request, exiuCallBack);
            }

            @Override
            public View getItemView(int position, View convertView, ViewGroup parent, Object object) {
                return getCellView(position, convertView, parent, object);
            }
        });
    }

    private View getCellView(int position, View convertView, ViewGroup parent, Object object) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(), R.layout.view_owner_user_order_center_view_lv_item, null);
            holder.storeName = (TextView) convertView.findViewById(R.id.owner_order_store_name);
            holder.storeRating = (RatingBarCtrl) convertView.findViewById(R.id.store_rating_ctrl);
            holder.firstIv = (ImageView) convertView.findViewById(R.id.owner_order_product_iv);
            holder.firstStatus = (TextView) convertView.findViewById(R.id.owner_order_product_iv_status);
            holder.firstName = (TextView) convertView.findViewById(R.id.owner_order_product_name);
            holder.finalNum = (TextView) convertView.findViewById(R.id.owner_order_final_num);
            holder.finalPrice = (TextView) convertView.findViewById(R.id.owner_order_final_price);
            holder.reviewBtn = (android.widget.Button) convertView.findViewById(R.id.owner_order_review_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows with a recycled convertView reuse its tagged holder, so every field must be reset
        // here, including the review button's visibility.
        final OrderViewModel item = (OrderViewModel) object;
        holder.firstStatus.setText(UIHelper.handleOrderStatus(item.getStatus()));
        holder.storeName.setText(item.getStore().getStoreName());
        holder.storeRating.initView(7);
        holder.storeRating.setInputValue(item.getStore().getScore());

        // Each order is expected to carry at least one product; the first one supplies the name,
        // review state and image.
        final OrderProductViewModel firstModel = item.getProducts().get(0);
        holder.firstName.setText(firstModel.getName());
        holder.finalNum.setText("共 " + item.getAllProductCount() + " 件商品，");
        holder.finalPrice.setText("￥" + FormatHelper.formatNotScientific(item.getFinalAmount()));
        //如果有评价，则状态为已评价
        if (item.getProducts().get(0).getProductId() != null && item.getProducts().get(0).isReview()) {
            holder.firstStatus.setText("已评价");
        }
        //没有评价情况下才可以点击，有评价下并且是完成的情况下为“已评价”
        if ((mType == TAB_ALL || mType == TAB_FINISHED)
                && item.getStatus().equals(EnumOrderStatus.Seller_Complete_Order)
                && item.getOrderType().equals(EnumOrderType.ServiceOrProduct)
                && item.getProducts().get(0).getProductId() != null
                && !item.getProducts().get(0).isReview()) {
            holder.reviewBtn.setVisibility(View.VISIBLE);
            holder.reviewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //此处只传orderDetailId
                    put("model_id", item.getProducts().get(0).getServiceOrderDetailId());
                    put("enumType", EnumReviewType.OrderDetail);
                    put("source", null);
                }
            });
        } else {
            holder.reviewBtn.setVisibility(View.GONE);
        }
        requestImg(holder, item, firstModel, item.getOrderType());
        return convertView;
    }

    /**
     * 图片请求
     */
    private void requestImg(ViewHolder holder, OrderViewModel orderViewModel, OrderProductViewModel firstModel, String type) {
        // Product and coupon orders show the first product picture; other types show the first
        // store picture, each with its own placeholder.
        if (type.equals(EnumOrderType.ServiceOrProduct) || type.equals(EnumOrderType.ServiceOrProductAsCoupon)) {
            ImageViewHelper.displayImage(holder.firstIv, ImageViewHelper.getFirstUrlFromPicStorages(firstModel.getProductPics()), R.drawable.sp_unupload);
        } else {
            ImageViewHelper.displayImage(holder.firstIv, ImageViewHelper.getFirstUrlFromPicStorages(orderViewModel.getStore().getStorePics()), R.drawable.sj_unupload);
        }
    }

    /**
     * 转化为字符串
     */
    private String changeInt2String(final int tab) {
        // TAB_ALL and unknown tabs leave the status empty; pending uses a literal string, while
        // finished and canceled use enum constants.
        String status = "";
        switch (tab) {
            case TAB_ALL:
                break;
            case TAB_PENGDING:
                status = "Pending";
                break;
            case TAB_FINISHED:
                status = EnumOrderStatus.Seller_Complete_Order;
                break;
            case TAB_CANCELED:
                status = EnumOrderStatus.Canceled_Order;
                break;
            default:
                break;
        }
        return status;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mType is set from the arguments before super.onActivityCreated runs, so anything the
            // base class starts there sees the requested tab.
            mType = bundle.getInt("type");
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadData() {
        KLog.e("OrderFragment loadData ", mType + " 加载数据");
        request(mType);
    }

    /**
     * 接收RxBus数据
     */
    private void receiveBus() {
        // The subscription is bound to the fragment lifecycle, so it ends with it.
        RxBus.getInstance()
                .toObservable(Integer.class,"owner_order")
                .compose(bindToLifecycle())
                .subscribe(new RxBusSubscriber<Integer>() {
                    @Override
                    public void onReceive(Integer data) {
                        KLog.e("---- onReceive -> owner_order"," data = "+data);
                        // The bus value becomes the tab; preLoadData(true) then reloads with it.
                        mType = data;
                        preLoadData(true);
                    }
                });
    }

    private BroadcastReceiver mReceiver;

    /**
     * 接收广播刷新
     */
    private void registerRefrshTab() {
        // Unregisters the receiver from an earlier onCreateView so broadcasts are not handled
        // twice.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Checks the action again even though the filter already limits it to this one
                // action.
                if (intent != null && intent.getAction().equals("OWNER_USER_ORDER_LIST_REFRESH")) {
                    preLoadData(true);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OWNER_USER_ORDER_LIST_REFRESH");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BaseMainActivity.getActivity());
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in registerRefrshTab when the fragment is destroyed.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Caches a row's child views; stored as the row tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView storeName;
        RatingBarCtrl storeRating;
        ImageView firstIv;
        TextView firstStatus;
        TextView firstName;
        TextView finalNum;
        TextView finalPrice;
        Button reviewBtn;
    }
}
