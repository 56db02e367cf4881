/*
 * Renders a merchant purchase cart as one block per store. Each block lists its products with
 * name, price, count and image, plus the store's item count, total and freight. refrash is the
 * entry point: it sets whether freight is shown, stores the request and rebuilds all views from
 * the request's store list. The same freight flag decides whether allPrice and each store total
 * include freight, so the shown totals and the grand total agree. Tapping a store name opens that
 * store's detail screen through the fragment set by setBaseFragment.
 */
package com.ixradex.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.purchase.MerStoreDetailFragment;
import com.ixradex.model.acrorder.AcrBuyProductViewModel;
import com.ixradex.model.acrorder.SubmitBuyCartRequest;
import com.ixradex.model.acrstore.AcrStoreBuyCartViewModel;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.ImageViewHelper;

import java.util.List;

import net.base.components.ExiuEditView;
import net.base.components.ExiuStringControl;
import net.base.components.IExiuControl;
import net.base.components.utils.ExiuCallBack;
import net.base.components.validator.IValiator;

/**
 * 商家中心订单列表组件
 */
public class ExiuMerGoodsListViewCtr extends LinearLayout implements
		IExiuControl<SubmitBuyCartRequest> {

	private SubmitBuyCartRequest buyCartRequest;
	private List<AcrStoreBuyCartViewModel> list;
	/**
	 * Defaults to true, so freight is shown and added to totals until refrash passes false.
	 */
	private boolean IsShowView = true;// 是否显示运费数据信息
	private IValiator validator;
	/**
	 * Must be set before any store name is tapped, because the click handler uses it directly.
	 */
	private  BaseFragment baseFragment;

	public void setBaseFragment(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;
	}

	public ExiuMerGoodsListViewCtr(Context context) {
		super(context);

	}

	public ExiuMerGoodsListViewCtr(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Needs a request set first, normally via refrash, since the store list comes from it. Each
	 * call clears all child views and inflates fresh ones, so repeated refreshes replace the rows
	 * rather than append to them.
	 */
	public void initView() {
		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_mer_goods_listview, null);
		removeAllViews();
		// Cached in a field so that allPrice later totals the same stores that were drawn.
		list = getInputValue().getAcrStoreList();
		LinearLayout linear = (LinearLayout) rootView
				.findViewById(R.id.goodslin);
		for (int i = 0; i < list.size(); i++) {
			linear.addView(getStoreView(list.get(i)));
		}
		addView(rootView);

	}

	private View getStoreView(AcrStoreBuyCartViewModel acrStoreBuyCartViewModel) {
		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_mergoods_listview_item, null);

		TextView acrstorename = (TextView) rootView
				.findViewById(R.id.acrstorename);

       LinearLayout linview= (LinearLayout) rootView.findViewById(R.id.linview);

		ExiuStringControl postage = (ExiuStringControl) rootView
				.findViewById(R.id.postage);
		ExiuStringControl storenum = (ExiuStringControl) rootView
				.findViewById(R.id.storenum);

		ExiuStringControl allpricecontrol = (ExiuStringControl) rootView
				.findViewById(R.id.allprice);

		TextView tv2= (TextView) rootView.findViewById(R.id.text2);

		acrstorename.setText(acrStoreBuyCartViewModel.getName());

		// Shows the store total from getAcrPrice, with freight included only when IsShowView is
		// true.
		allpricecontrol.setText(""+getAcrPrice(acrStoreBuyCartViewModel));

		storenum.setText("共" + allcount(acrStoreBuyCartViewModel) + "件商品");
		postage.setText("" + acrStoreBuyCartViewModel.getSumFreight());

		if (IsShowView) {
			tv2.setVisibility(VISIBLE);
			postage.setVisibility(VISIBLE);
		} else {
			tv2.setVisibility(GONE);
			postage.setVisibility(GONE);
		}

		List<AcrBuyProductViewModel> listProductViewModels = acrStoreBuyCartViewModel
				.getProducts();
		// A null or empty product list leaves the store block without product rows.
		if (listProductViewModels != null && listProductViewModels.size() > 0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < listProductViewModels.size(); i++) {
				linview.addView(subView(listProductViewModels.get(i)),params);

			}


		}
		acrstorename.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id comes from the model bound to this block, so each store name opens its
				// own store.
				baseFragment.put("acrStoreId",acrStoreBuyCartViewModel.getAcrStoreId());
				baseFragment.launch(true, MerStoreDetailFragment.class);

			}
		});
		return rootView;
	}

	private View subView(AcrBuyProductViewModel acrBuyProductViewModel) {

		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.view_mergoods_listview_item_sub, null);

		final ImageView goodsView = (ImageView) rootView
				.findViewById(R.id.imageView1);
		ExiuStringControl goodsNameCtr = (ExiuStringControl) rootView
				.findViewById(R.id.goodsname);
		ExiuStringControl priceCtr = (ExiuStringControl) rootView
				.findViewById(com.ixradex.cardragonking.R.id.price);
		ExiuStringControl numCtr = (ExiuStringControl) rootView
				.findViewById(com.ixradex.cardragonking.R.id.num);

		goodsNameCtr.setText(acrBuyProductViewModel.getName());
		priceCtr.setText(""+ acrBuyProductViewModel.getPrice());
		numCtr.setText("x"+(acrBuyProductViewModel.getCount()));


		new ExiuCallBack<Bitmap>() {
			@Override
			public void onSuccess(Bitmap value) {
				goodsView.setImageBitmap(value);
			}
		};
		// Only the first picture URL is shown. With no pictures, the layout's own image stays.
		if (acrBuyProductViewModel.getPic() != null
				&& acrBuyProductViewModel.getPic().size() > 0) {
			ImageViewHelper.displayImage(goodsView,
					ImageViewHelper.getFirstUrlFromPicStorages(acrBuyProductViewModel
					.getPic()),R.drawable.sp_unupload);
		}
		return rootView;
	}

	/**
	 * 当前店铺共有多少件商品
	 */
	private Integer allcount(AcrStoreBuyCartViewModel buyCartViewModel) {
		// Sums counts, not distinct products: two products with counts 2 and 3 give "共5件商品". A
		// null store gives 0.
		Integer allCount = 0;
		if (buyCartViewModel != null) {
			List<AcrBuyProductViewModel> listProductViewModels = buyCartViewModel
					.getProducts();
			for (AcrBuyProductViewModel acrBuyProductViewModel : listProductViewModels) {
				allCount += acrBuyProductViewModel.getCount();
			}
		}
		return allCount;
	}

	/**
	 * 统计所有店铺价格
	 */
	public double allPrice() {
		// Adds price times count over every product of every cached store, and each store's
		// freight separately; freight enters the result only when IsShowView is true. Example: one
		// store with a product at 10.5 x2 and freight 6 gives 27.0 with freight shown and 21.0
		// without, each passed through CommonUtil.doubleNum. Before initView runs, list is null
		// and the result is doubleNum(0).
		double price = 0;
		double yunfei = 0;
		if (list != null) {
			for (AcrStoreBuyCartViewModel acrStoreBuyCartViewModel : list) {

				List<AcrBuyProductViewModel> listProductViewModels = acrStoreBuyCartViewModel
						.getProducts();
				for (AcrBuyProductViewModel acrBuyProductViewModel : listProductViewModels) {

					price += acrBuyProductViewModel.getPrice()
							* acrBuyProductViewModel.getCount();
				}
				yunfei += acrStoreBuyCartViewModel.getSumFreight();

			}

		}
		if (IsShowView) {

			return CommonUtil.doubleNum(price+yunfei);
		} else {
			return CommonUtil.doubleNum(price);
		}

	}

	/**
	 * 某个店铺的商品总价
	 */

	private double getAcrPrice(AcrStoreBuyCartViewModel acrStoreBuyCartViewModel) {
		// Uses the same per-product sum as allPrice, but for one store. Example: products at 3.0
		// x4 and 2.0 x1 with freight 5 give 19.0 when freight is shown.
		double price = 0.0;
		List<AcrBuyProductViewModel> listProductViewModels = acrStoreBuyCartViewModel
				.getProducts();
		for (AcrBuyProductViewModel acrBuyProductViewModel : listProductViewModels) {

			price += acrBuyProductViewModel.getPrice()
					* acrBuyProductViewModel.getCount();
		}
		if (IsShowView) {
			return CommonUtil.doubleNum(acrStoreBuyCartViewModel.getSumFreight()+price);
		} else {
			return CommonUtil.doubleNum(price);
		}
	}




	@Override
	public SubmitBuyCartRequest getInputValue() {
		return buyCartRequest;
	}

	@Override
	public void setInputValue(SubmitBuyCartRequest mbuyCartRequest) {
		buyCartRequest = mbuyCartRequest;
	}

	@Override
	public void cleanInput() {

	}

	@Override
	public void setEditable(boolean editable) {

	}

	@Override
	public void setValiator(IValiator Ivalidator) {
		validator = Ivalidator;
	}

	@Override
	public String validateCtrlInput() {
		// Returns null when no validator is set; otherwise returns the validator's own result.
		if (this.validator != null) {
			return this.validator.validateInput();
		}
		return null;
	}

	@Override
	public void setOnEditFinishListener(
			ExiuEditView.OnEditFinishListener onEditFinishListener) {

	}

	public void refrash(SubmitBuyCartRequest cartRequest, boolean Ishow) {
		// The flag is set before initView, so the rebuilt rows follow the new freight setting, as
		// does any later allPrice call.
		IsShowView = Ishow; 
		setInputValue(cartRequest);
		initView();

	}

}
