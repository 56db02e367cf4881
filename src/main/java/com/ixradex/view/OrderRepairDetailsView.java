package com.ixradex.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.model.order.OrderRepairDetailViewModel;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.sdk.BaseHeaderDialog;

/**
 * A repair order's details in a page-like dialog: one line an item, with its price; the title
 * bar's back closes the dialog.
 */
public class OrderRepairDetailsView extends LinearLayout {

    public OrderRepairDetailsView(Context context) {
        super(context);
    }

    public void initView(OrderViewModel order, BaseHeaderDialog dialog) {
        removeAllViews();
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_order_repair_details, this);
        LinearLayout list = (LinearLayout) findViewById(R.id.repair_detail_list);
        for (OrderRepairDetailViewModel item : order.getOrderRepairDetails()) {
            TextView line = (TextView) inflate(getContext(), R.layout.view_order_repair_detail_item, null);
            line.setText(item.getName() + "    ￥" + item.getPrice());
            list.addView(line);
        }
    }
}
