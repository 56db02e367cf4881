/*
 * Builds the personal center page. onCreateView inflates the layout, fills the name, avatar,
 * friend count and income, and wires most menu rows to one shared listener. That listener maps a
 * row id to a page class and asks mainFragment to launch it. Each time the page becomes visible,
 * the user is fetched again and the two counters are redrawn. The sign row opens an exit or
 * switch-user dialog, and the update row asks the server for the latest version and may open an
 * update dialog; both dialogs are kept in one field so the click handlers can dismiss them first.
 */
package com.ixradex.fragment.acr;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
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
import com.ixradex.fragment.FeedbackFragment;
import com.ixradex.fragment.ModifyPasswordFragment;
import com.ixradex.fragment.QrCodeBindFragment;
import com.ixradex.fragment.acr.coupon.AcrCouponMainFragment;
import com.ixradex.fragment.acr.personal.AcrMerchantFragment;
import com.ixradex.fragment.acr.personal.AcrShoppingFragment;
import com.ixradex.fragment.bank.UserAccountFragment;
import com.ixradex.model.account.GetUserRequest;
import com.ixradex.model.account.GetUserResponse;
import com.ixradex.model.account.UserViewModel;
import com.ixradex.model.acrstore.AcrStoreViewModel;
import com.ixradex.model.systems.GetLastedSoftRequest;
import com.ixradex.model.systems.SoftUpgradeViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.PicStoragesHelper;
import com.ixradex.util.UmengHelper;
import com.ixradex.util.UserHelper;

import java.util.List;

import net.base.components.utils.AppUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.SdkUtil;
import net.base.components.utils.ToastUtil;

/**
 * 个人中心
 */
public class AcrPersonalCenterFragment extends BaseFragment {
	/**
	 * Handles the three header entries wired in initView. Only the prompt entry acts: it stores a
	 * null "title" with put and then launches the QR binding page.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// the fans and income entries have no action
			if (id == R.id.fragment_user_prompt_layout) {
				put("title", null);
				mainFragment.launch(true, QrCodeBindFragment.class);
			}
		}};
	/**
	 * Shared by the menu rows and by the switch-user row of the sign dialog. It is created in
	 * onCreateView, so showNoticeDialog relies on that having run first.
	 */
	private View.OnClickListener listener;
	/**
	 * Holds whichever dialog was shown last, sign or update; each new show replaces it, and
	 * handlers only dismiss it while it is still showing.
	 */
	private AlertDialog dialog;
	
