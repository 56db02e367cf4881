/*
 * Shows a pull-to-refresh list of system messages inside a LinearLayout and loads each page from
 * the network, choosing the message role from the Const app flags. Each row shows the sender, the
 * content and an unread marker, with a layout picked by message type. Clicking an unread row first
 * marks it read on the server, then sends a local broadcast, refreshes the list and opens a detail
 * fragment. setFragment must be called before any row is clicked, because every navigation call
 * goes through that fragment.
 */
package com.ixradex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.OrderDetailFragment;
import com.ixradex.fragment.acr.coupon.AcrCouponExchangeDetailFragment;
import com.ixradex.fragment.mer.MerTradeDetailFragment;
import com.ixradex.model.enums.EnumMsgRoleType;
import com.ixradex.model.systemmsg.SystemMsgViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.ImageViewHelper;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

public class ExiuPersonMessageView extends LinearLayout{
	private Page<SystemMsgViewModel> page;
	private Activity activity;
	/**
	 * Receives the order arguments and launches detail screens; msgLanuch uses it with no null
	 * check.
	 */
	private BaseFragment fragment ;
	/**
	 * Caches one row's child views in the row's tag, so a recycled convertView skips the
	 * findViewById lookups.
	 */
	static class ViewHodler{
		public ImageView imageView;
		public TextView nameTextView;
		public TextView contentTextView;
		public LinearLayout topLayout;
		public TextView bottomContentView;//正文
		public ImageView newView;//新的消息
		
	}
	public ExiuPersonMessageView(Context context) {
		super(context);
	}

