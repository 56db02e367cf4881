/*
 * Lists the current store's packages and lets the merchant push one of them to a chosen customer
 * as a coupon order. onCreateView queries the packages for the store from Const.getSTORE() and
 * fills the list with holders from getPackageHolder once the query succeeds. Each row's push
 * button opens showPushDialog, which collects a customer and a count, keeps a running total and
 * submits a SubmitOrderRequest through the shared network instance. showCouponDialog edits the
 * dayNumber and countNumber fields and shows the coupon scope in range, and showAllianceDialog
 * replaces that scope with the name of a chosen alliance.
 */
package com.ixradex.fragment.mer.budget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.alliance.AllianceViewModel;
import com.ixradex.model.enums.EnumCouponScopeType;
import com.ixradex.model.enums.EnumOrderType;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.SubmitOrderProductOrCoupon;
import com.ixradex.model.order.SubmitOrderRequest;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryPackagesRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;
import com.ixradex.sdk.BaseHeaderDialog;
import com.ixradex.sdk.util.TextViewUtil;
import com.ixradex.util.FormatHelper;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.PicStoragesHelper;
import com.ixradex.view.MerClientEditView;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuDoubleControl;
import net.base.components.ExiuNumSpinCtrl;
import net.base.components.exiulistview.MyBaseAdapter;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.sdk.view.Header;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * 套餐报价
 */