	private BaseFragment mainFragment;
	public AcrPersonalCenterFragment()
	{
	}
	/**
	 * mainFragment is set by this constructor, or in onCreateView when the page was restored
	 * without one.
	 * The menu and prompt listeners call launch on mainFragment.
	 */
	@SuppressLint("ValidFragment")
	public AcrPersonalCenterFragment(BaseFragment ownerMainFragment)
	{
		mainFragment = ownerMainFragment;
	}
	public static AcrPersonalCenterFragment newInstance(BaseFragment ownerMainFragment)
	{
		return new AcrPersonalCenterFragment(ownerMainFragment);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent is used only when it is an AcrMainFragment; otherwise mainFragment keeps what
		// the constructor set.
		if (mainFragment == null && getParentFragment() instanceof AcrMainFragment) {
			mainFragment = (AcrMainFragment) getParentFragment();
		}
		final View view = inflater.inflate(R.layout.fragment_acr_personcenter_layout, null);
		listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The switch-user row inside the sign dialog also routes here, so that dialog is
				// closed before any navigation.
				if(dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				int id = v.getId();
				Class clazz = null;
				if (id == R.id.link) {
					// The title is stored before launch so that it is in place when the QR page is
					// opened from this row.
					put("title", getString(R.string.top_exclusive_link));
					clazz = QrCodeBindFragment.class;
				} else if (id == R.id.merchant) {
					clazz = AcrMerchantFragment.class;
				} else if (id == R.id.account) {
					clazz = UserAccountFragment.class;
				} else if (id == R.id.about) {
					clazz = AboutFragment.class;
				} else if (id == R.id.modify) {
					clazz = ModifyPasswordFragment.class;
				} else if (id == R.id.switchuser) {
					// Switching user navigates nowhere, so it returns before the launch call
					// below.
					UserHelper.getInstance().switchUser();
					return;
				} else if (id == R.id.shopping) {
					clazz = AcrShoppingFragment.class;
					// The shopping page is given a "form" value of "personlCenter", stored before
					// launch.
					put("form", "personlCenter");
				} else if (id == R.id.coupon) {
					clazz = AcrCouponMainFragment.class;
				} else if (id == R.id.feedback) {
					clazz = FeedbackFragment.class;
				}
				// Every matched row except switch user reaches this single launch with the class
				// chosen above.
				mainFragment.launch(clazz);

			}
		};
		view.findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popStack();
			}
		});
		
		RelativeLayout link = (RelativeLayout) view.findViewById(R.id.link);
		link.setOnClickListener(listener);
		RelativeLayout merchant = (RelativeLayout) view.findViewById(R.id.merchant);
		merchant.setOnClickListener(listener);
		RelativeLayout account = (RelativeLayout) view.findViewById(R.id.account);
		account.setOnClickListener(listener);
		RelativeLayout feedback = (RelativeLayout) view.findViewById(R.id.feedback);
		feedback.setOnClickListener(listener);
		RelativeLayout update = (RelativeLayout) view.findViewById(R.id.update);
		update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestUpdate();
				
			}
		});
		RelativeLayout about = (RelativeLayout) view.findViewById(R.id.about);
		about.setOnClickListener(listener);
		RelativeLayout modify = (RelativeLayout) view.findViewById(R.id.modify);
		modify.setOnClickListener(listener);
		RelativeLayout shopping = (RelativeLayout) view.findViewById(R.id.shopping);
		shopping.setOnClickListener(listener);
		
		RelativeLayout  coupon = (RelativeLayout) view.findViewById(R.id.coupon);
		// The coupon row is shown and clickable only when the current store may publish special
		// products; GONE otherwise, so it takes no space.
		if(Const.getACRSTORE().isCanPublishSpecialAcrProduct()){
			coupon.setVisibility(View.VISIBLE);
			coupon.setOnClickListener(listener);
		}else{
			coupon.setVisibility(View.GONE);
		}
		RelativeLayout sign = (RelativeLayout) view.findViewById(R.id.sign);
		sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showNoticeDialog();
				
			}
		});
		UserViewModel user = Const.getUSER();
		TextView name = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.name);
		// Shows the name, then the first-login value in parentheses; for example, name "Li" and
		// value "X" give "Li(X加入)".
		name.setText(user.getUserName() + "(" + Const.getUSER().getFirstLogin() + "加入)");
        
        IExiuNetWork instance = ExiuNetWorkFactory.getInstance();
        // Loads the store asynchronously only to draw its first picture into the avatar; a null
        // result leaves the avatar as laid out.
        instance.getAcrStore(Const.getACRSTORE().getStoreId(), new ExiuCallBack<AcrStoreViewModel>() {
			@Override
			public void onSuccess(AcrStoreViewModel result) {
				if(result != null)
				{
					CircleImageView circleImageView = (CircleImageView) view.findViewById(net.base.R.id.icon);
					String picUrl = PicStoragesHelper.getFirstUrlFromPicStorages(result.getStorePics()); 
					ImageViewHelper.displayImage(circleImageView,
							picUrl, R.drawable.head_portrait_un);
				}
			}
		});
        
        // Counters are first filled from the cached user; setUserVisibleHint later replaces them
        // with fresh server values.
        initView(view);
        return view;
	}
	
	/**
	 * @Description 初始化
	 * @param view 当前视图
	 */
	private void initView(View view) {
		// Fans and income share the prompt listener, which ignores their ids.
		view.findViewById(R.id.fragment_user_fans_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.fragment_user_income_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.fragment_user_prompt_layout).setOnClickListener(onClickListener);
		
		initData(view);
	}
	
	/**
	 * @Description 数据初始化
	 * @param view 当前视图
	 */
	private void initData(View view) {
		((TextView) view.findViewById(R.id.fragment_user_fans_tv)).setText("好友数 " + Const.getUSER().getDownlineCount());
		((TextView) view.findViewById(R.id.fragment_user_income_tv)).setText("收益 " + Const.getUSER().getIncome() + "元");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page turns visible, the user is fetched by id and the cached Const user
		// replaced. Redraw needs getView() non-null, because this hint can arrive when no view
		// exists.
		if(isVisibleToUser) {
			GetUserRequest request = new GetUserRequest();
			request.setUserId(Const.getUSER().getUserId());
			ExiuNetWorkFactory.getInstance().accountGet(request, new ExiuCallBack<GetUserResponse>() {
				
				@Override
				public void onSuccess(GetUserResponse result) {
					if(null != result) {
						Const.setUSER(result.getUser());
						if (getView() != null) {
							// Only the two counters are redrawn; name and avatar keep the values
							// set in onCreateView.
							initData(getView());
						}
					}
				}
			});
		}
	}
	
	/**
	 * 显示退出或切换用户
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_personcenter_exit, null);
		LinearLayout exit = (LinearLayout) view.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The process end is reported through UmengHelper before System.exit(0) ends the
				// process, so this call must come first.
				UmengHelper.onKillProcess(DevConfig.MODE);
				System.exit(0);
			}
		});
		LinearLayout switchuser = (LinearLayout) view.findViewById(R.id.switchuser);
		// Reuses the shared listener, which dismisses this dialog and then calls switchUser.
		switchuser.setOnClickListener(listener);
		builder.setView(view);
		dialog = builder.show();
	}
	
	/**
	 * 版本更新
	 */
	private void requestUpdate() {
		GetLastedSoftRequest request = new GetLastedSoftRequest();
		int verCode = AppUtil.getAppVersionCode(getActivity());
		// The installed version code is sent, and the server's answer decides whether an update is
		// offered.
		request.setVersionNum(verCode);
		
		ExiuNetWorkFactory.getInstance().getLastedSoft(request,
				new ExiuCallBack() {

					@Override
					public void onSuccess(Object result) {
						// A null reply and a reply marked latest both show the same "newest"
						// toast; any other reply opens the update dialog.
						if (result == null) {
							ToastUtil.showShort(AcrPersonalCenterFragment.this.getString(R.string.is_version_newest));
						} else {
							// The callback is raw, so the result arrives as Object and is cast
							// here.
							SoftUpgradeViewModel model = (SoftUpgradeViewModel) result;
							if (model.getIsLatest()) {
								ToastUtil.showShort(AcrPersonalCenterFragment.this.getString(R.string.is_version_newest));
							} else {
								
								showUpdateDialog(model);
							}
						}
					}
				});
	}
	
	private void showUpdateDialog(final SoftUpgradeViewModel model) {
		// Uses the device-default light theme when SdkUtil.more(14) returns true, else Holo light.
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseMainActivity.getActivity(), SdkUtil.more(14)?AlertDialog.THEME_DEVICE_DEFAULT_LIGHT: AlertDialog.THEME_HOLO_LIGHT);
		View view = View.inflate(getContext(), com.ixradex.cardragonking.R.layout.dialog_owner_update, null);
		TextView content = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.update_content);
		List<String> contentList = model.getSoftUpgradeContents();
		// A null list leaves the notes empty; the dialog still shows.
		if(contentList !=null){
			// Each note is placed on its own line with a trailing newline; for example, ["a","b"]
			// becomes "a\nb\n".
			StringBuilder sb = new StringBuilder();
			for(int i = 0 ; i < contentList.size() ; i++){
				sb.append(contentList.get(i)).append("\n");
			}
			content.setText(sb);
		}
		final Button cancel_btn = (Button) view.findViewById(com.ixradex.cardragonking.R.id.cancel_btn);
		Button confirm_btn = (Button) view.findViewById(com.ixradex.cardragonking.R.id.confirm_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		});
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
				// The dialog is closed first, then the download starts with the model the server
				// returned.
				AppDownload.getInstance().doDownloadApp(BaseMainActivity.getActivity(), model);
			}
		});
		builder.setView(view);
		dialog = builder.show();
		// For a forced update, back presses and outside taps are blocked and cancel is hidden, so
		// only confirm leaves the dialog; the flags are set on the dialog returned by show.
		if(model.getIsForceUpdate())
		{
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			cancel_btn.setVisibility(View.GONE);
		}
	}
	
}
