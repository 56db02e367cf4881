/*
 * Shows one store product or service, loaded by id, in a page that switches between viewing and
 * editing. onCreate reads the parent services model and the product id from the shared store, and
 * onCreateView needs both. The header title follows the mode: "编辑" while editing, and the
 * product's bottom category name otherwise. The share icon appears only for standard services and
 * only while not editing. The hardware back key and the header back button both leave edit mode
 * before leaving the screen. A local broadcast receiver is registered when the view is built and
 * removed in onDestroy; it can switch the page into edit mode or mark it as applying.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.exiucarowner.wxapi.ShareManager;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.model.product.QueryStoreServicesViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.view.MerProductServiceEditView2;

import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;

/**
 * 查看商品与服务详情
 */

public class MerPublishServiceDetailFragment extends BaseFragment {

    private TitleHeader header;
    private MerProductServiceEditView2 page;
    private int mProductId;
    /**
     * The loaded product. It stays null until the fetch succeeds, and the back, edit and share
     * paths check it before use.
     */
    private ProductViewModel mChild;
    /**
     * The caller's store-services model. Its standard-service flag decides whether sharing is
     * offered, and it is handed to the page together with the product.
     */
    private QueryStoreServicesViewModel mParent;
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys must be filled before this fragment is created. The productId value is cast to
        // int and so unboxed, which means a missing value throws here.
        mParent = (QueryStoreServicesViewModel) get("parent");
        mProductId = (int) get("productId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_publish_service_detail, container, false);
        initTop(view);
        initView(view);
        onBackPress(view);
        registerApplySale();
        return view;
    }

    private void initTop(View view) {
        header = (TitleHeader) view.findViewById(net.base.R.id.header);
        // The right icon is the share action, so it is hidden for non-standard services;
        // showShareIcon checks the same flag when it shows the icon again.
        if (!mParent.getIsStandardService()) {
            header.setRightIconVisible(false);
        }
    }

    private void initView(View view) {
        page = (MerProductServiceEditView2) view.findViewById(R.id.detail_view);
        page.setListener(new MerProductServiceEditView2.onEditListener() {
            @Override
            public void onEdit(boolean edit) {
                // Entering edit mode retitles the header and hides sharing. Leaving it restores
                // the category title only once the product has loaded.
                if (edit) {
                    header.setTitle("编辑");
                    hideShareIcon();
                } else {
                    if (mChild != null) {
                        header.setTitle(mChild.getBottomCategoryName());
                    }
                    showShareIcon();
                }
            }
        });
        page.setFragment(this);
        requestModelById(mProductId);
    }

    private void hideShareIcon() {
        if (header != null) header.setRightIconVisible(false);
    }

    private void showShareIcon() {
        if (header != null && mParent.getIsStandardService()) header.setRightIconVisible(true);
    }

    private void onBackPress(View view) {
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the Back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is handled, so one press acts once. Every other key
                // returns false and is left to normal handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // While editing a loaded product, Back only leaves edit mode and stays on this
                    // screen. In any other case the fragment is popped.
                    if (page.isEditing() && mChild != null) {
                        header.setTitle(mChild.getBottomCategoryName());
                        page.setEditing(false);
                        return true;
                    } else {
                        popStack();
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name; the only caller passes that field.
     */
    private void requestModelById(int mProductId) {
        ExiuNetWorkFactory.getInstance().productGet(mProductId, new ExiuCallBack<ProductViewModel>() {
            @Override
            public void onSuccess(ProductViewModel model) {
                // A null result leaves mChild null and the page uninitialised, so the guards
                // elsewhere keep back and share inert.
                if (model != null) {
                    mChild = model;
                    page.initView(mChild, mParent, false); //是否为申请在售 不是
                    header.setTitle(mChild.getBottomCategoryName());
                }
            }
        });
    }

    @Override
    public void clickBack() {
        // Until the product has loaded, the header back button does nothing at all.
        if (mChild != null) {
            if (page.isEditing()) {
                header.setTitle(mChild.getBottomCategoryName());
                page.setEditing(false);
            } else {
                super.clickBack();
            }
        }
    }

    @Override
    public void clickRightIcon() {
        if (mChild != null) {
            // Sharing uses the loaded product's share info, so it is only offered after the fetch
            // has succeeded.
            super.clickRightIcon();
            ShareManager.showShare(mChild.getShareInfo());
        }
    }

    private void registerApplySale() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // The upload action puts the page into edit mode with the same title that the
                    // edit listener sets.
                    if (intent.getAction().equals("MER_PUBLISH_SERVICE_APPLY_UPLOAD")) {
                        header.setTitle("编辑");
                        page.setEditing(true);
                    }
                    if (intent.getAction().equals("MER_PUBLISH_SERVICE_APPLYING")) {
                        //申请中状态
                        page.setApplyStatus(3);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("MER_PUBLISH_SERVICE_APPLY_UPLOAD");
        filter.addAction("MER_PUBLISH_SERVICE_APPLYING");
        // Register and unregister both use the instance obtained from the same activity, so
        // onDestroy removes this exact receiver.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(BaseMainActivity.getActivity());
        broadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mReceiver is null only if the view was never created, so in that case there is nothing
        // to unregister.
        if (mReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(BaseMainActivity.getActivity());
            broadcastManager.unregisterReceiver(mReceiver);
        }
    }
}
