/*
 * Inflates the dial layout; on the call button it trims the number field and either shows a toast
 * for an empty value or passes the trimmed number to CommonUtil.dial with the activity.
 */
package com.ixradex.fragment.dial;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.util.CommonUtil;

import net.base.components.utils.ToastUtil;

/**
 * The main screen's dial page: a phone number and a button that calls it.
 */
public class OwnerRealPhoneFragment extends BaseFragment {

    private BaseFragment mainFragment;

    /**
     * The framework uses the public no-argument constructor when it recreates the fragment, and
     * mainFragment is then null.
     */
    public OwnerRealPhoneFragment() {
    }

    @SuppressLint("ValidFragment")
    public OwnerRealPhoneFragment(BaseFragment ownerMainFragment) {
        mainFragment = ownerMainFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_owner_real_phone, container, false);
        final TextView number = (TextView) view.findViewById(R.id.phone);
        view.findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes a field of only spaces count as empty, and the same trimmed
                // text is what gets dialled.
                if (number.getText().toString().trim().isEmpty()) {
                    ToastUtil.showShort("请输入电话号码");
                } else {
                    CommonUtil.dial(getActivity(), number.getText().toString().trim());
                }
            }
        });
        return view;
    }
}
