/*
 * Draws the five-tab header of the order list and reports which tab was tapped. initView must be
 * called first: it inflates the header layout and adds it as a child, binds the five tab texts and
 * their underline views, attaches one shared click listener, colours the lines by role and
 * highlights the starting tab. A tap only forwards the matching OrderCenterView type constant to
 * the registered onClickTabListener. The header changes its own highlight only when showClickStyle
 * or changeDoingStyle is called.
 */
package com.ixradex.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;

/**
 * 
 * @ClassName: OrderCenterHeader
 * @Description:订单中心头部
 */
public class OrderCenterHeader extends LinearLayout {

	/**
	 * All view fields stay null until initView runs, so showClickStyle and changeDoingStyle must
	 * not be called before it.
	 */
	private TextView waitpayTv;
	private TextView waitsendTv;
	private TextView alreadysendTv;
	private TextView refundTv;
	private TextView finishTv;

	private View waitpayLine;
	private View waitsendLine;
	private View alreadysendLine;
	private View refundLine;
	private View finishLine;
	private View bottomLine;

	/**
	 * The field shares its name with the interface type. While it is null, taps on the tabs are
	 * ignored.
	 */
	private onClickTabListener onClickTabListener;

	/**
	 * Only the XML constructor exists, so the header is created from a layout and then filled by
	 * initView.
	 */
	public OrderCenterHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public onClickTabListener getOnClickTabListener() {
		return onClickTabListener;
	}

	public void setOnClickTabListener(onClickTabListener onClickTabListener) {
		this.onClickTabListener = onClickTabListener;
	}

	/**
	 * Each call inflates and adds another copy of the layout and rebinds every field to the newest
	 * copy. Calling it twice leaves two headers on screen, and only the newest one responds to
	 * showClickStyle.
	 */
	public void initView(int type) {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_order_center_header, null);

		waitpayTv = (TextView) mView.findViewById(R.id.order_center_tab_waitpay);
		waitsendTv = (TextView) mView.findViewById(R.id.order_center_tab_waitsend);
		alreadysendTv = (TextView) mView.findViewById(R.id.order_center_tab_alreadysend);
		refundTv = (TextView) mView.findViewById(R.id.order_center_tab_refund);
		finishTv = (TextView) mView.findViewById(R.id.order_center_tab_finish);

		waitpayLine = mView.findViewById(R.id.order_center_tab_line1);
		waitsendLine = mView.findViewById(R.id.order_center_tab_line2);
		alreadysendLine = mView.findViewById(R.id.order_center_tab_line3);
		refundLine = mView.findViewById(R.id.order_center_tab_line4);
		finishLine = mView.findViewById(R.id.order_center_tab_line5);
		bottomLine = mView.findViewById(R.id.order_center_bottom_line);

