/*
 * Collects an after-sales application for one order, using the order model and the service-type
 * code passed in by the previous screen. The type sets the title, decides whether the refund row
 * is shown, and decides whether the refund amount is fetched. On submit, a request is built and
 * the attached pictures are uploaded first. The uploaded proofs are then attached and the
 * application is sent. On success the screen pops back to MerMainFragment and broadcasts a
 * refresh. mSubmitting blocks repeat taps while the upload or the application is in flight.
 */
package com.ixradex.fragment.mer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.component.ExpandableListViewCtrl;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.AcrOrderDetailViewModel;
import com.ixradex.model.acrorderrefund.AcrOrderAfterServiceViewModel;
import com.ixradex.model.enums.EnumAfterServiceStatus;
import com.ixradex.model.enums.EnumAfterServiceType;
import com.ixradex.model.enums.EnumUploadPicType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.ImageViewHelper;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuPictureListControl;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class MerOrderChooseServiceDetailFragment extends BaseFragment
{
	private static final String TAG = MerOrderChooseServiceDetailFragment.class.getSimpleName();
	
	/**
	 * Holds one of the four EnumAfterServiceType int codes. Every branch below compares against
	 * those constants, so any other value leaves the title blank and sets no request type.
	 */
	private int mType;//1->退货退款 2-》仅退款 3-》换货 4-》维修
	private AcrOrderDetailViewModel mModel;
	private TextView mRefundTv;
	/**
	 * Stays null until the amount request succeeds. Submission for the two refund types is refused
	 * while it is null.
	 */
	private Double mRefundAmount;
	private EditText mDescEdt;
	private ExpandableListViewCtrl ctrl;
	private ExiuPictureListControl mPicCtrl;
	/**
	 * Set to true only just before the picture upload starts. It is cleared on every failure path
	 * and on a null result, but left true after success because the screen is then popped.
	 */
	private boolean mSubmitting;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast unboxes the stored object, so a value must be present under "type". A missing
		// key would throw here rather than fall through to a blank title.
		mType = (int) get("type");
		mModel=(AcrOrderDetailViewModel) get("model");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_mer_choose_service_detail, container, false);
		// initTop and displayUI read only mType. initView must run last because it assigns
		// mRefundTv before requestRefundAmount can call back into it.
		initTop(view);
		displayUI(view);
		initView(view);
		return view;
	}
	private List<String> mPicTypes;
	
	
	private void initTop(View v)
	{
		TitleHeader topbar = (TitleHeader) v.findViewById(R.id.mer_fragment_topbar);
		String topBarTitle="";
		switch (mType)
		{
		case EnumAfterServiceType.RETURNS_REFUNDS:
			topBarTitle="退货退款";
			break;
		case EnumAfterServiceType.REFUNDS:
			topBarTitle="仅退款";
			break;
		case EnumAfterServiceType.EXCHANGE:
			topBarTitle="换货";
			break;
		case EnumAfterServiceType.MAINTENANCE:
			topBarTitle="维修";
			break;				
		}
		topbar.setTitle(topBarTitle);
	}
	
	private void displayUI(View view){
		
		
		TextView mNameTitleTv=(TextView) view.findViewById(R.id.mer_cs_detail_acquire_tv);
		LinearLayout mRefundLayout=(LinearLayout) view.findViewById(R.id.mer_cs_detail_refund_layout);
		
		// Exchange and maintenance never set an amount on the request, so their refund row is
		// hidden. For the other two types it stays visible as laid out.
		if(mType==EnumAfterServiceType.RETURNS_REFUNDS){
			mNameTitleTv.setText("退货退款");
		}else if(mType==EnumAfterServiceType.REFUNDS){
			mNameTitleTv.setText("仅退款");
		}else if(mType==EnumAfterServiceType.EXCHANGE){
			mNameTitleTv.setText("换货");
			mRefundLayout.setVisibility(View.GONE);
		}else if(mType==EnumAfterServiceType.MAINTENANCE){
			mNameTitleTv.setText("维修");
			mRefundLayout.setVisibility(View.GONE);
		}
		
		
	}
	
	private void initView(View view){
		mRefundTv=(TextView) view.findViewById(R.id.mer_cs_detail_refund_tv);
		mDescEdt=(EditText) view.findViewById(R.id.mer_cs_detail_desc_tv);
		ctrl = (ExpandableListViewCtrl) view.findViewById(R.id.mer_cs_detail_status_ctrl);
		mPicCtrl = (ExiuPictureListControl) view.findViewById(R.id.mer_cs_detail_update_pic);
		
		mPicCtrl.initView(new ExiuPhotoHandler(), 3);
		
		// The control gets the same type code. Its getStatusString() later becomes the request's
		// reason.
		ctrl.initView(mType);
		
		
		Button mSubmitBtn=(Button) view.findViewById(R.id.mer_cs_detail_submit_btn);
		mSubmitBtn.setOnClickListener(onClickListener);
		
		if(mType==EnumAfterServiceType.RETURNS_REFUNDS||mType==EnumAfterServiceType.REFUNDS){
			// The amount is fetched only for types that carry money. For example, a result of 12.5
			// is shown as "￥12.5" and kept for submission.
			requestRefundAmount();
		}
		
		
		
	}
	
	private void requestRefundAmount(){
		ExiuNetWorkFactory.getInstance().acrOrderGetAfterServiceRefundAmount(mModel.getAcrOrderId(), new ExiuCallBack<Double>() {

			@Override
			public void onSuccess(Double result) {
				mRefundAmount=result;
				mRefundTv.setText("￥"+result);
			}
		});
	}

	private void requestAcrOrderRefund(){
		
		// Final so that the nested callbacks can attach the uploaded proofs to this same request
		// before sending it.
		final AcrOrderAfterServiceViewModel request = new AcrOrderAfterServiceViewModel();
		
		request.setAcrOrderId(mModel.getAcrOrderId());
		request.setStoreId(Const.getSTORE().getStoreId());
		request.setStoreName(Const.getSTORE().getName());
		
		if(mType==EnumAfterServiceType.RETURNS_REFUNDS||mType==EnumAfterServiceType.REFUNDS){
			// Null means the amount request has not returned yet or did not succeed. Submission
			// stops here, and mSubmitting is still false, so the user can tap again.
			if(mRefundAmount==null){
				ToastUtil.showShort("退款金额有误");
				return;
			}
			
			request.setAmount(mRefundAmount);		
		}
		
		// Translates the int screen code into the separate EnumAfterServiceType value that the
		// request carries. For example, REFUNDS becomes Refunds.
		switch (mType)
		{
		case EnumAfterServiceType.RETURNS_REFUNDS:
			request.setAfterServiceType(EnumAfterServiceType.ReturnsRefunds);
			break;
		case EnumAfterServiceType.REFUNDS:
			request.setAfterServiceType(EnumAfterServiceType.Refunds);
			break;
		case EnumAfterServiceType.EXCHANGE:
			request.setAfterServiceType(EnumAfterServiceType.Exchange);
			break;
		case EnumAfterServiceType.MAINTENANCE:
			request.setAfterServiceType(EnumAfterServiceType.Maintenance);
			break;
		}
		
		
		
		request.setAfterServiceStatus(EnumAfterServiceStatus.Apply);
		request.setReason(ctrl.getStatusString());
		request.setDesc(mDescEdt.getText().toString().trim());
		
		// Step one of two: it receives the upload result as the proof list. A null result ends the
		// flow and re-enables the button.
		ExiuCallBack exiuCallBack=new ExiuCallBack() {
			
			@Override
			public void onSuccess(Object result) {
				if (result == null){
					mSubmitting = false;
					return;
				}
				
				request.setProofs((List)result);	
				ToastUtil.showShort(getString(com.ixradex.cardragonking.R.string.suc_upload));
				// Step two: the application is sent only after the proofs are set on it. A null
				// result counts as a failed application.
				ExiuNetWorkFactory.getInstance().acrOrderAddAfterService(request, new ExiuCallBack() {

					@Override
					public void onSuccess(Object result) {
						if (result == null){
							mSubmitting = false;
							ToastUtil.showShort(getContext().getString(R.string.fail_apply_aftersale));
							return;
						}else{
							ToastUtil.showShort(getContext().getString(R.string.suc_apply_aftersale));
							// The back stack is popped to MerMainFragment first, and the refresh
							// broadcast is sent afterwards.
							popStack(MerMainFragment.class.getName());
							// 在此抛一个跳转广播事件
							Intent i = new Intent("MER_ORDER_DETAIL_CENTER_FINISH_REFRESH");
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
						}	
					}

					@Override
					public void onFailure() {
						mSubmitting = false;
						super.onFailure();
					}
				});
		       
			}

			@Override
			public void onFailure() {
				mSubmitting = false;
				super.onFailure();
			}
		};
		
				
		// At least one picture is required. Without one, a toast is shown and nothing is sent, so
		// mSubmitting is never set.
		if(mPicCtrl.getInputValue()!=null&&mPicCtrl.getInputValue().size()>0){
			List<PicStorage> picStorages = new ArrayList<PicStorage>();
			List<PicStorage> inputValue=mPicCtrl.getInputValue();
			for (int i = 0; i < inputValue.size(); i++)
			{
				PicStorage picStorage=inputValue.get(i);
				// Each PicStorage taken from the control gets the after-sales upload type. The
				// same objects are then gathered into the list that is uploaded.
				picStorage.setType(EnumUploadPicType.AfterSalesService);
				picStorages.add(picStorage);
			}
			mSubmitting = true;
			ImageViewHelper.uploadPicStorages(picStorages, exiuCallBack);
		}else{
			ToastUtil.showShort("亲，您还没上传图片");
		}
        
	}
	
	
	
	
	private View.OnClickListener onClickListener=new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if (v.getId() == R.id.mer_cs_detail_submit_btn)
			{
				// Ignores taps while an upload or application is still pending.
				if (!mSubmitting)
					requestAcrOrderRefund();
			}

		};
	};
}
