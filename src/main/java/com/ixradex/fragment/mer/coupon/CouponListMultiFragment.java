/*
 * Shows a pageable list of the current store's coupons for one category (store, center or
 * insurance), lets the user check one row, and offers add and undo actions. ExiuPullToRefresh
 * drives loading: refreshView drops the selection and calls initView with pullToRefreshListener,
 * whose getData builds a request from mCurrentType and whose getItemView binds each row. Checking
 * a row stores its model in mCurrentModel. The undo button refetches that coupon to check its
 * remaining count, asks for confirmation, sends a zero-count listing request and reloads. A local
 * broadcast with the refresh action also reloads; its receiver is registered in onCreateView and
 * unregistered in onDestroy.
 */
package com.ixradex.fragment.mer.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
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
import com.ixradex.exiucarowner.wxapi.ShareManager;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.Share.ShareViewModel;
import com.ixradex.model.coupon.ListOn;
import com.ixradex.model.coupon.ListToRequestModel;
import com.ixradex.model.coupon.StoreCouponListRequest;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.model.enums.EnumCouponTemplate;
import com.ixradex.model.enums.EnumCouponType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;
import com.ixradex.util.dialog.RepickDialog;

import java.util.HashMap;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

/**
 * The COUPON_TYPE_* constants used below are read unqualified through ICouponConst.
 */
public class CouponListMultiFragment extends BaseFragment implements ICouponConst {

    // 1=门店卡券，2=中心卡券，3=保险卡券
    private int mCurrentType = COUPON_TYPE_STORE;// 默认门店卡券

    /**
     * Null until onCreateView; while it is null, refreshView clears the selection but neither
     * loads nor changes mCurrentType.
     */
    private ExiuPullToRefresh mListView;

    /**
     * Holds at most one entry: the checked row's position mapped to its CheckBox view. A row is
     * checked when its position matches.
     */
    private HashMap<Integer, View> mCheckBoxMap = new HashMap<Integer, View>();

    /**
     * Created in registerRefreshReceiver; onDestroy unregisters it only when it is non-null.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Model of the last checked row, set by the CheckBox listener and cleared by refreshView;
     * while it is null, undo shows a toast and stops.
     */
    private StoreCouponViewModel mCurrentModel;
    //颜色
    private int mColorXJ;
    /**
     * Both colors are parsed in onCreateView; getItemView paints cash rows with mColorXJ and
     * discount rows with mColorYH.
     */
    private int mColorYH;

    private BaseFragment mParentFragment;

    /**
     * No-argument constructor for when the system recreates the fragment; mParentFragment is then
     * looked up in onCreateView.
     */
    public CouponListMultiFragment() {
    }

    public CouponListMultiFragment(BaseFragment parentFragment) {
        this.mParentFragment = parentFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only fills in the parent when the constructor did not, so a parent passed explicitly
        // takes precedence.
        if (mParentFragment == null && getParentFragment() instanceof BaseFragment) {
            mParentFragment = (BaseFragment) getParentFragment();
        }
        View view = inflater.inflate(R.layout.fragment_mer_coupon_list, container, false);
        mListView = (ExiuPullToRefresh) view.findViewById(R.id.coupon_list_listview);
        Button btLeft = (Button) view.findViewById(R.id.coupon_list_bt_left);
        Button btRight = (Button) view.findViewById(R.id.coupon_list_bt_right);
        // The layout's two buttons are relabeled as add and undo; both share onClickListener,
        // which tells them apart by id.
        btLeft.setText("添加");
        btRight.setText("撤销");
        btLeft.setOnClickListener(onClickListener);
        btRight.setOnClickListener(onClickListener);
        mColorXJ = Color.parseColor("#ee5d5d");
        mColorYH = Color.parseColor("#f18037");
        // Registers the reload receiver each time the view is created.
        registerRefreshReceiver();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load uses the default category held in mCurrentType.
        refreshView(mCurrentType);
    }

