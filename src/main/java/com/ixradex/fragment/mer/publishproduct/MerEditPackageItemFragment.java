/*
 * Lets the merchant pick one packageable product and a quantity for a package item, in add, edit
 * or read-only review mode. onCreateView binds the controls, creates the network client and then
 * loads the store's packageable products once. When they arrive, initView fills the single-choice
 * picker with product names, wires the controls and applies the mode read from the stored PAGETYPE
 * value. A choice is only staged in itemViewModelCopy. It reaches itemViewModel on submit, which
 * checks that a product and a non-zero count were given, stores the result under PACKAGE_MODEL and
 * pops back to the caller.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixradex.Const;
import com.ixradex.DevConfig;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.PackageItemViewModel;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryPackageableProductsRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;
import com.ixradex.util.BeanUtil;
import com.ixradex.util.BugtagsHelper;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuListSelectView;
import net.base.components.ExiuNumSpinCtrl;
import net.base.components.ExiuSelectControl;
import net.base.components.ExiuStringControl;
import net.base.components.IExiuSelectView;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class MerEditPackageItemFragment extends BaseFragment {


    /**
     * Mode values read from the PAGETYPE key. Any other value leaves the title, fields and button
     * untouched, since differencePages has no default case.
     */
    public static final int PAGE_TYPE_ADD = 1;
    public static final int PAGE_TYPE_REVIEW = 2;
    public static final int PAGE_TYPE_EDIT = 3;
    /**
     * Keys for values shared with the calling page. PACKAGE_MODEL carries the item in for review
     * or edit and back out on submit, and PAGETYPE selects the mode.
     */
    public static final String PACKAGE_MODEL = "packageItemViewModel";
    public static final String PAGETYPE = "editPackagePageType";

    private ExiuSelectControl mSelectContent;
    private ExiuNumSpinCtrl mNumSpin;
    private ExiuStringControl mShowPrice;
    private Button mPublishButton;
    private TitleHeader titleHeader;
    /**
     * Products returned by the packageable-products query. It stays null until the query succeeds,
     * and it is also the list that getSelectedItem searches by name.
     */
    private List<ProductViewModel> produtResult;
    private IExiuNetWork exiuNetWork;
    private PackageItemViewModel itemViewModel;
    private PackageItemViewModel itemViewModelCopy; //所选商品，提交时才写入 itemViewModel

    /**
     * The picker's selected text, read after each selection and matched against product names.
     */
    private String selectedValues;


    private int mPageType;


    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mer_addpackage_dialog_publishButton) {
                submitData();
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_product_package_edit_item, null);
        titleHeader = (TitleHeader) view.findViewById(R.id.mer_addpackage_dialog_header);
        mSelectContent = (ExiuSelectControl) view.findViewById(R.id.mer_addpackage_dialog_nameCtrl);
        mNumSpin = (ExiuNumSpinCtrl) view.findViewById(R.id.mer_addpackage_dialog_itemCount);
        mShowPrice = (ExiuStringControl) view.findViewById(R.id.mer_addpackage_dialog_price);
        mPublishButton = (Button) view.findViewById(R.id.mer_addpackage_dialog_publishButton);
        // Must run before getProductItemsFirst, which uses the network client created here.
        initNecessaryData();


        // Building the view waits for the product list, so the picker is filled before it is
        // shown; a cached list builds it at once.
        getProductItemsFirst();


        return view;
    }


    /**
     * 根据不同的页面，进行不同的操作
     */
    private void differencePages(int i) {

        // Review and edit fall back to the item stored under PACKAGE_MODEL only when none is held
        // yet, so an item kept from an earlier pass is reused.
        switch (i) {


            case PAGE_TYPE_ADD:  //添加模式
                titleHeader.setType(0).setTitle("添加内容");
                mPublishButton.setVisibility(View.VISIBLE);

                break;

            case PAGE_TYPE_REVIEW: //查看模式
                if (itemViewModel == null) {
                    itemViewModel = (PackageItemViewModel) get(PACKAGE_MODEL);
                }
                // Review uses the item's own name as the title and shows every field read-only. It
                // also hides the publish button, so nothing can be submitted.
                titleHeader.setType(0).setTitle(itemViewModel.getName());
                setDataToView(itemViewModel, false);
                mPublishButton.setVisibility(View.GONE);
                break;

            case PAGE_TYPE_EDIT:  //编辑模式
                if (itemViewModel == null) {
                    itemViewModel = (PackageItemViewModel) get(PACKAGE_MODEL);
                }

                titleHeader.setType(0).setTitle("编辑");

                setDataToView(itemViewModel, true);
                mPublishButton.setVisibility(View.VISIBLE);
                break;

        }

    }


    //数据赋值给控件
    private void setDataToView(PackageItemViewModel itemViewModel, boolean flag) {

        // When flag is true (edit), the product and count can be changed. The price is never
        // editable because it comes from the chosen product.
        if (flag) {
            mSelectContent.setEditable(true);
            mNumSpin.setEditable(true);
            mShowPrice.setEditable(false);

        } else {
            mSelectContent.setEditable(false);
            mNumSpin.setEditable(false);
            mShowPrice.setEditable(false);
        }

        if (itemViewModel != null) {
            // Values are read from the itemViewModel field. The price shows as the price, then
            // "元/", then the product's unit.
            mSelectContent.setInputValue(this.itemViewModel.getName());
            mNumSpin.setInputValue(this.itemViewModel.getCount());
            mShowPrice.setInputValue(this.itemViewModel.getPrice() + "元/" + this.itemViewModel.getUnitOfProduct());


        }

    }

    //获取可打包的商品列表
    private void getProductItemsFirst() {
        // The query runs only when no product list is held. Only the success callback is handled:
        // it caches the list and then builds the view, so initView runs after the network reply.
        if (produtResult == null) {
            QueryPackageableProductsRequest baseRequest = new QueryPackageableProductsRequest();
            baseRequest.setStoreId(Const.getSTORE().getStoreId());
            exiuNetWork.productQueryPackageableProducts(baseRequest, new ExiuCallBack<List<ProductViewModel>>() {
                @Override
                public void onSuccess(List<ProductViewModel> result) {
                    produtResult = result;
                    initView();

                }
            });
        } else {
            initView();
        }

    }

    private void initNecessaryData() {
        exiuNetWork = ExiuNetWorkFactory.getInstance();

    }

    private void initView() {
        // Each product name becomes one picker entry, in the order returned. With no product list,
        // the picker is built empty.
        final IExiuSelectView.SelectItemModel selectItemModel2 = new IExiuSelectView.SelectItemModel();
        List<IExiuSelectView.SelectItemModel> listitemModels2 = new ArrayList<IExiuSelectView.SelectItemModel>();

        if (produtResult != null) {
            for (int i = 0; i < produtResult.size(); i++) {
                IExiuSelectView.SelectItemModel itemModel = new IExiuSelectView.SelectItemModel();
                itemModel.setNode(produtResult.get(i).getName());
                listitemModels2.add(itemModel);
            }
        }


        selectItemModel2.setiExiuSelectViewClass(ExiuListSelectView.class);
        selectItemModel2.setChildList(listitemModels2);
        // Single choice, so getSelectedValues yields one name for getSelectedItem to match.
        selectItemModel2.setMulti(false);
        selectItemModel2.setHeadTitle("商品选择");
        selectItemModel2.setHeaderColor(BaseMainActivity.getMainColor());
        mSelectContent.initView(selectItemModel2, "点击选择内容");

        mSelectContent.setCtrlSelectDone(new ExiuSelectControl.ICtrlSelectDone() {
            @Override
            public void selectStart() {

            }

            @Override
            public void selectDone(boolean bIsChanged) {
                // Only the staged copy is replaced here, and itemViewModel stays as it was until
                // submit. Leaving without publishing therefore keeps the previous item. The price
                // shown is the chosen product's price followed by "元".
                selectedValues = selectItemModel2.getSelectedValues();

                itemViewModelCopy = getSelectedItem(selectedValues);

                mShowPrice.setText(itemViewModelCopy.getPrice() + "元");


            }
        });

        mNumSpin.initView(Integer.valueOf(1), false, 999);
        mShowPrice.setEditable(false);
        mPublishButton.setOnClickListener(mClickListener);

        // The mode is applied after the controls are wired, so differencePages can fill them. The
        // stored value is unboxed to an int.
        Object object = get(PAGETYPE);
        mPageType = (int) object;
        differencePages(mPageType);

    }

    @Override
    public void clickBack() {
        popStack();
    }

    /**
     * 通过选择结果筛选出商品
     */

    private PackageItemViewModel getSelectedItem(String selectedValues) {
        // Returns the first product whose name equals the selected text, turned into a package
        // item with its id, price, market price and name. The count is set later in submitData.
        // For example, with products "A" and "B" and "B" selected, the loop skips "A", builds the
        // item from "B" and stops. If no name matches, the result is null.
        PackageItemViewModel packageItemViewModel = null;

        Loop:
        for (ProductViewModel productViewModel : produtResult) {
            if (productViewModel.getName().equals(selectedValues)) {
                packageItemViewModel = new PackageItemViewModel();
                packageItemViewModel.setItemProductId(productViewModel.getProductId());
                packageItemViewModel.setPrice(productViewModel.getPrice());
                packageItemViewModel.setMarketPrice(productViewModel.getMarketPrice());
                packageItemViewModel.setName(productViewModel.getName());
                break Loop;
            }
        }
        return packageItemViewModel;
    }


    private void submitData() {

        //1.数据赋值
        try {
            // In add mode there is no item yet, so the staged copy becomes the item. Otherwise the
            // copy's values are written into the existing item, and if nothing new was selected
            // the item is kept as it was. A copy failure is reported, but validation still runs on
            // whatever itemViewModel now holds.
            if (itemViewModel == null) {
                itemViewModel = itemViewModelCopy;
            } else if (itemViewModelCopy != null) {
                BeanUtil.copyProperties(itemViewModel, itemViewModelCopy);
            }
        } catch (Exception e) {
            ToastUtil.showShort("保存失败");
            e.printStackTrace();
            BugtagsHelper.sendException(DevConfig.MODE, e);
        }

        //2.查看数据合法性
        if (itemViewModel == null) {
            ToastUtil.showShort("请选择商品");
            return;
        }

        Number count = mNumSpin.getInputValue();
        // A missing or zero count is rejected. For example, a count of 3 passes and is stored on
        // the item below.
        if (count == null || count.intValue() == 0) {
            ToastUtil.showShort("商品数量不能为0");
            return;
        }
        itemViewModel.setCount(count.intValue());

        //保存结果，返回上一个页面
        put(PACKAGE_MODEL, itemViewModel);
        // Because the item is stored first, it stays under PACKAGE_MODEL ("packageItemViewModel")
        // for the detail page's onHiddenChanged to pick up after this pop.
        popStack();

    }


}
