/*
 * A LinearLayout that searches either stores or goods, switching between two pull-to-refresh lists
 * with a spinner in a search header. Callers must run initView once after construction: it
 * inflates the layout, builds one sort/filter header per list, and wires the city picker and the
 * spinner. Selecting a spinner entry or changing a header runs initRequestStoreData or
 * initRequestGoodsData, which build a fresh request and listener and restart that list.
 * clickSearch and a city change only edit the keyword or area code of the active request, chosen
 * by IsStore, and restart the active list. Tapping a row puts the row's id into baseFragment and
 * launches a detail fragment.
 */
package com.ixradex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.RatingBarCtrl;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.Area;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.purchase.MerGoodsDetailFragment;
import com.ixradex.fragment.purchase.MerStoreDetailFragment;
import com.ixradex.model.acrproduct.AcrProductViewModel;
import com.ixradex.model.acrproduct.QueryProductRequest;
import com.ixradex.model.acrstore.AcrStoreViewModel;
import com.ixradex.model.acrstore.QueryAcrStoreForSRequest;
import com.ixradex.model.acrstore.QueryStoreSortType;
import com.ixradex.model.base.FilterSortMap;
import com.ixradex.model.base.GisPoint;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.CityHelper;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.SortHeaderHelper;
import com.ixradex.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.base.components.ExiuListSortHeader;
import net.base.components.ExiuListSortHeader.IHeaderResultListener;
import net.base.components.ExiuListSortHeader.MenuItem;
import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuPullToRefresh.IExiuPullToRefreshListener;
import net.base.components.ExiuSpinnerCtrl;
import net.base.components.IExiuSelectView.SelectItemModel;
import net.base.components.baidumap.BaiduMapHelper;
import net.base.components.sdk.view.Header.onChangeTextview;
import net.base.components.sdk.view.SearchHeader;
import net.base.components.sortheader.Exiu2LevelSortView;
import net.base.components.sortheader.ExiuSingleSortView;
import net.base.components.utils.BitmapUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

