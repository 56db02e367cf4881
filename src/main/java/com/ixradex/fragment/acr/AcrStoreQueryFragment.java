/*
 * Shows a paged, pull-to-refresh list of stores filtered by area, category and keyword.
 * onCreateView builds one QueryStoreForCRequest: repair-factory category, the location from
 * LBSInfo, and the area code of the header city. City changes, the category spinner, search and
 * sort or filter changes each change that request or the saved filter map, then refresh the list.
 * Its getData copies the current keyword in and passes request and filter map to storeQuery.
 * Tapping a row opens that store's page by id.
 */
package com.ixradex.fragment.acr;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.RatingBarCtrl;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.Area;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.acr.store.StoreMainFragment;
import com.ixradex.model.base.FilterSortMap;
import com.ixradex.model.base.GisPoint;
import com.ixradex.model.enums.EnumStoreCategory;
import com.ixradex.model.store.StoreViewModel;
import com.ixradex.model.store.viewmodel.QueryStoreForCRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.CityHelper;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.LBSHelper;
import com.ixradex.util.LBSInfo;
import com.ixradex.util.PicStoragesHelper;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuSpinnerCtrl;
import net.base.components.IExiuSelectView;
import net.base.components.baidumap.BaiduMapHelper;
import net.base.components.sdk.view.Header;
import net.base.components.sdk.view.SearchHeader;
import net.base.components.utils.BitmapUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

