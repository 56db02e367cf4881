/*
 * Shows a store's detail page: name, hours, main categories, contact, address, a swipeable photo
 * strip, the first two products, and chat and phone actions. initView only inflates the layout.
 * setData assigns the model and calls doAfterViewReady, which fills everything, so setData must
 * follow the inflation. The photo pager and the product list each use an inner adapter. Tapping a
 * photo opens a gallery at the page tracked in viewpagerPosition. Tapping a product, the store
 * name or the products row launches another screen through the fragment from setFragment, which
 * must be set first.
 */
package com.ixradex.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.activity.media.ExiuImageGallery;
import com.ixradex.component.ExiuMerMainCategorieCtr;
import com.ixradex.component.common.ScrollListView;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.acr.store.StoreMapFragment;
import com.ixradex.fragment.purchase.MerGoodsDetailFragment;
import com.ixradex.fragment.purchase.MerListGoodsFragment;
import com.ixradex.model.acrproduct.AcrProductViewModel;
import com.ixradex.model.acrproduct.QueryProductRequest;
import com.ixradex.model.acrstore.AcrStoreViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.rc.IMChatHelper;
import com.ixradex.util.ImageViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuEditView;
import net.base.components.ExiuSelectDlg;
import net.base.components.exiulistview.MyPagerAdapter;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

public class ExiuMerStoreDetailView extends ExiuEditView {

	/**
	 * Host fragment used to launch the product list, product detail and map screens.
	 */
	private BaseFragment fragment;

	private AcrStoreViewModel acrStoreForSViewModel;

	/**
	 * Index of the photo currently shown in the pager, updated by the page listener and used to
	 * open the gallery at that photo; it starts at 0.
	 */
	private int viewpagerPosition;

	/**
	 * Set only by the one-argument constructor; the attribute-set constructor leaves it null, and
	 * showPhoneDialog builds its dialog with it.
	 */
	private FragmentActivity myActivity;

	public ExiuMerStoreDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds store fields to widgets and three click targets to showPhoneDialog, getAddressMap and
	 * lanuch by name. The context is cast to FragmentActivity, so it must be one.
	 */
	public ExiuMerStoreDetailView(Context context) {
		super(context);
		myActivity = (FragmentActivity) context;
		m_ViewMap.put("name", R.id.storename);
		m_ViewMap.put("openStartTime", R.id.opentime);
		m_ViewMap.put("openEndTime", com.ixradex.cardragonking.R.id.endtime);
		m_ViewMap.put("mainCategorie", R.id.mainCategore);
		m_ViewMap.put("mainCategoryDesc", R.id.advantage);
		m_ViewMap.put("contact", R.id.peoplename);
		m_BtnlistnerMap.put(R.id.buttonphone, "showPhoneDialog");
		m_BtnlistnerMap.put(R.id.storenamelayout, "getAddressMap");
		m_BtnlistnerMap.put(R.id.productslayout, "lanuch");
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Only inflates the layout into this view; nothing is populated until setData runs.
	 */
	@Override
	public void initView(Object object, int id) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(id, this);
	}

	/**
	 * Stores the model and runs doAfterViewReady directly, so the store content is filled again on
	 * each call.
	 */
	public void setData(Object object) {
		m_ViewModel = object;
		this.doAfterViewReady();
	}

