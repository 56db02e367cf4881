/*
 * Collects a merchant's package offer and posts it as a Package product. The offer has pictures,
 * one type chosen from local product categories, a list of contained items with counts, a name, a
 * sale price, a validity and a scope. Items arrive through refreshProducts and live in
 * packageItems; the list adapter displays that list and it becomes the submitted model's item
 * list, and every change recomputes the generated name, the summed price and a 90% price hint. The
 * view must be inflated (onViewCreated) before setBaseFragment, which builds the adapter and then
 * wires the controls. Publishing copies control values into a fresh model, validates it, uploads
 * any pictures, and only then calls the add-package service.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.common.ScrollListView;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.ProductCategory;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.enums.EnumProductType;
import com.ixradex.model.product.PackageItemViewModel;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.dialog.RepickDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.base.component.image.PicStorage;
import net.base.components.ExiuDouble2Control;
import net.base.components.ExiuIntegerControl;
import net.base.components.ExiuListSelectView;
import net.base.components.ExiuPictureListControl;
import net.base.components.ExiuSelectControl;
import net.base.components.ExiuStringControl;
import net.base.components.IExiuSelectView;
import net.base.components.exiulistview.MyBaseAdapter;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.sdk.DisplayView;
import net.base.components.sdk.EditView;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * 商家添加套餐
 */
public class MerPackageAddView extends EditView {
    private ExiuSelectControl choosePackageType; // 选择套餐的类型！
    private TextView addPackageItem;
    private ScrollListView productListView;
    private Button confirmPublish;
    /**
     * Guards against double submission: it is set only after validation passes, cleared on upload
     * or request failure, and not cleared on success because the page is popped.
     */
    private boolean mSubmitting;
    private ExiuPictureListControl exiuPictureListControl; // 图片选择控件

    private MyBaseAdapter<PackageItemViewModel> adapter;
    private LinearLayout mPriceAndNameContainer;
    private ExiuStringControl packageName;                           //套餐名字
    private ExiuDouble2Control packageTotalPrice;
    private ExiuDouble2Control packageMarketPrice;                  //套餐市场价
    private ExiuIntegerControl packageValidity; //优惠券有效期
    private ExiuStringControl packageScope;                         //优惠券有效范围

    private BaseFragment baseFragment;
    private ProductViewModel packageModel;
    private IExiuNetWork exiuNetWork;

    /**
     * Sum of item price times count taken at the last submit; validateInputValue uses it as the
     * upper bound for the sale price.
     */
    private double totalPrice;
    /**
     * The same list object is handed to the adapter and assigned to packageModel at submit, so
     * both see later changes; refreshProducts merges duplicates using the item's equals.
     */
    private List<PackageItemViewModel> packageItems = new ArrayList<>(); // 存放套餐的商品

    private PackageItemViewModel itemViewModel;

    private List<ProductCategory> categoryList;
    private List<ProductViewModel> produtResult;

    public MerPackageAddView(Context context) {
        super(context);
    }

    public MerPackageAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindId() {
        // 商品图片
        put(R.id.mer_product_package_add_productPic, "productPicsForCtrl");
        // 套餐类型id
        put(R.id.mer_product_package_add_serviceType, "bottomCategoryName");
        // 套餐名称！
        put(R.id.mer_product_package_add_container_name, "name");
        // 套餐价格
        put(R.id.mer_product_package_add_container_totalprice, "price");

        // 套餐备注！
        put(R.id.mer_product_package_add_serviceExtras, "remarks");

        // 套餐有效时间
        put(R.id.mer_product_package_add_period, "couponPeriodOfValidity");

        // 套餐使用范围
        put(R.id.mer_product_package_add_range, "couponScopeType");

    }

    @Override
    protected int onCreateView() {
        return R.layout.view_mer_product_package_add;
    }

