/*
 * Lists the packages of the current store and lets the merchant add, edit, delete and share them.
 * Every list load goes through refresh, which builds a new adapter from the store's package query.
 * Add and edit both first fetch the products that can go into a package, then open a full-screen
 * dialog that holds a package edit view. Confirming sends the model to the server, and a
 * successful reply dismisses the dialog and reloads the list. The network client and both
 * store-scoped requests are fields that the click handlers share.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.exiucarowner.wxapi.ShareManager;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.enums.EnumProductType;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryPackageableProductsRequest;
import com.ixradex.model.product.QueryPackagesRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;
import com.ixradex.sdk.BaseHeaderDialog;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.dialog.RepickDialog;
import com.ixradex.view.MerProductPackageEditView;
import com.ixradex.view.MerProductServiceEditView;

import java.util.ArrayList;
import java.util.List;

import net.base.components.exiulistview.MyBaseAdapter;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.sdk.view.Header;
import net.base.components.utils.ExiuCallBack;

public class PackagePublishFragment extends BaseFragment {

    /**
     * This store-scoped package query is built once and reused by every refresh.
     */
    private QueryPackagesRequest request;
    private ListView listView; // 商品列表
    /**
     * The client is assigned after the add button's listener is installed, but before the view is
     * returned, so it is set before any click can reach it.
     */
    private IExiuNetWork instance;
    /**
     * Queries the store's products that can go into a package. The add button and every row's edit
     * button share this request.
     */
    protected QueryPackageableProductsRequest baseRequest;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated with no parent, so the layout parameters of the layout's root are
        // not applied.
        View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_product_package_publish, null);

        baseRequest = new QueryPackageableProductsRequest();
        baseRequest.setStoreId(Const.getSTORE().getStoreId());
        view.findViewById(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add dialog opens only after the candidate products arrive; the dialog uses
                // them to choose package items.
                instance.productQueryPackageableProducts(baseRequest, new ExiuCallBack<List<ProductViewModel>>() {

                    @Override
                    public void onSuccess(List<ProductViewModel> result) {
                        showAddDialog(result);
                    }
                });

            }
        });

        listView = (ListView) view.findViewById(R.id.elvShow);
        request = new QueryPackagesRequest();
        request.setStoreId(Const.getSTORE().getStoreId());

        instance = ExiuNetWorkFactory.getInstance();
        refresh();

        return view;
    }

    /**
     * Swaps in a new adapter built on the freshly queried list. It runs on the first load and
     * after each successful add, edit and delete, and when an edit is cancelled.
     */
    private void refresh() {
        instance.queryPackages(request, new ExiuCallBack<List<ProductViewModel>>() {
            @Override
            public void onSuccess(List<ProductViewModel> result) {
                listView.setAdapter(new MyBaseAdapter<ProductViewModel>(result) {
                    @Override
                    public MyViewHolder<ProductViewModel> getMyViewHolder() {
                        return getPackageHolder();
                    }
                });
            }
        });
    }

    /**
     * getView inflates a row and keeps its subviews in the holder's fields. setData then fills
     * those fields for a position and sets the click listeners again, so a reused row always acts
     * on its current item.
     */
    private MyViewHolder<ProductViewModel> getPackageHolder() {
        return new MyViewHolder<ProductViewModel>() {

            private TextView name;
            private TextView price;
            private View edit;
            private View delete;
            private View share;

            @Override
            public View getView() {
                View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_product_package_lv_item, null);
                name = (TextView) view.findViewById(R.id.tvProductName);
                price = (TextView) view.findViewById(R.id.tvPrice);
                edit = view.findViewById(R.id.btnEdit);
                delete = view.findViewById(com.ixradex.cardragonking.R.id.btnDelete);
                share = view.findViewById(R.id.btnShare);
                return view;
            }

            @Override
            public void setData(ProductViewModel data, int position, View convertView, ViewGroup parent) {
                name.setText(data.getName());
                // The price is shown with a yen sign placed directly before whatever getPrice
                // returns, with no formatting.
                price.setText("￥" + data.getPrice());
                // Edit fetches the candidate products again and then opens the dialog on this
                // row's own object, not on a copy.
                edit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 获取所有的商品和服务
                        instance.productQueryPackageableProducts(baseRequest, new ExiuCallBack<List<ProductViewModel>>() {

                            @Override
                            public void onSuccess(List<ProductViewModel> result) {
                                showEditDialog(data, result);
                            }
                        });
                    }
                });
                // Both branches set the visibility, so a reused row never keeps the share button
                // of an earlier item.
                if (data.getShareInfo() == null) {
                    share.setVisibility(View.GONE);
                } else {
                    share.setVisibility(View.VISIBLE);
                    share.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            {
                                ShareManager.showShare(data.getShareInfo());
                            }
                        }
                    });
                }
                delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Deletion happens only after the user confirms, and the list reloads only
                        // once the server reports success.
                        new RepickDialog(BaseMainActivity.getActivity()).show(BaseMainActivity.getActivity().getString(R.string.ifs_confirm_delete), new RepickDialog.RepickDialogListener() {

                            @Override
                            public void confirm() {
                                instance.productDelete(data.getProductId(), new ExiuCallBack<Void>() {

                                    @Override
                                    public void onSuccess(Void result) {
                                        refresh();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        };
    }

    protected void showAddDialog(List<ProductViewModel> result) {

        final BaseHeaderDialog dialog = new BaseHeaderDialog(BaseMainActivity.getActivity(), com.ixradex.cardragonking.R.style.Transparent);
        final MerProductPackageEditView serviceEditView = new MerProductPackageEditView(BaseMainActivity.getActivity(), null);
        // The dialog header's back button is handed to the edit view, which decides what back
        // means inside it.
        dialog.HeaderClickImpl(new Header.HeaderClickImpl() {

            @Override
            public void clickBack() {
                serviceEditView.clickBack();
            }

        });

        // A new package starts with the store id, an empty item list for the view to fill, and the
        // Package type. The edit view writes into this object, and confirm sends it unchanged.
        final ProductViewModel _model = new ProductViewModel();
        _model.setStoreId(Const.getSTORE().getStoreId());
        _model.setPackageItems(new ArrayList<>());
        _model.setProductType(EnumProductType.Package);

        // The flag is false here and true in showEditDialog; the candidate list comes from the
        // packageable-products query.
        serviceEditView.initView(_model, new MerProductServiceEditView.MerProductOnClickListener() {

            @Override
            public void confirm() {
                instance.productAddPackage(_model, new ExiuCallBack<Integer>() {

                    @Override
                    public void onSuccess(Integer productId) {
                        // Closing the dialog and reloading happen only in onSuccess.
                        dialog.dismiss();
                        refresh();
                    }
                });
            }

            @Override
            public void cancel() {
                // The soft keyboard is hidden before the dialog closes, so it does not stay on
                // screen over the list.
                CommonUtil.hideImm(BaseMainActivity.getActivity(), serviceEditView);
                dialog.dismiss();
            }
        }, false, result);

        dialog.setContentView(serviceEditView);
        dialog.show();
    }

    /**
     * Opens the same package editor on an existing row. Because it edits that row's object in
     * place, confirm sends the very object that is being edited.
     */
    private void showEditDialog(ProductViewModel data, List<ProductViewModel> result) {

        final BaseHeaderDialog dialog = new BaseHeaderDialog(BaseMainActivity.getActivity(), com.ixradex.cardragonking.R.style.Transparent);
        final MerProductPackageEditView serviceEditView = new MerProductPackageEditView(BaseMainActivity.getActivity(), null);
        dialog.HeaderClickImpl(new Header.HeaderClickImpl() {

            @Override
            public void clickBack() {
                serviceEditView.clickBack();
            }

        });

        serviceEditView.initView(data, new MerProductServiceEditView.MerProductOnClickListener() {

            @Override
            public void confirm() {

                // The dialog closes and the list reloads only when the update succeeds.
                instance.productUpdatePackage(data, new ExiuCallBack<Void>() {

                    @Override
                    public void onSuccess(Void unused) {
                        dialog.dismiss();
                        refresh();
                    }
                });
            }

            @Override
            public void cancel() {
                CommonUtil.hideImm(BaseMainActivity.getActivity(), serviceEditView);
                dialog.dismiss();
                // The dialog edits the row's data in place, so reload to drop unsaved changes.
                refresh();
            }
        }, true, result);

        dialog.setContentView(serviceEditView);
        dialog.show();
    }
}
