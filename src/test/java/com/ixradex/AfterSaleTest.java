/*
 * Robolectric tests of after-sales on the first goods line of the complete parts order COMPLETE,
 * played from both sides: the merchant applies, the auto-parts store accepts and refunds, and the
 * merchant ships the return and complains. The other side's steps are played by writing into the
 * order's JSON in the backend Db through order(), line() and afterService(). The screen is then
 * reopened with back and openLine to show the new state. Each step waits for a toast or a text
 * before asserting on the Db.
 */
package com.ixradex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixradex.fragment.OrderAfterSaleDetailFragment;
import com.ixradex.fragment.OrderSendComplainFragment;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.fragment.mer.MerOrderChooseServiceDetailFragment;
import com.ixradex.fragment.mer.MerOrderChooseServiceFragment;

import net.base.components.ExiuPictureListControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After-sales of a goods line of a complete parts order: the merchant's application with a
 * picture, the auto-parts store's acceptance and refund, the merchant's return logistics and
 * complaint.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    /**
     * Order number of the seeded order in the finished tab; order() finds the order by this
     * acrOrderNo.
     */
    private static final String COMPLETE = "201603011100001";

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theMerchantAppliesForAReturnAndRefundWithAPicture() throws Exception {
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        // The merchant reaches the order centre through the rb_order tab of the main activity.
        steps.main.findViewById(R.id.rb_order).performClick();
        // openRow opens the row of the finished tab that shows "前刹车片".
        steps.openRow(R.id.order_center_tab_finish, "前刹车片");
        openLine(steps);
        steps.shows(MerOrderChooseServiceFragment.class);
        steps.tap(R.id.mer_fragment_choose_service_return_layout);
        steps.shows(MerOrderChooseServiceDetailFragment.class);
        // The return page shows ￥336.0, the amount the request is saved with below.
        steps.waitFor("￥336.0");
        steps.tap(R.id.reason_status);
        // The first choice of the reason group is stored as "商品质量问题".
        ShopSteps.tap(((ViewGroup) steps.view(R.id.reason_group)).getChildAt(0));
        steps.type(R.id.mer_cs_detail_desc_tv, "刹车异响");
        steps.tap(R.id.mer_cs_detail_submit_btn);
        // Submitting without a picture is refused on the page itself.
        OrderSteps.waitForToast("亲，您还没上传图片");

        steps.tap(R.id.picture_add);
        // A small temp JPEG file is written for the picture picker to return.
        File picture = File.createTempFile("proof", ".jpg");
        new FileOutputStream(picture).write(new byte[]{1, 2, 3});
        // Tapping the add button started the picker for a result. Answering that intent with
        // RESULT_OK and the file's Uri adds the picture to the form.
        Intent pick = shadowOf(steps.main).getNextStartedActivityForResult().intent;
        shadowOf(steps.main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // a refused request can be sent again
        order().addProperty("detailStatus", "Shipped");
        // order() returns the stored object, so the Shipped status set above is what the backend
        // sees on this submit, and it refuses because receipt has not been confirmed.
        steps.tap(R.id.mer_cs_detail_submit_btn);
        OrderSteps.waitForToast("确认收货后才能申请售后");
        order().addProperty("detailStatus", "Complete");
        steps.tap(R.id.mer_cs_detail_submit_btn);
        // Once the status is back to Complete, the same form is submitted successfully.
        OrderSteps.waitForToast("申请售后成功");
        steps.shows(MerMainFragment.class);
        JsonObject service = line(1).getAsJsonObject("afterService");
        assertEquals("Apply", service.get("afterServiceStatus").getAsString());
        assertEquals("ReturnsRefunds", service.get("afterServiceType").getAsString());
        assertEquals("商品质量问题", service.get("reason").getAsString());
        assertEquals(336.0, service.get("amount").getAsDouble(), 0);
        // The uploaded picture is stored as an http URL, not as the local file path.
        assertTrue(service.getAsJsonArray("proofs").get(0).getAsJsonObject().get("picPath").getAsString().startsWith("http://"));
        // Applying also moves the order's detailStatus to Buyer_Refund_Apply.
        assertEquals("Buyer_Refund_Apply", order().get("detailStatus").getAsString());
    }

    @Test
    public void theAutoPartsStoreAcceptsAReturnAndRefundsItOnceTheGoodsAreBack() throws Exception {
        afterService(1, "ReturnsRefunds", "Apply");
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.AUTO_PARTS, false);
        steps.acrTap(0, R.id.htm_order);
        steps.openRow(R.id.order_center_tab_finish, COMPLETE);
        openLine(steps);
        steps.shows(OrderAfterSaleDetailFragment.class);
        steps.waitFor("等待卖家处理");
        // The proof picture seeded by afterService is shown as given.
        assertEquals("http://localhost/proof.jpg", ((ExiuPictureListControl) steps.view(R.id.aftersale_pic_ctrl)).getInputValue().get(0).getPicPath());
        assertEquals("ReturnsRefunds", steps.text(R.id.aftersale_apply_service_ctrl));
        // The left button refuses the request and the right button accepts it.
        assertEquals("拒绝受理", steps.text(R.id.aftersale_left_btn));
        steps.tap(R.id.aftersale_right_btn);
        OrderSteps.waitForToast("确认受理成功");
        steps.waitFor("卖家已受理，等待买家退回商品");
        assertEquals("Seller_Refund_Confirm", order().get("detailStatus").getAsString());

        // The buyer's return shipment is played by setting BuyerDelivered directly; back and
        // openLine then reload the page to show it.
        line(1).getAsJsonObject("afterService").addProperty("afterServiceStatus", "BuyerDelivered");
        steps.back();
        openLine(steps);
        steps.shows(OrderAfterSaleDetailFragment.class);
        steps.waitFor("确认收货并退款");
        steps.tap(R.id.aftersale_right_btn);
        OrderSteps.waitForToast("确认收货并退款成功");
        assertEquals("Complete", line(1).getAsJsonObject("afterService").get("afterServiceStatus").getAsString());
        assertEquals("Refunded", order().get("detailStatus").getAsString());
        // The refund equals the request's amount of 168.
        assertEquals(168.0, order().get("acrOrderRefundAmount").getAsDouble(), 0);
        // 4832 is 5000 − 168 and 1168 is 1000 + 168, so the wallets of users 2 and 1 differ from
        // those round figures by exactly the refund.
        assertEquals(4832.0, app.backend.getDb().find("wallets", "userId", 2).get("balance").getAsDouble(), 0.001);
        assertEquals(1168.0, app.backend.getDb().find("wallets", "userId", 1).get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void theMerchantSendsAnAcceptedReturnBackAndComplainsOfARefusal() throws Exception {
        // Seeds an exchange that is already accepted, so the merchant's page asks for the return
        // logistics.
        afterService(1, "Exchange", "Accept");
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.main.findViewById(R.id.rb_order).performClick();
        steps.openRow(R.id.order_center_tab_finish, "前刹车片");
        openLine(steps);
        steps.shows(OrderAfterSaleDetailFragment.class);
        steps.waitFor("填写退货物流");
        // The right button opens an alert dialog with company and number fields, and confirmDialog
        // confirms it.
        steps.tap(R.id.aftersale_right_btn);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.logistics_company_input)).setText("顺丰");
        OrderSteps.confirmDialog();
        // With only the company filled in, the number is refused as empty.
        OrderSteps.waitForToast("物流单号不能为空");
        // The dialog is opened again and both fields are filled.
        steps.tap(R.id.aftersale_right_btn);
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.logistics_company_input)).setText("顺丰");
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.logistics_no_input)).setText("SF900");
        OrderSteps.confirmDialog();
        OrderSteps.waitForToast("提交物流信息成功");
        JsonObject service = line(1).getAsJsonObject("afterService");
        assertEquals("BuyerDelivered", service.get("afterServiceStatus").getAsString());
        // The number is stored on the request, and the request moves to BuyerDelivered.
        assertEquals("SF900", service.get("logisticsOrderNo").getAsString());

        // service is the stored object, so the seller's refusal and its reason are written
        // straight into the Db, and reopening the line shows them.
        service.addProperty("afterServiceStatus", "Refuse");
        service.addProperty("refuseReason", "已超过退换期");
        steps.back();
        openLine(steps);
        steps.shows(OrderAfterSaleDetailFragment.class);
        steps.waitFor("卖家已拒绝：已超过退换期");
        // On a refused request, the right button opens the complaint page.
        steps.tap(R.id.aftersale_right_btn);
        steps.shows(OrderSendComplainFragment.class);
        steps.type(R.id.complain_content, "商品确有质量问题");
        steps.tap(R.id.complain_submit);
        OrderSteps.waitForToast("提交成功");
        steps.shows(OrderAfterSaleDetailFragment.class);
        steps.waitFor("客服介入中");
        // Reads the service object held earlier, so the backend has to write the complaint into
        // that same object.
        assertEquals("商品确有质量问题", service.get("complaint").getAsString());
    }

    private static void openLine(OrderSteps steps) throws Exception {
        // Waits for "合计" so the order detail has its lines before one is clicked.
        steps.waitFor("合计");
        ListView lines = (ListView) steps.view(R.id.order_product_lv);
        // Clicks the first line at position 0, since this list has no offset, and idle runs the
        // pending UI work so the next screen is on top.
        lines.performItemClick(lines.getChildAt(0), 0, 0);
        ShopSteps.idle();
    }

    private JsonObject order() {
        return app.backend.getDb().find("acrOrders", "acrOrderNo", COMPLETE);
    }

    private JsonObject line(int lineId) {
        return order().getAsJsonArray("products").get(lineId - 1).getAsJsonObject();
    }

    /**
     * Gives the line of the complete order a request of the type, at the step.
     */
    private void afterService(int lineId, String type, String status) {
        // Builds a request with amount 168, one proof picture and an empty flows list.
        JsonObject service = new JsonObject();
        service.addProperty("acrOrderId", lineId);
        service.addProperty("storeId", 1);
        service.addProperty("acrStoreId", 1);
        service.addProperty("afterServiceType", type);
        service.addProperty("afterServiceStatus", status);
        service.addProperty("amount", 168.0);
        service.addProperty("reason", "商品质量问题");
        service.addProperty("applyDate", "2016-03-06 09:00:00");
        service.add("flows", new JsonArray());
        JsonObject proof = new JsonObject();
        proof.addProperty("picPath", "http://localhost/proof.jpg");
        service.add("proofs", new JsonArray());
        service.getAsJsonArray("proofs").add(proof);
        // Attached as afterService of the line in the stored order, so the app reads the request
        // on its next load.
        line(lineId).add("afterService", service);
    }
}
