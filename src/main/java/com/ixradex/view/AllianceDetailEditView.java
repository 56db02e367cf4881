/*
 * Shows an alliance for creating, editing or viewing, driven by mCunrrentState: 0 submits a new
 * alliance, 1 submits changes, and 2 is read-only. Submit validates six fields and saves them into
 * the model. It then either sends the form at once or uploads the pictures first, and
 * doneAfterUpload sends the form once the upload succeeds. changeUI re-applies editability and bar
 * visibility after every state change. Cancel in state 1 reloads the model, which drops unsaved
 * edits.
 */
package com.ixradex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.component.photo.ExiuPhotoHandler;
import com.ixradex.database.table.Area;
import com.ixradex.database.table.StoreCategory;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.alliance.AllianceViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import java.util.ArrayList;
import java.util.List;

import net.base.component.image.PicStorage;
import net.base.components.ExiuPictureListControl;
import net.base.components.ExiuSelectControl;
import net.base.components.IExiuSelectView;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.StringUtil;
import net.base.components.utils.ToastUtil;

public class AllianceDetailEditView extends PictureProcessView
{
	private AllianceViewModel mModel;
	private BaseFragment mFragment;
	private View mEditBt;
	private BaseFragment.IProcessDone mDone;

	public AllianceDetailEditView(Context context, BaseFragment fragment, View editBt,
								  BaseFragment.IProcessDone callback)
	{
		super(context);
		mFragment = fragment;
		mEditBt = editBt;
		mDone = callback;
		m_ViewMap.put("name", R.id.alice_create_edt_name);
		m_ViewMap.put("sltStoreCategorys", R.id.alice_create_ctrl_cate);
		m_ViewMap.put("sltAreaCode", R.id.alice_create_ctrl_address);
		m_ViewMap.put("picsForCtrl", R.id.alice_create_ctrl_pics);
		m_ViewMap.put("desc", R.id.alice_create_ctrl_desc);
		m_ViewMap.put("rules", R.id.alice_create_ctrl_rules);

		// The strings are the names of the public handler methods below, paired with the button
		// ids that should call them.
		m_BtnlistnerMap.put(R.id.alice_my_joined_bt_cancle, "doCancle");
		m_BtnlistnerMap.put(R.id.alice_my_joined_bt_submit, "doSubmit");
	}

