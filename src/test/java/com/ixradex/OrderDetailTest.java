/*
 * Checks the order detail screen against the seeded backend that AppRule holds. Each test signs in
 * through OrderSteps, opens an order centre tab and opens the first row showing a given text, then
 * drives the detail's right button into the screen it leads to. After each action the test checks
 * the screen and also reads the changed order straight from the backend's acrOrders table through
 * order(). This means both the display and the stored record are verified.
 */
package com.ixradex;

import android.widget.GridView;

import com.google.gson.JsonObject;
import com.ixradex.fragment.OrderDetailFragment;
import com.ixradex.fragment.acr.AcrOrderAdjustFragment;
import com.ixradex.fragment.acr.AcrOrderCenterFragment;
import com.ixradex.fragment.acr.AcrOrderDeliveryFragment;
import com.ixradex.fragment.acr.AcrOrderExpressInfoFragment;
import com.ixradex.fragment.acr.AcrOrderRefundFragment;
import com.ixradex.fragment.purchase.MerGoodsDetailFragment;

import net.base.components.ExiuSwitchCtrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The order detail: the merchant opens it from the order centre; the auto-parts store adjusts
 * the price, delivers, changes the express and reads the refund from it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * Seeded order numbers, each opened from the tab of its state: COMPLETE from finish, DELIVERED
     * from already-sent, PAID from wait-send and UNPAID from wait-pay.
     */
    private static final String COMPLETE = "201603011100001";
    private static final String DELIVERED = "201603021500002";
    private static final String PAID = "201603040900003";
    private static final String UNPAID = "201603051000004";

    /**
     * Gives each test the backend whose database the tests read and change directly.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * The merchant reaches the order centre through the rb_order tab of its own main screen.
     * acrTap first requires AcrMainFragment, so it only suits the auto-parts store.
     */
    @Test
    public void theMerchantOpensAFinishedOrderFromItsRowAndItsGoodsFromTheOrder() throws Exception {
        // False keeps the account's pay password as seeded, since nothing in these tests pays.
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.main.findViewById(R.id.rb_order).performClick();
        // The finished tab's row is matched by its goods name; the order number in the detail then
        // proves it is COMPLETE.
        steps.openRow(R.id.order_center_tab_finish, "前刹车片");
        steps.waitFor("订单号：" + COMPLETE);
        assertEquals("已完成", steps.text(R.id.order_detail_status));
        assertEquals("配送方式：自取", steps.text(R.id.order_detail_delivery));
        steps.tap(R.id.mer_order_product_btn_layout);
        steps.shows(MerGoodsDetailFragment.class);
        steps.waitFor("前刹车片（陶瓷）");
    }

    @Test
    public void theAutoPartsStoreAdjustsAnUnpaidOrderAndDeliversAPaidOne() throws Exception {
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.AUTO_PARTS, false);
        steps.acrTap(0, R.id.htm_order);
        // Page 0 is the auto-parts store's home, where htm_order opens the order centre.
        steps.openRow(R.id.order_center_tab_waitpay, UNPAID);
        // The right button's label follows the order's state: adjust price for unpaid, deliver for
        // paid, logistics for delivered, refund information for refunded. Waiting for the label
        // therefore also waits for the detail to load.
        steps.waitFor("调整价格");
        steps.tap(R.id.order_detail_right_btn);
        steps.shows(AcrOrderAdjustFragment.class);
        // Child 0 of the switch sets the change's direction; the checks below expect 10 to lower
        // the final price to 68.0 and store a discount of -10.0.
        ShopSteps.tap(((ExiuSwitchCtrl) steps.view(R.id.order_adjust_up_down_switch)).getChildAt(0));
        steps.type(R.id.order_adjust_up_down_price, "10");
        assertEquals("68.0", steps.text(R.id.order_adjust_final_price));
        steps.tap(R.id.order_adjust_save_btn);
        OrderSteps.waitForToast("调整总价成功");
        steps.shows(AcrOrderCenterFragment.class);
        steps.waitFor("68.0");
        // Reading the backend row again shows the save reached the server, not only the list.
        assertEquals(68.0, order(UNPAID).get("finalAmount").getAsDouble(), 0.001);
        assertEquals(-10.0, order(UNPAID).get("discountAmount").getAsDouble(), 0.001);

        steps.openRow(R.id.order_center_tab_waitsend, PAID);
        steps.waitFor("发货");
        steps.tap(R.id.order_detail_right_btn);
        steps.shows(AcrOrderDeliveryFragment.class);
        // Confirming with no express number is refused by a toast and the delivery screen stays.
        steps.tap(R.id.order_delivery_confirm_btn);
        OrderSteps.waitForToast("快递单号不能为空");
        GridView companies = (GridView) steps.view(R.id.order_express_company_grid);
        // Picks the company at grid position 1, whose name is what the later check expects in
        // expressName.
        companies.performItemClick(companies.getChildAt(1), 1, 1);
        steps.type(R.id.order_express_no, "SF2000000001");
        steps.tap(R.id.order_delivery_confirm_btn);
        OrderSteps.waitForToast("发货成功");
        steps.shows(AcrOrderCenterFragment.class);
        // Waits for the reloaded list to hold two rows before the stored order is read.
        steps.orders(2);
        assertEquals("Seller_Delivered", order(PAID).get("detailStatus").getAsString());
        assertEquals("顺丰", order(PAID).get("expressName").getAsString());
        assertEquals("SF2000000001", order(PAID).get("expressNo").getAsString());
    }

    @Test
    public void theAutoPartsStoreChangesTheExpressAndReadsTheRefund() throws Exception {
        // Makes the seeded finished order a refunded one before sign-in, so the detail loaded
        // later carries the refund status, dates and amount. This relies on find returning the
        // stored row itself.
        JsonObject refunded = order(COMPLETE);
        refunded.addProperty("detailStatus", "Refunded");
        refunded.addProperty("applyRefundDate", "2016-03-06 10:00:00");
        refunded.addProperty("confirmRefundDate", "2016-03-07 10:00:00");
        refunded.addProperty("acrOrderRefundAmount", 168.0);
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.AUTO_PARTS, false);
        steps.acrTap(0, R.id.htm_order);
        steps.openRow(R.id.order_center_tab_alreadysend, DELIVERED);
        steps.waitFor("物流信息");
        steps.tap(R.id.order_detail_right_btn);
        steps.shows(AcrOrderExpressInfoFragment.class);
        assertEquals("SF1034567890", steps.text(R.id.order_express_no));
        // Changing the express reopens the delivery screen in edit mode, whose confirm button
        // reads save.
        steps.tap(R.id.order_express_modify_ex);
        steps.shows(AcrOrderDeliveryFragment.class);
        assertEquals("保存", steps.text(R.id.order_delivery_confirm_btn));
        // A company typed into the other-company field, not picked from the grid, becomes the
        // stored express name.
        steps.type(R.id.order_express_other_company, "德邦");
        steps.type(R.id.order_express_no, "DB300");
        steps.tap(R.id.order_delivery_confirm_btn);
        OrderSteps.waitForToast("修改快递物流信息成功");
        // Saving an edit returns to the order detail, unlike delivering, which returns to the
        // order centre.
        steps.shows(OrderDetailFragment.class);
        assertEquals("德邦", order(DELIVERED).get("expressName").getAsString());
        assertEquals("DB300", order(DELIVERED).get("expressNo").getAsString());

        steps.back();
        steps.openRow(R.id.order_center_tab_finish, COMPLETE);
        steps.waitFor("退款信息");
        steps.tap(R.id.order_detail_right_btn);
        steps.shows(AcrOrderRefundFragment.class);
        assertEquals("168.0", steps.text(R.id.order_refund_price));
        assertEquals("2016-03-07 10:00:00", steps.text(R.id.order_refund_confirm_time));
    }

    /**
     * Looks an order up by its number in the backend's acrOrders table; callers read or change the
     * returned JsonObject.
     */
    private JsonObject order(String orderNo) {
        return app.backend.getDb().find("acrOrders", "acrOrderNo", orderNo);
    }
}
