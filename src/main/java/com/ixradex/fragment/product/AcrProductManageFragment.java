/*
 * Lists the current store's products in a paged pull-to-refresh list, with a selection mode for
 * deleting and a migration action per product or for the whole store. isShowCheck switches modes.
 * In browse mode, tapping a row opens AcrProductEditFragment and the right header button adds a
 * product. A long press enters selection mode, which shows row checkboxes and the bottom delete
 * bar, and the right button then leaves it. Row checkboxes write each model's isCheck flag, which
 * isAllCheck and listAcrProductId read back from the loaded items. migration confirms through a
 * dialog, posts the request and reloads the list on success.
 */
package com.ixradex.fragment.product;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.database.DBHelper;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrproduct.AcrProductViewModel;
import com.ixradex.model.acrproduct.QueryProductRequest;
import com.ixradex.model.acrproduct.RequestMigration;
import com.ixradex.model.acrproduct.ResponseMigration;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.dialog.RepickDialog;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuPullToRefresh;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.BitmapUtil;
import net.base.components.utils.CallBack;
import net.base.components.utils.DialogUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

public class AcrProductManageFragment  extends BaseFragment {
    private TitleHeader header;
    private LinearLayout bottomLayout;// 底部删除布局
    private CheckBox allCheckBox;// 全选
    private ExiuPullToRefresh exiuPullToRefresh;
    /**
     * Read on every row bind, so a change only shows once notifyAdapter or refresh rebinds the
     * rows.
     */
    private boolean isShowCheck;// 是否显示checkBox

    /**
     * The right header button has two roles: in selection mode it leaves the mode, restores the
     * add label and hides the delete bar; otherwise it opens the editor for a new product.
     */
    @Override
    public void clickRight() {
        if (isShowCheck) {
            isShowCheck = false;
            // Reloading rebinds every row with isShowCheck now false, which hides the checkboxes.
            exiuPullToRefresh.refresh();
            bottomLayout.setVisibility(View.GONE);
            header.setRightText(getString(R.string.add));

        } else {
            // A null entry makes AcrProductEditFragment open in add mode with a fresh model.
            put("acrproduct", null);
            launch(false, AcrProductEditFragment.class);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acr_product_manage, null);
        initView(view);
        return view;
    }

