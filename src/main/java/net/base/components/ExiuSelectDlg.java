/*
 * Builds and shows a dialog for calling one of a list of phone numbers. initView stacks a header
 * in the given colour, a list of the numbers, a message shown only when the list is empty, and a
 * "取消" row, then sets them as the content and shows the dialog. A tap on a number closes the
 * dialog and hands the number to the phone's dialer.
 */
package net.base.components;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A dialog listing phone numbers (a store's contacts): a tap on one opens the phone's dialer with
 * it; "取消" closes the dialog.
 */
public class ExiuSelectDlg extends Dialog {

    public ExiuSelectDlg(Context context) {
        super(context);
        // A window feature must be requested before setContentView, which initView calls; Android
        // throws if it is asked for afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Shows the numbers under a header of the given colour.
     */
    public void initView(final List<String> phones, int headerColor) {
        // 12dp in pixels for this screen's density, used as the padding of the header, the empty
        // message and the cancel row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(getContext());
        title.setText("拨打电话");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, padding, padding, padding);
        title.setBackgroundColor(headerColor);
        content.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(getContext());
        // The list has no header rows, so a click position is the index of the number in phones.
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, phones));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the dialog first, so it is gone when the user comes back from the dialer.
                dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phones.get(position))));
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView empty = new TextView(getContext());
        empty.setText("暂无联系电话");
        empty.setGravity(Gravity.CENTER);
        empty.setPadding(padding, padding, padding, padding);
        content.addView(empty, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // While phones has no entries the list hides itself and this text shows instead; it must
        // already be in the layout, as added above.
        listView.setEmptyView(empty);

        TextView cancel = new TextView(getContext());
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(cancel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        // Callers need not call show() after initView.
        show();
    }
}