    @Override
    protected void onViewCreated(DisplayView view) {
        choosePackageType = (ExiuSelectControl) findViewById(R.id.mer_product_package_add_serviceType);
        addPackageItem = (TextView) findViewById(R.id.mer_product_package_add_content);
        confirmPublish = (Button) findViewById(R.id.mer_product_package_add_publishButton);
        exiuPictureListControl = (ExiuPictureListControl) findViewById(R.id.mer_product_package_add_productPic);

        productListView = (ScrollListView) findViewById(R.id.mer_product_package_add_container_list);
        mPriceAndNameContainer = (LinearLayout) findViewById(R.id.mer_product_package_add_container);

        packageName = (ExiuStringControl) findViewById(R.id.mer_product_package_add_container_name);
        packageMarketPrice = (ExiuDouble2Control) findViewById(R.id.mer_product_package_add_container_marketprice);
        packageTotalPrice = (ExiuDouble2Control) findViewById(R.id.mer_product_package_add_container_totalprice);

        packageValidity = (ExiuIntegerControl) findViewById(R.id.mer_product_package_add_period);         //套餐有效时间
        packageScope = (ExiuStringControl) findViewById(R.id.mer_product_package_add_range);               // 套餐使用范围

    }

    public void setBaseFragment(BaseFragment baseFragment) {
        // initData must run before initView because initView hands the adapter to the list;
        // calling this again rebuilds the adapter and re-registers the listeners.
        this.baseFragment = baseFragment;
        initData();
        initView();
    }

    /**
     * Shared by the add-content link and the publish button; the add path clears
     * "packageItemViewModel" so the editor opens empty in add mode, and publish is ignored while a
     * submission is in flight.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.mer_product_package_add_content) {// 添加商品内容
                baseFragment.put("editPackagePageType", MerEditPackageItemFragment.PAGE_TYPE_ADD);
                baseFragment.put("packageItemViewModel", null);
                baseFragment.launch(true, MerEditPackageItemFragment.class);
            } else if (id == R.id.mer_product_package_add_publishButton) {// 点击了发布
                if (!mSubmitting)
                    submitPackage();
            }
        }
    };

    private void initData() {
        exiuNetWork = ExiuNetWorkFactory.getInstance();
        // Rows are built from packageItems; each row's edit button opens the editor in edit mode
        // with that exact item instance, and delete asks for confirmation first.
        adapter = new MyBaseAdapter<PackageItemViewModel>(packageItems) {
            @Override
            public MyViewHolder<PackageItemViewModel> getMyViewHolder() {
                return new MyViewHolder<PackageItemViewModel>() {
                    private TextView price, title;
                    private ImageView editBtn, deleteBtn;

                    @Override
                    public View getView() {
                        View view = LayoutInflater.from(MerPackageAddView.this.getContext()).inflate(R.layout.view_mer_product_package_add_list_item, null);
                        title = (TextView) view.findViewById(R.id.mer_product_package_add_list_item_title);
                        price = (TextView) view.findViewById(R.id.mer_product_package_add_list_item_price);
                        editBtn = (ImageView) view.findViewById(R.id.add_package_detail_list_item_edit_edit);
                        deleteBtn = (ImageView) view.findViewById(R.id.add_package_detail_list_item_edit_delete);
                        return view;
                    }

                    @Override
                    public void setData(final PackageItemViewModel data, int position, View convertView, ViewGroup parent) {
                        title.setText(specialHandleCount(data));
                        Double doublePrice = data.getPrice();
                        // The price line is set only when the item has a price, e.g. 12.5 with
                        // unit 次 shows "12.5元/次".
                        if (doublePrice != null) {
                            price.setText(doublePrice + "元/" + data.getUnitOfProduct());
                        }
                        editBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseFragment.put("editPackagePageType", MerEditPackageItemFragment.PAGE_TYPE_EDIT);
                                baseFragment.put("packageItemViewModel", data);
                                baseFragment.launch(true, MerEditPackageItemFragment.class);
                            }
                        });
                        deleteBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (packageItems != null) {
                                    showDeleteContentDialog(data);
                                }
                            }
                        });
                    }
                };
            }
        };
    }

    /* 给出删除包中产品的提醒 */
    private void showDeleteContentDialog(final PackageItemViewModel data) {
        // The right-hand "确定" removes the item through refreshProducts with add=false, so the
        // name, price and visibility recalculation runs just as it does for additions; "取消" does
        // nothing.
        new RepickDialog(getContext()).show("您确定要删除吗？", "取消", "确定", new RepickDialog.RepickClickButtonListener() {
            @Override
            public void clickLeftButton() {

            }

            @Override
            public void clickRightButton() {
                // 刷新！
                refreshProducts(data, false, 0);
            }
        });
    }


