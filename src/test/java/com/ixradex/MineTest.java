/*
 * These are Robolectric tests of the merchant's "my" tab and the screens its rows open, checked
 * against the fake backend, saved preferences, toasts, dialogs and started activities. openMine
 * signs in, builds MerMainActivity, switches to the tab and stores the ShopSteps in the field
 * steps. The helpers page, mine, row and text all search inside the MerShopMainFragment child of
 * MerMainFragment, so they need steps to be set first. Tests that change backend data do so before
 * openMine, because the tab fetches that data while it is being built.
 */
package com.ixradex;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixradex.activity.LoginActivity;
import com.ixradex.activity.MerMainActivity;
import com.ixradex.fragment.AboutFragment;
import com.ixradex.fragment.CarWashCodeBindFragment;
import com.ixradex.fragment.FeedbackFragment;
import com.ixradex.fragment.ModifyPasswordFragment;
import com.ixradex.fragment.OwnerMyFansFragment;
import com.ixradex.fragment.OwnerUserMyIncomeFragment;
import com.ixradex.fragment.QrCodeBindFragment;
import com.ixradex.fragment.acr.personal.AcrMerchantFragment;
import com.ixradex.fragment.insurance.DeliveryAddressFragment;
import com.ixradex.fragment.insurance.PolicyMessageDetailsFragment;
import com.ixradex.fragment.mer.CreditHistoryFragment;
import com.ixradex.fragment.mer.InsurancePayActivity;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.fragment.mer.MerShopMainFragment;
import com.ixradex.fragment.mer.insurance.MerMyPolicyListFragment;
import com.ixradex.fragment.message.MerCustomerManageFragment;
import com.ixradex.model.store.StoreViewModel;
import com.ixradex.util.SPHelper;

