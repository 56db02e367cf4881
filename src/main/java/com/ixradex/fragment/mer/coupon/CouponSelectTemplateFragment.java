/*
 * Lets a merchant pick one of the current store's pushable coupons from a pull-to-refresh list and
 * push it to the channel chosen by the "type" argument. onCreate reads that type, and onCreateView
 * wires up the list and the confirm button. onActivityCreated then starts loading through
 * refreshView, whose listener fetches pages in getData and binds rows in getItemView. Checking a
 * row stores its position in mCheckBoxMap and its model in mCurrentModel, and clickConfirm and the
 * push methods read both. Store and center pushes ask for a count in a dialog, while insurance
 * pushes a count of 1 directly. Every push ends in requestPush.
 */
package com.ixradex.fragment.mer.coupon;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.coupon.ListOn;
import com.ixradex.model.coupon.ListToRequestModel;
import com.ixradex.model.coupon.StoreCouponListRequest;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.model.enums.EnumCouponTemplate;
import com.ixradex.model.enums.EnumCouponType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;
import com.ixradex.util.dialog.InputCouponPushDialog;

import java.util.HashMap;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

/**
 * 推送店铺券
 */
public class CouponSelectTemplateFragment extends BaseFragment implements ICouponConst {

    /**
     * Maps a list position to the checkbox of the chosen row. It is keyed by position, not by
     * view, so that recycled row views work out their checked state from this map rather than from
     * their own state.
     */
    private HashMap<Integer, View> mCheckBoxMap = new HashMap<Integer, View>();

    private ExiuPullToRefresh mListView;
    /**
     * The coupon the merchant has checked, or null when none is chosen. clickConfirm will not push
     * while it is null, and both push builders read its couponStoreId.
     */
    private StoreCouponViewModel mCurrentModel;

    private int mColorXJ;
    private int mColorYH;
    /**
     * One of the COUPON_TYPE_* values. It is read once here and decides both which push path
     * clickConfirm takes and which ListOn a store or center push uses.
     */
    private int mCouponType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCouponType = (int) get("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mer_coupon_select_template, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mListView = (ExiuPullToRefresh) view.findViewById(R.id.coupon_select_listview);
        Button confirmBtn = (Button) view.findViewById(R.id.coupon_btn_confirm);
        confirmBtn.setOnClickListener(onClickListener);

        // The colours are parsed once here and reused on every bind: mColorYH for Discount rows
        // and mColorXJ for Cash rows.
        mColorXJ = Color.parseColor("#ee5d5d");
        mColorYH = Color.parseColor("#f18037");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreateView so the activity is attached by the time
        // getItemView calls getActivity() to inflate rows.
        refreshView();
    }

    public void refreshView() {
        // The selection is cleared before reloading so that a stale position does not mark a row
        // in the new data as checked. The null check on mListView covers a call made before the
        // view exists.
        mCheckBoxMap.clear();
        mCurrentModel = null;
        if (mListView != null && pullToRefreshListener != null)
            mListView.initView(pullToRefreshListener);
    }

    private void clickConfirm() {
        if (mCurrentModel == null)
            ToastUtil.showShort("请选择券卡");
        else {
            // Store and center coupons go through a count dialog, and insurance coupons are pushed
            // straight away with a count of 1. Any other type value does nothing.
            switch (mCouponType) {
                case COUPON_TYPE_STORE:
                case COUPON_TYPE_CENTER:
                    showInputDialog(mCurrentModel);
                    break;
                case COUPON_TYPE_INSURANCE:
                    doPushInsurance();
                    break;
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.coupon_btn_confirm) {
                clickConfirm();
            }
        }
    };

    private void showInputDialog(StoreCouponViewModel con) {
        // The dialog is shown for the chosen coupon and calls back with the count the merchant
        // enters, which becomes the push count.
        InputCouponPushDialog dialog = new InputCouponPushDialog(BaseMainActivity.getActivity());
        dialog.show(con, new InputCouponPushDialog.onConfirmListener() {
            @Override
            public void onConfirm(int count) {
                doPushStoreOrCenter(count);
            }
        });
    }

