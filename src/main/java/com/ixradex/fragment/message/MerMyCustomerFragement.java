/*
 * Builds the MerMyCustomerView of a customers tab and tells it two things: whether to list history
 * customers and which MerCustomerManageFragment holds it. onCreateView creates the view and
 * onDestroyView unregisters the view's receiver, so each created view is paired with one
 * unregister.
 */
package com.ixradex.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.fragment.BaseFragment;
import com.ixradex.view.MerMyCustomerView;

/**
 * The honoured customers tab of MerCustomerManageFragment: MerMyCustomerView's list.
 */
public class MerMyCustomerFragement extends BaseFragment {

    /**
     * Given by the constructor, or null when the system recreated the fragment through the
     * no-argument constructor.
     */
    private MerCustomerManageFragment manageFragment;
    private MerMyCustomerView customerView;

    public MerMyCustomerFragement() {
    }

    public MerMyCustomerFragement(MerCustomerManageFragment manageFragment) {
        this.manageFragment = manageFragment;
    }

    /**
     * Whether the tab lists the history customers instead.
     */
    protected boolean historicalVisitors() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the parent fragment so a recreated tab still reaches its manage screen.
        if (manageFragment == null && getParentFragment() instanceof MerCustomerManageFragment) {
            manageFragment = (MerCustomerManageFragment) getParentFragment();
        }
        customerView = new MerMyCustomerView(activity);
        customerView.setFragment(this, historicalVisitors(), manageFragment);
        customerView.initView();
        return customerView;
    }

    @Override
    public void onDestroyView() {
        // customerView is set in onCreateView, which always runs before this for a created view.
        customerView.unregisterReceiver();
        super.onDestroyView();
    }
}
