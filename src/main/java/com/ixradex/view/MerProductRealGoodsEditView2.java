/*
 * Lets a merchant create or edit a physical goods product. doAfterViewReady() loads the categories
 * for the model's top category into a single-choice picker, sets up a car-code text that a dialog
 * rewrites, adds input watchers to the price and count fields, and fills the controls from the
 * model. confirm() saves the controls back into the model and checks the name, category and prices
 * in that order. It then either reports success to the listener at once or uploads the pictures
 * first, and doneAfterUpload() reports success only when the upload succeeded.
 */
package com.ixradex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
import net.base.components.ExiuDoubleControl;
import net.base.components.ExiuIntegerControl;
import net.base.components.ExiuLetterListView;
import net.base.components.ExiuListSelectView;
import net.base.components.ExiuPictureListControl;
import net.base.components.ExiuSelectControl;
import net.base.components.ExiuSelectViewBase;
import net.base.components.ExiuStringControl;
import net.base.components.IExiuSelectView;
import net.base.components.utils.ExiuDoubleWatcher;
import net.base.components.utils.ExiuIntegerWatcher;
import net.base.components.utils.ToastUtil;

public class MerProductRealGoodsEditView2 extends PictureProcessView {
	private ProductViewModel model;
	private boolean isEdit;
	/**
	 * Categories under the model's top category, loaded in doAfterViewReady(). confirm() looks the
	 * chosen name up here to get its id, so it depends on the view having been made ready first.
	 */
	private List<ProductCategory> list;
	private MerProductServiceEditView.MerProductOnClickListener listener;
	/**
	 * Holds the car-code text. It starts from the model's value and is rewritten by the dialog.
	 * confirm() copies it into the model itself, because it has no m_ViewMap entry.
	 */
	private TextView multi;

	public MerProductRealGoodsEditView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pairs keys with control ids in the inherited map. After saveToModel(), confirm() checks
		// the matching model values for name, bottomCategoryName, price, marketPrice and the
		// product pictures.
		m_ViewMap.put("bottomCategoryName", R.id.serviceType);
		m_ViewMap.put("name", R.id.serviceName);
		m_ViewMap.put("desc", R.id.serviceDesc);
		m_ViewMap.put("price", R.id.myPrice);
		m_ViewMap.put("productPicsForCtrl", R.id.productPic);
		m_ViewMap.put("inventory", com.ixradex.cardragonking.R.id.count);
		m_ViewMap.put("marketPrice", R.id.fourSPrice);

