/*
 * Shows one product's details in a read-only editable view and lets the user add it to a locally
 * stored cart, buy it at once, call the store or chat with its owner. setData stores the model and
 * runs doAfterViewReady, which fills the fields, the review block, the picture pager and the two
 * description lists. The cart lives in a per-user SharedPreferences file: "count" holds the number
 * of store entries, and keys "1" to "count" each hold one store's JSON with its products. shopCar
 * rewrites those entries and broadcasts SHOPING_CAR, and the receiver recounts the products for
 * the header badge.
 */
package com.ixradex.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.activity.media.ExiuImageGallery;
import com.ixradex.cardragonking.R;
import com.ixradex.database.DBHelper;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.purchase.MerShoppingCartFragment;
import com.ixradex.fragment.purchase.MerStoreDetailFragment;
import com.ixradex.fragment.purchase.MerSureOrderDetailFragment;
import com.ixradex.model.acrorder.AcrBuyProductViewModel;
import com.ixradex.model.acrorder.SubmitBuyCartRequest;
import com.ixradex.model.acrproduct.AcrProductViewModel;
import com.ixradex.model.acrproduct.DescInfo;
import com.ixradex.model.acrstore.AcrStoreBuyCartViewModel;
import com.ixradex.model.enums.EnumDescType;
import com.ixradex.model.enums.EnumReviewType;
import com.ixradex.model.review.ReviewViewModel;
import com.ixradex.model.store.StoreConsigneeAddressViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.netutils.GsonHelper;
import com.ixradex.rc.IMChatHelper;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.ImageViewHelper;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuDoubleControl;
import net.base.components.ExiuEditView;
import net.base.components.ExiuNumSpinCtrl;
import net.base.components.ExiuSelectDlg;
import net.base.components.exiulistview.MyPagerAdapter;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * Model property names and button ids are bound in the constructor through the base class maps,
 * and nothing is wired until setData runs doAfterViewReady.
 */
public class ExiuMerGoodsDetailView extends ExiuEditView {

    /**
     * Header whose badge shows the number of product lines in the cart. It is set in
     * doAfterViewReady and read by the broadcast receiver.
     */
    private TitleHeader exiuViewHeader;
    private ViewPager viewPager;
    /**
     * Host fragment used to pass arguments with put and to launch the store, cart and order
     * screens. setFragment must be called before any click that navigates.
     */
    private BaseFragment fragment;
    private FragmentActivity myActivity;
    private AcrProductViewModel acrProductViewModel;
    /**
     * Last page chosen in the picture pager. Tapping an image opens the gallery at this index, and
     * it stays 0 until a page change is reported.
     */
    private int viewpagerPosition;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Entry count that shopCar writes back under "count": unchanged when an existing store entry
     * is rewritten, one more when a store is appended.
     */
    private int flags = 0;
    /**
     * Cart key of the store entry found by getSelectProduct. shopCar overwrites that key when
     * isStoreHave is set.
     */
    private int m_acrStorepostion = -1;
    /**
     * Set by getSelectProduct when the product's store already has a cart entry. shopCar resets it
     * and the next flag before each call.
     */
    private boolean isStoreHave = false;
    private boolean isGoodHave = false;
    private boolean isReceiverRegistered = false;
    /**
     * Action of the local broadcast sent after each cart write. The receiver here filters on it to
     * refresh the badge.
     */
    public static String SHOPING_CAR = "com.ixradex.SHOPING_CAR";

