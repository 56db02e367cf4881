/*
 * Shows a dialog form for adding a physical product and validates it before handing the result to
 * a callback. initView stores the product model, the parent category and the callback, then loads
 * the layout. doAfterViewReady wires the widgets: a category picker filled from the database, a
 * picture list, price and stock watchers, and a two-way picker for applicable car models. confirm
 * calls saveToModel and then checks name, category, price, stock and market price in that order;
 * it stops at the first failure. When every check passes it either calls listener.confirm at once
 * or uploads the pictures first and calls it from doneAfterUpload.
 */
package com.ixradex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.CarCode;
import com.ixradex.database.table.ProductCategory;
import com.ixradex.model.product.ProductViewModel;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuDouble2Control;
import net.base.components.ExiuIntegerControl;
import net.base.components.ExiuLetterListView;
import net.base.components.ExiuListSelectView;
import net.base.components.ExiuPictureListControl;
import net.base.components.ExiuSelectControl;
import net.base.components.ExiuSelectViewBase;
import net.base.components.ExiuStringControl;
import net.base.components.IExiuSelectView;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuDoubleWatcher;
import net.base.components.utils.ExiuIntegerWatcher;
import net.base.components.utils.ToastUtil;

public class MerProductRealGoodsAddView2 extends PictureProcessView {

	private boolean isEdit;
	private ProductViewModel model;
	/**
	 * Categories read from the database in doAfterViewReady; confirm needs the same list to turn
	 * the chosen category name back into its id.
	 */
	private List<ProductCategory> list;
	private MerProductServiceEditView.MerProductOnClickListener listener;
	/**
	 * Holds the car-model text that confirm copies into the model; it is filled by
	 * restoreFromModel paths, the edit preset, or the picker dialog.
	 */
	private TextView multi;
    /**
     * Gets a border when the current price is missing and white when it is present.
     */
    private LinearLayout insidelayout;
    /**
     * Same as insidelayout, but for the stock quantity field.
     */
    private LinearLayout insidenumlayout;
    /**
     * Parent category whose id selects which child categories are loaded into list.
     */
    private ProductCategory model2;
	public MerProductRealGoodsAddView2(
			Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each key is paired with the view id that shows that value; "productPicsForCtrl" goes to
		// the picture list control.
		m_ViewMap.put("bottomCategoryName", R.id.serviceType);
		m_ViewMap.put("name", R.id.serviceName);
		m_ViewMap.put("desc", R.id.serviceDesc);
		m_ViewMap.put("price", R.id.myPrice);
		m_ViewMap.put("productPicsForCtrl", R.id.productPic);
		m_ViewMap.put("inventory", com.ixradex.cardragonking.R.id.count);
		m_ViewMap.put("marketPrice", R.id.fourSPrice);
		
		// The string values match the method names below, so "confirm" lines up with confirm().
		m_BtnlistnerMap.put(com.ixradex.cardragonking.R.id.cancel, "cancel");
		m_BtnlistnerMap.put(com.ixradex.cardragonking.R.id.confirm, "confirm");
	}
	public void initView(ProductViewModel model,
			MerProductServiceEditView.MerProductOnClickListener merProductOnClickListener,
			boolean isEdit,ProductCategory model2) {
		// These fields are set before the inherited initView because doAfterViewReady reads
		// isEdit, model and model2.
		this.listener = merProductOnClickListener;
		this.isEdit = isEdit;
		this.model2=model2;
		this.model = model;
		initView(model, R.layout.dialog_mer_product_realgoods2);
	}

