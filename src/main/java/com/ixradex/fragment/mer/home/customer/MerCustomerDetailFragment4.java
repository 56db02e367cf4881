/*
 * Shows one store customer's detail page. onCreateView fetches the customer for the identifier
 * read with get(Key), keeps it in model, and the callback's refresh method fills the title, coupon
 * action, card list, contact buttons and remark. If the customer has OBD engine data, the lower
 * area is a two-tab pager of the child fragments; otherwise it is a flat order history loaded by a
 * second request. The header's right icon opens a popup whose delete entry, once confirmed,
 * removes the customer and pops this fragment. Saving an edited remark writes it into model and
 * calls refresh again with it.
 */
package com.ixradex.fragment.mer.home.customer;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.common.ScrollListView;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.coupon.CouponMainFragment;
import com.ixradex.model.account.UserViewModel;
import com.ixradex.model.coupon.UserCouponViewModel;
import com.ixradex.model.order.OrderProductViewModel;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.QueryOrderRequest;
import com.ixradex.model.store.StoreCustomerRequest;
import com.ixradex.model.storecustomer.DeleteStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.rc.IMChatHelper;
import com.ixradex.sdk.util.MyFragmentPagerAdapter;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.PhoneListHelper;
import com.ixradex.util.PopupWindowUtil;
import com.ixradex.util.dialog.RepickDialog;

import net.base.component.utils.DateUtil;
import net.base.components.exiulistview.MyBaseAdapter;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.sdk.view.Header;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.DialogUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

import java.math.BigDecimal;

public class MerCustomerDetailFragment4 extends BaseFragment {

	/**
	 * Child fragments for the pager tabs, in the same order as the two titles built in refresh;
	 * created once per instance of this fragment.
	 */
	private BaseFragment[] fragments=new BaseFragment[]{new MerCustomerOBDInfoFragment(),new MerCustomerBudgetFragment()};
	/**
	 * Customer from the last successful fetch; null until it arrives, and the delete popup and
	 * remark editor both read it.
	 */
	private StoreCustomerViewModel model;
	private TitleHeader header;
	
