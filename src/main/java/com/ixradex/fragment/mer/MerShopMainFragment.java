/*
 * Builds the merchant's personal-center tab, showing the user's name, the store avatar, the friend
 * count and income, and sending row taps to other screens through the parent MerMainFragment.
 * While the view is created it fetches the store for its avatar and credit-star data, and logs in
 * again with saved credentials to refresh the global Const user and store. Each time the tab
 * becomes visible it reloads the user and redraws the counts. The dialog field holds whichever
 * dialog was shown last, either the exit dialog or the update dialog, and the click handlers
 * dismiss it before they act.
 */
package com.ixradex.fragment.mer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.DevConfig;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.common.CircleImageView;
import com.ixradex.download.AppDownload;
import com.ixradex.fragment.AboutFragment;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.CarWashCodeBindFragment;
import com.ixradex.fragment.FeedbackFragment;
import com.ixradex.fragment.ModifyPasswordFragment;
import com.ixradex.fragment.OwnerMyFansFragment;
import com.ixradex.fragment.OwnerUserMyIncomeFragment;
import com.ixradex.fragment.QrCodeBindFragment;
import com.ixradex.fragment.acr.personal.AcrMerchantFragment;
import com.ixradex.fragment.bank.UserAccountFragment;
import com.ixradex.fragment.mer.insurance.MerMyPolicyListFragment;
import com.ixradex.fragment.message.MerCustomerManageFragment;
import com.ixradex.model.account.GetUserRequest;
import com.ixradex.model.account.GetUserResponse;
import com.ixradex.model.account.LoginRequest;
import com.ixradex.model.account.LoginResponse;
import com.ixradex.model.account.UserViewModel;
import com.ixradex.model.acrstore.GetAcrStoreRequest;
import com.ixradex.model.creditrecord.CreditStarInfo;
import com.ixradex.model.store.StoreViewModel;
import com.ixradex.model.systems.GetLastedSoftRequest;
import com.ixradex.model.systems.SoftUpgradeViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.PicStoragesHelper;
import com.ixradex.util.SPHelper;
import com.ixradex.util.UmengHelper;
import com.ixradex.util.UserHelper;

import java.util.Collections;
import java.util.List;

import net.base.components.utils.AppUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.SdkUtil;
import net.base.components.utils.ToastUtil;

/**
 * Every navigation goes through fragment.launch, so fragment must be set before the user can tap a
 * row.
 */
public class MerShopMainFragment extends BaseFragment {
	private final static String TAG = MerShopMainFragment.class.getSimpleName();

	/**
	 * Parent screen that opens child screens. It is set by the one-argument constructor, or
	 * recovered from getParentFragment in onCreateView after the system re-creates this fragment
	 * through the no-argument constructor.
	 */
	private MerMainFragment fragment;

	/**
	 * Shared by the exit and update dialogs. Each show overwrites it, so only the latest dialog
	 * can be dismissed through this field.
	 */
	private AlertDialog dialog; // 当前显示的对话框

	/**
	 * Credit-star data from the store fetch. It stays null until that request succeeds, and it is
	 * handed on as is to CreditHistoryFragment.
	 */
	private CreditStarInfo info;

	private Integer storeId;

	/**
	 * Used when the system re-creates the fragment; fragment then stays null until onCreateView
	 * finds the parent.
	 */
	public MerShopMainFragment() {
	}

	/**
	 * The lint check is suppressed because the system never calls a constructor with arguments
	 * when it restores a fragment.
	 */
	@SuppressLint("ValidFragment")
	public MerShopMainFragment(MerMainFragment merMainFragment) {
		this.fragment = merMainFragment;
	}

