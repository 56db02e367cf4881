/*
 * Shows a pull-to-refresh list of a store's honoured customers. onCreateView builds one query
 * request for the current store and gives the list view a listener that supplies both the paging
 * call and a row holder. The holder inflates each row once and caches its child views. On every
 * bind it fills them from a StoreCustomerViewModel and wires the call and message buttons to that
 * customer.
 */
package com.ixradex.fragment.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.component.common.CircleImageView;
import com.ixradex.fragment.BaseFragment;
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

/**  我的顾客列表
 */

public class MerMyCustomerFragement2 extends BaseFragment {

    /**
     * Parent manage fragment given to the second constructor; it stays null when the no-argument
     * constructor is used.
     */
    private MerCustomerManageFragment fragment;

    /**
     * Public no-argument constructor, which Android needs to re-create the fragment from saved
     * state; the parent reference is then not set.
     */
    public MerMyCustomerFragement2() {

    }

    public MerMyCustomerFragement2(MerCustomerManageFragment merCustomerMangFragment) {
        fragment = merCustomerMangFragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mer_my_customer, null);
        ExiuPullToRefresh listView = (ExiuPullToRefresh) v.findViewById(R.id.listView);

        // One request object is built here and captured by getData, so every page load sends the
        // same store id and honoured filter; only the Page differs between calls.
        final QueryStoreCustomerRequest request = new QueryStoreCustomerRequest();
        request.setStoreId(Const.getSTORE().getStoreId());
        request.setHonoured(true);
        // The list drives loading itself: it calls getData with a page and a callback, and uses
        // getHolder to create and bind rows.
        listView.initView(new ExiuPullToRefreshListenerImpl() {


            @Override
            public MyViewHolder getHolder() {
                return new MyViewHolder<StoreCustomerViewModel>() {

                    private TextView extraInfo;
                    private TextView extra;
                    private TextView phone;
                    private TextView message;
                    private TextView ticket;
                    private TextView record;
                    private TextView addInfo;
                    private ImageView newIcon;
                    private TextView name;
                    private CircleImageView icon;

                    @Override
                    public View getView() {
                        // Inflates a row and keeps references to its child views, so setData can
                        // fill them without searching the layout again.
                        View inflate = inflater.inflate(R.layout.fragment_mer_my_customer_item, null);
                        extraInfo = (TextView) inflate.findViewById(R.id.extraInfo);
                        extra = (TextView) inflate.findViewById(R.id.extra);
                        phone = (TextView) inflate.findViewById(R.id.phone);
                        message = (TextView) inflate.findViewById(R.id.message);
                        ticket = (TextView) inflate.findViewById(R.id.ticket);
                        record = (TextView) inflate.findViewById(R.id.record);
                        addInfo = (TextView) inflate.findViewById(R.id.addInfo);
                        newIcon = (ImageView) inflate.findViewById(R.id.newIcon);
                        name = (TextView) inflate.findViewById(R.id.name);
                        icon = (CircleImageView) inflate.findViewById(R.id.icon);
                        return inflate;
                    }

                    @Override
                    public void setData(final StoreCustomerViewModel data, int position, View convertView, ViewGroup parent) {
                        // With no remark, the placeholder view extra is shown instead of the
                        // remark text. Both branches set both visibilities, so the row never shows
                        // both views at once.
                        if (TextUtils.isEmpty(data.getRemark())) {
                            extra.setVisibility(View.VISIBLE);
                            extraInfo.setVisibility(View.GONE);
                        } else {
                            extra.setVisibility(View.GONE);
                            extraInfo.setVisibility(View.VISIBLE);
                            extraInfo.setText(data.getRemark());
                        }

                        // A result of 1 is treated as added today: the new badge shows and the
                        // fixed text is used. Any other count, for example 3, hides the badge and
                        // shows "3天前添加".
                        int day = DateUtil.daysBetween(data.getCreateDate());
                        if (day == 1) {
                            newIcon.setVisibility(View.VISIBLE);
                            addInfo.setText("今天刚刚添加");
                        } else {
                            newIcon.setVisibility(View.GONE);
                            addInfo.setText(day + "天前添加");
                        }

                        name.setText(data.getUserName());

                        // The order count comes before the label, for example 4 gives "4条交易记录".
                        record.setText(data.getOrderCount() + "条交易记录");


                        // Listeners are set on each bind, so the buttons act on the customer
                        // currently bound to the row; this one dials that customer's phone.
                        phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.dial(activity, data.getUser().getPhone());
                            }
                        });
                        message.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Customers flagged active on their user record get an in-app chat
                                // keyed by "c_" and their user id; all others are sent the invite
                                // SMS text at their phone number instead.
                                if (data.getUser().isActivity()) {
                                    IMChatHelper.initChat("c_", data.getUser().getUserId());
                                } else {

                                    PhoneListHelper.sendMsg(data.getUser().getPhone(), data.getInviteSms());
                                }
                            }
                        });

                        // Loads the avatar, falling back to the default head portrait drawable.
                        ImageViewHelper.display(icon, data.getUser().getHeadPortrait(), R.drawable.head_portrait_un);


                    }
                };
            }

            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                // Results reach the list through exiuCallBack; the shared request built above goes
                // with every page, and the last argument is passed as null.
                ExiuNetWorkFactory.getInstance().storeCustomerQuery(page, request, exiuCallBack, null);
            }
        });
        return v;

    }

}