	/**
	 * Argument key for the customer identifier read in onCreateView; built from the class name so
	 * it does not clash with other keys.
	 */
	public static final String Key=MerCustomerDetailFragment4.class.getName()+"key";
	@Override
	public void clickRightIcon() {
		// The tap is ignored until the customer has loaded, because the delete request needs its
		// user and store ids.
		if(model!=null){
			View contentView = inflater.inflate(R.layout.fragment_mer_customer_manage_pop2, null);
			TextView delete = (TextView) contentView.findViewById(R.id.delete);
			final PopupWindow show = PopupWindowUtil.create(activity, contentView);
			// Anchors the popup under the header's right icon, shifted 20 pixels up.
			show.showAsDropDown(header.getRightImageView(), 0, -20);
			if(show!=null){
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						show.dismiss();
						RepickDialog repickDialog=new RepickDialog(activity);
						repickDialog.show("您确定要删除吗?", new RepickDialog.RepickDialogListener() {
							@Override
							public void confirm() {
								// Deletion is keyed by the customer's user id and store id, not by
								// the store customer id.
								DeleteStoreCustomerRequest request=new DeleteStoreCustomerRequest();
								request.setUserId(model.getUser().getUserId());
								request.setStoreId(model.getStoreId());
								ExiuNetWorkFactory.getInstance().storeCustomerDelete(request, new ExiuCallBack<Void>() {
									@Override
									public void onSuccess(Void result) {
										// Leaves the removed store customer id under "DeleteId"
										// before popping, so it is available to the screen that
										// becomes visible.
										put("DeleteId", model.getStoreCustomerId());
										popStack();
									}
								});
							}
						});
					}
				});
			}
		}
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.mercustomerdetailfragment4, null);
		final ViewPager viewPager = (ViewPager) inflate.findViewById(R.id.viewPager);
		header = (TitleHeader) inflate.findViewById(R.id.header);
		final TabLayout tab = (TabLayout) inflate.findViewById(R.id.tab);
		final TextView desc = (TextView) inflate.findViewById(R.id.desc);
		final TextView emptyDesc = (TextView) inflate.findViewById(R.id.emptyDesc);
		final LinearLayout phone = (LinearLayout) inflate.findViewById(R.id.phone);
		LinearLayout message = (LinearLayout) inflate.findViewById(R.id.message);
		final LinearLayout coupon = (LinearLayout) inflate.findViewById(R.id.coupon);
		final TextView coupon1 = (TextView) inflate.findViewById(R.id.coupon1);
		final TextView coupon2 = (TextView) inflate.findViewById(R.id.coupon2);
		final LinearLayout budget_label = (LinearLayout) inflate.findViewById(R.id.budget_label);
		final TextView carPlate = (TextView) inflate.findViewById(R.id.carPlate);
		final TextView carBrand = (TextView) inflate.findViewById(R.id.carBrand);
		final TextView name = (TextView) inflate.findViewById(R.id.name);
		final TextView budget_count = (TextView) inflate.findViewById(R.id.budget_count);
		final ListView listView = (ListView) inflate.findViewById(R.id.listView);
		final ListView couponList = (ListView) inflate.findViewById(R.id.couponList);
		// The views above are final so this asynchronous callback can fill them; nothing is bound
		// until the response arrives.
		ExiuNetWorkFactory.getInstance().storeCustomerGetCustomer(get(Key), new ExiuCallBack<StoreCustomerViewModel>() {
			@Override
			public void onSuccess(StoreCustomerViewModel result) {
				// A null result leaves model and every view untouched.
				if(result!=null){
					model = result;
					refresh(result);
				}
			}

			// Rebinds every section from one record. It runs after the first fetch and again after
			// each remark save, so it sets visibility, text and listeners each time instead of
			// relying on the layout's initial state.
			protected void refresh(final StoreCustomerViewModel result) {
				final UserViewModel user=result.getUser();
				// Three cases: an inactive user, honoured or not, gets an SMS invite; an honoured
				// active user opens the coupon screen; an active user who is not honoured triggers
				// an upgrade request.
				if(result.isHonoured()||!user.isActivity()){
					coupon2.setVisibility(View.VISIBLE);
					coupon1.setVisibility(View.GONE);
					if(!user.isActivity()){
						coupon2.setText("邀请");
						coupon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The invite text comes from the logged-in user's promotion SMS
								// content and goes to the customer's phone.
								String shareMyPromotionSMSContent = Const.getUSER().getShareMyPromotionSMSContent();
								String telphone=user.getPhone();
								PhoneListHelper.sendMsg(telphone,shareMyPromotionSMSContent);
							}
						});
					}else{
						coupon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Passes the customer's id and nickname with a fromCustomer flag
								// before launching the coupon screen.
								put("fromCustomer",true);
								put("customerUserId", user.getUserId());
								put("customerUserName", user.getNickName());
								launch(true,CouponMainFragment.class);
							}
						});
					}
					header.setTitle("贵宾客户");
				} else {
					coupon1.setVisibility(View.VISIBLE);
					coupon2.setVisibility(View.GONE);
					coupon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ExiuCallBack exiuCallBack = new ExiuCallBack() {
								@Override
								public void onSuccess(Object result) {
									ToastUtil.showShort("邀请已发送");
								}
							};
							StoreCustomerRequest customerRequest=new StoreCustomerRequest();
							customerRequest.setUserId(result.getUser().getUserId());
							// The upgrade uses the current store from Const, not the store id on
							// the customer record.
							customerRequest.setStoreId(Const.getSTORE().getStoreId());
							ExiuNetWorkFactory.getInstance().upgradeToHonoured(customerRequest,exiuCallBack);
						}
					});
					header.setTitle("往来客户");
				}
				if(CollectionUtil.isEmpty(result.getCoupons())){
					couponList.setVisibility(View.GONE);
				} else {
					// A customer with coupons gets the card holder title, overriding whichever
					// title the branch above set.
					header.setTitle("办卡用户");
					couponList.setAdapter(new MyBaseAdapter<UserCouponViewModel>(result.getCoupons()) {
						@Override
						public MyViewHolder<UserCouponViewModel> getMyViewHolder() {
							return new MyViewHolder<UserCouponViewModel>() {
								private TextView time;
								private TextView date;
								private TextView count;
								private TextView name;
								@Override
								public View getView() {
									View inflate = inflater.inflate(R.layout.mercustomerdetailfragment4_1, null);
									time = (TextView) inflate.findViewById(R.id.time);
									date = (TextView) inflate.findViewById(R.id.date);
									count = (TextView) inflate.findViewById(R.id.count);
									name = (TextView) inflate.findViewById(R.id.name);
									return inflate;
								}

								@Override
								public void setData(UserCouponViewModel data, int position, View convertView, ViewGroup parent) {
									name.setText(data.getCouponName());
									count.setText(data.getCouponCount4Show2());
									date.setText(data.getExpireDate4Show());
									// i starts at 0, so a date that cannot be parsed is treated
									// like zero days and leaves the countdown blank; a result of 5
									// shows "5天后到期".
									int i=0;
									try {
										i = DateUtil.daysBetween(data.getExpireDate());
									} catch (Exception e) {
										e.printStackTrace();
									}
									if(i==0){
										time.setText("");
									}else{
										time.setText(i+"天后到期");
									}
								}
							};
						}
					});
				}

				// The pager is used only when the flag is set and the engine list is non-empty; in
				// every other case the order list is shown.
				if(result.isHasOBDEngine()&&!CollectionUtil.isEmpty(result.getoBDEngine())){
					budget_label.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					// Puts the whole record under MerCustomerDetailFragment2.ModelKey before the
					// pager adapter is created.
					put(MerCustomerDetailFragment2.ModelKey, result);
					FragmentManager childFragmentManager = getChildFragmentManager();
					// The second title embeds the order count; for 3 orders it reads "交易记录(3条)".
					String[] titles={"车辆状况","交易记录("+result.getOrderCount()+"条)"};
					viewPager.setAdapter(new MyFragmentPagerAdapter(childFragmentManager,fragments,titles));
					tab.setupWithViewPager(viewPager);
				}else{
					tab.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					budget_count.setText(result.getOrderCount()+"条");
					QueryOrderRequest request=new QueryOrderRequest();
					request.setUserId(result.getUser().getUserId());
					request.setStoreId(result.getStoreId());
					// Page 1 with size 999999 asks for all orders in a single request, so the list
					// never pages.
					Page<OrderViewModel> page=new Page<>(1,999999);
					ExiuNetWorkFactory.getInstance().orderGetList(page, request,new ExiuCallBack<Page<OrderViewModel>>() {
						@Override
						public void onSuccess(Page<OrderViewModel> result) {
							// A null page leaves the list without an adapter.
							if(result!=null){
								listView.setAdapter(new MyBaseAdapter<OrderViewModel>(result.getDataList()) {
									@Override
									public MyViewHolder<OrderViewModel> getMyViewHolder() {
										return new MyViewHolder<OrderViewModel>() {
											private TextView orderNum;
											private TextView amount;
											private ScrollListView itemListView;
											private TextView status;
											private TextView date;
											@Override
											public View getView() {
												View inflate = inflater.inflate(R.layout.customerobdengineviewmodel_iv, null);
												date = (TextView) inflate.findViewById(R.id.date);
												status = (TextView) inflate.findViewById(R.id.status);
												itemListView = (ScrollListView) inflate.findViewById(R.id.itemListView);
												amount = (TextView) inflate.findViewById(R.id.amount);
												orderNum = (TextView) inflate.findViewById(R.id.orderNum);
												return inflate;
											}

											@Override
											public void setData(OrderViewModel data, int position, View convertView, ViewGroup parent) {
												date.setText(DateUtil.formatTimestamp(data.getCreateDate(),"yyyy/MM/dd HH:mm:ss"));
												amount.setText("总计"+data.getFinalAmount()+"元");
												orderNum.setText("订单号  "+data.getOrderId());
												status.setText(data.getStatus4Show());
												// Each order row gets its own nested adapter over
												// that order's products, rebuilt every time the row
												// is bound.
												itemListView.setAdapter(new MyBaseAdapter<OrderProductViewModel>(data.getProducts()) {
													@Override
													public MyViewHolder<OrderProductViewModel> getMyViewHolder() {
														return new MyViewHolder<OrderProductViewModel>() {
															private TextView price;
															private TextView name;
															@Override
															public View getView() {
																View inflate = inflater.inflate(R.layout.orderproductviewmodel_item, null);
																price = (TextView) inflate.findViewById(R.id.price);
																name = (TextView) inflate.findViewById(R.id.name);
																return inflate;
															}

															@Override
															public void setData(OrderProductViewModel data, int position, View convertView, ViewGroup parent) {
																int buyCount = data.getCount();
																// The quantity suffix appears only above one, e.g.
																// "Oil   X2".
																if(buyCount>1){
																	name.setText(data.getName()+"   X"+buyCount);
																}else{
																	name.setText(data.getName());
																}
																// Line total is unit price times count via
																// BigDecimal; a price of 12.5 with count 3 shows
																// "37.5元", and a null price shows "0.0元".
																double price1=0;
																if(data.getPrice()!=null){
																	price1 = BigDecimal.valueOf(data.getPrice()).multiply(BigDecimal.valueOf(buyCount)).doubleValue();
																}
																price.setText(price1+"元");
															}
														};
													}
												});
											}
										};
									}
								});
							}
						}
					});
				}
				name.setText(result.getName4Show());
				carBrand.setText(user.getCarCodeName());
				String carNumber = user.getCarNumber();
				// An empty or null plate hides the plate view.
				if(TextUtils.isEmpty(carNumber)){
					carPlate.setVisibility(View.GONE);
				}else{
					carPlate.setText(carNumber);
				}
				message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Active users get in-app chat addressed as "c_" plus their user id; other
						// users get this customer's invite SMS.
						if(user.isActivity()){
							//聊天
							IMChatHelper.initChat("c_",user.getUserId());
						}else{
							//短信
							PhoneListHelper.sendMsg(user.getPhone(),result.getInviteSms());
						}
					}
				});
				phone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtil.dial(activity,user.getPhone());
					}
				});
				// Shows either the empty-remark placeholder or the remark text, never both.
				if(TextUtils.isEmpty(result.getRemark())){
					emptyDesc.setVisibility(View.VISIBLE);
					desc.setVisibility(View.GONE);
				}else{
					emptyDesc.setVisibility(View.GONE);
					desc.setVisibility(View.VISIBLE);
					desc.setText(result.getRemark());
				}
				// One listener is shared by the placeholder and the remark text, so tapping either
				// opens the full-screen editor.
				View.OnClickListener l=new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final View contentView= inflater.inflate(R.layout.mercustomerdetailfragment2_dialog,null);
						final Dialog dialog = DialogUtil.showAllScreenDialog(contentView);
						final EditText remark=(EditText)contentView.findViewById(R.id.remark);
						// The editor is prefilled from the model field, not from the record passed
						// to refresh.
						remark.setText(model.getRemark());
						TitleHeader header = (TitleHeader) contentView.findViewById(R.id.header);
						header.setBackgroundColor(BaseMainActivity.getMainColor());
						header.setHeaderClickListener(new Header.HeaderClickImpl(){
							@Override
							public void clickBack() {
								dialog.dismiss();
							}
							@Override
							public void clickRight() {
								// The trimmed text goes into model before the request is sent, and
								// refresh(model) redraws from it after success.
								String string = remark.getText().toString().trim();
								model.setRemark(string);
								ExiuNetWorkFactory.getInstance().editRemark(model,new ExiuCallBack<Integer>(){
									@Override
									public void onSuccess(Integer result) {
										dialog.dismiss();
										ToastUtil.showShort("修改备注成功!");
										// Redrawing re-runs every section, so the pager adapter or
										// the order request is set up again too.
										refresh(model);
									}
								});
							}
						});
					}
				};
				emptyDesc.setOnClickListener(l);
				desc.setOnClickListener(l);
			}
		});

		return  inflate;
	}
}
