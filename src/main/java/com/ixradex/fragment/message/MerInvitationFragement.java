/*
 * The invitation screen. It builds a MerInvitationView on the main activity with a fresh, empty
 * InviteOrAddRequest and the invitation layout. It links the view to this fragment and returns the
 * view as content. The right header button opens the invitation record list.
 */
package com.ixradex.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.custom.InviteOrAddRequest;
import com.ixradex.view.MerInvitationView;

public class MerInvitationFragement extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MerInvitationView merInvitationView = new MerInvitationView(BaseMainActivity.getActivity());
        InviteOrAddRequest inviteOrAddRequest = new InviteOrAddRequest();
        merInvitationView.initView(inviteOrAddRequest, R.layout.fragment_mer_invitation_view);
        // setFragment is called after initView in this sequence.
        merInvitationView.setFragment(this);
        return merInvitationView;
    }

    @Override
    public void clickRight() {
         launch(true, MerInvitationRecordFragment.class);
    }
}
