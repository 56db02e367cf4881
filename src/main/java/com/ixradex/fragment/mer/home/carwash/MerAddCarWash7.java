/*
 * Collects the fields of a new car-wash coupon for the current store, validates them and issues it
 * through the network factory. The go button's handler builds an IssueCouponRequest and checks
 * three inputs in a fixed order: single-wash price, member wash count and card total price. It
 * stops at the first empty or zero value with a Toast. Fixed type, scope, inventory and name
 * values are then added, the validity period is read from the radio group, and couponIssue is
 * called. A successful response pops this fragment from the back stack.
 */
package com.ixradex.fragment.mer.home.carwash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.home.MerCarWashFragment2;
import com.ixradex.model.coupon.IssueCouponRequest;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.model.enums.EnumCouponScopeType;
import com.ixradex.model.enums.EnumCouponType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;

import net.base.components.utils.ExiuCallBack;

public class MerAddCarWash7 extends BaseFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the XML root's layout params are not
        // applied against the container.
        View v = inflater.inflate(R.layout.dialog_mer_car_wash7, null);
        final TextView go = (TextView) v.findViewById(com.ixradex.cardragonking.R.id.go);
        final RadioGroup group = (RadioGroup) v.findViewById(R.id.group);
        final EditText desc = (EditText) v.findViewById(com.ixradex.cardragonking.R.id.desc);
        final EditText count = (EditText) v.findViewById(com.ixradex.cardragonking.R.id.count);
        final EditText yearPrice = (EditText) v.findViewById(R.id.yearPrice);
        final EditText price = (EditText) v.findViewById(com.ixradex.cardragonking.R.id.price);

        // The one-year choice is checked by default before any listener runs.
        group.check(R.id.oneYear);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each click starts from an empty request, so earlier partial input from a failed
                // attempt is not reused.
                IssueCouponRequest model = new IssueCouponRequest();
                model.setCarWashCoupon(true);
                // The store id is read from the global store holder at click time, not when the
                // view is created.
                model.setStoreId(Const.getSTORE().getStoreId());
                model.setDesc(desc.getText().toString().trim());

                String strFaceValue = price.getText().toString().trim();
                // After trim, whitespace-only input is treated as empty. For example, "  " fails
                // here and never reaches parseInteger.
                if (TextUtils.isEmpty(strFaceValue)) {
                    Toast.makeText(getContext(), "单次洗车价格不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The single-wash price is parsed as an Integer in this screen.
                    Integer faceValue = FormatHelper.parseInteger(strFaceValue);
                    if (faceValue == 0) {
                        Toast.makeText(getContext(), "单次洗车价格不能为0", Toast.LENGTH_SHORT).show();
                    } else {
                        model.setFaceValue(faceValue);
                        String strBindCount = count.getText().toString().trim();
                        if (TextUtils.isEmpty(strBindCount)) {
                            Toast.makeText(getContext(), "办卡会员洗车次数不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            Integer bindCount = FormatHelper.parseInteger(strBindCount);
                            if (bindCount == 0) {
                                Toast.makeText(getContext(), "办卡会员洗车次数不能为0", Toast.LENGTH_SHORT).show();
                            } else {
                                model.setBindCount(bindCount);
                                // The yearPrice field holds the total card price and is validated
                                // last among the user inputs.
                                String bindStr = yearPrice.getText().toString().trim();
                                if (TextUtils.isEmpty(bindStr)) {
                                    Toast.makeText(getContext(), "办卡总价不能为空", Toast.LENGTH_SHORT).show();
                                } else {
                                    Double bind = FormatHelper.parseDouble(bindStr);
                                    // Checking for null before comparing with 0 keeps an
                                    // unparseable total from being unboxed.
                                    if (bind == null || bind == 0) {
                                        Toast.makeText(getContext(), "办卡总价不能为0", Toast.LENGTH_SHORT).show();
                                    } else {
                                        model.setBindPrice(bind);
                                        // Coupon type, scope and inventory are constants for this
                                        // screen rather than form values.
                                        model.setCouponType(EnumCouponType.Discount);
                                        model.setScopeTypeForCtrl(EnumCouponScopeType.Store);
                                        model.setInventory(0);
                                        // The coupon name is a fixed string, not read from the
                                        // form.
                                        model.setName("七座洗车");
                                        // The checked radio button decides the period: the
                                        // one-year id sends MerCarWashFragment2.OneYear, and
                                        // anything else sends 0.
                                        if (group.getCheckedRadioButtonId() == R.id.oneYear) {
                                            model.setPeriodOfValidityForCtrl(MerCarWashFragment2.OneYear);
                                        } else {
                                            model.setPeriodOfValidityForCtrl(0);
                                        }
                                        // The fragment leaves the back stack only from the success
                                        // callback of couponIssue.
                                        ExiuNetWorkFactory.getInstance().couponIssue(model, new ExiuCallBack<StoreCouponViewModel>() {
                                            @Override
                                            public void onSuccess(StoreCouponViewModel entity) {
                                                popStack();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        return v;
    }
}
