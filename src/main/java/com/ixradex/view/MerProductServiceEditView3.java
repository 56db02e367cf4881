/*
 * Shows a service's promotion application: its category, name and both prices through the field
 * map, plus the promotion price and stock. initView stores the model and inflates the layout, and
 * doAfterViewReady runs initUI before restoreFromModel. A verification awaiting review shows the
 * waiting notice and takes its price and inventory from that verification; otherwise the model's
 * own promotion price and inventory are used.
 */
package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.model.product.ProductViewModel;

import net.base.components.ExiuDoubleControl;
import net.base.components.ExiuEditView;
import net.base.components.ExiuIntegerControl;

/**
 *服务-申请促销
 * 
 */
public class MerProductServiceEditView3 extends ExiuEditView {
	private ProductViewModel model;
	public MerProductServiceEditView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_ViewMap.put("bottomCategoryName", R.id.serviceType);
		m_ViewMap.put("name", R.id.serviceName);
		m_ViewMap.put("marketPrice", R.id.fourSPrice);
		m_ViewMap.put("price", R.id.myPrice);
	}

	public void initView(ProductViewModel model) {
		this.model=model;
		initView(model, R.layout.dialog_mer_product_service3);
	}

	@Override
	protected void doAfterViewReady() {
		super.doAfterViewReady();
		initUI();
		restoreFromModel();
	}

	private void initUI() {
		TextView applyIngTv=(TextView)findViewById(R.id.wait_for_apply);
		applyIngTv.setVisibility(getApplyStatus()?View.VISIBLE:View.GONE);
		
		ExiuDoubleControl promotionPrice=(ExiuDoubleControl)findViewById(R.id.sale_price);
		ExiuIntegerControl promotionInventory=(ExiuIntegerControl)findViewById(R.id.sale_count);
		if(getApplyStatus()){
			promotionPrice.setText(""+model.getPromotionVertify().getPrice());
			promotionInventory.setText(""+model.getPromotionVertify().getInventory());
		}else{
			// A missing promotion price is shown as "0" rather than "null".
			promotionPrice.setText(model.getPromotionPrice()==null?"0":String.valueOf(model.getPromotionPrice()));
			promotionInventory.setText(""+model.getPromotionInventory());
		}
	}
	/**
	 * True only when a verification exists and its status equals "等待审核".
	 */
	private boolean getApplyStatus(){
		return 	model.getPromotionVertify()!=null
		&&model.getPromotionVertify().getStatus().equals("等待审核");
	}
}
