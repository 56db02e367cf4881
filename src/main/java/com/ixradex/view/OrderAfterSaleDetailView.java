/*
 * Shows the detail page of one after-sale request on an order and turns its bottom buttons into
 * network calls. init registers key-to-view-id pairs in the inherited m_ViewMap. doAfterViewReady
 * casts the inherited m_ViewModel to AcrOrderDetailViewModel, fills the product image, refund row,
 * store link, bottom buttons, progress list and picture control, and then calls restoreFromModel.
 * Each button opens a dialog whose confirm callback sends a request, sends a request directly, or
 * launches another fragment through mFragment. Every successful request shows a toast and sends
 * the local broadcast AFTERSALE_DETAIL_REFRESH instead of updating this view itself.
 */
package com.ixradex.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.AfterSaleBottomBtnLayout;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.fragment.OrderAfterSaleDetailFragment;
import com.ixradex.fragment.OrderSendComplainFragment;
import com.ixradex.fragment.acr.store.StoreMainFragment;
import com.ixradex.fragment.purchase.MerStoreDetailFragment;
import com.ixradex.model.acrorder.AcrOrderDetailViewModel;
import com.ixradex.model.acrorder.AfterServiceBuyerLogistics;
import com.ixradex.model.acrorder.AfterServiceRefuseRequest;
import com.ixradex.model.acrorder.OrderFlowViewModel;
import com.ixradex.model.enums.EnumAfterServiceStatus;
import com.ixradex.model.enums.EnumAfterServiceType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.dialog.AfterSaleInputLogisticsDialog;
import com.ixradex.util.dialog.AfterSaleInputRefuseReasonDialog;

import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuPictureListControl;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

/**
 * @ClassName: OrderAfterSaleDetailView
 * @Description:订单售后详情
 */
public class OrderAfterSaleDetailView extends PictureProcessView {

    /**
     * Set in doAfterViewReady. Every click handler and request reads the order id from it, so none
     * of them may run before the view is ready.
     */
    private AcrOrderDetailViewModel mModel;
    /**
     * Host fragment used to pass arguments and launch other screens. setFragment must be called
     * before the store row or the complaint button is tapped, because those paths use it without a
     * null check.
     */
    private OrderAfterSaleDetailFragment mFragment;

    /**
     * Holds the progress lines, one per entry. It stays hidden unless a progress request returns
     * at least one entry.
     */
    private TextView processListTv;

    public OrderAfterSaleDetailView(Context context) {
        super(context);
        init();
    }

