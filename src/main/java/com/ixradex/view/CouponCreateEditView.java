/*
 * Builds the form for creating a store coupon from one of four templates, numbered 1 to 4, and a
 * coupon type, 0 or 1, both fixed at construction. Once the base view is ready, it sets the title
 * and fills the scope choices, which for templates 1 and 2 waits on a network query of the store's
 * joined alliances. It then wires the two buttons and shows only the layouts the template uses.
 * Either button validates the mapped fields and calls saveToModel, then request reads the
 * template's own controls into the request model and issues the coupon; the push button also hands
 * the created coupon to the callback.
 */
package com.ixradex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.alliance.AllianceViewModel;
import com.ixradex.model.coupon.IssueCouponRequest;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.model.enums.EnumCouponScopeType;
import com.ixradex.model.enums.EnumCouponTemplate;
import com.ixradex.model.enums.EnumCouponType;
import com.ixradex.net.ExiuNetWorkFactory;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuEditView;
import net.base.components.ExiuIntegerControl;
import net.base.components.ExiuListSelectView;
import net.base.components.ExiuSelectControl;
import net.base.components.ExiuStringControl;
import net.base.components.IExiuSelectView;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.StringUtil;
import net.base.components.utils.ToastUtil;

public class CouponCreateEditView extends ExiuEditView{
	private BaseFragment mFragment;
	private BaseFragment.IProcessDone mDone;
	private IssueCouponRequest mModel;
	/**
	 * In request, 0 makes a cash coupon and 1 a discount coupon; any other value sets no type.
	 */
	private int mCurrentCouponType;
	/**
	 * Chooses the title, the visible layouts, the scope choices and which controls request reads;
	 * values outside 1 to 4 fall through every switch.
	 */
	private int mCouponTemplate;
	/**
	 * Filled together with mAllianceArray and in the same order, so an index picked from the names
	 * also picks the alliance here; both stay null until a non-empty alliance list arrives.
	 */
	private List<AllianceViewModel> mAllianceList;
	private String[] mAllianceArray;
	
	
	private ExiuIntegerControl mT1_chong_bingPrice,mT1_song_bingCount,mT2_chong_bingPrice;
	private ExiuIntegerControl mT2_song_bingCount,mT3_chong_bingPrice,mT4_lowest;
	private ExiuStringControl mT2_name,mT3_name;
	
	/**
	 * Assigned only in initTemplate, and validateInput and request read it, so both need
	 * doAfterViewReady to have run.
	 */
	private CheckBox day_cb;
	
	private static final int DEFALUT_CASH_VALUE = 20;
	private static final int DEFALUT_DAY_NUM = 30;
	
	public CouponCreateEditView(Context context,BaseFragment fragment,int couponType,int couponTemplate,BaseFragment.IProcessDone callback) {
		super(context);
		mFragment = fragment;
		mDone = callback;
		mCurrentCouponType = couponType;
		mCouponTemplate = couponTemplate;
		
		// Keys name model fields and values name the views bound to them; validateInput passes
		// these same keys to doValidate.
		m_ViewMap.put("faceValue", R.id.coupon_create_tv_price);
		m_ViewMap.put("periodOfValidityForCtrl", R.id.coupon_create_tv_day);
		m_ViewMap.put("scopeTypeForCtrl", R.id.coupon_create_ctrl_range);
		m_ViewMap.put("desc", R.id.coupon_create_tv_desc);
		// The strings match the public methods doCreate and doCreateAndPush below.
		m_BtnlistnerMap.put(R.id.coupon_create_bt_left, "doCreate");
		m_BtnlistnerMap.put(R.id.coupon_create_bt_right, "doCreateAndPush");
	}
	
	@Override
	protected void doAfterViewReady() {
		// The base view's model must be an IssueCouponRequest, or this cast throws
		// ClassCastException.
		mModel = (IssueCouponRequest)m_ViewModel;
		
		initHeader();
		initSelectScope();
		
		registerBtnListener();
		changeUI();
	}
	
	private void initHeader() {
		TitleHeader header = (TitleHeader)this.findViewById(R.id.coupon_header);
		header.setTitle(initTitle(mCouponTemplate));
	}