	public static MerShopMainFragment newInstance(MerMainFragment merMainFragment) {
		return new MerShopMainFragment(merMainFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (fragment == null && getParentFragment() instanceof MerMainFragment) {
			fragment = (MerMainFragment) getParentFragment();
		}
		View view = inflater.inflate(com.ixradex.cardragonking.R.layout.fragment_dragon_fragment_shop, container, false);
		TextView userName = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.name);
		// Shows the name followed by the first-login value in parentheses with the suffix 加入; a
		// user "li" whose value is X shows as "li(X加入)".
		userName.setText(Const.getUSER().getUserName() + "(" + Const.getUSER().getFirstLogin() + "加入)");

		IExiuNetWork instance = ExiuNetWorkFactory.getInstance();
		// The request is asynchronous; the callback sets the avatar from the first URL in the
		// store's picture storage on the view captured here.
		instance.storeGet(Const.getSTORE().getStoreId(), new ExiuCallBack<StoreViewModel>() {
			@Override
			public void onSuccess(StoreViewModel store) {
				if (store != null) {
					CircleImageView circleImageView = (CircleImageView) view
							.findViewById(net.base.R.id.icon);
					String fristUrl = PicStoragesHelper.getFirstUrlFromPicStorages(store
							.getStorePics());
					ImageViewHelper.displayImage(circleImageView, fristUrl, null);
					storeId = store.getStoreId();
					info = store.getCreditStarInfo();

				}
			}
		});
		
		// This runs alongside the store fetch, and its result does not touch this view, so the
		// texts shown here come from Const as it was before the new login.
		refreshConstStore();
		initView(view);

		return view;
	}

	/**
	 * Reads the last user name from the default preferences and the password from a preferences
	 * file named after that user. It logs in only when both are non-empty, and on success it
	 * replaces the global Const store and user; otherwise it does nothing.
	 */
	private void refreshConstStore() {

		final LoginRequest request = new LoginRequest();
		final String currentuserName =SPHelper.getInstance().getString("CURRENTUSERNAME","");
		if (!TextUtils.isEmpty(currentuserName)) {
			String password = SPHelper.getInstance(currentuserName).getString("Password","");
			if (!TextUtils.isEmpty(password)) {
				request.setUserName(currentuserName);
				request.setPassword(password);
				ExiuNetWorkFactory.getInstance().login(request, new ExiuCallBack<LoginResponse>() {
					@Override
					public void onSuccess(LoginResponse response)
					{
						Const.setSTORE(response.getStore());
						Const.setUSER(response.getUser());
					}
				});
			}
		}
	}

	private View.OnClickListener listener;

