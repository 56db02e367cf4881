/*
 * These are Robolectric tests of the merchant's order tab: closing, batch delete, batch pay,
 * search, express lookup, confirming receipt with the pay password, rating, and a buy-now payment
 * that ends on the tab. Each test signs in through OrderSteps.signIn as MERCHANT, switches to the
 * order tab or opens a shop screen, and acts on the list through OrderSteps helpers. After each
 * action it reads rows of the acrOrders table through order, keyed by acrOrderNo, along with
 * wallets and reviews. orders(n) is called again after each action with the row count the list
 * should reach, for example 1 before a close and 0 after it.
 */
package com.ixradex;

import android.support.v4.view.ViewPager;

import com.google.gson.JsonObject;
import com.ixradex.fragment.OrderSearchFragment;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.fragment.mer.MerOrderLookExpressFragment;
import com.ixradex.fragment.mer.MerOrderTradeRateFragment;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.fragment.purchase.MerGoodsDetailFragment;
import com.ixradex.fragment.purchase.MerStoreQueryFragment;
import com.ixradex.fragment.purchase.MerSureOrderDetailFragment;

import net.base.components.sdk.view.SearchHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The merchant's order centre (its order tab): lists by status, close, batch pay, search, look
 * up the express, confirm receipt, rate, batch delete.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCenterTest {

    /**
     * These are acrOrderNo keys into the acrOrders table of the backend data, read through order.
     */
    private static final String UNPAID = "201603051000004";
    private static final String DELIVERED = "201603021500002";

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theOrderTabListsUnpaidOrdersClosesOneAndDeletesFinishedOnes() throws Exception {
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.main.findViewById(R.id.rb_order).performClick();
        steps.orders(1);
        steps.waitFor("机油滤清器");
        steps.tapInRow(0, R.id.close_order_btn);
        OrderSteps.confirmDialog();
        OrderSteps.waitForToast("关闭订单成功");
        steps.orders(0);
        // Closing keeps the order row and sets its detailStatus to Closed.
        assertEquals("Closed", order(UNPAID).get("detailStatus").getAsString());

        // The finished tab lists two orders, including the one just closed; that is why the
        // select-all delete below marks UNPAID as deleted.
        ShopSteps.tap(steps.main.findViewById(R.id.order_center_tab_finish));
        steps.orders(2);
        ShopSteps.tap(steps.main.findViewById(R.id.allpick_cb));
        ShopSteps.tap(steps.main.findViewById(R.id.delete_btn));
        OrderSteps.confirmDialog();
        OrderSteps.waitForToast("删除订单成功");
        steps.orders(0);
        // Deleting sets the deletedByStore flag, and the row stays in the table, which is why find
        // still returns it.
        assertTrue(order(UNPAID).get("deletedByStore").getAsBoolean());
    }

    @Test
    public void aDeliveredOrderIsLookedUpReceivedWithThePayPasswordAndItsGoodsRated() throws Exception {
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, true);
        steps.main.findViewById(R.id.rb_order).performClick();
        steps.orders(1);
        ShopSteps.tap(steps.main.findViewById(R.id.order_center_tab_alreadysend));
        // The first row must show the spark-plug goods before the row buttons are tapped, so the
        // taps act on the delivered order.
        steps.firstRow("铱金火花塞");
        steps.tapInRow(0, R.id.look_express_btn);
        steps.shows(MerOrderLookExpressFragment.class);
        assertEquals("顺丰", steps.text(R.id.mer_order_express_company));
        assertEquals("Express", steps.text(R.id.mer_order_express_way));
        steps.back();
        steps.shows(MerMainFragment.class);

        // Confirming receipt takes both the dialog and the pay password. Only then does the order
        // become Complete and the balance of user 2's wallet reach 5340.0.
        steps.tapInRow(0, R.id.confirm_btn);
        OrderSteps.confirmDialog();
        OrderSteps.enterPayPassword("123456");
        OrderSteps.waitForToast("确认收货成功");
        assertEquals("Complete", order(DELIVERED).get("detailStatus").getAsString());
        assertEquals(5340.0, app.backend.getDb().find("wallets", "userId", 2).get("balance").getAsDouble(), 0.001);

        steps.orders(2);
        steps.tapInRow(0, R.id.order_rating_btn);
        steps.shows(MerOrderTradeRateFragment.class);
        steps.type(R.id.rating_bottom_edt, "点火顺畅");
        steps.tap(R.id.rating_bottom_submit_btn);
        OrderSteps.waitForToast("评论成功");
        steps.shows(MerMainFragment.class);
        JsonObject review = app.backend.getDb().find("reviews", "content", "点火顺畅");
        // The review is found by its text. Its score of 5 comes from the form, since the test sets
        // no rating.
        assertEquals(3, review.get("subjectId").getAsInt());
        assertEquals(5, review.get("score").getAsInt());
    }

    @Test
    public void checkedUnpaidOrdersArePaidTogetherAndTheSearchFindsOrdersByGoods() throws Exception {
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.main.findViewById(R.id.rb_order).performClick();
        steps.orders(1);
        // Paying with nothing checked is refused first. Select-all then checks every unpaid order,
        // and the payment page shows the total of ￥78.0.
        ShopSteps.tap(steps.main.findViewById(R.id.batch_pay_btn));
        OrderSteps.waitForToast("请先选择付款的列表");
        ShopSteps.tap(steps.main.findViewById(R.id.batch_allpick_cb));
        ShopSteps.tap(steps.main.findViewById(R.id.batch_pay_btn));
        steps.shows(OwnerPaymentFragment.class);
        steps.waitFor("￥78.0");
        steps.back();
        steps.shows(MerMainFragment.class);

        SearchHeader search = (SearchHeader) steps.main.findViewById(R.id.order_center_search_top);
        // The search matches orders by goods name and opens a separate fragment, whose list must
        // hold exactly one row.
        search.getSearchEdit().setText("火花塞");
        ShopSteps.tap(search.findViewById(R.id.base_header_search_button));
        steps.shows(OrderSearchFragment.class);
        steps.waitFor("已发货");
        assertEquals(1, ShopSteps.list(steps.top().getView()).getAdapter().getCount());
    }

    @Test
    public void aPaymentOfGoodsBoughtNowEndsOnTheOrderTabsPaidOrders() throws Exception {
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, true);
        steps.tap(R.id.wx_parts);
        steps.shows(MerStoreQueryFragment.class);
        steps.searchGoods();
        steps.rows(R.id.mergoods_listview, R.id.textViewname);
        steps.tapRow(R.id.mergoods_listview, 1);
        steps.shows(MerGoodsDetailFragment.class);
        steps.waitFor("机油滤清器");
        // Buy now asks for confirmation in a dialog and then shows the order summary at 41.0
        // before the payment screen.
        steps.tap(R.id.buttonbuynow);
        ShopSteps.tap(ShopSteps.dialog().findViewById(R.id.buttonsure));
        steps.shows(MerSureOrderDetailFragment.class);
        steps.waitFor("41.0");
        steps.tap(R.id.buttonsure);
        steps.shows(OwnerPaymentFragment.class);
        steps.waitFor("￥41.0");
        steps.tap(R.id.payment_pay);
        OrderSteps.enterPayPassword("123456");
        steps.shows(MerMainFragment.class);
        // After the pay password, the main fragment's pager is expected on its order page, and its
        // list now holds two rows, the first priced 41.0.
        assertEquals(MerMainFragment.BOTTOM_ORDER, ((ViewPager) steps.main.findViewById(R.id.vp_content)).getCurrentItem());
        steps.firstRow("41.0");
        assertEquals(2, steps.orders(2).getAdapter().getCount());
    }

    /**
     * Returns the acrOrders row whose acrOrderNo equals orderNo. The assertions above call methods
     * on it directly, so a missing row ends the test with an exception.
     */
    private JsonObject order(String orderNo) {
        return app.backend.getDb().find("acrOrders", "acrOrderNo", orderNo);
    }
}
