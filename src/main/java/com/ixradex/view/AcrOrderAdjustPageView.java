/*
 * Edits an order's price. The inputs are an unsigned adjustment amount, with a switch choosing
 * discount (优惠) or raise (涨价), and a shipping fee that a free-shipping switch can force to zero.
 * Text watchers on both fields push each parsed value into an EditBean, an Observable. Its two
 * observers rewrite the formula text and the computed final price whenever a value or the
 * adjustment switch changes. Saving calls saveToModel, reads the amounts back from the view model,
 * signs the adjustment from the switch and sends a change-price request; on success it broadcasts
 * a detail refresh and pops two fragments.
 */
package com.ixradex.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.component.OrderDetailListViewCtrl;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.model.acrorder.ChangePriceRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;

import java.util.Observable;
import java.util.Observer;

import net.base.components.ExiuDoubleControl;
import net.base.components.ExiuEditView;
import net.base.components.ExiuSwitchCtrl;
import net.base.components.ExiuSwitchCtrl2;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class AcrOrderAdjustPageView extends ExiuEditView implements ExiuSwitchCtrl.OnSelectListener,
        ExiuSwitchCtrl2.OniOSSwitchListener
{

    private TextView              mCalPriceTv;
    private ExiuDoubleControl             mExpressPriceCtrl;
    private BaseFragment          mBaseFragment;
    /**
     * Base order amount, read once in initView; both observers compute from it.
     */
    private double                mOrderAmount;
    private ExiuDoubleControl             mDiscountCtrl;
    /**
     * State 0 is the left option 优惠 (discount) and 1 is the right option 涨价 (raise);
     * requestChangePrice instead compares its text value.
     */
    private ExiuSwitchCtrl switchCtrl;
    private ImageView             mDiscountIv;
    /**
     * Current adjustment and shipping amounts that drive the observers; created in initObserver
     * and used by both text watchers and both switch callbacks.
     */
    private EditBean              editbean;
    private ExiuDoubleControl             mFinalPriceCtrl;

    private double mLastExpressAmount;//上一次的运费（在勾选iOS免邮的时候使用 需要记忆住上次输入的值）

    public AcrOrderAdjustPageView(Context context)
    {
        super(context);
    }

    public AcrOrderAdjustPageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void initView(BaseFragment baseFragment, AcrOrderViewModel model, int resId)
    {
        mBaseFragment = baseFragment;
        super.initView(model, resId);
        mOrderAmount = ((AcrOrderViewModel) m_ViewModel).getAmount();
        ((AcrOrderViewModel) m_ViewModel).getDiscountAmount();
        // Registers view ids under model field names; the same names match the getters
        // requestChangePrice reads after saveModel.
        m_ViewMap.put("acrOrderNo", R.id.order_adjust_orderid);//订单号
        m_ViewMap.put("discountAmount", R.id.order_adjust_up_down_price);//优惠价格
        m_ViewMap.put("expressAmount", R.id.order_adjust_express_price);//运输费用

        switchCtrl = (ExiuSwitchCtrl) findViewById(R.id.order_adjust_up_down_switch);
        switchCtrl.initView("优惠,涨价");
        // Starts on discount; initShowPrice then sets the switch from the sign of the stored
        // amount.
        switchCtrl.setInputValue("优惠");
        switchCtrl.setOnSelectListener(this);
        mDiscountIv = (ImageView) findViewById(R.id.order_adjust_up_down_price_img);

        mDiscountCtrl = (ExiuDoubleControl) findViewById(R.id.order_adjust_up_down_price);
        mDiscountCtrl.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String mEditDiscount = s.toString();
                // Cuts input to two decimals: "12.345" has the dot at index 2 and 5 > 4, so it
                // becomes "12.34". setText reenters this watcher with the shorter text, which
                // fails the check, so truncation stops after one pass.
                if (mEditDiscount.length() >= 4)
                {
                    if (mEditDiscount.contains("."))
                    {
                        int index = mEditDiscount.indexOf(".");
                        int len = mEditDiscount.length();
                        if ((len - 1) > (index + 2))
                        {
                            mDiscountCtrl.setText(mEditDiscount.substring(0, index + 3));
                        }
                    }
                }
                // An empty field counts as 0. The value stored is unsigned, and the observers take
                // its sign from the switch.
                editbean.setDiscount(s.length() == 0 ? 0 : mDiscountCtrl.getInputValue());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        ExiuSwitchCtrl2 switchCtrl2 = (ExiuSwitchCtrl2) findViewById(R.id.order_adjust_express_free_sw);
        switchCtrl2.setInputValue(false);
        switchCtrl2.setOniOSSwitchListener(this);

        mExpressPriceCtrl = (ExiuDoubleControl) findViewById(R.id.order_adjust_express_price);
        mExpressPriceCtrl.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                String mEditAmount = s.toString();
                // Same two-decimal truncation as the adjustment field.
                if (mEditAmount.length() >= 4)
                {
                    if (mEditAmount.contains("."))
                    {
                        int index = mEditAmount.indexOf(".");
                        int len = mEditAmount.length();
                        if ((len - 1) > (index + 2))
                        {
                            mExpressPriceCtrl.setText(mEditAmount.substring(0, index + 3));
                        }
                    }
                }
                // An empty field counts as 0; this is also how the free-shipping "0.0" text
                // reaches the totals.
                editbean.setExpress(s.length() == 0 ? 0 : mExpressPriceCtrl.getInputValue());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        //实际总价
        mCalPriceTv = (TextView) findViewById(R.id.order_adjust_calculate_price_by_all);
        mFinalPriceCtrl = (ExiuDoubleControl) findViewById(R.id.order_adjust_final_price);

        //订单列表 onlyShowFirst true
        OrderDetailListViewCtrl listCtrl = (OrderDetailListViewCtrl) findViewById(R.id.order_adjust_product_list);
        listCtrl.initView(mBaseFragment, model);
        listCtrl.setOnlyShowFirst(true);
        // Only the first product is listed, and the list footer is hidden.
        listCtrl.findViewById(R.id.order_product_footer).setVisibility(View.GONE);

        // Creates editbean, which both text watchers dereference, so it runs before
        // restoreFromModel fills the fields. initShowPrice runs after this, so its setInputValue
        // can reach the observers.
        initObserver();
        restoreFromModel();
        initShowPrice();
    }

    @Override
    protected void doAfterViewReady()
    {
        super.doAfterViewReady();
        // The buttons are wired here rather than in initView.
        findViewById(R.id.order_adjust_cancel_btn).setOnClickListener(onClickListener);
        findViewById(R.id.order_adjust_save_btn).setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.order_adjust_cancel_btn)
            {
                mBaseFragment.popStack();
            } else if (id == R.id.order_adjust_save_btn)
            {
                requestChangePrice();
            }
        }
    };

    private void requestChangePrice()
    {
        // Saving first makes the model hold the values now in the fields before they are read back
        // below.
        saveModel();

        AcrOrderViewModel model = (AcrOrderViewModel) m_ViewModel;
        String noString = model.getAcrOrderNo();
        Double discountDouble = model.getDiscountAmount();
        Double expressDouble = model.getExpressAmount();

        ChangePriceRequest changePriceRequest = new ChangePriceRequest();
        changePriceRequest.setAcrOrderNo(noString);

        // Discount is sent negative and raise positive: 5 typed with 优惠 sends -5.0, and with 涨价
        // sends 5.0, matching initShowPrice, where a negative stored amount selects 优惠.
        if(switchCtrl.getInputValue().equals("优惠")){
            changePriceRequest.setDiscountAmount(-discountDouble);
        }else{
            changePriceRequest.setDiscountAmount(discountDouble);
        }
        changePriceRequest.setExpressAmount(expressDouble);

        ExiuNetWorkFactory.getInstance().changeAcrOrderPrice(changePriceRequest, new ExiuCallBack()
        {
            @Override
            public void onSuccess(Object result)
            {
                ToastUtil.showShort("调整总价成功");
                Intent intent = new Intent("ACR_ORDER_DETAIL_REFRESH");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                // The second pop also removes the fragment beneath this page.
                mBaseFragment.popStack();
                mBaseFragment.popStack();
            }
        });
    }

    //初始化观察者的信息
    private void initObserver()
    {
        AcrOrderViewModel model = (AcrOrderViewModel) m_ViewModel;
        // Seeded with the stored amounts, which may be negative; the observers apply Math.abs to
        // the adjustment.
        editbean = new EditBean(model.getDiscountAmount(), model.getExpressAmount());

        CalPriceObserver calobser = new CalPriceObserver(mCalPriceTv);
        editbean.addObserver(calobser);
        FinalPriceObserver finalobser = new FinalPriceObserver(mFinalPriceCtrl);
        editbean.addObserver(finalobser);
    }

    //初始化显示的价格数据
    private void initShowPrice()
    {
        AcrOrderViewModel model = (AcrOrderViewModel) m_ViewModel;
        // The field shows the magnitude and the sign goes to the switch, with zero counting as a
        // raise. For example, amount 100, stored adjustment -5 and fee 8 give "100.0-5.0+8.0" with
        // 优惠 selected.
        mDiscountCtrl.setInputValue(Math.abs(model.getDiscountAmount()));

        if (model.getDiscountAmount() >= 0)
        {
            mCalPriceTv.setText(mOrderAmount + "+" + Math.abs(model.getDiscountAmount()) + "+" + model.getExpressAmount());
            switchCtrl.setInputValue("涨价");
        } else
        {
            mCalPriceTv.setText(mOrderAmount + "-" + Math.abs(model.getDiscountAmount()) + "+" + model.getExpressAmount());
            switchCtrl.setInputValue("优惠");
        }
        mFinalPriceCtrl.setInputValue(model.getFinalAmount());
    }

    public void saveModel()
    {
        saveToModel();
    }

    //左右图片Switch的图片
    @Override
    public void onSelectedLeft()
    {
        mDiscountIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_adjust_ic_price_down));
        // Neither amount changed, so this forces both observers to recompute against the switch
        // state they read.
        editbean.isChanged();
    }

    @Override
    public void onSelectedRight()
    {
        mDiscountIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.order_adjust_ic_price_up));
        editbean.isChanged();
    }

    //iOS免邮选中时
    @Override
    public void oniOSSelected()
    {
        // Remembers the fee before zeroing it. The "0.0" text goes through the watcher, so the
        // totals drop the fee, and the field is disabled while free shipping is on.
        mLastExpressAmount = mExpressPriceCtrl.getInputValue();
        mExpressPriceCtrl.setText("0.0");
        mExpressPriceCtrl.setEnabled(false);
    }

    //联动运费框的可否编辑性和 清空文本并取出上次运费框的文本
    @Override
    public void oniOSUnSelected()
    {
        // Restores the remembered fee as text (8.0 becomes "8.0"), and the watcher pushes it back
        // into the bean.
        mExpressPriceCtrl.setText(mLastExpressAmount + "");
        mExpressPriceCtrl.setEnabled(true);
    }

    //观察者类实现数据的更改
    class CalPriceObserver implements Observer
    {

        private TextView textView;
        private EditBean bean;

        @Override
        public void update(Observable observable, Object data)
        {
            bean = (EditBean) observable;
            double mDiscount = bean.getDiscount();
            double mExpress = bean.getExpress();
            int state = switchCtrl.getState();
            // Any state other than 0 or 1 leaves the text unchanged.
            if (state == 0)//优惠
            {
                textView.setText(mOrderAmount + "-" + Math.abs(mDiscount) + "+" + mExpress);
            } else if (state == 1)//涨价
            {
                textView.setText(mOrderAmount + "+" + Math.abs(mDiscount) + "+" + mExpress);
            }
        }

        public CalPriceObserver(TextView textView)
        {
            this.textView = textView;
        }
    }

    class FinalPriceObserver implements Observer
    {
        private TextView textView;
        private EditBean bean;

        public FinalPriceObserver(TextView textView)
        {
            this.textView = textView;
        }

        @Override
        public void update(Observable observable, Object data)
        {
            bean = (EditBean) observable;
            double mDiscount = bean.getDiscount();
            double mExpress = bean.getExpress();
            int state = switchCtrl.getState();

            if (state == 0)//优惠
            {
                // With amount 100, adjustment 5 and fee 8, discount gives 100 - 5 + 8 = 103 and a
                // raise gives 113; FormatHelper.formatDouble formats the result.
                textView.setText(""+FormatHelper.formatDouble(mOrderAmount - Math.abs(mDiscount) + mExpress));
            } else if (state == 1)//涨价
            {
                textView.setText("" + FormatHelper.formatDouble(mOrderAmount + Math.abs(mDiscount) + mExpress));
            }
        }
    }

    /**
     * Each setter notifies the observers, even when the new value equals the old one.
     */
    class EditBean extends Observable
    {
        private double discount;
        private double express;

        public EditBean(double discount, double express)
        {
            super();
            this.discount = discount;
            this.express = express;
        }

        public double getDiscount()
        {
            return discount;
        }

        public void setDiscount(double discount)
        {
            this.discount = discount;
            isChanged();
        }

        private void isChanged()
        {
            // notifyObservers in java.util.Observable does nothing unless the changed flag is set,
            // and it clears the flag after notifying.
            this.setChanged();
            this.notifyObservers();
        }

        public double getExpress()
        {
            return express;
        }

        public void setExpress(double express)
        {
            this.express = express;
            isChanged();
        }
    }
}
