/*
 * Lets the user choose which coupons issued by the current acr store to bind. Ids already bound
 * arrive as the "band_coupons" argument in couponList and are copied into newCouponslist, the
 * working selection. The pull-to-refresh list loads the store's coupons page by page, and each
 * row's checkbox adds or removes its coupon id in that selection. Save broadcasts the selection on
 * the "exiu_band_coupon" action and pops the fragment; onDestroy broadcasts the starting
 * couponList on the same action. Each row takes its checked state from newCouponslist every time
 * it is drawn.
 */
package com.ixradex.fragment.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.coupon.StoreCouponListRequest;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.model.enums.EnumCouponTemplate;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ListUtil;
import net.base.components.utils.Page;

/**
 * 选择要绑定的优惠券
 */

public class AcrCouponBandFragment extends BaseFragment {
    /**
     * Ids bound before this screen opened; the checkboxes never change this list.
     */
    private List<Integer> couponList;
    private ExiuPullToRefresh exiuPullToRefresh;
    /**
     * Working selection of coupon store ids; the checkboxes edit it and the save button sends it.
     */
    private List<Integer> newCouponslist = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView =  inflater.inflate(R.layout.fragment_counpon_band, container, false);
        initView(mView);
        return mView;
    }

    private void initView(View mView) {
        Button button_save = (Button) mView.findViewById(R.id.buttonsave);
        button_save.setOnClickListener(onClickListener);
        exiuPullToRefresh = (ExiuPullToRefresh) mView.findViewById(R.id.mergoods_listview);
        // A missing argument becomes an empty list, so the copy below and the destroy broadcast
        // have a list to work with.
        couponList = (List<Integer>) get("band_coupons");
        if (couponList==null){
            couponList = new ArrayList<>();
        }
        // 初始化选择项
        listAcrCouponId();
        exiuPullToRefresh.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                StoreCouponListRequest request = new StoreCouponListRequest();
                // Only coupons issued by this acr store are requested; a new request is built for
                // each page.
                request.setAcrStoreId(Const.getACRSTORE().getStoreId());
                request.setOnlyIssueByMe(true);
                ExiuNetWorkFactory.getInstance().couponGetStoreCoupons(page, request, exiuCallBack);
            }

            @Override
            public View getItemView(int position, View convertView, ViewGroup parent, Object object) {
                return getCellView(convertView, object);
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.buttonsave:
                    // sendBroadcastSync delivers to local receivers before it returns, so they
                    // hold the chosen ids, joined into one string, before the fragment is popped.
                    Intent intent = new Intent("exiu_band_coupon");
                    intent.putExtra("couponsIds", ListUtil.listIntegerToString(newCouponslist));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);
                    popStack();
                    break;
            }
        }
    };

    public View getCellView(View convertView,  Object object) {
        final StoreCouponViewModel model = (StoreCouponViewModel) object;
        ViewHolder holder;
        // A new row is inflated only when the list offers no view to recycle; otherwise the cached
        // holder is read back from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_acr_coupon_lv_item, null);
            holder.tvPricePre = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_price_pre);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_price);
            holder.tvType = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_type);
            holder.tvAssistLayout = (FrameLayout) convertView.findViewById(R.id.coupon_list_item_assist_layout);
            holder.tvAssist = (TextView) convertView.findViewById(R.id.coupon_list_item_assist);
            holder.tvTip = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_tip);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_desc);
            holder.cb = (CheckBox) convertView.findViewById(R.id.coupon_list_item_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is attached on each bind so it refers to this row's model. It acts only
        // while the checkbox is shown, so a setChecked on a freshly inflated, not-yet-attached row
        // does not change the selection. Checking appends the id; unchecking removes matching ids.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (compoundButton.isShown()){
                    if (b) {
                        model.setCheck(true);
                        newCouponslist.add(model.getCouponStoreId());
                    } else {
                        model.setCheck(false);
                        for (int i = 0; i < newCouponslist.size(); i++) {
                            if (model.getCouponStoreId() == newCouponslist.get(i)){
                                newCouponslist.remove(i);
                            }
                        }
                    }
                }
            }
        });

        // Re-syncs the check flag of every loaded item from the working selection before this row
        // reads its own flag.
        ishowCheck();

        // The listener is already attached, so this setChecked can reach it, subject to the
        // isShown guard.
        if (model.isCheck()) {
            holder.cb.setChecked(true);
        } else {
            holder.cb.setChecked(false);
        }

        String template = model.getCouponDefine().getCouponTemplateName();
        // Bind price rounded to two decimal places.
        holder.tvPrice.setText("" + FormatHelper.round(model.getCouponDefine().getBindPrice(), 2));
        // Unlimited coupons show "无限次"; otherwise the whole count and the unit are shown, for
        // example 5.0 and "次" give "5次".
        if (model.getCouponDefine().isBindCountUnLimits()) {
            holder.tvAssist.setText("无限次");
        } else {
            holder.tvAssist.setText(model.getCouponDefine().getBindCount().intValue() + model.getCouponDefine().getUnit());
        }


        // The type label depends on the template. With no template it uses the coupon name, and
        // Cash_N_M shows a fixed label. The three cash coupon templates show face value, "元", name
        // and "券", so 10 and X give "10元X券". FreeCoupon shows the template detail name, and any
        // other template leaves the label unchanged.
        if (TextUtils.isEmpty(template)) {
            holder.tvType.setText(model.getCouponDefine().getCouponName());
        } else if (template.equals(EnumCouponTemplate.Cash_N_M)) {
            holder.tvType.setText("充值卡");
        } else if (template.equals(EnumCouponTemplate.Cash_Coupon_N_M) || template.equals(EnumCouponTemplate.Cash_Coupon_N_1) || template.equals(EnumCouponTemplate.Cash_Coupon_N_1_M)) {
            holder.tvType.setText(model.getCouponDefine().getCouponFaceValue() + "元" + model.getCouponDefine().getCouponName() + "券");
        } else if (template.equals(EnumCouponTemplate.FreeCoupon)) {
            holder.tvType.setText(model.getCouponDefine().getCouponTemplateDetailName());
        }
        Double lowestConsumption = model.getCouponDefine().getLowestConsumption();


        // The minimum-spend tip is for FreeCoupon only and needs a non-zero whole part: 100.0
        // shows "（消费满100.0元可用）", while null, 0 or 0.5 hide it.
        if (!TextUtils.isEmpty(template) && template.equals(EnumCouponTemplate.FreeCoupon) && lowestConsumption != null && lowestConsumption.intValue() != 0) {
            holder.tvTip.setVisibility(View.VISIBLE);
            holder.tvTip.setText("（消费满" + lowestConsumption + "元可用）");
        } else {
            holder.tvTip.setVisibility(View.GONE);
        }
        // Validity and scope go on one line, with the coupon description on the next.
        holder.tvDesc.setText("有效期：" + model.getCouponDefine().getPeriodOfValidity4Show() + "  适用范围：" + model.getCouponDefine().getStoreOrAlliOrAllName() + "\n" + model.getCouponDefine().getCouponDesc());

        return convertView;




    }

    //判断是否已绑定
    private void ishowCheck( ){
        // Marks each loaded coupon checked exactly when its id is in newCouponslist, so the model
        // flags follow the working selection.
        List<Object> items = exiuPullToRefresh.getItems();
        for (Object object:items){
            StoreCouponViewModel couponViewModel = (StoreCouponViewModel)object;
            if (newCouponslist.contains(couponViewModel.getCouponStoreId())){
                couponViewModel.setCheck(true);
            }else {
                couponViewModel.setCheck(false);
            }
        }
    }




    private List<Integer> listAcrCouponId(){
        // Clears first, so repeated calls never duplicate ids. Copying keeps couponList untouched
        // by checkbox edits; the working list itself is returned.
        newCouponslist.clear();
        if (couponList!=null && !couponList.isEmpty()){
            for (int i = 0; i < couponList.size(); i++) {
                newCouponslist.add(couponList.get(i));
            }
            return newCouponslist;
        }
        return newCouponslist;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the starting ids, not the working selection, on the same action the save button
        // uses.
        Intent intent  = new Intent("exiu_band_coupon");
        intent.putExtra("couponsIds", ListUtil.listIntegerToString(couponList));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);
    }

    /**
     * Caches a row's child views on the row's tag for reuse.
     */
    class ViewHolder {
        TextView tvPricePre;
        TextView tvPrice;
        TextView tvType;
        FrameLayout tvAssistLayout;
        TextView tvAssist;
        TextView tvTip;
        TextView tvDesc;
        CheckBox cb;
    }

}
