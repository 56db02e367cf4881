/*
 * Builds the coupon-issuing screen for the current ACR store. A launcher stores a coupon type, a
 * template and an IProcessDone callback under this class's keys. onCreateView reads them and
 * passes them, with this fragment, to AcrCouponCreateEditView. It then gives the view an
 * IssueCouponRequest already holding the store id from Const before inflating its layout.
 */
package com.ixradex.fragment.acr.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.coupon.ICouponConst;
import com.ixradex.model.coupon.IssueCouponRequest;
import com.ixradex.view.AcrCouponCreateEditView;

/**
 * ACR：优惠券发放
 */
public class AcrCouponCreateFragment extends BaseFragment implements ICouponConst {

    /**
     * Callers must put their values under these exact keys before launching, because onCreateView
     * looks them up by the same constants.
     */
    public static final String COUPON_TYPE = genkey(AcrCouponCreateFragment.class,"coupon_type");
    public static final String COUPON_TEMPLATE = genkey(AcrCouponCreateFragment.class,"coupon_template");
    public static final String CALLBACK_CREATE_COUPON = genkey(AcrCouponCreateFragment.class,"callback_create_coupon");


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Integer couponType=  (Integer)get(COUPON_TYPE);
        Integer couponTemplate=(Integer)get(COUPON_TEMPLATE);

        IProcessDone processDone=(IProcessDone)get(CALLBACK_CREATE_COUPON);

        AcrCouponCreateEditView view=new AcrCouponCreateEditView(BaseMainActivity.getActivity(),this,couponType,couponTemplate,processDone);
        IssueCouponRequest model=new IssueCouponRequest();
        model.setAcrStoreId( Const.getACRSTORE().getStoreId());
        view.initView(model, R.layout.fragment_acr_coupon_create);
        return view;
    }



}
