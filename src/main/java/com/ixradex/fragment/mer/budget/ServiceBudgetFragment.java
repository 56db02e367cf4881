/*
 * Lists the current store's standard service items in an expandable list grouped by category, and
 * lets the user push a one-item order for any of them to a chosen customer. onCreateView builds
 * the query, and refresh fetches the groups, drops groups with no products and fills the list
 * after a short delay. getCellView draws each product row, and the row's edit button opens
 * showPushDialog. The dialog collects a customer through a nested picker, plus either a quantity
 * (standard items) or a settlement sheet (customized items), then submits the order. mCount and
 * mCountCtrl are fields shared by every dialog's listeners, so they hold the values of the most
 * recently opened dialog.
 */
package com.ixradex.fragment.mer.budget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.enums.EnumOrderType;
import com.ixradex.model.enums.EnumProductType;
import com.ixradex.model.enums.QueryStoreServiceItemType;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.SubmitOrderProductOrCoupon;
import com.ixradex.model.order.SubmitOrderRequest;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryStoreServicesRequest;
import com.ixradex.model.product.QueryStoreServicesViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;
import com.ixradex.sdk.BaseHeaderDialog;
import com.ixradex.sdk.util.TextViewUtil;
import com.ixradex.util.FormatHelper;
import com.ixradex.view.MerClientEditView;
import com.ixradex.view.MerClientInventoryEditView;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuDoubleControl;
import net.base.components.ExiuExpandListView;
import net.base.components.ExiuNumSpinCtrl;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * ServiceBudgetFragment -报价界面
 */
public class ServiceBudgetFragment extends BaseFragment {

    /**
     * Quantity sent with the order: 1 when a dialog opens, then what its count control's listener
     * is told.
     */
    private int mCount = 1;
    /**
     * Network client set in onCreateView; refresh and the push button both use it, so neither may
     * run before onCreateView.
     */
    private IExiuNetWork mNetWork;

