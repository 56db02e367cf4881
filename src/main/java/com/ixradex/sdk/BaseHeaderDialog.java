package com.ixradex.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.base.components.sdk.view.Header;

/**
 * A dialog that fills the screen like a page. Its content may hold a title bar
 * (net.base.R.id.header), whose back button closes the dialog.
 */
public class BaseHeaderDialog extends Dialog {

    public BaseHeaderDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View header = view.findViewById(net.base.R.id.header);
        if (header instanceof Header) {
            ((Header) header).getBackView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
