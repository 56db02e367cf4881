/*
 * Tests the merchant's trade records through OrderSteps and ShopSteps, checking both the screen
 * and the backend's stored orders and wallet via app.backend.getDb(). The sales tab is the
 * default, and tab_trade_out switches to purchases. Private helpers find the trade list inside its
 * pull-to-refresh view and tap rows or buttons in them, shifting each row index by one to skip the
 * header row. Order ids in the assertions are the backend's ids, so each tap is matched with the
 * order it should change.
 */
package com.ixradex;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixradex.fragment.mer.MerTradeDetailFragment;
import com.ixradex.fragment.mer.MerTradeFragment;
import com.ixradex.fragment.pay.OwnerPaymentFragment;

import net.base.components.ExiuPullToRefresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * Trade records of service and coupon orders: sales and purchases, refunds agreed or rejected,
 * the seller's new final amount, the buyer's payment and cancelling.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void salesAndPurchasesAreListedAndARefundIsAgreedUpToWhatWasPaid() throws Exception {
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.tap(R.id.rb_mine);
        steps.tap(R.id.transaction_record);
        steps.shows(MerTradeFragment.class);
        // The paged list holds three items while two shown account texts are collected.
        assertEquals(asList("136****0011", "136****0012"), ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.trade_order_lv), R.id.trade_account));
        assertEquals(asList("待付款", "退款申请中"), ShopSteps.texts(steps.view(R.id.trade_order_lv), R.id.trade_status));
        assertEquals(3, ((ExiuPullToRefresh) steps.view(R.id.trade_order_lv)).getItems().size());

        // Row 1 is the order awaiting a refund, and its confirm button opens the refund dialog.
        tapInRow(steps, 1, R.id.trade_in_confirm_btn);
        // 300 is above the 279.0 the dialog fills in, so the refund is refused with a toast.
        refundAmount("300");
        OrderSteps.waitForToast("请输入不超过实付款的退款金额");
        // The button is tapped again to open a new dialog for the smaller amount.
        tapInRow(steps, 1, R.id.trade_in_confirm_btn);
        refundAmount("100");
        OrderSteps.waitForToast("同意订单退款成功");
        // The refund changes order 2 in the backend: status Refunded and refund amount 100.0.
        assertEquals("Refunded", order(2).get("status").getAsString());
        assertEquals(100.0, order(2).get("refundAmount").getAsDouble(), 0);
        // The wallet of user 1 is read straight from the backend to check the refund moved money.
        assertEquals(900.0, app.backend.getDb().find("wallets", "userId", 1).get("balance").getAsDouble(), 0.001);

        steps.tap(R.id.tab_trade_out);
        assertEquals(asList("车友之家洗车店", "车友之家洗车店"), ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.trade_order_lv), R.id.trade_account));
        assertEquals(asList("已完成", "待付款"), ShopSteps.texts(steps.view(R.id.trade_order_lv), R.id.trade_status));
    }

    @Test
    public void theSellerChangesAnUnpaidAmountAndTheBuyerCancelsOneAndPaysAnother() throws Exception {
        // Order 5 is set unpaid in the backend before signing in, so the purchase list shows it
        // with a cancel button.
        order(5).addProperty("status", "Waiting_Buyer_ToPay");
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, true);
        steps.tap(R.id.rb_mine);
        steps.tap(R.id.transaction_record);
        steps.shows(MerTradeFragment.class);
        ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.trade_order_lv), R.id.trade_account);
        // Row 0 of the sales list opens order 3, whose detail shows the oil change service.
        tapRow(steps, 0);
        steps.shows(MerTradeDetailFragment.class);
        steps.waitFor("更换机油机滤");
        steps.tap(R.id.final_amount_edit_img);
        steps.type(R.id.final_amount, "60");
        steps.tap(R.id.final_amount_save_img);
        OrderSteps.waitForToast("改价成功！");
        // The new final amount is written to order 3 in the backend, not only shown on screen.
        assertEquals(60.0, order(3).get("finalAmount").getAsDouble(), 0);

        steps.back();
        steps.shows(MerTradeFragment.class);
        steps.tap(R.id.tab_trade_out);
        ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.trade_order_lv), R.id.trade_account);
        // Cancelling the first purchase row needs the confirmation dialog, and changes order 5.
        tapInRow(steps, 0, R.id.trade_out_cancel_btn);
        OrderSteps.confirmDialog();
        OrderSteps.waitForToast("取消订单成功");
        assertEquals("Canceled_Order", order(5).get("status").getAsString());

        // Row 1 of the purchases is order 4, a voucher costing 200.0, paid through the payment
        // screen with the pay password.
        tapRow(steps, 1);
        steps.shows(MerTradeDetailFragment.class);
        steps.waitFor("洗车代金券");
        steps.tap(R.id.mer_bottom_pay_btn);
        steps.shows(OwnerPaymentFragment.class);
        steps.waitFor("￥200.0");
        steps.tap(R.id.payment_pay);
        OrderSteps.enterPayPassword("123456");
        OrderSteps.waitForToast("支付成功！");
        // After paying, the app goes back to the detail page, which then shows the completed
        // status.
        steps.shows(MerTradeDetailFragment.class);
        steps.waitFor("已完成");
        assertEquals("Seller_Complete_Order", order(4).get("status").getAsString());
        assertEquals(800.0, app.backend.getDb().find("wallets", "userId", 1).get("balance").getAsDouble(), 0.001);
    }

    /**
     * Looks up an order in the backend's orders by its orderId.
     */
    private JsonObject order(int orderId) {
        return app.backend.getDb().find("orders", "orderId", orderId);
    }

    private static ListView list(OrderSteps steps) {
        return (ListView) ((ExiuPullToRefresh) steps.view(R.id.trade_order_lv)).getChildAt(0);
    }

    /**
     * The child at row + 1 stands for the row only while the list is not scrolled, since a
     * ListView's child index counts from its first visible position.
     */
    private static void tapRow(OrderSteps steps, int row) {
        list(steps).performItemClick(list(steps).getChildAt(row + 1), row + 1, row + 1);
        ShopSteps.idle();
    }

    private static void tapInRow(OrderSteps steps, int row, int id) {
        ShopSteps.tap(list(steps).getChildAt(row + 1).findViewById(id));
    }

    /**
     * Before replacing the amount, checks that the dialog fills in 279.0, the most that may be
     * refunded.
     */
    private static void refundAmount(String amount) {
        EditText input = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.refund_amount_input);
        assertEquals("279.0", input.getText().toString());
        input.setText(amount);
        OrderSteps.confirmDialog();
    }
}