    /**
     * Binds one product model to a list row. The first time, it inflates a row and caches its
     * subviews in a holder on the tag; when the list hands back a recycled row, it reuses that
     * holder. Every text, visibility, listener and checkbox state is set again on each call,
     * because a recycled row still shows the previous product.
     */
    private View getProductItemView(View contenView, Object object) {
         final AcrProductViewModel acrProductViewModel = (AcrProductViewModel) object;
        ViewHodler holder;
        if (contenView == null) {
            holder = new ViewHodler();
            contenView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_product_lv_item, null);

            holder.priceTextView = (TextView) contenView
                    .findViewById(R.id.txnewprice);
            holder.marckTextView = (TextView) contenView
                    .findViewById(R.id.txoldprice);
            holder.nameTextView = (TextView) contenView
                    .findViewById(com.ixradex.cardragonking.R.id.textViewname);
            holder.goodsImageView = (ImageView) contenView
                    .findViewById(R.id.imageViewgoods);
            holder.agreeView = (TextView) contenView
                    .findViewById(R.id.agreeView);
            holder.checkBox = (CheckBox) contenView
                    .findViewById(R.id.imageCheck);
            holder.couponIconView = (ImageView) contenView
                    .findViewById(R.id.coupon_icon_id);
            contenView.setTag(holder);
        } else {
            holder = (ViewHodler) contenView.getTag();
        }
        // The market price is drawn struck through next to the current price; both are prefixed
        // with the currency mark string.
        holder.marckTextView.getPaint().setFlags(
                Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.nameTextView.setText(acrProductViewModel.getName());
        holder.marckTextView.setText(getResources().getString(R.string.mark_rmb) + acrProductViewModel.getMarketPrice());
        holder.priceTextView.setText(getResources().getString(R.string.mark_rmb) + acrProductViewModel.getPrice());

        // INVISIBLE rather than GONE keeps the icon's space whether or not a coupon is bound.
        holder.couponIconView.setVisibility(acrProductViewModel.isBindCoupon()? View.VISIBLE : View.INVISIBLE);

        // The per-row migrate button shows only when the store allows migration and the product's
        // category code maps to a store category code in the local database. Its label depends on
        // whether the product already has a migration product id.
        String classCode = null;
        if(Const.getACRSTORE().isStoreMigrationable()){
            classCode = DBHelper.queryAcrStoreProductCategoryCodeByCode(acrProductViewModel.getProductCategoryCode());
            if(classCode !=null){
                holder.agreeView.setVisibility(View.VISIBLE);
                holder.agreeView.setText(acrProductViewModel.getMigrationProductId() !=null ? "重新同步":" 同      步 ");
            }else{
                holder.agreeView.setVisibility(View.GONE);
            }
        }else{
            holder.agreeView.setVisibility(View.GONE);
        }


        if (isShowCheck) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The listener is attached before setChecked below. So when a recycled row's checkbox
        // changes state, the listener already refers to this row's model and stores the value that
        // model already holds. Attached afterwards, it would write the new state into the previous
        // product.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                acrProductViewModel.setIsCheck(isChecked);
                exiuPullToRefresh.notifyAdapter();
                // The select-all box follows the rows: it is checked only while every loaded item
                // is checked.
                allCheckBox.setChecked(isAllCheck());
            }
        });

        Bitmap defaultBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.sp_unupload);
        holder.checkBox.setChecked(acrProductViewModel.isIsCheck());
        if (acrProductViewModel.getProductPics() != null
                && acrProductViewModel.getProductPics().size() > 0) {
            // Only the first picture URL is shown, with the fallback drawable passed in as the
            // default.
            ImageViewHelper.displayImage(holder.goodsImageView,
                    ImageViewHelper.getFirstUrlFromPicStorages(acrProductViewModel.getProductPics())
                    ,R.drawable.sp_unupload);

        } else {
            holder.goodsImageView.setImageBitmap(defaultBitmap);
        }

        // Migrating a single row sends a one-item id list with isAllMigration false. The
        // confirmation text differs for a product that already has a migration product id.
        holder.agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final  List<Integer> acrProductIds = new ArrayList<>();
                acrProductIds.add(acrProductViewModel.getAcrProductId());
                String  msg = acrProductViewModel.getMigrationProductId() != null ?"已显示在你的零售店中要重新同步吗?"  :"要将该商品同步到你的零售店中吗？";
                migration(acrProductIds,msg,false);

            }
        });

        return contenView;
    }

    private void initView(View view) {
        header = (TitleHeader) view.findViewById(R.id.topheader);
        ImageView agreeView = (ImageView) view.findViewById(R.id.allagreeView);

        bottomLayout = (LinearLayout) view
                .findViewById(R.id.deletebottom);
        allCheckBox = (CheckBox) view.findViewById(R.id.delete_all_pick);
        TextView deleteView = (TextView) view.findViewById(R.id.tv_delete);

        exiuPullToRefresh = (ExiuPullToRefresh) view.findViewById(R.id.mergoods_listview);

        if(Const.getACRSTORE().isStoreMigrationable()){
            agreeView.setVisibility(View.VISIBLE);
        }else{
            agreeView.setVisibility(View.GONE);
        }


        // One request, carrying the store id read here, is reused for every page the list asks
        // for.
        final QueryProductRequest queryProductRequest = new QueryProductRequest();
        queryProductRequest.setAcrStoreId(Const.getACRSTORE().getStoreId());
        exiuPullToRefresh.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
            @Override
            public void getData(Page page, ExiuCallBack callBack) {
                ExiuNetWorkFactory.getInstance().queryAcrProduct(page, queryProductRequest, callBack, null);
            }

            @Override
            public View getItemView(int position, View contentView, ViewGroup parent, Object object) {
                return getProductItemView(contentView, object);
            }
        });

        exiuPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position runs one ahead of getItems(), so the tapped model is at i -
                // 1. Handing it over through put makes the editor open in edit mode.
                put("acrproduct", exiuPullToRefresh.getItems().get(i - 1));
                launch(false,AcrProductEditFragment.class);
                isShowCheck = false;
            }
        });

        exiuPullToRefresh.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Entering selection mode rebinds the rows to show checkboxes and turns the right
                // button into the finish action. Returning true consumes the long press, so the
                // item click does not also fire.
                isShowCheck = true;
                exiuPullToRefresh.notifyAdapter();
                header.setRightText(getString(R.string.finish));
                bottomLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // 全选
        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the state after the click. That value is written to
                // every loaded item and the rows are rebound; items not yet paged in are not
                // touched.
                if(allCheckBox.isChecked()){
                    List<Object> results = exiuPullToRefresh.getItems();
                    for (Object result: results){
                        ((AcrProductViewModel)result).setIsCheck(true);
                    }
                    exiuPullToRefresh.notifyAdapter();
                }else {
                    List<Object> results = exiuPullToRefresh.getItems();
                    for (Object result: results){
                        ((AcrProductViewModel)result).setIsCheck(false);
                    }
                    exiuPullToRefresh.notifyAdapter();
                }
            }
        });

        //删除
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listAcrProductId always returns a list, so the empty case is what stops a delete
                // when nothing is checked.
                if (listAcrProductId() == null
                        || listAcrProductId().size() <= 0) {
                    ToastUtil.showShort("亲，你还没有勾选商品");
                    return;
                }
                doDelete();
            }
        });

        //一键同步
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole-store migration sends an empty id list with isAllMigration true, and
                // is refused only when no items are loaded.
                if (exiuPullToRefresh.getItems() == null ||  exiuPullToRefresh.getItems().isEmpty()) {
                    ToastUtil.showLong("亲，你还没有商品无法同步");
                    return;
                }
                final  List<Integer> acrProductIds = new ArrayList<>();
                String  msg = "要将商品一键同步到你的零售店中吗？";
                migration(acrProductIds,msg,true);
            }
        });
    }

    /**
     * Shows dialogStr in a confirmation dialog, and only on confirm builds the request from the
     * current user id, the given ids and the all flag. On success, the server's message is shown
     * and the list is reloaded, so rows are rebound from fresh data.
     */
    private void migration(final List<Integer> integerList,String dialogStr,final boolean isAllMigration){
        RepickDialog repickDialog = new RepickDialog(BaseMainActivity.getActivity());
        repickDialog.show(dialogStr, new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
                RequestMigration requestMigration = new RequestMigration();
                requestMigration.setUserid(Const.getUSER().getUserId());
                requestMigration.setProductids(integerList);
                requestMigration.setAllMigration(isAllMigration);
                ExiuNetWorkFactory.getInstance().acrProductMigrationToProduct(requestMigration,new CallBack<ResponseMigration>(){

                    @Override
                    public void onSuccess(ResponseMigration responseMigration) {
                        ToastUtil.showLong(responseMigration.getMessage());
                        exiuPullToRefresh.refresh();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
    }

    /**
     * Caches a row's subviews on its tag, so findViewById runs once per inflated row rather than
     * once per bind.
     */
    static class ViewHodler {
        private TextView priceTextView;
        private TextView nameTextView;
        private TextView marckTextView;
        private ImageView goodsImageView;
        private TextView agreeView;
        private CheckBox checkBox;
        private ImageView couponIconView;
    }


    /**
     * 是否全选
     */
    private boolean isAllCheck() {
        // Stops at the first unchecked item; an empty list returns true because nothing clears the
        // flag.
        boolean flag = true;
        List<Object> results = exiuPullToRefresh.getItems();
        for (Object obj: results) {
            if (!((AcrProductViewModel)obj).isIsCheck()) {
                flag = false;
                break;
            }
        }
        return flag;
    }





    /**
     * 获得选中的acrProductId
     */
    private List<Integer> listAcrProductId() {
        // Builds a new list on each call with the ids of the checked loaded items, in list order.
        // It is empty, never null, when nothing is checked.
        List<Integer> ids = new ArrayList<>();
        List<Object> results = exiuPullToRefresh.getItems();
        for(Object obj: results){
            if(((AcrProductViewModel)obj).isIsCheck()){
                AcrProductViewModel productViewModel = (AcrProductViewModel)obj;
                ids.add(productViewModel.getAcrProductId());
            }
        }
        return ids;
    }

    // 删除产品
    public void doDelete() {

        // Asks for confirmation first; the delete request is sent only from the dialog's click
        // handler.
        DialogUtil.showDialog(BaseMainActivity.getActivity(), getString(R.string.confirm_to_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        // The checked ids are read again at confirm time, so the ids sent are
                        // those checked when the dialog is accepted.
                        if (listAcrProductId() != null
                                && listAcrProductId().size() > 0) {

                            // Only success is handled: it shows a toast, leaves selection mode the
                            // same way clickRight does, and reloads the list.
                            ExiuCallBack callBack = new ExiuCallBack() {
                                @Override
                                public void onSuccess(Object result) {

                                    ToastUtil
                                            .showShort(getContext()
                                                    .getString(R.string.suc_delete));

                                    isShowCheck = false;
                                    exiuPullToRefresh.refresh();
                                    header.setRightText(getString(R.string.add));
                                    bottomLayout.setVisibility(View.GONE);

                                }

                            };
                            ExiuNetWorkFactory.getInstance().acrProductDelete(listAcrProductId(), callBack);

                        } else {
                            ToastUtil.showShort("亲，你还没有勾选商品");
                        }
                    }

                });
    }
}
