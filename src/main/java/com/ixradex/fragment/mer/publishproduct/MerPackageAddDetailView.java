/*
 * Shows and edits a package product: its name, a category picked from local product categories,
 * pictures, validity, scope and a list of package items, each with a price and a count.
 * setDataToView must run first. It stores the host fragment and model, builds the row adapter and
 * click listener, fills the controls, binds the model and switches to review mode. Items are
 * added, edited or viewed in MerEditPackageItemFragment, which the host fragment launches with
 * values put under "editPackagePageType" and "packageItemViewModel". Changed items come back
 * through refreshProducts. performUpdate saves the inputs, recomputes the item sum, validates,
 * uploads any pictures and then sends the update request.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class MerPackageAddDetailView extends  EditView {

    private LinearLayout mPriceAndNameContainer;
    private MyBaseAdapter<PackageItemViewModel> adapter;
    private ScrollListView productListView;
    /**
     * Starts empty so the adapter can be built before a model arrives. initView swaps in the
     * model's item list, and refreshProducts adds to and removes from whichever list is held here.
     */
    private List<PackageItemViewModel> packageItems=new ArrayList<>();
    private TextView addPackageItem;

    private ExiuDouble2Control packageMarketPrice;
    private ExiuPictureListControl exiuPictureListControl;
    private ExiuDouble2Control packageTotalPrice;
    private ExiuIntegerControl packageValidity;
    private ExiuStringControl packageName;
    private ExiuStringControl packageScope;
    private ExiuSelectControl choosePackageType;
    private IExiuNetWork exiuNetWork;
    private BaseFragment baseFragment;
    private List<ProductCategory> categoryList;
    private ProductViewModel packageModel;
    private View.OnClickListener mClickListener;
    /**
     * Each row's setData reads this flag to pick between a review click on the whole row and
     * edit/delete buttons. This is why performEdit calls notifyDataSetChanged after setting it.
     */
    public boolean mIsEditable = false;

    public MerPackageAddDetailView(Context context) {
        super(context);
    }

    public MerPackageAddDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindId() {
        // Pairs each control id with a property name string. The market price control has no
        // entry, so initView and refreshProducts set its text by hand.
        put(R.id.mer_product_package_add_detail_range,"couponScopeType");
        put(R.id.mer_product_package_add_detail_productPic,"productPicsForCtrl");
        put(R.id.mer_product_package_add_detail_serviceType,"bottomCategoryName");
        put(R.id.mer_product_package_add_container_detail_name,"name");
        put(R.id.mer_product_package_add_detail_serviceExtras,"remarks");
        put(R.id.mer_product_package_add_container_detail_totalprice,"price");
        put(R.id.mer_product_package_add_detail_period,"couponPeriodOfValidity");
    }

    @Override
    protected int onCreateView() {
        return R.layout.view_mer_product_package_add_detail;
    }

    @Override
    protected void onViewCreated(DisplayView dv) {
        // The controls are looked up once here, and initView, refreshProducts and the perform
        // methods assume these fields are already set.
        choosePackageType= (ExiuSelectControl) findViewById(R.id.mer_product_package_add_detail_serviceType);
        addPackageItem= (TextView) findViewById(R.id.mer_product_package_add_detail_content);
        exiuPictureListControl= (ExiuPictureListControl) findViewById(R.id.mer_product_package_add_detail_productPic);
        productListView=(ScrollListView)findViewById(R.id.mer_product_package_add_detail_container_list);
        mPriceAndNameContainer = (LinearLayout) findViewById(R.id.mer_product_package_add_detail_container);
        packageName= (ExiuStringControl) findViewById(R.id.mer_product_package_add_container_detail_name);
        packageMarketPrice= (ExiuDouble2Control) findViewById(R.id.mer_product_package_add_container_detail_marketprice);
        packageTotalPrice= (ExiuDouble2Control) findViewById(R.id.mer_product_package_add_container_detail_totalprice);
        packageValidity= (ExiuIntegerControl) findViewById(R.id.mer_product_package_add_detail_period);
        packageScope= (ExiuStringControl) findViewById(R.id.mer_product_package_add_detail_range);
    }

    private void initView() {
        // Without a model nothing is set up here, not even the picture control or the category
        // selector.
        if(packageModel!=null){
            exiuPictureListControl.initView(new ExiuPhotoHandler(), 5);
            // Child categories of a fixed parent are read from the local database, and their names
            // become single-choice options. validateInputValue later maps the chosen name back to
            // an id through this same list.
            categoryList= DBHelper.querySonProductCategories(8);
            IExiuSelectView.SelectItemModel selectItemModel=new IExiuSelectView.SelectItemModel();
            List<IExiuSelectView.SelectItemModel> listitemModels=new ArrayList<>();
            for (int i = 0; i < categoryList.size(); i++) {
                IExiuSelectView.SelectItemModel itemModel=new IExiuSelectView.SelectItemModel();
                itemModel.setNode(categoryList.get(i).getName());
                listitemModels.add(itemModel);
            }
            selectItemModel.setiExiuSelectViewClass(ExiuListSelectView.class);
            selectItemModel.setChildList(listitemModels);
            selectItemModel.setMulti(false);
            selectItemModel.setHeadTitle("套餐类型选择");
            selectItemModel.setHeaderColor(BaseMainActivity.getMainColor());
            choosePackageType.initView(selectItemModel,"点击选择套餐类别");
            // Replaces the empty starting list, and refreshData hands the new list to the adapter.
            packageItems=packageModel.getPackageItems();
            productListView.setAdapter(adapter);
            adapter.refreshData(packageItems);
            // Market price is shown with the "元" suffix, while the total price is shown as a bare
            // number.
            packageMarketPrice.setText(packageModel.getMarketPrice()+"元");
            packageTotalPrice.setText(String.valueOf(packageModel.getPrice()));
            packageValidity.setText(packageModel.getCouponPeriodOfValidity4Show());
            packageScope.setText(packageModel.getCouponScopeType());
        }
    }

    private void initData() {
        exiuNetWork = ExiuNetWorkFactory.getInstance();
        // Each row holder inflates its layout and finds its children once in getView, then setData
        // rebinds the texts and click handlers for every item it shows.
        adapter=new MyBaseAdapter<PackageItemViewModel>(packageItems){
            @Override
            public MyViewHolder<PackageItemViewModel> getMyViewHolder() {
                return new MyViewHolder<PackageItemViewModel>(){
                    private TextView title;
                    private TextView price;
                    private LinearLayout operateContainer;
                    private ImageView editBtn;
                    private ImageView deleteBtn;
                    private View container;

                    @Override
                    public View getView() {
                        container=LayoutInflater.from(getContext()).inflate(R.layout.view_mer_product_package_add_detail_list_item,null);
                        title=(TextView) container.findViewById(R.id.add_package_detail_list_item_title);
                        price=(TextView) container.findViewById(R.id.add_package_detail_list_item_price);
                        operateContainer= (LinearLayout) container.findViewById(R.id.add_package_detail_list_item_edit);
                        editBtn= (ImageView) container.findViewById(R.id.add_package_detail_list_item_edit_edit);
                        deleteBtn= (ImageView) container.findViewById(R.id.add_package_detail_list_item_edit_delete);
                        return container;
                    }

                    @Override
                    public void setData(final PackageItemViewModel data, int position, View convertView, ViewGroup parent) {
                        if(data!=null){
                            title.setText(specialHandleCount(data));
                            // For example, a price of 30.0 with unit "次" shows as "30.0元/次".
                            price.setText(String.valueOf(data.getPrice()) + "元/"+ data.getUnitOfProduct());
                            // In review mode the edit/delete buttons are hidden and tapping the
                            // whole row opens the item in the editor's review page type.
                            if (!mIsEditable) {
                                operateContainer.setVisibility(View.GONE);
                                container.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseFragment.put("editPackagePageType",MerEditPackageItemFragment.PAGE_TYPE_REVIEW);
                                        baseFragment.put("packageItemViewModel",data);
                                        baseFragment.launch(true,MerEditPackageItemFragment.class);
                                    }
                                });
                            } else {
                                operateContainer.setVisibility(View.VISIBLE);
                                // In edit mode the row itself is made non-clickable, so only the
                                // edit and delete buttons act.
                                container.setClickable(false);
                                editBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseFragment.put("editPackagePageType",MerEditPackageItemFragment.PAGE_TYPE_EDIT);
                                        baseFragment.put("packageItemViewModel",data);
                                        baseFragment.launch(true,MerEditPackageItemFragment.class);
                                    }
                                });
                                deleteBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(packageItems != null){
                                            // Removal only happens after the user confirms in the
                                            // dialog.
                                            showDeleteContentDialog(data);
                                        }
                                    }
                                });
                            }
                        }
                    }
                };
            }
        };
        // Acts only for the add-content label and opens the editor in ADD mode without passing an
        // item, so the editor supplies a new one.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.mer_product_package_add_detail_content) {
                    baseFragment.put("editPackagePageType",MerEditPackageItemFragment.PAGE_TYPE_ADD);
                    baseFragment.launch(true,MerEditPackageItemFragment.class);
                }
            }
        };
    }

    /**
     * The order matters. initData builds the adapter that initView attaches, setData then binds
     * the model, and performReview leaves the view read-only.
     */
    public void setDataToView(BaseFragment baseFragment, ProductViewModel model) {
        this.baseFragment = baseFragment;
        this.packageModel = model;
        initData();
        initView();
        setData(packageModel);
        performReview();
    }

    /**
     * Read-only mode drops the add icon and turns the add-content label into a plain "套餐内容"
     * heading that ignores clicks.
     */
    public void performReview() {
        mIsEditable = false;
        setEditable(mIsEditable);
        packageMarketPrice.setEditable(mIsEditable);
        addPackageItem.setCompoundDrawables(null, null, null, null);
        addPackageItem.setText("套餐内容");
        addPackageItem.setClickable(mIsEditable);
    }

    /**
     * notifyDataSetChanged rebinds the rows so they show their edit/delete buttons. The market
     * price and scope controls end up not editable, because the market price is recomputed from
     * the items.
     */
    public void performEdit() {
        mIsEditable = true;
        setEditable(mIsEditable);
        packageMarketPrice.setEditable(mIsEditable);
        adapter.notifyDataSetChanged();
        addPackageItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mer_add_icon, 0, 0, 0);
        addPackageItem.setText("点击添加内容");
        addPackageItem.setClickable(mIsEditable);
        addPackageItem.setOnClickListener(mClickListener);
        packageMarketPrice.setEditable(false);
        packageScope.setEditable(false);
    }

    public void performDelete() {
        // Deletes by product id. On success it leaves the "DELETE_PACKAGE" flag on the fragment
        // and pops it.
        exiuNetWork.productDelete(packageModel.getProductId(), new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                baseFragment.put("DELETE_PACKAGE",true);
                baseFragment.popStack();
            }
        });
    }

    /**
     * The sum of item price × count, computed in performUpdate. validateInputValue compares the
     * entered price against it, so it must be computed before validation.
     */
    private double totalPrice;
    public void performUpdate() {
        // A new package gets a model with the current store id, an empty item list and the Package
        // type, which is also assigned to the inherited model field.
        if (packageModel == null) {
            packageModel = new ProductViewModel();
            packageModel.setStoreId(Const.getSTORE().getStoreId());
            packageModel.setPackageItems(new ArrayList<PackageItemViewModel>());
            packageModel.setProductType(EnumProductType.Package);
            model = packageModel;
        }
        // Inputs are saved first, and then the market price is overwritten with the item sum
        // rather than taken from the control.
        saveAll();
        totalPrice=getPackageTotalPrice();
        packageModel.setMarketPrice(totalPrice);
        packageModel.setPackageItems(packageItems);
        // With pictures, the update request is only sent from the upload's success callback;
        // without them it is sent right away.
        if (validateInputValue()) {
            List<PicStorage> productPics = packageModel.getProductPics();
            if (productPics != null && !productPics.isEmpty()) {
                uploadPictures(productPics);
            }else{
                requestUpdatePackage();
            }
        }
    }

    private void requestUpdatePackage() {
        // On success it leaves the "Add_PACKAGE" flag on the fragment and pops it.
        exiuNetWork.productUpdatePackage(packageModel, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                baseFragment.put("Add_PACKAGE", true);
                baseFragment.popStack();
            }
        });
    }

    /**
     * Checks the name, then the category, then the price input, and stops with a toast at the
     * first failure. The price must be set and not above the item sum: with items summing to
     * 100.00, a price of 120 fails while 100 or 90 passes.
     */
    private boolean validateInputValue() {
        String name= packageModel.getName();
        if(TextUtils.isEmpty(name)){
            ToastUtil.showShort("请输入套餐名称");
            return false;
        }

        String bottomCategoryName= packageModel.getBottomCategoryName();
        if(TextUtils.isEmpty(bottomCategoryName)){
            ToastUtil.showShort("请选择套餐类型");
            return false;
        }

        // The price control is read directly, so a null here means nothing was typed.
        Double totalPrice=packageTotalPrice.getInputValue();
        if(totalPrice==null){
            ToastUtil.showShort("请输入套餐现价");
            return false;
        }
        // The category id is resolved from the chosen name through the list that initView loaded.
        packageModel.setBottomCategoryId(ProductCategory.get(categoryList,bottomCategoryName).getProductCategoryID());
        if (packageModel.getPrice() == null || packageModel.getPrice() > this.totalPrice) {
            ToastUtil.showShort(getContext().getString(R.string.pleaseInputCorrectPrice));
            return false;
        }
        return true;
    }

    /**
     * @param operateCode 1 添加内容   3编辑
     */
    public void refreshProducts(PackageItemViewModel model,boolean add,int operateCode) {
        // Calls are ignored until setDataToView has built the adapter, and a null item is ignored
        // too.
        if(adapter==null||model==null){
            return;
        }
        if(add){
            // Items are matched through PackageItemViewModel's equals. A matching item is merged:
            // EDIT replaces the count (2 becomes 3), ADD accumulates it (2 plus 3 gives 5), and
            // any other code leaves it unchanged.
            if (!packageItems.contains(model)) {
                packageItems.add(model);
            }else{
                int index=packageItems.indexOf(model);
                PackageItemViewModel originModel=packageItems.get(index);
                if(operateCode==MerEditPackageItemFragment.PAGE_TYPE_EDIT){  //编辑页面
                    originModel.setCount(model.getCount());
                }else if(operateCode==MerEditPackageItemFragment.PAGE_TYPE_ADD){ //添加页面
                    originModel.setCount(originModel.getCount()+model.getCount());
                }
            }
        }else if(packageItems.size()>=1){
            // A removal request (add false, as the delete dialog sends with code 0) drops the
            // matching item when the list is not empty.
            packageItems.remove(model);
        }
        // With no items left, the name and price section is hidden.
        if(packageItems.size()<1){
            mPriceAndNameContainer.setVisibility(View.GONE);
            adapter.refreshData(packageItems);
        }else{
            adapter.refreshData(packageItems);
            mPriceAndNameContainer.setVisibility(View.VISIBLE);
            // The name is rebuilt from the items each time, replacing whatever was shown.
            packageName.setText(getPackageName());
            packageMarketPrice.setText(String.valueOf(getPackageTotalPrice())+"元");

            if (mIsEditable) {
                // In edit mode, 90% of the item sum is offered as a hint, rounded to two decimals
                // with US symbols so parseDouble accepts the dot. For example, a sum of 55.50
                // gives 49.95.
                DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
                double number = Double.parseDouble(df.format(getPackageTotalPrice()*0.9));
                packageTotalPrice.setHint("推荐价格："+String.valueOf(number)+" (9折)");
                packageTotalPrice.setGravity(Gravity.LEFT);
            }else {
                // In review mode the item sum itself is shown as the price.
                packageTotalPrice.setText(String.valueOf(getPackageTotalPrice()));
            }
        }
    }

    /**
     * Joins name*count pairs with "+": items A×2 and B×1 give "A*2+B*1". An empty or null list
     * gives "".
     */
    private String getPackageName() {
        String productName="";
        if(packageItems!=null&&packageItems.size()>0){
            StringBuilder builder=new StringBuilder();
            for (int i = 0; i < packageItems.size(); i++) {
                builder.append(packageItems.get(i).getName()).append("*").append(packageItems.get(i).getCount());
                if(i!=packageItems.size()-1){
                    builder.append("+");
                }
            }
            productName=builder.toString();
        }
        return productName;
    }

    /**
     * Sums market price × count and rounds it to two decimals through DecimalFormat, which uses
     * half-even rounding by default. An empty or null list gives 0.
     */
    private double getPackageMarketPrice() {
        double packageMarketPrice=0.0f;
        if(packageItems!=null&&packageItems.size()>0){
            for (int i = 0; i < packageItems.size(); i++) {
                double itemMarketPrice=packageItems.get(i).getMarketPrice();
                packageMarketPrice+=itemMarketPrice*packageItems.get(i).getCount();
            }
            DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
            return Double.parseDouble(df.format(packageMarketPrice));
        }
        return 0;
    }

    /**
     * Sums price × count and rounds it to two decimals. For example, 19.9×3 plus 5×1 formats as
     * "64.70" and parses back to 64.7. An empty or null list gives 0.
     */
    private double getPackageTotalPrice() {
        double packagePrice=0.0f;
        if(packageItems!=null&&packageItems.size()>0){
            for (int i = 0; i < packageItems.size(); i++) {
                double itemPrice=packageItems.get(i).getPrice();
                packagePrice+=itemPrice*packageItems.get(i).getCount();
            }
            DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
            return Double.parseDouble(df.format(packagePrice));
        }
        return 0;
    }

    /**
     * Nothing is uploaded for an empty or null list. A successful upload goes straight on to the
     * package update request.
     */
    protected void uploadPictures(List<PicStorage> picStorages) {
        if (picStorages != null && picStorages.size() > 0) {
            ImageViewHelper.uploadPicStorages(picStorages, new ExiuCallBack<List<PicStorage>>() {

                @Override
                public void onSuccess(List<PicStorage> pd) {
                    requestUpdatePackage();
                }

            });
        }

    }

    private void showDeleteContentDialog(final PackageItemViewModel data) {
        RepickDialog repickDialog=new RepickDialog(getContext());
        // The left button ("取消") does nothing, and the right button ("确定") removes the item
        // through refreshProducts.
        repickDialog.show("您确定要删除吗？", "取消","确定",new RepickDialog.RepickClickButtonListener() {
            @Override
            public void clickLeftButton() {

            }

            @Override
            public void clickRightButton() {
                refreshProducts(data,false,0);
            }
        });
    }

    /**
     * Builds "name(count件)", for example "Wash(2件)". Only the "(2件)" suffix, whose length is
     * measured separately, gets the _8e8e8e colour resource and a 12dp size.
     */
    private SpannableStringBuilder specialHandleCount(final PackageItemViewModel data) {
        String titleStr=data.getName()+"("+data.getCount()+"件)";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(titleStr);
        int count=("("+data.getCount()+"件)").length();
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color._8e8e8e)),titleStr.length()-count, titleStr.length(),
                0);
        stringBuilder.setSpan(new AbsoluteSizeSpan(12, true), titleStr.length()-count, titleStr.length(),
                0);
        return stringBuilder;
    }
}
