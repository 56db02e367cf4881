/*
 * Builds and submits a coupon-issuing form whose fields depend on a template number from 1 to 5
 * and on a coupon type of 0 (cash) or 1 (discount), both chosen by the caller. The constructor
 * links model property names to widget ids and registers doCreate by name for the left button.
 * Once the base view supplies its view model, doAfterViewReady sets the title, the scope selector
 * and which sections are shown. doCreate validates the linked fields and copies them into the
 * model through saveToModel, then request reads the template's own widgets, finishes the
 * IssueCouponRequest and sends it; on success the fragment is popped and the done callback is
 * told. The alliance list loaded for the scope selector is shared with the alliance picker dialog.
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

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.alliance.AllianceViewModel;
import com.ixradex.model.alliance.QueryAllianceRequest;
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
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.StringUtil;
import net.base.components.utils.ToastUtil;

/**
 * 优惠券创建
 */
public class AcrCouponCreateEditView extends ExiuEditView {

	/**
	 * Fragment whose back stack is popped once the coupon has been issued.
	 */
	private BaseFragment mFragment;
	/**
	 * Coupon type, 0 for cash and 1 for discount; request and validateInput read it, and any other
	 * value leaves the coupon type unset.
	 */
	private int mCurrentCouponType;
	/**
	 * Completion callback, which may be null; request checks it before calling.
	 */
	private BaseFragment.IProcessDone mDone;
	/**
	 * The base view's model cast to IssueCouponRequest; it is null until doAfterViewReady runs,
	 * and the listeners and request write into it.
	 */
	private IssueCouponRequest mModel;
	/**
	 * Template number 1 to 5 that drives the title, scope choices, visible sections and request
	 * fields; any other value gives an empty title and no template section.
	 */
	private int mCouponTemplate;

	private static final int DEFALUT_CASH_VALUE = 20;// 默认现金券面值
	private static final int DEFALUT_DAY_NUM = 30;// 默认有效期天数
	
	/**
	 * Unlimited-validity box: when checked, validateInput skips the day count and request sends 0
	 * as the period for templates 1, 2 and 4.
	 */
	private CheckBox day_cb;


	/**
	 * Template-specific inputs, looked up in initTemplate and read only in request; the digit
	 * after T is the template whose case reads the field.
	 */
	private ExiuIntegerControl mT1_chong_bingPrice, mT2_chong_bingPrice,
			mT3_chong_bingPrice, mT5_chong_bingPrice;// 充值/绑定 价格
	private ExiuIntegerControl mT1_song_bingCount, mT2_song_bingCount;// 赠送/绑定 张数

	private ExiuIntegerControl mT5_year_period;// 年
	private ExiuIntegerControl mT5_count_bingCount;// 张数（期数

	private ExiuStringControl mT2_name, mT3_name, mT5_name;

	private ExiuIntegerControl mT4_lowest;// 免费  最低消费

	/**
	 * The keys put in m_ViewMap are the same names validateInput passes to doValidate, so a key
	 * and its widget id must change together.
	 */
	public AcrCouponCreateEditView(Context context, BaseFragment fragment,
			int couponType, int template, BaseFragment.IProcessDone done) {
		super(context);
		mFragment = fragment;
		mDone = done;
		mCurrentCouponType = couponType;// 0：现金券 1：优惠券
		mCouponTemplate = template;
		m_ViewMap.put("faceValue", R.id.coupon_create_tv_price);
		m_ViewMap.put("periodOfValidityForCtrl", R.id.coupon_create_tv_day);
		m_ViewMap.put("scopeTypeForCtrl", R.id.coupon_create_ctrl_range);
		m_ViewMap.put("desc", R.id.coupon_create_tv_desc);

		m_BtnlistnerMap.put(R.id.coupon_create_bt_left, "doCreate");
	}

	/**
	 * mModel is set before the helpers run because the scope dialog and request write into it.
	 */
	@Override
	protected void doAfterViewReady() {
		mModel = (IssueCouponRequest) m_ViewModel;

		initHeader();

		// 适用范围
		initSelectScope();
		// 绑定各项事件
		registerBtnListener();
		changeUI();
	}

