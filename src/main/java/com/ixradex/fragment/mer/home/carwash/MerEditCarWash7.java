/*
 * Edits an existing seven-seat car-wash coupon definition using the same flow as the five-seat
 * edit form, but with its own layout. It reads the coupon object stored under the five-seat
 * screen's key and fills the form from its definition. On tap, it writes each validated field into
 * couponDefine in turn and then calls couponUpdate with the whole model. The first empty or zero
 * field shows a Toast and stops the chain, so fields written before that point stay changed in
 * memory. A successful update pops the fragment.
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

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.home.MerCarWashFragment2;
import com.ixradex.model.coupon.CouponDefineViewModel;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;

import net.base.components.utils.ExiuCallBack;

public class MerEditCarWash7 extends BaseFragment {
    /**
     * The coupon retrieved from the shared key, later passed whole to couponUpdate.
     */
    private StoreCouponViewModel model;
    private CouponDefineViewModel couponDefine;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mer_car_wash7, null);
        // The literal matches MerEditCarWash5.key, so both edit screens must find their coupon
        // stored under that one key before inflation.
        model = (StoreCouponViewModel) get("MerEditCarWash5+key");
        couponDefine = model.getCouponDefine();


        final TextView go = (TextView) v.findViewById(com.ixradex.cardragonking.R.id.go);
        final RadioGroup group = (RadioGroup) v.findViewById(R.id.group);
        final EditText desc = (EditText) v.findViewById(com.ixradex.cardragonking.R.id.desc);
        final EditText count = (EditText) v.findViewById(com.ixradex.cardragonking.R.id.count);
        final EditText yearPrice = (EditText) v.findViewById(R.id.yearPrice);
        final EditText price = (EditText) v.findViewById(com.ixradex.cardragonking.R.id.price);
        // The fields are pre-filled from the definition. getBindPrice4Show and getBindCount are
        // turned into text by concatenation with "".
        desc.setText(couponDefine.getCouponDesc());
        price.setText(couponDefine.getCouponFaceValue4Show());
        yearPrice.setText(couponDefine.getBindPrice4Show() + "");
        count.setText(couponDefine.getBindCount() + "");
        Integer periodOfValidity = couponDefine.getPeriodOfValidity();
        // A null period is tested first, so a missing value falls through to the unlimited button.
        if (periodOfValidity != null && periodOfValidity == MerCarWashFragment2.OneYear) {
            group.check(R.id.oneYear);
        } else {
            group.check(R.id.nolimite);

        }
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (couponDefine != null) {
                    // The description is stored unconditionally, before any of the numeric checks.
                    couponDefine.setCouponDesc(desc.getText().toString().trim());
                    String strFaceValue = price.getText().toString().trim();
                    if (TextUtils.isEmpty(strFaceValue)) {
                        Toast.makeText(getContext(), "单次洗车价格不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The single-wash price is parsed as a Double, so a value such as 12.5 is
                        // kept rather than forced to an integer.
                        Double faceValue = FormatHelper.parseDouble(strFaceValue);
                        if (faceValue == 0) {
                            Toast.makeText(getContext(), "单次洗车价格不能为0", Toast.LENGTH_SHORT).show();
                        } else {
                            couponDefine.setCouponFaceValue(faceValue);
                            String strBindCount = count.getText().toString().trim();
                            if (TextUtils.isEmpty(strBindCount)) {
                                // When the count is empty, the face value written above stays set
                                // on couponDefine.
                                Toast.makeText(getContext(), "办卡会员洗车次数不能为空", Toast.LENGTH_SHORT).show();
                            } else {
                                Integer bindCount = FormatHelper.parseInteger(strBindCount);
                                if (bindCount == 0) {
                                    Toast.makeText(getContext(), "办卡会员洗车次数不能为0", Toast.LENGTH_SHORT).show();
                                } else {
                                    couponDefine.setBindCount(bindCount);
                                    String bindStr = yearPrice.getText().toString().trim();
                                    if (TextUtils.isEmpty(bindStr)) {
                                        Toast.makeText(getContext(), "办卡总价不能为空", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Double bind = FormatHelper.parseDouble(bindStr);
                                        // The null check precedes the zero check, so the
                                        // comparison never unboxes a null total.
                                        if (bind == null || bind == 0) {
                                            Toast.makeText(getContext(), "办卡总价不能为0", Toast.LENGTH_SHORT).show();
                                        } else {

                                            couponDefine.setBindPrice(bind);

                                            // The selected radio button decides the stored period:
                                            // OneYear for the one-year id, otherwise 0.
                                            if (group.getCheckedRadioButtonId() == R.id.oneYear) {
                                                couponDefine.setPeriodOfValidity(MerCarWashFragment2.OneYear);
                                            } else {
                                                couponDefine.setPeriodOfValidity(0);
                                            }
                                            // The update sends the enclosing model, and popStack
                                            // runs only on a successful response.
                                            ExiuNetWorkFactory.getInstance().couponUpdate(model, new ExiuCallBack<StoreCouponViewModel>() {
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
            }
        });

        return v;
    }
}
