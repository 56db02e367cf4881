/*
 * load() fetches the current store with storeGet. In the callback it turns each service of the
 * store's car maintenance into a text row, fills the list and sets the go button's label and
 * target. It runs once when the view is built and again each time onHiddenChanged reports the
 * fragment shown. The button passes its mode by putting ADD or EDIT under
 * MerAddMaintenanceFragment.AddOrEdt before launching.
 */
package com.ixradex.fragment.mer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.store.StoreViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.utils.ExiuCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's maintenance packages (精品/高级/豪华保养 with their oil and price), with the button
 * that adds them, or edits them once they exist, on MerAddMaintenanceFragment. They are read again
 * when the page shows again.
 */
public class MerMaintenanceFragment extends BaseFragment {

    private ListView list;
    private TextView go;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_maintenance, container, false);
        list = (ListView) view.findViewById(R.id.list);
        go = (TextView) view.findViewById(R.id.go);
        load();
        return view;
    }

    private void load() {
        ExiuNetWorkFactory.getInstance().storeGet(Const.getSTORE().getStoreId(), new ExiuCallBack<StoreViewModel>() {
            @Override
            public void onSuccess(StoreViewModel result) {
                List<String> rows = new ArrayList<String>();
                // A store with no maintenance object gives no rows and so falls into the add case
                // below.
                if (result.getCarMaintenance() != null) {
                    for (ProductViewModel service : result.getCarMaintenance().getServices()) {
                        // Row layout is name, then oil brand and series, then the price after ￥;
                        // for example, "N  B S  ￥199".
                        rows.add(service.getMaintenanceName() + "  " + service.getOilBrand() + " " + service.getOilSeries() + "  ￥" + service.getPrice());
                    }
                }
                list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows));
                // Mode follows the rows: none means ADD, and any means EDIT. It is final so the
                // click listener keeps the value from this load.
                final int type = rows.isEmpty() ? MerAddMaintenanceFragment.ADD : MerAddMaintenanceFragment.EDIT;
                go.setText(rows.isEmpty() ? "添加保养套餐" : "编辑保养套餐");
                // Each load replaces the listener, so a click always uses the mode from the latest
                // answer.
                go.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        put(MerAddMaintenanceFragment.AddOrEdt, type);
                        launch(true, MerAddMaintenanceFragment.class);
                    }
                });
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            load();
        }
    }
}
