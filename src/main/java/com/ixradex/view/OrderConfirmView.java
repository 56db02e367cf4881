/*
 * Insurance order confirmation form built on ExiuEditView. The constructors inflate its layout,
 * and bindId pairs model keys with view ids and the delivery row with the OnChangeAddress method
 * name. bindData must run with an InsuranceOrderViewModel and the host fragment before the other
 * methods, since it sets the fields they dereference. Pressing the underwriting button copies the
 * form into the model, requests payment data for that order id, and opens InsurancePayActivity
 * with the pay URL. setAddress fills the delivery block and stores the address on the model.
 */
package com.ixradex.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.ExiuApplication;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.insurance.DeliveryAddressFragment;
import com.ixradex.fragment.mer.InsurancePayActivity;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.model.consigneeaddress.ConsigneeAddressViewModel;
import com.ixradex.model.insurance.InsuranceOrderViewModel;
import com.ixradex.model.pay.OrderPaymentViewModel;
import com.ixradex.model.pay.PaymentViewModel;
import com.ixradex.model.pay.TradeType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.newexiu.newcomment.InputEditTextItemCtrlNew;

import java.util.ArrayList;

import net.base.components.ExiuEditView;
import net.base.components.ExiuSpinnerRightCtrl;
import net.base.components.ExiuTextCtrl;
import net.base.components.utils.ExiuCallBack;

public class OrderConfirmView extends ExiuEditView {
    private ImageView add_none;
    private LinearLayout delivery_address;
    private InsuranceOrderViewModel insuranceOrderViewModel;
    private ExiuSpinnerRightCtrl delivery_method;
    private ExiuTextCtrl name;
    private ExiuTextCtrl phone;
    private ExiuTextCtrl addressDetail;
    private Button start_underwriting;
    private BaseFragment fragment;
    private InputEditTextItemCtrlNew mCarNum;
    private TextView mErrorMsg;

    public OrderConfirmView(Context context) {
        super(context);
        init();
    }

    public OrderConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderConfirmView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor inflates into this view itself, so the child views exist before bindData
     * looks them up.
     */
    private void init() {
        View.inflate(getContext(), R.layout.order_confirm_view, this);
    }

    /**
     * super.bindId runs first so base entries exist before these: one click entry names
     * OnChangeAddress, and five string keys point at display views, such as "finalAmountStr" at
     * R.id.insurance.
     */
    protected void bindId() {
        super.bindId();
        m_BtnlistnerMap.put(R.id.ll_delivery_msg, "OnChangeAddress");
        m_ViewMap.put("carNumber", R.id.car_number);
        m_ViewMap.put("proposerName", R.id.policy_holder);
        m_ViewMap.put("insuredUserName", R.id.insured);
        m_ViewMap.put("insurers", R.id.applied_underwriter);
        m_ViewMap.put("finalAmountStr", R.id.insurance);
    }

    public void initView(Object object, int id) {

    }

    /**
     * Order matters: views must be found before restoreFromModel fills them, and before
     * bindListener uses start_underwriting, which is null until findView runs.
     */
    public void bindData(Object object, BaseFragment fragment) {
        m_ViewModel = object;
        this.fragment = fragment;
        // The object must be an InsuranceOrderViewModel, or this cast throws ClassCastException.
        insuranceOrderViewModel = (InsuranceOrderViewModel) m_ViewModel;
        findView();
        restoreFromModel();
        registerBtnListener();
        bindListener();
    }

    private void findView() {
        add_none = (ImageView) findViewById(R.id.add_none);
        delivery_address = (LinearLayout) findViewById(R.id.delivery_address);
        // These three ids come from com.ixradex.cardragonking.R, not com.ixradex.R.
        name = (ExiuTextCtrl) findViewById(com.ixradex.cardragonking.R.id.name);
        phone = (ExiuTextCtrl) findViewById(com.ixradex.cardragonking.R.id.phone);
        addressDetail = (ExiuTextCtrl) findViewById(com.ixradex.cardragonking.R.id.address);
        start_underwriting = (Button) findViewById(R.id.start_underwriting);
        mErrorMsg = (TextView)findViewById(R.id.order_confirm_view_errormsg);
        mCarNum = (InputEditTextItemCtrlNew)findViewById(R.id.car_number);
        // Hides the car number row only when the stored value equals this exact key string; a null
        // or other value leaves it visible.
        String FromPage = (String)BaseFragment.get("InsuranceNewCarWhitoutRegView");
        if("InsuranceNewCarWhitoutRegView".equals(FromPage)){
            mCarNum.setVisibility(View.GONE);
        }

    }

    /**
     * Public and named to match the string registered in bindId.
     */
    public void OnChangeAddress() {
        fragment.launch(true, DeliveryAddressFragment.class);
    }

    private void bindListener() {
        MyOnClickListener listener = new MyOnClickListener();
        start_underwriting.setOnClickListener(listener);
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.start_underwriting) {
                submitOrder();
            }
        }
    }

    /**
     * saveToModel runs first so the model holds the entered values before payment is requested.
     */
    private void submitOrder() {
        saveToModel();
        onPay(insuranceOrderViewModel.getOrderId());
    }

    public void setAddress(ConsigneeAddressViewModel address) {
        // A null address shows the placeholder and hides the block, leaving the model's delivery
        // address as it was.
        if (address == null) {    // address is null
            delivery_address.setVisibility(GONE);
            add_none.setVisibility(VISIBLE);
        } else {    //address is existed
            add_none.setVisibility(GONE);
            delivery_address.setVisibility(VISIBLE);
            name.setInputValue(address.getContact());
            phone.setInputValue(address.getPhone());
            // Area name and street are joined with no separator.
            addressDetail.setInputValue(address.getSltAreaName() + address.getAddress());

            insuranceOrderViewModel.setDeliver(address);
        }
    }

    /**
     * Sends the single order id as a one-element string list, with the trade type set to
     * insurance.
     */
    private void onPay(final int orderid) {
        ArrayList<String> payList = new ArrayList<String>();
        payList.add(String.valueOf(orderid));
        OrderPaymentViewModel model = new OrderPaymentViewModel();
        model.setOrderId(payList);
        model.setTradeType(TradeType.Insurance.getValue());
        ExiuNetWorkFactory.getInstance().paymentApiGetPaymentViewModelByOrderId(model, new ExiuCallBack<PaymentViewModel>() {
            @Override
            public void onSuccess(PaymentViewModel result) {
                // Clears any pay-finish listener before the payment activity opens; only the pay
                // URL is passed to it, under "BankPayInfo".
                OwnerPaymentFragment.setOnPayFinishListener(null);
                Intent i = new Intent(ExiuApplication.getContext(), InsurancePayActivity.class);
                i.putExtra("BankPayInfo", result.getPayUrl());
                fragment.startActivity(i);
            }
        });
    }

}
