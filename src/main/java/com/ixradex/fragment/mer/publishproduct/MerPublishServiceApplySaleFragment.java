/*
 * Requests a promotional price and quantity for a service, taking the model from the shared store
 * under "apply_sale_model". The price field gets an ExiuDoubleWatcher and the quantity starts
 * filled with the current inventory. The upload prompt does not open an editor: it closes this
 * screen and sends "MER_PUBLISH_SERVICE_APPLY_UPLOAD" for some receiver to handle. A successful
 * request writes the promotion values onto the shared model, closes the screen and broadcasts
 * "MER_PUBLISH_SERVICE_APPLYING".
 */
package com.ixradex.fragment.mer.publishproduct;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;

import net.base.components.ExiuDoubleControl;
import net.base.components.ExiuIntegerControl;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ExiuDoubleWatcher;
import net.base.components.utils.ToastUtil;

public class MerPublishServiceApplySaleFragment extends BaseFragment {
    /**
     * Shared with the caller through the store; doApplySale sets the promotion fields on this same
     * object.
     */
    private ProductViewModel model;
    private ExiuDoubleControl discount_price;
    private ExiuIntegerControl number;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be present before onCreateView, because initView reads from it without a null
        // check.
        model = (ProductViewModel) get("apply_sale_model");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_publish_service_apply_sale, container, false);
        initView(view);
        return view;
    }

    @Override
    public void clickRight() {
        super.clickRight();
        launchWeb("特价规则", "http://www.promo-rules.example/mobile/doc/eula/promotion_rule.html");
    }

    private void initView(View view) {
        TextView service_name = (TextView) view.findViewById(R.id.service_name);
        service_name.setText(model.getName());

        TextView market_price = (TextView) view.findViewById(R.id.market_price);
        market_price.setText(model.getMarketPrice() + "元");

        discount_price = (ExiuDoubleControl) view.findViewById(R.id.discount_price);
        // The watcher is given the same control it listens to.
        discount_price.addTextChangedListener(new ExiuDoubleWatcher(discount_price));
        discount_price.setHint("现价" + model.getPrice() + "元");

        number = (ExiuIntegerControl) view.findViewById(R.id.number);
        // Filled with the current inventory, so the quantity check in doApplySale passes unless
        // the user clears the field.
        number.setText(model.getInventory() + "");

        Button btn_apply = (Button) view.findViewById(R.id.btn_apply_sale);
        btn_apply.setOnClickListener(mOnClickListener);

        LinearLayout layout_upload_pic = (LinearLayout) view.findViewById(R.id.layout_upload_pic);
        TextView tv_upload_pic = (TextView) view.findViewById(R.id.tv_upload_pic);
        // With no pictures the prompt is shown and gets the click listener; otherwise it is hidden
        // and never wired.
        if (isPicNull()) {
            layout_upload_pic.setVisibility(View.VISIBLE);
            tv_upload_pic.setOnClickListener(mOnClickListener);
        } else {
            layout_upload_pic.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_apply_sale) {
                doApplySale();

            } else if (id == R.id.tv_upload_pic) {
                // Unlike the product version, the model is not handed on here; the upload is left
                // to whatever receives the broadcast.
                doPopForUpload();

            }
        }
    };

    private void doPopForUpload() {
        // Pops first and then broadcasts through the main activity's manager, so the receiver acts
        // after this screen is gone.
        popStack();
        //broadcast a request to upload the picture
        Intent intent = new Intent("MER_PUBLISH_SERVICE_APPLY_UPLOAD");
        LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(intent);
    }

    /**
     * Same validation order as the product screen: pictures, then price, then quantity, reporting
     * only the first failure.
     */
    private void doApplySale() {
        //图片有没有，发请求
        if (isPicNull()) {
            ToastUtil.showShort("请先上传图片");
        } else if (TextUtils.isEmpty(discount_price.getText().toString().trim())) {
            ToastUtil.showShort("请输入活动价");
        } else if (TextUtils.isEmpty(number.getText().toString().trim())) {
            ToastUtil.showShort("请输入数量");
        } else {
            Double parseDouble = FormatHelper.parseDouble(discount_price.getText().toString().trim());
            Integer integer = FormatHelper.parseInteger(number.getText().toString().trim());
            // Set before the request, so the values remain on the shared model whether or not it
            // succeeds.
            model.setPromotionPrice(parseDouble);
            model.setPromotionInventory(integer);
            ExiuNetWorkFactory.getInstance().productRequestPromotion(model, new ExiuCallBack<ProductViewModel>() {
                @Override
                public void onSuccess(ProductViewModel result) {
                    // No toast is shown here; the screen closes and the result is announced only
                    // through the "MER_PUBLISH_SERVICE_APPLYING" broadcast.
                    popStack();
                    Intent intent = new Intent("MER_PUBLISH_SERVICE_APPLYING");
                    LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(intent);
                }
            });
        }
    }

    private boolean isPicNull() {
        // A null model counts as having no pictures, which shows the upload prompt and blocks the
        // request.
        return model == null || model.getProductPicsForCtrl() == null || model.getProductPicsForCtrl().isEmpty();
    }


}