	/**
	 * The shared listener handles most rows, the update and sign rows get their own handlers, the
	 * fans, income, prompt and scan rows go to onClickListener, and the counts are filled last.
	 */
	private void initView(View view) {

		listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Dismissing first matters when the tap comes from the switch-user row inside the
				// exit dialog, which reuses this listener.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				int id = view.getId();
				Class<?> res = null;

				// The merchant row waits for the store step data of the current store, puts it on
				// the parent as "storeData", and opens AcrMerchantFragment with false instead of
				// true. The return skips the shared launch at the end.
				if (id == R.id.merchant) {
					// 我的商家
					int storeID = Const.getSTORE().getStoreId();
					ExiuCallBack exiuCallBack = new ExiuCallBack() {

						@Override
						public void onSuccess(Object result) {
							StoreViewModel store = (StoreViewModel) result;
							fragment.put("storeData", store);
							fragment.launch(false, AcrMerchantFragment.class);
						}
					};

					GetAcrStoreRequest request = new GetAcrStoreRequest();

					request.setAcrStoreId(storeID);
					ExiuNetWorkFactory.getInstance().storeGetStep(storeID, exiuCallBack);
					return;
				}
				if (id == R.id.modify) {
					// 修改密码
					res = ModifyPasswordFragment.class;
				} else if (id == R.id.switchuser) {
					// 切换用户
					UserHelper.getInstance().switchUser();
					// Switching user is left entirely to UserHelper, and nothing is launched.
					return;
				} else if (id == R.id.shopping) {
					// 财务账号
					res = UserAccountFragment.class;
				} else if (id == R.id.customer) {
					// 顾客管理
					res = MerCustomerManageFragment.class;
				} else if (id == R.id.rl_feedback) {
					res = FeedbackFragment.class;
				} else if (id == R.id.about) {
					// 关于易修
					res = AboutFragment.class;
				} else if (id == R.id.transaction_record) {
					res = MerTradeFragment.class;
				} else if (id == R.id.credit) {
					// These values go through this fragment's own put, not the parent's, before
					// CreditHistoryFragment opens; info is null if the store fetch has not yet
					// finished.
					put("storeId", Const.getSTORE().getStoreId());
					put("CreditStarInfo", info);
					res = CreditHistoryFragment.class;
				} else if (id == R.id.policy) {
					put(Keys.STORE_ID, Const.getSTORE().getStoreId());
					res = MerMyPolicyListFragment.class;
				}
				// The branches that pick a screen all end here, each with the flag true.
				fragment.launch(true, res);

			}
		};
		RelativeLayout mer = (RelativeLayout) view.findViewById(R.id.merchant);
		mer.setOnClickListener(listener);
		RelativeLayout cus = (RelativeLayout) view.findViewById(R.id.customer);
		cus.setOnClickListener(listener);
		RelativeLayout update = (RelativeLayout) view.findViewById(R.id.update);
		// The update row checks for a newer app version instead of opening a screen.
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestUpdate();
			}
		});
		RelativeLayout modi = (RelativeLayout) view.findViewById(R.id.modify);
		modi.setOnClickListener(listener);
		RelativeLayout shop = (RelativeLayout) view.findViewById(R.id.shopping);
		shop.setOnClickListener(listener);
		RelativeLayout sign = (RelativeLayout) view.findViewById(R.id.sign);
		// The sign row opens the exit dialog.
		sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNoticeDialog();
			}
		});
		RelativeLayout rl_feedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
		rl_feedback.setOnClickListener(listener);
		RelativeLayout about = (RelativeLayout) view.findViewById(R.id.about);
		about.setOnClickListener(listener);

		// These four rows use the second listener, which opens owner-style screens.
		view.findViewById(R.id.fragment_user_fans_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.fragment_user_income_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.fragment_user_prompt_layout).setOnClickListener(onClickListener);
		view.findViewById(com.ixradex.cardragonking.R.id.scan_code).setOnClickListener(onClickListener);
		view.findViewById(R.id.transaction_record).setOnClickListener(listener);
		view.findViewById(R.id.credit).setOnClickListener(listener);
		view.findViewById(R.id.policy).setOnClickListener(listener);
		initData(view);
	}

	/**
	 * On becoming visible, refetches the current user by id, stores the result in Const, and
	 * redraws the counts.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The city picked on the home tab stays the user's city.
			final UserViewModel shown = Const.getUSER();
			GetUserRequest request = new GetUserRequest();
			request.setUserId(Const.getUSER().getUserId());
			ExiuNetWorkFactory.getInstance().accountGet(request, new ExiuCallBack<GetUserResponse>() {
				@Override
				public void onSuccess(GetUserResponse user) {
					if (user != null) {
						user.getUser().setAreaCode(shown.getAreaCode());
						user.getUser().setAreaName(shown.getAreaName());
						Const.setUSER(user.getUser());
						// The hint can arrive before onCreateView or after the view is gone, so
						// the redraw happens only while a view exists.
						if (getView() != null) {
							initData(getView());
						}
					}
				}
			});
		}
	}

	/**
	 * Reads straight from Const: a downline count of 3 and an income of 12.5 show as "好友数 3" and
	 * "收益 12.5元".
	 */
	private void initData(View view) {
		((TextView) view.findViewById(R.id.fragment_user_fans_tv)).setText("好友数 "
				+ Const.getUSER().getDownlineCount());
		((TextView) view.findViewById(R.id.fragment_user_income_tv)).setText("收益 "
				+ Const.getUSER().getIncome() + "元");
	}

	/**
	 * 
	 * 退出应用的对话框
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseMainActivity.getActivity());
		View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_personcenter_exit,
				null);
		LinearLayout exit = (LinearLayout) view.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reports the process end to the Umeng helper with DevConfig.MODE, then
				// System.exit(0) stops the whole process.
				UmengHelper.onKillProcess(DevConfig.MODE);
				System.exit(0);
			}
		});
		LinearLayout switchuser = (LinearLayout) view.findViewById(R.id.switchuser);
		// The switch-user row reuses the shared listener, which dismisses this dialog and then
		// calls switchUser.
		switchuser.setOnClickListener(listener);
		builder.setView(view);
		// Kept in the field so the shared listener can dismiss it.
		dialog = builder.show();
	}

	/**
	 * 检查是否有新版本
	 */
	private void requestUpdate() {
		// Sends the installed version code; a null result or an isLatest answer shows the
		// up-to-date toast, and any other answer opens the update dialog.
		GetLastedSoftRequest request = new GetLastedSoftRequest();
		int verCode = AppUtil.getAppVersionCode(getActivity());
		request.setVersionNum(verCode); // 设置版本号
		ExiuNetWorkFactory.getInstance().getLastedSoft(request, new ExiuCallBack() {
			@Override
			public void onSuccess(Object result) {

				SoftUpgradeViewModel model = null;
				// A missing result is treated the same as "already newest".
				if (result == null) {
					ToastUtil.showShort(BaseMainActivity.getActivity().getString(
							R.string.is_version_newest));
					return;
				} else {
					model = (SoftUpgradeViewModel) result;
				}
				if (model.getIsLatest()) {
					ToastUtil.showShort(BaseMainActivity.getActivity().getString(
							R.string.is_version_newest));
				} else {
					showUpdateDialog(model);
				}
			}
		});
	}

	private void showUpdateDialog(final SoftUpgradeViewModel model) {
		// Picks the device-default light theme when SdkUtil.more(14) is true, and the holo light
		// theme otherwise.
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseMainActivity.getActivity(),
				SdkUtil.more(14) ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT : AlertDialog.THEME_HOLO_LIGHT);
		View view = View.inflate(getContext(), com.ixradex.cardragonking.R.layout.dialog_owner_update, null);
		TextView content = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.update_content);
		List<String> contentList = model.getSoftUpgradeContents();
		// With no notes list, the dialog still appears with empty notes.
		if (contentList == null) {
			contentList = Collections.emptyList();
		}
		// Each note ends in a newline, so the notes ["a", "b"] show as "a\nb\n".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < contentList.size(); i++) {
			sb.append(contentList.get(i));
			sb.append("\n");
		}
		content.setText(sb);
		Button cancel_btn = (Button) view.findViewById(com.ixradex.cardragonking.R.id.cancel_btn);
		Button confirm_btn = (Button) view.findViewById(com.ixradex.cardragonking.R.id.confirm_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// Dismisses the dialog first, then starts the download for the same model.
				AppDownload.getInstance().doDownloadApp(BaseMainActivity.getActivity(), model);
			}
		});
		builder.setView(view);
		// Stored in the field because both buttons dismiss through it.
		dialog = builder.show();
		// For a forced update, back and outside taps no longer close the dialog and cancel is
		// hidden, so only confirm closes it, and it starts the download.
		if (model.getIsForceUpdate()) {
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			cancel_btn.setVisibility(View.GONE);
		}
	}

	/**
	 * Second listener for the fans, income, prompt and scan rows. The prompt row puts a null
	 * "title" before opening QrCodeBindFragment.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.fragment_user_fans_layout) {
				fragment.launch(true, OwnerMyFansFragment.class);
			} else if (id == R.id.fragment_user_income_layout) {
				fragment.launch(true, OwnerUserMyIncomeFragment.class);
			} else if (id == R.id.fragment_user_prompt_layout) {
				put("title", null);
				fragment.launch(true, QrCodeBindFragment.class);
			} else if (id == com.ixradex.cardragonking.R.id.scan_code) {
				fragment.launch(true, CarWashCodeBindFragment.class);
			}
		}
	};

}
