/*
 * Lets a store pick one honoured customer as a coupon push target from a paged, searchable list
 * that a sort-and-filter header can narrow. Each reload goes through mListView.initView with
 * pullToRefreshListener. That listener's getData builds the query from the current search text and
 * mFilterSortMap, and its getItemView binds the rows. The selection lives in mCheckBoxMap and
 * mCurrentModel; checking a row sets them, while a search or a header change resets them before
 * reloading. Submitting sends the chosen customer's id and remark in a local broadcast, then pops
 * this fragment.
 */
package com.ixradex.fragment.mer.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.base.FilterSortMap;
import com.ixradex.model.storecustomer.QueryStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.SortHeaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.base.components.ExiuListSortHeader;
import net.base.components.ExiuPullToRefresh;
import net.base.components.sdk.view.SearchHeader;
import net.base.components.sortheader.Exiu2LevelSortView;
import net.base.components.sortheader.ExiuSingleSortView;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

public class CouponPushTargetFragment2 extends BaseFragment implements ICouponConst {
	/**
	 * Keys are built with genkey from this class; SUBMIT_ORDER_REQUEST is the key the result
	 * screen reads its request under.
	 */
	public static final String TARGET_TYPE = genkey(CouponPushTargetFragment2.class, "target_type");
	public static final String SUBMIT_ORDER_REQUEST = genkey(CouponPushTargetFragment2.class, "submit_order_request");
	
	private ExiuPullToRefresh mListView;
	private EditText mSearchEt;
	private FilterSortMap mFilterSortMap;
	private StoreCustomerViewModel mCurrentModel; 
    /**
     * Holds at most one entry, mapping the checked row's position to its checkbox, because a check
     * clears the map first. It is keyed by list position, so it is cleared whenever the list is
     * reloaded.
     */
    private HashMap<Integer,View> mCheckBoxMap = new HashMap<Integer,View>();
    
    private class ViewHolder {
        ImageView img;
		TextView tvName;
		TextView tvCar;
		TextView tvLoc;
		CheckBox cb;
	}
    
