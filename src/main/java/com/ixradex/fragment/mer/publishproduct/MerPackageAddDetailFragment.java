/*
 * Shows a package product's details through MerPackageAddDetailView and routes title-bar, menu and
 * back actions to it. The product model comes from the "packageProductModel" key. The right icon
 * opens an edit/delete menu, and after edit the right text "完成" triggers performUpdate. While the
 * view reports mIsEditable, back is intercepted by a leave confirmation. When the page is shown
 * again after MerEditPackageItemFragment pops, it reads the item and mode that page stored and
 * passes added or edited items to the view.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.component.MenuPopupWindow;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.PackageItemViewModel;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.util.dialog.RepickDialog;

import net.base.components.sdk.view.TitleHeader;

public class MerPackageAddDetailFragment extends BaseFragment {
    private MerPackageAddDetailView merPackageAddView;
    private MenuPopupWindow popupWindow;
    private TitleHeader titleHeader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_product_package_add_detail, null);

        merPackageAddView = (MerPackageAddDetailView) view.findViewById(R.id.fragment_mer_product_package_detail_view);
        titleHeader = (TitleHeader) view.findViewById(R.id.fragment_mer_product_package_detail_header);

        ProductViewModel productModel = (ProductViewModel) get("packageProductModel");
        merPackageAddView.setDataToView(this, productModel);
        return view;
    }

    @Override
    public void clickBack() {
        // Both the title-bar back and the system back path check mIsEditable, so an edit in
        // progress asks before leaving.
        if (merPackageAddView.mIsEditable) {
            handleBackPressed();
        } else {
            super.clickBack();
        }
    }

    /**
     * Menu entries in index order: position 0 is edit and position 1 is delete in the handler
     * below.
     */
    private String[] popMenus = new String[]{"编辑", "删除"};

    @Override
    public void clickRightIcon() {
        // The menu window is created on the first tap and reused on later ones.
        if (popupWindow == null) popupWindow = new MenuPopupWindow();
        popupWindow.show(titleHeader.getRightImageView(), popMenus, new MenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                switch (position) {
                    case 0:
                        handleEdit();
                        // After switching to edit, the header changes to the text style with "完成"
                        // as its right text. That action is handled by clickRight, which calls
                        // performUpdate.
                        titleHeader.setType(1);
                        titleHeader.setTitle("编辑");
                        titleHeader.setRightText("完成");
                        break;
                    case 1:
                        handleDelete();
                        break;
                }
            }
        });

    }

    @Override
    public void clickRight() {
        merPackageAddView.performUpdate();
    }

    private void handleEdit() {
        merPackageAddView.performEdit();
    }

    private void handleDelete() {

        RepickDialog dialog = new RepickDialog(getContext());
        // Deletion runs only from the right button ("确定"); the left button does nothing here.
        dialog.show("您确定要删除吗？", "取消", "确定", new RepickDialog.RepickClickButtonListener() {
            @Override
            public void clickLeftButton() {
                // 取消
            }

            @Override
            public void clickRightButton() {
                // 删除
                merPackageAddView.performDelete();
            }
        });
    }

    public void handleBackPressed() {
        RepickDialog dialog = new RepickDialog(getContext());
        // The left button ("确认离开") stores Add_PACKAGE as true and pops this page. The right button
        // ("继续填写") does nothing, so editing continues.
        dialog.show("套餐还未发布，确认要离开吗？", "确认离开", "继续填写", new RepickDialog.RepickClickButtonListener() {
            @Override
            public void clickLeftButton() {
                put("Add_PACKAGE", true);
                popStack();
            }

            @Override
            public void clickRightButton() {

            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while editing, so the dialog decides what
        // happens. Returning false lets the default back handling proceed.
        if (merPackageAddView.mIsEditable) {
            handleBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //从添加页面回来了
        if (!hidden) {
            //从 MerEditPackageItemFragment 回来的，
            PackageItemViewModel packageItemViewModel = (PackageItemViewModel) get("packageItemViewModel");
            // Nothing happens unless an item and a mode were stored under the same keys
            // MerEditPackageItemFragment uses, PACKAGE_MODEL and PAGETYPE.
            if (packageItemViewModel == null) return;
            Object op = get("editPackagePageType");
            if (op == null) return;
            int operation = (int) op;
            // Only add (1) and edit (3) update the view, each passing its own mode. Review (2) and
            // any other value fall through untouched.
            switch (operation) {
                case MerEditPackageItemFragment.PAGE_TYPE_ADD:
                    //添加itemViewmodel
                    merPackageAddView.refreshProducts(packageItemViewModel, true, MerEditPackageItemFragment.PAGE_TYPE_ADD);
                    break;
                case MerEditPackageItemFragment.PAGE_TYPE_EDIT:
                    //修改itemViewmodel
                    merPackageAddView.refreshProducts(packageItemViewModel, true, MerEditPackageItemFragment.PAGE_TYPE_EDIT);
                    break;
            }

        }

    }
}
