/*
 * Lists the store's SMS templates in a pull-to-refresh list whose pages come from
 * storeCustomerQueryCustomerSMS. Each row shows title, content and formatted creation time. Its
 * share button hands the template's share model to ShareManager. Its send button fetches the
 * current store's honoured customers and opens the messaging app addressed to all of their phones,
 * with the template content as the body.
 */
package com.ixradex.fragment.mer.home.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.exiucarowner.wxapi.ShareManager;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.storecustomer.CustomerSMSViewModel;
import com.ixradex.model.storecustomer.QueryStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.component.utils.DateUtil;
import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuPullToRefreshListenerImpl;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

public class MerCustomerMessageFragment extends BaseFragment {
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_mer_history_customer2, null);
		ExiuPullToRefresh listView = (ExiuPullToRefresh) inflate.findViewById(R.id.listView);
		// getHolder builds and binds each row view, and getData supplies each page the list
		// requests.
		listView.initView(new ExiuPullToRefreshListenerImpl(){
			@Override
			public MyViewHolder getHolder() {
				return new MyViewHolder<CustomerSMSViewModel>() {
					private TextView date;
					private TextView content;
					private TextView title;
					private TextView share;
					private TextView send;
					@Override
					public View getView() {
						View inflate = inflater.inflate(R.layout.mercustomermessagefragment_item, null);
						share = (TextView) inflate.findViewById(R.id.share);
						send = (TextView) inflate.findViewById(R.id.send);
						content = (TextView) inflate.findViewById(R.id.content);
						date = (TextView) inflate.findViewById(R.id.date);
						title = (TextView) inflate.findViewById(R.id.title);
						return inflate;
					}

					@Override
					public void setData(final CustomerSMSViewModel data, int position, View convertView, ViewGroup parent) {
						title.setText(data.getTitle());
						content.setText(data.getContent());
						date.setText(DateUtil.translateDate2(data.getCreateTime()));
						share.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ShareManager.showShare(data.getShareModel());
							}
						});
						send.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Page 1 with size 99999 fetches all honoured customers of the
								// current store in one request.
								Page<StoreCustomerViewModel> page=new Page<>(1,99999);
								QueryStoreCustomerRequest request=new QueryStoreCustomerRequest();
								request.setStoreId(Const.getSTORE().getStoreId());
								request.setHonoured(true);
								ExiuNetWorkFactory.getInstance().storeCustomerQuery(page, request, new ExiuCallBack<Page<StoreCustomerViewModel>>() {
									@Override
									public void onSuccess(Page<StoreCustomerViewModel> result) {
										// Nothing opens when the store has no honoured customers.
										if(result!=null&&!CollectionUtil.isEmpty(result.getDataList())){
											String phoneList="";
											StoreCustomerViewModel model=null;
											for(int i=0;i<result.getDataList().size();i++){
												model=result.getDataList().get(i);
												// Builds a semicolon-separated list; for phones A
												// and B it becomes "A;B;".
												phoneList+=model.getUser().getPhone()+";";
											}
											// Drops the trailing separator, turning "A;B;" into
											// "A;B"; the list is non-empty here, so there is
											// always one to drop.
											phoneList = phoneList.substring(0,phoneList.length()-1);
											// ACTION_VIEW with the type vnd.android-dir/mms-sms
											// and the address and sms_body extras opens an SMS
											// composer prefilled with the recipients and the text.
											Intent intent=new Intent(Intent.ACTION_VIEW);
											intent.putExtra("address", phoneList);
											intent.putExtra("sms_body",data.getContent());
											intent.setType("vnd.android-dir/mms-sms");
											activity.startActivity(intent);
										}
									}
								},null);
							}
						});
					}
				};
			}

			@Override
			public void getData(Page page, ExiuCallBack exiuCallBack) {
				ExiuNetWorkFactory.getInstance().storeCustomerQueryCustomerSMS(page, exiuCallBack);
			}
		});
		return inflate;
	}
}