public class AcrStoreQueryFragment extends BaseFragment
{
	private SearchHeader header;
	private ExiuPullToRefresh exiuPullToRefresh;
	private QueryStoreForCRequest queryStoreForCRequest;
	private FilterSortMap filterSortMap;
	/**
	 * Labels for the type spinner in initTop; onItemSelected maps position 0 to RepairFactory and
	 * any other position to FourS.
	 */
	private static final String ACR = "修理厂,4S店";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Starts a one-time locate with a null callback; onCreateView then reads LBSInfo's
		// coordinates without waiting on this call.
		LBSHelper.getInstance().startOnceLocate(null);
	}
	
	@Override
	public void onSortFilterStateChange(FilterSortMap filterSortMap)
	{
		super.onSortFilterStateChange(filterSortMap);
		// The newest filter map is kept and passed with every later page request, not just this
		// refresh.
		this.filterSortMap = filterSortMap;
		exiuPullToRefresh.refresh();
	}
	
	@Override
	public void clickSearch(String keyWord)
	{
		// The keyword is not stored here; getData reads it from the header when the refresh
		// fetches.
		CommonUtil.hideImm(BaseMainActivity.getActivity(), header);
		exiuPullToRefresh.refresh();
	}
	
	private TextView city;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_acr_store_layout, null);
		// initTop has to run first because it assigns city, which is read a few lines below; its
		// listeners use queryStoreForCRequest, which exists before they can fire.
		initTop(view);
		exiuPullToRefresh = (ExiuPullToRefresh) view.findViewById(R.id.exiuPullToRefresh1);
		queryStoreForCRequest = new QueryStoreForCRequest();
		queryStoreForCRequest.setSltCategory(EnumStoreCategory.RepairFactory);
		GisPoint geoPoint = new GisPoint(LBSInfo.getInstance().getLongitude(), LBSInfo.getInstance().getLatitude());
		queryStoreForCRequest.setUserLocation(geoPoint);
		// The city comes from the user's area name. The trimmed text is looked up in the Area
		// table, and an empty or unknown name leaves the area code unset.
		city.setText(CityHelper.getCity(Const.getUSER().getAreaName()));
		final String name = city.getText().toString().trim();
		if(!TextUtils.isEmpty(name)){			
			Area area = DBHelper.queryAreaByName(name);
			if(area != null){
				queryStoreForCRequest.setAreaCode(area.getCode());
			}
		}
		exiuPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Click positions run one ahead of the items list, so position 1 maps to item 0.
				StoreViewModel object = (StoreViewModel) exiuPullToRefresh.getItems().get(position - 1);
				put(StoreMainFragment.StoreId, object.getStoreId());
				launch(true, StoreMainFragment.class);
			}
		});
		ExiuPullToRefresh.IExiuPullToRefreshListener listener = new ExiuPullToRefresh.IExiuPullToRefreshListener()
		{
			@Override
			public void getData(Page page, ExiuCallBack exiuCallBack)
			{
				// The keyword is read from the header on every page request, so first load, search
				// and later pages all use the current text.
				queryStoreForCRequest.setKeyword(header.getSearchContent());
				ExiuNetWorkFactory.getInstance().storeQuery(page, queryStoreForCRequest,filterSortMap, exiuCallBack);
			}

			@Override
			public View getItemView(int position, View convertView,
					ViewGroup parent, Object object)
			{
				return getCellView(position, convertView, parent, object);
			}
		};
		exiuPullToRefresh.initView(listener );
		return view;
	}

	private void initTop(View view)
	{
		header = (SearchHeader) view.findViewById(net.base.R.id.header);
		header.cityViewInit(getPermanentAreaData());
		city= header.getTvCtryView();
		city.setFocusable(true);
		city.requestFocus();
		ExiuSpinnerCtrl serach = header.getSpTypeView();
		List<Bitmap> bitmap = new ArrayList<Bitmap>();
		bitmap.add(BitmapUtil.decodeResource(getResources(), R.drawable.component_exiuviewheader_plant));
		bitmap.add(BitmapUtil.decodeResource(getResources(), R.drawable.component_exiuviewheader_ssss));
		serach.initView(ACR, bitmap,false);
		header.setOnchangeTextview(new Header.onChangeTextview()
		{
			@Override
			public void getvalues(String values)
			{
				// An unknown name keeps the previous area code, but the list still refreshes.
				Area area = DBHelper.queryAreaByName(values);
				if(area != null){
					queryStoreForCRequest.setAreaCode(area.getCode());
				}
				exiuPullToRefresh.refresh();
			}
		});
		serach.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// A spinner reports a selection once as it is laid out; isFirst skips that one so
				// the initial category is kept and no extra refresh runs.
				if(isFirst){
					isFirst = false;
				}else{					
					if (position == 0)
					{
						queryStoreForCRequest.setSltCategory(EnumStoreCategory.RepairFactory);
					} else
					{
						queryStoreForCRequest.setSltCategory(EnumStoreCategory.FourS);
					}
					exiuPullToRefresh.refresh();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}
	
	private boolean isFirst = true;

	/**
	 * Rows are recycled: a new row caches its child views in a ViewHolder tag, and a reused row
	 * reads them back instead of searching again.
	 */
	private View getCellView(int postion, View convertView, ViewGroup parent, Object object)
	{
		StoreViewModel viewModel = (StoreViewModel) object;
		ViewHolder viewHolder = null;
		if(null == convertView)
		{
			viewHolder = new ViewHolder();
			View view = View.inflate(BaseMainActivity.getActivity(), R.layout.storeitem, null);
			viewHolder.icon = (ImageView) view.findViewById(net.base.R.id.icon);
			viewHolder.name = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.name);
			viewHolder.ratingBar = (RatingBarCtrl) view.findViewById(R.id.rating);
			viewHolder.address = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.address);
			viewHolder.distance = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.distance);
			convertView = view;
			convertView.setTag(viewHolder);
		}else{			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		List<PicStorage> storePic = viewModel.getStorePics();
		
		ImageViewHelper.displayImage(viewHolder.icon,
				PicStoragesHelper.getFirstUrlFromPicStorages(storePic), R.drawable.sj_unupload);
		viewHolder.name.setText(viewModel.getName());
		int score = viewModel.getScore();
		// The rating bar is set up again and given the score on every bind, so recycled rows never
		// keep an old rating.
		viewHolder.ratingBar.initView(1);
		viewHolder.ratingBar.setInputValue(score);
		viewHolder.address.setText(viewModel.getAddress());
		// The distance is cut to an int before formatting; for example, 1234.9 becomes 1234.
		int distancs = Double.valueOf(viewModel.getDistance()).intValue();
		viewHolder.distance.setText(BaiduMapHelper.convertDistanceToStr(distancs));
		return convertView;
	}
	
	private class ViewHolder
	{
		public ImageView icon;
		public TextView name;
		public RatingBarCtrl ratingBar;
		public TextView address;
		public TextView distance;
	}
	
	/**
	 * Supplies the city picker's choices from Area.getSelectModel2.
	 */
	private IExiuSelectView.SelectItemModel getPermanentAreaData(){
		return Area.getSelectModel2();
	}
}
