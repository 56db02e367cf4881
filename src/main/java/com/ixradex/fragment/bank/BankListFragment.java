/*
 * Reads the card list from the wallet object stored under "WalletModel" and turns each card into
 * one text row of a plain ListView. A tap on a row or on the new-card button stores the choice
 * under "model" and then opens BankAccountKitingFragment with launch(false, ...). The rows are
 * built from the cards in the same order with nothing skipped, so a click position indexes
 * straight into the card list.
 */
package com.ixradex.fragment.bank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.wallet.DepositCardViewModel;
import com.ixradex.model.wallet.UserWalletViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Withdrawal, first step: the wallet's ("WalletModel") saved bank cards. A card, or a new one,
 * goes on to the withdrawal form with the card under "model" (null for a new card).
 */
public class BankListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_list, container, false);
        // The cast and read assume a UserWalletViewModel was put under "WalletModel" before this
        // screen was built. The list is final so that the click listener can index it later.
        final List<DepositCardViewModel> cards = ((UserWalletViewModel) get("WalletModel")).getCards();
        List<String> rows = new ArrayList<String>();
        for (DepositCardViewModel card : cards) {
            // Each row joins bank name, card number and account name with two spaces; for example,
            // bank "B", number "1234" and name "N" give "B  1234  N". Row i always comes from card
            // i.
            rows.add(card.getBankName() + "  " + card.getCardNo() + "  " + card.getAccountName());
        }
        ListView list = (ListView) view.findViewById(R.id.bank_list);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position is the row index, and it is valid for cards because the rows were built
                // one per card in list order.
                put("model", cards.get(position));
                launch(false, BankAccountKitingFragment.class);
            }
        });
        view.findViewById(R.id.bank_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing null also overwrites any card left under "model" by an earlier pick, so
                // the next screen never sees a stale card.
                put("model", null);
                launch(false, BankAccountKitingFragment.class);
            }
        });
        return view;
    }
}
