/*
 * Shows the store's real goods, grouped by category, in an expandable list, and offers a one-tap
 * migration of all products when the store allows it. onCreateView sets the share control's
 * visibility from the store's migration flag and then calls initData. The initData callback wires
 * share only if some group has products, drops groups with no products, and installs a fresh
 * adapter. Tapping a product's detail view fetches its full data in showDetail, registers a local
 * receiver for PRODUCT_PUBLIISH and opens the detail screen through a host fragment. A matching
 * broadcast reruns initData, and onDestroy unregisters the receiver.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrproduct.RequestMigration;
import com.ixradex.model.acrproduct.ResponseMigration;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryStoreRealGoodsRequest;
import com.ixradex.model.product.QueryStoreRealGoodsViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.dialog.RepickDialog;

import java.util.ArrayList;
import java.util.List;

import net.base.components.exiulistview.MyBaseExpandableListAdapter;
import net.base.components.exiulistview.MyExpandableChildViewHolder;
import net.base.components.exiulistview.MyExpandableGroupViewHolder;
import net.base.components.utils.CallBack;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class ProductPublishFragment2 extends BaseFragment {
    private View share;
    private ExpandableListView expand;
    private IExiuNetWork instance;
    /**
     * The same value is the IntentFilter action at registration and the string compared in
     * onReceive, so a sender must broadcast exactly this action through LocalBroadcastManager to
     * make the list reload.
     */
    public static String PRODUCT_PUBLIISH = "PRODUCT_PUBLIISH";
    /**
     * Host that showDetail uses to store the model and launch the detail screen; it stays null
     * when the no-argument constructor is used.
     */
    private BaseFragment fragment;
    public ProductPublishFragment2(MerPublishProductMainFragment2 mfragment) {
        fragment = mfragment;
    }
    /**
     * Leaves fragment null, so showDetail falls back to the parent fragment or to this fragment.
     */
    public ProductPublishFragment2() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_product_publish2, null);
        expand= (ExpandableListView) view.findViewById(R.id.expand);
        share= view.findViewById(R.id.share);
        instance= ExiuNetWorkFactory.getInstance();
        // Visibility must be set before initData, because its callback reads share.isShown() to
        // decide whether to wire up migration at all.
        if(Const.getSTORE().isStoreMigrationable()){
            share.setVisibility(View.VISIBLE);
        }else {
            share.setVisibility(View.GONE);
        }
        initData();
        return view;
    }




    /**
     * Each call queries the goods for the current store id and installs a new adapter; it runs
     * from onCreateView, after a successful migration and on a PRODUCT_PUBLIISH broadcast.
     */
    public void initData() {
        QueryStoreRealGoodsRequest request = new QueryStoreRealGoodsRequest();
        request.setStoreId(Const.getSTORE().getStoreId());
        ExiuNetWorkFactory.getInstance().productQueryStoreRealGoods(request, new ExiuCallBack<List<QueryStoreRealGoodsViewModel>>() {
            @Override
            public void onSuccess(List<QueryStoreRealGoodsViewModel> result) {
                // isShown() is false once share is GONE, so for stores without the migration flag
                // this whole block is skipped.
                if(share.isShown()) {
                    boolean has =false;
                    // has turns true at the first group with a non-empty product list; for groups
                    // holding 0, 0 and 3 products it is set at the third and the loop stops.
                    if(!CollectionUtil.isEmpty(result)){
                        for(QueryStoreRealGoodsViewModel queryStoreRealGoodsViewModel:result){
                            if(!CollectionUtil.isEmpty(queryStoreRealGoodsViewModel.getProducts())){
                                has =true;
                                break;
                            }
                        }
                    }
                    if(has){
                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new RepickDialog(BaseMainActivity.getActivity()).show("要将商品一键同步到你的配件店中吗？", new RepickDialog.RepickDialogListener() {
                                    @Override
                                    public void confirm() {
                                        // allMigration set to true with an empty product id list
                                        // asks for every product to be migrated rather than a
                                        // chosen subset.
                                        RequestMigration request = new RequestMigration();
                                        request.setUserid(Const.getUSER().getUserId());
                                        request.setAllMigration(true);
                                        request.setProductids(new ArrayList<>());
                                        ExiuNetWorkFactory.getInstance().productMigrationToAcrProduct(request, new CallBack<ResponseMigration>() {
                                            @Override
                                            public void onSuccess(ResponseMigration result) {
                                                ToastUtil.showLong("同步成功");
                                                // Reloads after success so the list and the share
                                                // state match the migrated data; a failure does
                                                // nothing.
                                                initData();
                                            }

                                            @Override
                                            public void onFailure() {

                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                    else{
                        // With no products in any group, share is hidden, so later initData calls
                        // no longer enter this block.
                        share.setVisibility(View.GONE);
                    }
                }
                // A null or empty result leaves the current adapter in place.
                if(!CollectionUtil.isEmpty(result)){
                    // Removing shifts later groups left, so i-- makes the next pass read the same
                    // index; for [A(empty), B(2)], A is removed at 0, i drops to -1, and the next
                    // pass reads B at 0. The callback's own list is changed in place.
                    for(int i=0;i<result.size();i++){
                        QueryStoreRealGoodsViewModel queryStoreServicesViewModel = result.get(i);
                        if(CollectionUtil.isEmpty(queryStoreServicesViewModel.getProducts())){
                            result.remove(i);
                            i--;
                        }
                    }

                    expand.setAdapter(new MyBaseExpandableListAdapter<QueryStoreRealGoodsViewModel>( result,"products") {
                        @Override
                        public MyExpandableGroupViewHolder<QueryStoreRealGoodsViewModel> getGroupViewHolder() {
                            return new MyExpandableGroupViewHolder<QueryStoreRealGoodsViewModel>(){
                                private TextView name;
                                private ImageView icon;
                                @Override
                                public View getView() {
                                    // getView inflates the row and caches its views in the holder
                                    // fields, and setData then writes into them, so getView must
                                    // run before setData.
                                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mer_service_publish_item, null);
                                    icon= (ImageView) inflate.findViewById(R.id.icon);
                                    name= (TextView) inflate.findViewById(R.id.name);
                                    return inflate;
                                }

                                @Override
                                public void setData(QueryStoreRealGoodsViewModel group, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                                    name.setText(group.getName());
                                    // The arrow points up when the group is expanded and down when
                                    // it is collapsed.
                                    if(isExpanded)icon.setImageResource(R.drawable.arrow_up);
                                    else icon.setImageResource(R.drawable.arrow_down);
                                }
                            };
                        }

                        @Override
                        public MyExpandableChildViewHolder getChildViewHolder() {
                            return new MyExpandableChildViewHolder<ProductViewModel>() {
                                private View detail;
                                private TextView number;
                                private ImageView discountIcon;
                                private TextView price;
                                private TextView name;
                                private ImageView icon;
                                @Override
                                public View getView() {
                                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mer_product_publish_item, null);
                                    detail= inflate.findViewById(R.id.detail);
                                    number= (TextView) inflate.findViewById(R.id.number);
                                    price= (TextView) inflate.findViewById(R.id.price);
                                    discountIcon= (ImageView) inflate.findViewById(R.id.discountIcon);
                                    name= (TextView) inflate.findViewById(R.id.name);
                                    icon= (ImageView) inflate.findViewById(R.id.icon);
                                    return inflate;
                                }

                                @Override
                                public void setData(final ProductViewModel child, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                                    name.setText(child.getName());
                                    // The listener is set on every bind so that it captures the
                                    // product currently shown in this row.
                                    detail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            showDetail(child);
                                        }
                                    });
                                    // A promoted product shows the discount icon and its promotion
                                    // price, for example 12.5 becomes "12.5元"; otherwise the
                                    // regular price shows and the icon is hidden.
                                    if(child.isPromotion()){
                                        discountIcon.setVisibility(View.VISIBLE);
                                        price.setText(child.getPromotionPrice()+"元");
                                    }
                                    else{
                                        price.setText(child.getPrice()+"元");
                                        discountIcon.setVisibility(View.GONE);
                                    }
                                    // Inventory count with a unit suffix, for example 3 becomes
                                    // "3件".
                                    number.setText(child.getInventory()+"件");
                                    // sp_unupload is passed as the fallback drawable for the
                                    // product picture.
                                    ImageViewHelper.display(icon,child.getProductPics(), R.drawable.sp_unupload);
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
    private void showDetail(ProductViewModel child) {
        // Fetches the full product by id before navigating; nothing happens here unless the fetch
        // succeeds.
        instance.productGetRealGoods(child.getProductId(), new ExiuCallBack<ProductViewModel>() {
            @Override
            public void onSuccess(ProductViewModel result) {
                // Registering at this point lets a PRODUCT_PUBLIISH broadcast from the detail
                // screen refresh this list.
                registBroadcasetReceiver();
                // The host is chosen in order: the fragment given to the constructor, then the
                // parent fragment if it is a BaseFragment, then this fragment itself; put and
                // launch are both called on that host.
                BaseFragment host = fragment != null ? fragment : getParentFragment() instanceof BaseFragment ? (BaseFragment) getParentFragment() : ProductPublishFragment2.this;
                host.put("ProductViewModel",result);
                host.launch(true,MerProductSeeFragment2.class);
            }
        });


    }
    /**
     * The receiver only starts listening once showDetail has succeeded.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(PRODUCT_PUBLIISH)) {
                initData();
            }

        }
    };
    /**
     * 注册广播接收器
     */
    public void registBroadcasetReceiver() {
        LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).registerReceiver(broadcastReceiver, new IntentFilter(PRODUCT_PUBLIISH));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(broadcastReceiver!=null){
            // LocalBroadcastManager.getInstance keys on the application context, so this returns
            // the same manager that the activity context reached at registration.
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(broadcastReceiver);
        }
    }

}
