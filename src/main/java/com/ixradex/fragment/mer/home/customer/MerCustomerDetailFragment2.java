/*
 * Shows a store's view of one customer (name, car, remark, contact actions and order history) and
 * lets the merchant edit the remark or delete the customer. onCreateView inflates the layout and
 * asks the server for the customer whose id was stored under Key. Everything is filled in by the
 * callback's refresh method once the result arrives. Customers with an OBD engine get a tab pager
 * of two child fragments that read the model from ModelKey, while others get an inline order list.
 * The loaded model is kept in a field that both the remark editor and the delete menu depend on.
 */
package com.ixradex.fragment.mer.home.customer;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.math.BigDecimal;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.common.ScrollListView;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.coupon.CouponMainFragment;
import com.ixradex.model.account.UserViewModel;
import com.ixradex.model.order.OrderProductViewModel;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.QueryOrderRequest;
import com.ixradex.model.storecustomer.DeleteStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.rc.IMChatHelper;
import com.ixradex.sdk.util.MyFragmentPagerAdapter;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.PhoneListHelper;
import com.ixradex.util.PopupWindowUtil;
import com.ixradex.util.dialog.RepickDialog;

import net.base.component.utils.DateUtil;
import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuPullToRefreshListenerImpl;
import net.base.components.exiulistview.MyBaseAdapter;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.sdk.view.Header;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.DialogUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

//商家-->顾客详情页面
public class MerCustomerDetailFragment2 extends BaseFragment {
    /**
     * Key under which the caller stores the customer's id; onCreateView casts the stored value to
     * Integer.
     */
    public static final String Key = MerCustomerDetailFragment2.class.getName()+"key";
    /**
     * Shared key for passing the loaded customer model to the child fragments in the pager.
     */
    public static final String ModelKey = MerCustomerDetailFragment2.class.getName()+"ModelKey";
    private TitleHeader header;
    /**
     * Stays null until the customer request succeeds with a non-null result.
     */
    private StoreCustomerViewModel model;

    /**
     * Built once per instance and given to the pager adapter only in the OBD case.
     */
    private BaseFragment[] fragments = {new MerCustomerOBDInfoFragment(), new MerCustomerBudgetFragment()};

