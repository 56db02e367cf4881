/*
 * Builds the coupon-creation screen. It reads the coupon type, template and completion callback
 * that the caller stored under the keys below, and passes them to CouponCreateEditView along with
 * a new IssueCouponRequest for the current store, drawn with the fragment_mer_coupon_create
 * layout.
 */
package com.ixradex.fragment.mer.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.coupon.IssueCouponRequest;
import com.ixradex.view.CouponCreateEditView;

public class CouponCreateFragment extends BaseFragment implements ICouponConst {

    /**
     * Keys come from genkey with this class, so callers must store their values under these exact
     * constants before the view is created.
     */
    public static final String COUPON_TYPE = genkey(CouponCreateFragment.class,"coupon_type");
    public static final String COUPON_TEMPLATE = genkey(CouponCreateFragment.class,"coupon_template");
    public static final String CALLBACK_CREATE_COUPON = genkey(CouponCreateFragment.class,"callback_create_coupon");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The stored values must be an Integer, an Integer and an IProcessDone, or these casts
        // throw ClassCastException.
        Integer couponType = (Integer) get(CouponCreateFragment.COUPON_TYPE);
        Integer couponTemplate = (Integer) get(CouponCreateFragment.COUPON_TEMPLATE);
        IProcessDone done = (IProcessDone) get(CouponCreateFragment.CALLBACK_CREATE_COUPON);
        CouponCreateEditView view = new CouponCreateEditView(BaseMainActivity.getActivity(),this,couponType,couponTemplate,done);
        IssueCouponRequest model = new IssueCouponRequest();
        model.setStoreId(Const.getSTORE().getStoreId());
        view.initView(model, R.layout.fragment_mer_coupon_create);
        return view;
    }
}