    private void doPushStoreOrCenter(int count) {
        // couponListTo takes an array, so a single selection is wrapped in a one-element array.
        ListToRequestModel[] model = new ListToRequestModel[]{new ListToRequestModel()};
        model[0].setCount(count);
        // Only the store and center types reach this method, so exactly one of these branches sets
        // ListOn.
        if (mCouponType == COUPON_TYPE_STORE)
            model[0].setListOn(ListOn.Store);
        else if (mCouponType == COUPON_TYPE_CENTER)
            model[0].setListOn(ListOn.Center);
        model[0].setCouponStoreId(mCurrentModel.getCouponStoreId());
        requestPush(model);
    }

    private void doPushInsurance() {
        ListToRequestModel[] model = new ListToRequestModel[]{new ListToRequestModel()};
        model[0].setCount(1);
        model[0].setListOn(ListOn.Insurance);
        model[0].setCouponStoreId(mCurrentModel.getCouponStoreId());
        requestPush(model);
    }

    private void requestPush(ListToRequestModel[] model) {
        // Only success is handled here. On success the code shows a toast, pops this fragment, and
        // then sends a local broadcast under the "coupon_refresh_mluti_coupon_list" action so that
        // registered receivers can reload their coupon lists.
        ExiuNetWorkFactory.getInstance().couponListTo(model, new ExiuCallBack<Void>() {

            @Override
            public void onSuccess(Void aVoid) {
                ToastUtil.showShort(BaseMainActivity.getActivity().getString(R.string.suc_push));
                popStack();
                LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(new Intent("coupon_refresh_mluti_coupon_list"));
            }
        });
    }