    //显示删除按钮
    @Override
    public void clickRightIcon() {
        // The delete request needs the loaded customer's user id and store id, so the menu does
        // not open before the model arrives.
        if (model != null) {
            View inflate = inflater.inflate(R.layout.fragment_mer_customer_manage_pop2, null);
            TextView delete = (TextView) inflate.findViewById(R.id.delete);
            final PopupWindow show = PopupWindowUtil.create(activity, inflate);
            // Drops the menu below the header's right icon, raised by 20 pixels.
            show.showAsDropDown(header.getRightImageView(), 0, -20);

            if (show != null) {
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is closed first so that only the confirmation dialog stays on
                        // screen.
                        show.dismiss();
                        RepickDialog repickDialog = new RepickDialog(activity);
                        repickDialog.show("您确定要删除吗?", new RepickDialog.RepickDialogListener() {
                            @Override
                            public void confirm() {
                                DeleteStoreCustomerRequest request = new DeleteStoreCustomerRequest();
                                request.setUserId(model.getUser().getUserId());
                                request.setStoreId(model.getStoreId());
                                ExiuNetWorkFactory.getInstance().storeCustomerDelete(request, new ExiuCallBack<Void>() {
                                    @Override
                                    public void onSuccess(Void result) {
                                        // Once the server has deleted the customer, this page is
                                        // popped off the stack.
                                        popStack();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.mercustomerdetailfragment2, null);
        final ViewPager viewPager = (ViewPager) inflate.findViewById(R.id.viewPager);
        header = (TitleHeader) inflate.findViewById(R.id.header);
        final TabLayout tab = (TabLayout) inflate.findViewById(R.id.tab);
        final TextView desc = (TextView) inflate.findViewById(R.id.desc);
        final TextView emptyDesc = (TextView) inflate.findViewById(R.id.emptyDesc);
        final LinearLayout phone = (LinearLayout) inflate.findViewById(R.id.phone);
        final LinearLayout message = (LinearLayout) inflate.findViewById(R.id.message);
        final LinearLayout coupon = (LinearLayout) inflate.findViewById(R.id.coupon);
        final LinearLayout budget_label = (LinearLayout) inflate.findViewById(R.id.budget_label);
        final TextView carPlate = (TextView) inflate.findViewById(R.id.carPlate);
        final TextView carBrand = (TextView) inflate.findViewById(R.id.carBrand);
        final TextView name = (TextView) inflate.findViewById(R.id.name);
        final TextView budget_count = (TextView) inflate.findViewById(R.id.budget_count);
        final ExiuPullToRefresh listView = (ExiuPullToRefresh) inflate.findViewById(R.id.listView);


        // The result arrives asynchronously; a null result leaves the page unfilled and model
        // still null.
        ExiuNetWorkFactory.getInstance().storeCustomerGetCustomer((Integer) get(Key), new ExiuCallBack<StoreCustomerViewModel>() {
            @Override
            public void onSuccess(StoreCustomerViewModel result) {
                if (result != null) {
                    model = result;
                    refresh(result);
                }
            }

            // Fills the page from a customer model. It runs on the first load and again after a
            // remark edit, so each run resets visibility, text and listeners, and rebuilds the
            // list or pager.
            protected void refresh(StoreCustomerViewModel result) {
                if (result.isHasOBDEngine()) {
                    budget_label.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    // Must come before the adapter is set, because the child budget fragment reads
                    // the model from ModelKey when its view is created.
                    put(ModelKey, result);
                    // The child fragment manager ties the tab fragments to this fragment rather
                    // than to the activity.
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    viewPager.setAdapter(new MyFragmentPagerAdapter(childFragmentManager, fragments));
                    tab.setupWithViewPager(viewPager);
                } else {
                    tab.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    // Shows the order count with the unit "条"; for example, 5 orders gives "5条".
                    budget_count.setText(result.getOrderCount() + "条");
                    //交易记录
                    final QueryOrderRequest request = new QueryOrderRequest();
                    request.setUserId(result.getUser().getUserId());
                    request.setStoreId(result.getStoreId());
                    listView.initView(new ExiuPullToRefreshListenerImpl() {
                        @Override
                        public MyViewHolder getHolder() {
                            // Each holder caches its row's views once in getView, and setData
                            // refills them for whichever order is bound.
                            return new MyViewHolder<OrderViewModel>() {

                                private TextView status;
                                private ScrollListView itemListView;
                                private TextView amount;
                                private TextView date;
                                private TextView orderNum;

                                @Override
                                public View getView() {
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
                                    amount.setText("总计" + data.getFinalAmount() + "元");
                                    orderNum.setText("订单号  " + data.getOrderId());
                                    status.setText(data.getStatus4Show());
                                    // A new product adapter per bind keeps a reused row from
                                    // showing the previous order's products.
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
                                                    // A count of 2 shows "name   X2"; a count of 1 or
                                                    // less shows only the name.
                                                    if (count > 1) {
                                                        name.setText(data.getName() + "   X" + count);
                                                    } else {
                                                        name.setText(data.getName());
                                                    }
                                                    // The price goes through its double value before the
                                                    // decimal multiply, so a price of 12.5 with a count
                                                    // of 2 shows "25.0元".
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
                            // Every page fetch reuses the query captured above, with only the page
                            // changing.
                            ExiuNetWorkFactory.getInstance().orderGetList(page, request, exiuCallBack);
                        }
                    });
                }
                name.setText(result.getName4Show());
                // Captured as final so the click listeners below act on this customer's user.
                final UserViewModel user = result.getUser();
                carBrand.setText(user.getCarCodeName());
                String carNumber = user.getCarNumber();
                // A customer without a plate number has the plate view hidden instead of showing
                // empty text.
                if (TextUtils.isEmpty(carNumber)) {
                    carPlate.setVisibility(View.GONE);
                } else {
                    carPlate.setText(carNumber);
                }
                // The three values are put before launch so the coupon page receives this
                // customer's id and nickname along with the fromCustomer flag.
                coupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        put("fromCustomer", true);
                        put("customerUserId", user.getUserId());
                        put("customerUserName", user.getNickName());
                        launch(true, CouponMainFragment.class);
                    }
                });
                message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When isActivity is true the user gets an in-app chat keyed by "c_" and
                        // their user id; otherwise the store's invite text is sent by SMS to their
                        // phone.
                        if (user.isActivity()) {
                            IMChatHelper.initChat("c_", user.getUserId());
                        } else {
                            PhoneListHelper.sendMsg(user.getPhone(), result.getInviteSms());
                        }
                    }
                });
                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.dial(activity, user.getPhone());
                    }
                });
                // An empty or null remark shows the placeholder view in place of the remark text.
                if (TextUtils.isEmpty(result.getRemark())) {
                    emptyDesc.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.GONE);
                } else {
                    emptyDesc.setVisibility(View.GONE);
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(result.getRemark());
                }
                // Opens a full-screen editor prefilled from the model field, which after a load is
                // the same object as result.
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View inflate = inflater.inflate(R.layout.mercustomerdetailfragment2_dialog, null);
                        final Dialog dialog = DialogUtil.showAllScreenDialog(inflate);
                        final EditText remark = (EditText) inflate.findViewById(R.id.remark);
                        remark.setText(model.getRemark());
                        // This header belongs to the dialog and shadows the fragment's header
                        // field.
                        TitleHeader header = (TitleHeader) inflate.findViewById(R.id.header);
                        header.setBackgroundColor(BaseMainActivity.getMainColor());
                        header.setHeaderClickListener(new Header.HeaderClickImpl() {
                            @Override
                            public void clickBack() {
                                dialog.dismiss();
                            }

                            @Override
                            public void clickRight() {
                                String trim = remark.getText().toString().trim();
                                // The trimmed text is written into the model before sending,
                                // because editRemark takes the whole model.
                                model.setRemark(trim);
                                ExiuNetWorkFactory.getInstance().editRemark(model, new ExiuCallBack<Integer>() {
                                    @Override
                                    public void onSuccess(Integer result) {
                                        // The dialog closes and the toast "修改备注成功!" (remark
                                        // updated) appears only after the server reports success.
                                        dialog.dismiss();
                                        ToastUtil.showShort("修改备注成功!");
                                        // Re-running refresh with the updated model shows the new
                                        // remark, and also rebuilds the order list or pager.
                                        refresh(model);
                                    }
                                });
                            }
                        });
                    }
                };
                // Both remark views share one listener, so tapping either the placeholder or the
                // existing remark opens the same editor.
                emptyDesc.setOnClickListener(l);
                desc.setOnClickListener(l);
            }
        });
        return inflate;
    }
}
