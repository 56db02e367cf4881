/*
 * Fills a list of matching orders from a single server query made when the view is created. The
 * query is scoped by Const.isAcr(): one side sends the auto-parts store's id, the other the
 * store's id, and both add the keyword. The adapter reads the orders field, so replacing that
 * field on success and notifying redraws the list. Tapping a row passes its order number on to
 * OrderDetailFragment.
 */
package com.ixradex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.model.acrorder.QueryAcrOrderRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.UIHelper;

import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * The order centre's search: the store's parts orders (as buyer for a merchant, as seller for an
 * auto-parts store) whose goods or store name holds the keyword put under "keyword"; a row opens
 * the order.
 */
public class OrderSearchFragment extends BaseFragment {

    /**
     * Read in onCreate and used both in the title and as the query's keyword.
     */
    private String keyword;
    /**
     * Starts empty so the adapter can count it before the response arrives; the empty view shows
     * until then and also when nothing matches.
     */
    private List<AcrOrderViewModel> orders = new ArrayList<AcrOrderViewModel>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyword = (String) get("keyword");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_search, container, false);
        ((TitleHeader) view.findViewById(R.id.header)).setTitle("搜索：" + keyword);
        ListView listView = (ListView) view.findViewById(R.id.order_search_lv);
        listView.setEmptyView(view.findViewById(R.id.order_search_empty));
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return orders.size();
            }

            @Override
            public Object getItem(int position) {
                return orders.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is, and all four texts are rewritten.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.view_order_search_item, null);
                }
                // The title is the order number on the Const.isAcr() side and the store name
                // otherwise. The name line is the first goods line's name plus the total count: a
                // first line 机油 with a count of 3 reads 机油 等3件.
                AcrOrderViewModel order = orders.get(position);
                ((TextView) convertView.findViewById(R.id.search_order_title)).setText(Const.isAcr() ? order.getAcrOrderNo() : order.getAcrStoreName());
                ((TextView) convertView.findViewById(R.id.search_order_status)).setText(UIHelper.handleAcrOrderStatus(order.getDetailStatus()));
                ((TextView) convertView.findViewById(R.id.search_order_name)).setText(order.getProducts().get(0).getName() + " 等" + order.getAllCount() + "件");
                ((TextView) convertView.findViewById(R.id.search_order_price)).setText("￥" + order.getFinalAmount());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Put under "orderId" as a String, which OrderDetailFragment reads in its
                // onCreate.
                put("orderId", orders.get(position).getAcrOrderNo());
                launch(true, OrderDetailFragment.class);
            }
        });

        QueryAcrOrderRequest request = new QueryAcrOrderRequest();
        // Picks which side of the order the search filters on; the keyword is added for both
        // sides.
        if (Const.isAcr()) {
            request.setAcrStoreId(Const.getACRSTORE().getStoreId());
        } else {
            request.setStoreId(Const.getSTORE().getStoreId());
        }
        request.setKeyword(keyword);
        // Only this one page is fetched, and nothing here asks for another, so results beyond it
        // never appear.
        ExiuNetWorkFactory.getInstance().queryAcrOrder(new Page(1, 100), request, new ExiuCallBack<Page<AcrOrderViewModel>>() {
            @Override
            public void onSuccess(Page<AcrOrderViewModel> result) {
                // The list is replaced, not appended to.
                orders = result.getDataList();
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }
}
