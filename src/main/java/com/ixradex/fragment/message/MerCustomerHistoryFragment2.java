/*
 * A pull-to-refresh list of a store's customers, queried with honoured set to false. One request
 * holds the current store id and is reused for every page load. Each row shows the customer's
 * name, the days since they were added, the order count and the avatar. It also offers three
 * actions: dial the customer, send an upgrade-to-honoured request, or message them. The final
 * listView and request locals are captured by the row callbacks and the data loader, so a
 * successful upgrade can refresh the same list.
 */
package com.ixradex.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.component.common.CircleImageView;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.store.StoreCustomerRequest;
import com.ixradex.model.storecustomer.QueryStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.rc.IMChatHelper;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.PhoneListHelper;

import net.base.component.utils.DateUtil;
import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuPullToRefreshListenerImpl;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

/**
 * 历史客户
 */
public class MerCustomerHistoryFragment2 extends BaseFragment {
    /**
     * Holds the parent manage fragment; only the one-argument constructor sets it.
     */
    private MerCustomerManageFragment fragment;
    public MerCustomerHistoryFragment2() {
    }

    public MerCustomerHistoryFragment2(MerCustomerManageFragment f) {
        fragment = f;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_my_customer, null);
        final ExiuPullToRefresh listView = (ExiuPullToRefresh)view.findViewById(com.ixradex.cardragonking.R.id.listView);

        // Built once per view. Only the Page passed to getData changes between loads.
        final QueryStoreCustomerRequest request = new QueryStoreCustomerRequest();
        request.setStoreId(Const.getSTORE().getStoreId());
        request.setHonoured(false);

        listView.initView(new ExiuPullToRefreshListenerImpl() {
            @Override
            public MyViewHolder getHolder() {
                return new MyViewHolder<StoreCustomerViewModel>() {
                    @Override
                    public View getView() {
                        // Each row is inflated once here, and its child views are cached in the
                        // holder fields below for setData.
                        View view = inflater.inflate(R.layout.fragment_mer_my_customer_item2, null);
                        phone = (TextView)view.findViewById(com.ixradex.cardragonking.R.id.phone);
                        message = (TextView)view.findViewById(com.airbnb.lottie.R.id.message);
                        ticket = (TextView)view.findViewById(R.id.ticket);
                        record = (TextView)view.findViewById(com.ixradex.cardragonking.R.id.record);
                        addInfo = (TextView)view.findViewById(R.id.addInfo);
                        newIcon = (ImageView)view.findViewById(R.id.newIcon);
                        name = (TextView)view.findViewById(com.ixradex.cardragonking.R.id.name);
                        icon = (CircleImageView)view.findViewById(net.base.R.id.icon);

                        return view;
                    }

                    @Override
                    public void setData(final StoreCustomerViewModel data, int position, View contextView, ViewGroup parentView) {
                        // A result of exactly 1 shows the new badge with "今天刚刚添加". Any other
                        // value, for example 3, hides the badge and shows "3天前添加".
                        int days = DateUtil.daysBetween(data.getCreateDate());

                        if(days == 1){
                            newIcon.setVisibility(View.VISIBLE);
                            addInfo.setText("今天刚刚添加");
                        }else{
                            newIcon.setVisibility(View.GONE);
                            addInfo.setText(days + "天前添加");
                        }

                        name.setText(data.getUserName());

                        record.setText(data.getOrderCount()+"条交易记录");


                        // Listeners are set again on every setData call, so a recycled row always
                        // acts on the customer it currently shows.
                        phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.dial(MerCustomerHistoryFragment2.this.activity, data.getUser().getPhone());
                            }
                        });

                        ticket.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only success is handled here; the toast and list reload happen
                                // after the server accepts the upgrade.
                                ExiuCallBack exiuCallBack = new ExiuCallBack() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        ToastUtil.showShort("邀请已发送");
                                        listView.refresh();
                                    }
                                };

                                StoreCustomerRequest requestParam = new StoreCustomerRequest();
                                requestParam.setUserId(data.getUser().getUserId());
                                requestParam.setStoreId(Const.getSTORE().getStoreId());

                                // The request carries the customer's user id and the current store
                                // id.
                                ExiuNetWorkFactory.getInstance().upgradeToHonoured(requestParam, exiuCallBack);
                            }
                        });

                        message.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Active users get an in-app chat, opened with the "c_" prefix and
                                // their user id. Everyone else gets an SMS with the customer's
                                // invite text.
                                if(data.getUser().isActivity()) {
                                    IMChatHelper.initChat("c_", data.getUser().getUserId());
                                }else{
                                    PhoneListHelper.sendMsg(data.getUser().getPhone(),data.getInviteSms());
                                }
                            }
                        });

                        ImageViewHelper.display(icon, data.getUser().getHeadPortrait(), R.drawable.head_portrait_un);
                    }

                    private TextView phone;
                    private TextView message;
                    private TextView ticket;
                    private TextView record;
                    private TextView addInfo;
                    private CircleImageView icon;
                    private TextView name;
                    private ImageView newIcon;
                };
            }

            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                // The pull-to-refresh component supplies the page and the callback; the shared
                // request adds the store filter.
                ExiuNetWorkFactory.getInstance().storeCustomerQuery(page, request, exiuCallBack, null);
            }
        });

        return view;
    }


}
