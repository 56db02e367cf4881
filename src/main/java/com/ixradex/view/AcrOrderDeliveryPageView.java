/*
 * Shows the delivery choice for a parts order: a grid of six fixed carriers, a free-text field for
 * another carrier, an express number, and self-pickup contact, phone and address fields. Picking a
 * grid item copies its name into the express-name control and clears the other-carrier text.
 * Typing another carrier clears the grid pick and the express name, so only one source holds the
 * carrier at a time. The adapter keeps the pick as a flag on its items, and mTempPos tracks that
 * item's index. Values are loaded by restoreFromModel once the view is ready and written back only
 * when saveModel is called.
 */
package com.ixradex.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixradex.cardragonking.R;
import com.ixradex.component.common.ScrollGridView;
import com.ixradex.model.acrorder.AcrOrderViewModel;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuEditView;
import net.base.components.ExiuStringControl;

/**
 * 配送方式 配件订单
 */
public class AcrOrderDeliveryPageView extends ExiuEditView {

	private MyGridAdapter mAdapter;
	/**
	 * Index of the selected grid item, or -1 when none; at most one item carries the selected
	 * flag, and it is the one at this index.
	 */
	private int mTempPos = -1;

	public AcrOrderDeliveryPageView(Context context) {
		super(context);
		init();
	}

	public AcrOrderDeliveryPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Called by both constructors; maps each model key to the control that shows it, the last
	 * three being for self-pickup.
	 */
	private void init() {
		m_ViewMap.put("expressName", R.id.order_express_company);
		m_ViewMap.put("expressNo", R.id.order_express_no);

		m_ViewMap.put("expressOtherName", com.ixradex.R.id.order_express_other_company);

		// 供自提使用
		m_ViewMap.put("contact", com.ixradex.R.id.order_express_me_contact);
		m_ViewMap.put("phone", com.ixradex.R.id.order_express_me_phone);
		m_ViewMap.put("address", com.ixradex.R.id.order_express_me_address);
	}

	@Override
	protected void doAfterViewReady() {
		super.doAfterViewReady();

		final AcrOrderViewModel m_ViewModel = (AcrOrderViewModel) this.m_ViewModel;

		final ExiuStringControl mExpressNameTv = (ExiuStringControl) findViewById(R.id.order_express_company);
		final ExiuStringControl mExpressOtherNameTv = (ExiuStringControl) findViewById(com.ixradex.R.id.order_express_other_company);

		mExpressOtherNameTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text is ignored, so clearing this field, as the grid click does, leaves
				// the grid choice in place.
				if (s.length() > 0) {
					if (mTempPos != -1) {
						mAdapter.getItem(mTempPos).setSelected(false);
						mTempPos = -1;
					}

					mExpressNameTv.cleanInput();
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ScrollGridView gridView = (ScrollGridView) findViewById(com.ixradex.R.id.order_express_company_grid);
		mAdapter = new MyGridAdapter(getContext());
		gridView.setAdapter(mAdapter);
		gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CommonExpress commonExpress = mAdapter.getItem(position);
				// Clicking the selected item again unselects it and empties the express name; e.g.
				// with item 3 selected, a second click on item 3 sets mTempPos back to -1.
				if (commonExpress.isSelected) {
					commonExpress.setSelected(false);
					mExpressNameTv.cleanInput();
					mTempPos = -1;
				} else {
					commonExpress.setSelected(true);
					if (mTempPos != -1) {
						mAdapter.getItem(mTempPos).setSelected(false);
					}
					mTempPos = position;
					mExpressNameTv.setInputValue(commonExpress.getExpressName());
					mExpressOtherNameTv.cleanInput();
				}
				// Redraws every cell so the selected overlay follows the flags.
				mAdapter.notifyDataSetChanged();
			}
		});

		// Runs after mAdapter exists, so if restoring text into the other-carrier field fires the
		// watcher, mAdapter is not null.
		restoreFromModel();
	}

	/**
	 * Public entry for callers to copy the controls' values back into the model.
	 */
	public void saveModel() {
		saveToModel();
	}

	/**
	 * Supplies the carrier cells from an in-memory list; each item id is simply its position.
	 */
	private class MyGridAdapter extends BaseAdapter {

		private Context context;
		private List<CommonExpress> mList;

		public MyGridAdapter(Context context) {
			this.context = context;
			initAdapter();
		}

		/**
		 * Six carriers, each with its logo drawable and name, all unselected at start.
		 */
		private void initAdapter() {
			mList = new ArrayList<CommonExpress>();
			mList.add(new CommonExpress(com.ixradex.R.drawable.order_express_ic_yt, "圆通", false));
			mList.add(new CommonExpress(com.ixradex.R.drawable.order_express_ic_sf, "顺丰", false));
			mList.add(new CommonExpress(com.ixradex.R.drawable.order_express_ic_yd, "韵达", false));
			mList.add(new CommonExpress(com.ixradex.R.drawable.order_express_ic_st, "申通", false));
			mList.add(new CommonExpress(com.ixradex.R.drawable.order_express_ic_ems, "ems", false));
			mList.add(new CommonExpress(com.ixradex.R.drawable.order_express_ic_zt, "中通", false));
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public CommonExpress getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				// Only the background image view is cached in the holder; the name text view is
				// looked up again on every bind.
				convertView = LayoutInflater.from(context).inflate(com.ixradex.R.layout.view_order_delivery_express_grid_item, null);
				holder = new ViewHolder();
				holder.imgBg = (ImageView) convertView.findViewById(com.ixradex.R.id.order_delivery_grid_bg);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CommonExpress commonExpress = mList.get(position);

			int resId = commonExpress.getDrawableId();
			holder.imgBg.setBackgroundDrawable(getResources().getDrawable(resId));
			((android.widget.TextView) convertView.findViewById(com.ixradex.R.id.order_delivery_grid_name)).setText(commonExpress.getExpressName());

			// The overlay is always either set or cleared, because a recycled cell may still show
			// the overlay from another position.
			if (commonExpress.isSelected()) {
				holder.imgBg.setImageDrawable(getResources().getDrawable(com.ixradex.R.drawable.order_delivery_express_grid_selected));
			} else {
				holder.imgBg.setImageDrawable(null);
			}

			return convertView;
		}

		private class ViewHolder {
			ImageView imgBg;
		}

	}

	/**
	 * One grid cell: the logo drawable id, the display name and the selected flag that getView
	 * reads.
	 */
	private class CommonExpress {
		private int drawableId;
		private String expressName;
		private boolean isSelected;

		public CommonExpress(int drawableId, String expressName, boolean isSelected) {
			this.drawableId = drawableId;
			this.expressName = expressName;
			this.isSelected = isSelected;
		}

		public int getDrawableId() {
			return this.drawableId;
		}

		public void setDrawableId(int drawableId) {
			this.drawableId = drawableId;
		}

		public String getExpressName() {
			return this.expressName;
		}

		public void setExpressName(String expressName) {
			this.expressName = expressName;
		}

		public boolean isSelected() {
			return this.isSelected;
		}

		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

	}

}
