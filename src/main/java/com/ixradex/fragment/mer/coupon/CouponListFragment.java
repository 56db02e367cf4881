/*
 * Shows the store's coupons in a single-choice pull-to-refresh list that works in one of two
 * modes, push or exchange, chosen by mType. The mode changes the button captions, the request
 * filters and almost every part of the rows. mCurrentModel and mCheckBoxMap hold the one selected
 * row. The right button passes that model, through put, to the push or exchange config screen,
 * which is opened via mParentFragment. Rows in push mode also offer share, delete (confirm, then
 * delete, then reload) and undo. Undo first fetches the coupon again, then shows a dialog for
 * which listings to pull, sends zero counts for them and broadcasts a refresh.
 */
package com.ixradex.fragment.mer.coupon;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixradex.util.dialog.CouponUndoDialog;
import com.ixradex.util.dialog.RepickDialog;

import java.util.HashMap;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

/**
 * 商家端卡券列表
 */
public class CouponListFragment extends BaseFragment implements ICouponConst {

    /**
     * Used to launch the follow-up screens. It comes from the two-argument constructor, or from
     * getParentFragment in onCreateView after a restore, because it is not saved in the instance
     * state.
     */
    private BaseFragment mParentFragment;
    private ExiuPullToRefresh mListView;
    private int mType; // 用于区别是我的卡券（商家发行，0）还是可兑换卡券（商家可兑换，1）
    /**
     * Text colours for the two coupon kinds. They are parsed in onCreateView and applied in
     * getItemView, so rows are always drawn after these are set.
     */
    private int mColorXJ;
    private int mColorYH;
    /**
     * Holds at most one entry, which maps the checked row's position to its CheckBox. Only whether
     * a position is present is read, to decide which row shows as checked.
     */
    private HashMap<Integer, View> mCheckBoxMap = new HashMap<>();
    /**
     * The coupon that the right button acts on. It stays null until a row is checked and is reset
     * by refreshView.
     */
    private StoreCouponViewModel mCurrentModel;

    //用户记录被传输过来的customerId
    private boolean isFromCustomer;
    /**
     * Customer fields set through the setters before the fragment is shown. The right button's
     * push branch forwards them to the push config screen, and they are saved and restored with
     * the instance state.
     */
    private int customerUserId;
    private String customerUserName ;


    public void setFromCustomer(boolean isFromCustomer) {
        this.isFromCustomer = isFromCustomer;
    }


