/*
 * Renders one order's product lines inside this LinearLayout. initView inflates a layout with a
 * store-name header, a scrolling product list and a totals footer, and adds it as the only child.
 * Building the inner adapter copies the order's product list and detail status into this control's
 * fields, so the footer total and the rows read the same list. What each row offers depends on
 * Const.isAcr() or Const.isMer(); in the second case rows link to a goods detail screen and may
 * show a rating button. The IExiuControl methods hold no input, and validation is delegated to
 * whichever validator is set.
 */
package com.ixradex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.component.common.ScrollListView;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.MerOrderTradeRateFragment;
import com.ixradex.fragment.purchase.MerGoodsDetailFragment;
import com.ixradex.fragment.purchase.MerStoreDetailFragment;
import com.ixradex.model.acrorder.AcrOrderDetailViewModel;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.model.enums.EnumAcrOrderStatus;
import com.ixradex.util.ImageViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuEditView;
import net.base.components.IExiuControl;
import net.base.components.validator.IValiator;

public class OrderDetailListViewCtrl extends LinearLayout implements
		IExiuControl<AcrOrderViewModel> {
	/**
	 * Replaced by the order's product list when an OrderProductAdapter is built; both getTotalNum
	 * and the adapter read this field, so the initial empty list only counts before initView.
	 */
	private List<AcrOrderDetailViewModel> mAcrOrderDetailList = new ArrayList<AcrOrderDetailViewModel>();
	private ScrollListView mListView;
	private IValiator validator;
	/**
	 * Read by getCount each time the list asks for its size, so it should be set before initView
	 * builds the adapter.
	 */
	private boolean isOnlyShowFirst;
	/**
	 * Order detail status copied by the adapter and compared per row against Refunded, Closed and
	 * Complete to decide whether the rating area shows.
	 */
	private String mStatus;
	/**
	 * Fragment that click handlers use to store arguments with put and open the next screen with
	 * launch; it is assigned in initView before any row exists.
	 */
	private BaseFragment mBaseFragment;

	public OrderDetailListViewCtrl(Context context) {
		super(context);
	}

	public OrderDetailListViewCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null order returns at once and leaves any earlier content in place. Otherwise previous
	 * children are removed first, so calling this again replaces the order view rather than
	 * stacking a second one.
	 */
	public void initView(BaseFragment fragment,
			final AcrOrderViewModel orderViewModel) {
		if(orderViewModel == null){
			return;
		}
		this.mBaseFragment = fragment;
		this.removeAllViews();
		final View view = LayoutInflater.from(getContext()).inflate(
				R.layout.component_order_detail_lv_ctrl, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView mAcrNameTv = (TextView) view
				.findViewById(R.id.mer_order_product_acrname);
		TextView priceTv = (TextView) view
				.findViewById(R.id.order_product_footer_price);
		TextView freightTv = (TextView) view
				.findViewById(R.id.order_product_footer_freight);
		TextView numTv = (TextView) view
				.findViewById(R.id.order_product_footer_num);
		
		// The store-name header appears only in merchant mode; clicking it stores the order's
		// acrStoreId and opens the store detail screen.
		if(Const.isAcr()){
			mAcrNameTv.setVisibility(View.GONE);
		}else if(Const.isMer()){
			mAcrNameTv.setVisibility(View.VISIBLE);
			mAcrNameTv.setText(orderViewModel.getAcrStoreName());
			mAcrNameTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mBaseFragment.put("acrStoreId", orderViewModel.getAcrStoreId());
					mBaseFragment.launch(true, MerStoreDetailFragment.class);
				}
			});
		}
		
		mListView = (ScrollListView) view.findViewById(R.id.order_product_lv);
		// Constructing the adapter assigns mAcrOrderDetailList and mStatus, so getTotalNum below
		// must run after this line to count this order's products.
		OrderProductAdapter adapter = new OrderProductAdapter(orderViewModel);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Shows total quantity, not row count: two products with counts 2 and 3 give 共 5 件商品.
		numTv.setText("共 " + getTotalNum() + " 件商品");
		freightTv.setText("运费 ￥" + orderViewModel.getExpressAmount());
		// Concatenating with an empty string turns the final amount into text.
		priceTv.setText(orderViewModel.getFinalAmount() + "");
		this.addView(view, params);
	}

	/**
	 * Binds each product of the order to a row, reusing row views through a tagged ViewHolder.
	 */
	class OrderProductAdapter extends BaseAdapter {
		class ViewHolder {
			LinearLayout rootLayout;
			ImageView productImg;
			TextView productName;
			TextView productPrice;
			TextView productNum;
			RelativeLayout btnLayout;
			Button ratingBtn;
		}

		public OrderProductAdapter(AcrOrderViewModel model) {
			mAcrOrderDetailList = model.getProducts();
			mStatus = model.getDetailStatus();
		}

		@Override
		public int getCount() {
			// With isOnlyShowFirst set, one row is reported whatever the list size: a list of 4
			// products shows only position 0.
			return isOnlyShowFirst ? 1 : mAcrOrderDetailList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAcrOrderDetailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// New rows inflate the item layout and cache their child views in a holder on the tag;
			// recycled rows take the holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.component_order_detail_lv_ctrl_item, null);
				holder = new ViewHolder();
				holder.rootLayout = (LinearLayout) convertView
						.findViewById(R.id.order_item_root);
				holder.productImg = (ImageView) convertView
						.findViewById(R.id.order_product_img);
				holder.productName = (TextView) convertView
						.findViewById(R.id.order_product_name);
				holder.productPrice = (TextView) convertView
						.findViewById(R.id.order_product_price);
				holder.productNum = (TextView) convertView
						.findViewById(R.id.order_product_num);
				holder.btnLayout = (RelativeLayout) convertView
						.findViewById(R.id.mer_order_product_btn_layout);
				holder.ratingBtn = (Button) convertView
						.findViewById(R.id.mer_order_rating_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AcrOrderDetailViewModel itemModel = mAcrOrderDetailList
					.get(position);
			// Reset on every bind because rows are recycled and may still carry the previous
			// product's picture.
			holder.productImg.setBackgroundResource(R.drawable.sp_unupload);
			holder.productName.setText(itemModel.getName());
			holder.productPrice.setText("￥" + itemModel.getUnitPrice());
			holder.productNum.setText("× " + itemModel.getCount());
			
			// Clearing the listener in the first mode keeps a recycled row from holding an old
			// handler; the second mode opens the goods detail screen for this row's acrProductId.
			if(Const.isAcr()){
				holder.btnLayout.setOnClickListener(null);
			}else if(Const.isMer()){
				holder.btnLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mBaseFragment.put("acrProductId", itemModel.getAcrProductId());
						mBaseFragment.launch(MerGoodsDetailFragment.class);
					}
				});
			}
			
			// The rating area shows only in merchant mode when mStatus equals Complete; Refunded,
			// Closed and every other status hide it. Inside the area, the button then depends on
			// whether the item is already reviewed.
			if(Const.isAcr()){
				holder.btnLayout.setVisibility(View.GONE);
			}else if(Const.isMer()){
				// 显示和隐藏评价按钮
				if (mStatus.equals(EnumAcrOrderStatus.Refunded)) {
					holder.btnLayout.setVisibility(View.GONE);
				} else if (mStatus.equals(EnumAcrOrderStatus.Closed)) {
					holder.btnLayout.setVisibility(View.GONE);
				} else if (mStatus.equals(EnumAcrOrderStatus.Complete)) {// 只有完成状态才会出现
					holder.btnLayout.setVisibility(View.VISIBLE);
					holder.ratingBtn.setVisibility(View.VISIBLE);
				} else {
					holder.btnLayout.setVisibility(View.GONE);
				}
				// 跳转到评论
				boolean isReview = itemModel.getIsReview();
				// Reviewed items hide the button; otherwise clicking it passes this item under
				// model and the tag Store_OrderDetail_To_Review under source, then opens the
				// rating screen.
				if(isReview){
					holder.ratingBtn.setVisibility(View.GONE);
				}else{
				holder.ratingBtn.setVisibility(View.VISIBLE);
				holder.ratingBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mBaseFragment.put("model", itemModel);
						mBaseFragment.put("source", "Store_OrderDetail_To_Review");
						mBaseFragment.launch(true, MerOrderTradeRateFragment.class);
					}
				});
				}
			}
				
			//将产品图显示出来
			requestImg(holder.productImg, itemModel);
			return convertView;
		}

	}

	public boolean isOnlyShowFirst() {
		return isOnlyShowFirst;
	}

	public void setOnlyShowFirst(boolean isOnlyShowFirst) {
		this.isOnlyShowFirst = isOnlyShowFirst;
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * Loads the first URL from the product's picture storage into the view, with sp_unupload given
	 * as the third argument.
	 */
	private void requestImg(ImageView imageView,
			AcrOrderDetailViewModel firstModel) {
		ImageViewHelper.displayImage(imageView, ImageViewHelper.getFirstUrlFromPicStorages(firstModel.getProductPic()),
				R.drawable.sp_unupload);
	}

	/**
	 * Sums getCount over every product and ignores isOnlyShowFirst, so the footer covers the whole
	 * order even when only one row is shown.
	 */
	public int getTotalNum() {
		int mAllNum = 0;
		for (int i = 0; i < mAcrOrderDetailList.size(); i++) {
			mAllNum = mAllNum + mAcrOrderDetailList.get(i).getCount();
		}
		return mAllNum;
	}

	@Override
	public AcrOrderViewModel getInputValue() {
		// Returns null; this control only displays an order and takes no input.
		return null;
	}

	@Override
	public void setInputValue(AcrOrderViewModel v) {
	}

	@Override
	public void cleanInput() {
	}

	@Override
	public void setEditable(boolean editable) {
	}

	@Override
	public void setValiator(IValiator v) {
		this.validator = v;
	}

	@Override
	public String validateCtrlInput() {
		// null when no validator has been set, otherwise the validator's result.
		return validator != null ? validator.validateInput() : null;
	}

	@Override
	public void setOnEditFinishListener(ExiuEditView.OnEditFinishListener l) {

	}

}
