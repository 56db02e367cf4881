/*
 * Shows a customer picker with two paths. The merchant can type a phone number into the search
 * header, which looks up one account and reveals its nickname for confirmation. Or the merchant
 * can open a pull-to-refresh dialog listing the store's contact records or its customers. Both
 * paths end in one listener call with nickname, user id and car name, and the back action ends in
 * onCancel. initView must run once after construction, because the constructor inflates nothing
 * and all wiring and the network instance come from initView.
 */
package com.ixradex.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.model.account.GetUserRequest;
import com.ixradex.model.account.GetUserRequestType;
import com.ixradex.model.account.GetUserResponse;
import com.ixradex.model.account.UserViewModel;
import com.ixradex.model.storecustomer.QueryStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerRecordViewModel;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;
import com.ixradex.sdk.BaseHeaderDialog;
import com.ixradex.util.CommonUtil;

import net.base.components.ExiuPullToRefresh;
import net.base.components.sdk.view.Header;
import net.base.components.sdk.view.SearchHeader;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

public class MerClientEditView extends LinearLayout {
	private IExiuNetWork instance;
	private MerClientEditViewListener listener;
	/**
	 * Dialog mode codes shared by showDialog, getData, the item click and getCellView: record
	 * selects contact-record queries and StoreCustomerRecordViewModel items, and client selects
	 * customer queries and StoreCustomerViewModel items.
	 */
	private final int record=1;
	private final int client=2;
	public MerClientEditView(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	public void initView(MerClientEditViewListener listener){
		this.listener = listener;
		instance = ExiuNetWorkFactory.getInstance();
		final View view = inflate(getContext(), R.layout.dialog_mer_client, this);
		final LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearlayout);
		SearchHeader header = (SearchHeader)view.findViewById(R.id.header2);
		final TextView tvName = (TextView) view.findViewById(R.id.tvName);
		header.setHeaderClickListener(new Header.HeaderClickImpl() {
			
			@Override
			public void clickBack() {
				listener.onCancel();
			}
			@Override
			public void clickSearch(String string) {
				CommonUtil.hideImm(getContext(), view);
				// isDigitsOnly accepts an empty string, so the emptiness check is needed;
				// 13800000000 is looked up, while 138-0000 or blank text sends no request.
				if (!TextUtils.isEmpty(string)&&TextUtils.isDigitsOnly(string)) {
					GetUserRequest model = new GetUserRequest();
					model.setPhone(string);
					model.setType(GetUserRequestType.Basic);
					// Only success is handled here; a response without a user just shows a toast
					// and leaves any earlier match and the visible name row unchanged.
					instance.accountGet(model, new ExiuCallBack<GetUserResponse>() {
						@Override
						public void onSuccess(GetUserResponse result) {
							if(result.getUser()==null){
								ToastUtil.showShort("用户不存在");
							}
							else{
								user = result.getUser();
								linearLayout.setVisibility(VISIBLE);
								tvName.setText(result.getUser().getNickName());
								
							}
						}
					});
				}
			}
		});
		header.setBackgroundColor(BaseMainActivity.getMainColor());
		view.findViewById(R.id.btnConfirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the account stored by the most recent successful search.
				listener.onConfirm(user.getNickName(),user.getUserId(),user.getCarCodeName());
			}
		});
		view.findViewById(R.id.customerRecord).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(record);
			}
		});
		view.findViewById(R.id.clientSearch).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(client);
			}
		});
	}
		protected void showDialog(final int type) {
			final BaseHeaderDialog dialog = new BaseHeaderDialog(getContext(),
	                R.style.Transparent);
			View view = View.inflate(getContext(),R.layout.dialog_mer_client_list, null);
			TitleHeader header = (TitleHeader)view.findViewById(R.id.detailHeader);
			// A new dialog and request are built on every call; the request carries only the
			// current store id, and paging comes from the Page passed to getData.
			header.setTitle(type==client?"我的客户":"联系记录");
			
		
	        final ExiuPullToRefresh refresh = (ExiuPullToRefresh) view.findViewById(R.id.refresh);
	        
	        final QueryStoreCustomerRequest request = new QueryStoreCustomerRequest();
			request.setStoreId(Const.getSTORE().getStoreId());
	        refresh.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
				
				@Override
				public View getItemView(int position, View lastView, ViewGroup parent, Object item) {
					return getCellView( position,  lastView,  parent, item,type);
				}
				
				@Override
				public void getData(Page page, ExiuCallBack exiuCallBack) {
					if(type==client){
						instance.storeCustomerQuery(page, request, exiuCallBack,null);
					}
					else if(type==record){
						instance.storeCustomerQueryRecord(page, request, exiuCallBack);
					}
					
				}
			});
	        refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> paramAdapterView,
						View paramView, int paramInt, long paramLong) {
					// Position minus one is the index into the loaded items, so position 1 maps to
					// the first item; the dialog is dismissed before the listener runs.
					Object object = refresh.getItems().get(paramInt-1);
					dialog.dismiss();
					if(type==record){
						// Record items hold the user id and car name directly, while customer
						// items reach them through getUser.
						StoreCustomerRecordViewModel model = (StoreCustomerRecordViewModel)object;
						listener.onConfirm(model.getNickName4Show(),model.getUserId(),model.getCarName());
					}
					else if(type==client){
						StoreCustomerViewModel model = (StoreCustomerViewModel)object;
						listener.onConfirm(model.getNickName4Show(),model.getUser().getUserId(),model.getUser().getCarCodeName());
					}
				}
			});
			dialog.setContentView(view);
			dialog.show();
			
		}
		/**
		 * Inflates a fresh row on every call, ignoring lastView, and shows the item's remark when
		 * non-empty, otherwise its nickname; type must match the item's class or the cast fails.
		 */
		protected View getCellView(int position, View lastView,
				ViewGroup parent, Object item,int type) {
			View createView = View.inflate(getContext(), R.layout.fragment_mer_product_push_lv_item, null);
			TextView tv =(TextView) createView.findViewById(R.id.textView);
			if(type==record){
				StoreCustomerRecordViewModel model = (StoreCustomerRecordViewModel)item;
				if(TextUtils.isEmpty(model.getRemark())){
					tv.setText(model.getNickName());
				}
				else{
					tv.setText(model.getRemark());
				}
			}
			else if(type==client){
				StoreCustomerViewModel model = (StoreCustomerViewModel)item;
				if(TextUtils.isEmpty(model.getRemark())){
					tv.setText(model.getUser().getNickName());
				}
				else{
					tv.setText(model.getRemark());
				}
			}
			return createView;
		}
		/**
		 * Account from the last successful phone search; null until one succeeds.
		 */
		private UserViewModel user;
	

	
	/**
	 * Receives the picker result: onConfirm comes from the confirm button or a list tap, and
	 * onCancel comes from the header's back action.
	 */
	public interface MerClientEditViewListener{
		public void onConfirm(String name,int userId,String carCodeName);
		public void onCancel();
	}
}
