/*
 * Picks the bottom buttons of an after-sales page from three inputs: the signed-in role read from
 * Const, the request's status and its type. initView rebuilds the layout on each call and hides
 * both buttons. It then tests its cases in order, and the first match shows one or two buttons
 * wired to the listener. With no match the whole bar is hidden.
 */
package com.ixradex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.model.enums.EnumAfterServiceStatus;
import com.ixradex.model.enums.EnumAfterServiceType;

/**
 * The buttons of an after-sales request's page, by who looks at it, the request's step and kind.
 * The auto-parts store answers a new request: a refund only is refunded or refused (Acr4), any
 * other kind is accepted or refused (Acr5); it takes back the goods the buyer sent (Acr2). The
 * buyer sends the goods back once accepted (Mer1) and complains once refused (Mer2). Otherwise
 * no button shows.
 */
public class AfterSaleBottomBtnLayout extends LinearLayout {

    /**
     * One method per button per case; Acr4_Left, for instance, is the refusal of a refund-only
     * request.
     */
    public interface OnClickBtnListener {
        void onClickAcr2();

        void onClickAcr4_Left();

        void onClickAcr4_Right();

        void onClickAcr5_Left();

        void onClickAcr5_Right();

        void onClickMer1();

        void onClickMer2();
    }

    private Button leftBtn;
    private Button rightBtn;

    public AfterSaleBottomBtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * status and type are compared with the int constants of EnumAfterServiceStatus and
     * EnumAfterServiceType; the click handlers call listener without a null check.
     */
    public void initView(int status, int type, final OnClickBtnListener listener) {
        // Clearing first lets the page call initView again after the request changes without
        // stacking a second copy of the buttons.
        removeAllViews();
        inflate(getContext(), R.layout.component_aftersale_bottom, this);
        leftBtn = (Button) findViewById(R.id.aftersale_left_btn);
        rightBtn = (Button) findViewById(R.id.aftersale_right_btn);
        // Set on every call, so the button takes the colour of the role in Const at that moment.
        rightBtn.setBackgroundResource(BaseMainActivity.getCommonCornerBtBgr());
        leftBtn.setVisibility(GONE);
        rightBtn.setVisibility(GONE);
        // Shown again here because an earlier call may have hidden the whole bar.
        setVisibility(VISIBLE);
        // This refund-only case must stay ahead of the broader APPLY case below, or a refund-only
        // request would get accept/refuse instead of refund/refuse.
        if (Const.isAcr() && status == EnumAfterServiceStatus.APPLY && type == EnumAfterServiceType.REFUNDS) {
            show(leftBtn, "拒绝退款", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickAcr4_Left();
                }
            });
            show(rightBtn, "确认退款", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickAcr4_Right();
                }
            });
        } else if (Const.isAcr() && status == EnumAfterServiceStatus.APPLY) {
            show(leftBtn, "拒绝受理", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickAcr5_Left();
                }
            });
            show(rightBtn, "确认受理", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickAcr5_Right();
                }
            });
        } else if (Const.isAcr() && status == EnumAfterServiceStatus.BUYER_DELIVERED) {
            // Only the label depends on type; both kinds go to onClickAcr2.
            show(rightBtn, type == EnumAfterServiceType.RETURNS_REFUNDS ? "确认收货并退款" : "确认收货", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickAcr2();
                }
            });
        } else if (Const.isMer() && status == EnumAfterServiceStatus.ACCEPT && type != EnumAfterServiceType.REFUNDS) {
            show(rightBtn, "填写退货物流", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickMer1();
                }
            });
        } else if (Const.isMer() && status == EnumAfterServiceStatus.REFUSE) {
            show(rightBtn, "申请客服介入", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickMer2();
                }
            });
        } else {
            // E.g. a merchant viewing a request still in APPLY matches no case and sees no bar.
            setVisibility(GONE);
        }
    }

    private void show(Button button, String text, OnClickListener onClick) {
        button.setText(text);
        button.setOnClickListener(onClick);
        button.setVisibility(VISIBLE);
    }
}
