/*
 * Shows one store customer's orders as a pull-to-refresh list, one row per order, each row holding
 * a nested list of that order's products. onCreateView reads the customer model that the detail
 * fragment stored under its ModelKey. It builds an order query from the customer's user id and
 * store id, then hands the list component a holder factory and a data loader. The component calls
 * getData with a page and a callback to fetch each page, and binds every order through the holder.
 */
package com.ixradex.fragment.mer.home.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.component.common.ScrollListView;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.order.OrderProductViewModel;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.QueryOrderRequest;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.component.utils.DateUtil;
import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuPullToRefreshListenerImpl;
import net.base.components.exiulistview.MyBaseAdapter;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

import java.math.BigDecimal;

public class MerCustomerBudgetFragment extends BaseFragment {
    /**
     * Supplies the tab label "交易记录" (transaction records).
     */
    @Override
    public CharSequence getPageTitle() {
        return "交易记录";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ExiuPullToRefresh exiuPullToRefresh = new ExiuPullToRefresh(activity);
        // Requires the detail fragment to have put the customer model under ModelKey before this
        // view is created; it does so just before installing its pager adapter.
        StoreCustomerViewModel model = (StoreCustomerViewModel) get(MerCustomerDetailFragment2.ModelKey);
        // Declared final so the loader below reuses the same user and store filter for every page
        // fetch.
        final QueryOrderRequest request = new QueryOrderRequest();
        request.setUserId(model.getUser().getUserId());
        request.setStoreId(model.getStoreId());
        exiuPullToRefresh.initView(new ExiuPullToRefreshListenerImpl() {
            @Override
            public MyViewHolder getHolder() {
                return new MyViewHolder<OrderViewModel>() {

                    private TextView status;
                    private ScrollListView itemListView;
                    private TextView amount;
                    private TextView date;
                    private TextView orderNum;

                    @Override
                    public View getView() {
                        // Each holder inflates its own row and caches the five views in its
                        // fields, so setData can fill them without further lookups.
                        View inflate = inflater.inflate(R.layout.customerobdengineviewmodel_iv, null);
                        date = (TextView) inflate.findViewById(R.id.date);
                        status = (TextView) inflate.findViewById(R.id.status);
                        itemListView = (ScrollListView) inflate.findViewById(R.id.itemListView);
                        amount = (TextView) inflate.findViewById(R.id.amount);
                        orderNum = (TextView) inflate.findViewById(R.id.orderNum);
                        return inflate;
                    }

                    @Override
                    public void setData(OrderViewModel data, int position, View convertView, ViewGroup parent) {
                        date.setText(DateUtil.formatTimestamp(data.getCreateDate(), "yyyy/MM/dd HH:mm:ss"));
                        // Shows the order's final amount as "总计<amount>元", that is, the total in
                        // yuan.
                        amount.setText("总计" + data.getFinalAmount() + "元");
                        orderNum.setText("订单号  " + data.getOrderId());
                        status.setText(data.getStatus4Show());
                        // A fresh product adapter is built on every bind, so a reused row always
                        // lists the products of the order now bound to it.
                        itemListView.setAdapter(new MyBaseAdapter<OrderProductViewModel>(data.getProducts()) {
                            @Override
                            public MyViewHolder<OrderProductViewModel> getMyViewHolder() {
                                return new MyViewHolder<OrderProductViewModel>() {

                                    private TextView price;
                                    private TextView name;

                                    @Override
                                    public View getView() {
                                        View inflate = inflater.inflate(R.layout.orderproductviewmodel_item, null);
                                        price = (TextView) inflate.findViewById(R.id.price);
                                        name = (TextView) inflate.findViewById(R.id.name);
                                        return inflate;
                                    }

                                    @Override
                                    public void setData(OrderProductViewModel data, int position, View convertView, ViewGroup parent) {
                                        int count = data.getCount();
                                        // A quantity suffix appears only when the count is above
                                        // one: a count of 3 shows "name   X3", while a count of 1
                                        // or less shows the bare name.
                                        if (count > 1) {
                                            name.setText(data.getName() + "   X" + count);
                                        } else {
                                            name.setText(data.getName());
                                        }
                                        // Shows the line total as unit price times count, computed
                                        // in decimal. For example, a price of 20 with a count of
                                        // 3 shows "60.0元".
                                        price.setText(BigDecimal.valueOf(data.getPrice().doubleValue()).multiply(BigDecimal.valueOf(count)).toPlainString() + "元");
                                    }
                                };
                            }
                        });
                    }
                };
            }

            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                // Forwards the list component's page and callback unchanged, adding only the query
                // built above.
                ExiuNetWorkFactory.getInstance().orderGetList(page, request, exiuCallBack);
            }
        });
        // The pull-to-refresh view itself is the fragment's root view.
        return exiuPullToRefresh;
    }
}
