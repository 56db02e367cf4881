/*
 * Lists the current store's consignee addresses, fetched by store id. Tapping a row copies that
 * address into the buy-cart request passed under "buyCartRequest", puts it back under
 * "submitBuyCartRequest" and pops the stack. A row's edit button and the create button both open
 * MerAddressEditFragment, with "address" set to that row's model or to null. The list filled by
 * the network callback is the same one the item-click handler indexes into.
 */
package com.ixradex.fragment.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.SubmitBuyCartRequest;
import com.ixradex.model.store.StoreConsigneeAddressViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import java.util.ArrayList;
import java.util.List;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 *收货地址列表
 */
public class MerHarvestAddressFragment extends BaseFragment {
    /**
     * Replaced by the list from the network callback, and read by the item-click handler, so it
     * must stay the same list the adapter shows.
     */
    private List<StoreConsigneeAddressViewModel> list = new ArrayList<StoreConsigneeAddressViewModel>();
    private SubmitBuyCartRequest getSubmitBuyCartRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_mer_harvest_address, null);
        // Read under "buyCartRequest", while this screen and the editor pass it on under
        // "submitBuyCartRequest". A null value turns off address selection on row tap.
        getSubmitBuyCartRequest = (SubmitBuyCartRequest) get("buyCartRequest");
        initView(view);
        return view;
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class viewHolder {
        TextView nameTextView;
        TextView phoneTextView;
        TextView addressTextView;
        Button editbutton;
    }

    /**
     * setDataList must be called before the adapter is attached, because getCount reads list2
     * directly.
     */
    class AddressListAdapter extends BaseAdapter {
        private List<StoreConsigneeAddressViewModel> list2;

        @Override
        public int getCount() {
            return list2.size();
        }

        @Override
        public Object getItem(int position) {
            return list2.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getitemView(convertView, list2.get(position));
        }

        public void setDataList(List<StoreConsigneeAddressViewModel> listModels) {
            list2 = listModels;
        }
    }

    /**
     * Inflates and tags a new row only when no recycled view is given; otherwise it reuses the
     * holder from the tag, then binds the address to it.
     */
    private View getitemView(View convertView, Object object) {
        final StoreConsigneeAddressViewModel addressViewModel = (StoreConsigneeAddressViewModel) object;
        viewHolder holder;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_mer_harvestaddress_item, null);
            // The three text ids come from com.ixradex.cardragonking.R and the button id from
            // com.ixradex.R. All must exist in the inflated item layout.
            holder.nameTextView = (TextView) convertView
                    .findViewById(com.ixradex.cardragonking.R.id.textViewname);
            holder.phoneTextView = (TextView) convertView
                    .findViewById(com.ixradex.cardragonking.R.id.phone);
            holder.addressTextView = (TextView) convertView
                    .findViewById(com.ixradex.cardragonking.R.id.address);
            holder.editbutton = (Button) convertView
                    .findViewById(R.id.imageViewedit);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.nameTextView.setText(addressViewModel.getContact());
        holder.phoneTextView.setText(addressViewModel.getPhone());
        // The area name and detail address are joined with no separator, e.g. area "Haidian" and
        // address "No.5 Road" show as "HaidianNo.5 Road".
        holder.addressTextView.setText(addressViewModel.getSltAreaName()
                + addressViewModel.getAddress());
        // A new listener is set on every bind, so a recycled row's edit button always refers to
        // the address now shown in it.
        holder.editbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                put("submitBuyCartRequest", getSubmitBuyCartRequest);
                put("address", addressViewModel);
                launch(false, MerAddressEditFragment.class);
            }
        });
        return convertView;
    }

    private void initView(View view) {
        final ListView exiuPullToRefresh = (ListView) view
                .findViewById(R.id.addresslistview);

        ExiuCallBack exiuCallBack = new ExiuCallBack() {

            @Override
            public void onSuccess(Object object) {
                // A null result leaves the list null and sets no adapter, so the list shows no
                // rows and no item click can index into it.
                list = (List<StoreConsigneeAddressViewModel>) object;
                if (list != null) {
                    AddressListAdapter adapter = new AddressListAdapter();
                    adapter.setDataList(list);
                    exiuPullToRefresh.setAdapter(adapter);
                }
            }
        };

        // The store id comes from the global store in Const, so a store must be set before this
        // screen opens.
        ExiuNetWorkFactory.getInstance().getStoreStoreConsigneeAddress(
                Const.getSTORE().getStoreId(), exiuCallBack);

        Button createButton = (Button) view.findViewById(R.id.buttonnewcreat);
        createButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                put("submitBuyCartRequest", getSubmitBuyCartRequest);
                // Null under "address" puts MerAddressEditFragment into create mode.
                put("address", null);
                launch(false, MerAddressEditFragment.class);

            }
        });

        // The plain ListView has no header row here, so position indexes the address list
        // directly.
        exiuPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (getSubmitBuyCartRequest != null) {

                    getSubmitBuyCartRequest
                            .setContact(list.get(position)
                                    .getContact());
                    getSubmitBuyCartRequest
                            .setPhone(list.get(position).getPhone());
                    // Sets the area name to area plus detail address, the same text the row shows,
                    // while the next two setters keep the parts separately.
                    getSubmitBuyCartRequest.setAddressAreaName(list.get(
                            position).getSltAreaName()
                            + list.get(position).getAddress());
                    getSubmitBuyCartRequest.setDetailAddress(list.get(position)
                            .getAddress());
                    getSubmitBuyCartRequest.setSltAreaName(list.get(position)
                            .getSltAreaName());
                    getSubmitBuyCartRequest.setProviceName(list.get(position)
                            .getProviceName());
                    // Put back before popStack so the previous screen can read the updated request
                    // when it is shown again.
                    put("submitBuyCartRequest", getSubmitBuyCartRequest);
                    popStack();
                } else {
                    ToastUtil.showShort("亲，您还没有选中请重新选择");
                }
            }
        });
    }

}
