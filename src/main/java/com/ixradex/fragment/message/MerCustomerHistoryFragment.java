package com.ixradex.fragment.message;

/**
 * The history customers tab of MerCustomerManageFragment: those not honoured, to upgrade.
 */
public class MerCustomerHistoryFragment extends MerMyCustomerFragement {

    public MerCustomerHistoryFragment() {
    }

    public MerCustomerHistoryFragment(MerCustomerManageFragment manageFragment) {
        super(manageFragment);
    }

    @Override
    protected boolean historicalVisitors() {
        return true;
    }
}