    public OrderAfterSaleDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setFragment(OrderAfterSaleDetailFragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Both constructors call this. The shop-name control gets s_storeName when Const.isAcr() is
     * true, otherwise s_acrStoreName when Const.isMer() is true; if neither holds, that control
     * gets no entry at all.
     */
    private void init() {

        m_ViewMap.put("orderNo", R.id.aftersale_orderid_ctrl);
        m_ViewMap.put("name", R.id.aftersale_order_name_ctrl);
        m_ViewMap.put("count", R.id.aftersale_order_number_ctrl);
        m_ViewMap.put("unitPrice", R.id.aftersale_order_price_ctrl);
        if (Const.isAcr()) {
            m_ViewMap.put("s_storeName", R.id.aftersale_name_ctrl);
        } else if (Const.isMer()) {
            m_ViewMap.put("s_acrStoreName", R.id.aftersale_name_ctrl);
        }
        m_ViewMap.put("s_applyDate", R.id.aftersale_apply_date_ctrl);
        m_ViewMap.put("s_afterServiceType", R.id.aftersale_apply_service_ctrl);
        m_ViewMap.put("s_reason", R.id.aftersale_apply_reason_ctrl);
        m_ViewMap.put("s_amount", R.id.aftersale_refund_amount_ctrl);
        m_ViewMap.put("s_afterServiceStatusDesc", R.id.aftersale_apply_process_ctrl);
        m_ViewMap.put("s_desc", R.id.aftersale_apply_service_content_ctrl);

        // The picture list control is registered here, but its handler and read-only mode are set
        // up later in doAfterViewReady.
        m_ViewMap.put("productPicsForCtrl", R.id.aftersale_pic_ctrl);

    }

    @Override
    protected void doAfterViewReady() {

        super.doAfterViewReady();

        mModel = (AcrOrderDetailViewModel) m_ViewModel;

        // 加载product图
        List<PicStorage> picStorages = mModel.getProductPic();
        // Only the first product picture is displayed, with sp_unupload passed as the fallback
        // drawable; an empty list leaves the image view untouched.
        if (!CollectionUtil.isEmpty(picStorages)) {
            ImageViewHelper.displayImage((ImageView) findViewById(R.id.aftersale_order_img), picStorages.get(0).getPicPath(), Integer.valueOf(R.drawable.sp_unupload));
        }

        // 显示退款金额
        LinearLayout refundLayout = (LinearLayout) findViewById(R.id.aftersale_refund_amount_layout);
        // The service type must not be null, because equals is called on it. Only the
        // ReturnsRefunds and Refunds types show the refund amount row; any other type hides it
        // with GONE, so the row takes no space.
        String serviceType = mModel.getS_afterServiceType();
        if (serviceType.equals(EnumAfterServiceType.ReturnsRefunds) || serviceType.equals(EnumAfterServiceType.Refunds)) {
            refundLayout.setVisibility(View.VISIBLE);
        } else {
            refundLayout.setVisibility(View.GONE);
        }

        // 店铺详情
        RelativeLayout mNameLayout = (RelativeLayout) findViewById(R.id.aftersale_name_layout);
        mNameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any role other than Const.isAcr() opens MerStoreDetailFragment, keyed by
                // "acrStoreId", instead of StoreMainFragment keyed by StoreMainFragment.StoreId.
                if (Const.isAcr()) {
                    mFragment.put(StoreMainFragment.StoreId, mModel.getAfterService().getStoreId());
                    mFragment.launch(true, StoreMainFragment.class);
                } else {
                    mFragment.put("acrStoreId", mModel.getAfterService().getAcrStoreId());
                    mFragment.launch(true, MerStoreDetailFragment.class);
                }
            }
        });

        // 底部按钮初始化
        AfterSaleBottomBtnLayout bottomLayout = (AfterSaleBottomBtnLayout) findViewById(R.id.bottom_root);
        // Status and type are converted from their string form to ints for the bottom layout. The
        // listener passed here is a field initialiser, which runs before any constructor body, so
        // it is not null at this point.
        bottomLayout.initView(EnumAfterServiceStatus.convertStr2Int(mModel.getS_afterServiceStatus()), EnumAfterServiceType.convertStr2Int(mModel.getS_afterServiceType()), onClickBottomBtnListener);

        // 申请进度
        processListTv = (TextView) findViewById(R.id.aftersale_apply_process_list);
        requestProcess();

        // 照片
        ExiuPictureListControl picCtrl = (ExiuPictureListControl) findViewById(R.id.aftersale_pic_ctrl);
        // The picture control is made non-editable before restoreFromModel runs at the end of this
        // method.
        picCtrl.initView(new ExiuPhotoHandler(), 3);
        picCtrl.setEditable(false);

        restoreFromModel();
    }

    private void requestProcess() {
        // The text is hidden first. It becomes visible only when the response holds at least one
        // entry, so an empty result keeps it hidden.
        processListTv.setVisibility(View.GONE);
        // 请求进度表
        ExiuNetWorkFactory.getInstance().acrOrderQueryAfterServiceProcess(new Page<>(1, 100), mModel.getAcrOrderId(), new ExiuCallBack<Page<OrderFlowViewModel>>() {
            @Override
            public void onSuccess(Page<OrderFlowViewModel> data) {
                List<OrderFlowViewModel> list = data.getDataList();
                if (!CollectionUtil.isEmpty(list)) {
                    processListTv.setVisibility(View.GONE);
                    StringBuilder sb = new StringBuilder();
                    processListTv.setVisibility(View.VISIBLE);
                    for (int i = 0; i < list.size(); i++) {
                        // Each entry becomes one line made of its creation date, a space and its
                        // remark, ending in a newline; two entries give "d1 r1\nd2 r2\n".
                        sb.append(list.get(i).getCreateDate()).append(" ").append(list.get(i).getRemark()).append("\n");
                    }
                    processListTv.setText(sb.toString());
                }
            }
        });
    }

    /**
     * Routes each callback from the bottom layout one-to-one to the matching doClick method below.
     */
    private AfterSaleBottomBtnLayout.OnClickBtnListener onClickBottomBtnListener = new AfterSaleBottomBtnLayout.OnClickBtnListener() {
        @Override
        public void onClickAcr2() {
            doClickAcr2();
        }

        @Override
        public void onClickAcr4_Left() {
            doClickAcr4_Left();
        }

        @Override
        public void onClickAcr4_Right() {
            doClickAcr4_Right();
        }

        @Override
        public void onClickAcr5_Left() {
            doClickAcr5_Left();
        }

        @Override
        public void onClickAcr5_Right() {
            doClickAcr5_Right();
        }

        @Override
        public void onClickMer1() {
            doClickMer1();
        }

        @Override
        public void onClickMer2() {
            doClickMer2();
        }
    };

    /**
     * 店家确认收货并退款
     */
    private void doClickAcr2() {
        // Calls the same complete endpoint as doClickAcr4_Right; only the toast text differs.
        ExiuNetWorkFactory.getInstance().acrOrderAfterServiceComplete(mModel.getAcrOrderId(), new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtil.showShort("确认收货并退款成功");
                LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(
                        new Intent("AFTERSALE_DETAIL_REFRESH")
                );
            }
        });
    }

    /**
     * 店家拒绝退款
     */
    private void doClickAcr4_Left() {
        showRefuseReasonDialog();
    }

    private void doClickAcr4_Right() {
        ExiuNetWorkFactory.getInstance().acrOrderAfterServiceComplete(mModel.getAcrOrderId(), new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtil.showShort("确认退款成功");
                LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(
                        new Intent("AFTERSALE_DETAIL_REFRESH")
                );
            }
        });
    }

    /**
     * 店家拒绝处理
     */
    private void doClickAcr5_Left() {
        // Uses the same refusal dialog and refuse request as doClickAcr4_Left.
        showRefuseReasonDialog();
    }

    private void doClickAcr5_Right() {
        // Unlike the two complete-based buttons, this one accepts the request through the confirm
        // endpoint.
        ExiuNetWorkFactory.getInstance().acrOrderAfterServiceConfirm(mModel.getAcrOrderId(), new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtil.showShort("确认受理成功");
                LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(
                        new Intent("AFTERSALE_DETAIL_REFRESH")
                );
            }
        });
    }

    /**
     * 买家填写物流信息
     */
    private void doClickMer1() {
        showBuyerLogisticsDialog();
    }

    /**
     * 买家申请客服介入
     */
    private void doClickMer2() {
        // The order id and the s_acrStoreUserId value are stored as arguments on the fragment
        // before the complaint screen is launched.
        mFragment.put("orderId", mModel.getAcrOrderId());
        mFragment.put("userId", mModel.getS_acrStoreUserId());
        mFragment.launch(true, OrderSendComplainFragment.class);
    }

    private void showRefuseReasonDialog() {
        // An empty reason triggers onInputEmpty, which only shows a toast. The refuse request is
        // sent only from confirm, with the entered text.
        new AfterSaleInputRefuseReasonDialog(BaseMainActivity.getActivity()).show(new AfterSaleInputRefuseReasonDialog.InputRefuseReasonDialogListener() {
            @Override
            public void onInputEmpty() {
                ToastUtil.showShort("请输入拒绝的原因");
            }

            @Override
            public void confirm(String result) {
                requestRefuse(result);
            }
        });
    }

    /**
     * Sends the order id together with the entered reason. On success it shows a toast and sends
     * the refresh broadcast, like the other actions.
     */
    private void requestRefuse(String result) {
        AfterServiceRefuseRequest request = new AfterServiceRefuseRequest();
        request.setAcrOrderId(mModel.getAcrOrderId());
        request.setReason(result);
        ExiuNetWorkFactory.getInstance().acrOrderAfterServiceRefuse(request, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtil.showShort("拒绝受理成功");
                LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(
                        new Intent("AFTERSALE_DETAIL_REFRESH")
                );
            }
        });
    }

    private void showBuyerLogisticsDialog() {
        // The dialog reports a missing tracking number and a missing company through separate
        // callbacks. Only confirm sends the request, with the company first and the number second.
        new AfterSaleInputLogisticsDialog(BaseMainActivity.getActivity()).show(new AfterSaleInputLogisticsDialog.InputLogisticsListener() {
            @Override
            public void onNoEmpty() {
                ToastUtil.showShort("物流单号不能为空");
            }

            @Override
            public void onInfoEmpty() {
                ToastUtil.showShort("物流公司不能为空");
            }

            @Override
            public void confirm(String info, String no) {
                requestBuyerLogistics(info, no);
            }
        });
    }

    /**
     * info becomes the logistics company name and no becomes the logistics order number, matching
     * the argument order of the dialog's confirm.
     */
    private void requestBuyerLogistics(String info, String no) {
        AfterServiceBuyerLogistics request = new AfterServiceBuyerLogistics();
        request.setAcrOrderId(mModel.getAcrOrderId());
        request.setLogisticsCompanyName(info);
        request.setLogisticsOrderNo(no);
        ExiuNetWorkFactory.getInstance().acrOrderAfterServiceBuyerLogistics(request, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                ToastUtil.showShort("提交物流信息成功");
                LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(
                        new Intent("AFTERSALE_DETAIL_REFRESH")
                );
            }
        });
    }

}
