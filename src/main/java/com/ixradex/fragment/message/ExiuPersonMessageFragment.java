package com.ixradex.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.fragment.BaseFragment;
import com.ixradex.view.ExiuPersonMessageView;

/**
 * The signed-in user's system messages (ExiuPersonMessageView); a message opens its order,
 * trade or coupon exchange through this screen.
 */
public class ExiuPersonMessageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExiuPersonMessageView view = new ExiuPersonMessageView(getActivity());
        view.setFragment(this);
        view.initView(getActivity());
        return view;
    }
}