	/**
	 * Initialization title bar.
	 */
	private void initHeader() {
		TitleHeader header=(TitleHeader) findViewById(R.id.coupon_header);
		header.setTitle(initTitle(mCouponTemplate));
	}

	/**
	 * The parameter shadows the field of the same name; a template outside 1 to 5 returns the
	 * empty title.
	 */
	private String initTitle(int mCouponTemplate){
		String title="";
		switch (mCouponTemplate) {
		case 1:
			title="充*元抵*元充值现金卡";
			break;
		case 2:
			title="*元*次消费券";
			break;
		case 3:
			title="充*元抵一年不限次消费券";
			break;
		case 4:
			title="免费送*元优惠券";
			break;
		case 5:
			title="*元*年*次分期*券";
			break;
		}
		return title;
	}
	
	/**
	 * Templates 3 and 4 lock the scope to Store at once; the others start an alliance query that
	 * fills the options later and watch for an Alliance choice.
	 */
	private void initSelectScope() {
		final ExiuSelectControl ctrlScope = (ExiuSelectControl) findViewById(R.id.coupon_create_ctrl_range);

		if (mCouponTemplate == 3 || mCouponTemplate == 4) {
			ctrlScope.initView(getScopeItemModel(null), "请选择适用范围");
			ctrlScope.setInputValue(EnumCouponScopeType.Store);
			ctrlScope.setEditable(false);
		} else {
			ctrlScope.setCtrlSelectDone(new ExiuSelectControl.ICtrlSelectDone() {

				@Override
				public void selectStart() {
				}

				@Override
				public void selectDone(boolean isSelect) {
					// Picking Alliance opens the picker built from the last successful alliance
					// query.
					if (ctrlScope.getInputValue().equals(
							EnumCouponScopeType.Alliance)) {
						showAllianceDialog();
					}
				}
			});
			queryJoinedAlliance(ctrlScope);
		}
	}

	private void changeUI() {
		initTemplate();
	}