    private void initView() {
        // 初始化图片选择控件
        exiuPictureListControl.initView(new ExiuPhotoHandler(), 5);
        // 获取套餐的二级类型的集合！
        categoryList = DBHelper.querySonProductCategories(8);
        IExiuSelectView.SelectItemModel selectItemModel = new IExiuSelectView.SelectItemModel();
        List<IExiuSelectView.SelectItemModel> listitemModels = new ArrayList<>();
        for (int i = 0 ; i < categoryList.size(); i++){
            IExiuSelectView.SelectItemModel itemModel = new IExiuSelectView.SelectItemModel();
            itemModel.setNode(categoryList.get(i).getName());
            listitemModels.add(itemModel);
        }
        /*选择套餐的类型*/
        selectItemModel.setiExiuSelectViewClass(ExiuListSelectView.class);
        selectItemModel.setChildList(listitemModels);
        selectItemModel.setMulti(false);
        selectItemModel.setHeadTitle("套餐类型选择");
        selectItemModel.setHeaderColor(BaseMainActivity.getMainColor());
        choosePackageType.initView(selectItemModel, "点击选择套餐类别");

        addPackageItem.setOnClickListener(mClickListener);
        confirmPublish.setOnClickListener(mClickListener);
        productListView.setAdapter(adapter);// 适配器还没有东西！
        // Validity is prefilled as "90" and scope is fixed to "本店" and read-only; market price is
        // read-only because refreshProducts fills it from the items.
        packageValidity.setText("90");
        packageScope.setText("本店");
        packageScope.setEditable(false);
        packageMarketPrice.setEditable(false);
    }

    /*提交套餐*/
    private void submitPackage() {
        // A new model is built on every attempt, so values from a rejected attempt don't carry
        // over; store id and the Package type are set here because no control supplies them.
        packageModel = new ProductViewModel();
        packageModel.setStoreId(Const.getSTORE().getStoreId());
        packageModel.setPackageItems(new ArrayList<>());
        packageModel.setProductType(EnumProductType.Package);

        // 控件的值保存到 packageModel 中
        this.model = packageModel;


        saveAll();
        // The market price sent is the two-decimal sum of item price times count, and the live
        // packageItems list becomes the model's item list.
        totalPrice = getPackageTotalPrice();
        packageModel.setMarketPrice(totalPrice);
        packageModel.setPackageItems(packageItems);
        if (validateInputValue()) {
            // Set only after validation, so a rejected form can be published again at once.
            mSubmitting = true;
            List<PicStorage> productPicsForCtrl = packageModel.getProductPics();
            // When pictures are present they are uploaded first and the request is sent from the
            // upload callback; otherwise the request goes out directly.
            if (productPicsForCtrl!=null&&!productPicsForCtrl.isEmpty()){
                uploadPictures(productPicsForCtrl);
            }else {
                requestAddPackage();
            }
        }
    }