	@Override
	protected void doAfterViewReady() {
		super.doAfterViewReady();
		
		TitleHeader header = (TitleHeader) findViewById(net.base.R.id.header);
		ExiuSelectControl control = (ExiuSelectControl) findViewById(R.id.serviceType);
		 // Only categories under model2's id are offered; an empty result leaves the picker with
		 // no items.
		 list = DBHelper.queryProductCategories(model2
				 .getProductCategoryID());
		ExiuStringControl control1 = (ExiuStringControl) findViewById(R.id.serviceName);
		
		IExiuSelectView.SelectItemModel selectItemModel = new IExiuSelectView.SelectItemModel();
		List<IExiuSelectView.SelectItemModel> listitemModels = new ArrayList<IExiuSelectView.SelectItemModel>();
		// Only the names go into the picker, so confirm must look the id up again by name.
		for (int i = 0; i < list.size(); i++) {
			IExiuSelectView.SelectItemModel itemModel = new IExiuSelectView.SelectItemModel();
			itemModel.setNode(list.get(i).getName());
			listitemModels.add(itemModel);
		}
		
		selectItemModel.setiExiuSelectViewClass(ExiuListSelectView.class);
		selectItemModel.setChildList(listitemModels);
		selectItemModel.setMulti(false);
		selectItemModel.setHeadTitle("商品类型选择");
		selectItemModel.setHeaderColor(BaseMainActivity.getMainColor());
		control.initView(selectItemModel, "请选择商品类型");
		header.setTitle((isEdit ? "编辑" : "添加") + "商品");
		ExiuPictureListControl exiuPictureListControl = (ExiuPictureListControl) findViewById(
				R.id.productPic);
		ExiuPhotoHandler handler = new ExiuPhotoHandler();
		exiuPictureListControl.initView(handler, 5);
		multi = (TextView) findViewById(R.id.exiumulti);
		// In edit mode the stored car-model text is shown. When adding, only a hint is set, so the
		// text stays empty until the user picks.
		if(isEdit){
			multi.setText(model.getSltCarCodes());
		}else{
			multi.setHint("请选择适用车型");
		}
		
		// Each tap builds a fresh dialog with two choices. One copies the choice's own label into
		// multi. The other dismisses the dialog and opens a letter-indexed list of every car code.
		multi.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				final AlertDialog dialog=new AlertDialog.Builder(getContext()).create();
				View view=View.inflate(getContext(), R.layout.dialog_sltcarcodes_select, null);
				final TextView all=(TextView) view.findViewById(com.ixradex.cardragonking.R.id.all);
				TextView select=(TextView) view.findViewById(com.ixradex.cardragonking.R.id.select);
				all.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The label of the "all" option becomes the stored value as it is, for
						// example whatever text that view shows.
						multi.setText(all.getText().toString());
					}
				});
				select.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The car-code list is reloaded from the database on each open, so earlier
						// selections are not kept between openings.
						final IExiuSelectView.SelectItemModel tempModel = CarCode
								.setSelectmodel(
										DBHelper
												.queryCarCodes(),
										3);
						tempModel
								.setHeaderColor(BaseMainActivity
										.getMainColor());
						tempModel
								.setiExiuSelectViewClass(ExiuLetterListView.class);
						ExiuSelectViewBase.buildSelectView(
								getContext(), tempModel,
								new IExiuSelectView.ISelectDone() {

									@Override
									public void selectDone(
											boolean confirm) {
										// Writes back whatever tempModel reports as selected once
										// the picker closes.
										multi.setText(tempModel
												.getSelectedValues());

									}
								});
					}
				});
				dialog.setView(view,0,0,0,0);
				dialog.show();
			}
		});
		ExiuDouble2Control exiuedit = (ExiuDouble2Control) findViewById(R.id.myPrice);
		ExiuDoubleWatcher myPricewatcher=new ExiuDoubleWatcher(
				exiuedit);
		exiuedit.addTextChangedListener(myPricewatcher);
		ExiuDouble2Control exiuedit2 = (ExiuDouble2Control) findViewById(R.id.fourSPrice);
		ExiuDoubleWatcher fourSPricewatcher=new ExiuDoubleWatcher(
				exiuedit2);
		exiuedit2.addTextChangedListener(fourSPricewatcher);
		ExiuIntegerControl exiuedit3 = (ExiuIntegerControl) findViewById(com.ixradex.cardragonking.R.id.count);
		ExiuIntegerWatcher countwatcher=new ExiuIntegerWatcher(
				exiuedit3);
		//设置只能输入数字
		exiuedit3.addTextChangedListener(countwatcher);
		insidelayout = (LinearLayout) findViewById(R.id.inside);
		insidenumlayout=(LinearLayout) findViewById(R.id.insidenum);
		// Runs last so every control is already set up before model values are pushed into it and
		// button handlers are bound.
		restoreFromModel();
		registerBtnListener();
	}
	public void confirm() {
		// Copies the form into model first, so every check below sees what the user has typed.
		saveToModel();
		if (TextUtils.isEmpty(model.getName())) {
			ToastUtil.showShort("请输入商品名称");
			return;
		}
		String serviceType = model.getBottomCategoryName();
		if (TextUtils.isEmpty(serviceType)) {
			ToastUtil.showShort("请选择商品分类");
			return;
		}
		model.setSltCarCodes(multi.getText().toString().trim());
		// Looks up the category in list by the selected name and stores its id.
		model.setBottomCategoryId(ProductCategory.get(
				list, serviceType)
				.getProductCategoryID());
		// A missing price puts the border around the price row and aborts. A valid price resets
		// the row to white, so a border from an earlier attempt is cleared.
		if(model.getPrice()==null){
			ToastUtil.showShort("请输入正确的现价");
			insidelayout.setBackgroundResource(R.drawable.myborder);
			return;
		}else{
			insidelayout.setBackgroundResource(com.ixradex.cardragonking.R.color.white);
		}
		// A missing stock count only gets the border and returns; no toast is shown for this case.
		if(model.getInventory()==null){
			insidenumlayout.setBackgroundResource(R.drawable.myborder);
			return;
		}else{
			insidenumlayout.setBackgroundResource(com.ixradex.cardragonking.R.color.white);
		}
		Log.w("ff","-------model.getMarketPrice()-----------"+model.getMarketPrice());
		// The market price must be present and at least the current price. Price 80 with market
		// 100 passes, and equal values pass too. Price 120 with market 100 is rejected.
		if(model.getMarketPrice()==null||model.getPrice()>model.getMarketPrice()){
			ToastUtil.showShort("请输入正确的市场价,市场价不能小于现价");
			return;
		}
		List<PicStorage> productPicsForCtrl = model.getProductPics();
		// With no pictures the callback fires at once. Otherwise it waits for doneAfterUpload.
		if(productPicsForCtrl==null||productPicsForCtrl.isEmpty()){
			listener.confirm();
		}else{
		uploadPictures(model.getProductPics());}
	}
	/**
	 * 更新完所有图片的回调
	 */
	@Override
	protected void doneAfterUpload(boolean flag) {
		super.doneAfterUpload(flag);
		// A failed upload (flag false) leaves the dialog open and does not call the listener.
		if(flag){
			listener.confirm();
		}
		
	}

}