	/**
	 * Inits the template.
	 */
	private void initTemplate() {
		// The controls are kept in fields because request reads them after the user taps the
		// button.
		mT1_chong_bingPrice = (ExiuIntegerControl) findViewById(R.id.coupon_create_t1_chong);
		mT2_chong_bingPrice = (ExiuIntegerControl) findViewById(R.id.coupon_create_t2_chong);
		mT3_chong_bingPrice = (ExiuIntegerControl) findViewById(R.id.coupon_create_t3_chong);
		mT5_chong_bingPrice = (ExiuIntegerControl) findViewById(R.id.coupon_create_t5_chong);
		mT5_year_period = (ExiuIntegerControl) findViewById(R.id.coupon_create_t5_year);
		mT5_count_bingCount = (ExiuIntegerControl) findViewById(R.id.coupon_create_t5_count);
		mT1_song_bingCount = (ExiuIntegerControl) findViewById(R.id.coupon_create_t1_song);
		mT2_song_bingCount = (ExiuIntegerControl) findViewById(R.id.coupon_create_t2_song);
		mT2_name = (ExiuStringControl) findViewById(R.id.coupon_create_t2_name);
		mT3_name = (ExiuStringControl) findViewById(R.id.coupon_create_t3_name);
		mT5_name = (ExiuStringControl) findViewById(R.id.coupon_create_t5_name);
		mT4_lowest = (ExiuIntegerControl) findViewById(R.id.coupon_create_lowest_price);



		final LinearLayout templateRoot = (LinearLayout) findViewById(R.id.coupon_create_template_root);
		LinearLayout t1_layout = (LinearLayout) findViewById(R.id.coupon_create_t1);
		LinearLayout t2_layout = (LinearLayout) findViewById(R.id.coupon_create_t2);
		LinearLayout t3_layout = (LinearLayout) findViewById(R.id.coupon_create_t3);
		LinearLayout t5_layout = (LinearLayout) findViewById(R.id.coupon_create_t5);
		// Every optional section is hidden first and the switch below shows only the ones for the
		// current template, e.g. template 2 shows the value, t2 and day sections.
		t1_layout.setVisibility(View.GONE);
		t2_layout.setVisibility(View.GONE);
		t3_layout.setVisibility(View.GONE);
		t5_layout.setVisibility(View.GONE);

		LinearLayout value_layout = (LinearLayout) findViewById(R.id.coupon_create_price_layout);
		value_layout.setVisibility(View.GONE);

		RelativeLayout day_layout = (RelativeLayout) findViewById(R.id.coupon_create_tv_day_layout);
		final RelativeLayout dayInput_layout = (RelativeLayout) findViewById(R.id.coupon_create_day_input_layout);
		day_cb=(CheckBox) findViewById(R.id.coupon_create_day_unlimit);
		// Checking the box hides the day-count input, and unchecking shows it again.
		day_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					dayInput_layout.setVisibility(View.GONE);
				}else {
					dayInput_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		day_layout.setVisibility(View.GONE);

		LinearLayout lowest_layout = (LinearLayout) findViewById(R.id.coupon_create_lowest_price_layout);
		lowest_layout.setVisibility(View.GONE);
		
		LinearLayout count_layout = (LinearLayout) findViewById(R.id.coupon_create_consume_count_layout);
		count_layout.setVisibility(View.GONE);


		switch (mCouponTemplate) {
		case 1:
			// 现金

			t1_layout.setVisibility(View.VISIBLE);
			day_layout.setVisibility(View.VISIBLE);
			break;
		case 2:
			// 现金

			value_layout.setVisibility(View.VISIBLE);
			t2_layout.setVisibility(View.VISIBLE);
			day_layout.setVisibility(View.VISIBLE);
			break;
		case 3:
			// 现金

			value_layout.setVisibility(View.VISIBLE);
			t3_layout.setVisibility(View.VISIBLE);
			break;
		case 4:
			// 优惠
			templateRoot.setVisibility(View.GONE);
			value_layout.setVisibility(View.VISIBLE);
			day_layout.setVisibility(View.VISIBLE);
			lowest_layout.setVisibility(View.VISIBLE);
			count_layout.setVisibility(View.VISIBLE);
			break;
		case 5:
			// 现金

			value_layout.setVisibility(View.VISIBLE);
			t5_layout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Each case reads its template's widgets in order and stops at the first missing value with
	 * showLack, sending nothing; isQRNeeded decides whether the issued coupon is passed to the
	 * done callback.
	 */
	private void request(boolean isQRNeeded) {
		Integer tempValue;
		switch (mCouponTemplate) {
		case 1:
			tempValue = mT1_chong_bingPrice.getInputValue();
			if (tempValue == null) {
				showLack();
				return;
			}
			mModel.setBindPrice(tempValue.doubleValue());
			tempValue = mT1_song_bingCount.getInputValue();
			if (tempValue == null) {
				showLack();
				return;
			}
			mModel.setBindCount(tempValue);
			// A checked box replaces the period that saveToModel copied with 0.
			if(day_cb.isChecked()){
				mModel.setPeriodOfValidityForCtrl(0);
			}
			mModel.setCouponTemplateName(EnumCouponTemplate.Cash_N_M);
			break;
		case 2:
			tempValue = mT2_chong_bingPrice.getInputValue();
			if (tempValue == null) {
				showLack();
				return;
			}
			mModel.setBindPrice(tempValue.doubleValue());
			tempValue = mT2_song_bingCount.getInputValue();
			if (tempValue == null) {
				showLack();
				return;
			}
			mModel.setBindCount(tempValue);
			String name = mT2_name.getInputValue().trim();
			if (TextUtils.isEmpty(name)) {
				showLack();
				return;
			}
			mModel.setName(name);
			if(day_cb.isChecked()){
				mModel.setPeriodOfValidityForCtrl(0);
			}
			mModel.setCouponTemplateName(EnumCouponTemplate.Cash_Coupon_N_M);

			break;
		case 3:
			tempValue = mT3_chong_bingPrice.getInputValue();
			if (tempValue == null) {
				showLack();
				return;
			}
			mModel.setBindPrice(tempValue.doubleValue());

			name = mT3_name.getInputValue().trim();
			if (TextUtils.isEmpty(name)) {
				showLack();
				return;
			}
			mModel.setName(name);
			mModel.setCouponTemplateName(EnumCouponTemplate.Cash_Coupon_N_1);
			break;
		case 4:
			// The free template always sends a bind price of 0.
			mModel.setBindPrice(Double.valueOf("0"));
			if(day_cb.isChecked()){
				mModel.setPeriodOfValidityForCtrl(0);
			}
			tempValue = mT4_lowest.getInputValue();
			if (tempValue == null) {
				showLack();
				return;
			}
			mModel.setLowestConsumption(tempValue.doubleValue());
			mModel.setCouponTemplateName(EnumCouponTemplate.FreeCoupon);
			break;
		case 5:
			tempValue = mT5_chong_bingPrice.getInputValue();
			if (tempValue == null) {
				showLack();
				return;
			}
			mModel.setBindPrice(tempValue.doubleValue());

			tempValue = mT5_year_period.getInputValue();
			if (tempValue == null) {
				showLack();
				return;
			}
			// 年数换算成天数
			mModel.setPeriodOfValidityForCtrl(tempValue * 365);
			tempValue = mT5_count_bingCount.getInputValue();
			if (tempValue == null) {
				showLack();
				return;
			}
			mModel.setBindCount(tempValue);

			name = mT5_name.getInputValue().trim();
			if (TextUtils.isEmpty(name)) {
				showLack();
				return;
			}
			mModel.setName(name);
			mModel.setCouponTemplateName(EnumCouponTemplate.Cash_Coupon_N_1_M);
			break;
		}

		// A cash coupon always sends face value 1 and a maximum consume count of 0, whatever the
		// form held; a discount coupon keeps the values copied by saveToModel.
		if (mCurrentCouponType == 0) {
			mModel.setCouponType(EnumCouponType.Cash);
			mModel.setFaceValue(1);
			mModel.setConsumMaxCountForCtrl(0);
		} else if (mCurrentCouponType == 1) {
			mModel.setCouponType(EnumCouponType.Discount);
		}
		// Success is the only outcome handled here: it shows a toast, pops the fragment and
		// reports to the done callback.
		ExiuNetWorkFactory.getInstance().couponIssue(mModel,
				new ExiuCallBack<StoreCouponViewModel>() {
					@Override
					public void onSuccess(StoreCouponViewModel result) {
						ToastUtil.showShort("创建成功");

						mFragment.popStack();
						if (mDone != null) {
							// The callback gets true, plus the issued coupon only when a QR code
							// was requested.
							mDone.done(true, !isQRNeeded ? null : result);
						}
					}
				});
	}

	/**
	 * Collects the names of the linked fields to check and passes them to doValidate; a non-empty
	 * message is shown as a toast and blocks creation.
	 */
	private boolean validateInput() {
		List<String> valList = new ArrayList<String>();
		// Face value is checked only for discount coupons, because request sets it to 1 for cash
		// coupons.
		if (mCurrentCouponType == 1) {
			valList.add("faceValue");
		}
		// Templates 3 and 5 and the unlimited checkbox skip the day-count check, matching the cases
		// where request sends no day count, one from the years, or 0.
		if(mCouponTemplate!=3&&mCouponTemplate!=5&&!day_cb.isChecked()){
			valList.add("periodOfValidityForCtrl");			
		}
		// Scope and description are always checked.
		valList.add("scopeTypeForCtrl");
		valList.add("desc");

		String result = doValidate(valList);
		if (!StringUtil.isEmpty(result)) {
			ToastUtil.showShort(result);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Parallel arrays: index which in the picker selects both the name shown and the alliance
	 * whose id is saved; both stay null until a query returns a non-empty list.
	 */
	private List<AllianceViewModel> mAllianceList;
	private String[] mAllianceArray;

	/**
	 * Asks for the alliances in the user's area with no store filter, one page of up to 1000, so
	 * at most 1000 alliances can be offered.
	 */
	private void queryJoinedAlliance(final ExiuSelectControl ctrlScope) {
		QueryAllianceRequest request = new QueryAllianceRequest();
		request.setAreaCode(Const.getUSER().getAreaCode());
		request.setStoreId(null);

		ExiuNetWorkFactory.getInstance().allianceQuery(new Page<>(1,
				1000), request, new ExiuCallBack<Page<AllianceViewModel>>() {
			@Override
			public void onSuccess(Page<AllianceViewModel> result) {
				if (result != null
						&& !CollectionUtil.isEmpty(result.getDataList())) {
					mAllianceList = result.getDataList();
					mAllianceArray = new String[result.getDataList().size()];
					for (int i = 0; i < result.getDataList().size(); i++) {
						mAllianceArray[i] = result.getDataList().get(i)
								.getName();
					}
				}
				// The options are built even when the result is empty or null, in which case
				// getScopeItemModel leaves Alliance out; Store is then preselected.
				ctrlScope.initView(
						getScopeItemModel(result != null
								&& result.getDataList() != null ? result
								.getDataList() : null), "请选择适用范围");
				ctrlScope.setInputValue(EnumCouponScopeType.Store);
			}
		}, null);
	}

	/**
	 * The picker writes the chosen name into the scope control's text and stores the alliance id
	 * in the model's coupon parameters.
	 */
	private void showAllianceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseMainActivity.getActivity());
		builder.setTitle("选择一个联盟");
		// Alliance is offered only when the query returned alliances, which is also when
		// mAllianceArray is filled.
		builder.setItems(mAllianceArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ExiuSelectControl ctrlScope = ((ExiuSelectControl) findViewById(R.id.coupon_create_ctrl_range));
				ctrlScope.getContentTv().setText(mAllianceArray[which]);

				mModel.getCouponPara().setPayto_Alli_Id(
						mAllianceList.get(which).getStoreAlliId());
			}
		});
		builder.show();
	}

