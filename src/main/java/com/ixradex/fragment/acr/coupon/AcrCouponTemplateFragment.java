/*
 * Lists the store's own coupon templates in a paged pull-to-refresh list and lets the user delete
 * one. pullToRefreshListener supplies both halves of the list. getData requests one page of the
 * store's coupons, and getItemView binds each StoreCouponViewModel's coupon definition into a
 * recycled row. A delete goes through a confirm dialog, then the delete request, then refreshView
 * once it succeeds. The main fragment also calls refreshView after a coupon is created.
 * refreshView does nothing until initView has set mListView.
 */
package com.ixradex.fragment.acr.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.coupon.StoreCouponListRequest;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.model.enums.EnumCouponTemplate;
import com.ixradex.model.enums.EnumCouponType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;
import com.ixradex.util.dialog.RepickDialog;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

public class AcrCouponTemplateFragment extends BaseFragment {

    private ExiuPullToRefresh mListView;
    /**
     * Both colours are set in initView. mColorXJ is used for Cash coupons and mColorYH for
     * Discount coupons.
     */
    private int mColorXJ;
    private int mColorYH;
    private BaseFragment fragment;

    public AcrCouponTemplateFragment(){}

    public AcrCouponTemplateFragment(BaseFragment fragment){
        this.fragment=fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acr_coupon_template, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // The list id comes from com.ixradex.cardragonking.R, not the com.ixradex.R used for the
        // layouts.
        mListView = (ExiuPullToRefresh) view.findViewById(com.ixradex.cardragonking.R.id.listview);
        mListView.initView(pullToRefreshListener);
        mColorXJ = Color.parseColor("#ee5d5d");
        mColorYH = Color.parseColor("#f18037");
    }

    public void refreshView(){

        // Calls made before onCreateView are ignored because mListView is still null. Otherwise
        // the list is re-initialised with the same listener.
        if (mListView != null && pullToRefreshListener != null){
            mListView.initView(pullToRefreshListener);
        }

    }