    public void setCustomerUserId(int customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void setCustomerUserName(String customerUserName) {
        this.customerUserName = customerUserName;
    }

    private static final String KEY_TYPE = "coupon_list_type";

    /**
     * Leaves mType at 0 and mParentFragment null. When the system restores the list, onCreate
     * takes its type and customer back from the saved state and onCreateView its parent.
     */
    public CouponListFragment() {

    }

    /**
     * Sets the mode and the parent fragment directly. Only mType survives a restore through
     * KEY_TYPE; the parent is found again in onCreateView.
     */
    public CouponListFragment(int type, BaseFragment parentFragment) {
        this.mType = type;
        this.mParentFragment = parentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Passing mType as the default keeps the value set by the constructor when the bundle
            // has no type stored.
            mType = savedInstanceState.getInt(KEY_TYPE, mType);
            isFromCustomer = savedInstanceState.getBoolean("fromCustomer");
            customerUserId = savedInstanceState.getInt("customerUserId");
            customerUserName = savedInstanceState.getString("customerUserName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TYPE, mType);
        outState.putBoolean("fromCustomer", isFromCustomer);
        outState.putInt("customerUserId", customerUserId);
        outState.putString("customerUserName", customerUserName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent is taken from the fragment manager only when the constructor did not supply
        // one, as happens after the system recreates the fragment with the no-argument
        // constructor.
        if (mParentFragment == null && getParentFragment() instanceof BaseFragment) {
            mParentFragment = (BaseFragment) getParentFragment();
        }

        View view = inflater.inflate(R.layout.fragment_mer_coupon_list, container, false);
        mListView = (ExiuPullToRefresh) view.findViewById(R.id.coupon_list_listview);

        Button btLeft = (Button) view.findViewById(R.id.coupon_list_bt_left);
        Button btRight = (Button) view.findViewById(R.id.coupon_list_bt_right);
        // A mode that is neither push nor exchange leaves the captions as the layout defines them.
        if (mType == TYPE_PUSH) {
            btLeft.setText("推送记录");
            btRight.setText("推送");
        } else if (mType == TYPE_EXCHANGE) {
            btLeft.setText("兑换记录");
            btRight.setText("兑换");
        }
        btLeft.setOnClickListener(onClickListener);
        btRight.setOnClickListener(onClickListener);

        mColorXJ = Color.parseColor("#ee5d5d");
        mColorYH = Color.parseColor("#f18037");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshView();
    }

    /**
     * Clears the selection before the list is bound to the listener again. Otherwise a stale
     * position could show as checked, and the right button would act on a coupon from the old
     * data. The null checks let it be called before onCreateView has run.
     */
    public void refreshView() {
        mCheckBoxMap.clear();
        mCurrentModel = null;
        if (mListView != null && pullToRefreshListener != null) {
            mListView.initView(pullToRefreshListener);
        }
    }

    /**
     * 卡券列表的接口
     */
    ExiuPullToRefresh.IExiuPullToRefreshListener pullToRefreshListener = new ExiuPullToRefresh.IExiuPullToRefreshListener() {

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent, Object object) {

            final StoreCouponViewModel model = (StoreCouponViewModel) object;

            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = CouponListFragment.this.getActivity().getLayoutInflater().inflate(R.layout.fragment_mer_coupon_lv_item, null);
                viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.coupon_list_item_layout);
                viewHolder.tvPricePre = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_price_pre);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_price);
                viewHolder.tvType = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_type);
                viewHolder.tvAssistLayout = (FrameLayout) convertView.findViewById(R.id.coupon_list_item_assist_layout);
                viewHolder.tvAssist = (TextView) convertView.findViewById(R.id.coupon_list_item_assist);
                viewHolder.tvTip = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_tip);
                viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.coupon_list_item_tv_desc);
                viewHolder.cb = (CheckBox) convertView.findViewById(R.id.coupon_list_item_checkbox);
                viewHolder.ivDisplay = (ImageView) convertView.findViewById(R.id.coupon_list_item_iv_display);
                viewHolder.btnUndo = (Button) convertView.findViewById(R.id.coupon_list_item_btn_cancel);
                viewHolder.btnShare = (Button) convertView.findViewById(R.id.coupon_list_item_btn_share);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 当在"我的卡券"（即商家发行界面）
            if (mType == TYPE_PUSH) {
                // The number of coupons still listed in the coupon center plus the number listed
                // in the store. For example, 3 in the center and 0 in the store gives 3. The row
                // then shows the display icon and an undo button and hides its checkbox. At 0 the
                // button becomes delete and the checkbox shows.
                int displayNum = model.getListCenterCount() + model.getListStoreCount();
                viewHolder.ivDisplay.setVisibility(displayNum > 0 ? View.VISIBLE : View.INVISIBLE);
                if (displayNum > 0) {

                    viewHolder.btnUndo.setVisibility(View.VISIBLE);
                    viewHolder.btnUndo.setText(getString(R.string.undo));
                    viewHolder.btnUndo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the dialog lines from this row's counts. For example, 5
                            // usable in the center gives "领券中心：剩余 5 张", and a count of 0 gives
                            // null for that line. It then fetches the coupon again, so the dialog
                            // is shown only if the latest data still has listed coupons.
                            int lastCenter = model.getDescribeByCenterCount();
                            int usableCenter = model.getListCenterCount();
                            int lastStore = model.getDescribeByStoreCount();
                            int usableStore = model.getListStoreCount();
                            int total = lastCenter + usableCenter;
                            int totalStore = lastStore + usableStore;
                            final String msg1 = (usableCenter > 0 ? "领券中心：剩余 " + usableCenter + " 张" : null);
                            final String msg2 = (usableStore > 0 ? "我的店铺：剩余 " + usableStore + " 张" : null);
                            requestStoreCouponViewModel(model.getCouponStoreId(), msg1, msg2);
                        }
                    });
                } else {
                    viewHolder.btnUndo.setVisibility(View.VISIBLE);
                    viewHolder.btnUndo.setText(getString(com.ixradex.cardragonking.R.string.delete));
                    viewHolder.btnUndo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting is offered only when nothing is listed, and it always asks
                            // for confirmation first.
                            showDeleteCouponDialog(model.getCouponStoreId());
                        }
                    });
                }
                viewHolder.cb.setVisibility(displayNum > 0 ? View.GONE : View.VISIBLE);
            }
            // 当在"可兑换卡券"
            else if (mType == TYPE_EXCHANGE) {
                viewHolder.ivDisplay.setVisibility(View.INVISIBLE);
                viewHolder.btnUndo.setVisibility(View.GONE);
                viewHolder.cb.setVisibility(View.VISIBLE);
            }

            // The coupon type must be non-null, because equals is called on it. Discount and cash
            // coupons each get their own colour and background drawable.
            String couponType = model.getCouponDefine().getCouponType();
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

            // 当在"我的卡券"
            if (mType == TYPE_PUSH) {
                // Push mode shows the bind price and exchange mode shows the real value. Both are
                // rounded to two decimal places.
                viewHolder.tvPrice.setText(FormatHelper.round(model.getCouponDefine().getBindPrice(), 2) + "");
            }
            // 当在"可兑换卡券"
            else if (mType == TYPE_EXCHANGE) {
                viewHolder.tvPrice.setText(FormatHelper.round(model.getCouponDefine().getCouponRealValue(), 2) + "");
            }

            // 当在"我的卡券"
            if (mType == TYPE_PUSH) {
                viewHolder.tvDesc.setText("有效期：" + model.getCouponDefine().getPeriodOfValidity4Show() + "  适用范围："
                    + model.getCouponDefine().getStoreOrAlliOrAllName() + "\n" + model.getCouponDefine().getCouponDesc());
            }
            // 当在"可兑换卡券"
            else if (mType == TYPE_EXCHANGE) {
                viewHolder.tvDesc.setText("发行商家：" + model.getCouponDefine().getIssueStoreName() + "  适用范围："
                    + model.getCouponDefine().getStoreOrAlliOrAllName() + "\n" + model.getCouponDefine().getCouponDesc());
            }

            // The listener is attached before setChecked below, so the state this method restores
            // also goes through it. Checking a row clears the map and stores only this position
            // and model, which keeps the selection to one row. The adapter refresh then redraws
            // the other rows as unchecked.
            viewHolder.cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mCheckBoxMap.clear();
                        mCheckBoxMap.put(position, buttonView);
                        mCurrentModel = model;
                    }
                    mListView.notifyAdapter();// 刷新列表以更新选中状态
                }
            });

            // The row shows as checked only when its position matches the stored entry. A
            // recycled CheckBox serving another position stays unchecked.
            if (mCheckBoxMap.isEmpty() || !mCheckBoxMap.containsKey(position)) {
                viewHolder.cb.setChecked(false);
            } else {
                viewHolder.cb.setChecked(true);
            }

            // 当在"我的卡券"
            if (mType == TYPE_PUSH) {
                // The share button is shown only in push mode and only when the coupon carries
                // share info.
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
            // 当在"可兑换卡券"
            else if (mType == TYPE_EXCHANGE) {
                viewHolder.btnShare.setVisibility(View.INVISIBLE);
            }

            String template = model.getCouponDefine().getCouponTemplateName();

            // 张数的显示/张数
            // 当在"我的卡券"
            if (mType == TYPE_PUSH) {
                // In push mode, no count badge is shown for free coupons or when the template is
                // empty. Otherwise it shows "无限次" for unlimited coupons, or the whole-number bind
                // count followed by the coupon's unit text. For example, a bind count of 3.0
                // becomes "3" before the unit.
                if (TextUtils.isEmpty(template) || template.equals(EnumCouponTemplate.FreeCoupon)) {
                    viewHolder.tvAssistLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.tvAssistLayout.setVisibility(View.VISIBLE);
                    viewHolder.tvAssistLayout.setBackgroundResource(R.drawable.coupon_append_bg);

                    //设置张数-》2种情况，有限次数或者无限次数
                    if(model.getCouponDefine().isBindCountUnLimits()==true)//无限次数
                        viewHolder.tvAssist.setText("无限次");
                    else//有限次数
                        viewHolder.tvAssist.setText(model.getCouponDefine().getBindCount().intValue()+ model.getCouponDefine().getUnit());
                }
            }
            // 当在"可兑换卡券"
            else if (mType == TYPE_EXCHANGE) {
                viewHolder.tvAssistLayout.setVisibility(View.VISIBLE);
                viewHolder.tvAssistLayout.setBackgroundResource(R.drawable.coupon_append_bg);

                // Exchange mode always shows the badge, filled with the redeemable count followed
                // by the unit text.
                String numStr = model.getRedeemableCount() + model.getCouponDefine().getUnit();
                viewHolder.tvAssist.setText(numStr);
            }

            //消费满多少可用的显示
            Double lowest = null;
            // 当在"我的卡券"
            if (mType == TYPE_PUSH) {
                // The tip is shown only for free coupons whose minimum spend is set and has a
                // non-zero whole part. For example, 50.0 shows "（消费满50.0元可用）", while 0.5 truncates
                // to 0 and stays hidden.
                lowest = model.getCouponDefine().getLowestConsumption();
                // 免费团购劵且消费满否数存在且自己又不为0
                if (!TextUtils.isEmpty(template) && template.equals(EnumCouponTemplate.FreeCoupon) && lowest != null && lowest.intValue() != 0) {
                    viewHolder.tvTip.setVisibility(View.VISIBLE);
                    viewHolder.tvTip.setText("（消费满" + lowest + "元可用）");
                } else {
                    viewHolder.tvTip.setVisibility(View.GONE);
                }
            }
            // 当在"可兑换卡券"
            else if (mType == TYPE_EXCHANGE) {
                viewHolder.tvTip.setVisibility(View.GONE);
            }

            // 当在"我的卡券"
            if (mType == TYPE_PUSH) {
                // Push mode picks the title from the template: the coupon name when there is no
                // template, "充值卡" for Cash_N_M, the display name plus "券" for the two cash-coupon
                // templates, and the template detail name for free coupons.
                if (TextUtils.isEmpty(template)) {
                    viewHolder.tvType.setText(model.getCouponDefine().getCouponName());
                } else if (template.equals(EnumCouponTemplate.Cash_N_M)) {
                    viewHolder.tvType.setText("充值卡");
                } else if (template.equals(EnumCouponTemplate.Cash_Coupon_N_M) || template.equals(EnumCouponTemplate.Cash_Coupon_N_1)) {
                    viewHolder.tvType.setText(model.getCouponDefine().getCouponName4Show()+"券");
                } else if (template.equals(EnumCouponTemplate.FreeCoupon)) {
                    viewHolder.tvType.setText(model.getCouponDefine().getCouponTemplateDetailName());
                }
            }
            // 当在"可兑换卡券"
            else if (mType == TYPE_EXCHANGE) {
                viewHolder.tvType.setText(model.getCouponDefine().getCouponName());
            }

            return convertView;
        }

        class ViewHolder {
            LinearLayout layout;// 优惠券和现金券，背景分别用一张特殊的图片因此需要背景
            TextView tvPricePre;// 券的价格前面的¥
            TextView tvPrice;// 券的价格
            TextView tvType;// 券的类型描述
            FrameLayout tvAssistLayout;//张
            TextView tvAssist;// 张
            TextView tvTip;// 提示：消费满多少可用
            TextView tvDesc;// 有效期或发行商家、适用范围及券的描述
            CheckBox cb;
            ImageView ivDisplay;
            Button btnUndo;
            Button btnShare;
        }

        @Override
        public void getData(Page page, ExiuCallBack exiuCallBack) {
            StoreCouponListRequest request = new StoreCouponListRequest();
            request.setStoreId(Const.getSTORE().getStoreId());
            // Always asks for ascending order. The mode narrows the results to pushable coupons
            // for push or to redeemable coupons for exchange.
            request.setSortType("升序");
            if (mType == TYPE_PUSH) //我的卡券只看可推送的
                request.setOnlyPushable(true);
            else if (mType == TYPE_EXCHANGE) //只看可兑换的
                request.setOnlyRedeemable(true);

            ExiuNetWorkFactory.getInstance().couponGetStoreCoupons(page, request, exiuCallBack);//获取卡券返回页面base数据
        }
    };

    /**
     * Opens the push config screen for a given coupon without a customer. fromCustomer is false
     * and the customer id and name are null, so it uses the same keys as the right button's push
     * branch but different values. It needs mParentFragment to be set.
     */
    public void pushCoupon(StoreCouponViewModel model) {
        mCurrentModel = model;
        put(CouponPushConfigFragment2.STORE_COUPON_VIEW_MODEL, mCurrentModel);
        put("fromCustomer", false);
        put("customerUserId",null);
        put("customerUserName", null);
        mParentFragment.launch(true, CouponPushConfigFragment2.class);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The left button opens the record list for the current mode: push records or exchange
            // records.
            if (id == R.id.coupon_list_bt_left) {
                if (mType == TYPE_PUSH) {
                    mParentFragment.launch(true, CouponPushRecordFragment.class);
                } else if (mType == TYPE_EXCHANGE) {

                    mParentFragment.launch(true, CouponExchangeRecordFragment.class);
                }
            } else if (id == R.id.coupon_list_bt_right) {
                // Nothing happens without a selected coupon except a toast. The push branch
                // forwards the customer fields; the exchange branch passes only the coupon.
                if (mCurrentModel == null) {
                    ToastUtil.showShort("请选择券卡");
                } else {
                    if (mType == TYPE_PUSH) {
                        put(CouponPushConfigFragment2.STORE_COUPON_VIEW_MODEL, mCurrentModel);
                        put("fromCustomer", isFromCustomer);
                        put("customerUserId",customerUserId);
                        put("customerUserName",customerUserName);
                        mParentFragment.launch(true, CouponPushConfigFragment2.class);

                    } else if (mType == TYPE_EXCHANGE) {
                        put(CouponExchangeConfigFragment.STORE_COUPON_VIEW_MODEL, mCurrentModel);
                        mParentFragment.launch(true, CouponExchangeConfigFragment.class);
                    }
                }
            }
        }
    };

    private void showDeleteCouponDialog(final int couponStoreId) {
        // Calls the delete request only when the dialog is confirmed. Cancelling does nothing.
        new RepickDialog(BaseMainActivity.getActivity()).show("确定删除此券卡", new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
                requestDeleteCoupon(couponStoreId);
            }// confirm()
        });// show()
    }

    private void requestDeleteCoupon(final int couponStoreId) {
        // On success the list is rebuilt through refreshView, which also clears the selection.
        ExiuNetWorkFactory.getInstance().couponDeleteStoreCoupon(couponStoreId, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                refreshView();
            }
        });
    }

    /**
     * Fetches the coupon again and checks the latest center and store counts before offering undo.
     * If both are 0 it shows "券已被领完" instead. A null response does nothing. The messages still
     * come from the row's data at click time.
     */
    private void requestStoreCouponViewModel(final int couponStoreId, final String msg1, final String msg2) {
        ExiuNetWorkFactory.getInstance().couponGetStoreCoupon(couponStoreId, new ExiuCallBack<StoreCouponViewModel>() {
            @Override
            public void onSuccess(StoreCouponViewModel viewModel) {
                if (viewModel != null) {
                    if (viewModel.getListCenterCount() + viewModel.getListStoreCount() > 0) {
                        showUndoDialog(viewModel, msg1, msg2);
                    } else {
                        ToastUtil.showShort("券已被领完");
                    }
                }
            }
        });
    }

    private void showUndoDialog(final StoreCouponViewModel model, String msg1, String msg2) {
        // The dialog reports which listings to pull back, center and/or store, and passes them
        // straight to requestUndo.
        new CouponUndoDialog(BaseMainActivity.getActivity()).show(msg1, msg2, new CouponUndoDialog.CouponUndoListener() {

            @Override
            public void undo(boolean isCenter, boolean isStore) {
                requestUndo(model, isCenter, isStore);
            }
        });
    }

    /**
     * Builds one request entry per listing to pull back, each with a count of 0. With both flags
     * set there are two entries, center and store. Otherwise there is one entry: center if
     * isCenter, else store, so isCenter false and isStore false still yields a store entry.
     */
    private void requestUndo(StoreCouponViewModel model, boolean isCenter, boolean isStore) {
        ListToRequestModel[] models = null;
        if (isCenter && isStore) {
            models = new ListToRequestModel[2];
            models[0] = new ListToRequestModel();
            models[0].setCouponStoreId(model.getCouponStoreId());
            models[0].setListOn(ListOn.Center);
            models[0].setCount(0);
            models[1] = new ListToRequestModel();
            models[1].setCouponStoreId(model.getCouponStoreId());
            models[1].setListOn(ListOn.Store);
            models[1].setCount(0);
        } else {
            models = new ListToRequestModel[1];
            models[0] = new ListToRequestModel();
            models[0].setCouponStoreId(model.getCouponStoreId());
            models[0].setListOn(isCenter ? ListOn.Center : ListOn.Store);
            models[0].setCount(0);
        }

        ExiuNetWorkFactory.getInstance().couponListTo(models, new ExiuCallBack() {
            @Override
            public void onSuccess(Object o) {
                // On success it shows a toast and sends a local broadcast with the action
                // "coupon_refresh_coupon_list". It does not refresh this list directly.
                ToastUtil.showShort("撤销成功");
                Intent intent = new Intent("coupon_refresh_coupon_list");
                LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(intent);
            }
        });
    }
}
