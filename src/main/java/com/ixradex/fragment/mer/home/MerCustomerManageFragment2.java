/*
 * Shows the store's customers in a pull-to-refresh list and links out to invitation, search,
 * history, messages, coupons and customer detail screens. The list gets a row-holder factory and a
 * loader through initView. The loader sends one request object, fixed at view creation, together
 * with the page asked for and the current filterSortMap field. When filterSortMapChanged stores a
 * new map and calls refresh, the next load uses it. Values for the next screen are stored with put
 * before each launch.
 */
package com.ixradex.fragment.mer.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.coupon.CouponMainFragment;
import com.ixradex.fragment.mer.home.customer.MerCustomerDetailFragment2;
import com.ixradex.fragment.mer.home.customer.MerCustomerMessageFragment;
import com.ixradex.fragment.mer.home.customer.MerCustomerQueryFragment;
import com.ixradex.fragment.mer.home.customer.MerHistoryCustomerFragment;
import com.ixradex.fragment.mer.home.customer.MerInvitationFragement2;
import com.ixradex.model.base.FilterSortMap;
import com.ixradex.model.storecustomer.QueryStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.PopupWindowUtil;

import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuPullToRefreshListenerImpl;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

public class MerCustomerManageFragment2 extends BaseFragment {

    /**
     * Assigned in onCreateView, so filterSortMapChanged calls refresh on it and needs the view to
     * exist first.
     */
    private ExiuPullToRefresh listView;
    /**
     * Null until filterSortMapChanged first runs, and read again on every page load.
     */
    private FilterSortMap filterSortMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_mer_customer_manage, null);
        ImageView add = (ImageView) rootView.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(MerInvitationFragement2.class);
            }
        });
        final TextView rightText = (TextView) rootView.findViewById(R.id.rightText);
        View contentView = inflater.inflate(R.layout.fragment_mer_customer_manage_pop, null);
        TextView customer = (TextView) contentView.findViewById(R.id.customer);
        TextView message = (TextView) contentView.findViewById(R.id.message);

        // The popup holds the message and history entries and drops down under rightText, shifted
        // 20 pixels up.
        final PopupWindow show = PopupWindowUtil.create(activity, contentView);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.showAsDropDown(rightText, 0, -20);
            }
        });
        // The entry listeners are attached only when create returns a popup. Each one dismisses
        // the popup before launching, so it is not left open over the new screen.
        if (show != null) {
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show.dismiss();
                    launch(MerCustomerMessageFragment.class);

                }
            });
            customer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show.dismiss();
                    launch(MerHistoryCustomerFragment.class);
                }
            });
        }

        listView = (ExiuPullToRefresh) rootView.findViewById(R.id.listView);
        TextView go = (TextView) rootView.findViewById(R.id.go);
        ImageView icon = (ImageView) rootView.findViewById(net.base.R.id.icon);
        TextView search = (TextView) rootView.findViewById(net.base.R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launch(true, MerCustomerQueryFragment.class);
            }
        });
        // The request is final because getData captures it. The same object, with its store id and
        // honoured flag set once here, is reused for every page and refresh.
        final QueryStoreCustomerRequest request= new QueryStoreCustomerRequest();
        request.setStoreId(Const.getSTORE().getStoreId());

        request.setHonoured(true);

        // ExiuPullToRefresh calls getHolder to build rows and getData to load each page, passing
        // exiuCallBack to deliver the result.
        listView.initView(new ExiuPullToRefreshListenerImpl() {
            @Override
            public MyViewHolder getHolder() {
                return new MyViewHolder<StoreCustomerViewModel>() {

                    private View itemView;
                    private TextView name;
                    private ImageView coupon;
                    private TextView plate;
                    private TextView phone;
                    private TextView budget;
                    private LinearLayout alarm;

                    @Override
                    public View getView() {
                        // itemView is kept in a field so setData can attach the row's click
                        // handler.
                        itemView = inflater.inflate(R.layout.fragment_mer_customer_manage_item, null);
                        alarm = (LinearLayout) itemView.findViewById(R.id.alarm);
                        budget = (TextView) itemView.findViewById(R.id.budget);
                        phone = (TextView) itemView.findViewById(R.id.phone);
                        coupon = (ImageView) itemView.findViewById(R.id.coupon);
                        plate = (TextView) itemView.findViewById(R.id.plate);
                        name = (TextView) itemView.findViewById(R.id.name);
                        return itemView;
                    }

                    @Override
                    public void setData(final StoreCustomerViewModel data, int position, View convertView, ViewGroup parent) {
                        name.setText(data.getName4Show());
                        // getUser() must be non-null here and for the phone handling below. The
                        // coupon tap stores three values for CouponMainFragment to read.
                        coupon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                put("fromCustomer", true);
                                put("customerUserId", data.getUser().getUserId());
                                put("customerUserName", data.getUser().getNickName());
                                launch(false, CouponMainFragment.class);
                            }
                        });
                        // For example, an order count of 3 shows "3条交易记录".
                        budget.setText(data.getOrderCount() + "条交易记录");
                        phone.setText(data.getUser().getPhone());
                        phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.dial(activity, data.getUser().getPhone());
                            }
                        });
                        if (!TextUtils.isEmpty(data.getCarNum())) {
                            plate.setText("(" + data.getCarNum() + ")");
                            plate.setVisibility(View.VISIBLE);
                        } else {
                            // INVISIBLE rather than GONE keeps the plate's space, so row layout
                            // stays aligned when there is no car number.
                            plate.setVisibility(View.INVISIBLE);
                        }
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The detail screen gets only the storeCustomerId, stored under
                                // its Key constant.
                                put(MerCustomerDetailFragment2.Key, data.getStoreCustomerId());
                                launch(true, MerCustomerDetailFragment2.class);
                            }
                        });

                        // The alarm block shows only when isHasOBDEngine() returns true, and is
                        // removed from the layout otherwise.
                        if (data.isHasOBDEngine() == true) {
                            alarm.setVisibility(View.VISIBLE);
                        } else {
                            alarm.setVisibility(View.GONE);
                        }
                    }
                };
            }

            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                // The filterSortMap field is read at call time, so a reload after
                // filterSortMapChanged sends the new map.
                ExiuNetWorkFactory.getInstance().storeCustomerQuery(page, request, exiuCallBack,filterSortMap);
            }

        });

        return rootView;
    }

    @Override
    public void filterSortMapChanged(FilterSortMap filterSortMap) {
        super.filterSortMapChanged(filterSortMap);
        this.filterSortMap = filterSortMap;
        listView.refresh();
    }
}