import net.base.components.ExiuPullToRefresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The merchant's "my" tab and its rows: store profile, password, switch user, feedback, about,
 * the update check, 好友, income and QR code, credit history, insurance policies.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * This field is null until openMine or the policy test assigns it; every helper except
     * waitForDialog dereferences it.
     */
    private ShopSteps steps;

    @Test
    public void theTabShowsTheUserAndSignsInAgainWithTheSavedAccount() throws Exception {
        // The store name is changed in the database before sign-in. The name read from Const then
        // shows that the tab refetched the store instead of keeping the one loaded at sign-in.
        app.backend.getDb().find("stores", "storeId", 1).addProperty("name", "顺达汽车服务中心（新）");
        openMine();
        assertEquals("顺达汽车服务中心（新）", Const.getSTORE().getName());
        assertEquals("13800000001(2016-03-01 09:00:00加入)", text(R.id.name));
        assertEquals("好友数 2", text(R.id.fragment_user_fans_tv));
        assertEquals("收益 12.5元", text(R.id.fragment_user_income_tv));
    }

    @Test
    public void theStoreProfileIsSavedWithANameAndItsPictures() throws Exception {
        openMine();
        row(R.id.merchant);
        steps.shows(AcrMerchantFragment.class);
        assertEquals("广州市天河区中山大道西 88 号", steps.text(R.id.address));
        // A name made only of a space is refused, and the toast is read at once because this check
        // needs no backend answer.
        steps.type(R.id.name, " ");
        steps.tap(R.id.base_header_right_text);
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());

        steps.type(R.id.name, "顺达汽修");
        // A PublishSteps built on the same steps attaches a picture to the pics grid. The later
        // assertion expects its stored path to start with http.
        new PublishSteps(steps).addPicture(R.id.pics);
        steps.tap(R.id.base_header_right_text);
        OrderSteps.waitForToast("保存成功");
        steps.shows(MerMainFragment.class);
        JsonObject store = app.backend.getDb().find("stores", "storeId", 1);
        assertEquals("顺达汽修", store.get("name").getAsString());
        assertTrue(store.getAsJsonArray("storePics").get(0).getAsJsonObject().get("picPath").getAsString().startsWith("http"));
    }

    @Test
    public void thePasswordChangesOnlyWithTheOldOneAndTheSavedAccountKeepsTheNewOne() throws Exception {
        openMine();
        row(R.id.modify);
        steps.shows(ModifyPasswordFragment.class);
        steps.type(R.id.old_password, "123456");
        steps.type(R.id.new_password, "654321");
        // The mismatch between new password and confirmation is reported without waiting, since no
        // request is sent. The wrong-old-password case below uses waitForToast because that answer
        // comes from the backend.
        steps.type(R.id.confirm_password, "654322");
        steps.tap(R.id.confirm);
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        steps.type(R.id.old_password, "111111");
        steps.type(R.id.confirm_password, "654321");
        steps.tap(R.id.confirm);
        OrderSteps.waitForToast("原密码错误");

        steps.type(R.id.old_password, "123456");
        steps.tap(R.id.confirm);
        OrderSteps.waitForToast("密码修改成功");
        // The new password must land both in the accounts table and in the preferences saved under
        // the phone number, which is the account used for signing in again.
        assertEquals("654321", app.backend.getDb().table("accounts").get(0).get("password").getAsString());
        assertEquals("654321", SPHelper.getInstance("13800000001").getString("Password", ""));
    }

    @Test
    public void theExitDialogSwitchesToTheSignInScreen() throws Exception {
        openMine();
        row(R.id.sign);
        AlertDialog dialog = (AlertDialog) ShopSteps.dialog();
        // no idling here: a refresh of the tab still on its way must not hide what the tap did
        dialog.findViewById(R.id.switchuser).performClick();
        // The switch-user button has to close the dialog, clear the signed-in user and start the
        // login activity.
        assertFalse(dialog.isShowing());
        assertNull(Const.getUSER());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theRowsOpenTheCustomersAndTheFreeWashCode() throws Exception {
        openMine();
        row(R.id.customer);
        steps.shows(MerCustomerManageFragment.class);
        // Going back returns to the tab, because the next row is looked up inside the tab's own
        // view.
        steps.main.onBackPressed();
        row(R.id.scan_code);
        steps.shows(CarWashCodeBindFragment.class);
    }

    @Test
    public void feedbackNeedsATextAndIsKeptWithItsUploadedPicture() throws Exception {
        openMine();
        row(R.id.rl_feedback);
        steps.shows(FeedbackFragment.class);
        // Whitespace-only feedback is refused locally, so the toast is read at once.
        steps.type(R.id.owner_user_feedback_edt, "  ");
        steps.tap(R.id.owner_send_feedback_btn);
        assertEquals("请输入您的反馈内容", ShadowToast.getTextOfLatestToast());

        steps.type(R.id.owner_user_feedback_edt, "希望增加夜间模式");
        new PublishSteps(steps).addPicture(R.id.owner_user_feedback_pic);
        steps.tap(R.id.owner_send_feedback_btn);
        OrderSteps.waitForToast("感谢您的热情反馈！");
        steps.shows(MerMainFragment.class);
        JsonObject feedback = app.backend.getDb().table("feedbacks").get(0);
        assertEquals("希望增加夜间模式", feedback.get("content").getAsString());
        // The feedback is stored under userId 1, the id of the merchant signed in by openMine.
        assertEquals(1, feedback.get("userId").getAsInt());
        assertTrue(feedback.getAsJsonArray("pics").get(0).getAsJsonObject().get("picPath").getAsString().startsWith("http"));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        openMine();
        row(R.id.about);
        steps.shows(AboutFragment.class);
        assertEquals("龙王 V1.0", steps.text(R.id.about_version));
    }

    @Test
    public void theUpdateCheckOffersTheNewVersionAndItsDownload() throws Exception {
        openMine();
        row(R.id.update);
        // The dialog appears only after the backend answers the version check, so the test waits
        // for it to be showing.
        AlertDialog dialog = waitForDialog();
        assertEquals("订单中心支持批量付款\n修复已知问题\n", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        ShopSteps.tap(dialog.findViewById(R.id.confirm_btn));
        assertFalse(dialog.isShowing());
        assertEquals("将下载安装新版本 1.1（此处无下载通道，未下载）", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndTheLatestVersionIsSaid() throws Exception {
        // The first softVersions row is marked as a forced update before the tab is built, so the
        // check returns it as forced.
        JsonObject version = app.backend.getDb().table("softVersions").get(0);
        version.addProperty("isForceUpdate", true);
        openMine();
        row(R.id.update);
        AlertDialog dialog = waitForDialog();
        // In a forced update the cancel button is hidden and the back key leaves the dialog open,
        // so confirm is the only way out.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        ShopSteps.tap(dialog.findViewById(R.id.confirm_btn));

        // Setting versionNum to 1 makes the second check answer with the latest-version toast
        // instead of a dialog.
        version.addProperty("versionNum", 1);
        row(R.id.update);
        OrderSteps.waitForToast("已是最新版本");
    }

    @Test
    public void fansIncomeAndTheInvitationCode() throws Exception {
        openMine();
        row(R.id.fragment_user_fans_layout);
        steps.shows(OwnerMyFansFragment.class);
        // Each list is compared in order. Going back after each screen returns to the tab for the
        // next row.
        assertEquals(asList("刘女士", "张先生"), steps.rows(R.id.refresh, R.id.tvType));
        steps.main.onBackPressed();
        row(R.id.fragment_user_income_layout);
        steps.shows(OwnerUserMyIncomeFragment.class);
        assertEquals(asList("+7.5元", "+5.0元"), steps.rows(R.id.refresh, R.id.tvNumber));
        steps.main.onBackPressed();
        row(R.id.fragment_user_prompt_layout);
        steps.shows(QrCodeBindFragment.class);
        assertEquals("我的二维码", steps.text(R.id.base_header_title));
        // The invitation link ends with inviter=1, the same id 1 under which the feedback test
        // finds its userId.
        assertTrue(steps.text(R.id.qr_link).endsWith("register?inviter=1"));
        assertNotNull(((ImageView) steps.view(R.id.img_code)).getDrawable());
    }

    @Test
    public void theCreditHistoryShowsTheStoreCreditAndItsRecords() throws Exception {
        openMine();
        row(R.id.credit);
        steps.shows(CreditHistoryFragment.class);
        // The credit text comes from the store request that openMine waits for, so it is checked
        // only after that request has answered.
        assertEquals("店铺信誉：\uD83D\uDC8E\uD83C\uDF19\uD83C\uDF19\u2605\u2605\u2605", steps.text(R.id.tv_credit));
        assertEquals(asList("配件订单完成", "服务订单好评"), steps.rows(R.id.exiuPullToRefresh, R.id.tvType));
    }

    @Test
    public void aPolicyGetsItsAddressAndGoesToTheBankWhichLeavesItUnpaid() throws Exception {
        // This test builds the tab itself instead of calling openMine, because openMine's wait
        // would let the store request finish before the row is tapped.
        LoginActivity login = AppRule.signIn("13800000001", "123456");
        synchronized (app.backend.getDb()) {
            // the row is tapped before the tab's store request can be answered
            steps = new ShopSteps(AppRule.next(login, MerMainActivity.class).setup().get());
            steps.tap(R.id.rb_mine);
            row(R.id.policy);
        }
        steps.shows(MerMyPolicyListFragment.class);
        assertEquals(asList("待支付", "已出单"), steps.rows(R.id.mer_insruance_list, R.id.fragment_mer_my_policy_lv_item_order_state));
        // Policy 0 is the unpaid one, as the state list above shows.
        tapPolicy(0);
        steps.shows(PolicyMessageDetailsFragment.class);
        assertEquals("张先生", steps.text(R.id.policy_holder));
        // The add_none view being visible shows that the policy has no delivery address yet.
        assertEquals(View.VISIBLE, steps.view(R.id.add_none).getVisibility());
        steps.tap(R.id.ll_delivery_msg);
        steps.shows(DeliveryAddressFragment.class);
        final android.widget.ListView list = (android.widget.ListView) steps.view(R.id.list);
        // The address list fills asynchronously. The item click on position 0 is sent only once an
        // adapter exists, and idle then lets the detail screen come back.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        list.performItemClick(list, 0, 0);
        ShopSteps.idle();
        steps.shows(PolicyMessageDetailsFragment.class);
        assertEquals("王师傅", steps.text(R.id.name));

        // Starting underwriting opens another activity after a backend answer, so the test polls
        // for a started intent and then builds InsurancePayActivity from it.
        steps.tap(R.id.start_underwriting);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(steps.main).peekNextStartedActivity() != null;
            }
        });
        InsurancePayActivity pay = AppRule.next(steps.main, InsurancePayActivity.class).setup().get();
        // The pay activity's page is the first child of its content view. Its last loaded URL
        // being a data: URL shows the bank page was built locally.
        WebView page = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("data:text/html"));
        // A payment of 3560.0 is recorded with status Unpaid, since nothing is paid in the page.
        JsonObject payment = app.backend.getDb().table("payments").get(0);
        assertEquals(3560.0, payment.get("amount").getAsDouble(), 0);
        assertEquals("Unpaid", payment.get("status").getAsString());
    }

    @Test
    public void anIssuedPolicyIsNotPaidAgain() throws Exception {
        openMine();
        row(R.id.policy);
        steps.shows(MerMyPolicyListFragment.class);
        // The row texts are read but not checked here; as in the payment test, they are read
        // before tapPolicy reaches into the list's children.
        steps.rows(R.id.mer_insruance_list, R.id.fragment_mer_my_policy_lv_item_order_state);
        tapPolicy(1);
        steps.shows(PolicyMessageDetailsFragment.class);
        steps.tap(R.id.start_underwriting);
        // The issued policy is refused with a toast, and the payments table stays empty.
        OrderSteps.waitForToast("订单1不是待付款订单");
        assertTrue(app.backend.getDb().table("payments").isEmpty());
    }

    /**
     * Signs in as the merchant, shows the "my" tab and waits until its re-login and its store
     * request (which gives the credit row its stars), both sent when the tab was built, have
     * answered.
     */
    private void openMine() throws Exception {
        // The store held right after sign-in is kept, so the wait can tell by reference when the
        // tab has installed a newly fetched StoreViewModel.
        LoginActivity login = AppRule.signIn("13800000001", "123456");
        final StoreViewModel signedIn = Const.getSTORE();
        steps = new ShopSteps(AppRule.next(login, MerMainActivity.class).setup().get());
        steps.tap(R.id.rb_mine);
        // The tab's storeId field is private, so reflection reads it. A non-null value shows that
        // the tab's own store request has answered.
        final Field storeId = MerShopMainFragment.class.getDeclaredField("storeId");
        storeId.setAccessible(true);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Const.getSTORE() != signedIn && storeId.get(page()) != null;
            }
        });
    }

    /**
     * Searches MerMainFragment's child fragments for the tab and throws AssertionError when none
     * is present. A null entry in the list fails instanceof and is skipped.
     */
    private Fragment page() throws Exception {
        for (Fragment page : steps.shows(MerMainFragment.class).getChildFragmentManager().getFragments()) {
            if (page instanceof MerShopMainFragment) {
                return page;
            }
        }
        throw new AssertionError("no my tab");
    }

    /**
     * The view is looked up in the tab fragment's view, not in the activity, so an id also used by
     * another tab resolves to this tab's view.
     */
    private View mine(int id) throws Exception {
        return page().getView().findViewById(id);
    }

    private void row(int id) throws Exception {
        ShopSteps.tap(mine(id));
    }

    /**
     * Taps the item'th policy of the list on top (each row takes its own taps).
     */
    private void tapPolicy(int item) {
        // Child 0 of the pull-to-refresh view is the list. item + 1 skips the list's first child,
        // so tapPolicy(1) taps child 2.
        ShopSteps.tap(((ViewGroup) ((ExiuPullToRefresh) steps.view(R.id.mer_insruance_list)).getChildAt(0)).getChildAt(item + 1));
    }

    private String text(int id) throws Exception {
        return ((TextView) mine(id)).getText().toString();
    }

    /**
     * The latest dialog must also be showing, because an earlier dismissed dialog would otherwise
     * satisfy the wait.
     */
    private static AlertDialog waitForDialog() throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