	@Override
	protected void doAfterViewReady()
	{
		mModel = (AllianceViewModel) (m_ViewModel);
		if (mEditBt != null) {
			mEditBt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					doEdit();
				}
			});
		}

		ExiuSelectControl ctrlCate = (ExiuSelectControl) findViewById(R.id.alice_create_ctrl_cate);
		ctrlCate.initView(StoreCategory.getCategoryData(false, "联盟主题"), "请选择主题");

		ExiuSelectControl ctrlAddress = (ExiuSelectControl) findViewById(R.id.alice_create_ctrl_address);
		IExiuSelectView.SelectItemModel model = Area.getSelectModel2();
		// Joins the comma-separated parts with no separator, e.g. "a,b" shows as "ab"; null or
		// empty input gives "", and detail is not used.
		model.setConvertForShow(new IExiuSelectView.SelectItemModel.IConvertForShow() {

			@Override
			public String convert(String result, List<String> detail) {
				StringBuilder sb = new StringBuilder();

				if(!TextUtils.isEmpty(result)){
					if(result.contains(",")){
						String[] all = result.split(",");
						for(int i=0;i<all.length;i++){
							sb.append(all[i]);
						}
					}else{
						sb.append(result);
					}
				}

				return sb.toString();
			}
		});
		ctrlAddress.initView( model, "请选择联盟城市");

		ExiuPictureListControl ctrlPics = (ExiuPictureListControl) findViewById(R.id.alice_create_ctrl_pics);
		ctrlPics.initView(new ExiuPhotoHandler("License_Store"), 1);

		// The controls get their option data before restoreFromModel, and changeUI runs after it
		// so the current state decides whether the loaded values can be edited.
		registerBtnListener();
		restoreFromModel();

		changeUI();
		setTitleIcon();
	}

	@Override
	protected void doneAfterUpload(boolean isSuc)
	{
		// On failure nothing is sent, and the form keeps its values for another try.
		if (isSuc)
			this.submitForm();
	}

	public void doEdit()
	{
		// If already editing, there is no state change and no toast.
		if (mCunrrentState != 1)
		{
			setState(1);
			changeUI();

			ToastUtil.showShort("进入编辑模式");
		}
	}

	public void doCancle()
	{
		// In state 0 cancel leaves the page; in state 1 it returns to read-only, and
		// restoreFromModel overwrites the controls with the last saved model, dropping edits;
		// state 2 does nothing.
		if (mCunrrentState == 0)
		{
			mFragment.popStack();
		} else if (mCunrrentState == 1)
		{
			setState(2);
			restoreFromModel();
			changeUI();
		}
	}

	public void doSubmit()
	{
		if (this.validateInput())
		{
			this.saveToModel();

			// Copies the model's pictures; with none the form goes out at once, otherwise
			// submitForm waits for doneAfterUpload.
			List<PicStorage> list = new ArrayList<PicStorage>();
			list.addAll(mModel.getPics());
			if (list.isEmpty())
				submitForm();
			else
				uploadPictures(list);
		}
	}

	private boolean validateInput()
	{
		boolean canPass = false;
		List<String> valList = new ArrayList<String>();
		valList.add("name");
		valList.add("sltStoreCategorys");
		valList.add("sltAreaCode");
		valList.add("picsForCtrl");
		valList.add("desc");
		valList.add("rules");
		// doValidate is given all six mapped keys; a non-empty result is the message shown, and it
		// blocks the submit.
		String result = this.doValidate(valList);

		if (!StringUtil.isEmpty(result))
		{
			ToastUtil.showShort(result);
		} else
		{
			canPass = true;
		}
		return canPass;
	}

	private void submitForm()
	{

		// Create: on success the page is popped, and the callback, if any, gets the alliance
		// returned by the server.
		if (mCunrrentState == 0)
		{
			ExiuNetWorkFactory.getInstance().allianceAdd(mModel, new ExiuCallBack<AllianceViewModel>()
			{
				@Override
				public void onSuccess(AllianceViewModel result)
				{
					mFragment.popStack();

					if (mDone != null)
						mDone.done(true, result);
				}
			});
		} 
		else if (mCunrrentState == 1)
		{
			// Edit: on success the page switches to read-only instead of closing.
			ExiuNetWorkFactory.getInstance().allianceUpdate(mModel, new ExiuCallBack()
			{
				@Override
				public void onSuccess(Object result)
				{
					ToastUtil.showShort(getContext().getString(com.ixradex.cardragonking.R.string.suc_modify));
					setState(2);
					changeUI();
				}
			});
		}

	}

	public void changeUI()
	{
		// Only the read-only state disables input.
		setEditable(mCunrrentState != 2);
		switch (mCunrrentState)
		{
			case 0:
				findViewById(R.id.alice_my_joined_bottom_view).setVisibility(View.VISIBLE);
				findViewById(R.id.alice_header).setVisibility(View.VISIBLE);
				break;
			case 1:
			{
				findViewById(R.id.alice_my_joined_bottom_view).setVisibility(View.VISIBLE);
				findViewById(R.id.alice_header).setVisibility(View.GONE);
				Button bt = (Button) findViewById(R.id.alice_my_joined_bt_submit);
				bt.setText(getContext().getString(R.string.submit));
			}
			break;
			case 2:
				findViewById(R.id.alice_my_joined_bottom_view).setVisibility(View.GONE);
				findViewById(R.id.alice_header).setVisibility(View.GONE);
				
				if (mEditBt == null)
					break;
				// In read-only state the edit button shows only for a merchant whose store id
				// equals the alliance's; INVISIBLE keeps its layout space.
				if (Const.isMer() && Const.getSTORE().getStoreId() == mModel.getStoreId())
					mEditBt.setVisibility(View.VISIBLE);
				else
					mEditBt.setVisibility(View.INVISIBLE);
				
				break;

		}
	}
	/**
	 * 设置联盟编辑界面 标题的图标
	 */
	private void setTitleIcon(){
		TextView tvA = (TextView)findViewById(R.id.title_tv_a);
		TextView tvB = (TextView)findViewById(R.id.title_tv_b);
		TextView tvC = (TextView)findViewById(R.id.title_tv_c);
		TextView tvD = (TextView)findViewById(R.id.title_tv_d);
		TextView tvE = (TextView)findViewById(R.id.title_tv_e);
		TextView tvF = (TextView)findViewById(R.id.title_tv_f);
		
		TextView[] views = {tvA,tvB,tvC,tvD,tvE,tvF};
		// Only car owners get the icon; setBounds is needed because setCompoundDrawables draws
		// with the drawable's existing bounds, and one drawable instance is shared by all six
		// titles.
		if(Const.isCarOwner()){
			Drawable drawable= getResources().getDrawable(R.drawable.con_left);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			for(int i=0;i<views.length;i++){
				views[i].setCompoundDrawables(drawable, null, null, null);
			}
		}
	}

}
