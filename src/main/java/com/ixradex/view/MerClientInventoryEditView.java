/*
 * Builds an editable settlement sheet of name and price rows. initView inflates the layout and
 * adds one row per existing detail, or one blank row. It wires add to append blank rows. It wires
 * confirm to read every row back into OrderRepairDetailViewModel items, sum their prices and pass
 * the updated request to the listener. addLine needs the lines container, so initView must run
 * first.
 */
package com.ixradex.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixradex.R;
import com.ixradex.model.order.OrderRepairDetailViewModel;
import com.ixradex.model.order.SubmitOrderRequest;
import com.ixradex.util.FormatHelper;

import net.base.components.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The settlement sheet of a quote: its lines (work or part, and price), whose total becomes the
 * order's final amount.
 */
public class MerClientInventoryEditView extends LinearLayout {

    /**
     * Told the order with its sheet and final amount.
     */
    public interface InventoryEditListener {
        void onConfirm(SubmitOrderRequest request);
    }

    /**
     * Each child is a row whose child 0 is the name EditText and child 1 the price EditText, and
     * the confirm handler reads them by those indexes.
     */
    private LinearLayout lines;

    public MerClientInventoryEditView(Context context) {
        super(context);
    }

    /**
     * Shows the order's sheet (one empty line for a new one).
     */
    public void initView(final InventoryEditListener listener, final SubmitOrderRequest request) {
        View view = inflate(getContext(), R.layout.view_mer_client_inventory, this);
        lines = (LinearLayout) view.findViewById(R.id.lines);
        // A null detail list gives one blank row. An empty list gives no rows until add is tapped.
        if (request.getOrderRepairDetails() == null) {
            addLine(null);
        } else {
            for (OrderRepairDetailViewModel detail : request.getOrderRepairDetails()) {
                addLine(detail);
            }
        }
        view.findViewById(R.id.add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addLine(null);
            }
        });
        view.findViewById(R.id.btnConfirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OrderRepairDetailViewModel> details = new ArrayList<OrderRepairDetailViewModel>();
                double total = 0;
                for (int i = 0; i < lines.getChildCount(); i++) {
                    LinearLayout line = (LinearLayout) lines.getChildAt(i);
                    String name = ((EditText) line.getChildAt(0)).getText().toString().trim();
                    Double price = FormatHelper.parseDouble(((EditText) line.getChildAt(1)).getText().toString());
                    // A row with a blank name and a price that parseDouble returns null for is
                    // skipped, so spare empty rows do not block confirming. A half-filled row
                    // stops the whole confirm with a toast.
                    if (name.isEmpty() && price == null) {
                        continue;
                    }
                    if (name.isEmpty() || price == null) {
                        ToastUtil.showShort("请填写项目名称和价格");
                        return;
                    }
                    OrderRepairDetailViewModel detail = new OrderRepairDetailViewModel();
                    detail.setName(name);
                    detail.setPrice(price);
                    details.add(detail);
                    total += price;
                }
                // Rows that are all blank are refused, so the request never gets an empty sheet.
                if (details.isEmpty()) {
                    ToastUtil.showShort("请添加结算项目");
                    return;
                }
                request.setOrderRepairDetails(details);
                // Rows priced 120 and 35.5 give a total of 155.5, passed through formatDouble. The
                // request passed to initView is changed in place before the listener gets it.
                request.setFinalAmount(FormatHelper.formatDouble(total));
                listener.onConfirm(request);
            }
        });
    }

    private void addLine(OrderRepairDetailViewModel detail) {
        LinearLayout line = new LinearLayout(getContext());
        EditText name = new EditText(getContext());
        name.setHint("项目");
        EditText price = new EditText(getContext());
        price.setHint("价格");
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if (detail != null) {
            name.setText(detail.getName());
            price.setText(FormatHelper.formatNotScientific(detail.getPrice()));
        }
        // With zero width and weights 2 and 1, the name takes two thirds of the row and the price
        // one third.
        line.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        line.addView(price, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        lines.addView(line);
    }
}
