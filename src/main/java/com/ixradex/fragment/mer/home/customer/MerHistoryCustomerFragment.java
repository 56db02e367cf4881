/*
 * Lists a store's customers whose honoured flag is false in a pull-to-refresh list, paged through
 * one QueryStoreCustomerRequest built when the view is created. Each row shows the display name,
 * order count, phone and an optional car number. Tapping the row opens MerCustomerDetailFragment3
 * for that customer, and tapping the phone dials it. Tapping the update icon sends an
 * upgradeToHonoured request for the row's user and refreshes the list on success.
 */
package com.ixradex.fragment.mer.home.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.store.StoreCustomerRequest;
import com.ixradex.model.storecustomer.QueryStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.CommonUtil;

import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuPullToRefreshListenerImpl;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

/**
 * 历史车主Fragment
 *
 */
public class MerHistoryCustomerFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_mer_history_customer, null);
        ExiuPullToRefresh listView = (ExiuPullToRefresh) inflate.findViewById(com.ixradex.cardragonking.R.id.listView);
        // Built once and captured by getData, so every page and refresh asks for the same store
        // with honoured set to false.
        QueryStoreCustomerRequest request = new QueryStoreCustomerRequest();
        request.setStoreId(Const.getSTORE().getStoreId());
        request.setHonoured(false);

        // Unlike the search page, the listener is installed as soon as the view is created, not
        // after a button tap.
        listView.initView(new ExiuPullToRefreshListenerImpl() {
            @Override
            public MyViewHolder getHolder() {
                return new MyViewHolder<StoreCustomerViewModel>() {
                    private TextView budget;
                    private TextView phone;
                    private TextView plate;
                    private ImageView update;
                    private TextView name;
                    private View inflate1;

                    @Override
                    public View getView() {
                        // Child views are looked up once per inflated row and kept in fields for
                        // setData.
                        inflate1 = inflater.inflate(R.layout.fragment_mer_customer_manage_item2, null);
                        budget = (TextView) inflate1.findViewById(R.id.budget);
                        phone = (TextView) inflate1.findViewById(com.ixradex.cardragonking.R.id.phone);
                        update = (ImageView) inflate1.findViewById(R.id.update);
                        plate = (TextView) inflate1.findViewById(R.id.plate);
                        name = (TextView) inflate1.findViewById(com.ixradex.cardragonking.R.id.name);
                        return inflate1;
                    }

                    @Override
                    public void setData(final StoreCustomerViewModel data, int position, View convertView, ViewGroup parent) {

                        name.setText(data.getName4Show());
                        // For example, 3 orders shows "3条交易记录".
                        budget.setText(data.getOrderCount() + "条交易记录");
                        phone.setText(data.getUser().getPhone());
                        phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.dial(activity, data.getUser().getPhone());
                            }
                        });
                        // TextUtils.isEmpty treats null and "" alike. Either hides the plate with
                        // INVISIBLE, which keeps its space in the row. A present number is wrapped
                        // in parentheses, e.g. (AB123).
                        if (!TextUtils.isEmpty(data.getCarNum())) {
                            plate.setText("(" + data.getCarNum() + ")");
                            plate.setVisibility(View.VISIBLE);
                        } else {
                            plate.setVisibility(View.INVISIBLE);
                        }
                        inflate1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is put under MerCustomerDetailFragment3.Key before
                                // launch. Unlike the search page, launch is called without the
                                // true flag.
                                put(MerCustomerDetailFragment3.Key, data.getStoreCustomerId());
                                launch(MerCustomerDetailFragment3.class);
                            }
                        });
                        update.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only onSuccess is overridden, so failures fall to the base
                                // ExiuCallBack. On success, a toast confirms the invitation and
                                // the list reloads with the same non-honoured query.
                                ExiuCallBack exiuCallBack = new ExiuCallBack() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        ToastUtil.showShort("邀请已发送");
                                        listView.refresh();
                                    }
                                };
                                // The upgrade request carries only the row's user id and this
                                // store's id.
                                StoreCustomerRequest customerRequest = new StoreCustomerRequest();
                                customerRequest.setUserId(data.getUser().getUserId());
                                customerRequest.setStoreId(Const.getSTORE().getStoreId());
                                ExiuNetWorkFactory.getInstance().upgradeToHonoured(customerRequest, exiuCallBack);
                            }
                        });

                    }
                };
            }

            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                // This is the same query call as the search page, made with the fixed non-honoured
                // request and a null last argument.
                ExiuNetWorkFactory.getInstance().storeCustomerQuery(page, request, exiuCallBack, null);
            }


        });
        return inflate;
    }
}