	public ExiuPersonMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}
	/**
	 * Inflates the list layout with this view as its parent, then wires up the page loader, the
	 * row renderer and the click handling.
	 */
	public void initView(Activity mActivity) {

		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_personmessage_listview, this);
		activity = mActivity;
		final ExiuPullToRefresh exiuPullToRefresh = (ExiuPullToRefresh) view.findViewById(R.id.personmessage);
		exiuPullToRefresh.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {

			@Override
			public void getData(Page page, ExiuCallBack exiuCallBack) {
				// If neither flag is set, no request is sent and the callback is never invoked.
				if (Const.isAcr()) {
					ExiuNetWorkFactory.getInstance().querySystemMsg(page, EnumMsgRoleType.AutoParts, exiuCallBack);
				} else if (Const.isMer()) {
					ExiuNetWorkFactory.getInstance().querySystemMsg(page, "小程序 ", exiuCallBack);
				}
			}

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent, Object item) {
				
				return getPerMessageItem( convertView, item);
			}
		});

		exiuPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position 1 maps to item 0, because the clicked position is reduced by one before
				// indexing the loaded items.
				final SystemMsgViewModel systemMsgViewModel = (SystemMsgViewModel) exiuPullToRefresh.getItems().get(position - 1);
			
				if (systemMsgViewModel.getReaded()) {
					// 已读
					msgLanuch(systemMsgViewModel);
				} else {
					// Only onSuccess is overridden, so the row is marked read and the detail
					// screen opens only after the server call succeeds.
					ExiuCallBack<Boolean> callBack = new ExiuCallBack<Boolean>() {

						@Override
						public void onSuccess(Boolean result) {
							systemMsgViewModel.setReaded(true);
							// 设置未读消息数
							sendBroadcasetReceiver();
							exiuPullToRefresh.refresh();
							msgLanuch(systemMsgViewModel);
						}
					};
					// The read call takes an array of ids; here it holds just the clicked message.
					Integer[] msgId = {systemMsgViewModel.getId()};
					ExiuNetWorkFactory.getInstance().systemMsgSetMsgReaded(msgId, callBack);
				}
			
			}

		});
	}

	/**
	 * Sends a MESSAGE_COUNT broadcast through the app-local broadcast manager, so receivers inside
	 * the app can update the unread count.
	 */
	private void sendBroadcasetReceiver() {
		Intent intent = new Intent("MESSAGE_COUNT");
		LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

	}

	/**
	 * Matches the message type string exactly; a type that matches none of the four opens nothing.
	 * Two of the branches pass the relation id to OrderDetailFragment unchanged, and the other two
	 * convert it to an Integer first.
	 */
	private void msgLanuch(SystemMsgViewModel systemMsgViewModel) {


		if (systemMsgViewModel.getMsgType().equals( "配件订单配件商提醒")) {
			fragment.put("orderId", systemMsgViewModel.getRelationId());
			fragment.launch(true, OrderDetailFragment.class);
		} else if (systemMsgViewModel.getMsgType().equals( "普通订单配件商提醒")) {
			
			fragment.put("orderId", Integer.parseInt( systemMsgViewModel.getRelationId()));
			fragment.launch(true, AcrCouponExchangeDetailFragment.class);
		}else if (systemMsgViewModel.getMsgType().equals( "普通订单商家提醒")) {
			// Integer.valueOf runs before any put, so a relation id such as "12a" prints the stack
			// trace and puts nothing and opens no screen.
			try {
				fragment.put("orderId", Integer.valueOf( systemMsgViewModel.getRelationId()));
				fragment.put("OrderTypeKey", systemMsgViewModel.getMsgType());
				fragment.launch(true, MerTradeDetailFragment.class);
			} catch (NumberFormatException e) {

				e.printStackTrace();
			}
		}else if (systemMsgViewModel.getMsgType().equals( "配件订单商家提醒")) {
			
			fragment.put("orderId", systemMsgViewModel.getRelationId());
			fragment.launch(true, OrderDetailFragment.class);
		}  
		if (Const.isAcr()) {

		} else if (Const.isMer()) {

		}

	}

	/**
	 * Reuses the holder from a recycled row when there is one, and otherwise inflates a new row
	 * and caches its views.
	 */
	private View getPerMessageItem(View convertView, Object item) {
		
		SystemMsgViewModel msgViewModel =(SystemMsgViewModel)item;
		ViewHodler viewHodler = null;
		if(convertView==null){
			viewHodler = new ViewHodler();
			convertView =LayoutInflater.from(getContext()).inflate(R.layout.fragment_per_message_lv_item,
					null);
			viewHodler.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHodler.nameTextView = (TextView) convertView.findViewById(R.id.txname);
			viewHodler.contentTextView = (TextView) convertView.findViewById(R.id.txcontent);
			viewHodler.topLayout = (LinearLayout) convertView.findViewById(net.base.R.id.top);
			viewHodler.bottomContentView = (TextView) convertView.findViewById(com.ixradex.cardragonking.R.id.content);
			viewHodler.newView = (ImageView) convertView.findViewById(R.id.newview);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		
		// The three listed types show only the lower content block and hide the top section; every
		// other type shows the reverse. Both text views get the same content below, so the type
		// changes only which block is visible.
		if(msgViewModel.getMsgType().equals("联盟申请加入提醒")){
			viewHodler.bottomContentView.setVisibility(View.VISIBLE);
			viewHodler.topLayout.setVisibility(View.GONE);
		}else if(msgViewModel.getMsgType().equals("商家标签审核提醒")){
			viewHodler.bottomContentView.setVisibility(View.VISIBLE);
			viewHodler.topLayout.setVisibility(View.GONE);
		}else if(msgViewModel.getMsgType().equals("红包余额退回")){
			viewHodler.bottomContentView.setVisibility(View.VISIBLE);
			viewHodler.topLayout.setVisibility(View.GONE);
		}else {
			viewHodler.bottomContentView.setVisibility(View.GONE);
			viewHodler.topLayout.setVisibility(View.VISIBLE);
		}
		
		// The new-message marker is shown only while the message is unread.
		if (msgViewModel.getReaded()) {
			viewHodler.newView.setVisibility(View.GONE);
		} else {
			viewHodler.newView.setVisibility(View.VISIBLE);
		}
		
		viewHodler.nameTextView.setText(msgViewModel.getSenderName());
		viewHodler.contentTextView.setText(msgViewModel.getContent());
		viewHodler.bottomContentView.setText(msgViewModel.getContent());
		// Shows the first URL taken from the image field, with R.drawable.pic passed as the
		// fallback image.
		ImageViewHelper.displayImage(viewHodler.imageView, ImageViewHelper.getFirstUrlFromPicStorages(msgViewModel.getImgUrl()), R.drawable.pic);
		return convertView;
	}
}
