/*
 * Drives a product add/edit form by tying an AcrProductViewModel to its controls: the constructor
 * maps model property names to view ids and button ids to method names, and doAfterViewReady sets
 * up each control and restores the model when editing. Saving runs saveToModel, a brand check, a
 * confirm dialog and validateInput, then uploads pictures (ending in doneAfterUpload) or goes
 * straight to submitForm, which updates or adds the product depending on the static
 * AcrProductEditFragment.isEdit. Coupon and label choices come back from picker fragments as local
 * broadcasts into couponsIds, labelids and labelnameStr. The logistics template id and both
 * description lists live in static fields of ExiuWuLiuControl and AcrProductDescFragment.
 */
package com.ixradex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.ExiuWuLiuControl;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.AcrProductBrand;
import com.ixradex.database.table.AcrProductCategory;
import com.ixradex.database.table.CarCode;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.product.AcrCouponBandFragment;
import com.ixradex.fragment.product.AcrProductDescFragment;
import com.ixradex.fragment.product.AcrProductEditFragment;
import com.ixradex.fragment.product.AcrSelectBandLabelFragment;
import com.ixradex.model.acrlogisticstemplate.AcrLogisticsTemplateViewModel;
import com.ixradex.model.acrproduct.AcrProductViewModel;
import com.ixradex.model.coupon.CouponBindViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.dialog.RepickDialog;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuDouble2Control;
import net.base.components.ExiuExpandableInfoCtrl;
import net.base.components.ExiuLetterListView;
import net.base.components.ExiuMultiSelectCtrl2;
import net.base.components.ExiuMultiSelectView;
import net.base.components.ExiuPictureListControl;
import net.base.components.ExiuSelectControl;
import net.base.components.ExiuSpinnerCtrl;
import net.base.components.ExiuSwitchCtrl;
import net.base.components.IExiuSelectView;
import net.base.components.utils.DialogUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ListUtil;
import net.base.components.utils.Page;
import net.base.components.utils.StringUtil;
import net.base.components.utils.ToastUtil;

public class ExiuProductEditView extends PictureProcessView<AcrProductViewModel> {

	/**
	 * Action strings for the two local broadcasts; bandCoupon and selectLabel register the
	 * receivers below with IntentFilters on these actions before opening the picker fragments.
	 */
	public static final String EXIU_BAND_COUPON = "exiu_band_coupon";
	public static final String EXIU_BAND_LABELS = "exiu_band_labels";
	/**
	 * Host fragment, used for navigation and for passing arguments to launched fragments; it is
	 * dereferenced without null checks in cancel, the pickers and the description clicks, so
	 * setFragment must be called before the user can tap anything.
	 */
	private BaseFragment fragment;
	
