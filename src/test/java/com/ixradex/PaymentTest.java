/*
 * Pays for a parts order that the merchant places in the app, against the backend that AppRule
 * holds. Every test starts with orderAndOpenPayment, which signs in and walks from the buy-goods
 * tab through the first store and its first goods to the order confirmation. It stops with the
 * payment page on top and its pay button enabled. The main and steps fields it sets are then used
 * by the test. Outcomes are checked both on screen, through the fragment on top and the latest
 * toast, and in the backend: the newest acrOrders row, user 1's wallet, and the statements or
 * payments rows.
 */
package com.ixradex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixradex.activity.LoginActivity;
import com.ixradex.activity.MerMainActivity;
import com.ixradex.cardragonking.wxapi.WXPayEntryActivity;
import com.ixradex.fragment.bank.SetPayPwdFragment;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.fragment.purchase.MerGoodsDetailFragment;
import com.ixradex.fragment.purchase.MerStoreDetailFragment;
import com.ixradex.fragment.purchase.MerSureOrderDetailFragment;

import net.base.components.ExiuPullToRefresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.ixradex.OrderSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Set by orderAndOpenPayment and null until it runs, so each test calls that first.
     */
    private MerMainActivity main;
    private ShopSteps steps;

    @Test
    public void aPartsOrderIsPaidFromTheBalanceAfterSettingThePayPassword() throws Exception {
        // With no pay password, tapping pay raises an alert whose positive button opens
        // SetPayPwdFragment.
        orderAndOpenPayment(false);
        steps.top().getView().findViewById(R.id.payment_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        steps.shows(SetPayPwdFragment.class);
        ((EditText) steps.top().getView().findViewById(R.id.pay_pwd)).setText("123456");
        ((EditText) steps.top().getView().findViewById(R.id.pay_pwd_again)).setText("123456");
        // Submitting the same password twice sets it and returns to the payment page with a toast.
        steps.top().getView().findViewById(R.id.pay_pwd_submit).performClick();
        steps.shows(OwnerPaymentFragment.class);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());

        // Now tapping pay opens the password dialog; setting its text is enough to send the
        // payment, with no button tapped after it.
        steps.top().getView().findViewById(R.id.payment_pay).performClick();
        enterPayPassword("123456");
        steps.shows(MerMainFragment.class);
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        JsonObject order = newOrder();
        assertEquals("Buyer_Complete_Pay", order.get("detailStatus").getAsString());
        // The balance starts at 1000.0 and drops by the final amount; a final amount of 78.0, say,
        // leaves 922.0. User 1's third statement row, index 2, holds the same amount as a negative
        // debit.
        assertEquals(1000.0 - order.get("finalAmount").getAsDouble(), wallet().get("balance").getAsDouble(), 0.001);
        assertEquals(-order.get("finalAmount").getAsDouble(),
                app.backend.getDb().where("statements", "userId", 1).get(2).get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void aWrongPayPasswordOrTooLowABalanceLeavesTheOrderUnpaid() throws Exception {
        // Starts with a pay password set, so the dialog opens at once.
        orderAndOpenPayment(true);
        steps.top().getView().findViewById(R.id.payment_pay).performClick();
        enterPayPassword("654321");
        waitForToast("支付密码错误");

        // Lowering the stored balance to 10.0 in the wallet row makes the right password fail for
        // lack of funds. The page stays, the order stays unpaid and the balance is untouched.
        wallet().addProperty("balance", 10.0);
        steps.top().getView().findViewById(R.id.payment_pay).performClick();
        enterPayPassword("123456");
        waitForToast("余额不足");
        assertTrue(steps.top() instanceof OwnerPaymentFragment);
        assertEquals("Waiting_Buyer_ToPay", newOrder().get("detailStatus").getAsString());
        assertEquals(10.0, wallet().get("balance").getAsDouble(), 0.001);
    }

    @Test
    public void aWeChatPaymentComesBackUnpaid() throws Exception {
        orderAndOpenPayment(true);
        // Choosing WeChat makes pay start another activity instead of the password dialog; the
        // test polls for that start.
        steps.top().getView().findViewById(R.id.pay_wechat).performClick();
        steps.top().getView().findViewById(R.id.payment_pay).performClick();
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        // Starts WXPayEntryActivity from main with nothing else in it, as the return from WeChat.
        // The checks expect a WeiXinApp payment left Unpaid, the order still waiting and the
        // balance at 1000.0.
        AppRule.next(main, WXPayEntryActivity.class).setup();
        steps.shows(MerMainFragment.class);
        // Index 0 is read as the payment this test made.
        JsonObject payment = app.backend.getDb().table("payments").get(0);
        assertEquals("WeiXinApp", payment.get("enumPaymentModeType").getAsString());
        assertEquals("Unpaid", payment.get("status").getAsString());
        assertEquals("Waiting_Buyer_ToPay", newOrder().get("detailStatus").getAsString());
        assertEquals(1000.0, wallet().get("balance").getAsDouble(), 0.001);
    }

    /**
     * Signs in as the merchant (with a pay password when asked), goes from the cart tab to the
     * first parts store and its first goods, buys one now and submits the order: the payment page
     * is on top with its amount.
     */
    private void orderAndOpenPayment(boolean withPayPassword) throws Exception {
        // Sets the pay password on the first account, which these tests take to be the merchant
        // they sign in as.
        if (withPayPassword) {
            JsonObject account = app.backend.getDb().table("accounts").get(0);
            account.addProperty("payPassword", "123456");
            account.getAsJsonObject("user").addProperty("havePaymentPassword", true);
        }
        LoginActivity login = AppRule.signIn("13800000001", "123456");
        main = AppRule.next(login, MerMainActivity.class).setup().get();
        steps = new ShopSteps(main);
        // The main screen's tabs may not exist straight after setup, so buygoods is polled for
        // before the click.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.buygoods) != null;
            }
        });
        main.findViewById(R.id.buygoods).performClick();
        // Waits until the store list holds items, not only until its view exists.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View stores = steps.top().getView() == null ? null : steps.top().getView().findViewById(R.id.merstore_listview);
                return stores != null && !((ExiuPullToRefresh) stores).getItems().isEmpty();
            }
        });
        ((ListView) ((ExiuPullToRefresh) steps.top().getView().findViewById(R.id.merstore_listview)).getChildAt(0)).performItemClick(null, 1, 1);
        steps.shows(MerStoreDetailFragment.class);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the store page shows its data 170 ms after the answer
                shadowOf(Looper.getMainLooper()).idleFor(170, TimeUnit.MILLISECONDS);
                ListView goods = (ListView) steps.top().getView().findViewById(R.id.mer_product_lv);
                return goods != null && goods.getAdapter() != null && goods.getAdapter().getCount() > 0;
            }
        });
        ListView goods = (ListView) steps.top().getView().findViewById(R.id.mer_product_lv);
        // A null view at position 0 opens the first goods of the store.
        goods.performItemClick(null, 0, 0);
        steps.shows(MerGoodsDetailFragment.class);
        // Waits for the goods name so buy now acts on loaded goods.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) steps.top().getView().findViewById(R.id.goodsname)).getText().length() > 0;
            }
        });
        // Buy now opens a dialog whose buttonsure leads to the confirmation page, which has its
        // own buttonsure that submits the order.
        steps.top().getView().findViewById(R.id.buttonbuynow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonsure).performClick();
        steps.shows(MerSureOrderDetailFragment.class);
        steps.top().getView().findViewById(R.id.buttonsure).performClick();
        steps.shows(OwnerPaymentFragment.class);
        // Waiting for pay to be enabled lets every test tap it at once.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return steps.top().getView().findViewById(R.id.payment_pay).isEnabled();
            }
        });
    }

    /**
     * Only fills the latest dialog's password field; unlike OrderSteps.enterPayPassword it does
     * not idle the looper afterwards.
     */
    private void enterPayPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pay_pwd_input)).setText(password);
    }

    /**
     * The order that the test placed (after the seeded ones).
     */
    private JsonObject newOrder() {
        // Takes the last acrOrders row, so it relies on the placed order being appended after the
        // seeded ones.
        List<JsonObject> orders = app.backend.getDb().table("acrOrders");
        return orders.get(orders.size() - 1);
    }

    /**
     * User 1's wallet, the one the merchant's payments draw on in these checks.
     */
    private JsonObject wallet() {
        return app.backend.getDb().find("wallets", "userId", 1);
    }
}
