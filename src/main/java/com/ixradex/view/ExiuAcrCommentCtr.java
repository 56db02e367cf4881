package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.cardragonking.R;
import com.ixradex.component.RatingBarCtrl;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.purchase.MerCommentFragment;
import com.ixradex.model.review.ReviewViewModel;

import java.util.List;

/**
 * The review summary on a goods page: the first few reviews (reviewer, stars, text), or "暂无评价"
 * when there is none. The page's "more" row (moreLayout) shows while reviews are left over; a tap
 * on it opens all of them on the reviews page (MerCommentFragment).
 */
public class ExiuAcrCommentCtr extends LinearLayout {

    private static final int EMPTY_TEXT_COLOR = 0xff999999;

    private List<ReviewViewModel> reviews;
    private int nameColor;

    public ExiuAcrCommentCtr(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Shows up to showCount of the reviews, reviewer names in nameColor. The more row opens the
     * reviews page from fragment with the subject, the review type, isReviewed, isShowButton and
     * the overall score; isShowButton false keeps the more row hidden.
     */
    public void initView(List<ReviewViewModel> reviews, final BaseFragment fragment, final Integer subjectId,
                         final String reviewType, int showCount, int nameColor, final boolean isReviewed,
                         final boolean isShowButton, final LinearLayout moreLayout, final Integer score) {
        this.reviews = reviews;
        this.nameColor = nameColor;
        if (reviews == null || reviews.isEmpty()) {
            removeAllViews();
            addView(emptyView());
            moreLayout.setVisibility(GONE);
            return;
        }
        showReviews(Math.min(showCount, reviews.size()));
        if (isShowButton && reviews.size() > showCount) {
            moreLayout.setVisibility(VISIBLE);
            moreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.put("subjectId", subjectId);
                    fragment.put("enumReviewType", reviewType);
                    fragment.put("IsReviewed", isReviewed);
                    fragment.put("IsShowButton", isShowButton);
                    fragment.put("score", score);
                    fragment.launch(true, MerCommentFragment.class);
                }
            });
        } else {
            moreLayout.setVisibility(GONE);
        }
    }

    private void showReviews(int count) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            ReviewViewModel review = reviews.get(i);
            View row = inflater.inflate(R.layout.view_exiu_acr_comment_item, this, false);
            TextView user = (TextView) row.findViewById(R.id.comment_user);
            user.setText(review.getUserName());
            user.setTextColor(nameColor);
            RatingBarCtrl rating = (RatingBarCtrl) row.findViewById(R.id.comment_rating);
            rating.initView(2);
            rating.setInputValue(review.getScore());
            ((TextView) row.findViewById(R.id.comment_content)).setText(review.getContent());
            addView(row);
        }
    }

    private TextView emptyView() {
        TextView empty = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        empty.setPadding(padding, padding, padding, padding);
        empty.setGravity(Gravity.CENTER);
        empty.setTextColor(EMPTY_TEXT_COLOR);
        empty.setText("暂无评价");
        return empty;
    }
}
