/*
 * Lets the current user rate an order. The rating starts at 5. On submit, the score and text are
 * posted as a review of the order, under the user's ID and real name. On success, one or two
 * screens are popped depending on where the user came from, and a refresh broadcast is sent.
 */
package com.ixradex.fragment.mer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.component.RatingBarCtrl;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.AcrOrderDetailViewModel;
import com.ixradex.model.enums.EnumReviewType;
import com.ixradex.model.review.ReviewViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class MerOrderTradeRateFragment extends BaseFragment
{
	private static final String TAG = MerOrderTradeRateFragment.class.getSimpleName();
	
	
	private RatingBarCtrl mRatingBar;
	private EditText mEditContent;
	private AcrOrderDetailViewModel mModel;
	/**
	 * Null unless a "source" value was passed. It selects the pop-back behaviour after a
	 * successful review.
	 */
	private String fromSource;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mModel=(AcrOrderDetailViewModel) get("model");
		Object source = get("source");
		if (source != null)
		    fromSource = (String) source;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_mer_fragment_trade_rate, container, false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		
		mRatingBar=(RatingBarCtrl) view.findViewById(R.id.rating_bar);
		mRatingBar.initView(4);
		// The rating is preset to 5, so submitting without touching it sends a score of 5.
		mRatingBar.setInputValue(5);
		mRatingBar.setIndicator(false);
		
		mEditContent=(EditText) view.findViewById(R.id.rating_bottom_edt);
		
		Button mSubmitBtn=(Button) view.findViewById(R.id.rating_bottom_submit_btn);
		mSubmitBtn.setOnClickListener(onClickListener);
		
		
	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (v.getId() == R.id.rating_bottom_submit_btn)
			{
				requestAddAcrReview();
			}
		}
	};
	
	private void requestAddAcrReview(){
		
		ReviewViewModel acrReviewViewModel = new ReviewViewModel();
		// The review subject is the order ID, marked with the AcrOrderDetail review type.
		acrReviewViewModel.setSubjectId(mModel.getAcrOrderId());
		acrReviewViewModel.setType(EnumReviewType.AcrOrderDetail);
			
		acrReviewViewModel.setUserId(Const.getUSER().getUserId());
		acrReviewViewModel.setUserName(Const.getUSER().getRealName());
		acrReviewViewModel.setScore(mRatingBar.getInputValue());
		// The text is sent as typed, untrimmed and possibly empty. No check runs before the
		// request.
		acrReviewViewModel.setContent(mEditContent.getText().toString());
		
		// No failure override is given, so failures go to ExiuCallBack's default. Success does not
		// inspect the result.
		ExiuNetWorkFactory.getInstance().addReview(acrReviewViewModel, new ExiuCallBack() {
			
			@Override
			public void onSuccess(Object result)
			{
				ToastUtil.showShort("评论成功");
				// 根据评价入口返回对应页面，并发送刷新广播
				if (!TextUtils.isEmpty(fromSource) && fromSource.equals("Store_OrderCenter_To_Review")) {
					popStack();
					// 在此抛一个跳转广播事件
					Intent i = new Intent("MER_ORDER_CENTER_FINISH_REFRESH");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
				} else if (!TextUtils.isEmpty(fromSource) && fromSource.equals("Store_OrderDetail_To_Review")) {
                	// Coming from the order detail, two pops leave both this screen and the detail
                	// screen. For any other or missing source, only the toast is shown and the
                	// screen stays.
                	popStack();
                	popStack();
        			// 在此抛一个跳转广播事件
        			Intent i = new Intent("MER_ORDER_CENTER_FINISH_REFRESH");
        			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
                }
				
			}
		});
		
	}
}
