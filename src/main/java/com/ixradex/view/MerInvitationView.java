/*
 * Form for a merchant to add a registered customer or invite a new one by phone, car brand and
 * plate number. Typing an 11-character phone triggers an account lookup that relabels the button
 * and sets isInvitation. The button then saves and validates the form and sends an invite-or-add
 * request for the current store. The response either carries a message, or it carries SMS text for
 * an unregistered number, which is opened in the device's messaging app.
 */
package com.ixradex.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.SelectCarPlateCtrl;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.CarCode;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.account.GetUserRequest;
import com.ixradex.model.account.GetUserRequestType;
import com.ixradex.model.account.GetUserResponse;
import com.ixradex.model.custom.InviteOrAddRequest;
import com.ixradex.model.custom.InviteOrAddResponse;
import com.ixradex.model.enums.InviteOrAddResultStatus;
import com.ixradex.net.ExiuNetWorkFactory;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuEditView;
import net.base.components.ExiuLetterListView;
import net.base.components.ExiuSelectControl;
import net.base.components.ExiuStringControl;
import net.base.components.IExiuSelectView;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.StringUtil;
import net.base.components.utils.ToastUtil;

/**
 * 商户-邀请或添加客户
 */
public class MerInvitationView extends ExiuEditView  {
	private InviteOrAddRequest inviteOrAddRequest;
	private BaseFragment fragment;
	private TextView isAccountView;
	private Button invitationButton;
	private boolean isInvitation=false;

	public MerInvitationView(Context context) {
		super(context);

		// Only this constructor adds the property and button entries; the AttributeSet constructor
		// adds none.
		m_ViewMap.put("phone", R.id.editTextphone);  //客户电话
		m_ViewMap.put("sltCarCode", R.id.carategory); //车品牌
		m_ViewMap.put("carNumber", R.id.move_car_plate); //车牌号


		// Button id mapped to the name of the public method iniviteOrAddCustomer.
		m_BtnlistnerMap.put(R.id.buttoninvition, "iniviteOrAddCustomer");

	}
	public MerInvitationView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}
	//初始化View
	@Override
	protected void doAfterViewReady() {

		super.doAfterViewReady();
		inviteOrAddRequest = (InviteOrAddRequest) m_ViewModel;

		isAccountView = (TextView)this.findViewById(R.id.textview);
		ExiuSelectControl ctrlCarCodes= (ExiuSelectControl)this.findViewById(R.id.carategory);
		SelectCarPlateCtrl  mCarPlateCtrl=(SelectCarPlateCtrl)this.findViewById(R.id.move_car_plate);
		ExiuStringControl phoneEditText = (ExiuStringControl)this.findViewById(R.id.editTextphone);
		invitationButton = (Button)this.findViewById(R.id.buttoninvition);
		// The phone watcher is attached before restoreFromModel, and the car brand and plate
		// controls are initialised before values are restored into them.
		phoneEditText.addTextChangedListener(myTextWatcher);
		mCarPlateCtrl.initView("");
		initCtrlCarCodes(ctrlCarCodes);

		restoreFromModel();

		registerBtnListener();


	}

	//初始化车品牌
	private void initCtrlCarCodes(ExiuSelectControl mCtrlCarCodes) {
		// Car brand options come from the local database and are shown with ExiuLetterListView
		// under a header tinted with the main color.
		IExiuSelectView.SelectItemModel  selectItemModel =  CarCode.setSelectmodelSingle(DBHelper.queryCarCodes(),2);
		selectItemModel.setHeaderColor(BaseMainActivity.getMainColor());
		selectItemModel.setiExiuSelectViewClass(ExiuLetterListView.class);
		mCtrlCarCodes.initView(selectItemModel,"请选择车品牌");
	}



	private boolean validateInput() {
		boolean valid = true;
		List<String> p = new ArrayList<String>();
		p.add("phone");
		p.add("sltCarCode");
		p.add("carNumber");

		// doValidate checks the three bound properties; any non-empty message is shown as a toast
		// and blocks the request.
		String message = doValidate(p);
		if (!StringUtil.isEmpty(message)) {
			ToastUtil.showShort(message);
			valid = false;
		}
		return valid;
	}

	/**
	 *  邀请新客户或添加已注册客户
	 */
	public void iniviteOrAddCustomer() {
		// saveToModel runs first so validation and the request see the current input.
		super.saveToModel();

		if(validateInput())
		{

			final InviteOrAddRequest inviteOrAddRequest = (InviteOrAddRequest)m_ViewModel;
            inviteOrAddRequest.setStoreId(Const.getSTORE().getStoreId());

			ExiuCallBack callback = new ExiuCallBack(){

				@Override
				public void onSuccess(Object obj) {
					InviteOrAddResponse inviteOrAddResponse =  (InviteOrAddResponse)obj;
					if(inviteOrAddResponse!=null)
					{
						if(inviteOrAddResponse.getMessage()!=null)
						{     //添加成功
							// When the server returns a message it is always toasted, and the form
							// is cleared only when the result equals Success.
							if(inviteOrAddResponse.getResult()==InviteOrAddResultStatus.Success.getValue())
							{
								clean();
							}

							ToastUtil.showShort(inviteOrAddResponse.getMessage());
						}else{

							// With no message, an SMS composer opens only if the last lookup
							// marked the number unregistered and invite text came back; either way
							// the form is cleared.
							if(isInvitation && inviteOrAddResponse.getInviteSms()!=null){

								Uri smsToUri = Uri.parse("smsto:"+inviteOrAddRequest.getPhone());
								Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);


								// 短信内容
								sendIntent.putExtra("sms_body", inviteOrAddResponse.getInviteSms());

								// NEW_TASK and EXCLUDE_FROM_RECENTS launch the composer in a new
								// task kept out of the recents list.
								sendIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |Intent.FLAG_ACTIVITY_NEW_TASK);
								BaseMainActivity.getActivity().startActivity(sendIntent);
							}else{
								ToastUtil.showLong("发送内容不能为空");

							}
							clean();
						}
					}
				}

			};

			ExiuNetWorkFactory.getInstance().inviteOrAddCustomer(inviteOrAddRequest, callback);
		}

	}

	private TextWatcher myTextWatcher = new TextWatcher() {


		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Exactly 11 characters triggers an All-type account lookup, e.g. 13800000000; at 10
			// or 12 characters nothing is sent and the labels and isInvitation keep their previous
			// values.
			if (s.toString().length() == 11) {

				GetUserRequest getUserRequest = new GetUserRequest();

				getUserRequest.setType(GetUserRequestType.All);
				getUserRequest.setPhone(s.toString());


				ExiuNetWorkFactory.getInstance().accountGet(getUserRequest, new ExiuCallBack<GetUserResponse>() {

					@Override
					public void onSuccess(GetUserResponse result) {

						if (result != null && result.getUser() != null) {
							isAccountView.setText("(帐号已注册)");
							invitationButton.setText("添加客户");
							isInvitation =false;

						} else {
							isInvitation=true;
							invitationButton.setText("邀请新客户");
							isAccountView.setText("(帐号未注册)");

						}


					}

				});
			} else {
				// Only clearing the field resets the registration label; button text and
				// isInvitation stay as they were.
				if (s == null || s.toString().length() == 0) {
					isAccountView.setText("");
				}

			}

		}
	};



}