	/**
	 * 取得适用范围选择控件的model
	 * 
	 * @param list
	 *            the joined alliances
	 * @return the select item model
	 */
	private IExiuSelectView.SelectItemModel getScopeItemModel(List<AllianceViewModel> list) {
		// Template 1 also offers Country, and Alliance appears only when the list is non-empty,
		// e.g. template 2 with three alliances gives Store and Alliance.
		String[] scopes;
		if (mCouponTemplate == 1) {
			if (list == null || list.isEmpty()) {
				scopes = new String[] { EnumCouponScopeType.Store,
						EnumCouponScopeType.Country };
			} else {
				scopes = new String[] { EnumCouponScopeType.Store,
						EnumCouponScopeType.Alliance,
						EnumCouponScopeType.Country };
			}
		} else {
			if (list == null || list.isEmpty()) {
				scopes = new String[] { EnumCouponScopeType.Store };
			} else {
				scopes = new String[] { EnumCouponScopeType.Store,
						EnumCouponScopeType.Alliance };
			}
		}
		IExiuSelectView.SelectItemModel itemModel = new IExiuSelectView.SelectItemModel();
		List<IExiuSelectView.SelectItemModel> childList = new ArrayList<IExiuSelectView.SelectItemModel>();
		for (String s : scopes) {
			IExiuSelectView.SelectItemModel m = new IExiuSelectView.SelectItemModel();
			m.setNode(s);
			childList.add(m);
		}
		itemModel.setChildList(childList);
		itemModel.setHeadTitle("适用范围");
		itemModel.setHeaderColor(BaseMainActivity.getMainColor());
		// Single choice, so one scope is active at a time.
		itemModel.setMulti(false);
		itemModel.setiExiuSelectViewClass(ExiuListSelectView.class);
		return itemModel;
	}

	/**
	 * Runs from the left button through the name registered in the constructor; it passes false,
	 * so the done callback receives null instead of the coupon.
	 */
	public void doCreate() {
		if (validateInput()) {
			saveToModel();
			request(false);
		}
	}

	/**
	 * One generic message covers every missing template field, so it does not say which field is
	 * empty.
	 */
	private void showLack() {
		ToastUtil.showShort("信息不完整，请检查。");
	}
	
}
