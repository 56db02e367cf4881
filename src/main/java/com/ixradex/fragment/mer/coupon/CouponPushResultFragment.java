/*
 * Shows the result screen after a coupon push. It reads the coupon view model and the submitted
 * order request, both stored under keys that the config and target fragments define. It then draws
 * a coupon card styled by coupon type and template, reports how many coupons were sent, and offers
 * three ways out. Both values must be stored before onCreateView runs, because every later step
 * dereferences them.
 */
package com.ixradex.fragment.mer.coupon;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.model.enums.EnumCouponTemplate;
import com.ixradex.model.enums.EnumCouponType;
import com.ixradex.model.order.SubmitOrderRequest;
import com.ixradex.util.UIHelper;

public class CouponPushResultFragment extends BaseFragment implements ICouponConst {
	private StoreCouponViewModel mModel;
	private SubmitOrderRequest mRequest;
	private class ViewHolder {
		LinearLayout layout;
		TextView tvPricePre;
		TextView tvPrice;
		TextView tvDesc;
		TextView tvType;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both entries must already be present with these types, since nothing below checks for
		// null.
		mModel = (StoreCouponViewModel) get(CouponPushConfigFragment2.STORE_COUPON_VIEW_MODEL);
		mRequest = (SubmitOrderRequest) get(CouponPushTargetFragment2.SUBMIT_ORDER_REQUEST);
		final View view = inflater.inflate(R.layout.fragment_mer_coupon_push_result, container, false);
		setCouponView(view);
		TextView tvNum = (TextView) view.findViewById(R.id.coupon_push_result_tv_num);
		TextView tvDesc = (TextView) view.findViewById(R.id.coupon_push_result_tv_desc);
		String couponType = mModel.getCouponDefine().getCouponType();
		tvDesc.setText("恭喜您,"+UIHelper.showCouponType(couponType)+"发送成功!");
		// The count comes only from the first entry of the request's product-or-coupon list, so
		// that list must not be empty.
		tvNum.setText("本次推送"+mRequest.getProductsOrCoupons().get(0).getCount()+"张");
		view.findViewById(R.id.coupon_push_result_bt_left).setOnClickListener(onClickListener);
		view.findViewById(R.id.coupon_push_result_bt_right).setOnClickListener(onClickListener);	
		view.findViewById(R.id.coupon_push_look_history).setOnClickListener(onClickListener);	
		return view;
	}
	/**
	 * Styles the card from the coupon definition: Discount uses mColorYH with the yh background,
	 * and Cash uses mColorXJ with the xj background. Any other type keeps the colours and
	 * background of the layout.
	 */
	private void setCouponView(View view){
		int mColorXJ = Color.parseColor("#ee5d5d");
		int mColorYH = Color.parseColor("#f18037");
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.layout = (LinearLayout) view.findViewById(R.id.coupon_list_item_layout);
		viewHolder.tvPricePre = (TextView) view.findViewById(R.id.coupon_list_item_tv_price_pre);
		viewHolder.tvPrice = (TextView) view.findViewById(R.id.coupon_list_item_tv_price);
		viewHolder.tvType = (TextView) view.findViewById(R.id.coupon_list_item_tv_type);
		viewHolder.tvDesc = (TextView) view.findViewById(R.id.coupon_list_item_tv_desc);
		String couponType = mModel.getCouponDefine().getCouponType();
		if(couponType.equals(EnumCouponType.Discount)){
			viewHolder.tvPricePre.setTextColor(mColorYH);
			viewHolder.tvPrice.setTextColor(mColorYH);
			viewHolder.tvType.setTextColor(mColorYH);
			viewHolder.tvDesc.setTextColor(mColorYH);
			viewHolder.layout.setBackgroundResource(R.drawable.coupon_item_bg_yh);
		}else if(couponType.equals(EnumCouponType.Cash)){
			viewHolder.tvPricePre.setTextColor(mColorXJ);
			viewHolder.tvPrice.setTextColor(mColorXJ);
			viewHolder.tvType.setTextColor(mColorXJ);
			viewHolder.tvDesc.setTextColor(mColorXJ);
			viewHolder.layout.setBackgroundResource(R.drawable.coupon_item_bg_xj);
		}
		//卡券 充值卡|代金券|免费券
		String template = mModel.getCouponDefine().getCouponTemplateName();
		// Label choice: with no template the label is the coupon-type text, Cash_N_M gets a fixed
		// card label, the two Cash_Coupon templates get the coupon name plus a suffix, and
		// FreeCoupon gets the template detail name. Any other template leaves the label as
		// inflated.
		if(TextUtils.isEmpty(template)){
			viewHolder.tvType.setText(UIHelper.showCouponType(mModel.getCouponDefine().getCouponType()));
		}else if(template.equals(EnumCouponTemplate.Cash_N_M)){
			viewHolder.tvType.setText("充值卡");
		}else if(template.equals(EnumCouponTemplate.Cash_Coupon_N_M)||template.equals(EnumCouponTemplate.Cash_Coupon_N_1)){
			viewHolder.tvType.setText(mModel.getCouponDefine().getCouponName()+"券");
		}else if(template.equals(EnumCouponTemplate.FreeCoupon)){
			viewHolder.tvType.setText(mModel.getCouponDefine().getCouponTemplateDetailName());
		}
		viewHolder.tvPrice.setText(formatDouble(mModel.getCouponDefine().getBindPrice()));
		viewHolder.tvDesc.setText("有效期：" +mModel.getCouponDefine().getPeriodOfValidity4Show()+
				" 适用范围: "+mModel.getCouponDefine().getStoreOrAlliOrAllName()+"\n"+
				mModel.getCouponDefine().getCouponDesc());
	}
	/**
	 * Drops a zero fraction. 20.0 truncates to 20, which equals the source, so "20" is shown. 12.5
	 * truncates to 12, which differs, so "12.5" is kept. Values beyond int range saturate on the
	 * cast and so keep the double form.
	 */
	private String formatDouble(double source){
		int i = (int) source;
		return i==source?String.valueOf(i):String.valueOf(source);
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Pops back to the coupon main screen, then broadcasts its refresh.
			case R.id.coupon_push_result_bt_left:
				popStack(CouponMainFragment.class.getName());
				CouponMainFragment.sendBroadcastRefresh();
				break;
			// Pops only this screen.
			case R.id.coupon_push_result_bt_right:
				popStack();
				break;
			case R.id.coupon_push_look_history:
				launch(true, CouponPushRecordFragment.class);
				break;
			default:
				break;
			}
		}
	};
	
}