	private void initSelectScope() {
		final ExiuSelectControl ctrlScope = (ExiuSelectControl)this.findViewById(R.id.coupon_create_ctrl_range);
		// Templates 3 and 4 lock the scope to Store and skip the alliance query, so their choice
		// list holds only Store.
		if(mCouponTemplate == 3 || mCouponTemplate == 4){
			ctrlScope.initView(CouponCreateEditView.this.getScopeItemModel(null),"请选择适用范围");
			ctrlScope.setInputValue(EnumCouponScopeType.Store);
			ctrlScope.setEditable(false);
		}else{
			ctrlScope.setCtrlSelectDone(new ExiuSelectControl.ICtrlSelectDone() {
				@Override
				public void selectStart() {

				}

				@Override
				public void selectDone(boolean isClickOK) {
					// Choosing Alliance opens the list of alliance names; any other choice needs
					// nothing more.
					if(ctrlScope.getInputValue().equals(EnumCouponScopeType.Alliance)){
						showAllianceDialog();
					}
				}
			});
			
			//查询已经加入的联盟
			queryJoinedAlliance(ctrlScope);
		}
	}

	private void changeUI() {
		initTemplate();
	}
	
	private String initTitle(int couponTemplate) {
		String title = "";
		// Any other template number gives an empty title.
		switch (couponTemplate) {
		case 1:
			title = "充*元抵*元充值现金卡";
			break;
		case 2:
			title = "*元*次消费券";
			break;
		case 3:
			title = "充*元抵一年不限次消费券";
			break;
		case 4:
			title = "免费送*元优惠券";
			break;
		default:
			
			break;
		}
		return title;
	}