    ExiuPullToRefresh.IExiuPullToRefreshListener pullToRefreshListener = new ExiuPullToRefresh.IExiuPullToRefreshListener() {
        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent, Object object) {
            final StoreCouponViewModel con = (StoreCouponViewModel) object;
            final ViewHolder viewHolder;
            // Standard holder pattern: a fresh row inflates its views once and stores them in the
            // tag, and a recycled row fetches them back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_mer_coupon_select_temp_lv_item, null);
                viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.coupon_list_item_layout);
                viewHolder.tvPricePre = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_price_pre);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_price);
                viewHolder.tvType = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_type);
                viewHolder.tvAssistLayout = (FrameLayout) convertView.findViewById(R.id.coupon_list_item_assist_layout);
                viewHolder.tvAssist = (TextView) convertView.findViewById(R.id.coupon_list_item_assist);
                viewHolder.tvTip = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_tip);
                viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_desc);
                viewHolder.cb = (CheckBox) convertView.findViewById(R.id.coupon_list_item_checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Discount and Cash rows each get their own text colour and background. A coupon type
            // matching neither branch sets neither.
            String couponType = con.getCouponDefine().getCouponType();
            if (couponType.equals(EnumCouponType.Discount)) {
                viewHolder.tvPricePre.setTextColor(mColorYH);
                viewHolder.tvPrice.setTextColor(mColorYH);
                viewHolder.tvType.setTextColor(mColorYH);
                viewHolder.tvDesc.setTextColor(mColorYH);
                viewHolder.layout.setBackgroundResource(R.drawable.coupon_item_bg_yh);
            } else if (couponType.equals(EnumCouponType.Cash)) {
                viewHolder.tvPricePre.setTextColor(mColorXJ);
                viewHolder.tvPrice.setTextColor(mColorXJ);
                viewHolder.tvType.setTextColor(mColorXJ);
                viewHolder.tvDesc.setTextColor(mColorXJ);
                viewHolder.layout.setBackgroundResource(R.drawable.coupon_item_bg_xj);
            }
            // The bind price is rounded to 2 places, and appending "" turns the result into the
            // text.
            viewHolder.tvPrice.setText(FormatHelper.round(con.getCouponDefine().getBindPrice(), 2) + "");
            viewHolder.tvDesc.setText("有效期：" + con.getCouponDefine().getPeriodOfValidity4Show() + "  适用范围：" + con.getCouponDefine().getStoreOrAlliOrAllName() + "\n" + con.getCouponDefine().getCouponDesc());
            // The listener is set again on every bind because a recycled checkbox would otherwise
            // still hold the position and model of an earlier row. Unchecking changes neither the
            // map nor mCurrentModel, so a later redraw checks the selected row again, and a choice
            // can be replaced but not cleared.
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mCheckBoxMap.clear();
                        mCheckBoxMap.put(position, buttonView);
                        mCurrentModel = con;
                    }
                    mListView.notifyAdapter();
                }
            });
            // A row shows as checked only when its position holds the selection. The map never
            // holds more than one entry,
            // because each new check clears it first.
            if (!mCheckBoxMap.isEmpty() && mCheckBoxMap.containsKey(position)) {
                viewHolder.cb.setChecked(true);
            } else
                viewHolder.cb.setChecked(false);

            String template = con.getCouponDefine().getCouponTemplateName();
            // The count badge appears only for templated coupons other than FreeCoupon. It shows
            // "无限次" when the count is unlimited, or otherwise the whole part of the bind count
            // followed by the unit, so a count of 5.0 shows as 5 plus the unit text.
            if (!TextUtils.isEmpty(template) && !template.equals(EnumCouponTemplate.FreeCoupon)) {
                viewHolder.tvAssistLayout.setVisibility(View.VISIBLE);
                viewHolder.tvAssistLayout.setBackgroundResource(R.drawable.coupon_append_bg);
                if (con.getCouponDefine().isBindCountUnLimits())
                    viewHolder.tvAssist.setText("无限次");
                else {
                    viewHolder.tvAssist.setText(con.getCouponDefine().getBindCount().intValue() + con.getCouponDefine().getUnit());
                }
            } else {
                viewHolder.tvAssistLayout.setVisibility(View.GONE);
            }

            Double lowest = con.getCouponDefine().getLowestConsumption();
            // The minimum-spend tip is shown only for FreeCoupon with a lowest consumption whose
            // whole part is nonzero. A value of 0.5 gives intValue 0 and hides the tip, while
            // 100.0 shows it with the Double text "100.0".
            if (!TextUtils.isEmpty(template) && template.equals(EnumCouponTemplate.FreeCoupon) && lowest != null && lowest.intValue() != 0) {
                viewHolder.tvTip.setVisibility(View.VISIBLE);
                viewHolder.tvTip.setText("（消费满" + lowest + "元可用）");
            } else {
                viewHolder.tvTip.setVisibility(View.GONE);
            }

            // The type label depends on the template. An empty template uses the coupon name,
            // Cash_N_M gets a fixed label, and either cash-coupon template gets the face value,
            // "元", the name, and "券". FreeCoupon uses the template detail name, and any other
            // template leaves the text the view already had.
            if (TextUtils.isEmpty(template)) {
                viewHolder.tvType.setText(con.getCouponDefine().getCouponName());
            } else if (template.equals(EnumCouponTemplate.Cash_N_M)) {
                viewHolder.tvType.setText("充值卡");
            } else if (template.equals(EnumCouponTemplate.Cash_Coupon_N_M) || template.equals(EnumCouponTemplate.Cash_Coupon_N_1)) {
                viewHolder.tvType.setText(con.getCouponDefine().getCouponFaceValue() + "元" + con.getCouponDefine().getCouponName() + "券");
            } else if (template.equals(EnumCouponTemplate.FreeCoupon)) {
                viewHolder.tvType.setText(con.getCouponDefine().getCouponTemplateDetailName());
            }
            return convertView;
        }

        @Override
        public void getData(Page p, ExiuCallBack back) {
            // The request asks for the current store's coupons that can be pushed, sorted by the
            // "升序" sort type. The page and callback are passed through unchanged from the list
            // component.
            StoreCouponListRequest model = new StoreCouponListRequest();
            model.setStoreId(Const.getSTORE().getStoreId());
            model.setSortType("升序");
            model.setOnlyPushable(true);
            ExiuNetWorkFactory.getInstance().couponGetStoreCoupons(p, model, back);
        }

        // Holds one row's views so that binding does not repeat the findViewById lookups.
        class ViewHolder {
            public RelativeLayout layout;
            public TextView tvPricePre;
            public TextView tvPrice;
            public TextView tvType;
            public FrameLayout tvAssistLayout;
            public TextView tvAssist;
            public TextView tvTip;
            public TextView tvDesc;
            public CheckBox cb;
        }
    };

}
