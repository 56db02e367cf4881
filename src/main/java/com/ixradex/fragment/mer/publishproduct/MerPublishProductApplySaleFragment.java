/*
 * Lets the merchant request a promotional price and quantity for a product. onCreate takes the
 * model from the shared store under "apply_sale_model", and initView fills the labels and shows an
 * upload prompt only when the model has no pictures. The apply button validates the input, writes
 * the promotion price and inventory onto that same model object and sends it to the server. On
 * success the fragment closes and broadcasts MerProductSeeFragment2.PRODUCT_SEE, so an open
 * product view fetches the product again.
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
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;

import net.base.components.ExiuDoubleControl;
import net.base.components.ExiuIntegerControl;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class MerPublishProductApplySaleFragment extends BaseFragment {
    /**
     * Shared with the caller through the store; doApplySale changes it in place rather than
     * copying it.
     */
    private ProductViewModel model;
    private ExiuDoubleControl discount_price;
    private ExiuIntegerControl product_num;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be present before onCreateView, because initView reads the name, inventory and
        // prices from it without a null check.
        model = (ProductViewModel) get("apply_sale_model");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_publish_product_apply, container, false);
        initView(view);
        return view;
    }

    @Override
    public void clickRight() {
        super.clickRight();
        launchWeb("特价规则", "http://www.promo-rules.example/mobile/doc/eula/promotion_rule.html");
    }

    private void initView(View view) {

        TextView product_name = (TextView) view.findViewById(R.id.product_name);
        product_name.setText(model.getName());

        TextView account = (TextView) view.findViewById(R.id.account);
        // Appends a unit suffix, so an inventory of 12 is shown as "12件".
        account.setText(model.getInventory() + "件");

        TextView market_price = (TextView) view.findViewById(R.id.market_price);
        market_price.setText(model.getMarketPrice() + "元/件");

        discount_price = (ExiuDoubleControl) view.findViewById(R.id.discount_price);
        // The current price appears only as a hint, so the field starts empty and doApplySale
        // rejects the request until a value is typed.
        discount_price.setHint("现价" + model.getPrice());

        product_num = (ExiuIntegerControl) view.findViewById(R.id.product_num);

        Button btn_apply = (Button) view.findViewById(R.id.btn_apply_sale);
        btn_apply.setOnClickListener(mOnClickListener);

        LinearLayout layout_upload_pic = (LinearLayout) view.findViewById(R.id.layout_upload_pic);
        TextView tv_upload_pic = (TextView) view.findViewById(R.id.tv_upload_pic);
        // With no pictures the prompt is shown and wired to the shared listener; otherwise it is
        // hidden and its click is never hooked up.
        if (isPicNull()) {
            layout_upload_pic.setVisibility(View.VISIBLE);
            tv_upload_pic.setOnClickListener(mOnClickListener);
        } else {
            layout_upload_pic.setVisibility(View.GONE);
        }
    }

    /**
     * A single listener for both the apply button and the upload prompt, chosen by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_apply_sale) {
                doApplySale();

            } else if (id == R.id.tv_upload_pic) {
                // This screen is popped before the editor is launched with the same model object
                // under "productViewModel", where pictures can be added.
                doPopForUpload();
                put("productViewModel",model);
                launch(true, MerProductEditFragment2.class);

            }
        }
    };

    private void doPopForUpload() {
        popStack();
    }

    /**
     * Checks run in a fixed order (pictures, then price, then quantity), and only the first
     * failing one is reported.
     */
    private void doApplySale() {
        //图片有没有，发请求
        if (isPicNull()) {
            ToastUtil.showShort("请先上传图片");
        } else if (TextUtils.isEmpty(discount_price.getText().toString().trim())) {
            ToastUtil.showShort("请输入活动价");
        } else if (TextUtils.isEmpty(product_num.getText().toString().trim())) {
            ToastUtil.showShort("请输入数量");
        } else {
            Double parseDouble = FormatHelper.parseDouble(discount_price.getText().toString().trim());
            Integer integer = FormatHelper.parseInteger(product_num.getText().toString().trim());
            // The values are set on the model before the request, so they stay on the shared
            // object whatever the server answers.
            model.setPromotionPrice(parseDouble);
            model.setPromotionInventory(integer);
            ExiuNetWorkFactory.getInstance().productRequestPromotion(model, new ExiuCallBack<ProductViewModel>() {
                @Override
                public void onSuccess(ProductViewModel result) {
                    ToastUtil.showShort("申请成功，进入审核状态……");
                    // Pops first and then sends PRODUCT_SEE, so MerProductSeeFragment2 reloads the
                    // product now that the request is under review.
                    popStack();
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(MerProductSeeFragment2.PRODUCT_SEE));
                }
            });
        }
    }

    private boolean isPicNull() {
        // A null model counts as having no pictures, which shows the upload prompt and blocks
        // applying.
        return model == null || model.getProductPicsForCtrl() == null || model.getProductPicsForCtrl().isEmpty();
    }


}