		waitpayTv.setOnClickListener(onClickListener);
		waitsendTv.setOnClickListener(onClickListener);
		alreadysendTv.setOnClickListener(onClickListener);
		refundTv.setOnClickListener(onClickListener);
		finishTv.setOnClickListener(onClickListener);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mView, params);

		initColor();
		showClickStyle(type);
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ids are compared one by one against the five tab ids; a view with any other id does
			// nothing.
			int id = v.getId();
			if (id == R.id.order_center_tab_waitpay) {
				if(onClickTabListener != null){
					onClickTabListener.onClickTab(OrderCenterView.TYPE_WAIT_PAY);
				}
			} else if (id == R.id.order_center_tab_waitsend) {
				if(onClickTabListener != null){
					onClickTabListener.onClickTab(OrderCenterView.TYPE_WAIT_SEND);
				}
			} else if (id == R.id.order_center_tab_alreadysend) {
				if(onClickTabListener != null){
					onClickTabListener.onClickTab(OrderCenterView.TYPE_ALLREADY_SEND);
				}
			} else if (id == R.id.order_center_tab_refund) {
				if(onClickTabListener != null){
					onClickTabListener.onClickTab(OrderCenterView.TYPE_REFUNDING);
				}
			} else if (id == R.id.order_center_tab_finish) {
				if(onClickTabListener != null){
					onClickTabListener.onClickTab(OrderCenterView.TYPE_FINISH);
				}
			}
		}
	};

	/**
	 * Hides every underline first, then shows only the one for type. For example, TYPE_REFUNDING
	 * shows refundLine alone and gives refundTv the main colour. An unknown type leaves all five
	 * underlines hidden and all texts in the default colour.
	 */
	public void showClickStyle(int type) {
		waitpayLine.setVisibility(View.INVISIBLE);
		waitsendLine.setVisibility(View.INVISIBLE);
		alreadysendLine.setVisibility(View.INVISIBLE);
		refundLine.setVisibility(View.INVISIBLE);
		finishLine.setVisibility(View.INVISIBLE);

		switch (type) {
		case OrderCenterView.TYPE_WAIT_PAY: // 待付款
			waitpayLine.setVisibility(View.VISIBLE);
			break;
		case OrderCenterView.TYPE_WAIT_SEND: // 待发货
			waitsendLine.setVisibility(View.VISIBLE);
			break;
		case OrderCenterView.TYPE_ALLREADY_SEND: // 已发货
			alreadysendLine.setVisibility(View.VISIBLE);
			break;
		case OrderCenterView.TYPE_REFUNDING: // 退款
			refundLine.setVisibility(View.VISIBLE);
			break;
		case OrderCenterView.TYPE_FINISH: // 完成
			finishLine.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		showClickTvColor(type);
	}

	private void showClickTvColor(int type) {
		// All five texts are reset to the shared _2a2a2a colour first, so only the chosen tab ends
		// up with BaseMainActivity.getMainColor().
		int textColor = getResources().getColor(com.ixradex.cardragonking.R.color._2a2a2a);
		waitpayTv.setTextColor(textColor);
		waitsendTv.setTextColor(textColor);
		alreadysendTv.setTextColor(textColor);
		refundTv.setTextColor(textColor);
		finishTv.setTextColor(textColor);

		switch (type) {
		case OrderCenterView.TYPE_WAIT_PAY: // 待付款
			waitpayTv.setTextColor(BaseMainActivity.getMainColor());
			break;
		case OrderCenterView.TYPE_WAIT_SEND: // 待发货
			waitsendTv.setTextColor(BaseMainActivity.getMainColor());
			break;
		case OrderCenterView.TYPE_ALLREADY_SEND: // 已发货
			alreadysendTv.setTextColor(BaseMainActivity.getMainColor());
			break;
		case OrderCenterView.TYPE_REFUNDING: // 退款
			refundTv.setTextColor(BaseMainActivity.getMainColor());
			break;
		case OrderCenterView.TYPE_FINISH: // 完成
			finishTv.setTextColor(BaseMainActivity.getMainColor());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides every underline but leaves the text colours as they were, so the previously chosen tab
	 * keeps its highlighted text.
	 */
	public void changeDoingStyle(){
		waitpayLine.setVisibility(View.INVISIBLE);
		waitsendLine.setVisibility(View.INVISIBLE);
		alreadysendLine.setVisibility(View.INVISIBLE);
		refundLine.setVisibility(View.INVISIBLE);
		finishLine.setVisibility(View.INVISIBLE);
	}

	/**
	 * The Const.isAcr() and Const.isMer() branches differ only in the colour used; both apply it
	 * to all five underlines and to bottomLine. If neither holds, the lines keep the background
	 * the layout gives them.
	 */
	private void initColor() {
		Resources r = getResources();
		if (Const.isAcr()) {
			int linecolor = r.getColor(R.color._d62531);
			waitpayLine.setBackgroundColor(linecolor);
			waitsendLine.setBackgroundColor(linecolor);
			alreadysendLine.setBackgroundColor(linecolor);
			refundLine.setBackgroundColor(linecolor);
			finishLine.setBackgroundColor(linecolor);
			bottomLine.setBackgroundColor(linecolor);
		} else if (Const.isMer()) {
			int linecolor = r.getColor(com.ixradex.cardragonking.R.color._5fbe2c);
			waitpayLine.setBackgroundColor(linecolor);
			waitsendLine.setBackgroundColor(linecolor);
			alreadysendLine.setBackgroundColor(linecolor);
			refundLine.setBackgroundColor(linecolor);
			finishLine.setBackgroundColor(linecolor);
			bottomLine.setBackgroundColor(linecolor);
		}
	}

	/**
	 * Receives one of the OrderCenterView type constants, the same values that showClickStyle
	 * accepts.
	 */
	public interface onClickTabListener {
		public void onClickTab(int type);
	}

}