/** 商品，商家查询 */
public class MerStoreQueryView extends LinearLayout{
	/**
	 * Comma-separated spinner labels. Their order must match the two bitmaps added in initView and
	 * the positions handled in onItemSelected: position 0 is stores, position 1 is goods.
	 */
	private static final String MER = "商家,商品";
	/**
	 * Goods and stores keep separate maps so each header changes only its own list.
	 */
	final FilterSortMap filterSortMap = new FilterSortMap();
	/**
	 * Read by the store listener's getData on every page load, so a header result is applied to
	 * each request made after it.
	 */
	final FilterSortMap storefilterSortMap = new FilterSortMap();
    private FragmentActivity myActivity;
    private ExiuPullToRefresh exiuPullToRefresh;
    /**
     * Starts false and is set only by the spinner. It picks which request and list clickSearch and
     * the city callback change.
     */
    private boolean IsStore = false;//判断加载的是店还是商品
    private QueryAcrStoreForSRequest queryAcrStoreForSRequest;//商家请求组建
    private QueryProductRequest queryProductRequest;//商品请求组建
    private SearchHeader exiuViewHeader;
    private ExiuPullToRefresh goodspullToRefresh;
    /**
     * Parsed from a config value in initView; when true the goods rows show the sale count,
     * otherwise that text is made INVISIBLE.
     */
    private boolean isHiddle=false;
    /**
     * This constructor sets myActivity when the context is a FragmentActivity; initView passes it to both sort headers.
     */
    public MerStoreQueryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof FragmentActivity) {
			myActivity = (FragmentActivity) context;
		}
	}

	/**
	 * The cast is unconditional, so a context that is not a FragmentActivity throws
	 * ClassCastException here rather than leaving myActivity null.
	 */
	public MerStoreQueryView(Context context) {
		super(context);
		myActivity = (FragmentActivity) context;
	}

	private BaseFragment baseFragment;
    private TextView areaTextView;
	
    /**
     * Sets the keyword on the request that already exists for the active mode and restarts the
     * list with the listener built earlier. It relies on initRequestStoreData or
     * initRequestGoodsData having run for that mode, because both the request and the listener are
     * created there.
     */
    public void clickSearch(String key) {
    	CommonUtil.hideImm(this.getContext(), exiuPullToRefresh);
        if (IsStore) {
        	queryAcrStoreForSRequest.setKeyword(key);
            exiuPullToRefresh.initView(StoreiExiuPullToRefreshListener);
        } else {
        	queryProductRequest.setKeyword(key);
            goodspullToRefresh.initView(GoodsexiuPullToRefreshListener);
        }
    }

    /**
     * Inflating with this as root attaches the layout to this view, so it must run only once and
     * before any other public method.
     */
    public void initView(BaseFragment fragment) {
    	this.baseFragment=fragment;
    	final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_mer_storequery, this);
    	exiuViewHeader = (SearchHeader) view.findViewById(R.id.merhead_listview);
    	final LinearLayout goodLayout=(LinearLayout) view.findViewById(R.id.searchgoods);//加载商品
    	final LinearLayout storeLayout=(LinearLayout) view.findViewById(R.id.searchstore);//加载商家
    	String str=DBHelper.queryEnumCongfigs("ShowAcrProductSaleCount");
    	// Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
    	// text gives false, which hides sale counts.
    	isHiddle=Boolean.parseBoolean(str);
    	//店
    	LinearLayout StoreSortHeaderLayout =(LinearLayout)view.findViewById(R.id.storeId);
        MenuItem storeItem = getStoreMenuItem();
        final ExiuListSortHeader storeHeader = new ExiuListSortHeader(storeItem,myActivity);
        StoreSortHeaderLayout.addView(storeHeader.buildHeader(new IHeaderResultListener() {
			@Override
			public void getResult(List<HashMap<String, Object>> resultList) {
				final List<HashMap<String,Object>> mSortResultList=resultList;
	            // A non-empty result is taken to hold the sort map at index 0 and the filter map
	            // at index 1. A null or empty result keeps the previous maps, but the request is
	            // still rebuilt below.
	            if(mSortResultList!=null&&!mSortResultList.isEmpty()){
	            	storefilterSortMap.setSortMap(mSortResultList.get(0));
	            	storefilterSortMap.setFilterMap(mSortResultList.get(1));
	            }
	            // Rebuilds the store request from the current search text and city and restarts
	            // the store list, so a header change always reloads.
	            initRequestStoreData();
			}
		}, BaseMainActivity.getMainColor(), SortHeaderHelper.getIndicator(getContext())));
        //商品
        LinearLayout goodSortHeaderLayout =(LinearLayout)view.findViewById(R.id.goodsId);
        MenuItem item = getGoodsMenuItem();
        final ExiuListSortHeader header = new ExiuListSortHeader(item,myActivity);
        goodSortHeaderLayout.addView(header.buildHeader(new IHeaderResultListener() {
			@Override
			public void getResult(List<HashMap<String, Object>> resultList) {
				final List<HashMap<String,Object>> mSortResultList=resultList;
	            if(mSortResultList!=null&&!mSortResultList.isEmpty()){
	            	filterSortMap.setSortMap(mSortResultList.get(0));
	            	filterSortMap.setFilterMap(mSortResultList.get(1));
	            }
	            initRequestGoodsData();
			}
		}, BaseMainActivity.getMainColor(), SortHeaderHelper.getIndicator(getContext())));

        exiuPullToRefresh = (ExiuPullToRefresh) view.findViewById(R.id.merstore_listview);
        goodspullToRefresh=(ExiuPullToRefresh) view.findViewById(R.id.mergoods_listview);
        //城市选择
        exiuViewHeader.cityViewInit(getPermanentAreaData());
        areaTextView = exiuViewHeader.getTvCtryView();
        areaTextView.setFocusable(true);
        areaTextView.requestFocus();
        // The initial city comes from the logged-in user's area name after CityHelper.getCity.
        // getAreaCode later reads this same text back to look up the area code.
        areaTextView.setText(CityHelper.getCity(Const.getUSER().getAreaName()));
        exiuViewHeader.setOnchangeTextview(new onChangeTextview() {
			@Override
			public void getvalues(String values) {
				// An unknown name changes nothing. Only the active request gets the new code; the
				// other list picks up the city the next time its initRequest method runs
				// getAreaCode.
				if(DBHelper.queryAreaByName(values)!=null){
					String code=DBHelper.queryAreaByName(values).getCode();
				    if (IsStore) {
					     queryAcrStoreForSRequest.setAreaCode(code);
				         exiuPullToRefresh.initView(StoreiExiuPullToRefreshListener);
					} else {
						queryProductRequest.setAreaCode(code);
				        goodspullToRefresh.initView(GoodsexiuPullToRefreshListener);
					}
				}
			}
		});

        //搜索框
        ExiuSpinnerCtrl exiuSpinnerCtrl=exiuViewHeader.getSpTypeView();
        List<Bitmap> bitmap=new ArrayList<>();
        bitmap.add(BitmapUtil.decodeResource(getResources(), R.drawable.component_exiuviewheader_merchant));
        bitmap.add(BitmapUtil.decodeResource(getResources(), R.drawable.component_exiuviewheader_commodity));
        exiuSpinnerCtrl.initView(MER,bitmap,false);
        final EditText KeyeditText=exiuViewHeader.getSearchEdit();
        exiuSpinnerCtrl.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Each branch clears the search box, rebuilds and reloads the chosen list, then
				// swaps which layout is visible.
				switch (position) {
				case 0// 商家
				    :
					IsStore = true;
					KeyeditText.setText("");
					KeyeditText.setHint("请输入商家名称");
					initRequestStoreData();
					storeLayout.setVisibility(View.VISIBLE);
					goodLayout.setVisibility(View.GONE);
					break;
				case 1// 商品
					:
					IsStore = false;
					KeyeditText.setText("");
					KeyeditText.setHint("请输入商品名称");
					initRequestGoodsData();
					storeLayout.setVisibility(View.GONE);
					goodLayout.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    }

    
    /**
     * 当前城市代码
     */
    private String getAreaCode() {
        // Returns null when the city text is empty or no Area matches the name, and both requests
        // then carry a null area code.
        String areaCode = null;
        String name = areaTextView.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            Area area = DBHelper.queryAreaByName(name);
            if (area != null) {
                areaCode = area.getCode();
            }
        }
        return areaCode;
    }
    
    /**
     *商品 товар筛选数据 
     */
    private MenuItem getGoodsMenuItem() {
		// Builds the goods header tree. It has two sort entries of type 1 (sales, price) and one
		// type 2 filter shown as a two-level view, whose children come from SortHeaderHelper. The
		// keys set here identify each entry in the header.
		MenuItem root = new MenuItem();
		List<MenuItem> childList = new ArrayList<>();
        MenuItem child1Node = new MenuItem();
    	//销量
    	MenuItem child =  new MenuItem();
        child.setNode("销量");
        child.setType(1);
        child.setKey("sales");
        childList.add(child);

        //价格
        child =  new MenuItem();
        child.setNode("价格");
        child.setType(1);
        child.setKey("price");
        childList.add(child);
        
        //商品分类
        child = new MenuItem();
        child.setNode("商品分类");
        child.setType(2);
        child.setKey("sltAcrProductType");
        child.setDisplayClassName(Exiu2LevelSortView.class);
        child.setChildList(SortHeaderHelper.getAcrProduct(child));
        childList.add(child);
        
        root.setChildList(childList);

        return root;
    }
    /**
     *店 магазин筛选数据 
     */
    private MenuItem getStoreMenuItem() {
		// Builds the store header tree. It has two type 1 sort entries (distance, rating) and one
		// type 2 single-list filter whose options are filled in by set1NodeChild.
		MenuItem root = new MenuItem();
		List<MenuItem> childList = new ArrayList<>();
        MenuItem child ;
    	//距离
    	child =  new MenuItem();
        child.setNode("距离");
        child.setType(1);
        child.setKey("distance");
        childList.add(child);

        //评分
        child =  new MenuItem();
        child.setNode("评分");
        child.setKey("rating");
        child.setType(1);
        childList.add(child);
        //配件分类
        child = new MenuItem();
        child.setNode("配件分类");
        child.setType(2);
        child.setDisplayClassName(ExiuSingleSortView.class);
        child.setKey("sltAcrStoreType");
        set1NodeChild(child);
        childList.add(child);
        root.setChildList(childList);

        return root;
    }
    
    /**
     * 配件类型
     * @param child
     */
    private void set1NodeChild(MenuItem child) {
    	// Each label becomes both the shown text and the value of one option, and each option
    	// links back to child as its parent. Seven labels give seven options, in this order.
    	String[] show={"不限","全车件","汽保工具","易损件","装饰用品","拆车件","改装服务"};
    	List<MenuItem> items=new ArrayList<>();
        for (int i = 0; i < show.length; i++) {
        	MenuItem temp=new MenuItem();
        	temp.setNode(show[i]);
        	temp.setParentItem(child);
        	temp.setValue(show[i]);
        	items.add(temp);
		}
        child.setChildList(items);
    }
    /**
     * 商品类型
     * @param child
     */
    @SuppressWarnings("unused")
	private void set1ProductTypeChild(MenuItem child) {
    	String[] show={"保养配件","油品/化学品","深度养护品","车灯/照明","汽车用品","维修配件","轮胎及相关","汽车工具"};
    	List<MenuItem> items=new ArrayList<>();
        for (int i = 0; i < show.length; i++) {
        	MenuItem temp=new MenuItem();
        	temp.setNode(show[i]);
        	temp.setParentItem(child);
        	temp.setValue(show[i]);
        	items.add(temp);
		}
        child.setChildList(items);
    }
    /**
     * 城市
     */
    private SelectItemModel getPermanentAreaData() {
        return Area.getSelectModel2();
    }

    /**
     * 商品详情
     * @param convertView
     * @param Item
     */
	private View getGoodsItem(View convertView, Object Item) {
		// Binds one goods row using the view-holder pattern. A new row is inflated and its views
		// are cached in the tag; a recycled row reuses them. The cast requires items from the
		// goods listener to be AcrProductViewModel.
		AcrProductViewModel acrProductViewModel = ( AcrProductViewModel) Item;
	    Viewholder2 viewholder;
	    
	    if (convertView == null) {
	    	viewholder = new Viewholder2();
	        convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_mer_goods_lv_item, null);
	
	        viewholder.pictureView = (ImageView) convertView.findViewById(R.id.imageView1);
	        viewholder.nameTextView = (TextView) convertView.findViewById(com.ixradex.cardragonking.R.id.textViewname);
	        viewholder.txnewprice = (TextView) convertView.findViewById(R.id.txnewprice);
	        viewholder.txoldprice = (TextView) convertView.findViewById(R.id.txoldprice);
	        viewholder.txpeoplenum = (TextView) convertView.findViewById(R.id.txpeoplenum);
	        viewholder.goodsImageView=(ImageView) convertView.findViewById(R.id.imageViewgoods1);
	        convertView.setTag(viewholder);
	    } else {
	    	viewholder = (Viewholder2) convertView.getTag();
	    }
	    //正中划线
	    viewholder.txoldprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
	    viewholder.nameTextView.setText(acrProductViewModel.getName());
	    // String concatenation turns the numeric price into text; a null value would show as
	    // "null".
	    viewholder.txnewprice.setText(""+acrProductViewModel.getPrice());
	    viewholder.txoldprice.setText(""+acrProductViewModel.getMarketPrice());
	    viewholder.txpeoplenum.setText("销量"+acrProductViewModel.getSaleCount()+"笔");
	    // INVISIBLE, unlike GONE, keeps the sale count's space so row layout stays the same
	    // whether or not it is shown.
	    viewholder.txpeoplenum.setVisibility(isHiddle?View.VISIBLE:View.INVISIBLE);
	    // Shows the first URL taken from the product's picture list, with the given drawable as
	    // placeholder.
	    ImageViewHelper.displayImage(viewholder.goodsImageView, 
	    		ImageViewHelper.getFirstUrlFromPicStorages(acrProductViewModel.getProductPics()), R.drawable.mer_cart);

	    return convertView;
	}

	/**
	 * Cached in each goods row's tag so getGoodsItem skips findViewById on recycled rows.
	 */
	class Viewholder2 {
	    ImageView pictureView;
	    TextView nameTextView;
	    TextView txnewprice;
	    TextView txoldprice;
	    TextView txpeoplenum;
	    ImageView goodsImageView;
	
	}
	
	/**
     * 商家详情
     * @param convertView
     * @param Item
     */
    private View getStoreItem(View convertView, Object Item) {
    	// Binds one store row the same way as getGoodsItem, caching views in a Viewholder. The
    	// cast requires store listener items to be AcrStoreViewModel.
    	AcrStoreViewModel acrStoreForSViewModel = ( AcrStoreViewModel) Item;
        Viewholder viewholder;

        if (convertView == null) {
        	viewholder = new Viewholder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_mer_store_listviewitem, null);

            viewholder.pictureView = (ImageView) convertView.findViewById(R.id.imageView1);
            viewholder.nameTextView = (TextView) convertView.findViewById(com.ixradex.cardragonking.R.id.textViewname);
            viewholder.ratingBar = (RatingBarCtrl) convertView.findViewById(R.id.rating);
            viewholder.txdistance = (TextView) convertView.findViewById(R.id.txdistance);
            viewholder.txclassification = (TextView) convertView.findViewById(R.id.txclassification);
            viewholder.storeImageView=(ImageView) convertView.findViewById(R.id.storeimageView1);
            convertView.setTag(viewholder);
        } else {
        	viewholder = (Viewholder) convertView.getTag();
        }
        viewholder.nameTextView.setText(acrStoreForSViewModel.getName());
        viewholder.ratingBar.initView(3);
        final Integer rating=Integer.valueOf(acrStoreForSViewModel.getScore());
        
        viewholder.ratingBar.setInputValue(rating);
        // The distance string is parsed as a double and truncated toward zero, so "1234.7" becomes
        // 1234 before it is formatted by convertDistanceToStr. A string that is not numeric throws
        // NumberFormatException.
        final int distace=Double.valueOf(Double.parseDouble(acrStoreForSViewModel.getDistance())).intValue();
        viewholder.txdistance.setText(BaiduMapHelper.convertDistanceToStr(distace));
        viewholder.txclassification.setText(StringHelper.getSubString(acrStoreForSViewModel.getSltMainBusiness()));//截断字符
        ImageViewHelper.displayImage(viewholder.storeImageView, 
        		ImageViewHelper.getFirstUrlFromPicStorages(acrStoreForSViewModel.getStorePics()), R.drawable.sj_unupload);
        return convertView;
    }
    
    
    /**
     * Cached in each store row's tag; getStoreItem fills it once per inflated row.
     */
    class Viewholder {
        ImageView pictureView;
        TextView nameTextView;
        RatingBarCtrl ratingBar;
        TextView txdistance;
        TextView txclassification;
        ImageView storeImageView;

    }
    
    /**
     * 初始化商品数据
     */
    private IExiuPullToRefreshListener GoodsexiuPullToRefreshListener ;
    /**
     * Replaces the goods request with a new one that takes its keyword from the search header and
     * its area from getAreaCode. The previous request and listener are dropped. The listener reads
     * the queryProductRequest field each time getData runs, so later setKeyword and setAreaCode
     * calls on that object apply to the next load.
     */
    private void initRequestGoodsData() {
    	queryProductRequest=new QueryProductRequest();
    	queryProductRequest.setAcrStoreId(null);
    	queryProductRequest.setAreaCode(getAreaCode());
    	queryProductRequest.setCarCode("");
    	queryProductRequest.setKeyword(exiuViewHeader.getSearchContent());
    	queryProductRequest.setProductCategoryCode(null);
    	queryProductRequest.setQueryDistance(null);
    	queryProductRequest.setUserLocation(GisPoint.ToGisPoint());
    	GoodsexiuPullToRefreshListener = new IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                // Passes filterSortMap itself, so each page uses whatever the goods header set
                // most recently.
                ExiuNetWorkFactory.getInstance().queryAcrProduct( page,queryProductRequest,exiuCallBack,filterSortMap);
            }
            @Override
			public View getItemView(int position, View convertView, ViewGroup parent, Object item) {
				return getGoodsItem(convertView, item);
			}
        };
        goodspullToRefresh.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is reduced by one to index getItems, so position 1 opens
                // the first loaded product.
                baseFragment.put("acrProductId", ((AcrProductViewModel) goodspullToRefresh.getItems().get(position - 1)).getAcrProductId());
                baseFragment.launch(true,MerGoodsDetailFragment.class);
            }
        });
        // Restarting the list with the new listener is what triggers the first load of this query.
        goodspullToRefresh.initView(GoodsexiuPullToRefreshListener);
    }
    
    /**
     * 初始化商家数据
     */
    private IExiuPullToRefreshListener StoreiExiuPullToRefreshListener ;
    /**
     * Store counterpart of initRequestGoodsData. It builds a new request from the header's search
     * text, getAreaCode and the current GIS point, replaces the listener and click handler, and
     * restarts the store list.
     */
    private void initRequestStoreData() {
    	queryAcrStoreForSRequest = new QueryAcrStoreForSRequest();
    	queryAcrStoreForSRequest.setKeyword(exiuViewHeader.getSearchContent());
    	queryAcrStoreForSRequest.setAcrMarketId(null);
    	queryAcrStoreForSRequest.setAreaCode(getAreaCode());
    	queryAcrStoreForSRequest.setCarCode("");
    	queryAcrStoreForSRequest.setName("");
    	queryAcrStoreForSRequest.setMainStoreTypeId(1);
    	queryAcrStoreForSRequest.setUserLocation(GisPoint.ToGisPoint());
    	queryAcrStoreForSRequest.setProductCategoryIds(null);
        StoreiExiuPullToRefreshListener = new IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack exiuCallBack) {
                // Like the goods listener, this reads the request field and storefilterSortMap
                // when each page is fetched, not when the listener is created.
                ExiuNetWorkFactory.getInstance().queryAcrStoreForS(page,queryAcrStoreForSRequest, exiuCallBack,storefilterSortMap);
            }
            @Override
			public View getItemView(int position, View convertView, ViewGroup parent, Object item) {
				return getStoreItem(convertView, item);
			}
        };
        exiuPullToRefresh.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same one-off index as the goods list: position 1 selects items index 0, whose
                // store id is handed to the detail fragment.
                baseFragment.put("acrStoreId", ((AcrStoreViewModel) exiuPullToRefresh.getItems().get(position - 1)).getAcrStoreId());
                baseFragment.launch(true,MerStoreDetailFragment.class);
            }
        });
        exiuPullToRefresh.initView(StoreiExiuPullToRefreshListener);
    }
    
    /**
     * 商家排序方式
     */
    @SuppressWarnings("unused")
	private void setStoreShowSelect(String ascOrDesc,String storeSortType){
    	List<QueryStoreSortType> listSortTypes=new ArrayList<>();
    	QueryStoreSortType queryStoreSortType=new QueryStoreSortType();
    	queryStoreSortType.setAscOrDesc(ascOrDesc);
    	queryStoreSortType.setStoreSortType(storeSortType);
    	listSortTypes.add(queryStoreSortType);
    	queryAcrStoreForSRequest.setQueryStoreSortType(listSortTypes);
    }


}
