/*
 * Uses the same layout and row as OwnerMyFansFragment, driven by ExiuPullToRefresh with the income
 * query. The total in the title is read from Const.getUSER() once, when the view is created, so
 * refreshing the list does not change it.
 */
package com.ixradex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.model.wallet.StatementViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.ExiuPullToRefresh;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * 我的收益: the signed-in user's income from its 好友, its total in the title.
 */
public class OwnerUserMyIncomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_account_balance_record, container, false);
        ((TitleHeader) view.findViewById(R.id.header)).setTitle("我的收益 " + Const.getUSER().getIncome() + "元");
        ((ExiuPullToRefresh) view.findViewById(R.id.refresh)).initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack callBack) {
                ExiuNetWorkFactory.getInstance().accountQueryIncome(page, callBack);
            }

            @Override
            public View getItemView(int position, View convertView, ViewGroup parent, Object item) {
                StatementViewModel income = (StatementViewModel) item;
                // Each row shows the statement type's description, its date, and the amount with a
                // leading + and a trailing 元.
                return OwnerMyFansFragment.row(getActivity(), convertView, income.getStatementTypeDesc(), income.getCreateDate(), "+" + income.getAmount() + "元");
            }
        });
        return view;
    }
}
