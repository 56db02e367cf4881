/*
 * Robolectric tests that drive the merchant's wallet screens against the backend reached through
 * AppRule, checking both what the screens show and the backend rows left behind. Each test first
 * calls openBalance, which signs in, walks from the mine tab to the balance page and sets main and
 * steps. The text and wallet helpers then read the top fragment's views and user 1's wallet row.
 * The seeded wallet holds a balance of 1000 with 800 of it settled, and the assertions compare
 * against those figures.
 */
package com.ixradex;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixradex.activity.LoginActivity;
import com.ixradex.activity.MerMainActivity;
import com.ixradex.cardragonking.wxapi.WXPayEntryActivity;
import com.ixradex.fragment.bank.AccountBalanceDepositFragment;
import com.ixradex.fragment.bank.AccountBalanceFragment;
import com.ixradex.fragment.bank.BankAccountKitingFragment;
import com.ixradex.fragment.bank.UserAccountFragment;
import com.ixradex.fragment.insurance.PolicyMessageDetailsFragment;
import com.ixradex.fragment.mer.InsurancePayActivity;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.fragment.mer.insurance.MerMyPolicyListFragment;

import net.base.components.ExiuPullToRefresh;
import net.base.components.sdk.view.TitleHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.ixradex.OrderSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Both fields are null until openBalance sets them, so every test must call it before using
     * steps, text or main.
     */
    private MerMainActivity main;
    private ShopSteps steps;

    @Test
    public void theBalancePageShowsTheWalletItsStatementAndTheOwedCarWashMoney() throws Exception {
        openBalance();
        assertEquals("￥1000.0", text(R.id.accountBalanceNum));
        assertEquals("￥800.0", text(R.id.settleBalance));

        ((TitleHeader) steps.top().getView().findViewById(R.id.header)).getRightTextView().performClick();
        // The header's right text opens the statement in a dialog, so the list is found through
        // the latest dialog rather than the fragment's view; its rows arrive later, hence the wait
        // for two of them.
        final ExiuPullToRefresh statement = (ExiuPullToRefresh) ShadowDialog.getLatestDialog().findViewById(R.id.refresh);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return statement.getItems().size() == 2;
            }
        });
        assertEquals("洗车服务收入", ((com.ixradex.model.wallet.StatementViewModel) statement.getItems().get(0)).getStatementTypeDesc());

        // The unlocking image reports what is owed as a toast, here 2 unpaid car-wash charges
        // totalling 30.
        steps.top().getView().findViewById(R.id.img_unlocking).performClick();
        waitForToast("欠洗车款2笔，共￥30.0");
    }

    @Test
    public void aDepositGoesToTheChosenChannelAndStaysUnpaid() throws Exception {
        openBalance();
        steps.top().getView().findViewById(R.id.deposit).performClick();
        steps.shows(AccountBalanceDepositFragment.class);
        ((EditText) steps.top().getView().findViewById(R.id.amount)).setText("100");
        // Amount 100 is valid, so the toast here comes from no payment channel being picked yet.
        steps.top().getView().findViewById(R.id.confirm).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        steps.top().getView().findViewById(R.id.wechat).performClick();
        ((EditText) steps.top().getView().findViewById(R.id.amount)).setText(".");
        steps.top().getView().findViewById(R.id.confirm).performClick();
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) steps.top().getView().findViewById(R.id.amount)).setText("100");
        steps.top().getView().findViewById(R.id.confirm).performClick();
        // Paying by WeChat goes through WXAPIFactory, whose sendReq starts WXPayEntryActivity with
        // a not-paid answer (errCode -1); the test waits for that start and then builds the
        // activity.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        AppRule.next(main, WXPayEntryActivity.class).setup();
        // After the not-paid answer the app is back on the balance page; the payment row is kept
        // as Unpaid for 100 by WeiXinApp, and the balance is still 1000.
        steps.shows(AccountBalanceFragment.class);
        JsonObject payment = app.backend.getDb().table("payments").get(0);
        assertEquals(100.0, payment.get("amount").getAsDouble(), 0.001);
        assertEquals("WeiXinApp", payment.get("enumPaymentModeType").getAsString());
        assertEquals("Unpaid", payment.get("status").getAsString());
        assertEquals(1000.0, wallet().get("balance").getAsDouble(), 0.001);

        // Two backs leave the balance and account pages for the main fragment, whose policy entry
        // opens the policy list.
        steps.tap(R.id.base_header_back);
        steps.tap(R.id.base_header_back);
        steps.shows(MerMainFragment.class).getView().findViewById(R.id.policy).performClick();
        steps.shows(MerMyPolicyListFragment.class);
        steps.rows(R.id.mer_insruance_list, R.id.fragment_mer_my_policy_lv_item_order_state);
        // Opens the details by tapping the second child view inside the list's first child.
        ShopSteps.tap(((ViewGroup) ((ExiuPullToRefresh) steps.view(R.id.mer_insruance_list)).getChildAt(0)).getChildAt(1));
        steps.shows(PolicyMessageDetailsFragment.class);
        // Starting underwriting launches InsurancePayActivity; creating and destroying it, then
        // idling, checks that leaving the payment screen returns to the policy details.
        steps.tap(R.id.start_underwriting);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        AppRule.next(main, InsurancePayActivity.class).setup().destroy();
        ShopSteps.idle();
        steps.shows(PolicyMessageDetailsFragment.class);
    }

    @Test
    public void aWithdrawalTakesAtMostTheSettledBalanceToACardThatIsKept() throws Exception {
        // Gives the first account a payment password of 123456 and marks its user as having one,
        // so that a withdrawal asks for the password in a dialog.
        JsonObject account = app.backend.getDb().table("accounts").get(0);
        account.addProperty("payPassword", "123456");
        account.getAsJsonObject("user").addProperty("havePaymentPassword", true);
        openBalance();
        steps.top().getView().findViewById(R.id.withdraw).performClick();
        steps.shows(BankAccountKitingFragment.class);
        ((EditText) steps.top().getView().findViewById(R.id.kiting_bank)).setText("建设银行");
        ((EditText) steps.top().getView().findViewById(R.id.kiting_card)).setText("6217000012345678");
        ((EditText) steps.top().getView().findViewById(R.id.kiting_name)).setText("王师傅");
        ((EditText) steps.top().getView().findViewById(R.id.kiting_amount)).setText(".");
        // The dot amount is refused before any password dialog opens.
        steps.top().getView().findViewById(R.id.kiting_confirm).performClick();
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        ((EditText) steps.top().getView().findViewById(R.id.kiting_amount)).setText("900");
        // 900 is more than the 800 settled balance, so after the password is typed the backend
        // refuses with the not-enough toast, even though the full balance is 1000. No button is
        // pressed in the dialog; typing the six digits is all the test does to submit.
        steps.top().getView().findViewById(R.id.kiting_confirm).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pay_pwd_input)).setText("123456");
        waitForToast("可提现余额不足");

        ((EditText) steps.top().getView().findViewById(R.id.kiting_amount)).setText("300");
        // 300 fits within 800: the balance drops from 1000 to 700 and the settled balance from 800
        // to 500, and the entered card becomes the wallet's first card.
        steps.top().getView().findViewById(R.id.kiting_confirm).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pay_pwd_input)).setText("123456");
        steps.shows(AccountBalanceFragment.class);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(700.0, wallet().get("balance").getAsDouble(), 0.001);
        assertEquals(500.0, wallet().get("settleBalance").getAsDouble(), 0.001);
        assertEquals("6217000012345678", wallet().getAsJsonArray("cards").get(0).getAsJsonObject().get("cardNo").getAsString());
        // The third statement row of user 1 names the card by its last four digits, 5678 of
        // 6217000012345678.
        assertTrue(app.backend.getDb().where("statements", "userId", 1).get(2).get("statementTypeDesc").getAsString().endsWith("（尾号5678）"));
    }

    /**
     * Signs in as the merchant and opens 财务账号 from the "my" tab, then its balance row; waits
     * for the wallet.
     */
    private void openBalance() throws Exception {
        // Signs in with the merchant's phone number and password, then builds the main activity
        // that the login started.
        LoginActivity login = AppRule.signIn("13800000001", "123456");
        main = AppRule.next(login, MerMainActivity.class).setup().get();
        steps = new ShopSteps(main);
        steps.top().getView().findViewById(R.id.rb_mine).performClick();
        // The shopping row under the mine tab is what opens UserAccountFragment.
        steps.top().getView().findViewById(R.id.shopping).performClick();
        steps.shows(UserAccountFragment.class);
        steps.top().getView().findViewById(R.id.account_balance).performClick();
        steps.shows(AccountBalanceFragment.class);
        // The balance text is filled only once the wallet answer arrives, so the wait ends when it
        // is non-empty.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(R.id.accountBalanceNum).length() > 0;
            }
        });
    }

    /**
     * Reads a TextView from the top fragment's view; an id not in that view gives a null view and
     * a NullPointerException.
     */
    private String text(int id) {
        return ((TextView) steps.top().getView().findViewById(id)).getText().toString();
    }

    /**
     * The wallets row whose userId is 1, looked up on each call, so each assertion reads it after
     * the app's requests.
     */
    private JsonObject wallet() {
        return app.backend.getDb().find("wallets", "userId", 1);
    }
}