	/**
	 * Coupon store ids bound on the server, rebuilt each time bandCoupon succeeds;
	 * getIsCouponChange compares it with couponsIds.
	 */
	private List<Integer> integerCoupons;
	/**
	 * Coupon ids chosen in the coupon picker, as the string sent in the broadcast; submitForm
	 * converts it with ListUtil.getListIntegers into the model's coupon stores.
	 */
	private String couponsIds="";
	private List<Integer> integerLabelIds;
	/**
	 * One-shot receiver: it stores the picked coupon ids, updates the bound-coupon label, then
	 * unregisters itself, so every picker visit needs a fresh registration.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			couponsIds = intent.getExtras().getString("couponsIds");
			// A null or empty id string clears the label, so removing all coupons in the picker
			// also clears the bound marker.
			if(couponsIds !=null &&  !couponsIds.equals(""))
			((TextView) findViewById(R.id.bond_card)).setText("已绑定");
			else
				((TextView) findViewById(R.id.bond_card)).setText("");
			if(broadcastReceiver !=null){
				LocalBroadcastManager.getInstance(getContext())
						.unregisterReceiver(broadcastReceiver);
			}
		}
	};

	//标签管理
	private CheckBox isShowCheckBox,editPriceBox,whetherBox;
	/**
	 * Label ids and names, seeded from the model in initSubView, replaced by the label broadcast
	 * and handed back to the label picker on the next visit; submitForm writes labelids to the
	 * model only when retail is checked.
	 */
	private String labelids="";
	private String labelnameStr = "";
	/**
	 * Same one-shot pattern as the coupon receiver, but it also writes the picked names into the
	 * store_icon control.
	 */
	BroadcastReceiver broadcastLabelReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			labelids = intent.getExtras().getString("labelIds");
			labelnameStr = intent.getExtras().getString("labelnames");
			((ExiuExpandableInfoCtrl)findViewById(R.id.store_icon)).setInputValue(labelnameStr);
			if(broadcastLabelReceiver !=null){
				LocalBroadcastManager.getInstance(getContext())
						.unregisterReceiver(broadcastLabelReceiver);
			}
		}
	};
	
	private List<String> labelNames;
	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}
	
	public ExiuProductEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Keys are model property names paired with the views that show them; validateInput passes
		// a subset of these same keys to doValidate.
		m_ViewMap.put("name", R.id.productname);
		m_ViewMap.put("marketPrice", R.id.marketPrice);
		// The price view id comes from the com.ixradex.cardragonking R class, not from the R
		// imported above.
		m_ViewMap.put("price", com.ixradex.cardragonking.R.id.price);
		m_ViewMap.put("inprice", R.id.inprice);
		m_ViewMap.put("productPicsForCtrl", R.id.productPic);
		m_ViewMap.put("productCategoryFullName", R.id.productategory);
		m_ViewMap.put("source", R.id.spinner);
		m_ViewMap.put("brand", R.id.productbrand);
		m_ViewMap.put("sltCarCodes", R.id.exiumulti);
		m_ViewMap.put("logisticsTemplateName", R.id.LogisticsTemplate);
		m_ViewMap.put("madeIn", R.id.exiuswitch);
		m_ViewMap.put("toStoreRetailPrice", R.id.l_price);
		m_ViewMap.put("retailChargeCoefficient", R.id.charge_factor);
		m_ViewMap.put("mlabelNames", R.id.store_icon);
		m_ViewMap.put("mretailDistributionCount", R.id.acr_product_num);

		// Each value names a public no-argument method of this class: saveProduct, cancel,
		// bandCoupon and selectLabel.
		m_BtnlistnerMap.put(R.id.buttonsave, "saveProduct");
		m_BtnlistnerMap.put(R.id.buttoncancel, "cancel");
		m_BtnlistnerMap.put(R.id.band_coupon_layout, "bandCoupon");
		m_BtnlistnerMap.put(R.id.bang_label, "selectLabel");
	}
	
	/**
	 * Asks for confirmation first; the fragment is popped only when the positive button is
	 * pressed, so dismissing the dialog keeps the form and its input.
	 */
	public void cancel(){
		DialogUtil.showDialog(BaseMainActivity.getActivity(),getContext().getString(R.string.ifs_confirm_cancel) , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				fragment.popStack();
			}
		});
	}
	//绑定标签
	public void selectLabel(){
		final AcrProductViewModel acrProductViewModel = m_ViewModel;
		// The receiver is registered before the picker is launched so the broadcast it sends back
		// is not missed.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastLabelReceiver, new IntentFilter(EXIU_BAND_LABELS));
		getLabelsIds(acrProductViewModel);
	}
	//绑定优惠券
	public void bandCoupon() {
		final AcrProductViewModel acrProductViewModel = m_ViewModel;
		ExiuCallBack exiuCallBack =  new ExiuCallBack(){

			@Override
			public void onSuccess(Object result) {
				// Unregistering first keeps the receiver from being registered twice when an
				// earlier picker visit ended without a broadcast.
				LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
				LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter(EXIU_BAND_COUPON));
				getCounponsIds(result);
			}};
		// The server call returns the coupons already bound to this product id; only after it
		// succeeds does the picker open.
		ExiuNetWorkFactory.getInstance().getAcrGoodsBandCoupon(acrProductViewModel.getAcrProductId(), exiuCallBack);
	}
	
	/**
	 * Collects the coupon store ids from the server result, then sends the picker the user's
	 * earlier pick from this screen when couponsIds parses to a list, and the server's list only
	 * when it parses to null.
	 */
	private void getCounponsIds(Object result) {
		List<CouponBindViewModel> bindViewModels = (List<CouponBindViewModel>)result;
		integerCoupons =new ArrayList<>();
		if(bindViewModels !=null && !bindViewModels.isEmpty()){
			for(int i=0;i<bindViewModels.size();i++){
				integerCoupons.add(bindViewModels.get(i).getCouponStoreId());
			}
		}
		if(ListUtil.getListIntegers(couponsIds) ==null){
			fragment.put("band_coupons", integerCoupons);
		}else fragment.put("band_coupons", ListUtil.getListIntegers(couponsIds));
			fragment.launch(true, AcrCouponBandFragment.class);
	}

	/**
	 * The picker receives the current label ids and names, converted from their strings into
	 * lists.
	 */
	private void getLabelsIds(AcrProductViewModel acrProductViewModel){
		integerLabelIds =new ArrayList<>();
		labelNames=new ArrayList<>();
		fragment.put("band_labelIds", ListUtil.getListIntegers(labelids));
		fragment.put("band_labelNames", ListUtil.getListStrings(labelnameStr));
		fragment.launch(true, AcrSelectBandLabelFragment.class);
	}
	
	@Override
	protected void doAfterViewReady() {

		super.doAfterViewReady();
		final AcrProductViewModel acrProductViewModel = m_ViewModel;
				
		
		ExiuPictureListControl exiuPictureListControl = (ExiuPictureListControl) findViewById(R.id.productPic);
		exiuPictureListControl.initView(new ExiuPhotoHandler(), 3);
		
		ExiuSelectControl exiuSelectControl = (ExiuSelectControl) findViewById(R.id.productategory);
		IExiuSelectView.SelectItemModel model = AcrProductCategory.getProductModel();
		model.setHeaderColor(BaseMainActivity.getMainColor());
		exiuSelectControl.initView(model,"请选择商品类别");

		ExiuSpinnerCtrl exiuSpinnerCtrl = (ExiuSpinnerCtrl) findViewById(R.id.spinner);
		exiuSpinnerCtrl.initView(SOURCENAME);

		ExiuSelectControl selectControlbrand = (ExiuSelectControl) findViewById(R.id.productbrand);
		IExiuSelectView.SelectItemModel brandItemModel = AcrProductBrand.getProductBrandModel();
		// Brand is a single choice but uses the multi-select view class with multi turned off.
		brandItemModel.setMulti(false);
		brandItemModel.setiExiuSelectViewClass(ExiuMultiSelectView.class);
		selectControlbrand.initView(brandItemModel,"请选择品牌");

		ExiuMultiSelectCtrl2 exiuMultiSelectCtrl = (ExiuMultiSelectCtrl2) findViewById(R.id.exiumulti);
		// Car codes come from the local database and are shown in a letter-indexed list.
		IExiuSelectView.SelectItemModel tempModel = CarCode.setSelectmodel(DBHelper.queryCarCodes(), 3);
		tempModel.setiExiuSelectViewClass(ExiuLetterListView.class);
		exiuMultiSelectCtrl.initView(tempModel);

		ExiuSwitchCtrl exiuSwitchCtrl = (ExiuSwitchCtrl) findViewById(R.id.exiuswitch);
		exiuSwitchCtrl.initView(ADDRESS);

		ExiuWuLiuControl exiuWuLiuControl = (ExiuWuLiuControl)findViewById(R.id.LogisticsTemplate);
		exiuWuLiuControl.initView();
		
		// Only when the model has no template name is the store's default template fetched; an
		// existing product keeps the one it has.
		if (acrProductViewModel.getLogisticsTemplateName()==null||
				acrProductViewModel.getLogisticsTemplateName().equals("")) {
			getlogisticsTemplate(acrProductViewModel,exiuWuLiuControl);
		} 
		exiuWuLiuControl.setFragment(fragment);
		
		
		initSubView(acrProductViewModel);



		// isEdit is false when the product has no description yet; isRetail false tells the
		// description fragment to edit the normal list rather than the retail one.
		findViewById(R.id.desc_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (acrProductViewModel.getDesc() == null || acrProductViewModel.getDesc().size() <= 0)
							fragment.put("isEdit", false);
						else fragment.put("isEdit",true);
						fragment.put("model", acrProductViewModel);
						fragment.put("isRetail", false);
						fragment.put("desc", CommonUtil.getObjects(acrProductViewModel.getDesc(),fragment));
						fragment.launch(true, AcrProductDescFragment.class);
					}

				});
		
		// Same as the description click but for the retail description list, with isRetail set
		// true.
		findViewById(R.id.retail_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (acrProductViewModel.getDescForRetail() == null || acrProductViewModel.getDescForRetail().size() <= 0)
							fragment.put("isEdit",false);
						else fragment.put("isEdit",true);
						fragment.put("model", acrProductViewModel);
						fragment.put("isRetail", true);
						fragment.put("desc", CommonUtil.getObjects(acrProductViewModel.getDescForRetail(),fragment));
						fragment.launch(true, AcrProductDescFragment.class);

					}

				});
		// Only the setText(null) line depends on isToStoreRetail. The two static description lists
		// are seeded on every edit, so submitForm reads back the existing descriptions unless they
		// are changed, and emptied for new goods.
		if(AcrProductEditFragment.isEdit){
			// Fills the mapped views from the model; it runs after every control above has been
			// initialised, so the controls exist when their values are set.
			restoreFromModel();
			if(!acrProductViewModel.isToStoreRetail())
				((ExiuDouble2Control)findViewById(R.id.charge_factor)).setText(null);
				AcrProductDescFragment.setListRetaiDescInfos(acrProductViewModel.getDescForRetail());
				AcrProductDescFragment.setListdescInfos(acrProductViewModel.getDesc());
		}else{
			((ExiuExpandableInfoCtrl)findViewById(R.id.store_icon)).setIsNullText(true);
			((ExiuExpandableInfoCtrl)findViewById(R.id.store_icon)).setInputValue(null);
			AcrProductDescFragment.setListRetaiDescInfos(null);
			AcrProductDescFragment.setListdescInfos(null);
		}
		// Registered last, once every view named in m_BtnlistnerMap has been set up.
		registerBtnListener();
	}

	/**
	 * Sets up the retail check box and its dependent layouts from the model and from what the
	 * current store is allowed to do.
	 */
	private void initSubView(final AcrProductViewModel acrProductViewModel) {

		final LinearLayout isShowCouponlayout = (LinearLayout) findViewById(R.id.is_coupon_band_layout);
		isShowCheckBox = (CheckBox) findViewById(R.id.isyes);
		editPriceBox = (CheckBox) findViewById(R.id.isl_price);
		whetherBox = (CheckBox) findViewById(R.id.whether);
		TextView bang_couponView =(TextView)findViewById(R.id.bond_card);

		bang_couponView.setText(acrProductViewModel.isBindCoupon() ?"已绑定":"");
		editPriceBox.setChecked(acrProductViewModel.isCanStoreEditPrice());
		whetherBox.setChecked(acrProductViewModel.isCashback());
		// Seeds the label state so that saving without opening the label picker keeps the
		// product's existing labels.
		labelids=acrProductViewModel.getLabelIds();
		labelnameStr=acrProductViewModel.getLabelNames();

		final LinearLayout couponBandLayout = (LinearLayout) findViewById(R.id.coupon_band_layout);
		final LinearLayout chargeFactorLayout =(LinearLayout)findViewById(R.id.charge_factor_layout);

		// The listener is attached before the setChecked calls below; setChecked(true) on an
		// unchecked box fires it, but a call that leaves the state unchanged does not, which is
		// why the edit branch also sets visibility directly.
		isShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

				if (b){
					couponBandLayout.setVisibility(View.VISIBLE);
				}else{
					couponBandLayout.setVisibility(View.GONE);
				}
			}
		});

		// The retail section is shown only if the store may publish special products; otherwise
		// the whole section is hidden.
		if(Const.getACRSTORE().isCanPublishSpecialAcrProduct()){
			isShowCouponlayout.setVisibility(View.VISIBLE);
			
			if(AcrProductEditFragment.isEdit){
                 if(acrProductViewModel.isToStoreRetail()) {
                     isShowCheckBox.setChecked(true);
					 couponBandLayout.setVisibility(View.VISIBLE);
                 }else {
                     isShowCheckBox.setChecked(false);
					 couponBandLayout.setVisibility(View.GONE);
                 }
			}else
			isShowCheckBox.setChecked(true);

		}else {

			isShowCouponlayout.setVisibility(View.GONE);
		}

		// The charge factor field is shown or hidden purely by store permission, whatever the
		// retail box holds.
		if(Const.getACRSTORE().isCanEditRetailChargeCoefficient()){

			chargeFactorLayout.setVisibility(View.VISIBLE);

		}else
		{
			chargeFactorLayout.setVisibility(View.GONE);

		}



	}
	
	@Override
	protected void doneAfterUpload(boolean success) {
		super.doneAfterUpload(success);
		if(success)
			submitForm();
	}
	
	/**
	 * Both branches fill store id, template, coupons, flags and descriptions into m_ViewModel;
	 * edit mode sends an update and add mode sends a new product, each popping the fragment on
	 * success.
	 */
	private void submitForm() {
		if(AcrProductEditFragment.isEdit){
			final AcrProductViewModel acrProductViewModel = m_ViewModel;
			acrProductViewModel.setAcrStoreId(Const.getACRSTORE().getStoreId());
			// Zero means no template was picked or fetched in this session, so the product keeps
			// its existing template id; the add branch copies the value without this check.
			if(ExiuWuLiuControl.LogisticsTemplateId != 0)
			acrProductViewModel.setLogisticsTemplateId(ExiuWuLiuControl.LogisticsTemplateId);
			// With retail off, every retail field is nulled so the update carries no retail price,
			// coefficient, count, labels or retail description.
			if (isShowCheckBox.isChecked()) {
				acrProductViewModel.setLabelIds(labelids);
			} else {
				acrProductViewModel.setToStoreRetailPrice(null);
				acrProductViewModel.setRetailChargeCoefficient(null);
				acrProductViewModel.setRetailDistributionCount(null);
				acrProductViewModel.setLabelIds(null);
				acrProductViewModel.setDescForRetail(null);
			}
			acrProductViewModel.setToStoreRetail(isShowCheckBox.isChecked());
			// These helpers return false whenever retail is unchecked, whatever their own boxes
			// show.
			acrProductViewModel.setCanStoreEditPrice(getCanStoreEditPrice());
			acrProductViewModel.setCashback(getCanWhetherPrice());
			// Must be computed before the model's coupon list is replaced, though it reads only
			// fields of this view, not the model.
			acrProductViewModel.setCouponStoresChanged(getIsCouponChange());
			acrProductViewModel.setCouponStores(ListUtil.getListIntegers(couponsIds));
			acrProductViewModel.setDesc(AcrProductDescFragment.getListdescInfos());
			// This runs after the retail branch, so in edit mode the retail description comes
			// from AcrProductDescFragment only when retail is on.
			if (isShowCheckBox.isChecked())
				acrProductViewModel.setDescForRetail(AcrProductDescFragment.getListRetaiDescInfos());

			ExiuCallBack exiuCallBack = new ExiuCallBack(){

				@Override
				public void onSuccess(Object result) {
					ToastUtil.showShort("编辑成功");
					fragment.popStack();
				}};
			ExiuNetWorkFactory.getInstance().updateAcrProduct(acrProductViewModel, exiuCallBack);
			
		}else{
			// The retail description is copied first and then nulled below when retail is off, so
			// the final value matches the edit branch.
			final AcrProductViewModel acrProductViewModel = m_ViewModel;
			acrProductViewModel.setAcrStoreId(Const.getACRSTORE().getStoreId());
			acrProductViewModel.setLogisticsTemplateId(ExiuWuLiuControl.LogisticsTemplateId);
			acrProductViewModel.setCouponStores(ListUtil.getListIntegers(couponsIds));
			acrProductViewModel.setDesc(AcrProductDescFragment.getListdescInfos());
			acrProductViewModel.setDescForRetail(AcrProductDescFragment.getListRetaiDescInfos());

			if (!isShowCheckBox.isChecked()) {
				acrProductViewModel.setToStoreRetailPrice(null);
				acrProductViewModel.setRetailChargeCoefficient(null);
				acrProductViewModel.setRetailDistributionCount(null);
				acrProductViewModel.setLabelIds(null);
				acrProductViewModel.setDescForRetail(null);
			} else
				acrProductViewModel.setLabelIds(labelids);
			
			acrProductViewModel.setToStoreRetail(isShowCheckBox.isChecked());
			acrProductViewModel.setCanStoreEditPrice(getCanStoreEditPrice());
			acrProductViewModel.setCashback(getCanWhetherPrice());
			acrProductViewModel.setCouponStoresChanged(getIsCouponChange());
		
			ExiuCallBack exiuCallBack = new ExiuCallBack(){
				@Override
				public void onSuccess(Object result) {
					ToastUtil.showShort(getContext().getString(R.string.suc_add));
					fragment.popStack();
				}};
			ExiuNetWorkFactory.getInstance().addAcrProduct(m_ViewModel, exiuCallBack);
		}
	}
	
	/**
	 * saveToModel runs first so the brand check and validateInput read what is currently on
	 * screen, not stale model values.
	 */
	public void saveProduct() {
		 super.saveToModel();

		if(TextUtils.isEmpty(m_ViewModel.getBrand())){
			Toast.makeText(getContext(),"请添加产品品牌",Toast.LENGTH_SHORT).show();
		}else {
			RepickDialog dialog = new RepickDialog(BaseMainActivity.getActivity());
			dialog.show(getContext().getString(R.string.ifs_confirm_save), new RepickDialog.RepickDialogListener() {
				@Override
				public void confirm() {
					if(validateInput()){
						List<PicStorage> list = new ArrayList<PicStorage>();
						// With no pictures the form is submitted at once; otherwise submission
						// waits for the upload and continues in doneAfterUpload.
						list.addAll(m_ViewModel.getProductPics());
						if(list.isEmpty()){
							submitForm();
						}else{
							uploadPictures(list);
						}
					}
				}
			});

		}
	}

    /**
     * Checks run in a fixed order: the retail checks return early, then a missing description wins
     * over any field error from doValidate, and the price comparison runs last; for example price
     * 120 with marketPrice 100 fails.
     */
    private boolean validateInput() {
        String result;
        boolean isOK;

        // Retail fields are left out of this list and checked by hand below, only when retail is
        // checked.
        List<String> valList = new ArrayList<String>();
        valList.add("name");
        valList.add("marketPrice");
        valList.add("price");
        valList.add("inprice");
        valList.add("productPicsForCtrl");
        valList.add("productCategoryFullName");
        valList.add("logisticsTemplateName");
        valList.add("source");
        valList.add("brand");
        valList.add("sltCarCodes");
        valList.add("madeIn");
        result = doValidate(valList);


        if(isShowCheckBox.isChecked()){

            // A missing or negative retail price is rejected; zero passes, as does any non-null
            // coefficient.
            if(m_ViewModel.getToStoreRetailPrice() == null || m_ViewModel.getToStoreRetailPrice() < 0D){
                ToastUtil.showShort("零售价不能小于0");
                return false;
            }
            if(m_ViewModel.getRetailChargeCoefficient() == null) {
                ToastUtil.showShort("请输入收费金额");
                return false;
            }
         }

        if (m_ViewModel.getDesc() == null || m_ViewModel.getDesc().isEmpty()) {
            ToastUtil.showShort("亲，你还没添加产品描述");
            isOK = false;
        } else {
            if (!StringUtil.isEmpty(result)) {
                ToastUtil.showShort(result);
                isOK = false;
            } else {
                if (m_ViewModel.getPrice() > m_ViewModel.getMarketPrice()) {
                    ToastUtil.showShort("优惠价不能大于市场价");
                    isOK = false;
                } else {
                    isOK = true;
                }
            }
        }

        return isOK;

    }
	
	/**
	 * Asks for page 1 with 100 templates for the current store and applies each one flagged
	 * default to the model, the control and the static template id; with several defaults the last
	 * one wins, and with none nothing changes.
	 */
	public void getlogisticsTemplate(final AcrProductViewModel acrProductViewModel, final ExiuWuLiuControl  exiuWuLiuControl){

		ExiuCallBack exiuCallBack = new ExiuCallBack(){
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object result) {
				Page<AcrLogisticsTemplateViewModel> pageLogisticsTemplate = (Page<AcrLogisticsTemplateViewModel>) result;
				if(pageLogisticsTemplate != null) {
					List<AcrLogisticsTemplateViewModel> dataList = pageLogisticsTemplate.getDataList();
					if (dataList != null && dataList.size() > 0) {
						for (AcrLogisticsTemplateViewModel acrLogisticsTemplateViewModel : dataList) {
							if (acrLogisticsTemplateViewModel.isDefault()) {
								acrProductViewModel.setLogisticsTemplateName(acrLogisticsTemplateViewModel.getName());
								exiuWuLiuControl.setInputValue(acrLogisticsTemplateViewModel.getName());
								ExiuWuLiuControl.LogisticsTemplateId = acrLogisticsTemplateViewModel.getAcrTemplateId();
							}
						}
					}
				}
			}};
			Page<AcrLogisticsTemplateViewModel> page=new Page<AcrLogisticsTemplateViewModel>();
			page.setPageNo(1);
			page.setPageSize(100);
			ExiuNetWorkFactory.getInstance().queryAcrLogisticsTemplate(page, Const.getACRSTORE().getStoreId(), exiuCallBack);
	}
	
	/**
	 * Comma-separated choice lists: two entries for the switch control and four for the spinner.
	 */
	private static final String ADDRESS = "进口,国产";
	private static final String SOURCENAME ="原厂件,高仿件,品牌件,其他";
	
	/**
	 * True when the coupon id string now held differs from the server's bound list serialised by
	 * ListUtil, so unchanged coupon choices are reported as not changed.
	 */
	private boolean getIsCouponChange(){
		return !ListUtil.listIntegerToString(integerCoupons).equals(couponsIds);
	}
	private boolean getCanStoreEditPrice(){
		return  isShowCheckBox.isChecked() &&  editPriceBox.isChecked() ;

	}
	private boolean getCanWhetherPrice(){
		return  isShowCheckBox.isChecked() && whetherBox.isChecked();

	}
}
