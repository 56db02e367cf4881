/*
 * Shows one store customer's detail screen. It fetches the customer by the Integer stored under
 * Key, then fills the name, car and remark views and wires the call, message, invite and
 * remark-edit actions. A customer with an OBD engine gets a tabbed pager over the two fragments in
 * fragments. Any other customer gets a paged order list whose rows nest their own product lists.
 * The header's right button opens a delete popup. The model field is set only by the fetch
 * callback, so delete and remark editing depend on that fetch having succeeded.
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

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.common.ScrollListView;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.account.UserViewModel;
import com.ixradex.model.order.OrderProductViewModel;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.QueryOrderRequest;
import com.ixradex.model.store.StoreCustomerRequest;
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

import java.math.BigDecimal;

public class MerCustomerDetailFragment3 extends BaseFragment {
    /**
     * Argument key: the caller must put an Integer under this key before the view is created,
     * because onCreateView casts get(Key) to Integer and sends it to storeCustomerGetCustomer.
     */
    public static final String Key = MerCustomerDetailFragment3.class.getName() + "key";
    /**
     * Created once per fragment instance and handed to the pager adapter as its pages; they are
     * shown only when the customer has an OBD engine.
     */
    private BaseFragment[] fragments = new BaseFragment[]{new MerCustomerOBDInfoFragment(), new MerCustomerBudgetFragment()};
    private TitleHeader header;
    /**
     * Null until storeCustomerGetCustomer returns a non-null result; clickRight does nothing while
     * it is null, and the remark editor reads and writes it.
     */
    private StoreCustomerViewModel model;

    /**
     * Opens a drop-down under the header's right image whose only entry deletes this customer
     * after a confirmation dialog.
     */
    @Override
    public void clickRight() {
        super.clickRight();
        if (model != null) {
            // The popup layout is inflated anew on every click, so each tap builds a fresh popup
            // and listener.
            final View view = inflater.inflate(R.layout.fragment_mer_customer_manage_pop2, null);
            TextView delete = (TextView) view.findViewById(R.id.delete);
            final PopupWindow show = PopupWindowUtil.create(activity, view);
            // Anchored under the right header image and shifted 20 pixels upward by the negative y
            // offset.
            show.showAsDropDown(header.getRightImageView(), 0, -20);
            if (show != null) {
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is closed first so the confirmation dialog does not appear on
                        // top of it.
                        show.dismiss();
                        RepickDialog repickDialog = new RepickDialog(activity);
                        repickDialog.show("您确定要删除吗?", new RepickDialog.RepickDialogListener() {
                            @Override
                            public void confirm() {
                                // The delete request takes both the user id and the store id from
                                // the fetched model.
                                DeleteStoreCustomerRequest request = new DeleteStoreCustomerRequest();
                                request.setUserId(model.getUser().getUserId());
                                request.setStoreId(model.getStoreId());
                                ExiuNetWorkFactory.getInstance().storeCustomerDelete(request, new ExiuCallBack<Void>() {
                                    @Override
                                    public void onSuccess(Void object) {
                                        // Only success is handled: the fragment leaves the back
                                        // stack, and a failed call leaves the screen as it is.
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

    /**
     * Inflates the layout and captures every view as a final local so the asynchronous callback
     * can fill it. It starts the customer fetch and returns the view before any data has arrived.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mercustomerdetailfragment3, null);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        header = (TitleHeader) view.findViewById(R.id.header);
        final TabLayout tab = (TabLayout) view.findViewById(R.id.tab);
        final TextView desc = (TextView) view.findViewById(R.id.desc);
        final TextView emptyDesc = (TextView) view.findViewById(R.id.emptyDesc);
        LinearLayout phone = (LinearLayout) view.findViewById(R.id.phone);
        LinearLayout message = (LinearLayout) view.findViewById(R.id.message);
        LinearLayout coupon = (LinearLayout) view.findViewById(R.id.coupon);
        final LinearLayout budget_label = (LinearLayout) view.findViewById(R.id.budget_label);
        final TextView carPlate = (TextView) view.findViewById(R.id.carPlate);
        final TextView carBrand = (TextView) view.findViewById(R.id.carBrand);
        final TextView name = (TextView) view.findViewById(R.id.name);
        final TextView budget_count = (TextView) view.findViewById(R.id.budget_count);
        final ExiuPullToRefresh listView = (ExiuPullToRefresh) view.findViewById(R.id.listView);
        // A null result is ignored, which leaves the views unfilled and model null.
        ExiuNetWorkFactory.getInstance().storeCustomerGetCustomer((Integer) get(Key), new ExiuCallBack<StoreCustomerViewModel>() {
            @Override
            public void onSuccess(StoreCustomerViewModel object) {
                if (object != null) {
                    model = object;
                    refresh(object);
                }
            }

            // Fills the whole screen from a customer. It is called once after the fetch and again
            // after each remark save, so the branch below runs again: a new pager adapter is set,
            // or the order list is initialised again.
            protected void refresh(final StoreCustomerViewModel object) {
                if (object.isHasOBDEngine()) {
                    budget_label.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    // The model is put under MerCustomerDetailFragment2.ModelKey before the pager
                    // adapter is created.
                    put(MerCustomerDetailFragment2.ModelKey, object);
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    // The child fragment manager is used because the pages are nested inside this
                    // fragment.
                    viewPager.setAdapter(new MyFragmentPagerAdapter(childFragmentManager, fragments));
                    tab.setupWithViewPager(viewPager);
                } else {
                    tab.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    // The order count gets a counter suffix, so an order count of 3 shows as "3条".
                    budget_count.setText(object.getOrderCount() + "条");
                    // This one request is captured by getData and reused for every page the list
                    // loads.
                    QueryOrderRequest request = new QueryOrderRequest();
                    request.setUserId(object.getUser().getUserId());
                    request.setStoreId(object.getStoreId());
                    listView.initView(new ExiuPullToRefreshListenerImpl() {
                        @Override
                        public MyViewHolder getHolder() {
                            // Each row holder looks up its views once in getView, and setData then
                            // fills them for whichever order the row shows.
                            return new MyViewHolder<OrderViewModel>() {
                                private TextView date, amount, orderNum;
                                private TextView status;
                                private ScrollListView itemListView;

                                @Override
                                public View getView() {
                                    View view = inflater.inflate(R.layout.customerobdengineviewmodel_iv, null);
                                    date = (TextView) view.findViewById(R.id.date);
                                    status = (TextView) view.findViewById(R.id.status);
                                    itemListView = (ScrollListView) view.findViewById(R.id.itemListView);
                                    amount = (TextView) view.findViewById(R.id.amount);
                                    orderNum = (TextView) view.findViewById(R.id.orderNum);
                                    return view;
                                }

                                @Override
                                public void setData(OrderViewModel data, int position, View convertView, ViewGroup parent) {
                                    date.setText(DateUtil.formatTimestamp(data.getCreateDate(), "yyyy/MM/dd HH:mm:ss"));
                                    amount.setText("总计" + data.getFinalAmount() + "元");
                                    orderNum.setText("订单号  " + data.getOrderId());
                                    status.setText(data.getStatus4Show());
                                    // A new product adapter is built on every setData call, so
                                    // reused rows never keep the previous order's products.
                                    itemListView.setAdapter(new MyBaseAdapter<OrderProductViewModel>(data.getProducts()) {
                                        @Override
                                        public MyViewHolder<OrderProductViewModel> getMyViewHolder() {
                                            return new MyViewHolder<OrderProductViewModel>() {
                                                private TextView name, price;

                                                @Override
                                                public View getView() {
                                                    View view = inflater.inflate(R.layout.orderproductviewmodel_item, null);
                                                    price = (TextView) view.findViewById(R.id.price);
                                                    name = (TextView) view.findViewById(R.id.name);
                                                    return view;
                                                }

                                                @Override
                                                public void setData(OrderProductViewModel data, int position, View convertView, ViewGroup parent) {
                                                    int count = data.getCount();
                                                    // The quantity is appended only above one, so "Oil"
                                                    // with count 2 shows "Oil   X2" and count 1 shows
                                                    // just "Oil".
                                                    if (count > 1)
                                                        name.setText(data.getName() + "   X" + count);
                                                    else
                                                        name.setText(data.getName());
                                                    // The line total is unit price times count in
                                                    // BigDecimal, and toPlainString avoids exponent
                                                    // notation. For example, price 12.5 and count 2 give
                                                    // "25.0元".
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
                            // Called by the pull-to-refresh list with the page to load; the list's
                            // callback is passed straight through to receive the orders.
                            ExiuNetWorkFactory.getInstance().orderGetList(page, request, exiuCallBack);
                        }
                    });
                }
                // Everything from here runs for both branches and fills the common header data.
                name.setText(object.getName4Show());
                final UserViewModel user = object.getUser();
                carBrand.setText(user.getCarCodeName());
                carPlate.setText(user.getCarNumber());
                coupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only success is reported, as a short toast saying the invite was sent.
                        ExiuCallBack exiuCallBack = new ExiuCallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                ToastUtil.showShort("邀请已发送");
                            }
                        };
                        StoreCustomerRequest request = new StoreCustomerRequest();
                        request.setUserId(object.getUser().getUserId());
                        // The store id here comes from Const.getSTORE(), not from the fetched
                        // model as the delete request does.
                        request.setStoreId(Const.getSTORE().getStoreId());
                        ExiuNetWorkFactory.getInstance().upgradeToHonoured(request, exiuCallBack);
                    }
                });
                message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When isActivity is true, an in-app chat opens with the "c_" prefix and
                        // the user id. Otherwise the customer's invite SMS text is sent to their
                        // phone.
                        if (user.isActivity())
                            IMChatHelper.initChat("c_", user.getUserId());
                        else
                            PhoneListHelper.sendMsg(user.getPhone(), object.getInviteSms());
                    }
                });
                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtil.dial(activity, user.getPhone());
                    }
                });
                // An empty or null remark shows the placeholder view instead of the remark text;
                // both views open the same editor.
                if (TextUtils.isEmpty(object.getRemark())) {
                    emptyDesc.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.GONE);
                } else {
                    emptyDesc.setVisibility(View.GONE);
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(object.getRemark());
                }
                View.OnClickListener remarkListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a full-screen editor prefilled with the remark currently held in
                        // model, not the text shown in desc.
                        View view = inflater.inflate(R.layout.mercustomerdetailfragment2_dialog, null);
                        final Dialog dialog = DialogUtil.showAllScreenDialog(view);
                        final EditText remark = (EditText) view.findViewById(R.id.remark);
                        remark.setText(model.getRemark());
                        TitleHeader header = (TitleHeader) view.findViewById(R.id.header);
                        // The dialog header takes the activity's main colour so it matches the
                        // rest of the screen.
                        header.setBackgroundColor(BaseMainActivity.getMainColor());
                        header.setHeaderClickListener(new Header.HeaderClickImpl() {
                            @Override
                            public void clickBack() {
                                dialog.dismiss();
                            }

                            @Override
                            public void clickRight() {
                                // The trimmed text is stored on model before the request is sent,
                                // so model holds the new remark even if the save does not succeed.
                                String trim = remark.getText().toString().trim();
                                model.setRemark(trim);
                                ExiuNetWorkFactory.getInstance().editRemark(model, new ExiuCallBack<Integer>() {
                                    @Override
                                    public void onSuccess(Integer object) {

                                        dialog.dismiss();
                                        ToastUtil.showShort("修改备注成功!");
                                        // Redraws the screen from the updated model, which also
                                        // reruns the pager or order-list setup.
                                        refresh(model);
                                    }
                                });
                            }
                        });
                    }
                };
                // Both views share one listener, so editing works whether or not a remark exists.
                emptyDesc.setOnClickListener(remarkListener);
                desc.setOnClickListener(remarkListener);
            }
        });
        // Returned at once; the views are filled later, when the fetch callback runs.
        return view;
    }
}
