/*
 * Lets a merchant push one store coupon to a single customer, to the store's own list, or to the
 * coupon center. Arguments read in onCreate decide whether the customer target is locked in. Three
 * check boxes act as a radio group whose listeners revert or clear states to stay in step with
 * mTarget, the shared record of the current target. A customer picked elsewhere arrives by local
 * broadcast. The next button routes on mTarget: a customer push submits an order and opens the
 * result screen, while store or center pushes go through a confirm dialog and a list-to request
 * that broadcasts a refresh on success.
 */
package com.ixradex.fragment.mer.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.coupon.ListOn;
import com.ixradex.model.coupon.ListToRequestModel;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.model.enums.EnumOrderType;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.SubmitOrderProductOrCoupon;
import com.ixradex.model.order.SubmitOrderRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.dialog.CouponPushSelectDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuIntegerControl;
import net.base.components.ExiuNumSpinCtrl;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class CouponPushConfigFragment2 extends BaseFragment implements ICouponConst {

    /**
     * Key under which the coupon model is read in onCreate and stored again before the result
     * screen opens.
     */
    public static final String STORE_COUPON_VIEW_MODEL = genkey(CouponPushConfigFragment2.class, "store_coupon_view_model");

    private CheckBox cb_customer;

    private CheckBox cb_store;

    private CheckBox cb_center;

    private RelativeLayout layout_customer;

    /**
     * Coupon count; its listener rescales the price while the price row is shown.
     */
    private ExiuNumSpinCtrl ctrlNum;

    private LinearLayout ctrlPriceLayout;
    //金额控件
    private ExiuIntegerControl ctrlPrice;

    /**
     * Shows the selected customer's name; hidden at start and whenever store or center is picked.
     */
    private TextView customerPhone;

    private StoreCouponViewModel mModel;

    /**
     * When true the customer comes from the arguments, the target is fixed to customer and the
     * store and center rows are hidden.
     */
    private boolean isFromCustomer = false;

    private int customerUserId;

    private String customerUserName;

    /**
     * Target codes held in mTarget; the store and center values are also passed as the literals 2
     * and 3 in doPush.
     */
    private static final int TARGET_NONE = 0;

    private static final int TARGET_CUSTOMER = 1;

    private static final int TARGET_STORE = 2;

    private static final int TARGET_CENTER = 3;

    /**
     * Current push target; the listeners compare against it to decide whether an uncheck must be
     * reverted, so it is set before sibling boxes are changed.
     */
    private int mTarget = TARGET_NONE;

    private BroadcastReceiver mReceiver;

    private String mSelectedUserName;

    /**
     * Chosen customer's id; null until one is set, and 0 when the broadcast lacks a user id, both
     * of which doPush rejects.
     */
    private Integer mSelectedUserId;

    /**
     * True only while a customer name is on screen; then taps on the customer row or box reopen
     * the picker instead of reselecting the target.
     */
    private boolean isLanchableCustomer = false;

    private String mCouponType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument is optional; missing ones leave the field defaults of false, 0 and null.
        Object obj = get("fromCustomer");
        if (obj != null) {
            isFromCustomer = (boolean) obj;
        }
        obj = get("customerUserId");
        if (obj != null) {
            customerUserId = (int) obj;
        }
        obj = get("customerUserName");
        if (obj != null) {
            customerUserName = (String) obj;
        }
        // The coupon model is required, as onCreateView and initView dereference it without a null
        // check.
        mModel = (StoreCouponViewModel) get(STORE_COUPON_VIEW_MODEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_coupon_push_config2, container, false);
        initView(view);
        // The selection receiver is registered together with the view and removed in onDestroy.
        register();
        mCouponType = mModel.getCouponDefine().getCouponType();
        return view;
    }

    private void initView(View view) {
        ctrlNum = (ExiuNumSpinCtrl) view.findViewById(R.id.coupon_push_config_ctrl_num);
        ctrlNum.initView(1, false);

        ctrlPriceLayout = (LinearLayout) view.findViewById(R.id.coupon_push_config_ctrl_price_layout);
        ctrlPrice = (ExiuIntegerControl) view.findViewById(R.id.coupon_push_config_ctrl_price);
        // Starting price is the coupon's bind price truncated to an int, e.g. 12.5 shows as 12.
        ctrlPrice.setInputValue(mModel.getCouponDefine().getBindPrice().intValue());
        ctrlPrice.requestFocus();

        ctrlNum.setNumListener(new ExiuNumSpinCtrl.changeNumListener() {
            @Override
            public void getNum(Number num) {
                // Price follows count × bind price only while the price row is visible, i.e. for a
                // customer push. Going through Double.toString makes BigDecimal use the short
                // decimal form, so 3 × 0.1 gives 0.3 rather than a binary approximation; intValue
                // then truncates, e.g. 3 × 12.5 = 37.5 shows 37.
                if (ctrlPriceLayout.getVisibility() != View.GONE) {
                    BigDecimal bigNum = new BigDecimal(Double.toString(num.intValue()));
                    BigDecimal bigPrice = new BigDecimal(Double.toString(mModel.getCouponDefine().getBindPrice().doubleValue()));
                    ctrlPrice.setInputValue(bigNum.multiply(bigPrice).intValue());
                }
            }
        });

        layout_customer = (RelativeLayout) view.findViewById(R.id.coupon_push_config_select_customer_layout);
        layout_customer.setOnClickListener(onClickListener);
        cb_customer = (CheckBox) view.findViewById(R.id.coupon_push_config_select_customer_cb);
        cb_store = (CheckBox) view.findViewById(R.id.coupon_push_config_select_store_cb);
        cb_center = (CheckBox) view.findViewById(R.id.coupon_push_config_select_center_cb);

        cb_customer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A locked customer target cannot be unchecked; the re-check fires this listener
                // again, which repeats harmlessly.
                if (isFromCustomer) {
                    cb_customer.setChecked(true);
                } else {
                    if (isChecked) {
                        // Re-entry from a setChecked(true) arrives with mTarget already customer,
                        // so doCheckCustomer runs only on a real switch of target.
                        if (mTarget != TARGET_CUSTOMER) {
                            doCheckCustomer();
                        }
                    } else {
                        // Unchecking the active target is reverted; if a customer is already
                        // shown, the tap instead reopens the picker to choose another.
                        if (mTarget == TARGET_CUSTOMER) {
                            cb_customer.setChecked(true);
                            if (isLanchableCustomer) {
                                launchCustomer();
                            }
                        } else {
                            // No-op: setChecked notifies the listener only when the state actually
                            // changes.
                            cb_customer.setChecked(false);
                        }
                    }
                }

            }
        });
        cb_store.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // mTarget changes before the siblings are unchecked so their listeners treat them
                // as non-targets and let the uncheck stand. The customer name is hidden but kept,
                // so switching back to customer shows it again.
                if (isChecked) {
                    mTarget = TARGET_STORE;
                    cb_store.setChecked(true);
                    cb_customer.setChecked(false);
                    cb_center.setChecked(false);
                    hidePushPriceCtrl();
                    hideCustomerUserName();
                } else {
                    // The active target box cannot be cleared by tapping it.
                    if (mTarget == TARGET_STORE) {
                        cb_store.setChecked(true);
                    } else {
                        cb_store.setChecked(false);
                    }
                }
            }
        });
        cb_center.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the store listener with the center as target.
                if (isChecked) {
                    mTarget = TARGET_CENTER;
                    cb_center.setChecked(true);
                    cb_store.setChecked(false);
                    cb_customer.setChecked(false);
                    hidePushPriceCtrl();
                    hideCustomerUserName();
                } else {
                    if (mTarget == TARGET_CENTER) {
                        cb_center.setChecked(true);
                    } else {
                        cb_center.setChecked(false);
                    }
                }
            }
        });

        customerPhone = (TextView) view.findViewById(R.id.coupon_push_config_select_customer_phone);
        customerPhone.setVisibility(View.GONE);

        Button btNext = (Button) view.findViewById(R.id.coupon_push_config_bt_next);
        btNext.setOnClickListener(onClickListener);

        // Locked customer mode: target and user come from the arguments, the customer row ignores
        // taps and only the customer option stays visible.
        if (isFromCustomer) {
            mTarget = TARGET_CUSTOMER;
            cb_customer.setChecked(true);
            layout_customer.setClickable(false);
            mSelectedUserId = customerUserId;
            mSelectedUserName = customerUserName;
            showCustomerUserName();
            view.findViewById(R.id.coupon_push_config_select_store_layout).setVisibility(View.GONE);
            view.findViewById(R.id.coupon_push_config_select_center_layout).setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // With a customer already shown a row tap re-picks; otherwise it selects the customer
            // target, which opens the picker if none is chosen yet.
            if (id == R.id.coupon_push_config_select_customer_layout) {
                if (isLanchableCustomer) {
                    launchCustomer();
                } else {
                    doCheckCustomer();
                }
            } else if (id == R.id.coupon_push_config_bt_next) {
                doPush();

            }
        }
    };

    /**
     * Asks to confirm pushing to the chosen list, offering to also push to the other one; only
     * TARGET_STORE and TARGET_CENTER get messages.
     */
    private void showRepickDialog(final int target, final int count, final int couponStoreId) {
        String upMsg = "";
        String downMsg = "";
        switch (target) {
            case TARGET_STORE:
                upMsg = "确定推送至我的店铺?";
                downMsg = "同时推送至领券中心";
                break;
            case TARGET_CENTER:
                upMsg = "确定推送至领券中心?";
                downMsg = "同时推送至我的店铺";
                break;
            default:
                break;
        }
        CouponPushSelectDialog dialog = new CouponPushSelectDialog(BaseMainActivity.getActivity());
        dialog.show(upMsg, downMsg, new CouponPushSelectDialog.PushSelectListener() {

            @Override
            public void confirm(boolean isBothSelected) {
                // isBothSelected reports whether the option to push to the other list as well was
                // ticked.
                requestPush(buildPushModel(target, count, couponStoreId, isBothSelected));
            }
        });
    }

    /**
     * Builds one request per list: with both selected, the chosen list comes first and the other
     * second, e.g. a store target gives [Store, Center]; otherwise one model for the target. Every
     * model carries the same count and coupon id.
     */
    private ListToRequestModel[] buildPushModel(int target, int count, int couponStoreId, boolean isBothSelected) {
        ListToRequestModel[] models = null;
        if (isBothSelected) {
            models = new ListToRequestModel[2];
            models[0] = new ListToRequestModel();
            models[1] = new ListToRequestModel();
            if (target == TARGET_STORE) {
                models[0].setListOn(ListOn.Store);
                models[1].setListOn(ListOn.Center);
            } else if (target == TARGET_CENTER) {
                models[0].setListOn(ListOn.Center);
                models[1].setListOn(ListOn.Store);
            }
        } else {
            models = new ListToRequestModel[1];
            models[0] = new ListToRequestModel();
            setListOn(models[0], target);
        }

        for (int i = 0; i < models.length; i++) {
            models[i].setCount(count);
            models[i].setCouponStoreId(couponStoreId);
        }

        return models;

    }

    /**
     * Targets other than store or center leave the list unset.
     */
    private void setListOn(ListToRequestModel model, int target) {
        switch (target) {
            case TARGET_STORE:
                model.setListOn(ListOn.Store);
                break;
            case TARGET_CENTER:
                model.setListOn(ListOn.Center);
                break;
            default:
                break;
        }
    }

    /**
     * On success shows a toast, pops back to CouponMainFragment and broadcasts
     * coupon_refresh_coupon_list so receivers can reload their coupons.
     */
    private void requestPush(ListToRequestModel[] models) {

        ExiuNetWorkFactory.getInstance().couponListTo(models, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void s) {
                ToastUtil.showShort(BaseMainActivity.getActivity().getString(R.string.suc_push));
                popStack(CouponMainFragment.class.getName());
                Intent intent = new Intent("coupon_refresh_coupon_list");
                LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(intent);
            }
        });
    }

    /**
     * Requires a target, then fills an order request from the store, price, count and coupon. The
     * customer branch submits it as a car-owner coupon order; the store and center branches take
     * only its count and coupon id for the confirm dialog.
     */
    private void doPush() {
        if (mTarget == TARGET_NONE) {
            ToastUtil.showShort("请先选择推送的目标");
        } else {
            final SubmitOrderRequest request = new SubmitOrderRequest();
            request.setStoreId(Const.getSTORE().getStoreId());
            request.setFinalAmount(ctrlPrice.getInputValue().doubleValue());
            SubmitOrderProductOrCoupon temp = new SubmitOrderProductOrCoupon();
            temp.setCouponStoreId(mModel.getCouponStoreId());
            temp.setCount((Integer) ctrlNum.getInputValue());
            List<SubmitOrderProductOrCoupon> list = new ArrayList<>();
            list.add(temp);
            request.setProductsOrCoupons(list);
            request.setOrderType(EnumOrderType.CarOwnerCoupon);
            switch (mTarget) {
                case TARGET_CUSTOMER:
                    // 0 is what the selection broadcast yields without a user id, so it counts as
                    // no customer.
                    if (mSelectedUserId == null || mSelectedUserId == 0) {
                        ToastUtil.showShort("请先选择一个指定的客户");
                    } else {
                        request.setUserId(mSelectedUserId);
                        ExiuNetWorkFactory.getInstance().orderSubmit(request, new ExiuCallBack<OrderViewModel>() {
                            @Override
                            public void onSuccess(OrderViewModel orderViewModel) {
                                // The coupon model and the order request are handed to the result
                                // screen through put before it is launched.
                                put(CouponPushConfigFragment2.STORE_COUPON_VIEW_MODEL, mModel);
                                put(CouponPushTargetFragment2.SUBMIT_ORDER_REQUEST, request);
                                launch(true, CouponPushResultFragment.class);
                            }
                        });
                    }
                    break;
                case TARGET_STORE:
                    // 2 and 3 are the TARGET_STORE and TARGET_CENTER codes.
                    showRepickDialog(2, request.getProductsOrCoupons().get(0).getCount(), request.getProductsOrCoupons().get(0).getCouponStoreId());
                    break;
                case TARGET_CENTER:
                    showRepickDialog(3, request.getProductsOrCoupons().get(0).getCount(), request.getProductsOrCoupons().get(0).getCouponStoreId());
                    break;
                default:
                    break;
            }
        }
    }

    private void showPushPriceCtrl() {
        ctrlPriceLayout.setVisibility(View.VISIBLE);
    }

    private void hidePushPriceCtrl() {
        ctrlPriceLayout.setVisibility(View.GONE);
    }

    /**
     * Does nothing for an empty name, leaving isLanchableCustomer as it was.
     */
    private void showCustomerUserName() {
        if (!TextUtils.isEmpty(mSelectedUserName)) {
            customerPhone.setVisibility(View.VISIBLE);
            customerPhone.setText(mSelectedUserName);
            isLanchableCustomer = true;
        }
    }

    private void hideCustomerUserName() {
        customerPhone.setVisibility(View.GONE);
        isLanchableCustomer = false;

    }

    private void launchCustomer() {
        launch(true, CouponPushTargetFragment2.class);
    }


    /***********************************************************************************************
     *
     *                                           Register
     *
     ***********************************************************************************************/


    private void register() {
        // Takes the picker's result: stores id and name, shows the name and checks the customer
        // box, whose listener makes customer the target if it was not already.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction().equals("coupon_get_select_customer")) {
                    mSelectedUserId = intent.getIntExtra("userid", 0);
                    mSelectedUserName = intent.getStringExtra("username");
                    showCustomerUserName();
                    cb_customer.setChecked(true);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("coupon_get_select_customer");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mReceiver is null only if the view was never created.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
    }

    /**
     * mTarget is set first so the store and center listeners treat their unchecks as non-target
     * boxes. The price row is shown only for a customer push. With no customer chosen yet, the
     * box is unchecked, which its listener undoes at once as the customer is the target, and the
     * picker opens.
     */
    private void doCheckCustomer() {
        mTarget = TARGET_CUSTOMER;
        cb_customer.setChecked(true);
        cb_store.setChecked(false);
        cb_center.setChecked(false);
        showPushPriceCtrl();
        if (TextUtils.isEmpty(mSelectedUserName)) {
            cb_customer.setChecked(false);
            launchCustomer();
        } else {
            showCustomerUserName();
        }
    }
}
