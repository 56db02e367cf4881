/*
 * Renders one row of the policy order list. It inflates the row layout and registers which view
 * shows which named field. It then fills the creation date and status text from the order model.
 * On a tap it hands the row's model to the owning fragment and opens PolicyMessageDetailsFragment.
 */
package com.ixradex.fragment.mer.insurance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.insurance.PolicyMessageDetailsFragment;
import com.ixradex.model.insurance.InsuranceOrderViewModel;

import net.base.components.ExiuEditView;

public class MerOwnerMyInsuranceItemView<E> extends ExiuEditView<E>
{
    private BaseFragment mFragment ;
    private InsuranceOrderViewModel mInsuranceOrderModel ;
    public MerOwnerMyInsuranceItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }
    public MerOwnerMyInsuranceItemView(Context context, E viewModel ,BaseFragment fragment)
    {
        super(context);
        mFragment = fragment;
        // The model is stored before restoreFromModel and initView run, because initView reads the
        // order model set just below and the click handler later passes m_ViewModel on.
        m_ViewModel = viewModel;
       if(viewModel instanceof InsuranceOrderViewModel){
           mInsuranceOrderModel = (InsuranceOrderViewModel)viewModel;
       }
        restoreFromModel();
        initView();


    }
    /**
     * Looks up views inside the layout that bindId inflates, so it only works after that
     * inflation. The creation date gets a label in front of it, and the status is shown as given.
     */
    private void initView(){
        TextView createTime = (TextView)findViewById(R.id.fragment_mer_my_policy_lv_item_create_time);
        createTime.setText("订单创建日期:" + mInsuranceOrderModel.getCreateDate());
        TextView orderState = (TextView)findViewById(R.id.fragment_mer_my_policy_lv_item_order_state);
        orderState.setText(mInsuranceOrderModel.getStatus());
    }


    @Override
    protected void bindId() {
        // Pairs each string key with a view id in this row's layout, for the inherited model
        // binding.
        inflate(getContext(), R.layout.fragment_mer_my_policy_lv_item,this);
        m_ViewMap.put("proposerName",R.id.mer_inpt_name);
        m_ViewMap.put("insuranceStartDate",R.id.mer_inpt_insuredate);
        m_ViewMap.put("carNumber",R.id.mer_inpt_carnumber);
        m_ViewMap.put("insuranceTypeDesc",R.id.mer_inpt_insuranceType);
        m_ViewMap.put("finalAmountStr",R.id.mer_inpt_insurancemoney);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is stored on the fragment under the key "InsuranceOrderViewModel"
                // first, so it is in place by the time the details fragment is launched.
                mFragment.put("InsuranceOrderViewModel",m_ViewModel);
                mFragment.launch(PolicyMessageDetailsFragment.class);

            }
        });
    }
}
