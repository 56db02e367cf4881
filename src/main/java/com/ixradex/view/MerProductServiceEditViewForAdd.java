/*
 * Creates a new service under a chosen category. initView stores the empty model and the parent
 * category, then inflates the layout; doAfterViewReady sets up the picture list and a picker of
 * that category's subcategories, then initUI and restoreFromModel. Pressing the publish layout
 * runs doPublish, which validates the input, uploads any pictures and then sends an add request
 * for the current store. Whether price fields are shown and checked depends on the parent
 * category's product type.
 */
package com.ixradex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.ProductCategory;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.enums.EnumProductType;
import com.ixradex.model.product.AddServicesRequest;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuListSelectView;
import net.base.components.ExiuPictureListControl;
import net.base.components.ExiuSelectControl;
import net.base.components.IExiuSelectView;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 *发布服务
 * 
 */
public class MerProductServiceEditViewForAdd extends PictureProcessView {
	/**
	 * Host fragment, popped after a successful publish; it must be set before publishing.
	 */
	private BaseFragment mFragment;
	private RelativeLayout btn_editing_layout;
	private ProductViewModel model;
	/**
	 * Parent category chosen before this screen; its id feeds the subcategory picker and its
	 * product type decides customized or standard handling.
	 */
	private ProductCategory mProductCategory;
	private ExiuPictureListControl exiuPictureListControl;
	private ExiuSelectControl mServiceType;
	/**
	 * Subcategories shown in the picker, in picker order, used by doPublish to map the chosen name
	 * to an id.
	 */
	private List<ProductCategory> list;
	public MerProductServiceEditViewForAdd(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_ViewMap.put("productPicsForCtrl", R.id.productPic);
		m_ViewMap.put("bottomCategoryName", R.id.serviceType);
		m_ViewMap.put("name", R.id.serviceName);
		m_ViewMap.put("marketPrice", R.id.fourSPrice);
		m_ViewMap.put("price", R.id.myPrice);
		m_ViewMap.put("desc", R.id.serviceExtras);
	}

	public BaseFragment getFragment() {
		return mFragment;
	}

	public void setFragment(BaseFragment mFragment) {
		this.mFragment = mFragment;
	}
	
	public void initView(ProductViewModel model,ProductCategory category) {
		// Both fields are stored before the layout is requested because doAfterViewReady reads
		// them.
		this.model=model;
		mProductCategory=category;
		initView(model, R.layout.view_mer_product_service_add);
	}
	@Override
	protected void doAfterViewReady() {
		super.doAfterViewReady();
		exiuPictureListControl = (ExiuPictureListControl) findViewById(R.id.productPic);
		exiuPictureListControl.initView(new ExiuPhotoHandler(), 5);
		mServiceType = (ExiuSelectControl) findViewById(R.id.serviceType);
		// Only the names reach the picker, so a selection is matched back by name.
		list = DBHelper.queryProductCategories(mProductCategory
				.getProductCategoryID());
		IExiuSelectView.SelectItemModel selectItemModel = new IExiuSelectView.SelectItemModel();
		List<IExiuSelectView.SelectItemModel> items = new ArrayList<IExiuSelectView.SelectItemModel>();
		for (int i = 0; i < list.size(); i++) {
			IExiuSelectView.SelectItemModel itemModel = new IExiuSelectView.SelectItemModel();
			itemModel.setNode(list.get(i).getName());
			items.add(itemModel);
		}

		selectItemModel.setiExiuSelectViewClass(ExiuListSelectView.class);
		selectItemModel.setChildList(items);
		selectItemModel.setMulti(false);
		selectItemModel.setHeaderColor(BaseMainActivity.getMainColor());
		selectItemModel.setHeadTitle("服务类型选择");
		mServiceType.initView(selectItemModel, "请选择服务类型");
		initUI();
		restoreFromModel();
	}

	private void initUI() {
		btn_editing_layout = (RelativeLayout) findViewById(R.id.btn_editing_layout);
		btn_editing_layout.setOnClickListener(mOnClickListener);
		initPrice();
	}


	/**
	 * Decides whether this is a customized service by comparing the parent category's product type
	 * with CustomizeService.
	 */
	private boolean isCustomizeService(){
		return mProductCategory.getProductType().equals(EnumProductType.CustomizeService);
	}
	private void initPrice(){
		// Customized services have no prices, so the price area is hidden.
		if(isCustomizeService()){
			findViewById(R.id.allprice).setVisibility(View.GONE);
		}
	}
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_editing_layout) {
				doPublish();
			}
		}
	};
	
	/**
	 * saveToModel runs first so validation sees what was entered; then category, name, and for
	 * standard services the prices are checked.
	 */
	public void doPublish() {
		saveToModel();
		String bottomCategoryName = model.getBottomCategoryName();
		if (TextUtils.isEmpty(bottomCategoryName)) {
			ToastUtil.showShort("请选择服务分类");
			return;
		}
		if (TextUtils.isEmpty(model.getName())) {
			ToastUtil.showShort("请输入服务名称");
			return;
		}

		// Converts the chosen subcategory name into its id.
		model.setBottomCategoryId(ProductCategory.get(list, bottomCategoryName)
				.getProductCategoryID());
		
		if(isCustomizeService()){
			model.setProductType(EnumProductType.CustomizeService);
		}else{
			model.setProductType(EnumProductType.StandardService);
			// Both prices are required and the price may not exceed the market price: 90 with
			// market 100 passes, 110 with market 100 shows the price error.
			if(model.getPrice()==null||model.getMarketPrice()==null||model.getPrice()>model.getMarketPrice()){
				ToastUtil.showShort("请输入正确的服务价格");
				return;
			}
		}
		
		List<PicStorage> productPicsForCtrl = model.getProductPics();
		// With pictures, the add request waits for the upload and is sent from doneAfterUpload;
		// without pictures it is sent directly.
		if (productPicsForCtrl != null && !productPicsForCtrl.isEmpty()) {
			uploadPictures(productPicsForCtrl);
		} else {
			requestPublish();
		}
	}

	private void requestPublish() {
			// The request carries the current store's id and a one-item list holding this model.
			AddServicesRequest addServicesRequest = new AddServicesRequest();
			addServicesRequest.setStoreId(Const.getSTORE().getStoreId());
			List<ProductViewModel> value = new ArrayList<ProductViewModel>();
			value.add(model);
			addServicesRequest.setServices(value);
			ExiuNetWorkFactory.getInstance().productAddServices(
					addServicesRequest, new ExiuCallBack<Void>() {
						@Override
						public void onSuccess(Void arg0) {
							ToastUtil.showShort("发布成功");
							mFragment.popStack();
						}
					});
	}

	@Override
	protected void doneAfterUpload(boolean success) {
		super.doneAfterUpload(success);
		// Only a successful upload leads to the add request; a failure sends nothing.
		if (success) {
			requestPublish();
		}
	}

}
