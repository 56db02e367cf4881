/*
 * Lists the current store's completed coupon-redemption orders in a pull-to-refresh list.
 * onCreateView finds the list view, and onActivityCreated then hands it the listener. Order
 * matters here: initView runs only after the view exists. The listener's getData asks the network
 * layer for one page of orders that match this store, the redeem-coupon order type and the
 * seller-complete status. Its getItemView turns each returned OrderViewModel into a row showing
 * type, count, receiving store and time.
 */
package com.ixradex.fragment.mer.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.enums.EnumOrderStatus;
import com.ixradex.model.enums.EnumOrderType;
import com.ixradex.model.order.OrderProductViewModel;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.QueryOrderRequest;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * 商家端卡券兑换记录（在卡券列表中点击兑换记录进入）
 */
public class CouponExchangeRecordFragment extends BaseFragment implements ICouponConst {

    /**
     * Assigned in onCreateView. It is only used from onActivityCreated, which comes after
     * onCreateView in the fragment lifecycle.
     */
    private ExiuPullToRefresh mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mer_coupon_exchange_record, container, false);
        mListView = (ExiuPullToRefresh)view.findViewById(R.id.coupon_create_record_listview);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.initView(pullToRefreshListener);
    }

    /**
     * 卡券兑换记录的接口
     */
    ExiuPullToRefresh.IExiuPullToRefreshListener pullToRefreshListener = new ExiuPullToRefresh.IExiuPullToRefreshListener() {

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent, Object object) {

            //转换成订单视图模型
            OrderViewModel model = (OrderViewModel)object;

            // Rows are recycled: a new row gets its four TextViews looked up once and cached in
            // its tag, and a reused row reads them back from the tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_mer_coupon_exchange_record_lv_item, null);

                viewHolder.tvType = (TextView)convertView.findViewById(R.id.coupon_exchange_record_item_tv_type);
                viewHolder.tvNum = (TextView)convertView.findViewById(R.id.coupon_exchange_record_item_tv_num);
                viewHolder.tvStore = (TextView)convertView.findViewById(R.id.coupon_exchange_record_item_tv_store);
                viewHolder.tvTime = (TextView)convertView.findViewById(R.id.coupon_exchange_record_item_tv_time);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only the first product of the order is shown, so every order is expected to carry at
            // least one product.
            OrderProductViewModel orderProductViewModel=model.getProducts().get(0);
            viewHolder.tvType.setText(model.getOrderType());
            viewHolder.tvNum.setText(orderProductViewModel.getCount()+"");
            // The receiving store comes from getRecieveStore when it is set, otherwise from
            // getRecieveAcrStore. With neither set, the text is cleared so a recycled row does not
            // keep the previous order's store name.
            if(model.getRecieveStore()!=null){
                viewHolder.tvStore.setText(model.getRecieveStore().getStoreName());
            }
            else if(model.getRecieveAcrStore()!=null){
                viewHolder.tvStore.setText(model.getRecieveAcrStore().getStoreName()); }
            else {
                viewHolder.tvStore.setText("");
            }

            String date=model.getCreateDate()+"";
            // Drops the last two characters of the date's string form before showing it. The
            // string must be at least two characters long.
            viewHolder.tvTime.setText(date.substring(0,date.length()-2));
            return convertView;
        }

        class ViewHolder {
            TextView tvType;//类型
            TextView tvNum;//数量
            TextView tvStore;//接受店铺
            TextView tvTime;//时间
        }

        @Override
        public void getData(Page page, ExiuCallBack exiuCallBack) {
            //调用接口，查询请求的订单数据
            QueryOrderRequest request = new QueryOrderRequest();
            // The store id is read from Const.getSTORE() on every page request, so paging always
            // follows the currently selected store.
            request.setStoreId(Const.getSTORE().getStoreId());
            request.setOrderType(EnumOrderType.StoreRedeemCoupon);
            request.setStatus(EnumOrderStatus.Seller_Complete_Order);
            ExiuNetWorkFactory.getInstance().orderGetList(page, request,exiuCallBack);
        }
    };

}
