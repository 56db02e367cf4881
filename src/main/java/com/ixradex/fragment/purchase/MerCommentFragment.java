/*
 * Shows the reviews for one subject. The subject id, review type, reviewed and show-button flags
 * and score are read from values put before launch, and are turned into a review query that the
 * comment view loads and displays.
 */
package com.ixradex.fragment.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.enums.EnumReviewType;
import com.ixradex.model.review.QueryReviewRequest;
import com.ixradex.view.ExiuCommentView;

/**
 * 评论
 */
public class MerCommentFragment extends BaseFragment {
    private String enumReviewType;
    private Integer subjectId;
    private boolean isReviewed;
    private boolean isShowButton;
    private int score;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, null);
        subjectId = (Integer) this.get("subjectId");
        enumReviewType = (String) this.get("enumReviewType");
        // The Boolean and Integer values are unboxed, so "IsReviewed", "IsShowButton" and "score"
        // must all have been put before launch, or these lines throw NullPointerException.
        isReviewed = (Boolean) this.get("IsReviewed");
        isShowButton = (Boolean) this.get("IsShowButton");
        score = (Integer) this.get("score");
        initView(view);
        return view;
    }

    private void initView(View view) {
        ExiuCommentView commentView = (ExiuCommentView) view.findViewById(R.id.commentView);
        commentView.setFragment(this, score, false);
        QueryReviewRequest queryReviewRequest = new QueryReviewRequest();
        // Store reviews for the car-owner, acr or mer roles, and the rental, carpool and
        // designated-driving order types for car owners, are looked up by receiver user id; every
        // other case is looked up by subject id. For example, a car owner with
        // DesignatedDrivingConsumerOrder sets the receiver id, while a mer user with
        // RentalCarConsumerOrder sets the subject id. enumReviewType must be non-null, since
        // equals is called on it.
        if ((Const.isCarOwner() && enumReviewType.equals(EnumReviewType.Store))
                || (Const.isAcr() && enumReviewType.equals(EnumReviewType.Store)) || (Const.isMer() && enumReviewType.equals(EnumReviewType.Store))
                || (Const.isCarOwner() && enumReviewType.equals(EnumReviewType.RentalCarServiceProviderOrder))
                || (Const.isCarOwner() && enumReviewType.equals(EnumReviewType.CarpoolServiceProviderOrder))
                || (Const.isCarOwner() && enumReviewType.equals(EnumReviewType.CarpoolConsumerOrder)) || (Const.isCarOwner() && enumReviewType.equals(EnumReviewType.RentalCarConsumerOrder))
                || (Const.isCarOwner() && enumReviewType.equals(EnumReviewType.DesignatedDrivingConsumerOrder))
                || (Const.isCarOwner() && enumReviewType.equals(EnumReviewType.DesignatedDrivingServiceProviderOrder))) {
            queryReviewRequest.setReceiverUserId(subjectId);
        } else {
            queryReviewRequest.setSubjectId(subjectId);
        }
        // The type is sent in both branches, so the server gets the id together with the kind of
        // review it belongs to.
        queryReviewRequest.setType(enumReviewType);
        commentView.initView(queryReviewRequest, 0, this.isReviewed, this.isShowButton);
    }
}
