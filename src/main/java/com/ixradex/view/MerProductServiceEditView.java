/*
 * Lets a merchant create or edit a service product. A second view model decides whether the
 * service is standard and which top category supplies the picker choices. doAfterViewReady() hides
 * the price block for non-standard services, fills the single-choice category picker, titles the
 * header as new or edit, and restores the controls from the model. confirm() saves the controls,
 * resolves the category id, sets the product type and checks the price only for standard services.
 * It then checks the name and either tells the listener at once or uploads the pictures first.
 */
package com.ixradex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.ProductCategory;
import com.ixradex.model.enums.EnumProductType;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryStoreServicesViewModel;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuListSelectView;
import net.base.components.ExiuPictureListControl;
import net.base.components.ExiuSelectControl;
import net.base.components.IExiuSelectView;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ToastUtil;

public class MerProductServiceEditView extends PictureProcessView {
	private ProductViewModel model;
	/**
	 * Supplies getIsStandardService() and the top category id. It must be set through initView()
	 * before the view is ready, because doAfterViewReady() reads it.
	 */
	private QueryStoreServicesViewModel model2;
	private boolean isEdit;
	private MerProductOnClickListener listener;
	/**
	 * Categories under model2's top category. confirm() maps the picked name to its id here.
	 */
	private List<ProductCategory> list;

	public MerProductServiceEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_ViewMap.put("bottomCategoryName", R.id.serviceType);
		m_ViewMap.put("name", R.id.serviceName);
		m_ViewMap.put("desc", R.id.serviceDesc);
		// Unlike the goods views, this one has a remarks control and no inventory control.
		m_ViewMap.put("remarks", R.id.serviceExtras);
		m_ViewMap.put("productPicsForCtrl", R.id.productPic);
		m_ViewMap.put("price", R.id.myPrice);
		m_ViewMap.put("marketPrice", R.id.fourSPrice);

		m_BtnlistnerMap.put(com.ixradex.cardragonking.R.id.cancel, "cancel");
		m_BtnlistnerMap.put(com.ixradex.cardragonking.R.id.confirm, "confirm");
	}

	public void initView(ProductViewModel model, MerProductOnClickListener listener, boolean isEdit,final QueryStoreServicesViewModel model2) {
		this.model = model;
		this.listener = listener;
		this.isEdit = isEdit;
		this.model2 = model2;
		initView(model, R.layout.dialog_mer_product_service);
	}

	@Override
	protected void doAfterViewReady() {
		super.doAfterViewReady();
		TitleHeader header = (TitleHeader) findViewById(net.base.R.id.header);
		ExiuSelectControl serviceType = (ExiuSelectControl) findViewById(R.id.serviceType);
		
		// Non-standard services hide the price block. confirm() skips the price check for them
		// too, so hidden prices are never validated.
		if (!model2.getIsStandardService()) {
			findViewById(R.id.allprice).setVisibility(View.GONE);
		}
		
		ExiuPictureListControl exiuPictureListControl = (ExiuPictureListControl) findViewById(R.id.productPic);
		exiuPictureListControl.initView(new ExiuPhotoHandler(), 5);
		
		list = DBHelper.queryProductCategories(model2.getTopCategoryId());
		IExiuSelectView.SelectItemModel selectItemModel = new IExiuSelectView.SelectItemModel();
		List<IExiuSelectView.SelectItemModel> listitemModels = new ArrayList<IExiuSelectView.SelectItemModel>();
		// Builds one picker item per category name, in list order. The single-choice setting below
		// keeps the saved name to one entry.
		for (int i = 0; i < list.size(); i++) {
			IExiuSelectView.SelectItemModel itemModel = new IExiuSelectView.SelectItemModel();
			itemModel.setNode(list.get(i).getName());
			listitemModels.add(itemModel);
		}
		selectItemModel.setiExiuSelectViewClass(ExiuListSelectView.class);
		selectItemModel.setChildList(listitemModels);
		selectItemModel.setMulti(false);
		selectItemModel.setHeaderColor(BaseMainActivity.getMainColor());
		selectItemModel.setHeadTitle("服务类型选择");
		serviceType.initView(selectItemModel, "请选择服务类型");

		// isEdit affects only this title, choosing the edit title or the new-service title.
		header.setTitle(isEdit ? "编辑服务" : "新增服务");

		// Fills the controls after the picker and picture list are set up, then wires the buttons
		// through m_BtnlistnerMap.
		restoreFromModel();
		registerBtnListener();
	}

	public void confirm() {
		saveToModel();
		String bottomCategoryName = model.getBottomCategoryName();
		// The category is checked before the name here, which is the reverse of the goods editor's
		// order.
		if (TextUtils.isEmpty(bottomCategoryName)) {
			ToastUtil.showShort("请选择服务分类");
		} else {
			model.setBottomCategoryId(ProductCategory.get(list, bottomCategoryName).getProductCategoryID());
			if(model2.getIsStandardService()){
				// Only standard services need both prices, with the price at most the market
				// price. For example, 80 against 60 is rejected, while 60 against 80 passes.
				model.setProductType(EnumProductType.StandardService);
				if (model.getPrice() == null || model.getMarketPrice() == null || model.getPrice() > model.getMarketPrice()) {
					ToastUtil.showShort("请输入正确的商品价格");
					// The return leaves the category id and product type already written to the
					// model.
					return;
				}
			}else{
				model.setProductType(EnumProductType.CustomizeService);
			}
			if (TextUtils.isEmpty(model.getName())) {
				ToastUtil.showShort("请输入服务名称");
			} else {
				List<PicStorage> productPicsForCtrl = model.getProductPics();
				// With no pictures the listener is told at once. Otherwise it is told only through
				// doneAfterUpload() on success.
				if (productPicsForCtrl == null || productPicsForCtrl.isEmpty()) {
					listener.confirm();
				} else {
					uploadPictures(model.getProductPics());
				}
			}
		}
	}

	public void cancel() {
		listener.cancel();
	}

	@Override
	protected void doneAfterUpload(boolean success) {
		super.doneAfterUpload(success);
		// A failed upload does not reach the listener, so the editor stays open.
		if (success) {
			listener.confirm();
		}
	}

	/**
	 * The callback shared by the goods and service views. The read-only goods view uses confirm()
	 * as its edit action.
	 */
	public interface MerProductOnClickListener {
		public void confirm();
		public void cancel();
	}
}