    @Override
	public void clickSearch(String string) {
		mCheckBoxMap.clear();
		mCurrentModel = null;
		mListView.initView(pullToRefreshListener);
		CommonUtil.hideImm(BaseMainActivity.getActivity(),mSearchEt);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mer_coupon_push_target2, container, false);
		initTop(view);
		initView(view);
		return view;
	}
	
	private void initTop(View view){
    	SearchHeader header =(SearchHeader) view.findViewById(R.id.coupon_header);
    	FrameLayout layout = (FrameLayout) view.findViewById(R.id.coupon_push_target_sort_header_container);
    	ExiuListSortHeader.MenuItem menuItem = getMenuItem();
    	ExiuListSortHeader listSortHeader = new ExiuListSortHeader(menuItem, getActivity());
		layout.addView(listSortHeader.buildHeader(new ExiuListSortHeader.IHeaderResultListener() {
			@Override
			public void getResult(List<HashMap<String, Object>> result) {
				mFilterSortMap = new FilterSortMap();
				mFilterSortMap.setSortMap(result.get(0));
				mFilterSortMap.setFilterMap(result.get(1));
				mCheckBoxMap.clear();
				mCurrentModel = null;
				mListView.initView(pullToRefreshListener);
			}
		}, BaseMainActivity.getMainColor(),SortHeaderHelper.getIndicator(getActivity())));
		mSearchEt = header.getSearchEdit();
	}
	
	private void initView(View view){
		mListView = (ExiuPullToRefresh) view.findViewById(R.id.coupon_push_target_listview);
		Button button = (Button) view.findViewById(R.id.coupon_push_target_bt_submit);
		button.setOnClickListener(onClickListener);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView.initView(pullToRefreshListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.coupon_push_target_bt_submit:
				// Nothing is sent until a row has been checked, and a search or a header change
				// sets mCurrentModel back to null.
				if(mCurrentModel == null){
					ToastUtil.showShort("请选择要推送的目标");
				}else{
					//发送广播
					Intent cardIntent= new Intent("coupon_get_select_customer");
					cardIntent.putExtra("userid", mCurrentModel.getUser().getUserId());
					cardIntent.putExtra("username", mCurrentModel.getRemark());					
					LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(cardIntent);
					
					popStack();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Builds two filter menus under a root: brand as a single-level list keyed SltCarCode, and
	 * area as a two-level list keyed SltAreaCode. Each is typed 2 and takes its children from
	 * SortHeaderHelper.
	 */
	private ExiuListSortHeader.MenuItem getMenuItem() {
		ExiuListSortHeader.MenuItem root = new ExiuListSortHeader.MenuItem();
		
		List<ExiuListSortHeader.MenuItem> childList = new ArrayList<ExiuListSortHeader.MenuItem>();
		ExiuListSortHeader.MenuItem child = new ExiuListSortHeader.MenuItem();
		child.setNode("品牌");
		child.setType(2);
		child.setKey("SltCarCode");
		child.setDisplayClassName(ExiuSingleSortView.class);
		child.setChildList(SortHeaderHelper.getCars(child));
		childList.add(child);
		
		ExiuListSortHeader.MenuItem areaItem = new ExiuListSortHeader.MenuItem();
		areaItem.setNode("地区");
		areaItem.setType(2);
		areaItem.setKey("SltAreaCode");
		areaItem.setDisplayClassName(Exiu2LevelSortView.class);
		areaItem.setChildList(SortHeaderHelper.getAreas(areaItem));
		childList.add(areaItem);
		
		root.setChildList(childList);
		return root;
	}
	
	ExiuPullToRefresh.IExiuPullToRefreshListener pullToRefreshListener = new ExiuPullToRefresh.IExiuPullToRefreshListener() {
		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent, Object obj) {
			return getOwernItemView(position, convertView, obj);
		}
		@Override
		public void getData(Page page, ExiuCallBack exiuCallBack) {
			QueryStoreCustomerRequest myOwnerRequest = new QueryStoreCustomerRequest();
			myOwnerRequest.setStoreId(Const.getSTORE().getStoreId());
			myOwnerRequest.setHonoured(true);
			String str = mSearchEt.getText().toString().trim();
			if(!TextUtils.isEmpty(str)){
				myOwnerRequest.setKeyword(str);
			}
			ExiuNetWorkFactory.getInstance().storeCustomerQuery(page, myOwnerRequest, exiuCallBack,mFilterSortMap);
		}
	};
	/**
	 * Binds one customer row, reusing the holder stored in the view's tag when the list recycles
	 * convertView.
	 */
	private View getOwernItemView(final int position, View convertView, Object obj){
		final StoreCustomerViewModel model=(StoreCustomerViewModel) obj;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getActivity().getLayoutInflater().inflate(R.layout.coupon_push_target_item, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.coupon_item_img);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.coupon_item_tv_name);
			viewHolder.tvCar = (TextView) convertView.findViewById(R.id.coupon_item_tv_car);
			viewHolder.tvLoc = (TextView) convertView.findViewById(R.id.coupon_item_tv_loc);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.coupon_item_checkbox);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind because it captures this row's position and
		// model. Checking makes this row the only stored one and the current model. Unchecking
		// changes nothing stored, so the refresh draws the stored row as checked again.
		viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mCheckBoxMap.clear();
					mCheckBoxMap.put(position, buttonView);
					mCurrentModel = model;
				}
				mListView.notifyAdapter();;
			}
		});
		// A row shows as checked only if its position is the stored one.
		// The listener is attached first, so a state change here also runs it, which re-stores
		// this row and notifies the adapter again.
		if(!mCheckBoxMap.isEmpty()&&mCheckBoxMap.containsKey(position)){
			viewHolder.cb.setChecked(true);
		}else{
			viewHolder.cb.setChecked(false);
		}
		// A non-empty remark takes precedence over the user's nickname.
		if(TextUtils.isEmpty(model.getRemark())){
			viewHolder.tvName.setText(model.getUser().getNickName());
		}else{
			viewHolder.tvName.setText(model.getRemark());
		}
		viewHolder.tvCar.setText(model.getUser().getCarCodeName());
		viewHolder.tvLoc.setText(model.getUser().getAreaName());
		// 图片
		ImageViewHelper.displayImage(viewHolder.img,
				ImageViewHelper.getFirstUrlFromPicStorages(model.getUser()
						.getHeadPortrait()		
				) ,
				R.drawable.mer_list_dafult);
		return convertView;
	}
	
	
}
