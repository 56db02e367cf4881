/*
 * Asks getStoreStoreConsigneeAddress for the current store's addresses and, only in its success
 * callback, fills the list and sets the click handler, so the list stays blank and unclickable
 * until the answer arrives. A click copies four fields of the chosen address into a new
 * ConsigneeAddressViewModel, puts it under ADDRESS and pops back. PolicyMessageDetailsFragment
 * reads and clears that key when it is shown again.
 */
package com.ixradex.fragment.insurance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.consigneeaddress.ConsigneeAddressViewModel;
import com.ixradex.model.store.StoreConsigneeAddressViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.utils.ExiuCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件地址: picks one of the store's addresses for an insurance order; the pick goes back under
 * ADDRESS.
 */
public class DeliveryAddressFragment extends BaseFragment {

    /**
     * Plain string key shared with PolicyMessageDetailsFragment, which reads it in onHiddenChanged
     * and then resets it to null.
     */
    public static final String ADDRESS = "DeliveryAddressFragment.address";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_address, container, false);
        final ListView list = (ListView) view.findViewById(R.id.list);
        ExiuNetWorkFactory.getInstance().getStoreStoreConsigneeAddress(Const.getSTORE().getStoreId(), new ExiuCallBack<List<StoreConsigneeAddressViewModel>>() {
            @Override
            public void onSuccess(final List<StoreConsigneeAddressViewModel> addresses) {
                List<String> rows = new ArrayList<String>();
                for (StoreConsigneeAddressViewModel address : addresses) {
                    // Contact and phone form the first line; the area name is joined straight onto
                    // the street address with no separator, so area "A" and address "B" give "AB".
                    rows.add(address.getContact() + " " + address.getPhone() + "\n" + address.getSltAreaName() + address.getAddress());
                }
                list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, rows));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position matches addresses because the rows were built one per address
                        // in list order.
                        StoreConsigneeAddressViewModel picked = addresses.get(position);
                        // Only contact, phone, area name and address are copied; other fields of
                        // the new model keep whatever its constructor sets.
                        ConsigneeAddressViewModel address = new ConsigneeAddressViewModel();
                        address.setContact(picked.getContact());
                        address.setPhone(picked.getPhone());
                        address.setSltAreaName(picked.getSltAreaName());
                        address.setAddress(picked.getAddress());
                        // Stored before popStack, so the value is in place when the screen
                        // underneath becomes visible and reads it.
                        put(ADDRESS, address);
                        popStack();
                    }
                });
            }
        });
        return view;
    }
}