public class PackageBudgetFragment extends BaseFragment {
    /**
     * The alliance last picked in showAllianceDialog; its name is also copied into scope.
     */
    protected AllianceViewModel alliance;
    /**
     * Coupon validity days and limit count; they are saved only when both coupon dialog inputs are
     * non-empty, and a value of 0 leaves the dialog inputs blank on the next open.
     */
    protected int dayNumber;
    protected int countNumber;
    /**
     * The scope label of the most recent coupon dialog; showAllianceDialog writes into it, so the
     * coupon dialog has to have been shown first.
     */
    private TextView range;
    /**
     * Coupon scope text; while null or empty, the coupon dialog shows EnumCouponScopeType.Store
     * instead.
     */
    private String scope;
    /**
     * Network instance assigned in onCreateView and reused by the push dialog to submit orders.
     */
    private IExiuNetWork instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_product_package_budget, null);
        final ListView listView = (ListView) view.findViewById(R.id.elvShow);
        QueryPackagesRequest request = new QueryPackagesRequest();
        request.setStoreId(Const.getSTORE().getStoreId());
        instance = ExiuNetWorkFactory.getInstance();
        // The adapter is attached only inside onSuccess, so the list stays empty until the package
        // query returns.
        instance.queryPackages(request, new ExiuCallBack<List<ProductViewModel>>(){
            @Override
            public void onSuccess(final List<ProductViewModel> result) {
                listView.setAdapter(new MyBaseAdapter<ProductViewModel>(result) {
                    @Override
                    public MyViewHolder<ProductViewModel> getMyViewHolder() {
                        return getPackageHolder();
                    }
                });
            }
        });
        return view;
    }

    /**
     * Each holder inflates its own row in getView and keeps the child views in its fields, which
     * setData then fills for the row's ProductViewModel.
     */
    private MyViewHolder<ProductViewModel> getPackageHolder() {
        return new MyViewHolder<ProductViewModel>() {
            private TextView name;
            private ImageView icon;
            private TextView oldPrice;
            private TextView newPrice;
            private TextView desc;
            private View push;

            @Override
            public View getView() {
                View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_product_package_budget_lv_item, null);
                name = (TextView) view.findViewById(R.id.tvProductName);
                icon = (ImageView) view.findViewById(R.id.packageIcon);
                oldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
                newPrice = (TextView) view.findViewById(R.id.tvNewPrice);
                desc = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.desc);
                push = view.findViewById(R.id.push);
                return view;
            }

            @Override
            public void setData(final ProductViewModel data, int position, View convertView, ViewGroup parent) {
                name.setText(data.getName());
                // The market price is shown with a ￥ prefix and styled by
                // TextViewUtil.setHalfLine, next to the display price.
                oldPrice.setText("￥" + data.getMarketPrice());
                TextViewUtil.setHalfLine(oldPrice);
                newPrice.setText("￥" + data.getPrice4Show());
                // Null or empty remarks are replaced with the placeholder "暂无".
                String s = TextUtils.isEmpty(data.getRemarks()) ? "暂无" : data.getRemarks();
                desc.setText(s);
                // The listener is set again on every setData call, so a recycled row always pushes
                // the product it currently shows.
                push.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPushDialog(data);
                    }
                });
                // Shows the first URL from the product's pictures, with sp_unupload as the
                // fallback drawable.
                ImageViewHelper.displayImage(icon, PicStoragesHelper.getFirstUrlFromPicStorages(data.getProductPics()), R.drawable.sp_unupload);
            }
        };
    }

    private void showPushDialog(final ProductViewModel data) {
        final BaseHeaderDialog dialog = new BaseHeaderDialog(BaseMainActivity.getActivity(),
                com.ixradex.cardragonking.R.style.Transparent);
        View view = View.inflate(BaseMainActivity.getActivity(),
                R.layout.dialog_mer_package_budget, null);


        // The request starts with the store id and type ServiceOrProduct. The customer picker
        // fills in userId, and the push handler switches the type to ServiceOrProductAsCoupon
        // before submitting.
        final SubmitOrderRequest orderRequest = new SubmitOrderRequest();
        orderRequest.setStoreId(Const.getSTORE().getStoreId());
        orderRequest.setOrderType(EnumOrderType.ServiceOrProduct);

        TextView name = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.name);
        name.setText(data.getName());
        final TextView client = (TextView) view.findViewById(R.id.client);
        final ExiuDoubleControl totalPrice = (ExiuDoubleControl) view.findViewById(R.id.totalPrice);
        ExiuDoubleControl days = (ExiuDoubleControl) view.findViewById(R.id.days);
        days.setText(data.getCouponPeriodOfValidity4Show());//有效期


        TextView couponScopeType = (TextView) view.findViewById(R.id.couponScopeType);
        couponScopeType.setText(data.getCouponScopeType());//使用范围

        // The total starts at one unit's price, which matches the count control starting at 1
        // below.
        totalPrice.setText(data.getPrice4Show() + "");
        //选择客户
        client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This picker dialog is separate from the outer push dialog, so confirming or
                // cancelling closes only the picker.
                final Dialog dialog = new Dialog(BaseMainActivity.getActivity(), com.ixradex.cardragonking.R.style.Transparent);
                MerClientEditView clientEditView = new MerClientEditView(BaseMainActivity.getActivity(), null);
                clientEditView.initView(new MerClientEditView.MerClientEditViewListener() {
                    @Override
                    public void onConfirm(String userRealName, int userId, String nickName) {
                        // Each confirm overwrites the userId on the shared request, so the last
                        // customer chosen is the one the order goes to.
                        orderRequest.setUserId(userId);
                        client.setText(userRealName);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();

                    }
                });
                dialog.setContentView(clientEditView);
                dialog.show();
            }
        });

        //数量
        final ExiuNumSpinCtrl count = (ExiuNumSpinCtrl) view.findViewById(com.ixradex.cardragonking.R.id.count);
        count.initView(1, false);
        count.setNumListener(new ExiuNumSpinCtrl.changeNumListener() {
            @Override
            public void getNum(Number num) {
                int num2 = num.intValue();
                // Total is the unit display price times the count. For example, 99.5 with count 3
                // gives 298.5, which is then passed through FormatHelper.formatDouble.
                double v = data.getPrice4Show() * num2;
                totalPrice.setText(FormatHelper.formatDouble(v) + "");
            }
        });

        //推送
        view.findViewById(R.id.push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in order: a customer must be chosen (a null or 0 userId counts
                // as none), then the count must have a value. Only when both pass is the order
                // built.
                if (orderRequest.getUserId() == null || orderRequest.getUserId() == 0) {
                    ToastUtil.showShort(getActivity().getString(R.string.vfy_select_consumer));
                }else if (count.getInputValue() == null){
                    ToastUtil.showShort(getActivity().getString(R.string.vfy_input_number));
                } else {
                    // The order carries a single entry: this product with the spinner's count.
                    List<SubmitOrderProductOrCoupon> list = new ArrayList<>();
                    SubmitOrderProductOrCoupon object = new SubmitOrderProductOrCoupon();
                    object.setProductId(data.getProductId());
                    object.setCount(count.getInputValue().intValue());
                    list.add(object);
                    orderRequest.setOrderType(EnumOrderType.ServiceOrProductAsCoupon);
                    orderRequest.setProductsOrCoupons(list);
                    // The final amount is read back from the totalPrice control, so it is the last
                    // value written there, either the initial unit price or the latest count-based
                    // total.
                    orderRequest.setFinalAmount(totalPrice.getInputValue());
                    // Only this success callback dismisses the push dialog and shows the pushed
                    // toast.
                    instance.orderSubmit(orderRequest, new ExiuCallBack<OrderViewModel>() {
                        @Override
                        public void onSuccess(OrderViewModel result) {
                            ToastUtil.showShort(getActivity().getString(R.string.suc_push));
                            dialog.dismiss();

                        }
                    });
                }

            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 选择优惠券对话框
     */
    protected void showCouponDialog() {
        final BaseHeaderDialog dialog = new BaseHeaderDialog(BaseMainActivity.getActivity(),
                com.ixradex.cardragonking.R.style.Transparent);
        View view = View.inflate(BaseMainActivity.getActivity(),
                R.layout.dialog_mer_package_coupon, null);
        final EditText days = (EditText) view.findViewById(R.id.days);
        final EditText number = (EditText) view.findViewById(R.id.number);
        // Both fields are prefilled only once a positive day count has been saved; the count is
        // prefilled together with the days.
        if (dayNumber > 0) {
            days.setText(String.valueOf(dayNumber));
            number.setText(String.valueOf(countNumber));
        }

        range = (TextView) view.findViewById(R.id.range);
        range.setText(TextUtils.isEmpty(scope) ? EnumCouponScopeType.Store : scope);

        view.findViewById(R.id.push).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String day = days.getText().toString().trim();
                String num = number.getText().toString().trim();
                // An empty validity field is reported before an empty count; the values are parsed
                // and stored only when both are present.
                if (TextUtils.isEmpty(day)) {
                    ToastUtil.showShort("有效期不能为空");
                } else if (TextUtils.isEmpty(num)) {
                    ToastUtil.showShort("限制数量不能为空");
                }
                else {
                    // Kept in fields so that reopening the dialog prefills them.
                    dayNumber = Integer.parseInt(day);
                    countNumber = Integer.parseInt(num);
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * dialog is the parent dialog; the header back button and picking an item both close dialog2
     * and the parent together.
     */
    private void showAllianceDialog(final DialogInterface dialog, final List<AllianceViewModel> result) {
        final BaseHeaderDialog dialog2 = new BaseHeaderDialog(BaseMainActivity.getActivity(),
                com.ixradex.cardragonking.R.style.Transparent);
        View view = View.inflate(BaseMainActivity.getActivity(),
                R.layout.dialog_mer_choose_alliance,
                null);
        dialog2.HeaderClickImpl(new Header.HeaderClickImpl() {
            @Override
            public void clickBack() {
                dialog2.dismiss();
                dialog.dismiss();
            }
        });
        final ListView exiuPullToRefresh = (ListView) view.findViewById(com.ixradex.cardragonking.R.id.listView);
        exiuPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes into result, the same list given to the adapter, so the tapped
                // row and the chosen model line up.
                alliance = result.get(position);
                scope = alliance.getName();
                // Writes into the label created by the latest showCouponDialog call, so that
                // dialog shows the new scope immediately.
                range.setText(scope);
                dialog2.dismiss();
                dialog.dismiss();
            }
        });
        exiuPullToRefresh.setAdapter(new MyBaseAdapter<AllianceViewModel>(result) {
            @Override
            public MyViewHolder<AllianceViewModel> getMyViewHolder() {
                return new MyViewHolder<AllianceViewModel>() {
                    private ImageView icon;
                    private TextView name;
                    private TextView address;
                    private TextView people;
                    private TextView theme;
                    private TextView look;

                    @Override
                    public View getView() {
                        View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_store_alliance_item, null);
                        icon = (ImageView) view.findViewById(net.base.R.id.icon);
                        name = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.name);
                        address = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.address);
                        people = (TextView) view.findViewById(R.id.people);
                        theme = (TextView) view.findViewById(R.id.theme);
                        look = (TextView) view.findViewById(R.id.look);
                        // The look control is hidden in this picker.
                        look.setVisibility(View.GONE);
                        return view;
                    }

                    @Override
                    public void setData(AllianceViewModel data, final int position, View convertView, ViewGroup parent) {
                        List<PicStorage> storePic = data.getPics();
                        ImageViewHelper.displayImage(icon, PicStoragesHelper.getFirstUrlFromPicStorages(storePic), R.drawable.sj_unupload);
                        name.setText(data.getName());
                        // The area code is shown as stored, and the member count gets the "人"
                        // suffix.
                        address.setText(data.getSltAreaCode());
                        people.setText(data.getAlliMemCount() + "人");
                        theme.setText(data.getSltStoreCategorys());
                    }
                };
            }
        });
        dialog2.setContentView(view);
        dialog2.show();
    }
}
