/*
 * Declares a fragment with no members of its own beyond BaseFragment.
 */
package com.ixradex.fragment.mer;

import com.ixradex.fragment.BaseFragment;

public class MerHistoryCustomerDetailFragment extends BaseFragment{
}
