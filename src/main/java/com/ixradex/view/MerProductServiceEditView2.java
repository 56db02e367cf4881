/*
 * Edits an existing service product and shows its promotion status. initView stores the product
 * model, the store-service record and the starting edit flag, then inflates the layout;
 * doAfterViewReady builds the picture list and category picker, then runs initUI, shiftUI and
 * restoreFromModel in that order. The edit button turns on edit mode, where the editing layout
 * acts as the publish button. doPublish validates the input, uploads any pictures and, once the
 * upload succeeds, updates the service through the network factory and pops the host fragment.
 * mApplyStatus picks both the sale button icon and which promotion screen that button opens.
 */
package com.ixradex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.ProductCategory;
import com.ixradex.fragment.mer.publishproduct.MerPublishServiceApplySaleFragment;
import com.ixradex.fragment.mer.publishproduct.MerPublishServiceDetailFragment;
import com.ixradex.fragment.mer.publishproduct.MerPublishServiceSaleInfoFragment;
import com.ixradex.model.enums.EnumProductType;
import com.ixradex.model.product.AddServicesRequest;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryStoreServicesViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.dialog.RepickDialog;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuDoubleControl;
import net.base.components.ExiuListSelectView;
import net.base.components.ExiuPictureListControl;
import net.base.components.ExiuSelectControl;
import net.base.components.ExiuStringControl;
import net.base.components.IExiuSelectView;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * 服务修改
 */
public class MerProductServiceEditView2 extends PictureProcessView {
	/**
	 * Host fragment used to hand the model to the promotion screens under "apply_sale_model",
	 * launch them, and pop the stack after delete or publish; it must be set through setFragment
	 * before those buttons are pressed.
	 */
	private MerPublishServiceDetailFragment mFragment;

	/**
	 * Shown in view mode and holds the edit, delete and sale buttons; editBottom keeps exactly one
	 * of this and btn_editing_layout visible.
	 */
	private LinearLayout btn_layout;
	private RelativeLayout btn_editing_layout;
	/**
	 * Notified only by the edit button, just before edit mode is switched on.
	 */
	private onEditListener mListener;
	/**
	 * 编辑
	 */
	private boolean isEditing;
	/**
	 * Product being edited: restoreFromModel fills the controls from it, saveToModel writes them
	 * back, and it is the payload of the update or add request.
	 */
	private ProductViewModel model;
	/**
	 * Store-service record that gives the top category id for the picker and the standard-service
	 * flag, which decides price display and price validation.
	 */
	private QueryStoreServicesViewModel model2;
	private ExiuPictureListControl exiuPictureListControl;
	private ExiuSelectControl mServiceType;
	/**
	 * Categories offered in the picker, in picker order; doPublish looks the chosen name up here
	 * to get its id.
	 */
	private List<ProductCategory> list;
	/**
	 * Status codes: 1 means no promotion applied, 2 means model.isPromotion() is true, 3 means a
	 * verification is still awaiting review.
	 */
	private final static int STATUS_SALE_NOAPPLY=1;
	private final static int STATUS_SALE_APPLIED=2;
	public final static int STATUS_SALE_APPLYING=3;
	/**
	 * Recomputed from the model in initUI and replaced by setApplyStatus, which the host can call
	 * with STATUS_SALE_APPLYING after an application.
	 */
	public int mApplyStatus=STATUS_SALE_NOAPPLY;
	
