/*
 * Edits a package product in a dialog. The package type comes from locally stored product
 * categories, and the contents are a list of items, each picked from the products in result with a
 * count. initView must be called first; once the layout is ready, doAfterViewReady wires the
 * choice lists, the item dialogs and the adapter. packageItems backs the list adapter, and every
 * add, edit or delete goes through refresh, which recomputes totalPrice and writes it into the
 * price control. confirm validates the form, stores the items on the model, uploads any pictures
 * and then tells the listener.
 */
package com.ixradex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.common.ScrollListView;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.database.DBHelper;
import com.ixradex.database.table.ProductCategory;
import com.ixradex.model.product.PackageItemViewModel;
import com.ixradex.model.product.ProductViewModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.base.component.image.PicStorage;
import net.base.components.ExiuDoubleControl;
import net.base.components.ExiuListSelectView;
import net.base.components.ExiuNumSpinCtrl;
import net.base.components.ExiuPictureListControl;
import net.base.components.ExiuSelectControl;
import net.base.components.IExiuSelectView;
import net.base.components.exiulistview.MyBaseAdapter;
import net.base.components.exiulistview.MyViewHolder;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ToastUtil;

public class MerProductPackageEditView extends PictureProcessView {

    /**
     * Told to confirm once validation and any picture upload succeed, and to cancel from cancel or
     * clickBack.
     */
    private MerProductServiceEditView.MerProductOnClickListener listener;
    private boolean isEdit;
    private ProductViewModel model;
    /**
     * Products offered as package items. It may be null, in which case the item choice list stays
     * empty.
     */
    private List<ProductViewModel> result;
    /**
     * Working copy of the package's items. The model's own list is replaced with it only in
     * confirm.
     */
    private List<PackageItemViewModel> packageItems = new ArrayList<>();
    /**
     * Categories offered as package types, kept so that confirm can turn the chosen name into a
     * category id.
     */
    private List<ProductCategory> list;
    /**
     * Sum of count times price over packageItems, rounded to two decimals. confirm rejects any
     * price above it.
     */
    private double totalPrice;
    private ExiuDoubleControl doubleControl;
    private MyBaseAdapter<PackageItemViewModel> adapter;
    private ExiuPictureListControl exiuPictureListControl;

