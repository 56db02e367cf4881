package com.ixradex.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.base.components.sdk.view.Header;
import net.base.components.sdk.view.TitleHeader;

/**
 * A dialog that fills the screen like a page. Its content may hold a title bar
 * (net.base.R.id.header), whose back button closes the dialog unless HeaderClickImpl hands the
 * bar's taps to a listener; a ClickRightListener hears its right text.
 */
public class BaseHeaderDialog extends Dialog {

    private Header.HeaderClickImpl headerClickImpl;
    private ClickRightListener clickRightListener;

    /**
     * Hears a tap on the title bar's right text.
     */
    public interface ClickRightListener {
        void dialogClickRight();
    }

    public BaseHeaderDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Hands the title bar's back and right-text taps to the given listener instead.
     */
    public void HeaderClickImpl(Header.HeaderClickImpl headerClickImpl) {
        this.headerClickImpl = headerClickImpl;
    }

    public void setClickRightListener(ClickRightListener clickRightListener) {
        this.clickRightListener = clickRightListener;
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
                    if (headerClickImpl == null) {
                        dismiss();
                    } else {
                        headerClickImpl.clickBack();
                    }
                }
            });
        }
        if (header instanceof TitleHeader && headerClickImpl != null) {
            ((TitleHeader) header).getRightTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headerClickImpl.clickRight();
                }
            });
        } else if (header instanceof TitleHeader && clickRightListener != null) {
            ((TitleHeader) header).getRightTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickRightListener.dialogClickRight();
                }
            });
        }
    }
}
