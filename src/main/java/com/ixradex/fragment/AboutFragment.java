/*
 * Shows the app's name and installed version on one screen, built from the fragment_about layout.
 */
package com.ixradex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.R;

import net.base.components.utils.AppUtil;

/**
 * 关于: the app's name and installed version.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((TextView) view.findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " V" + AppUtil.getAppVersionName(getActivity()));
        return view;
    }
}
