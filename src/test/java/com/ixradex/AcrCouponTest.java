/*
 * Robolectric tests that drive the auto-parts store's coupon screens, then read the records of the
 * backend held by AppRule. The first test creates a coupon from the instalment template, then
 * deletes another coupon and checks that the goods bound to it are released. The second test
 * submits two exchange orders as a merchant. It cancels one as the store and pays the other from
 * the wallet. open() signs in and reaches the coupon screen. exchange() and cancel() build the raw
 * requests that are passed to assertRefused.
 */
package com.ixradex;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.acr.coupon.AcrCouponCreateFragment;
import com.ixradex.fragment.acr.coupon.AcrCouponExchangeDetailFragment;
import com.ixradex.fragment.acr.coupon.AcrCouponMainFragment;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.model.order.EnumOrderBusinessType;
import com.ixradex.model.order.ProcessOrderRequest;
import com.ixradex.model.order.SubmitOrderProductOrCoupon;
import com.ixradex.model.order.SubmitOrderRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;

import static com.ixradex.CouponSteps.confirm;
import static com.ixradex.CouponSteps.coupon;
import static com.ixradex.OrderSteps.assertRefused;
import static com.ixradex.OrderSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The auto-parts store's coupons: creating from the templates, deleting a template, and the
 * merchants' exchange requests, paid from the wallet or cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class AcrCouponTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own AppRule and
     * backend.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aCouponIsCreatedFromTheInstalmentTemplateAndAnotherTemplateDeleted() throws Exception {
        // Signs in without a pay password, since only the payment test needs one.
        OrderSteps steps = open(false);
        CouponSteps.row(steps, R.id.listview, "充值卡");
        ((BaseFragment) steps.top()).clickRight();
        ShopSteps.idle();
        PublishSteps.tapInWindow("分期消费券");
        steps.shows(AcrCouponCreateFragment.class);
        steps.waitFor("本店");
        steps.type(R.id.coupon_create_t5_chong, "600");
        // The year count of 2 becomes the periodOfValidity of 730 days asserted below (2 × 365).
        steps.type(R.id.coupon_create_t5_year, "2");
        steps.type(R.id.coupon_create_t5_count, "24");
        steps.type(R.id.coupon_create_t5_name, "保养");
        steps.type(R.id.coupon_create_tv_price, "30");
        steps.type(R.id.coupon_create_tv_desc, "两年二十四次保养");
        steps.tap(R.id.coupon_create_bt_left);
        waitForToast("创建成功");
        steps.shows(AcrCouponMainFragment.class);
        // The created coupon is expected under id 8 in the backend.
        JsonObject created = coupon(app.backend, 8);
        assertEquals(1, created.get("acrStoreId").getAsInt());
        assertEquals(730, created.getAsJsonObject("couponDefine").get("periodOfValidity").getAsInt());
        assertEquals("Cash_Coupon_N_1_M", created.getAsJsonObject("couponDefine").get("couponTemplateName").getAsString());

        // Before coupon 7 is deleted, goods 1 is bound to it. The assertions after the delete can
        // then see it unbound: couponStores empty and bindCoupon false.
        JsonObject goods = app.backend.getDb().find("acrProducts", "acrProductId", 1);
        JsonArray bound = new JsonArray();
        bound.add(7);
        goods.add("couponStores", bound);
        goods.addProperty("bindCoupon", true);
        ShopSteps.tap(CouponSteps.row(steps, R.id.listview, "充值卡").findViewById(R.id.coupon_list_item_btn_cancel));
        confirm();
        // The delete finishes asynchronously, so the test polls until coupon 7 is gone before it
        // checks the goods.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coupon(app.backend, 7) == null;
            }
        });
        assertEquals(0, goods.getAsJsonArray("couponStores").size());
        assertFalse(goods.get("bindCoupon").getAsBoolean());
        // Direct requests: deleting coupon 4 must be refused as already issued, and deleting
        // coupon 2 as not existing.
        assertRefused("券卡已发放，不能删除", "couponDeleteStoreCoupon", 4);
        assertRefused("券卡不存在", "couponDeleteStoreCoupon", 2);
    }

    @Test
    public void anExchangeRequestIsPaidFromTheWalletAndAnotherCancelled() throws Exception {
        // Signed in as the merchant, the same exchange request goes in twice. Later assertions
        // treat the two as orders 7 and 6.
        OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        assertRefused(null, "orderSubmit", exchange());
        assertRefused(null, "orderSubmit", exchange());
        // The store signs in with a pay password because the wallet payment below asks for one.
        final OrderSteps steps = open(true);
        CouponSteps.tab(steps, 1);
        ShopSteps.tap(CouponSteps.row(steps, R.id.listview, "顺达汽车服务中心").findViewById(R.id.trade_out_cancel_btn));
        confirm();
        waitForToast("取消订单成功");
        assertEquals("Canceled_Order", order(7).get("status").getAsString());

        // Waits until the cancelled row's pay button is hidden, then picks the row still marked
        // "待付款".
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !CouponSteps.row(steps, R.id.listview, "顺达汽车服务中心").findViewById(R.id.trade_out_pay_btn).isShown();
            }
        });
        ShopSteps.tap(CouponSteps.row(steps, R.id.listview, "待付款").findViewById(R.id.trade_out_pay_btn));
        steps.shows(OwnerPaymentFragment.class);
        steps.waitFor("￥50.0");
        steps.tap(R.id.payment_pay);
        OrderSteps.enterPayPassword("123456");
        waitForToast("支付成功！");
        steps.shows(AcrCouponExchangeDetailFragment.class);
        steps.waitFor("已完成");
        assertEquals("Seller_Complete_Order", order(6).get("status").getAsString());
        // Balances are doubles, so they are compared within 0.001 after the 50.0 payment.
        assertEquals(4950.0, app.backend.getDb().find("wallets", "userId", 2).get("balance").getAsDouble(), 0.001);
        assertEquals(1050.0, app.backend.getDb().find("wallets", "userId", 1).get("balance").getAsDouble(), 0.001);
        // Order 6 is now complete, so a cancel request for it must be refused.
        assertRefused("只有待付款的订单可以取消", "orderProcess", cancel(6));
    }

    private OrderSteps open(boolean payPassword) throws Exception {
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.AUTO_PARTS, payPassword);
        steps.acrTap(2, R.id.coupon);
        steps.shows(AcrCouponMainFragment.class);
        return steps;
    }

    private JsonObject order(int orderId) {
        return app.backend.getDb().find("orders", "orderId", orderId);
    }

    /**
     * A redeem order at store 1 for one unit of coupon 4 at 50.0, the amount the payment screen is
     * expected to show.
     */
    private static SubmitOrderRequest exchange() {
        SubmitOrderRequest request = new SubmitOrderRequest();
        request.setStoreId(1);
        request.setOrderType("StoreRedeemCoupon");
        request.setFinalAmount(50.0);
        SubmitOrderProductOrCoupon line = new SubmitOrderProductOrCoupon();
        line.setCouponStoreId(4);
        line.setCount(1);
        request.setProductsOrCoupons(Collections.singletonList(line));
        return request;
    }

    /**
     * Builds the cancel action for the order through the OrderCancel business type.
     */
    private static ProcessOrderRequest cancel(int orderId) {
        ProcessOrderRequest request = new ProcessOrderRequest();
        request.setOrderId(orderId);
        request.setBusinessType(EnumOrderBusinessType.OrderCancel.getValue());
        return request;
    }
}
