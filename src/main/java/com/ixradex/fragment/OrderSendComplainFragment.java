/*
 * Reads the two ids when created and sends them with the typed text when submit is pressed. Blank
 * or whitespace-only text is refused with a toast before any request is made. On success it
 * broadcasts AFTERSALE_DETAIL_REFRESH, which OrderDetailFragment listens for, and then leaves this
 * screen.
 */
package com.ixradex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixradex.R;
import com.ixradex.model.acrorder.AfterServiceComplainRequest;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * The buyer asks the customer service to step in on a refused after-sales request: the goods
 * line (put under "orderId") and the auto-parts store's user (under "userId"), with what the
 * buyer writes.
 */
public class OrderSendComplainFragment extends BaseFragment {

    private Integer acrOrderId;
    private Integer userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here "orderId" holds an Integer, unlike the String order number that OrderDetailFragment
        // reads under the same key.
        acrOrderId = (Integer) get("orderId");
        userId = (Integer) get("userId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_send_complain, container, false);
        final EditText content = (EditText) view.findViewById(R.id.complain_content);
        view.findViewById(R.id.complain_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so text made only of spaces counts as empty.
                String text = content.getText().toString().trim();
                if (text.isEmpty()) {
                    ToastUtil.showShort("请填写投诉内容");
                    return;
                }
                AfterServiceComplainRequest request = new AfterServiceComplainRequest();
                request.setAcrOrderId(acrOrderId);
                request.setUserId(userId);
                request.setContent(text);
                ExiuNetWorkFactory.getInstance().acrOrderAfterServiceComplain(request, new ExiuCallBack<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        ToastUtil.showShort(getString(com.ixradex.cardragonking.R.string.suc_submit));
                        // Sent before popStack so the screens below reload with the complaint
                        // recorded.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("AFTERSALE_DETAIL_REFRESH"));
                        popStack();
                    }
                });
            }
        });
        return view;
    }
}
