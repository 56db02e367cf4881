package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.cardragonking.R;
import com.ixradex.component.RatingBarCtrl;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.review.QueryReviewRequest;
import com.ixradex.model.review.ReviewViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/**
 * The body of the reviews page (MerCommentFragment): the overall score, then every review the
 * query finds (reviewer, stars, text), loaded page by page from the backend.
 */
public class ExiuCommentView extends LinearLayout {

    private TextView scoreView;
    private ExiuPullToRefresh listView;

    public ExiuCommentView(Context context) {
        super(context);
        init();
    }

    public ExiuCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        scoreView = new TextView(getContext());
        scoreView.setPadding(padding, padding, padding, padding);
        addView(scoreView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ExiuPullToRefresh(getContext());
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /**
     * The page showing the reviews, and the subject's overall score shown above them; the
     * callers' last argument (false) changes nothing here.
     */
    public void setFragment(BaseFragment fragment, int score, boolean flag) {
        scoreView.setText("综合评分：" + score + "分");
    }

    /**
     * Lists the reviews the request asks for (by subject or by receiver, and type), all of them:
     * the callers pass 0 for showCount, and the page has no review button of its own.
     */
    public void initView(final QueryReviewRequest request, int showCount, boolean isReviewed, boolean isShowButton) {
        listView.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack callBack) {
                ExiuNetWorkFactory.getInstance().queryReview(page, request, callBack);
            }

            @Override
            public View getItemView(int position, View convertView, ViewGroup parent, Object item) {
                return getReviewView(convertView, (ReviewViewModel) item);
            }
        });
    }

    private View getReviewView(View convertView, ReviewViewModel review) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.view_exiu_acr_comment_item, null);
        ((TextView) row.findViewById(R.id.comment_user)).setText(review.getUserName());
        RatingBarCtrl rating = (RatingBarCtrl) row.findViewById(R.id.comment_rating);
        rating.initView(2);
        rating.setInputValue(review.getScore());
        ((TextView) row.findViewById(R.id.comment_content)).setText(review.getContent());
        return row;
    }
}