    /**
     * Binds model properties to controls by view id. It also binds the cancel and confirm button
     * ids to names that match the public cancel and confirm methods.
     */
    public MerProductPackageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_ViewMap.put("bottomCategoryName", R.id.serviceType);
        m_ViewMap.put("name", R.id.serviceName);
        m_ViewMap.put("remarks", R.id.serviceExtras);
        m_ViewMap.put("price", R.id.myPrice);
        m_ViewMap.put("couponScopeType", R.id.couponScopeType);
        m_ViewMap.put("couponPeriodOfValidity", R.id.days);
        m_ViewMap.put("productPicsForCtrl", R.id.productPic);
        m_BtnlistnerMap.put(com.ixradex.cardragonking.R.id.cancel, "cancel");
        m_BtnlistnerMap.put(com.ixradex.cardragonking.R.id.confirm, "confirm");
    }

    /**
     * Stores the arguments before the inherited initView, because doAfterViewReady reads isEdit,
     * model and result.
     */
    public void initView(ProductViewModel model, MerProductServiceEditView.MerProductOnClickListener merProductOnClickListener, boolean isEdit,
                         List<ProductViewModel> result) {
        listener = merProductOnClickListener;
        this.isEdit = isEdit;
        this.model = model;
        this.result = result;
        initView(model, R.layout.dialog_mer_product_package);
    }

    @Override
    protected void doAfterViewReady() {
        super.doAfterViewReady();
        TitleHeader header = (TitleHeader) findViewById(net.base.R.id.header);
        String title = "编辑套餐";
        doubleControl = (ExiuDoubleControl) findViewById(R.id.myPrice);
        final ExiuSelectControl selectControl = (ExiuSelectControl) findViewById(R.id.serviceType);
        // The type choices are the names of the categories returned for 8, kept in list order, and
        // only one can be selected.
        list = DBHelper.querySonProductCategories(8);
        IExiuSelectView.SelectItemModel selectItemModel = new IExiuSelectView.SelectItemModel();
        List<IExiuSelectView.SelectItemModel> listitemModels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            IExiuSelectView.SelectItemModel selectItemModel1 = new IExiuSelectView.SelectItemModel();
            selectItemModel1.setNode(list.get(i).getName());
            listitemModels.add(selectItemModel1);
        }
        selectItemModel.setiExiuSelectViewClass(ExiuListSelectView.class);
        selectItemModel.setChildList(listitemModels);
        selectItemModel.setMulti(false);
        selectItemModel.setHeadTitle("套餐类型选择");
        selectItemModel.setHeaderColor(BaseMainActivity.getMainColor());

        selectControl.initView(selectItemModel, "请选择套餐类型");

        // The header reads as editing by default and switches to the new-package title when isEdit
        // is false.
        if (!isEdit) {
            title = "新增套餐";
        }

        header.setTitle(title);

        exiuPictureListControl = (ExiuPictureListControl) findViewById(R.id.productPic);
        exiuPictureListControl.initView(new ExiuPhotoHandler(), 5);

        ScrollListView listView = (ScrollListView) findViewById(com.ixradex.cardragonking.R.id.listView);
        // Choice model for the item product picker, with one entry per product name in result.
        // Every add dialog shares it, and selectDone reads its selected value back.
        final IExiuSelectView.SelectItemModel selectItemModel2 = new IExiuSelectView.SelectItemModel();
        List<IExiuSelectView.SelectItemModel> listitemModels2 = new ArrayList<>();
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                IExiuSelectView.SelectItemModel selectItemModel1 = new IExiuSelectView.SelectItemModel();
                selectItemModel1.setNode(result.get(i).getName());
                listitemModels2.add(selectItemModel1);
            }
        }
        selectItemModel2.setiExiuSelectViewClass(ExiuListSelectView.class);
        selectItemModel2.setChildList(listitemModels2);
        selectItemModel2.setMulti(false);
        selectItemModel2.setHeadTitle("商品选择");
        selectItemModel2.setHeaderColor(BaseMainActivity.getMainColor());

        // Seeds the working list from the model, which must return a non-null list here. Adding or
        // removing entries later leaves the model's list alone until confirm.
        packageItems.addAll(this.model.getPackageItems());
        findViewById(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
            // Holds the product picked in the add dialog that is currently open. It is reset to
            // null on each open, so a pick from an earlier dialog cannot be added again.
            private PackageItemViewModel itemViewModel;

            @Override
            public void onClick(View v) {
                itemViewModel = null;
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                final AlertDialog alertDialog = builder.create();
                View view = View.inflate(getContext(), com.ixradex.R.layout.dialog_mer_product_package_item, null);
                ExiuSelectControl nameCtrl = (ExiuSelectControl) view.findViewById(com.ixradex.R.id.nameCtrl);
                final ExiuNumSpinCtrl count = (ExiuNumSpinCtrl) view.findViewById(R.id.itemCount);
                count.initView(1, false, 999);
                final TextView price = (TextView) view.findViewById(com.ixradex.R.id.itemPrice);
                nameCtrl.setCtrlSelectDone(new ExiuSelectControl.ICtrlSelectDone() {
                    @Override public void selectStart() {
                    }

                    @Override public void selectDone(boolean b) {
                        String selectedValues = selectItemModel2.getSelectedValues();
                        // getSelectedItem builds a new item from the first product whose name
                        // matches, or returns null. The price label is updated only when there is
                        // a match.
                        itemViewModel = getSelectedItem(selectedValues);
                        if (itemViewModel != null) {
                            price.setText(itemViewModel.getPrice() + "元");
                        }
                    }
                });
                view.findViewById(com.ixradex.R.id.itemCancel).setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                view.findViewById(com.ixradex.R.id.itemConfirm).setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // Confirming needs a picked product and a count that is neither missing
                        // nor 0. The item is then appended, so picking the same product twice
                        // gives two separate entries.
                        if (itemViewModel == null) {
                            ToastUtil.showShort("请选择商品");
                            return;
                        }
                        Number number = count.getInputValue();
                        if (number == null || number.intValue() == 0) {
                            ToastUtil.showShort("商品数量不能为0");
                            return;
                        }
                        int intValue = number.intValue();
                        itemViewModel.setCount(intValue);
                        packageItems.add(itemViewModel);
                        refresh();
                        alertDialog.dismiss();
                    }
                });
                nameCtrl.initView(selectItemModel2, "请选择商品");
                alertDialog.setView(view, 0, 0, 0, 0);
                alertDialog.show();

            }
        });

        // The adapter reads packageItems directly, so after the list changes refresh only has to
        // notify it. Each row gets its holder from getHolder.
        adapter = new MyBaseAdapter<PackageItemViewModel>(packageItems) {
            @Override public MyViewHolder<PackageItemViewModel> getMyViewHolder() {
                return getHolder(MerProductPackageEditView.this.packageItems, MerProductPackageEditView.this.adapter);
            }
        };

        listView.setAdapter(adapter);

        // Computes the starting total the same way refresh does, but doesn't write it to the price
        // control, so restoreFromModel then shows the model's saved price. Example: items 2 × 15.5
        // and 1 × 9 give 40.0, which formats as 40.00 and parses back to 40.0.
        double total = 0;
        for (PackageItemViewModel packageItem : packageItems) {
            total += packageItem.getCount() * packageItem.getPrice();
        }
        // US symbols force a dot as the decimal separator, so Double.parseDouble can read the
        // formatted text in any locale. The pattern rounds half-even to two places.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        totalPrice = Double.parseDouble(decimalFormat.format(total));

        // Views are filled from the model only after the type choices exist, and the button
        // listeners are registered last.
        restoreFromModel();
        registerBtnListener();

    }

    public void clickBack() {
        cancel();
    }

    /**
     * Makes a row holder. getView inflates the row and caches its text views and buttons; setData
     * binds one item and wires its delete and update actions to that item.
     */
    private MyViewHolder<PackageItemViewModel> getHolder(final List<PackageItemViewModel> packageItems, final MyBaseAdapter<PackageItemViewModel> adapter) {
        return new MyViewHolder<PackageItemViewModel>() {
            private TextView price;
            private TextView name;
            private TextView itemCount;
            private View delete;
            private View update;

            @Override public View getView() {
                View view = View.inflate(MerProductPackageEditView.this.getContext(), com.ixradex.R.layout.view_mer_product_package_lv_item, null);
                name = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.name);
                price = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.price);
                itemCount = (TextView) view.findViewById(com.ixradex.cardragonking.R.id.count);
                delete = view.findViewById(com.ixradex.cardragonking.R.id.delete);
                update = view.findViewById(R.id.update);
                return view;
            }

            @Override public void setData(final PackageItemViewModel item, int position, View convertView, ViewGroup parent) {
                name.setText(item.getName());
                price.setText("￥" + item.getPrice());
                itemCount.setText("" + item.getCount());
                delete.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        // Removes the first entry equal to item from the working list. refresh
                        // then recomputes the total and redraws the rows.
                        MerProductPackageEditView.this.packageItems.remove(item);
                        MerProductPackageEditView.this.refresh();
                    }
                });

                update.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MerProductPackageEditView.this.getContext());
                        final AlertDialog alertDialog = builder.create();
                        View view = View.inflate(MerProductPackageEditView.this.getContext(), R.layout.dialog_mer_product_package_item2, null);
                        TextView control = (TextView) view.findViewById(R.id.nameCtrl);
                        final EditText count = (EditText) view.findViewById(R.id.itemCount);
                        final TextView price = (TextView) view.findViewById(com.ixradex.R.id.itemPrice);
                        control.setText(item.getName());
                        count.setText(item.getCount() + "");
                        price.setText("￥" + item.getPrice());

                        view.findViewById(R.id.itemCancel).setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        view.findViewById(R.id.itemConfirm).setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                // An empty count or 0 is rejected with a toast. Otherwise the
                                // count is written straight onto the item object the list holds,
                                // and refresh updates the total.
                                String countText = count.getText().toString().trim();
                                if (TextUtils.isEmpty(countText)) {
                                    ToastUtil.showShort("商品数量不能为0");
                                    return;
                                }
                                int c = Integer.parseInt(countText);
                                if (c == 0) {
                                    ToastUtil.showShort("商品数量不能为0");
                                    return;
                                }
                                item.setCount(c);
                                MerProductPackageEditView.this.refresh();
                                alertDialog.dismiss();
                            }
                        });
                        alertDialog.setView(view, 0, 0, 0, 0);
                        alertDialog.show();
                    }
                });
            }
        };
    }

    /**
     * Recomputes totalPrice from every item and overwrites the price control with it, so after any
     * add, edit or delete the price field shows the full total. Example: 3 × 9.99 gives 29.97.
     */
    private void refresh() {
        double total = 0;
        for (PackageItemViewModel packageItem : packageItems) {
            total += packageItem.getCount() * packageItem.getPrice();
        }
        DecimalFormat decimalFormat = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        totalPrice = Double.parseDouble(decimalFormat.format(total));
        doubleControl.setInputValue(totalPrice);

        adapter.notifyDataSetChanged();
    }

    /**
     * Returns a new item with the product id, price and name of the first product in result whose
     * name equals selectedValues, or null if none matches. It expects result to be non-null.
     */
    private PackageItemViewModel getSelectedItem(String selectedValues) {
        PackageItemViewModel packageItemViewModel = null;
        for (ProductViewModel viewModel : result) {
            if (!viewModel.getName().equals(selectedValues)) {
                continue;
            }
            packageItemViewModel = new PackageItemViewModel();
            packageItemViewModel.setItemProductId(viewModel.getProductId());
            packageItemViewModel.setPrice(viewModel.getPrice());
            packageItemViewModel.setName(viewModel.getName());
            break;
        }
        return packageItemViewModel;
    }

    /**
     * saveToModel first copies the controls into the model. The checks then run in order (name,
     * type, price), and the first failure shows a toast and stops.
     */
    public void confirm() {
        saveToModel();
        if (TextUtils.isEmpty(model.getName())) {
            ToastUtil.showShort("请输入套餐名称");
            return;
        }
        String categoryName = model.getBottomCategoryName();
        if (TextUtils.isEmpty(categoryName)) {
            ToastUtil.showShort("请选择套餐类型");
            return;
        }
        // The chosen type name is looked up in list to set the category id.
        model.setBottomCategoryId(ProductCategory.get(list, categoryName).getProductCategoryID());

        // The price must be present and no more than totalPrice. With a total of 40.00, 45 is
        // rejected and 40 passes; with no items, only a price of 0 or less passes.
        if (model.getPrice() == null || model.getPrice() > totalPrice) {
            ToastUtil.showShort(getContext().getString(R.string.pleaseInputCorrectPrice));
            return;
        }
        model.setPackageItems(packageItems);

        // Without pictures the listener is told at once. Otherwise doneAfterUpload tells it once
        // the upload reports success.
        List<PicStorage> picStorages = model.getProductPics();
        if (picStorages == null || picStorages.isEmpty()) {
            listener.confirm();
        } else {
            uploadPictures(model.getProductPics());
        }
    }

    /**
     * Hands off to the listener without saving the form.
     */
    public void cancel() {
        listener.cancel();
    }

    /**
     * Only a successful upload notifies the listener. On failure, confirm has no further effect.
     */
    @Override protected void doneAfterUpload(boolean b) {
        super.doneAfterUpload(b);
        if (b) {
            listener.confirm();
        }
    }
}
