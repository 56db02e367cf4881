/*
 * Lists the current store's packages by name and bottom category, with an image in place of rows
 * when the list is empty. Tapping a row puts that package in the shared store under
 * "packageProductModel" and launches MerPackageAddDetailFragment. When this fragment is shown
 * again, it reloads only if the "Add_PACKAGE" or "DELETE_PACKAGE" flag was set while it was
 * hidden, and then it clears both flags.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryPackagesRequest;
import com.ixradex.net.ExiuNetWorkFactory;

import java.util.List;

import net.base.components.exiulistview.MyBaseAdapter;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.utils.ExiuCallBack;

public class PackagePublishFragment2 extends BaseFragment {

    private ListView elvShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout parameters of the layout's root are
        // not applied.
        View _view = inflater.inflate(R.layout.fragment_mer_product_package_publish2, null);
        elvShow = (ListView) _view.findViewById(R.id.elvShow);
        initData();
        return _view;
    }

    /**
     * Runs from onCreateView and again from handleRefreshList. Each run queries the packages again
     * and replaces the adapter and the item click listener.
     */
    public void initData() {
        QueryPackagesRequest request = new QueryPackagesRequest();
        request.setStoreId(Const.getSTORE().getStoreId());
        // A new empty-state image is created on each reload, replaces the previous one in the
        // list's parent, and is shown in place of rows when the result is empty.
        ViewGroup listParent = (ViewGroup) elvShow.getParent();
        if (elvShow.getEmptyView() != null) {
            listParent.removeView(elvShow.getEmptyView());
        }
        ImageView storeUnshenheImg = new ImageView(getContext());
        storeUnshenheImg.setImageResource(R.drawable.mer_mer_pack);
        listParent.addView(storeUnshenheImg);
        elvShow.setEmptyView(storeUnshenheImg);
        ExiuNetWorkFactory.getInstance().queryPackages(request, new ExiuCallBack<List<ProductViewModel>>() {
            @Override
            public void onSuccess(List<ProductViewModel> result) {
                elvShow.setAdapter(new MyBaseAdapter<ProductViewModel>(result) {
                    @Override
                    public MyViewHolder<ProductViewModel> getMyViewHolder() {
                        return new MyViewHolder<ProductViewModel>() {

                            private TextView type;
                            private TextView name;

                            @Override
                            public View getView() {
                                View inflate = LayoutInflater.from(PackagePublishFragment2.this.getContext()).inflate(R.layout.fragment_met_package_publish_item, null);
                                type = (TextView) inflate.findViewById(com.ixradex.cardragonking.R.id.type);
                                name = (TextView) inflate.findViewById(com.ixradex.cardragonking.R.id.name);
                                return inflate;
                            }

                            @Override
                            public void setData(ProductViewModel data, int position, View convertView, ViewGroup parent) {
                                name.setText(data.getName());
                                type.setText(data.getBottomCategoryName());
                            }
                        };
                    }
                });
                // Positions index the same result list that backs the adapter, so a tap opens the
                // package shown in that row.
                elvShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        showDeatil(result.get(position));
                    }
                });
            }
        });
    }


    /**
     * The model goes into the shared store before the launch, so the detail fragment can read it
     * when it is created.
     */
    private void showDeatil(ProductViewModel productViewModel) {
        put("packageProductModel", productViewModel);
        launch(true, MerPackageAddDetailFragment.class);
    }

    /**
     * This is called only when the fragment's hidden state changes, so it runs when the fragment
     * is shown again after a hide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            handleRefreshList();
        }
    }

    /**
     * An absent flag counts as false. For example, if "Add_PACKAGE" is true and "DELETE_PACKAGE"
     * was never set, the list reloads once and both flags become false.
     */
    private void handleRefreshList() {
        boolean ifAddPackage = false;
        boolean ifDeletePackage = false;
        if (get("Add_PACKAGE") != null) {
            ifAddPackage = (boolean) get("Add_PACKAGE");
        }
        if (get("DELETE_PACKAGE") != null) {
            ifDeletePackage = (boolean) get("DELETE_PACKAGE");
        }
        if (ifAddPackage || ifDeletePackage) {
            initData();
        }
        // Both flags are cleared on every show, so the same add or delete does not trigger a
        // second reload.
        put("Add_PACKAGE", false);
        put("DELETE_PACKAGE", false);
    }
}
