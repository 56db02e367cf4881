/*
 * Shows a paged list of one user's completed orders at the current store. initView inflates the
 * list layout into this view and gives ExiuPullToRefresh a listener: its getData queries by user
 * id, store id and completed status, and its getItemView binds each order through
 * getStoreOrderCellView. Each row shows the pay date, the first product's name, count and price,
 * and the order amount.
 */
package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.model.acrorder.StoreTradeStatisticViewModel;
import com.ixradex.model.enums.EnumOrderStatus;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.QueryOrderRequest;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.component.utils.DateUtil;
import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

public class MerTransactionRecordView extends LinearLayout {
	Page<StoreTradeStatisticViewModel> page = null;

	public MerTransactionRecordView(Context context) {
		super(context);
	}

	public MerTransactionRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflating with this as the root attaches the layout directly to this view. The captured
	 * userId is used for every page request.
	 */
	public void initView(final int userId) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_personmessage_listview, this);
		ExiuPullToRefresh lv = (ExiuPullToRefresh) view.findViewById(R.id.personmessage);

		lv.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
			// completed orders of this user at the current store
			@Override
			public void getData(Page page, ExiuCallBack exiuCallBack) {
				QueryOrderRequest reStoreServiceRequest = new QueryOrderRequest();
				reStoreServiceRequest.setUserId(userId);
				reStoreServiceRequest.setStoreId(Const.getSTORE().getStoreId());
				reStoreServiceRequest.setStatus(EnumOrderStatus.Seller_Complete_Order);
				ExiuNetWorkFactory.getInstance().orderGetList(page, reStoreServiceRequest, exiuCallBack);
			}

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent, Object object) {
				return getStoreOrderCellView(convertView, object);
			}
		});
	}

	/**
	 * Uses the same view-holder reuse as the trade list: child lookups run only when a new row is
	 * inflated.
	 */
	private View getStoreOrderCellView(View contentView, Object object) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = View.inflate(getContext(), R.layout.view_mer_transaction_record_lv_item, null);

			viewHolder.timeView = (TextView) contentView.findViewById(net.base.R.id.time);
			viewHolder.productNameView = (TextView) contentView.findViewById(R.id.productname);
			viewHolder.countView = (TextView) contentView.findViewById(com.ixradex.cardragonking.R.id.count);
			viewHolder.priceView = (TextView) contentView.findViewById(com.ixradex.cardragonking.R.id.price);
			viewHolder.allprice = (TextView) contentView.findViewById(R.id.allprice);
			contentView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		OrderViewModel entity = (OrderViewModel) object;
		// The pay date is used because the query returns only completed orders.
		viewHolder.timeView.setText(DateUtil.timestampToDate(entity.getOrderPayDate()));

		// Only the first product is shown. A null or empty product list clears the three fields,
		// so a recycled row does not keep the previous order's text.
		if (entity.getProducts() != null && !entity.getProducts().isEmpty()) {
			viewHolder.productNameView.setText((entity.getProducts().get(0).getName()));
			viewHolder.countView.setText(entity.getProducts().get(0).getCount() + "");
			viewHolder.priceView.setText(entity.getProducts().get(0).getPrice() + "");
		} else {
			viewHolder.productNameView.setText("");
			viewHolder.countView.setText("");
			viewHolder.priceView.setText("");
		}
		// The total comes from getAmount, while the trade list shows getFinalAmount.
		viewHolder.allprice.setText(entity.getAmount() + "");

		return contentView;

	}

	class ViewHolder {
		TextView timeView;
		TextView productNameView;
		TextView countView;
		TextView priceView;
		TextView allprice;

	}
}