    private ExiuPullToRefresh.IExiuPullToRefreshListener pullToRefreshListener = new ExiuPullToRefresh.IExiuPullToRefreshListener() {
        @Override
        public View getItemView(int position, View v, ViewGroup parent, Object dataModel) {
            final ViewHolder viewHolder;
            final StoreCouponViewModel model = (StoreCouponViewModel) dataModel;
            // A holder is created only when a new row is inflated. Recycled rows reuse the holder
            // stored in their tag, so every field below must be reset on each bind.
            if (v == null) {
                viewHolder = new ViewHolder();
                v = getActivity().getLayoutInflater().inflate(R.layout.fragment_acr_coupon_template_lv_item, null);

                viewHolder.layout = (RelativeLayout) v.findViewById(R.id.layout);
                viewHolder.tvPricePre = (TextView) v.findViewById(R.id.coupon_list_item_tv_price_pre);
                viewHolder.tvPrice = (TextView) v.findViewById(R.id.coupon_list_item_tv_price);
                viewHolder.tvType = (TextView) v.findViewById(R.id.coupon_list_item_tv_type);
                viewHolder.tvAssistLayout = (FrameLayout) v.findViewById(R.id.coupon_list_item_assist_layout);
                viewHolder.tvAssist = (TextView) v.findViewById(R.id.coupon_list_item_assist);
                viewHolder.tvTip = (TextView) v.findViewById(R.id.coupon_list_item_tv_tip);
                viewHolder.tvDesc = (TextView) v.findViewById(R.id.coupon_list_item_tv_desc);
                viewHolder.btnUndo = (Button) v.findViewById(R.id.coupon_list_item_btn_cancel);

                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            // type.equals requires a non-null coupon type. Only Discount and Cash set colours and
            // background, so any other type keeps whatever the recycled row last had.
            String type = model.getCouponDefine().getCouponType();
            if (type.equals(EnumCouponType.Discount)){ //优惠券
                viewHolder.tvPricePre.setTextColor(mColorYH);
                viewHolder.tvPrice.setTextColor(mColorYH);
                viewHolder.tvType.setTextColor(mColorYH);
                viewHolder.tvDesc.setTextColor(mColorYH);
                viewHolder.layout.setBackgroundResource(R.drawable.coupon_item_bg_yh);
            }else if (type.equals(EnumCouponType.Cash)){ //现金券
                viewHolder.tvPricePre.setTextColor(mColorXJ);
                viewHolder.tvPrice.setTextColor(mColorXJ);
                viewHolder.tvType.setTextColor(mColorXJ);
                viewHolder.tvDesc.setTextColor(mColorXJ);
                viewHolder.layout.setBackgroundResource(R.drawable.coupon_item_bg_xj);
            }

            // The "" prefix turns the rounded bind price into a string for setText.
            viewHolder.tvPrice.setText(""+ FormatHelper.round(model.getCouponDefine().getBindPrice(), 2));
            viewHolder.tvDesc.setText("有效期：" + model.getCouponDefine().getPeriodOfValidity4Show() + "  适用范围：" + model.getCouponDefine().getStoreOrAlliOrAllName() + "\n" + model.getCouponDefine().getCouponDesc());

            String template = model.getCouponDefine().getCouponTemplateName();
            // The badge shows for any non-empty template except FreeCoupon. Its text is either the
            // unlimited label or the bind count's integer part followed by the unit, e.g. a count
            // of 3.0 becomes "3" plus the unit.
            if (!TextUtils.isEmpty(template) &&  !template.equals(EnumCouponTemplate.FreeCoupon)){
                viewHolder.tvAssistLayout.setVisibility(View.VISIBLE);
                viewHolder.tvAssistLayout.setBackgroundResource(R.drawable.coupon_append_bg);
                if(model.getCouponDefine().isBindCountUnLimits()){
                    viewHolder.tvAssist.setText("无限次");
                }else {
                    viewHolder.tvAssist.setText(model.getCouponDefine().getBindCount().intValue() +model.getCouponDefine().getUnit());
                }
            }else{
                viewHolder.tvAssistLayout.setVisibility(View.GONE);
            }


            Double lowPrice = model.getCouponDefine().getLowestConsumption();
            // The tip appears only for FreeCoupon when the lowest consumption's integer part is
            // non-zero. For example, 0.5 gives intValue 0 and stays hidden, while 50.0 is shown
            // and the Double is printed as "50.0".
            if (!TextUtils.isEmpty(template) && template.equals(EnumCouponTemplate.FreeCoupon)
                    && lowPrice != null && lowPrice.intValue() != 0) {
                viewHolder.tvTip.setVisibility(View.VISIBLE);
                String free_string = "（消费满" + lowPrice + "元可用）";
                viewHolder.tvTip.setText(free_string);
            }else{
                viewHolder.tvTip.setVisibility(View.GONE);
            }

            // The label is chosen by template. An empty template shows the coupon name; Cash_N_M
            // shows a fixed label; the three cash-coupon templates show face value plus name;
            // FreeCoupon shows the detail name. Any other template leaves the recycled text
            // unchanged.
            if (TextUtils.isEmpty(template)) {
                viewHolder.tvType.setText(model.getCouponDefine().getCouponName());
            }else if (template.equals(EnumCouponTemplate.Cash_N_M)){
                viewHolder.tvType.setText("充值卡");
            }else if (template.equals(EnumCouponTemplate.Cash_Coupon_N_M)
                    || template.equals(EnumCouponTemplate.Cash_Coupon_N_1)
                    || template.equals(EnumCouponTemplate.Cash_Coupon_N_1_M)) {
                String para = model.getCouponDefine().getCouponFaceValue() + "元" + model.getCouponDefine().getCouponName() + "券";
                viewHolder.tvType.setText(para);
            }else if (template.equals(EnumCouponTemplate.FreeCoupon)){
                viewHolder.tvType.setText(model.getCouponDefine().getCouponTemplateDetailName());
            }

            // The listener is replaced on every bind so a recycled row deletes the coupon it
            // currently shows, not an earlier one.
            viewHolder.btnUndo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDeleteCouponDialog(model.getCouponStoreId());
                }
            });

            return v;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView tvPricePre;
            TextView tvPrice;
            TextView tvType;
            FrameLayout  tvAssistLayout;
            TextView tvAssist;
            TextView tvDesc;
            TextView tvTip;
            Button btnUndo;
         }

        @Override
        public void getData(Page page, ExiuCallBack callback) {
            // Asks for the current ACR store's coupons in ascending order, limited to those the
            // store issued itself. The paging position and callback are passed through unchanged.
            StoreCouponListRequest request = new StoreCouponListRequest();
            request.setAcrStoreId(Const.getACRSTORE().getStoreId());
            request.setSortType("升序");
            request.setOnlyIssueByMe(true);
            ExiuNetWorkFactory.getInstance().couponGetStoreCoupons(page, request, callback);
        }
    };

    /**
     * The delete request is sent only from confirm; dismissing the dialog does nothing.
     */
    private void showDeleteCouponDialog(final int couponStoreId) {
        new RepickDialog(BaseMainActivity.getActivity()).show("将会同时从配件的券卡绑定信息中删除，您确定要删除该券卡模板吗？", new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
               requestDeleteCoupon(couponStoreId);
            }
        });
    }

    private void requestDeleteCoupon(int couponStoreId) {
        // Only success is handled here: the list is reloaded so the deleted template disappears.
        ExiuNetWorkFactory.getInstance().couponDeleteStoreCoupon(couponStoreId, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void obj) {
               refreshView();
            }
        });
    }



}
