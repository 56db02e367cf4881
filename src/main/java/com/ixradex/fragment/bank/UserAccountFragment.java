/*
 * Inflates the account page and wires its balance row to open AccountBalanceFragment; the class
 * keeps no state of its own.
 */
package com.ixradex.fragment.bank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;

/**
 * 财务账号: the account's money pages; its row leads to the wallet balance.
 */
public class UserAccountFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_account, container, false);
        view.findViewById(R.id.account_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the launch overload without the boolean flag that BankListFragment passes
                // as false.
                launch(AccountBalanceFragment.class);
            }
        });
        return view;
    }
}
