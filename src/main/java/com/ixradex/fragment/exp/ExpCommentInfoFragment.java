/*
 * Creates an ExiuCommentView in code and starts it with a QueryReviewRequest whose receiver is the
 * expert's user id, so the view lists reviews addressed to that user. The reviewed flag from the
 * constructor is passed on to initView.
 */
package com.ixradex.fragment.exp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.review.QueryReviewRequest;
import com.ixradex.view.ExiuCommentView;

/**
 * The expert page's tab 评论信息: the reviews that users gave the expert.
 */
public class ExpCommentInfoFragment extends BaseFragment {

    private Boolean reviewed;
    private Integer expertUserId;

    /**
     * Used when the system recreates the fragment; both fields then stay null.
     */
    public ExpCommentInfoFragment() {
    }

    @SuppressLint("ValidFragment")
    public ExpCommentInfoFragment(BaseFragment owner, Boolean reviewed, Integer expertUserId) {
        this.reviewed = reviewed;
        this.expertUserId = expertUserId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExiuCommentView view = new ExiuCommentView(getContext());
        QueryReviewRequest request = new QueryReviewRequest();
        request.setReceiverUserId(expertUserId);
        // Boolean.TRUE.equals turns a null reviewed into false instead of throwing on unboxing.
        view.initView(request, 0, Boolean.TRUE.equals(reviewed), false);
        return view;
    }
}