    /**
     * Selection is dropped before loading so a checked position or model from the old list cannot
     * carry into the new one.
     */
    public void refreshView(int type) {
        mCheckBoxMap.clear();
        mCurrentModel = null;
        if (mListView != null && pullToRefreshListener != null) {
            this.mCurrentType = type;
            // initView hands the listener to the list, which then calls getData for pages and
            // getItemView for rows.
            mListView.initView(pullToRefreshListener);
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.coupon_list_bt_left) {// 添加
                // Stores the current category under the key "type" through put before the template
                // screen is launched.
                put("type", mCurrentType);
                // mParentFragment is the coupon screen, given to the constructor or, after a
                // restore, taken in onCreateView.
                mParentFragment.launch(true, CouponSelectTemplateFragment.class);
            } else if (id == R.id.coupon_list_bt_right) {// 撤销
                requestStoreCouponViewModelForUndo();
            }
        }
    };

    /**
     * Fetches a fresh copy of the selected coupon by its couponStoreId, so the remaining count is
     * current before undo is offered.
     */
    private void requestStoreCouponViewModelForUndo() {
        if (mCurrentModel == null) {
            ToastUtil.showShort("请选择券卡");
            return;
        }
        // 主要是为了获取门店or 中心or保险的数量
        ExiuNetWorkFactory.getInstance().couponGetStoreCoupon(mCurrentModel.getCouponStoreId(), new ExiuCallBack<StoreCouponViewModel>() {
            @Override
            public void onSuccess(StoreCouponViewModel result) {
                // A null result ends silently, with no toast and no dialog.
                if (result != null) {
                    // Undo is refused when the count for the current category is zero or less; for
                    // example, the store type with getListStoreCount() 0 shows the toast. The
                    // insurance type has no count check and goes straight to the dialog.
                    if ((mCurrentType == COUPON_TYPE_STORE && result.getListStoreCount() <= 0) || (mCurrentType == COUPON_TYPE_CENTER && result.getListCenterCount() <= 0)) {
                        ToastUtil.showShort("券已被领完");
                    } else {
                        showUndoDialog(result);
                    }
                }
            }
        });
    }

    private void showUndoDialog(final StoreCouponViewModel result) {
        // The undo request is sent only from confirm.
        new RepickDialog(BaseMainActivity.getActivity()).show("确定撤销该券卡？", new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
                requestUndo(result);
            }
        });
    }

    /**
     * Builds a one-element batch for couponListTo that sets the selected coupon's count in the
     * current category to zero.
     */
    private void requestUndo(final StoreCouponViewModel result) {
        ListToRequestModel[] models = { new ListToRequestModel() };
        models[0].setCouponStoreId(result.getCouponStoreId());
        // ListOn follows mCurrentType; a type matching no case leaves listOn unset.
        switch (mCurrentType) {
        case COUPON_TYPE_STORE:
            models[0].setListOn(ListOn.Store);
            break;
        case COUPON_TYPE_CENTER:
            models[0].setListOn(ListOn.Center);
            break;
        case COUPON_TYPE_INSURANCE:
            models[0].setListOn(ListOn.Insurance);
            break;
        }
        // Zero is the only count sent from this screen, and it is the value used for undo.
        models[0].setCount(0);
        ExiuNetWorkFactory.getInstance().couponListTo(models, new ExiuCallBack() {
            @Override
            public void onSuccess(Object result) {
                ToastUtil.showShort("撤销成功");
                // Reloading also clears the selection, so mCurrentModel no longer points at the
                // undone coupon.
                refreshView(mCurrentType);
            }
        });
    }

    /**
     * getData reads mCurrentType each time a page is requested, so refreshView sets the type
     * before calling initView.
     */
    ExiuPullToRefresh.IExiuPullToRefreshListener pullToRefreshListener = new ExiuPullToRefresh.IExiuPullToRefreshListener() {

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent, Object object) {
            ViewHolder viewHolder;
            // Each item is cast to StoreCouponViewModel, the model type of the list that getData
            // requests.
            final StoreCouponViewModel model = (StoreCouponViewModel) object;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_mer_coupon_list_multi_lv_item, null);
                viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.coupon_list_item_layout);
                viewHolder.tvPricePre = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_price_pre);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_price);
                viewHolder.tvType = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_type);
                viewHolder.tvAssistLayout = (FrameLayout) convertView.findViewById(R.id.coupon_list_item_assist_layout);
                viewHolder.tvAssist = (TextView) convertView.findViewById(R.id.coupon_list_item_assist);
                viewHolder.tvTip = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_tip);
                viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_desc);
                viewHolder.cb = (CheckBox) convertView.findViewById(R.id.coupon_list_item_checkbox);
                viewHolder.btnShare = (Button) convertView.findViewById(R.id.coupon_list_item_btn_share);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only Discount and Cash change colors and background; for any other type, a recycled
            // row keeps its previous styling.
            String couponType = model.getCouponDefine().getCouponType();
            if (couponType.equals(EnumCouponType.Discount)) {// 优惠
                viewHolder.tvPricePre.setTextColor(mColorYH);
                viewHolder.tvPrice.setTextColor(mColorYH);
                viewHolder.tvType.setTextColor(mColorYH);
                viewHolder.tvDesc.setTextColor(mColorYH);
                viewHolder.layout.setBackgroundResource(R.drawable.coupon_item_bg_yh);
            } else if (couponType.equals(EnumCouponType.Cash)) {// 现金
                viewHolder.tvPricePre.setTextColor(mColorXJ);
                viewHolder.tvPrice.setTextColor(mColorXJ);
                viewHolder.tvType.setTextColor(mColorXJ);
                viewHolder.tvDesc.setTextColor(mColorXJ);
                viewHolder.layout.setBackgroundResource(R.drawable.coupon_item_bg_xj);
            }
            // The bind price is rounded to 2 places and turned into text by string concatenation.
            viewHolder.tvPrice.setText(FormatHelper.round(model.getCouponDefine().getBindPrice(), 2) + "");
            viewHolder.tvDesc.setText("有效期：" + model.getCouponDefine().getPeriodOfValidity4Show() + "  适用范围："
                    + model.getCouponDefine().getStoreOrAlliOrAllName() + "\n" + model.getCouponDefine().getCouponDesc());
            // Because this listener is set before setChecked below, a state change from that call
            // also runs it: true records the same position and model again, and false only calls
            // notifyAdapter.
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking clears the map first, so at most one row is selected. Unchecking
                    // leaves mCurrentModel as it was, so undo still targets the last checked
                    // coupon.
                    if (isChecked) {// 是否被勾选
                        mCheckBoxMap.clear();
                        mCheckBoxMap.put(position, buttonView);
                        mCurrentModel = model;
                    }
                    // Redrawing makes the previously checked row, now missing from the map, show
                    // as unchecked.
                    mListView.notifyAdapter();
                }
            });
            // Check state comes from the map, not from the recycled view. For example, checking
            // position 3 stores {3}; when row 5 is bound later it finds no key 5 and is unchecked.
            if (!mCheckBoxMap.isEmpty() && mCheckBoxMap.containsKey(position)) {
                viewHolder.cb.setChecked(true);
            } else {
                viewHolder.cb.setChecked(false);
            }
            // Insurance coupons never show the share button; other types show it only when the
            // model has share info.
            if (mCurrentType == COUPON_TYPE_INSURANCE) {
                viewHolder.btnShare.setVisibility(View.INVISIBLE);
            } else {
                final ShareViewModel shareViewModel = model.getShareInfo();
                if (shareViewModel != null) {
                    viewHolder.btnShare.setVisibility(View.VISIBLE);
                    viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareManager.showShare(shareViewModel);
                        }
                    });
                } else {
                    viewHolder.btnShare.setVisibility(View.INVISIBLE);
                }
            }
            String template = model.getCouponDefine().getCouponTemplateName();
            // 是否显示绑定次数or无限次
            if (TextUtils.isEmpty(template) || template.equals(EnumCouponTemplate.FreeCoupon)) {
                viewHolder.tvAssistLayout.setVisibility(View.GONE);
            } else {
                // Any template other than FreeCoupon shows the count badge.
                viewHolder.tvAssistLayout.setVisibility(View.VISIBLE);
                viewHolder.tvAssistLayout.setBackgroundResource(R.drawable.coupon_append_bg);
                if (model.getCouponDefine().isBindCountUnLimits()) {
                    viewHolder.tvAssist.setText("无限次");
                } else {
                    // The bind count is truncated to an int and followed by getUnit(); a count of
                    // 3.0 prints 3 and then the unit.
                    viewHolder.tvAssist.setText(model.getCouponDefine().getBindCount().intValue() + model.getCouponDefine().getUnit());
                }
            }
            // 显示消费满多少
            Double lowest = model.getCouponDefine().getLowestConsumption();
            // The minimum-spend tip appears only for FreeCoupon with a non-null minimum whose int
            // part is non-zero. For example, 0.5 truncates to 0 and hides the tip, while 50.0
            // shows (消费满50.0元可用).
            if ((!TextUtils.isEmpty(template) && template.equals(EnumCouponTemplate.FreeCoupon)) && lowest != null && lowest.intValue() != 0) {
                viewHolder.tvTip.setVisibility(View.VISIBLE);
                viewHolder.tvTip.setText("（消费满" + lowest + "元可用）");
            } else {
                viewHolder.tvTip.setVisibility(View.GONE);
            }
            // 当前券卡的类型
            if (TextUtils.isEmpty(template)) {
                // With no template, the coupon name is shown on its own.
                viewHolder.tvType.setText(model.getCouponDefine().getCouponName());
            } else if (template.equals(EnumCouponTemplate.Cash_N_M)) {
                viewHolder.tvType.setText("充值卡");
            } else if (template.equals(EnumCouponTemplate.Cash_Coupon_N_M) || template.equals(EnumCouponTemplate.Cash_Coupon_N_1)) {
                // Both cash coupon templates show the face value, 元, the coupon name and 券, one
                // after another.
                viewHolder.tvType.setText(model.getCouponDefine().getCouponFaceValue() + "元" + model.getCouponDefine().getCouponName() + "券");
            } else if (template.equals(EnumCouponTemplate.FreeCoupon)) {
                viewHolder.tvType.setText(model.getCouponDefine().getCouponTemplateDetailName());
            }
            return convertView;
        }

        // Caches a row's child views; tvPricePre is only recolored and is never given text here.
        class ViewHolder {
            RelativeLayout layout;
            TextView tvPricePre;
            TextView tvPrice;
            TextView tvType;
            TextView tvDesc;
            TextView tvTip;
            FrameLayout tvAssistLayout;
            TextView tvAssist;
            CheckBox cb;
            Button btnShare;
        }

        // Builds one page request for the store from Const.getSTORE(), always sorted ascending,
        // with a single flag chosen by category. The list's own callback is passed straight
        // through, so the list handles the result.
        @Override
        public void getData(Page page, ExiuCallBack exiuCallBack) {
            StoreCouponListRequest scq = new StoreCouponListRequest();
            scq.setStoreId(Const.getSTORE().getStoreId());
            // 排序方式
            scq.setSortType("升序");
            switch (mCurrentType) {
            case COUPON_TYPE_STORE:
                // 门店卡券
                scq.setOnlyStoreDrawable(true);
                break;
            case COUPON_TYPE_CENTER:
                // 中心卡券
                scq.setOnlyCenterDrawable(true);
                break;
            case COUPON_TYPE_INSURANCE:
                // 保险卡券
                scq.setInsuranceCoupon(true);
                break;
            }
            ExiuNetWorkFactory.getInstance().couponGetStoreCoupons(page, scq, exiuCallBack);
        }
    };

    /**
     * Listens through LocalBroadcastManager, so only broadcasts sent inside the app with this
     * action reload the list, and each one reloads the current category.
     */
    private void registerRefreshReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if (intent.getAction().equals("coupon_refresh_mluti_coupon_list")) {
                        refreshView(mCurrentType);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("coupon_refresh_mluti_coupon_list");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver stays registered while the view is recreated and is removed only when the
        // fragment itself is destroyed.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
    }

}