    public ExiuMerGoodsDetailView(Context context) {
        super(context);
        // The context must be a FragmentActivity, or this cast throws. The activity is also used
        // for preferences, dialogs and the broadcast manager.
        myActivity = (FragmentActivity) context;
        // The file name is the user name plus "shopCar", so each user has a separate cart.
        preferences = myActivity.getSharedPreferences(Const.getUSER().getUserName() + "shopCar", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Registering here as well as in onAttachedToWindow is safe, because the flag makes the
        // second call do nothing.
        registerReceiver();

        // Each key is a model property name shown in the view with that id. restoreFromModel in
        // doAfterViewReady uses these pairs.
        m_ViewMap.put("price", R.id.price);
        m_ViewMap.put("marketPrice", com.ixradex.R.id.oldprice);
        m_ViewMap.put("reviewCount", com.ixradex.R.id.tv_num);
        m_ViewMap.put("name", com.ixradex.R.id.goodsname);
        m_ViewMap.put("freight", com.ixradex.R.id.sendprice);
        m_ViewMap.put("brand", com.ixradex.R.id.brand);
        m_ViewMap.put("madeIn", com.ixradex.R.id.placeofOrigin);
        m_ViewMap.put("source", com.ixradex.R.id.source);
        m_ViewMap.put("acrStoreName", com.ixradex.R.id.storename);
        m_ViewMap.put("sltCarCodes", com.ixradex.R.id.carbrand);
        m_ViewMap.put("saleCount", com.ixradex.R.id.saleCount);
        // Maps each button id to the name of a public method of this class. registerBtnListener in
        // doAfterViewReady binds them.
        m_BtnlistnerMap.put(com.ixradex.R.id.buttonphone, "showPhoneDialog");
        m_BtnlistnerMap.put(com.ixradex.R.id.buttonbuynow, "buyNum");
        m_BtnlistnerMap.put(com.ixradex.R.id.buttonbuyCar, "shopCar");
        m_BtnlistnerMap.put(com.ixradex.R.id.buttonIm, "startIm");
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void initView(Object obj, int resId) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(resId, this);
    }

    /**
     * Sets the model first, because doAfterViewReady reads m_ViewModel and casts it to
     * AcrProductViewModel.
     */
    public void setData(Object obj) {
        m_ViewModel = obj;
        doAfterViewReady();
    }

    protected void doAfterViewReady() {
        super.doAfterViewReady();
        acrProductViewModel = (AcrProductViewModel) m_ViewModel;
        // Buttons and model values are bound before the rest of the layout is set up, so the
        // mapped fields already show data.
        registerBtnListener();
        restoreFromModel();
        ExiuDoubleControl exiuDoubleControl = (ExiuDoubleControl) findViewById(com.ixradex.R.id.oldprice);
        // Draws the market price struck through next to the current price.
        exiuDoubleControl.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        exiuViewHeader = (TitleHeader) findViewById(com.ixradex.R.id.mergoodsdetail_header);
        // Seeds the badge from the stored cart. Later changes come through the SHOPING_CAR
        // receiver.
        exiuViewHeader.setShopingNumView("" + getProductCount());
        //点击进入店铺
        RelativeLayout storeLayout = (RelativeLayout) findViewById((com.ixradex.R.id.comeinstore));
        storeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.put("acrStoreId", acrProductViewModel.getAcrStoreId());
                fragment.launch(true, MerStoreDetailFragment.class);
            }
        });

        String str = DBHelper.queryEnumCongfigs("ShowAcrProductSaleCount");
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // other value hides the sale count row. INVISIBLE still keeps the row's space.
        boolean isShow = Boolean.parseBoolean(str);
        findViewById(com.ixradex.R.id.num_layout).setVisibility(isShow ? VISIBLE : INVISIBLE);
        TextView textView = (TextView) findViewById(com.ixradex.R.id.rating);
        textView.setText(acrProductViewModel.getScore() + "分");
        ExiuAcrCommentCtr comment = (ExiuAcrCommentCtr) findViewById(com.ixradex.R.id.comment);
        LinearLayout linearLayout = (LinearLayout) findViewById(com.ixradex.R.id.cmtlayout);
        // The review control always gets the product id, score and layout; only the review list
        // differs, passed as null when there are no reviews.
        if (acrProductViewModel.getReviewList() != null && acrProductViewModel.getReviewList().size() > 0) {
            ReviewViewModel viewModel = acrProductViewModel.getReviewList().get(0);
            comment.initView(acrProductViewModel.getReviewList(), fragment, acrProductViewModel.getAcrProductId(), EnumReviewType.AcrOrderDetail, 2, getResources().getColor(com.ixradex.R.color.blue), false, true, linearLayout, acrProductViewModel.getScore());
        } else {
            comment.initView(null, fragment, acrProductViewModel.getAcrProductId(), EnumReviewType.AcrOrderDetail, 2, getResources().getColor(com.ixradex.R.color.blue), false, true, linearLayout, acrProductViewModel.getScore());
        }

        //商品图片
        viewPager = (ViewPager) findViewById(com.ixradex.R.id.storeicons);
        List<PicStorage> productPics = acrProductViewModel.getProductPics();
        final TextView currentIcon = (TextView) findViewById(com.ixradex.R.id.currenticon);
        final TextView iconSize = (TextView) findViewById(com.ixradex.R.id.iconsize);
        // A null list leaves the pager and counter untouched. An empty list hides the index and
        // shows the default background instead.
        if (productPics != null) {
            if (productPics.isEmpty()) {
                findViewById(com.ixradex.R.id.index).setVisibility(GONE);
                findViewById(com.ixradex.R.id.parentIcon).setBackgroundResource(com.ixradex.R.drawable.mer_defu_h);
            } else {
                // Total shown after the "n/" text set by the page listener, so with 4 pictures
                // page 0 reads "1/" then "4".
                iconSize.setText(productPics.size() + "");
                StoreIconAdapter storeIconAdapter = new StoreIconAdapter(productPics);
                viewPager.setAdapter(storeIconAdapter);
            }
        }
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewpagerPosition = position;
                // Position is zero-based, so page 2 shows "3/".
                currentIcon.setText(position + 1 + "/");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.setOnPageChangeListener(listener);

        ExiuProductDescView goodsDesc = (ExiuProductDescView) findViewById(com.ixradex.R.id.goodsdesc);
        List<DescInfo> desc = acrProductViewModel.getDesc();
        // The same routine fills the general description and, below, the retail description, each
        // into its own view.
        getObjects(desc, goodsDesc);


        ExiuProductDescView goodsretaildesc = (ExiuProductDescView) findViewById(com.ixradex.R.id.goodsretaildesc);
        List<DescInfo> descForRetail = acrProductViewModel.getDescForRetail();
        getObjects(descForRetail, goodsretaildesc);

        // Locks all bound fields after they are filled, so the screen stays display only.
        setEditable(false);
    }

    /**
     * Builds, in input order, the items for a description view. Text content goes in directly, and
     * each picture goes in first as its path string, with its position j recorded. Entries of any
     * other type are skipped. The list is returned at once, while the download may still be
     * running.
     */
    private List<Object> getObjects(List<DescInfo> descForRetail, final ExiuProductDescView goodsDesc) {
        final List<Object> objects = new ArrayList<Object>();
        final List<PicStorage> picList = new ArrayList<>();
        // Positions to replace after the download. The i-th returned picture goes to the i-th
        // recorded position.
        final List<Integer> list = new ArrayList<>();
        boolean isBitmap = false;
        if (descForRetail != null && !descForRetail.isEmpty()) {
            for (int j = 0; j < descForRetail.size(); j++) {
                if (descForRetail.get(j).getType().equals(EnumDescType.Text)) {
                    Object object = descForRetail.get(j).getContent();
                    objects.add(object);
                } else if (descForRetail.get(j).getType().equals(EnumDescType.Picture)) {
                    list.add(j);
                    PicStorage picStorage = new PicStorage();
                    picStorage.setPicPath(descForRetail.get(j).getContent());
                    picList.add(picStorage);
                    objects.add(descForRetail.get(j).getContent());
                    isBitmap = true;
                }
            }
            // With pictures present, the view is filled only after the download callback. Example:
            // [Text a, Picture p, Text b, Picture q] gives objects [a, p, b, q] and positions [1,
            // 3]. On success, items 1 and 3 become the two downloaded PicStorage objects.
            if (isBitmap) {
                ExiuCallBack callBack = new ExiuCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        List<PicStorage> picStorages = (List<PicStorage>) obj;
                        // A null or empty result leaves the path strings in place, and the view is
                        // still filled.
                        if (picStorages != null && !picStorages.isEmpty()) {
                            for (int i = 0; i < picStorages.size(); i++) {
                                objects.set(list.get(i), picStorages.get(i));
                            }
                        }
                        goodsDesc.initView(objects);
                    }
                };
                // Pictures are fetched at 300 by 300 for the description list.
                ImageSize imageSize = ImageViewHelper.customImageSize(300, 300);
                ImageViewHelper.downloadPicStorages(picList, imageSize, callBack);
            } else {
                goodsDesc.initView(objects);
            }
        } else {
            // A null or empty description shows a single placeholder text.
            objects.add("该商品暂无描述");
            goodsDesc.initView(objects);
        }
        return objects;
    }


    public void clickRightIcon() {
        // Tells the cart screen it is not opened as a main tab.
        fragment.put("isMain", false);
        fragment.launch(true, MerShoppingCartFragment.class);
    }

    public void showPhoneDialog() {
        ExiuSelectDlg exiuPhoneListDialog = new ExiuSelectDlg(myActivity);
        // Lists the product's phone numbers in a selection dialog tinted with the main color.
        exiuPhoneListDialog.initView(acrProductViewModel.getPhones(), BaseMainActivity.getMainColor());
    }

    public void startIm() {
        // Opens a chat with the store owner's user id, using the "as_" prefix.
        IMChatHelper.initChat("as_", acrProductViewModel.getAcrStoreOwnerUserId());
    }

    /**
     * commit writes the cart at once, so the broadcast sent next makes getProductCount read the
     * new data.
     */
    @SuppressLint("CommitPrefEdits")
    public void shopCar() {
        // Reset before the lookup, because getSelectProduct only ever sets these flags to true.
        isStoreHave = false;
        isGoodHave = false;
        // Builds an entry for this product with quantity 1 and merges it into any stored entry of
        // the same store before it is serialized.
        String product = GsonHelper.toJson(getSelectProduct(buyCartRequests(1)));
        // Both inner branches rewrite the found entry in place and keep the count. A repeat
        // product already had its count raised during the lookup.
        if (isStoreHave) {
            if (isGoodHave) {
                flags = preferences.getInt("count", 0);
                editor.putString(String.valueOf(m_acrStorepostion), product);
            } else {
                flags = preferences.getInt("count", 0);
                editor.putString(String.valueOf(m_acrStorepostion), product);
            }
        } else {
            // A store not yet in the cart is appended under the next key. Example: with count 2,
            // it is stored under "3" and count becomes 3.
            flags = preferences.getInt("count", 0) + 1;
            editor.putString(String.valueOf(flags), product);
        }
        editor.putInt("count", flags);
        editor.commit();
        // The receiver in this view, and any other listener of the action, recounts the cart.
        LocalBroadcastManager.getInstance(myActivity).sendBroadcast(new Intent(SHOPING_CAR));
        ToastUtil.showShort("添加购物车成功！");
    }

    /**
     * Returns the entry to store for the given single-product store entry. With an empty cart, or
     * an unknown store, it is returned unchanged. Otherwise the stored entry with the same store
     * id is loaded, either the matching product's count is raised or the new product is appended,
     * and that entry and its key are returned.
     */
    private AcrStoreBuyCartViewModel getSelectProduct(AcrStoreBuyCartViewModel acrStore) {
        SharedPreferences preferences = myActivity.getSharedPreferences(Const.getUSER().getUserName() + "shopCar", Context.MODE_PRIVATE);
        int count = preferences.getInt("count", 0);
        AcrStoreBuyCartViewModel acrStore1 = null;
        if (count == 0) {
            return acrStore;
        } else {
            // A quick substring test over all stored store ids. The loop below compares ids
            // exactly, and if none match, control falls through to the final return as a new
            // store.
            if (getListAcrStoreId(preferences).contains(String.valueOf(acrStore.getAcrStoreId()))) {
                for (int i = 1; i <= count; i++) {
                    String product = preferences.getString(String.valueOf(i), "");
                    acrStore1 = GsonHelper.fromJson(product, AcrStoreBuyCartViewModel.class);
                    if (acrStore.getAcrStoreId() == acrStore1.getAcrStoreId()) {
                        List<AcrBuyProductViewModel> products = acrStore1.getProducts();
                        List<AcrBuyProductViewModel> newAddproduct = acrStore.getProducts();
                        if (products != null && products.size() > 0) {
                            String s = "" + newAddproduct.get(0).getProductId();
                            // getListProductId both tests and increments. Example: a stored
                            // product 42 with count 2 becomes 3.
                            if (getListProductId(products, s)) {
                                isGoodHave = true;
                                m_acrStorepostion = i;
                            } else {
                                isGoodHave = false;
                                // Only the first product is taken, since buyCartRequests always
                                // builds exactly one.
                                products.add(newAddproduct.get(0));
                                acrStore1.setProducts(products);
                                m_acrStorepostion = i;
                            }
                        }
                        isStoreHave = true;
                        return acrStore1;
                    }
                }
            } else {
                return acrStore;
            }
        }
        //购物车中没有该店铺，作为新店铺加入
        return acrStore;
    }

    /**
     * Asks for a quantity in a dialog, starting at 1, with the keyboard shown. On confirm, it
     * builds a direct-purchase request and loads the default address before the order screen
     * opens.
     */
    public void buyNum() {
        final Dialog dialog = new Dialog(getContext(), net.base.R.style.TRANSDIALOG_flating);
        View view = LayoutInflater.from(getContext()).inflate(com.ixradex.R.layout.view_mer_buy_num, null);
        final ExiuNumSpinCtrl ctrl = (ExiuNumSpinCtrl) view.findViewById(com.ixradex.R.id.mergoods_listview);
        ctrl.initView(1, false);
        dialog.setContentView(view);
        dialog.show();
        Button yesButton = (Button) view.findViewById(com.ixradex.R.id.buttonsure);
        Button cancelButton = (Button) view.findViewById(com.ixradex.R.id.buttoncancel);
        ctrl.getNumEditText().setFocusable(true);
        ctrl.getNumEditText().setFocusableInTouchMode(true);
        // Focus is requested first, so the soft keyboard opens only when the field actually took
        // focus.
        ctrl.getNumEditText().requestFocus();
        if (ctrl.getNumEditText().hasFocus()) {
            CommonUtil.showImm(myActivity, ctrl.getNumEditText());
        }
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows a hint and keeps the dialog open.
                if (ctrl.getInputValue() == null) {
                    ToastUtil.showShort(getContext().getString(com.ixradex.R.string.vfy_input_number));
                } else {
                    dialog.dismiss();
                    getDefaleAddress(getBuyCartRequests(ctrl.getInputValue().intValue()));
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Hides the keyboard on any dismissal: confirm, cancel or back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CommonUtil.KeyBoard(ExiuMerGoodsDetailView.this, false);
            }
        });
    }

    /**
     * Returns whether any stored product has the given id, and adds 1 to the count of each one
     * that does. Integer.parseInt throws if the string is not a number.
     */
    private boolean getListProductId(List<AcrBuyProductViewModel> products, String s) {
        boolean isContains = false;
        int goodsnum = products.size();
        for (int k = 0; k < goodsnum; k++) {
            AcrBuyProductViewModel product = products.get(k);
            if (product.getProductId() == Integer.parseInt(s)) {
                product.setCount((product.getCount() + 1));
                isContains = true;
            }
        }
        return isContains;
    }

    /**
     * Joins the store ids of all stored entries into one string, used only for the contains test
     * in getSelectProduct. It decodes every entry from "1" to "count".
     */
    private String getListAcrStoreId(SharedPreferences preferences) {
        int count = preferences.getInt("count", 0);
        StringBuilder builder = new StringBuilder();
        for (int l = 1; l <= count; l++) {
            String list = preferences.getString(String.valueOf(l), "");
            AcrStoreBuyCartViewModel acrStoreBuyCartViewModel = GsonHelper.fromJson(list, AcrStoreBuyCartViewModel.class);
            builder.append(acrStoreBuyCartViewModel.getAcrStoreId() + "");
            if (l < count - 1) {
                builder.append("、");
            }
        }
        return builder.toString();
    }

    /**
     * Builds a direct-purchase request holding one store with this product. The loop runs exactly
     * once. Example: price 12.5 and quantity 3 give a store total and order price of 37.5. The
     * shopCar flag stays false.
     */
    public SubmitBuyCartRequest getBuyCartRequests(Integer buynum) {
        SubmitBuyCartRequest buyCartRequest = new SubmitBuyCartRequest();
        double orderprice = 0;
        boolean isShopCar = false;
        List<AcrStoreBuyCartViewModel> acrModels = new ArrayList();
        for (int i = 0; i < 1; i++) {
            AcrStoreBuyCartViewModel acrStoreBuyCartViewModel = new AcrStoreBuyCartViewModel();
            acrStoreBuyCartViewModel.setAcrStoreId(acrProductViewModel.getAcrStoreId());
            acrStoreBuyCartViewModel.setName(acrProductViewModel.getAcrStoreName());
            List<AcrBuyProductViewModel> products = new ArrayList<>();
            AcrBuyProductViewModel acrbuyProductViewModel = new AcrBuyProductViewModel();
            acrbuyProductViewModel.setCount(buynum);
            acrbuyProductViewModel.setPrice(acrProductViewModel.getPrice());
            acrbuyProductViewModel.setName(acrProductViewModel.getName());
            acrbuyProductViewModel.setProductId(acrProductViewModel.getAcrProductId());
            acrbuyProductViewModel.setPic(acrProductViewModel.getProductPics());
            products.add(acrbuyProductViewModel);
            acrStoreBuyCartViewModel.setProducts(products);
            double allprice = acrbuyProductViewModel.getPrice() * acrbuyProductViewModel.getCount();
            orderprice += allprice;
            acrStoreBuyCartViewModel.setAllprice(allprice);
            acrModels.add(acrStoreBuyCartViewModel);
        }
        buyCartRequest.setAcrStoreList(acrModels);
        buyCartRequest.setBuynum(buynum);
        buyCartRequest.setShopCar(isShopCar);
        buyCartRequest.setOrderPrice(orderprice);
        return buyCartRequest;
    }

    /**
     * 生成存入购物车的店铺商品数据
     */
    public AcrStoreBuyCartViewModel buyCartRequests(Integer buynum) {
        // Same store and product build as getBuyCartRequests, but it returns only the store entry,
        // to be merged into the cart.
        AcrStoreBuyCartViewModel acrStoreBuyCartViewModel = new AcrStoreBuyCartViewModel();
        acrStoreBuyCartViewModel.setAcrStoreId(acrProductViewModel.getAcrStoreId());
        acrStoreBuyCartViewModel.setName(acrProductViewModel.getAcrStoreName());
        List<AcrBuyProductViewModel> products = new ArrayList<>();
        AcrBuyProductViewModel acrbuyProductViewModel = new AcrBuyProductViewModel();
        acrbuyProductViewModel.setCount(buynum);
        acrbuyProductViewModel.setPrice(acrProductViewModel.getPrice());
        acrbuyProductViewModel.setName(acrProductViewModel.getName());
        acrbuyProductViewModel.setProductId(acrProductViewModel.getAcrProductId());
        acrbuyProductViewModel.setPic(acrProductViewModel.getProductPics());
        products.add(acrbuyProductViewModel);
        acrStoreBuyCartViewModel.setProducts(products);
        // Store total is price times quantity. From shopCar the quantity is 1, so it equals the
        // price.
        double allprice = acrbuyProductViewModel.getPrice() * acrbuyProductViewModel.getCount();
        acrStoreBuyCartViewModel.setAllprice(allprice);
        return acrStoreBuyCartViewModel;
    }

    //注册一个广播，点击添加购物车的时候实时显示购物车商品的个数
    private void registerReceiver() {
        // The flag prevents double registration across the constructor and repeated attach calls.
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(myActivity).registerReceiver(broadcastReceiver, new IntentFilter(SHOPING_CAR));
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters on detach and clears the flag, so a later reattach registers again.
        if (isReceiverRegistered) {
            LocalBroadcastManager.getInstance(myActivity).unregisterReceiver(broadcastReceiver);
            isReceiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Counts product lines across all stored stores, not quantities. Example: stores with 2 and 1
     * products give 3, whatever their counts.
     */
    private int getProductCount() {
        int pCount = 0;
        int count = preferences.getInt("count", 0);
        for (int i = 1; i <= count; i++) {
            String product = preferences.getString(String.valueOf(i), "");
            AcrStoreBuyCartViewModel acrStoreBuyCartViewModel = GsonHelper.fromJson(product, AcrStoreBuyCartViewModel.class);
            List<AcrBuyProductViewModel> products = acrStoreBuyCartViewModel.getProducts();
            if (products != null) {
                for (int j = 0; j < products.size(); j++) {
                    pCount++;
                }
            }
        }
        return pCount;
    }

    /**
     * Requests the current store's consignee addresses, then opens the order confirmation screen
     * with the request. The screen opens even when no address is returned.
     */
    private void getDefaleAddress(final SubmitBuyCartRequest buyCartRequest) {
        ExiuCallBack callBack = new ExiuCallBack() {

            @Override
            public void onSuccess(Object obj) {
                List<StoreConsigneeAddressViewModel> s = (List<StoreConsigneeAddressViewModel>) obj;
                if (s != null && !s.isEmpty()) {
                    for (StoreConsigneeAddressViewModel acrStore : s) {
                        // If several addresses are flagged default, the last one fills the fields.
                        // The area name is put before the street address in the combined text.
                        if (acrStore.isDefault()) {
                            buyCartRequest.setContact(acrStore.getContact());
                            buyCartRequest.setPhone(acrStore.getPhone());
                            buyCartRequest.setProviceName(acrStore.getProviceName());
                            buyCartRequest.setDetailAddress(acrStore.getAddress());
                            buyCartRequest.setSltAreaName(acrStore.getSltAreaName());
                            buyCartRequest.setAddressAreaName(acrStore.getSltAreaName() + acrStore.getAddress());
                        }
                    }
                }
                fragment.put("submitBuyCartRequest", buyCartRequest);
                fragment.launch(true, MerSureOrderDetailFragment.class);
            }
        };
        ExiuNetWorkFactory.getInstance().getStoreStoreConsigneeAddress(Const.getSTORE().getStoreId(), callBack);
    }

    /**
     * Pager adapter with one image page per product picture.
     */
    private class StoreIconAdapter extends MyPagerAdapter<PicStorage> {

        public StoreIconAdapter(List<PicStorage> data) {
            super(data);
        }

        @Override
        public View getView(PicStorage picStorage) {
            View view = LayoutInflater.from(myActivity).inflate(com.ixradex.R.layout.view_mer_imageview, null);
            ImageView imageView = (ImageView) view.findViewById(com.ixradex.R.id.imageViewgoods);
            // Shows the placeholder at once. displayImage then loads the picture path, with the
            // same placeholder as fallback.
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), com.ixradex.R.drawable.sp_unupload));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageViewHelper.displayImage(imageView, picStorage.getPicPath(), com.ixradex.R.drawable.sp_unupload);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (data != null && data.size() != 0) {
                        // Opens the full gallery of all pictures at the last selected page, not at
                        // the tapped view's own index.
                        ExiuImageGallery.show(view, data, viewpagerPosition);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Refreshes the header badge on each SHOPING_CAR broadcast by recounting the stored cart.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(SHOPING_CAR)) {
                exiuViewHeader.setShopingNumView("" + getProductCount());
            }
        }
    };
}
