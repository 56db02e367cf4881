/*
 * Lists the store's services, grouped by category, in an expandable list. The query uses
 * QueryStoreServiceItemType.All, groups with no products are dropped, and the first remaining
 * group is expanded. The list loads in onCreateView and reloads each time the fragment goes from
 * hidden to shown. Tapping a row stores the product id and its group, then launches the service
 * detail screen.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.enums.QueryStoreServiceItemType;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryStoreServicesRequest;
import com.ixradex.model.product.QueryStoreServicesViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.sdk.util.TextViewUtil;

import java.util.List;

import net.base.components.exiulistview.MyBaseExpandableListAdapter;
import net.base.components.exiulistview.MyExpandableChildViewHolder;
import net.base.components.exiulistview.MyExpandableGroupViewHolder;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;

public class ServicePublishFragment2 extends BaseFragment {
    /**
     * Null until onCreateView runs; initData checks it so that an onHiddenChanged call before the
     * view exists does nothing.
     */
    private ExpandableListView expand;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_service_publish2, null);
        expand= (ExpandableListView) view.findViewById(R.id.expand);
        initData();
        return view;
    }
    public void initData() {
        if(expand!=null){
            QueryStoreServicesRequest request = new QueryStoreServicesRequest();
            request.setStoreId(Const.getSTORE().getStoreId());
            // All asks for service items of every type in one request.
            request.setQueryType(QueryStoreServiceItemType.All);
            ExiuNetWorkFactory.getInstance().productQueryStoreServices(request, new ExiuCallBack<List<QueryStoreServicesViewModel>>() {
                @Override
                public void onSuccess(List<QueryStoreServicesViewModel> result) {
                    // A null or empty result leaves whatever adapter is already installed.
                    if(!CollectionUtil.isEmpty(result)){

                        // Removing shifts later groups left, so i-- makes the next pass read the
                        // same index; the callback's own list is filtered in place before it goes
                        // to the adapter.
                        for(int i=0;i<result.size();i++){
                            QueryStoreServicesViewModel queryStoreServicesViewModel = result.get(i);
                            if(CollectionUtil.isEmpty(queryStoreServicesViewModel.getProducts())){
                                result.remove(i);
                                i--;
                            }
                        }
                        expand.setAdapter(new MyBaseExpandableListAdapter<QueryStoreServicesViewModel>( result,"products") {
                            @Override
                            public MyExpandableGroupViewHolder<QueryStoreServicesViewModel> getGroupViewHolder() {
                                return new MyExpandableGroupViewHolder<QueryStoreServicesViewModel>(){
                                    private TextView name;
                                    private ImageView icon;
                                    @Override
                                    public View getView() {
                                        // Group rows reuse the same item layout as the goods list
                                        // and show the category name with an expansion arrow.
                                        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mer_service_publish_item, null);
                                        icon= (ImageView) inflate.findViewById(R.id.icon);
                                        name= (TextView) inflate.findViewById(R.id.name);
                                        return inflate;
                                    }

                                    @Override
                                    public void setData(QueryStoreServicesViewModel group, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                                        name.setText(group.getName());
                                        if(isExpanded)icon.setImageResource(R.drawable.arrow_up);
                                        else icon.setImageResource(R.drawable.arrow_down);
                                    }
                                };
                            }

                            @Override
                            public MyExpandableChildViewHolder getChildViewHolder() {
                                return new MyExpandableChildViewHolder<ProductViewModel>() {
                                    private LinearLayout root;
                                    private LinearLayout pricelayout;
                                    private TextView marketPrice;
                                    private TextView price;
                                    private ImageView discountIcon;
                                    private TextView name;
                                    @Override
                                    public View getView() {
                                        // getView caches the row's views in the holder fields, and
                                        // setData relies on them being set first.
                                        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mer_service_publish_item2, null);
                                        root= (LinearLayout) inflate.findViewById(R.id.item_root);

                                        pricelayout= (LinearLayout) inflate.findViewById(R.id.price_layout);
                                        marketPrice= (TextView) inflate.findViewById(R.id.marketPrice);
                                        price= (TextView) inflate.findViewById(R.id.price);
                                        discountIcon= (ImageView) inflate.findViewById(R.id.discountIcon);
                                        name= (TextView) inflate.findViewById(R.id.name);
                                        TextViewUtil.setHalfLine(marketPrice);
                                        return inflate;
                                    }

                                    @Override
                                    public void setData(final ProductViewModel child, final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                                        // The listener captures this row's product and looks up
                                        // its group by groupPosition, so the detail screen gets
                                        // both.
                                        root.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showDetail(child,getGroup(groupPosition));
                                            }
                                        });
                                        name.setText(child.getName());
                                        // The discount icon only marks promotion here; the price
                                        // shown does not change with it.
                                        if(child.isPromotion()){
                                            discountIcon.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            discountIcon.setVisibility(View.GONE);
                                        }

                                        // When isHavePrice is false, the whole price layout is
                                        // hidden, so neither price shows; otherwise getPrice4Show
                                        // 88 and market price 100 display as "88" and "￥100".
                                        if(child.isHavePrice()){
                                            pricelayout.setVisibility(View.VISIBLE);
                                            price.setText(""+child.getPrice4Show());
                                            marketPrice.setText("￥"+child.getMarketPrice());
                                        }else{
                                            pricelayout.setVisibility(View.GONE);
                                        }
                                    }
                                };
                            }
                        });
                        // The first group opens by default, only when some group remains after
                        // filtering.
                        if(!result.isEmpty()) expand.expandGroup(0);
                    }
                }
            });
        }
    }

    /**
     * The product id and its parent group are stored on this fragment under fixed keys before the
     * detail fragment is launched.
     */
    private void showDetail(ProductViewModel child,QueryStoreServicesViewModel parent) {
        put("productId",child.getProductId());
        put("parent",parent);
        launch(true, MerPublishServiceDetailFragment.class);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            initData();
        }
    }

}