		// The string values name methods of the view, such as confirm(), which
		// registerBtnListener() later ties to these ids.
		m_BtnlistnerMap.put(com.ixradex.cardragonking.R.id.cancel, "cancel");
		m_BtnlistnerMap.put(R.id.confirm_layout, "confirm");
	}

	public void initView(ProductViewModel model, MerProductServiceEditView.MerProductOnClickListener listener, boolean isEdit) {
		this.listener = listener;
		this.isEdit = isEdit;
		this.model = model;
		// The fields are stored before the inherited initView() so that doAfterViewReady() can
		// read model.
		initView(model, R.layout.fragment_mer_product_real_edit_goods2);
	}

	@Override
	protected void doAfterViewReady() {
		super.doAfterViewReady();
		
		ExiuSelectControl serviceType = (ExiuSelectControl) findViewById(R.id.serviceType);
		list = DBHelper.queryProductCategories(model.getTopCategoryId());

		ExiuStringControl carbrand = (ExiuStringControl) findViewById(R.id.serviceName);
		
		IExiuSelectView.SelectItemModel selectItemModel = new IExiuSelectView.SelectItemModel();
		List<IExiuSelectView.SelectItemModel> listitemModels = new ArrayList<IExiuSelectView.SelectItemModel>();
		// Builds one picker item per category, in list order, holding only its name. confirm()
		// later maps the chosen name back to a category through list.
		for (int i = 0; i < list.size(); i++) {
			IExiuSelectView.SelectItemModel itemModel = new IExiuSelectView.SelectItemModel();
			itemModel.setNode(list.get(i).getName());
			listitemModels.add(itemModel);
		}
		selectItemModel.setiExiuSelectViewClass(ExiuListSelectView.class);
		selectItemModel.setChildList(listitemModels);
		// Single choice, so bottomCategoryName holds at most one category name for the lookup in
		// confirm().
		selectItemModel.setMulti(false);
		selectItemModel.setHeadTitle("商品类型选择");
		selectItemModel.setHeaderColor(BaseMainActivity.getMainColor());
		serviceType.initView(selectItemModel, "请选择商品类型");

		ExiuPictureListControl exiuPictureListControl = (ExiuPictureListControl) findViewById(R.id.productPic);
		exiuPictureListControl.initView(new ExiuPhotoHandler(), 5);
		
		multi = (TextView) findViewById(R.id.exiumulti);
		multi.setText(model.getSltCarCodes());
		multi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog offers two ways to set the car-code text: take the text of the "all"
				// entry, or pick codes from a letter-indexed list.
				final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
				
				View view = View.inflate(getContext(), R.layout.dialog_sltcarcodes_select, null);
				final TextView all = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.all);
				final TextView select = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.select);
				all.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The displayed label of the "all" entry itself becomes the stored
						// car-code text.
						multi.setText(all.getText().toString());
					}
				});
				select.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The first dialog is dismissed before the list selector opens, so only
						// one of the two is on screen.
						dialog.dismiss();
						final IExiuSelectView.SelectItemModel tempModel = CarCode.setSelectmodel(DBHelper.queryCarCodes(), 3);
						tempModel.setHeaderColor(BaseMainActivity.getMainColor());
						tempModel.setiExiuSelectViewClass(ExiuLetterListView.class);
						ExiuSelectViewBase.buildSelectView(getContext(), tempModel,new IExiuSelectView.ISelectDone() {
							// The selected flag is not checked, so the text is replaced with
							// whatever getSelectedValues() returns when the selector closes.
							public void selectDone(boolean selected) {
								multi.setText(tempModel.getSelectedValues());
							}
						});
					}
				});
				dialog.setView(view, 0, 0, 0, 0);
				dialog.show();
			}
		});
		
		ExiuDoubleControl m_myPrice = (ExiuDoubleControl) findViewById(R.id.myPrice);
		// Each watcher is bound to its own control. The two price fields take decimals and the
		// count field takes integers.
		m_myPrice.addTextChangedListener(new ExiuDoubleWatcher(m_myPrice));
		
		ExiuDoubleControl m_fourSPrice = (ExiuDoubleControl) findViewById(R.id.fourSPrice);
		m_fourSPrice.addTextChangedListener(new ExiuDoubleWatcher(m_fourSPrice));
		
		ExiuIntegerControl m_count = (ExiuIntegerControl) findViewById(com.ixradex.cardragonking.R.id.count);
		m_count.addTextChangedListener(new ExiuIntegerWatcher(m_count));

		// Runs after every control has been set up, so restored values land in controls that are
		// ready. The button wiring comes last.
		restoreFromModel();
		registerBtnListener();
	}

	public void confirm() {
		// Saves first, so that each check below sees what the user typed rather than older model
		// values.
		saveToModel();
		if (TextUtils.isEmpty(model.getName())) {
			ToastUtil.showShort("请输入商品名称");
		} else {
			String bottomCategoryName = model.getBottomCategoryName();
			if (TextUtils.isEmpty(bottomCategoryName)) {
				ToastUtil.showShort("请选择商品分类");
			} else {
				// The car codes and category id are written into the model before the price check.
				// A rejected confirm therefore still leaves them updated.
				model.setSltCarCodes(multi.getText().toString().trim());
				model.setBottomCategoryId(ProductCategory.get(list, bottomCategoryName).getProductCategoryID());
				// Both prices are required and the price may not exceed the market price. For
				// example, 120 against 100 is rejected, while 100 against 100 passes.
				if (model.getPrice() == null || model.getMarketPrice() == null || model.getPrice() > model.getMarketPrice()) {
					ToastUtil.showShort("请输入正确的商品价格");
				} else {
					List<PicStorage> productPicsForCtrl = model.getProductPics();
					// With no pictures the listener is told at once. Otherwise the listener is
					// told only from doneAfterUpload().
					if (productPicsForCtrl == null || productPicsForCtrl.isEmpty()) {
						listener.confirm();
					} else {
						uploadPictures(model.getProductPics());
					}
				}
			}
		}
	}

	@Override
	protected void doneAfterUpload(boolean success) {
		super.doneAfterUpload(success);
		// A failed upload leaves the view open without calling the listener.
		if (success) {
			listener.confirm();
		}
	}
}
