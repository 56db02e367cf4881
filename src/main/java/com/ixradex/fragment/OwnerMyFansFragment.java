/*
 * Hands paging to ExiuPullToRefresh. That component calls getData with a page and a callback,
 * which pass straight to the downline query, and it calls getItemView for each returned item. The
 * layout and the row builder are shared with OwnerUserMyIncomeFragment.
 */
package com.ixradex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.model.account.UserViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.ExiuPullToRefresh;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * 我的好友: the users who joined through the signed-in user, with when they joined.
 */
public class OwnerMyFansFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The balance-record layout is reused for its header and its refresh list.
        View view = inflater.inflate(R.layout.dialog_account_balance_record, container, false);
        ((TitleHeader) view.findViewById(R.id.header)).setTitle("我的好友");
        ((ExiuPullToRefresh) view.findViewById(R.id.refresh)).initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack callBack) {
                ExiuNetWorkFactory.getInstance().accountQueryDownline(page, callBack);
            }

            @Override
            public View getItemView(int position, View convertView, ViewGroup parent, Object item) {
                // Items arrive untyped and are cast. The row shows the nickname, the first login
                // followed by 加入, and the phone.
                UserViewModel user = (UserViewModel) item;
                return row(getActivity(), convertView, user.getNickName(), user.getFirstLogin() + "加入", user.getPhone());
            }
        });
        return view;
    }

    /**
     * A list row of three texts (the credit history's row): what, when, and a number.
     */
    static View row(Context context, View convertView, String type, String date, String number) {
        // A recycled row is reused when one is given. All three texts are rewritten either way, so
        // nothing from its old item remains.
        View row = convertView != null ? convertView : View.inflate(context, R.layout.fragment_mer_ciedit_history_item, null);
        ((TextView) row.findViewById(R.id.tvType)).setText(type);
        ((TextView) row.findViewById(R.id.tvDate)).setText(date);
        ((TextView) row.findViewById(R.id.tvNumber)).setText(number);
        return row;
    }
}