	@Override
	protected void doAfterViewReady() {
		super.doAfterViewReady();
		acrStoreForSViewModel = (AcrStoreViewModel) m_ViewModel;
		ExiuMerMainCategorieCtr categorieCtr = (ExiuMerMainCategorieCtr) this
				.findViewById(R.id.mainCategore);
		categorieCtr.initView(acrStoreForSViewModel.getSltMainBusiness());
		restoreFromModel();
		registerBtnListener();

		TextView storeAddress = (TextView) this
				.findViewById(com.ixradex.cardragonking.R.id.address);

		storeAddress.setText(acrStoreForSViewModel.getAddress());

		showProduct();

		ViewPager viewPager = (ViewPager) this.findViewById(R.id.storeicons);

		List<PicStorage> storePics = acrStoreForSViewModel.getStorePics();

		final TextView currentIcon = (TextView) findViewById(R.id.currenticon);
		final TextView iconSize = (TextView) findViewById(R.id.iconsize);

		// A null photo list leaves the pager untouched. An empty list hides the index counter and
		// shows the sj_unupload background. Otherwise the photo count is shown and the adapter is
		// filled.
		if (storePics != null) { // 返回商店图片

			if (storePics.isEmpty()) {
				findViewById(R.id.index).setVisibility(View.GONE);
				findViewById(R.id.parentIcon)
						.setBackgroundResource(R.drawable.sj_unupload);
			} else {
				iconSize.setText("" + storePics.size());
				StoreIconAdapter storeIconAdapter = new StoreIconAdapter(
						storePics);

				viewPager.setAdapter(storeIconAdapter);
			}

		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				viewpagerPosition = arg0;
				// Pages are zero-based, so page 0 shows "1/" in front of the total written into
				// iconSize, reading like 1/4.
				currentIcon.setText(arg0 + 1 + "/");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		Button buttonIm = (Button) findViewById(R.id.buttonIm);

		buttonIm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chat starts only when the store has an owning user; that user id is passed
				// together with the string as_.
				if (null != acrStoreForSViewModel && null != acrStoreForSViewModel.getOwnStoreUser()) {
					IMChatHelper.initChat("as_", acrStoreForSViewModel.getOwnStoreUser().getUserId());
				} else {
					ToastUtil.showShort("该商家暂不支持");
				}
			}
		});

		// Editing is switched off only after all content has been filled.
		this.setEditable(false);

	}

	/**
	 * Opens the store's full product list, passing the store id under acrStoreId.
	 */
	public void lanuch() {
		fragment.put("acrStoreId", acrStoreForSViewModel.getAcrStoreId());
		fragment.launch(true, MerListGoodsFragment.class);
	}

	/**
	 * Opens the map screen with the whole store model and the type tag merstore.
	 */
	public void getAddressMap() {
		fragment.put("storeMapLocation", acrStoreForSViewModel);
		fragment.put("storeType", "merstore");
		fragment.launch(true, StoreMapFragment.class);
	}

	/**
	 * Requests page 1, with a page size of 2, of this store's products. The list gets an adapter
	 * only when the reply has a non-empty data list, so a null or empty reply leaves it without
	 * one. A click reads the product id from the adapter item at the clicked position.
	 */
	private void showProduct() {
		final ScrollListView listView = (ScrollListView) this
				.findViewById(R.id.mer_product_lv);
		QueryProductRequest queryProductRequest = new QueryProductRequest();
		Page<AcrProductViewModel> page = new Page<AcrProductViewModel>();
		page.setPageNo(1);
		page.setPageSize(2);

		ExiuCallBack callBack = new ExiuCallBack() {

			@Override
			public void onSuccess(Object result) {
				Page<AcrProductViewModel> models = (Page) result;
				if (models != null) {
					if (models.getDataList() != null) {

						if (models.getDataList().isEmpty()) {

						} else {
							ProductsAdapter adapter = new ProductsAdapter();
							adapter.setList(models.getDataList());
							listView.setAdapter(adapter);
						}
					}
				}
			}
		};

		queryProductRequest.setAcrStoreId(acrStoreForSViewModel
				.getAcrStoreId());

		ExiuNetWorkFactory.getInstance().queryAcrProduct(page,
				queryProductRequest, callBack, null);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				fragment.put("acrProductId", ((AcrProductViewModel) listView
						.getAdapter().getItem(position)).getAcrProductId());
				fragment.launch(true, MerGoodsDetailFragment.class);
			}
		});
	}

	/**
	 * Collects up to six numbers in a fixed order, the three landline fields and then the three
	 * mobile fields, skipping null or empty ones, and shows them in a selection dialog in the main
	 * theme colour. Example: with only tel1 and mobile2 set, the dialog lists those two.
	 */
	public void showPhoneDialog() {
		List<String> phoneLists = new ArrayList<String>();
		AcrStoreViewModel acrStoreViewModel = this.acrStoreForSViewModel;

		if (acrStoreViewModel.getContactTel1() != null
				&& !"".equals(acrStoreViewModel.getContactTel1())) {
			phoneLists.add(acrStoreViewModel.getContactTel1());
		}
		if (acrStoreViewModel.getContactTel2() != null
				&& !"".equals(acrStoreViewModel.getContactTel2())) {
			phoneLists.add(acrStoreViewModel.getContactTel2());
		}
		if (acrStoreViewModel.getContactTel3() != null
				&& !"".equals(acrStoreViewModel.getContactTel3())) {
			phoneLists.add(acrStoreViewModel.getContactTel3());
		}
		if (acrStoreViewModel.getContactMobile1() != null
				&& !"".equals(acrStoreViewModel.getContactMobile1())) {
			phoneLists.add(acrStoreViewModel.getContactMobile1());
		}
		if (acrStoreViewModel.getContactMobile2() != null
				&& !"".equals(acrStoreViewModel.getContactMobile2())) {
			phoneLists.add(acrStoreViewModel.getContactMobile2());
		}
		if (acrStoreViewModel.getContactMobile3() != null
				&& !"".equals(acrStoreViewModel.getContactMobile3())) {
			phoneLists.add(acrStoreViewModel.getContactMobile3());
		}
		ExiuSelectDlg exiuPhoneListDialog = new ExiuSelectDlg(myActivity);
		exiuPhoneListDialog.initView(phoneLists, BaseMainActivity.getMainColor());
	}

	/**
	 * Builds one full-width image per stored photo, 180 pixels high and stretched to fit, with
	 * sj_unupload as the fallback drawable.
	 */
	private class StoreIconAdapter extends MyPagerAdapter<PicStorage> {

		public StoreIconAdapter(List<PicStorage> data) {
			super(data);
		}

		@Override
		public View getView(PicStorage t) {
			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 180);
			imageView.setLayoutParams(layoutParams);

			ImageViewHelper.displayImage(imageView, t.getPicPath(),
					R.drawable.sj_unupload);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// 图片点击事件监听
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 判断如果数据是空，直接让它返回

					if (data == null || data.size() == 0) {
						return;
					}
					ExiuImageGallery.show(v, data, viewpagerPosition);
				}
			});

			return imageView;
		}
	}

	/**
	 * Holds the products from the query; setList must be called before the list asks for its count
	 * or items.
	 */
	private class ProductsAdapter extends BaseAdapter {

		private List<AcrProductViewModel> list;

		public void setList(List<AcrProductViewModel> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final AcrProductViewModel acrProductViewModel = list.get(position);
			ViewHodler hodler;
			// Rows are recycled: a new row looks up its four views once and keeps them in its tag,
			// and a reused row reads them back.
			if (null == convertView) {
				hodler = new ViewHodler();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_mer_product_lv_item, null);
				hodler.priceTextView = (TextView) convertView
						.findViewById(R.id.txnewprice);
				hodler.marckTextView = (TextView) convertView
						.findViewById(R.id.txoldprice);
				hodler.nameTextView = (TextView) convertView
						.findViewById(com.ixradex.cardragonking.R.id.textViewname);
				hodler.goodsImageView = (ImageView) convertView
						.findViewById(R.id.imageViewgoods);
				convertView.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertView.getTag();
			}
			hodler.nameTextView.setText(acrProductViewModel.getName());
			// The market price is struck through as the old price beside the current price, and
			// both are prefixed with the mark_rmb string.
			hodler.marckTextView.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			hodler.marckTextView.setText(getResources().getString(
					R.string.mark_rmb)
					+ acrProductViewModel.getMarketPrice());
			hodler.priceTextView.setText(getResources().getString(
					R.string.mark_rmb)
					+ acrProductViewModel.getPrice());
			// Shows the product's first picture URL, with sp_unupload as the fallback drawable.
			ImageViewHelper.displayImage(hodler.goodsImageView,
					ImageViewHelper.getFirstUrlFromPicStorages(acrProductViewModel
							.getProductPics()), R.drawable.sp_unupload);

			return convertView;
		}
	}

	/**
	 * Caches the four views of a product row so that recycled rows skip findViewById.
	 */
	static class ViewHodler {

		private ImageView goodsImageView;

		private TextView nameTextView;

		private TextView marckTextView;

		private TextView priceTextView;

	}

}
