/*
 * Hosts the personal message list. It inflates the message layout and shows the back button when
 * Const.isAcr() is true. It reads launchType, then places an ExiuPersonMessageFragment into
 * lytContent through the child fragment manager. In Acr mode launchType comes from BaseFragment's
 * get store, otherwise from the fragment arguments.
 */
package com.ixradex.fragment.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.MerMainFragment;

public class ExiuMessageFragment extends BaseFragment {
    /**
     * 进入该页面的消息类型（交易消息或系统消息）
     */
    private int launchType = 0;
    /**
     * 系统消息
     */
    private ExiuPersonMessageFragment acrSystemMessageFragment = null;
    private MerMainFragment fragment;

    public ExiuMessageFragment() {

    }

    /**
     * Only keeps the given MerMainFragment in a field. Android recreates fragments through the
     * no-argument constructor, which leaves this field unset.
     */
    @SuppressLint("ValidFragment")
    public ExiuMessageFragment(MerMainFragment f) {
        this.fragment = f;
    }

    public static ExiuMessageFragment newInstance(MerMainFragment f) {
        return new ExiuMessageFragment(f);
    }

    /**
     * Puts launchType into the arguments, which initData reads when not in Acr mode.
     */
    public static ExiuMessageFragment newInstance(int launchType) {
        Bundle args = new Bundle();
        ExiuMessageFragment fragment = new ExiuMessageFragment();
        args.putInt("launchType", launchType);
        fragment.setArguments(args);

        return fragment;
    }

    public void setLaunchType(int launchType){
        this.launchType = launchType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dragon_message, container, false);
        // The auto-parts home opens the page as a screen of its own, with a back button; the
        // merchant's tab has none.
        if (Const.isAcr()) {
            view.findViewById(R.id.base_header_back).setVisibility(View.VISIBLE);
        }

        initData();

        // The child fragment is created once per instance; later view creations re-attach the same
        // object.
        if(acrSystemMessageFragment == null) {
            acrSystemMessageFragment = new ExiuPersonMessageFragment();
        }
        getChildFragmentManager().beginTransaction().replace(com.ixradex.R.id.lytContent, acrSystemMessageFragment).commitAllowingStateLoss();

        return view;
    }

    private void initData(){
        if (Const.isAcr()) {
            // Requires an Integer stored under "launchType"; unboxing a missing value throws a
            // NullPointerException.
            launchType = (Integer)get("launchType");
        }else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                launchType = bundle.getInt("launchType", launchType);
            }
        }
    }
}