    /*请求添加套餐*/
    private void requestAddPackage() {
        exiuNetWork.productAddPackage(packageModel, new ExiuCallBack<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // Success leaves an "Add_PACKAGE" flag in the fragment's shared values before
                // popping back.
                baseFragment.put("Add_PACKAGE",true);
                baseFragment.popStack();
                ToastUtil.showShort("发布套餐成功");
            }

            @Override
            public void onFailure() {
                // Only failure re-enables publishing; super.onFailure() keeps the callback's
                // default failure handling.
                mSubmitting = false;
                super.onFailure();
            }
        });
    }

    /**
     * Checks the name, then the type, then the entered sale price, and shows one toast for the
     * first failure. Once the price is entered, the chosen type's category id is stored on the
     * model, even if the price check below then fails. The sale price must not exceed totalPrice:
     * with items summing to 100.00, a price of 100 passes and 100.01 fails.
     */
    private boolean validateInputValue() {
        if (TextUtils.isEmpty(packageModel.getName())) {
            ToastUtil.showShort("请输入套餐名称");
        } else {
            String categoryName = packageModel.getBottomCategoryName();
            if (TextUtils.isEmpty(categoryName)) {
                ToastUtil.showShort("请选择套餐类型");
            } else {
                // Tests the control's own input, while the bound "price" value read from the model
                // is what gets compared below.
                if (packageTotalPrice.getInputValue() == null) {
                    ToastUtil.showShort("请输入套餐现价");
                } else {
                    String name = packageModel.getBottomCategoryName();
                    ProductCategory category = ProductCategory.get(categoryList, name);
                    int categoryId = category.getProductCategoryID();
                    packageModel.setBottomCategoryId(categoryId);// 存套餐类型表id
                    Double price = packageModel.getPrice();
                    if (price != null && !(price > totalPrice)) {
                        return true;
                    } else {
                        ToastUtil.showShort(getContext().getString(R.string.pleaseInputCorrectPrice));
                    }
                }
            }
        }
        return false;
    }

    /**
     * 刷新列表页面，使得最新的数据呈现
     *
     * @param model    套餐项的信息
     * @param add      是否是添加商品操作
     * @param pageType 编辑页面类型（1 添加，3 编辑）
     */
    public void refreshProducts(PackageItemViewModel model, boolean add, int pageType) {

        // Does nothing until initData has built the adapter, or when model is null.
        if (adapter != null && model != null) {
            if (add) {
                // Presence is decided by PackageItemViewModel's equals, so a matching item only
                // has its count changed and keeps its other fields.
                if (!packageItems.contains(model)) {
                    packageItems.add(model);
                } else {// 存在了！
                    int index = packageItems.indexOf(model);
                    PackageItemViewModel packageItemViewModel = packageItems.get(index);
                    // Edit mode replaces the count and add mode adds to it: an existing 2 with an
                    // incoming 3 gives 3 when editing and 5 when adding; any other pageType leaves
                    // the count unchanged.
                    if (pageType == MerEditPackageItemFragment.PAGE_TYPE_EDIT) {
                        packageItemViewModel.setCount(model.getCount());
                    } else if (pageType == MerEditPackageItemFragment.PAGE_TYPE_ADD) {
                        packageItemViewModel.setCount(packageItemViewModel.getCount() + model.getCount());
                    }
                }
            } else {
                // Removes the first equal element; the size check makes this a no-op on an empty
                // list.
                if (packageItems.size() >= 1)
                    packageItems.remove(model);
            }

            // With no items left the name and price block is hidden, but the values already in
            // those controls stay.
            if (packageItems.size() < 1) {
                mPriceAndNameContainer.setVisibility(View.GONE);
                adapter.refreshData(packageItems);
            } else {
                adapter.refreshData(packageItems);
                mPriceAndNameContainer.setVisibility(View.VISIBLE);

                // 套餐名称由套餐内商品组成
                packageName.setText(getPackageName());
                // The read-only market price shows the summed current prices with a 元 suffix, e.g.
                // "28.33元".
                packageMarketPrice.setText(String.valueOf(getPackageTotalPrice()) + "元");

                // 保留两位小数
                DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
                // The hint is 90% of that sum rounded to two decimals, and Locale.US keeps '.' as
                // the separator so parseDouble succeeds; e.g. 33.33 gives 29.997, formatted
                // "30.00", shown as "30.0".
                double recommendPrice = Double.parseDouble(df.format(getPackageTotalPrice() * 0.9));

                packageTotalPrice.setHint("推荐价格：" + String.valueOf(recommendPrice) + " (9折)");
            }
        }
    }

    /**
     * Joins "name*count" for each item with "+", e.g. 洗车*2+打蜡*1; an empty list gives "".
     */
    private String getPackageName() {
        String str = "";
        if (packageItems != null && packageItems.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < packageItems.size(); i++) {
                sb.append(packageItems.get(i).getName()).append("*").append(packageItems.get(i).getCount());
                if (i != packageItems.size() - 1) { // 判断不是最后一个！
                    sb.append("+");
                }
            }
            str = sb.toString();
        }
        return str;
    }

    /**
     * Works like getPackageTotalPrice but sums each item's market price times its count, rounded
     * to two decimals; returns 0 when there are no items.
     */
    private double getPackageMarketPrice() {
        double price = 0;
        if (packageItems != null && packageItems.size() > 0) {
            double tempPrice = 0;
            for (int i = 0; i < packageItems.size(); i++) {
                double marketPrice = packageItems.get(i).getMarketPrice();// 每个单件的市场价
                tempPrice += marketPrice * packageItems.get(i).getCount();
            }

            // 保留两位小数
            DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));

            price = Double.parseDouble(df.format(tempPrice));
        }
        return price;
    }

    /**
     * Sums price times count and rounds through DecimalFormat (half-even by default) to two
     * decimals: 12.5×2 + 3.333×1 = 28.333 becomes 28.33; an empty list gives 0.
     */
    private double getPackageTotalPrice() {
        double price = 0;
        if (packageItems != null && packageItems.size() > 0) {
            double tempPrice = 0;
            for (int i = 0; i < packageItems.size(); i++) {
                double singlePrice = packageItems.get(i).getPrice();  //每个单件的现价
                // 乘以对应商品的个数
                tempPrice += singlePrice * packageItems.get(i).getCount();
            }

            // 保留两位小数
            DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));

            price = Double.parseDouble(df.format(tempPrice));
        }
        return price;
    }


    //上传图片
    private void uploadPictures(List<PicStorage> pics) {
        // The uploaded result list is not read; success goes straight to requestAddPackage.
        if (pics != null && pics.size() > 0) {
            ImageViewHelper.uploadPicStorages(pics, new ExiuCallBack<List<PicStorage>>() {
                @Override
                public void onSuccess(List<PicStorage> result) {
                    requestAddPackage();//发布套餐
                }

                @Override
                public void onFailure() {
                    // Re-enables publishing so the user can retry after a failed upload.
                    mSubmitting = false;
                    super.onFailure();
                }
            });
        }
    }

    /*是否已输入内容*/
    public boolean inputContentChanged() {
        // True when any field differs from an empty page; market price counts only once
        // refreshProducts has filled it, and the preset validity and scope are not checked.
        return !TextUtils.isEmpty(packageName.getInputValue())
                || !TextUtils.isEmpty(choosePackageType.getInputValue())
                || exiuPictureListControl.getInputValue().size() > 0
                || packageTotalPrice.getInputValue() != null
                || packageMarketPrice.getInputValue() != null
                || (packageItems != null
                && packageItems.size() > 0);
    }

    /**
     * 特殊字符处理，将(n件)变为浅色，大小变为12
     */
    private SpannableStringBuilder specialHandleCount(PackageItemViewModel data){
        // E.g. name 洗车 with count 2 gives "洗车(2件)"; the suffix "(2件)" has length 4, so both spans
        // cover indexes 2 to 6, the whole count suffix.
        String titleStr = data.getName()+"("+data.getCount()+"件)";
        SpannableStringBuilder ssb = new SpannableStringBuilder(titleStr);
        int len = ("("+data.getCount()+"件)").length();
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color._8e8e8e));//浅色
        ssb.setSpan(span, titleStr.length()-len, titleStr.length(), 0);//字体变色
        // 设置字体大小 true表示前面的字体大小单位为dip，false表示为像素
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12,true);
        ssb.setSpan(ass,  titleStr.length()-len, titleStr.length(), 0);

        return ssb;
    }

}