	public MerProductServiceEditView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keys are model property names and values are control ids, so the base class can copy
		// each property to and from its control.
		m_ViewMap.put("productPicsForCtrl", R.id.productPic);
		m_ViewMap.put("bottomCategoryName", R.id.serviceType);
		m_ViewMap.put("name", R.id.serviceName);
		m_ViewMap.put("marketPrice", R.id.fourSPrice);
		m_ViewMap.put("price", R.id.myPrice);
		m_ViewMap.put("desc", R.id.serviceExtras);

	}

	public onEditListener getListener() {
		return mListener;
	}

	public void setListener(onEditListener mListener) {
		this.mListener = mListener;
	}

	public MerPublishServiceDetailFragment getFragment() {
		return mFragment;
	}

	public void setFragment(MerPublishServiceDetailFragment mFragment) {
		this.mFragment = mFragment;
	}

	public boolean isEditing() {
		return isEditing;
	}

	/**
	 * Requires initUI to have run, because doEdit toggles btn_layout and btn_editing_layout, which
	 * initUI looks up.
	 */
	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
		doEdit();
	}

	public void initView(ProductViewModel model,
			QueryStoreServicesViewModel model2, final boolean isEditing) {
		// doAfterViewReady reads model, model2 and isEditing, so they are stored before the layout
		// is requested.
		this.model = model;
		this.model2 = model2;
		this.isEditing = isEditing;
		initView(model, R.layout.dialog_mer_product_service2);
	}

	@Override
	protected void doAfterViewReady() {
		super.doAfterViewReady();
		exiuPictureListControl = (ExiuPictureListControl) findViewById(R.id.productPic);
		exiuPictureListControl.initView(
				new ExiuPhotoHandler(), 5);
		// Starts read-only; shiftUI enables it again when isEditing is true.
		exiuPictureListControl.setEditable(false);
		mServiceType = (ExiuSelectControl) findViewById(R.id.serviceType);
		// Options are the names of categories under the service's top category; only names go to
		// the picker, so a selection is mapped back to an id by name in doPublish.
		list = DBHelper.queryProductCategories(model2
				.getTopCategoryId());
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

		// initUI must come first because it finds the button layouts; shiftUI then sets
		// editability, and restoreFromModel fills the controls last.
		initUI();
		shiftUI();
		restoreFromModel();
	}

	private void initUI() {
		btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
		btn_editing_layout = (RelativeLayout) findViewById(R.id.btn_editing_layout);
		btn_editing_layout.setOnClickListener(mOnClickListener);
		editBottom();
		mApplyStatus=getApplyStatus();
		displayApplyBtn();
		FrameLayout btn_edit = (FrameLayout) findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(mOnClickListener);
		FrameLayout btn_delete = (FrameLayout) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(mOnClickListener);
		// Customized (non-standard) services get no price area and no sale button.
		if(!model2.getIsStandardService()){
			findViewById(R.id.allprice).setVisibility(View.GONE);
			findViewById(R.id.btn_sale).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Public so the host can refresh the icon; a status other than the three codes leaves the icon
	 * unchanged.
	 */
	public void displayApplyBtn(){
		FrameLayout btn_sale = (FrameLayout) findViewById(R.id.btn_sale);
		btn_sale.setOnClickListener(mOnClickListener);
		ImageView btn_sale_img=(ImageView)findViewById(R.id.btn_sale_img);
		switch(mApplyStatus){
		case STATUS_SALE_NOAPPLY:
			btn_sale_img.setBackgroundResource(R.drawable.mer_apply_icon);
			break;
		case STATUS_SALE_APPLIED:
			btn_sale_img.setBackgroundResource(R.drawable.mer_applyn_icon);
			break;
		case STATUS_SALE_APPLYING:
			btn_sale_img.setBackgroundResource(R.drawable.mer_applym_icon);
			break;
		}
	}
	/**
	 * One listener shared by the sale, edit, delete and publish targets, dispatched by view id.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btn_sale) {
				doApplySale();
			} else if (id == R.id.btn_edit) {
				if (mListener != null) {
					mListener.onEdit(true);
				}
				setEditing(true);
			} else if (id == R.id.btn_delete) {
				doDelete();
			} else if (id == R.id.btn_editing_layout) {
				doPublish();
			}
		}
	};

	/**
	 * No application opens the apply screen; an approved or pending application opens the sale
	 * info screen instead; both receive the model.
	 */
	private void doApplySale() {
		switch(mApplyStatus){
		case STATUS_SALE_NOAPPLY:
			mFragment.put("apply_sale_model", model);
			mFragment.launch(true, MerPublishServiceApplySaleFragment.class);
			break;
		case STATUS_SALE_APPLIED:
		case STATUS_SALE_APPLYING:
			mFragment.put("apply_sale_model", model);
			mFragment.launch(true, MerPublishServiceSaleInfoFragment.class);
			break;
		}
	}
	/**
	 * A pending verification takes priority: with status "等待审核" and isPromotion() true, the result
	 * is 3, not 2; the field is assigned as well as returned.
	 */
	private int getApplyStatus(){
		if(model.getPromotionVertify()!=null
				&&model.getPromotionVertify().getStatus().equals("等待审核")){
			mApplyStatus=STATUS_SALE_APPLYING;
		}else if(model.isPromotion()){
			mApplyStatus=STATUS_SALE_APPLIED;
		}else{
			mApplyStatus=STATUS_SALE_NOAPPLY;
		}
		return mApplyStatus;
	}
	public void setApplyStatus(int status){
		mApplyStatus=status;
		displayApplyBtn();
	}
	private void doEdit() {
		editBottom();
		shiftUI();
	}

	private void editBottom() {
		if (isEditing) {
			btn_layout.setVisibility(View.GONE);
			btn_editing_layout.setVisibility(View.VISIBLE);
		} else {
			btn_layout.setVisibility(View.VISIBLE);
			btn_editing_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches the picture list, type picker, name, both prices and extras between editable with a
	 * grey background and read-only with a white background.
	 */
	private void shiftUI() {
		ExiuStringControl mServiceName = (ExiuStringControl) findViewById(R.id.serviceName);
		ExiuStringControl mServiceExtras = (ExiuStringControl) findViewById(R.id.serviceExtras);
		ExiuDoubleControl mFourSPrice = (ExiuDoubleControl) findViewById(R.id.fourSPrice);
		ExiuDoubleControl mMyPrice = (ExiuDoubleControl) findViewById(R.id.myPrice);
		if (isEditing) {
			exiuPictureListControl.setEditable(true);
			mServiceType.setEditable(true);
			mServiceName.setEditable(true);
			mServiceName.setTextColor(getResources().getColor(R.color.textcolor4));
			mServiceName.setBackgroundColor(getResources().getColor(
					R.color._f3f3f3));
			mFourSPrice.setEditable(true);
			mFourSPrice.setTextColor(getResources().getColor(R.color.textcolor4));
			mFourSPrice.setBackgroundColor(getResources().getColor(
					R.color._f3f3f3));
			mMyPrice.setEditable(true);
			mMyPrice.setTextColor(getResources().getColor(R.color.textcolor4));
			mMyPrice.setBackgroundColor(getResources().getColor(
					R.color._f3f3f3));
			mServiceExtras.setEditable(true);
			mServiceExtras.setHint("请输入服务详情");
			mServiceExtras.setBackgroundColor(getResources().getColor(
					R.color._f3f3f3));

		} else {
			exiuPictureListControl.setEditable(false);
			mServiceType.setEditable(false);
			mServiceName.setEditable(false);
			mServiceName.setTextColor(getResources().getColor(
					com.ixradex.cardragonking.R.color._2a2a2a));
			mServiceName.setBackgroundColor(getResources().getColor(
					com.ixradex.cardragonking.R.color.white));
			mFourSPrice.setEditable(false);
			mFourSPrice.setTextColor(getResources().getColor(
					com.ixradex.cardragonking.R.color._2a2a2a));
			mFourSPrice.setBackgroundColor(getResources().getColor(
					com.ixradex.cardragonking.R.color.white));
			mMyPrice.setEditable(false);
			mMyPrice.setTextColor(getResources().getColor(
					com.ixradex.cardragonking.R.color._2a2a2a));
			mMyPrice.setBackgroundColor(getResources().getColor(
					com.ixradex.cardragonking.R.color.white));
			mServiceExtras.setEditable(false);
			mServiceExtras.setBackgroundColor(getResources().getColor(
					com.ixradex.cardragonking.R.color.white));

		}
	}

	/**
	 * The product is deleted on the server only after the dialog is confirmed; on success a toast
	 * is shown and the host fragment is popped.
	 */
	private void doDelete() {
		new RepickDialog(BaseMainActivity.getActivity()).show(
				BaseMainActivity.getActivity().getString(
						R.string.ifs_confirm_delete),
				new RepickDialog.RepickDialogListener() {
					@Override
					public void confirm() {
						ExiuNetWorkFactory.getInstance().productDelete(
								model.getProductId(), new ExiuCallBack<Void>() {

									@Override
									public void onSuccess(Void arg0) {
										ToastUtil.showShort("删除成功");
										mFragment.popStack();
									}
								});
					}
				});

	}

	public interface onEditListener {
		public void onEdit(boolean isEdit);
	}

	/**
	 * Checks run in order: category, name, then for standard services the prices; saveToModel
	 * comes first so the checks see the current input.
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

		// Converts the chosen category name to its id through list.
		model.setBottomCategoryId(ProductCategory.get(list, bottomCategoryName)
				.getProductCategoryID());
		
		if(model2.getIsStandardService()){
			model.setProductType(EnumProductType.StandardService);
			// Both prices must be present and the price may not exceed the market price: price 80
			// with market 100 passes, 100 with 100 passes, 120 with 100 is rejected.
			if(model.getPrice()==null||model.getMarketPrice()==null||model.getPrice()>model.getMarketPrice()){
				ToastUtil.showShort("请输入正确的服务价格");
				return;
			}
		}else{
			model.setProductType(EnumProductType.CustomizeService);
		}
		List<PicStorage> productPicsForCtrl = model.getProductPics();
		// With pictures, publishing waits for the upload and continues in doneAfterUpload; with
		// none, it is sent at once.
		if (productPicsForCtrl != null && !productPicsForCtrl.isEmpty()) {
			uploadPictures(productPicsForCtrl);
		} else {
			requestPublish();
		}
	}

	private void requestPublish() {
		// In edit mode the existing product is updated; otherwise it is added as a one-item list
		// for the current store.
		if (isEditing) {
			ExiuNetWorkFactory.getInstance().productUpdateService(model,
					new ExiuCallBack<Void>() {

						@Override
						public void onSuccess(Void arg0) {
							ToastUtil.showShort("重新发布成功");
							// Edit mode is turned off before the fragment is popped, so the
							// buttons return to view mode.
							setEditing(false);
							mFragment.popStack();
						}
					});
		} else {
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
	}

	@Override
	protected void doneAfterUpload(boolean success) {
		super.doneAfterUpload(success);
		// A failed upload sends no publish request; the user can press publish again.
		if (success) {
			requestPublish();
		}
	}

}