    /**
     * Count control of the most recently opened standard-service dialog; it is assigned only in
     * that branch, and the push button reads it only for items that are not customized services.
     */
    private ExiuNumSpinCtrl mCountCtrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mParentView = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_service_budget, null);
        ExiuExpandListView mListView = (ExiuExpandListView) mParentView.findViewById(R.id.elvShow);

        // Assigned before refresh, which calls into it straight away.
        mNetWork = ExiuNetWorkFactory.getInstance();

        // Asks for the current store's services with the Standard query type.
        QueryStoreServicesRequest mRequest = new QueryStoreServicesRequest();
        mRequest.setStoreId(Const.getSTORE().getStoreId());
        mRequest.setQueryType(QueryStoreServiceItemType.Standard);
        refresh(mListView, mRequest);
        mListView.setEditable(false);
        return mParentView;
    }


    /**
     * Fetches the service groups and fills the list in the success callback.
     */
    private void refresh(final ExiuExpandListView expandListView, QueryStoreServicesRequest request) {
        mNetWork.productQueryStoreServices(request, new ExiuCallBack<List<QueryStoreServicesViewModel>>() {

            @Override
            public void onSuccess(final List<QueryStoreServicesViewModel> result) {

                // An empty result returns early, so the list is never filled.
                if (CollectionUtil.isEmpty(result)) {
                    return;
                }
                //去掉没有子类的数据
                for (int i = 0; i < result.size(); i++) {
                    // Removing by index shifts later groups left, and the i-- makes the loop check
                    // the group that moved into slot i. Example: for [A(no products), B(no
                    // products), C], A is removed at i=0 and i drops to -1, then B is checked at 0
                    // and removed, and C is kept.
                    QueryStoreServicesViewModel mViewModel = result.get(i);
                    if (CollectionUtil.isEmpty(mViewModel.getProducts())) {
                        result.remove(i);
                        i--;
                    }
                }

                // Fills the list 100 ms later through a Handler created on the thread running
                // onSuccess, so that thread must have a Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // "name" and "products" are handed to the list as the group title and
                        // child-collection properties, matching getProducts checked above.
                        expandListView.initView(result, "name", "products",
                                new ExiuExpandListView.IExiuExpendListViewListener() {
                                    // Row clicks are ignored; editing goes through each row's edit
                                    // button instead.
                                    @Override
                                    public void onClick(Object model) {
                                    }

                                    @Override
                                    public View getItemView(Object parentObj, Object childObj) {
                                        // Each child row is built by getCellView; parentObj is
                                        // passed on but not used there.
                                        return getCellView(parentObj, childObj);
                                    }
                                });
                    }
                }, 100);
            }
        });
    }


    /**
     * Inflates a new row on every call, with no view reuse; childObj must be a ProductViewModel or
     * the cast throws ClassCastException.
     */
    private View getCellView(Object parentObj, final Object childObj) {

        final ProductViewModel model = (ProductViewModel) childObj;
        View mCellView = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_product_service_budget_lv_item, null);

        TextView productName = (TextView) mCellView.findViewById(R.id.tvProductName);
        productName.setText(model.getName());

        TextView newPrice = (TextView) mCellView.findViewById(R.id.tvNewPrice);
        TextView oldPrice = (TextView) mCellView.findViewById(R.id.tvOldPrice);

        //原价和现价
        if (EnumProductType.StandardService.equals(model.getProductType())) {
            // For a standard service, price4Show is the current price and the market price is
            // shown struck through. Example: price4Show 80.0 gives "￥ 80.0".
            double price = model.getPrice4Show();
            newPrice.setText("￥ " + price);

            oldPrice.setText("￥" + model.getMarketPrice());
            TextViewUtil.setHalfLine(oldPrice);

        } else if (EnumProductType.CustomizeService.equals(model.getProductType())) {
            // Customized services hide both price labels; any other product type leaves both
            // labels untouched.
            newPrice.setVisibility(View.GONE);
            oldPrice.setVisibility(View.GONE);

        }

        //描述
        TextView desc = (TextView) mCellView.findViewById(com.ixradex.cardragonking.R.id.desc);
        desc.setText(model.getDesc());

        //进入编辑界面
        mCellView.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own final model is captured, so each button opens the dialog for its
                // own product.
                showPushDialog(model);
            }
        });

        return mCellView;
    }

    /**
     * Each call builds a fresh dialog and order request; the customer picker, quantity control,
     * settlement-sheet editor and push button all work on that one request and total.
     */
    private void showPushDialog(final ProductViewModel model) {
        //设置弹出框
        final BaseHeaderDialog mDialog = new BaseHeaderDialog(BaseMainActivity.getActivity(), com.ixradex.cardragonking.R.style.Transparent);
        View root = View.inflate(BaseMainActivity.getActivity(), R.layout.dialog_mer_service_budget, null);
        TextView dialogTitle = (TextView) root.findViewById(com.ixradex.cardragonking.R.id.name);
        dialogTitle.setText(model.getName());

        // Per-dialog order for the current store; the customer picker fills in its user, and the
        // push button adds the product and amount before submitting.
        final SubmitOrderRequest orderRequest = new SubmitOrderRequest();
        orderRequest.setStoreId(Const.getSTORE().getStoreId());
        orderRequest.setOrderType(EnumOrderType.ServiceOrProduct);

        final TextView client = (TextView) root.findViewById(R.id.client);
        //设置输入格式为数字
        final ExiuDoubleControl totalPrice = (ExiuDoubleControl) root.findViewById(R.id.totalPrice);
        //编辑结算单数量
        final View linearlayout = root.findViewById(com.ixradex.cardragonking.R.id.linearlayout);
        //编辑结算单,取代结算单数量
        final View repairDetails = root.findViewById(R.id.repairDetails);

        //根据不同条目类型,进行显示
        if (EnumProductType.CustomizeService.equals(model.getProductType())) {
            // For a customized service the quantity row is hidden and the settlement-sheet entry
            // shown instead; the total starts at 0 and the count is fixed at 1.
            linearlayout.setVisibility(View.GONE);
            repairDetails.setVisibility(View.VISIBLE);
            totalPrice.setText("" + 0);
            mCount = 1;
        } else {
            repairDetails.setVisibility(View.GONE);
            linearlayout.setVisibility(View.VISIBLE);
            //数量监听
            mCountCtrl = (ExiuNumSpinCtrl) root.findViewById(com.ixradex.cardragonking.R.id.count);
            mCountCtrl.initView(1, false);
            // Reset together with the control's starting value of 1, so the count submitted
            // matches the control until its listener reports a change.
            mCount = 1;
            // Recomputes the total as unit price times count on each change. Example: price4Show
            // 120.0 and count 3 give "360.0".
            mCountCtrl.setNumListener(new ExiuNumSpinCtrl.changeNumListener() {

                @Override
                public void getNum(Number value) {
                    mCount = value.intValue();
                    totalPrice.setText("" + model.getPrice4Show() * mCount);
                }
            });

            // The starting total is one unit's price, matching mCount = 1.
            totalPrice.setText("" + model.getPrice4Show());
        }

        //选择客户
        client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This local Dialog shadows the outer mDialog, so confirm and cancel close only
                // the customer picker.
                final Dialog mDialog = new Dialog(BaseMainActivity.getActivity(), com.ixradex.cardragonking.R.style.Transparent);

                MerClientEditView.MerClientEditViewListener listener = new MerClientEditView.MerClientEditViewListener() {
                    @Override
                    public void onConfirm(String userRealName, int userId, String carCode) {
                        // The chosen customer's id and car code go straight into this dialog's
                        // order request; the label shows the real name.
                        orderRequest.setUserId(userId);
                        orderRequest.setRepairUserCarCode(carCode);
                        client.setText(userRealName);
                        mDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        mDialog.dismiss();
                    }
                };
                MerClientEditView mEditView = new MerClientEditView(BaseMainActivity.getActivity(), null);
                mEditView.initView(listener);
                mDialog.setContentView(mEditView);
                mDialog.show();

            }

        });

        //推送
        root.findViewById(R.id.push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or zero user id means no customer was chosen, and the push is refused
                // with a toast.
                if (orderRequest.getUserId() != null && orderRequest.getUserId().intValue() != 0) {
                    // For non-customized items the quantity control's own input must be a positive
                    // number; customized items skip this check because their count is fixed.
                    if (!EnumProductType.CustomizeService.equals(model.getProductType()) && (mCountCtrl.getInputValue() == null || mCountCtrl.getInputValue().intValue() <= 0)) {
                        ToastUtil.showShort(getActivity().getString(R.string.vfy_input_number));

                    } else {

                        // Builds a single-entry product list with the current mCount. The final
                        // amount is whatever totalPrice shows, whether a quantity total or a
                        // settlement-sheet total.
                        List<SubmitOrderProductOrCoupon> list = new ArrayList<SubmitOrderProductOrCoupon>();
                        SubmitOrderProductOrCoupon object = new SubmitOrderProductOrCoupon();
                        object.setProductId(model.getProductId());
                        object.setCount(mCount);
                        list.add(object);
                        orderRequest.setProductsOrCoupons(list);
                        orderRequest.setFinalAmount(totalPrice.getInputValue());

                        // The dialog stays open until the submit succeeds.
                        mNetWork.orderSubmit(orderRequest, new ExiuCallBack<OrderViewModel>() {
                            @Override
                            public void onSuccess(OrderViewModel result) {
                                ToastUtil.showShort(getActivity().getString(R.string.suc_push));
                                // Refers to the outer push dialog, so a successful submit closes
                                // the whole dialog.
                                mDialog.dismiss();
                            }
                        });
                    }
                } else {
                    ToastUtil.showShort(getActivity().getString(R.string.vfy_select_consumer));
                }
            }
        });


        //编辑结算单
        final TextView inventory = (TextView) root.findViewById(R.id.Inventory);
        repairDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null user id is rejected here; the settlement sheet needs a customer
                // chosen first.
                if (orderRequest.getUserId() == null) {
                    ToastUtil.showShort("请先选择客户");
                } else {
                    // Local dialog shadowing the outer one, so confirming closes only the
                    // settlement editor.
                    final BaseHeaderDialog mDialog = new BaseHeaderDialog(BaseMainActivity.getActivity(), com.ixradex.cardragonking.R.style.Transparent);
                    MerClientInventoryEditView.InventoryEditListener listener = new MerClientInventoryEditView.InventoryEditListener() {

                        @Override
                        public void onConfirm(SubmitOrderRequest resout) {
                            // The editor's returned final amount replaces the shown total,
                            // formatted without scientific notation, so the push button submits
                            // that amount.
                            totalPrice.setText(FormatHelper.formatNotScientific(resout.getFinalAmount()));
                            inventory.setText("结算单已添加,点击修改");
                            mDialog.dismiss();
                        }

                    };
                    MerClientInventoryEditView mInventoryEditView = new MerClientInventoryEditView(BaseMainActivity.getActivity());
                    // The editor gets this dialog's order request, including the customer already
                    // chosen.
                    mInventoryEditView.initView(listener, orderRequest);
                    mDialog.setContentView(mInventoryEditView);
                    mDialog.show();
                }
            }
        });

        //加入dialog
        mDialog.setContentView(root);
        // Shown only after every listener above is wired to the views in root.
        mDialog.show();
    }
}