	private void initTemplate() {
		//控制对象
		mT1_chong_bingPrice = (ExiuIntegerControl)findViewById(R.id.coupon_create_t1_chong);
		mT2_chong_bingPrice = (ExiuIntegerControl)findViewById(R.id.coupon_create_t2_chong);
		mT3_chong_bingPrice = (ExiuIntegerControl)findViewById(R.id.coupon_create_t3_chong);
		
		mT1_song_bingCount = (ExiuIntegerControl)findViewById(R.id.coupon_create_t1_song);
		mT2_song_bingCount = (ExiuIntegerControl)findViewById(R.id.coupon_create_t2_song);
		
		mT2_name = (ExiuStringControl)findViewById(R.id.coupon_create_t2_name);
		mT3_name = (ExiuStringControl)findViewById(R.id.coupon_create_t3_name);
		
		mT4_lowest = (ExiuIntegerControl)findViewById(R.id.coupon_create_lowest_price);

		//根据模板显示
		LinearLayout templateRoot = (LinearLayout)findViewById(R.id.coupon_create_template_root);
		
		LinearLayout t1_layout = (LinearLayout)findViewById(R.id.coupon_create_t1);
		LinearLayout t2_layout = (LinearLayout)findViewById(R.id.coupon_create_t2);
		LinearLayout t3_layout = (LinearLayout)findViewById(R.id.coupon_create_t3);
		
		// Every optional layout is hidden first, so each case below only shows what its template
		// needs. Template 1 shows its inputs and the validity days; 2 adds face value; 3 shows
		// face value and its inputs without days; 4 hides the template root and shows face value,
		// days, lowest price and count.
		t1_layout.setVisibility(View.GONE);
		t2_layout.setVisibility(View.GONE);
		t3_layout.setVisibility(View.GONE);
		
		LinearLayout faceValueLayout = (LinearLayout)findViewById(R.id.coupon_create_price_layout);
		faceValueLayout.setVisibility(View.GONE);
		
		//适用时间
		final RelativeLayout dayLayout = (RelativeLayout)findViewById(R.id.coupon_create_tv_day_layout);
		final RelativeLayout dayInputLayout = (RelativeLayout)findViewById(R.id.coupon_create_day_input_layout);
		day_cb = (CheckBox)findViewById(R.id.coupon_create_day_unlimit);
		day_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the unlimited box hides the day input; request then sends 0 days and
				// validateInput skips that field.
				dayInputLayout.setVisibility(isChecked?View.GONE:View.VISIBLE);
			}
		});
		dayLayout.setVisibility(View.GONE);
		
		//最低金额控制
		LinearLayout lowestLayout = (LinearLayout)findViewById(R.id.coupon_create_lowest_price_layout);
		lowestLayout.setVisibility(View.GONE);
		//消费次数控制
		LinearLayout countLayout = (LinearLayout)findViewById(R.id.coupon_create_consume_count_layout);
		countLayout.setVisibility(View.GONE);
		
		switch (mCouponTemplate) {
		case 1:
			t1_layout.setVisibility(View.VISIBLE);
			dayLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			faceValueLayout.setVisibility(View.VISIBLE);
			t2_layout.setVisibility(View.VISIBLE);
			dayLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			faceValueLayout.setVisibility(View.VISIBLE);
			t3_layout.setVisibility(View.VISIBLE);
			break;
		case 4:
			templateRoot.setVisibility(View.GONE);
			faceValueLayout.setVisibility(View.VISIBLE);
			dayLayout.setVisibility(View.VISIBLE);
			lowestLayout.setVisibility(View.VISIBLE);
			countLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void request(final boolean goOnPush) {
		// Each case reads its required controls in order and stops at the first empty one with
		// showLack, so no request is sent for incomplete input.
		switch (mCouponTemplate) {
		case 1:
			Integer t1_chong = mT1_chong_bingPrice.getInputValue();
			if(t1_chong == null){
				showLack();return;
			}
			mModel.setBindPrice(t1_chong.doubleValue());
			
			Integer t1_song = mT1_song_bingCount.getInputValue();
			if(t1_song == null){
				showLack();return;
			}
			mModel.setBindCount(t1_song);
			
			// This runs after saveToModel, so a checked unlimited box replaces any day count with
			// 0.
			if(day_cb.isChecked()){
				mModel.setPeriodOfValidityForCtrl(0);
			}
			mModel.setCouponTemplateName(EnumCouponTemplate.Cash_N_M);
			break;
		case 2:
			Integer t2_chong = mT2_chong_bingPrice.getInputValue();
			if(t2_chong == null){
				showLack();return;
			}
			mModel.setBindPrice(t2_chong.doubleValue());
			
			Integer t2_song = mT2_song_bingCount.getInputValue();
			if(t2_song == null){
				showLack();return;
			}
			mModel.setBindCount(t2_song);
			
			String t2_name = mT2_name.getInputValue().trim();
			if(TextUtils.isEmpty(t2_name)){
				showLack();return;
			}
			mModel.setName(t2_name);
			
			if(day_cb.isChecked()){
				mModel.setPeriodOfValidityForCtrl(0);
			}
			
			mModel.setCouponTemplateName(EnumCouponTemplate.Cash_Coupon_N_M);
			break;
		case 3:
			Integer t3_chong = mT3_chong_bingPrice.getInputValue();
			if(t3_chong == null){
				showLack();return;
			}
			mModel.setBindPrice(t3_chong.doubleValue());
			
			String t3_name = mT3_name.getInputValue().trim();
			if(TextUtils.isEmpty(t3_name)){
				showLack();return;
			}
			mModel.setName(t3_name);
			
			mModel.setCouponTemplateName(EnumCouponTemplate.Cash_Coupon_N_1);
			break;
		case 4:
			// A free coupon has no bound price, so 0 is sent.
			mModel.setBindPrice(Double.valueOf("0"));
			
			if(day_cb.isChecked()){
				mModel.setPeriodOfValidityForCtrl(0);
			}
			
			Integer t4_lowest = mT4_lowest.getInputValue();
			if(t4_lowest == null){
				showLack();return;
			}
			mModel.setLowestConsumption(t4_lowest.doubleValue());
			
			mModel.setCouponTemplateName(EnumCouponTemplate.FreeCoupon);
			break;
		default:
			break;
		}
		
		// For a cash coupon these values are set after saveToModel has run: face value 1 and a
		// maximum consume count of 0.
		if(mCurrentCouponType == 0){
			mModel.setCouponType(EnumCouponType.Cash);
			mModel.setFaceValue(1);
			mModel.setConsumMaxCountForCtrl(0);
		}else if(mCurrentCouponType == 1){
			mModel.setCouponType(EnumCouponType.Discount);
		}

		ExiuNetWorkFactory.getInstance().couponIssue(mModel, new ExiuCallBack<StoreCouponViewModel>() {
			@Override
			public void onSuccess(StoreCouponViewModel t) {
				ToastUtil.showShort("创建成功");
				mFragment.popStack();
				if(mDone != null){
					// Only doCreateAndPush passes the created coupon to the callback; doCreate
					// passes null.
					mDone.done(true, goOnPush?t:null);
				}
			}
		});
	}

	private boolean validateInput() {
		// Builds the field keys to check for this type and template. For example, template 1 with
		// type 0 and unlimited days checked checks only scopeTypeForCtrl and desc.
		List<String> valList = new ArrayList<String>();
		if(mCurrentCouponType == 1){
			valList.add("faceValue");
		}
		if(mCouponTemplate != 3 && !day_cb.isChecked()){
			valList.add("periodOfValidityForCtrl");
		}
		valList.add("scopeTypeForCtrl");
		valList.add("desc");
		String result = doValidate(valList);
		// An empty result from doValidate means every listed field passed; otherwise its message
		// is shown and nothing is saved or sent.
		if (!StringUtil.isEmpty(result)) {
			ToastUtil.showShort(result);
			return false;
		} else {
			return true;
		}
	}
	
	//查询已经加入的联盟
	private void queryJoinedAlliance(final ExiuSelectControl ctrlScope) {
		ExiuNetWorkFactory.getInstance().allianceQueryJoin(Const.getSTORE().getStoreId(), new ExiuCallBack<List<AllianceViewModel>>() {
			@Override
			public void onSuccess(List<AllianceViewModel> listFromNet) {
				// A null or empty list leaves both alliance fields unchanged, and
				// getScopeItemModel then leaves out Alliance, so the name dialog cannot be opened
				// from this list.
				if(listFromNet != null && !listFromNet.isEmpty()){
					mAllianceList = listFromNet;
					mAllianceArray = new String[listFromNet.size()];
					for(int i=0;i<listFromNet.size();i++){
						mAllianceArray[i] = listFromNet.get(i).getName();
					}
				}
				ctrlScope.initView(CouponCreateEditView.this.getScopeItemModel(listFromNet),"请选择适用范围");
				// Store is preselected whatever the query returned.
				ctrlScope.setInputValue(EnumCouponScopeType.Store);
			}
		});
	}
	
	private void showAllianceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseMainActivity.getActivity());
		builder.setTitle("选择一个联盟");
		
		builder.setItems(mAllianceArray, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes both alliance fields, since they were filled in the same loop. The
				// scope text shows the alliance name, and the request's coupon parameters take
				// that alliance's id.
				ExiuSelectControl control_scope = (ExiuSelectControl) findViewById(R.id.coupon_create_ctrl_range);
				TextView tv_scopre = control_scope.getContentTv();
				tv_scopre.setText(mAllianceArray[which]);
				mModel.getCouponPara()
						.setPayto_Alli_Id(
								mAllianceList.get(which)
										.getStoreAlliId());
			}
		});
		builder.show();
	}
	
	private IExiuSelectView.SelectItemModel getScopeItemModel(List<AllianceViewModel> listFromNet) {
		String[] strList = null;
		// Only template 1 adds Country, and Alliance appears only when the store has joined one.
		// For example, template 2 with no alliances offers Store alone.
		if(mCouponTemplate == 1){
			if(listFromNet != null && !listFromNet.isEmpty()){
				strList = new String[]{
						EnumCouponScopeType.Store,
						EnumCouponScopeType.Alliance,
						EnumCouponScopeType.Country
				};
			}else{
				strList = new String[]{
						EnumCouponScopeType.Store,
						EnumCouponScopeType.Country
				};
			}
		}else{
			if(listFromNet != null && !listFromNet.isEmpty()){
				strList = new String[]{
						EnumCouponScopeType.Store,
						EnumCouponScopeType.Alliance
				};
			}else{
				strList = new String[]{
						EnumCouponScopeType.Store
				};
			}
		}

		// Wraps the names as single-choice children of one list-select model, with the scope
		// heading and the main color.
		IExiuSelectView.SelectItemModel itemModel = new IExiuSelectView.SelectItemModel();
		List<IExiuSelectView.SelectItemModel> childList = new ArrayList<IExiuSelectView.SelectItemModel>();
		for(String s : strList){
			IExiuSelectView.SelectItemModel m = new IExiuSelectView.SelectItemModel();
			m.setNode(s);
			childList.add(m);
		}
		itemModel.setChildList(childList);
		itemModel.setHeadTitle("适用范围");
		itemModel.setHeaderColor(BaseMainActivity.getMainColor());
		itemModel.setMulti(false);
		itemModel.setiExiuSelectViewClass(ExiuListSelectView.class);
		return itemModel;
	}
	
	/**
	 * Validates, saves the form into the model, then issues the coupon without handing it on.
	 */
	public void doCreate(){
		if(validateInput()){
			saveToModel();
			request(false);
		}
	}
	
	public void doCreateAndPush(){
		if(validateInput()){
			saveToModel();
			request(true);
		}
	}
	
	private void showLack() {
		// Callers return right after this, so the form stays open for correction.
		ToastUtil.showShort("信息不完整，请检查。");
	}
}
