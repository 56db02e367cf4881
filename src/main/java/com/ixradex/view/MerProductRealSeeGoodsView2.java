/*
 * Shows a saved goods product read-only, with action rows along the bottom. The rows sync the
 * product to the store's accessory shop, open the sale-promotion apply or info page, hand off to
 * the listener for editing, and delete the product after a confirmation dialog. Whether the
 * product has been synced is kept as a Boolean tag on agree_imageview: it is set when the view is
 * built and set again after a successful sync. The promotion status is recomputed from the model
 * each time it is needed. setFragment() must be called before the promotion or delete actions are
 * used, since both go through fragment.
 */
package com.ixradex.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.database.DBHelper;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.publishproduct.MerPublishProductApplySaleFragment;
import com.ixradex.fragment.mer.publishproduct.MerPublishServiceSaleInfoFragment;
import com.ixradex.fragment.mer.publishproduct.ProductPublishFragment2;
import com.ixradex.model.acrproduct.RequestMigration;
import com.ixradex.model.acrproduct.ResponseMigration;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.IExiuNetWork;
import com.ixradex.util.dialog.RepickDialog;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuPictureListControl;
import net.base.components.utils.CallBack;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class MerProductRealSeeGoodsView2 extends PictureProcessView {
	private BaseFragment fragment;
	private ProductViewModel model;
	private TextView multi;
	
	private IExiuNetWork instance;
	
	/**
	 * A cache of the last result of getApplyStatus(). Callers use the returned value, not this
	 * field.
	 */
	private int mApplyStatus = 1;
	private static final int STATUS_SALE_NOAPPLY  = 1;// 未申请
	private static final int STATUS_SALE_APPLIED  = 2;// 已申请
	private static final int STATUS_SALE_APPLYING = 3;// 申请中


	private MerProductServiceEditView.MerProductOnClickListener listener;

	public MerProductRealSeeGoodsView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Uses the same keys and ids as the edit view, so restoreFromModel() fills the same
		// controls. There are no button-map entries, because clicks go through onClickListener.
		m_ViewMap.put("bottomCategoryName", R.id.serviceType);
		m_ViewMap.put("name", R.id.serviceName);
		m_ViewMap.put("desc", R.id.serviceDesc);
		m_ViewMap.put("price", R.id.myPrice);
		m_ViewMap.put("productPicsForCtrl", R.id.productPic);
		m_ViewMap.put("inventory", com.ixradex.cardragonking.R.id.count);
		m_ViewMap.put("marketPrice", R.id.fourSPrice);
		
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}

	public void initView(ProductViewModel model, MerProductServiceEditView.MerProductOnClickListener listener) {
		this.listener = listener;
		this.model = model;
		// The listener's confirm() is used here as the edit action, from the edit row.
		initView(model, R.layout.dialog_mer_product_see_goods2);
	}

	@Override
	protected void doAfterViewReady() {
		super.doAfterViewReady();
		
		// Stored for the delete request in onClickListener.
		instance = ExiuNetWorkFactory.getInstance();
		
		ImageView application_special = (ImageView) findViewById(R.id.application_special);
		
		LinearLayout agree_layout = (LinearLayout) findViewById(R.id.agree_layout);
		agree_layout.setOnClickListener(onClickListener);
		// The sync row shows only when the store allows migration and the product's bottom
		// category has a store category code. In every other case the row is hidden, so its click
		// handler never runs.
		if(Const.getSTORE().isStoreMigrationable()) {
			String code = DBHelper.queryStoreProductCategoryCodeByCode(model.getBottomCategoryId());
			if (code != null) {
				agree_layout.setVisibility(View.VISIBLE);
				// The tag is set in both branches whenever the row is visible. The click handler's
				// unboxing of it therefore always finds a value.
				if (model.getMigrationAcrProductId() == null) {
					findViewById(R.id.agree_imageview).setBackgroundResource(R.drawable.car_with);
					findViewById(R.id.agree_imageview).setTag(false);
				} else {
					findViewById(R.id.agree_imageview).setBackgroundResource(R.drawable.car_withn_);
					findViewById(R.id.agree_imageview).setTag(true);
				}
			} else {
				agree_layout.setVisibility(View.GONE);
			}
		} else {
			agree_layout.setVisibility(View.GONE);
		}
		
		// Picks one of three icons from the status. For example, a product that is both promoted
		// and pending review shows the pending icon, because the pending check comes first in
		// getApplyStatus().
		switch (getApplyStatus()) {
		case STATUS_SALE_NOAPPLY:
			application_special.setBackgroundResource(R.drawable.mer_apply_icon);
			break;

		case STATUS_SALE_APPLIED:
			application_special.setBackgroundResource(R.drawable.mer_applyn_icon);
			break;

		case STATUS_SALE_APPLYING:
			application_special.setBackgroundResource(R.drawable.mer_applym_icon);
			break;
		}
		
		LinearLayout discount_layout = (LinearLayout) findViewById(R.id.discount_layout);
		discount_layout.setOnClickListener(onClickListener);
		
		LinearLayout edit_layout = (LinearLayout) findViewById(R.id.edit_layout);
		edit_layout.setOnClickListener(onClickListener);
		
		LinearLayout delete_layout = (LinearLayout) findViewById(R.id.delete_layout);
		delete_layout.setOnClickListener(onClickListener);
		
		ExiuPictureListControl exiuPictureListControl = (ExiuPictureListControl) findViewById(R.id.productPic);
		exiuPictureListControl.initView(new ExiuPhotoHandler(), 5);
		
		multi = (TextView) findViewById(R.id.exiumulti);
		// The car-code text is shown as stored. With no dialog and no m_ViewMap entry, this view
		// never changes it.
		multi.setText(model.getSltCarCodes());

		restoreFromModel();

		// Applied after restoreFromModel(), so the fields hold the product's values but cannot be
		// changed.
		setEditable(false);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only the current product's id is sent. The prompt asks whether to re-sync when the
			// tag says the product has already been synced.
			if (v.getId() == R.id.agree_layout) {
				List<Integer> info = new ArrayList<Integer>();
				info.add(model.getProductId());
				
				Boolean isTag = (Boolean) findViewById(R.id.agree_imageview).getTag();
				String str = "";
				if (isTag) {
					str = "已显示在你的配件店中要重新同步吗?";
				} else {
					str = "要将该商品同步到你的配件店中吗？";
				}
				
				migration(info, str, false);
			} else if (v.getId() == R.id.discount_layout) {
				doApplySale();
			} else if (v.getId() == R.id.edit_layout) {
				listener.confirm();
			} else if (v.getId() == R.id.delete_layout) {
				// The product is deleted only after the user confirms. On success a local
				// broadcast is sent and the fragment is popped.
				new RepickDialog(BaseMainActivity.getActivity()).show(BaseMainActivity.getActivity().getString(R.string.ifs_confirm_delete), new RepickDialog.RepickDialogListener() {
					@Override
					public void confirm() {
						instance.productDelete(model.getProductId(), new ExiuCallBack<Void>() {
							@Override
							public void onSuccess(Void result) {
								ToastUtil.showLong("删除成功");
								// Local to this app's process. The action string is taken from
								// ProductPublishFragment2.
								LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(new Intent(ProductPublishFragment2.PRODUCT_PUBLIISH));
								fragment.popStack();
							}
						});
					}
				});
			}
		}
	};

	
	private void doApplySale() {
		// Both promotion pages receive the model under the same key. Applied and pending states
		// share the info page, and only the not-applied state opens the apply page.
		switch (getApplyStatus()) {
		case STATUS_SALE_NOAPPLY:
			fragment.put("apply_sale_model", model);
			fragment.launch(true, MerPublishProductApplySaleFragment.class);
			break;
		case STATUS_SALE_APPLIED:
		case STATUS_SALE_APPLYING:
			fragment.put("apply_sale_model", model);
			fragment.launch(true, MerPublishServiceSaleInfoFragment.class);
			break;
		}
	}
	
	private int getApplyStatus() {
		// The review check comes before the isPromotion() flag. It needs a non-null verify object
		// whose status exactly equals the pending string.
		if(model.getPromotionVertify() != null && model.getPromotionVertify().getStatus().equals("等待审核")){
			mApplyStatus = STATUS_SALE_APPLYING;
		}else if(model.isPromotion()){
			mApplyStatus = STATUS_SALE_APPLIED;
		}else{
			mApplyStatus = STATUS_SALE_NOAPPLY;
		}
		return mApplyStatus;
	}
	
    /**
     * Asks for confirmation with the given prompt, then sends the current user id, the product ids
     * and the all-products flag. This view always passes false for that flag.
     */
    private void migration(final List<Integer> info, final String str, final boolean isAll) {
        new RepickDialog(BaseMainActivity.getActivity()).show(str, new RepickDialog.RepickDialogListener() {
            @Override
            public void confirm() {
                final RequestMigration requestMigration = new RequestMigration();
                requestMigration.setUserid(Const.getUSER().getUserId());
                requestMigration.setProductids(info);
                requestMigration.setAllMigration(isAll);
        		ExiuNetWorkFactory.getInstance().productMigrationToAcrProduct(requestMigration, new CallBack<ResponseMigration>() {
					@Override
					public void onSuccess(ResponseMigration responseMigration) {
					    // The server's message is shown whether or not the migration succeeded.
					    ToastUtil.showLong(responseMigration.getMessage());
						if (responseMigration.isSuccess()) {
							// Marks the product as synced, so the next tap on the row shows the
							// re-sync prompt.
							findViewById(R.id.agree_imageview).setBackgroundResource(R.drawable.car_withn_);
							findViewById(R.id.agree_imageview).setTag(true);
						}
					}
					@Override
					public void onFailure() {
					}
				});
            }
        });
    }
    

	/**
	 * Passes through to the listener with no change to the model.
	 */
	public void cancel() {
		listener.cancel();
	}

	@Override
	protected void doneAfterUpload(boolean success) {
		super.doneAfterUpload(success);
		if (success) {
			listener.confirm();
		}
	}
}
