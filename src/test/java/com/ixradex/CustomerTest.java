/*
 * Covers the merchant's customer screens in two generations: MerCustomerManageFragment3 with its
 * detail, query and invitation pages from the home tile, and the older MerCustomerManageFragment
 * pages reached from the mine tab. Each test signs in as the merchant, drives the screens, and
 * then checks the backend's storeCustomers and inviteRecords and the backend's refusals of direct
 * requests. Sent SMS are checked through the intents recorded on the Robolectric shadow of the
 * main activity. The private helpers read home list rows by their name view, tap rows by index,
 * reach a tab's list in the older pager, and build the direct requests.
 */
package com.ixradex;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixradex.fragment.mer.coupon.CouponMainFragment;
import com.ixradex.fragment.mer.home.MerCustomerManageFragment3;
import com.ixradex.fragment.mer.home.customer.MerCustomerDetailFragment4;
import com.ixradex.component.SelectCarPlateCtrl;
import com.ixradex.component.SelectCarPlateNewCtrl;
import com.ixradex.fragment.mer.home.customer.MerCustomerMessageFragment;
import com.ixradex.fragment.mer.home.customer.MerCustomerQueryFragment;
import com.ixradex.fragment.mer.home.customer.MerInvitationFragement2;
import com.ixradex.fragment.message.MerCustomerDetailFragment;
import com.ixradex.fragment.message.MerCustomerManageFragment;
import com.ixradex.fragment.message.MerInvitationFragement;
import com.ixradex.fragment.message.MerInvitationRecordFragment;
import com.ixradex.fragment.message.MerTransactionRecordFragment;
import com.ixradex.model.custom.InviteOrAddRequest;
import com.ixradex.model.store.StoreCustomerRequest;

import net.base.components.ExiuPullToRefresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's customers, home version: the tabs, filter and sort, a customer's page with its
 * cards, remark, upgrade and deletion; moving an offline customer online; the search; adding and
 * inviting customers; the invitation records and the SMS templates.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {

    /**
     * Supplies the backend whose database the assertions read and whose refusals are checked.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void customersAreFilteredOpenedRemarkedAndDeleted() throws Exception {
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.tap(R.id.wx_customer);
        steps.shows(MerCustomerManageFragment3.class);
        // The home list starts in this order, each row given by its name view's text, and offers
        // three tabs.
        assertEquals(asList("周女士 粤A66666", "刘先生 粤B55555", "张伟 粤A12345"), rows(steps));
        steps.waitFor("办卡客户");
        assertEquals(3, ((TabLayout) steps.view(R.id.tab)).getTabCount());

        // The filter dialog's bottom option leaves one customer and renames the first tab to that
        // filter.
        steps.tap(R.id.filter);
        ShopSteps.tap(ShadowAlertDialog.getLatestDialog().findViewById(R.id.bottom));
        assertEquals(asList("张伟 粤A12345"), rows(steps));
        assertEquals("故障车辆客户", ((TabLayout) steps.view(R.id.tab)).getTabAt(0).getText());

        // Opens the one remaining row; the detail page then shows the remaining count, the card
        // label and the car section.
        tapRow(steps, 0);
        steps.shows(MerCustomerDetailFragment4.class);
        steps.waitFor("剩余8次");
        steps.waitFor("办卡用户");
        steps.waitFor("车辆状况");
        steps.tap(R.id.desc);
        // The remark editor is the latest dialog; its header's right text saves the remark into
        // customer 1.
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.remark)).setText("周末来洗车");
        ShopSteps.tap(editor.findViewById(R.id.base_header_right_text));
        OrderSteps.waitForToast("修改备注成功!");
        assertEquals("周末来洗车", customer(1).get("remark").getAsString());

        steps.tap(R.id.coupon);
        steps.shows(CouponMainFragment.class);
        // Back from the coupon screen goes through the activity and is let settle before the
        // detail page is checked.
        steps.main.onBackPressed();
        ShopSteps.idle();
        steps.shows(MerCustomerDetailFragment4.class);
        // Deleting from the header menu removes customer 1; the backend then refuses to fetch it
        // and the list ends up empty.
        steps.tap(R.id.base_header_right_icon_layout);
        PublishSteps.tapInWindow("删除客户");
        OrderSteps.confirmDialog();
        steps.shows(MerCustomerManageFragment3.class);
        assertNull(customer(1));
        OrderSteps.assertRefused("客户不存在", "storeCustomerGetCustomer", 1);
        assertEquals(0, ((ExiuPullToRefresh) steps.view(R.id.listView)).getItems().size());
    }

    @Test
    public void anOfflineCustomerMovesOnlineWithACountAndOthersAreSortedUpgradedAndSearched() throws Exception {
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.tap(R.id.wx_customer);
        steps.shows(MerCustomerManageFragment3.class);
        // The rows are read first so the list is filled before child 2 is taken.
        rows(steps);
        // The third row's coupon button opens the move-online dialog; an empty count and 0 are
        // both refused with the same toast, and only 6 is accepted.
        ShopSteps.tap(ShopSteps.list(steps.view(R.id.listView)).getChildAt(2).findViewById(R.id.coupon));
        Dialog migrate = ShadowAlertDialog.getLatestDialog();
        ShopSteps.tap(migrate.findViewById(R.id.sure));
        OrderSteps.waitForToast("次数不能为0");
        ((EditText) migrate.findViewById(R.id.count)).setText("0");
        ShopSteps.tap(migrate.findViewById(R.id.sure));
        OrderSteps.waitForToast("次数不能为0");
        ((EditText) migrate.findViewById(R.id.count)).setText("6");
        ShopSteps.tap(migrate.findViewById(R.id.sure));
        OrderSteps.waitForToast("转移成功");
        // Customer 3 is now online with one coupon holding the 6 typed.
        assertTrue(customer(3).get("migrationLine").getAsBoolean());
        assertEquals(6, customer(3).getAsJsonArray("coupons").get(0).getAsJsonObject().get("couponCount").getAsInt());
        rows(steps);
        // After the rows are read again, that row shows its card and hides the move button.
        assertEquals(View.VISIBLE, ShopSteps.list(steps.view(R.id.listView)).getChildAt(2).findViewById(R.id.card).getVisibility());
        assertEquals(View.GONE, ShopSteps.list(steps.view(R.id.listView)).getChildAt(2).findViewById(R.id.coupon).getVisibility());
        // A second move for user 13 is refused by the backend.
        OrderSteps.assertRefused("该客户已是线上客户", "storeCustomerMigrationToOnLine", migration(13, 2));

        // The sort dialog's bottom option reorders the same three rows.
        steps.tap(R.id.sort);
        ShopSteps.tap(ShadowAlertDialog.getLatestDialog().findViewById(R.id.bottom));
        assertEquals(asList("张伟 粤A12345", "周女士 粤A66666", "刘先生 粤B55555"), rows(steps));

        ((TabLayout) steps.view(R.id.tab)).getTabAt(1).select();
        assertEquals(asList("陈女士 粤A88888"), rows(steps));
        tapRow(steps, 0);
        steps.shows(MerCustomerDetailFragment4.class);
        steps.waitFor("往来客户");
        steps.tap(R.id.coupon);
        OrderSteps.waitForToast("邀请已发送");
        assertTrue(customer(2).get("honoured").getAsBoolean());
        OrderSteps.assertRefused("该客户已是贵宾客户", "upgradeToHonoured", migration(12, null));

        steps.back();
        steps.shows(MerCustomerManageFragment3.class);
        // The query page matches on the plate: 粤B finds only the customer whose plate starts with
        // it.
        steps.tap(R.id.search);
        steps.shows(MerCustomerQueryFragment.class);
        steps.type(R.id.search, "粤B");
        steps.tap(R.id.go);
        assertEquals(asList("刘先生 粤B55555"), rows(steps));
    }

    @Test
    public void customersAreAddedOrInvitedAndInvitationsAndTemplatesGoBySms() throws Exception {
        final OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.tap(R.id.wx_customer);
        steps.shows(MerCustomerManageFragment3.class);
        steps.tap(R.id.add);
        steps.shows(MerInvitationFragement2.class);
        // Adding a registered phone makes a new store customer: index 4 of store 1's customers,
        // honoured and named from the user record.
        steps.type(R.id.phone, "13900000002");
        steps.tap(R.id.go);
        OrderSteps.waitForToast("添加成功");
        steps.shows(MerCustomerManageFragment3.class);
        JsonObject added = app.backend.getDb().where("storeCustomers", "storeId", 1).get(4);
        assertEquals("李经理", added.getAsJsonObject("user").get("nickName").getAsString());
        assertTrue(added.get("honoured").getAsBoolean());
        steps.tap(R.id.search);
        steps.shows(MerCustomerQueryFragment.class);
        steps.type(R.id.search, "李经理");
        steps.tap(R.id.go);
        rows(steps);
        tapRow(steps, 0);
        steps.shows(MerCustomerDetailFragment4.class);
        steps.waitFor("贵宾客户");
        // Leaving the detail page and then the query page returns to the list.
        steps.back();
        steps.tap(R.id.back);
        steps.shows(MerCustomerManageFragment3.class);

        steps.tap(R.id.add);
        steps.shows(MerInvitationFragement2.class);
        steps.type(R.id.phone, "13600000099");
        steps.type(R.id.name, "吴先生");
        ((SelectCarPlateNewCtrl) steps.view(R.id.plate)).getmSuffixText().setText("b12345");
        steps.tap(R.id.car);
        ShopSteps.pick("B", "宝马");
        steps.tap(R.id.go);
        steps.shows(MerCustomerManageFragment3.class);
        // The invitee becomes the customer at index 5, carrying the picked car and an inactive
        // user.
        JsonObject invited = app.backend.getDb().where("storeCustomers", "storeId", 1).get(5).getAsJsonObject("user");
        assertEquals("京B12345", invited.get("carNumber").getAsString());
        assertEquals("宝马", invited.get("carCodeName").getAsString());
        assertFalse(invited.get("activity").getAsBoolean());
        // Inviting the same phone again is accepted yet adds no row, as the count of 6 shows; an
        // empty phone is refused.
        assertNull(OrderSteps.refusal("inviteOrAddCustomer", invite("13600000099")));
        OrderSteps.assertRefused("请输入客户手机号", "inviteOrAddCustomer", invite(""));
        assertEquals(6, app.backend.getDb().where("storeCustomers", "storeId", 1).size());

        steps.tap(R.id.add);
        steps.shows(MerInvitationFragement2.class);
        steps.tap(R.id.base_header_right_text);
        steps.shows(MerInvitationRecordFragment.class);
        // The invitation records list the pending invitees; child 2's button starts an SMS intent
        // to that invitee's phone whose body names the store.
        assertEquals(asList("宝马车主未下载可继续邀请", "本田车主未下载可继续邀请"),
                ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.personmessage), R.id.content));
        ShopSteps.tap(ShopSteps.list(steps.view(R.id.personmessage)).getChildAt(2).findViewById(R.id.invitationbutton));
        Intent sms = shadowOf(steps.main).getNextStartedActivity();
        assertEquals("smsto:13600000013", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("顺达汽车服务中心"));

        steps.back();
        steps.back();
        steps.shows(MerCustomerManageFragment3.class);
        // The header's right text opens the SMS templates; sending the second template starts one
        // group SMS with the numbers joined by semicolons.
        steps.tap(R.id.base_header_right_text);
        steps.shows(MerCustomerMessageFragment.class);
        assertEquals(asList("会员洗车优惠", "保养提醒"), ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.listView), R.id.title));
        ShopSteps.tap(ShopSteps.list(steps.view(R.id.listView)).getChildAt(1).findViewById(R.id.send));
        // The group SMS is checked only once an activity start has been recorded.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(steps.main).peekNextStartedActivity() != null;
            }
        });
        Intent group = shadowOf(steps.main).getNextStartedActivity();
        assertEquals("13600000099;13900000002;13600000014;13600000013;13600000011", group.getStringExtra("address"));
        assertEquals("【顺达汽车服务中心】贵宾客户本周洗车享八折，欢迎到店。", group.getStringExtra("sms_body"));
    }

    @Test
    public void theOlderPagesUpgradeRemarkShowRecordsAndInviteByPhone() throws Exception {
        final OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.tap(R.id.rb_mine);
        steps.tap(R.id.customer);
        steps.shows(MerCustomerManageFragment.class);
        // Tab 0 of the older page lists account ids; the 历史客户 tab shows one masked number, and
        // upgrading it through its button sets customer 2 honoured and empties that tab.
        assertEquals(asList("13600000014", "13600000013", "13600000011"), ShopSteps.rows(page(steps, 0), R.id.accountId));
        PublishSteps.tapInWindow("历史客户");
        assertEquals(asList("136****0012"), ShopSteps.rows(page(steps, 1), R.id.accountId));
        ShopSteps.tap(ShopSteps.list(page(steps, 1)).getChildAt(1).findViewById(R.id.pushcoupon));
        OrderSteps.waitForToast("邀请已发送");
        assertTrue(customer(2).get("honoured").getAsBoolean());
        assertEquals(0, ShopSteps.rows(page(steps, 1), R.id.accountId).size());

        PublishSteps.tapInWindow("贵宾客户");
        // The 贵宾客户 tab lists three names, the first of them empty; item position 3 opens the
        // customer whose remark is 每月洗车.
        assertEquals(asList("", "老店会员", "每月洗车"), ShopSteps.rows(page(steps, 0), R.id.name));
        ShopSteps.list(page(steps, 0)).performItemClick(null, 3, 3);
        steps.shows(MerCustomerDetailFragment.class);
        assertEquals("每月洗车", steps.text(R.id.remark));
        assertEquals("大众 朗逸", steps.text(R.id.carname));
        // Saving a new remark returns to the list; the test waits for four items, scrolls to
        // position 4 so that row is shown, and expects the new remark among the list's texts.
        steps.type(R.id.remark, "老客户");
        steps.tap(R.id.saveedit);
        OrderSteps.waitForToast("保存成功");
        steps.shows(MerCustomerManageFragment.class);
        assertEquals("老客户", customer(1).get("remark").getAsString());
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(steps, 0).getItems().size() == 4;
            }
        });
        ShopSteps.list(page(steps, 0)).setSelection(4);
        ShopSteps.idle();
        assertTrue(ShopSteps.allText(page(steps, 0)).contains("老客户"));

        // Position 4 opens a detail whose transaction record lists one product.
        ShopSteps.list(page(steps, 0)).performItemClick(null, 4, 4);
        steps.shows(MerCustomerDetailFragment.class);
        steps.tap(R.id.transactionrecord);
        steps.shows(MerTransactionRecordFragment.class);
        assertEquals(asList("普通洗车（五座）"), ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.personmessage), R.id.productname));

        steps.back();
        steps.back();
        // The older invitation page reports whether the typed phone is registered and relabels its
        // button; a registered phone that is already a customer is refused.
        steps.tap(R.id.base_header_right_text);
        steps.shows(MerInvitationFragement.class);
        steps.type(R.id.editTextphone, "13600000014");
        steps.waitFor("(帐号已注册)");
        assertEquals("添加客户", steps.text(R.id.buttoninvition));
        steps.tap(R.id.carategory);
        ShopSteps.pick("B", "本田");
        ((SelectCarPlateCtrl) steps.view(R.id.move_car_plate)).getmSuffixText().setText("A66666");
        steps.tap(R.id.buttoninvition);
        OrderSteps.waitForToast("该客户已是本店客户");
        // An unregistered phone instead starts an SMS invitation, stores the plate as 京A77777 in
        // inviteRecords and clears the phone field.
        steps.type(R.id.editTextphone, "13600000077");
        steps.waitFor("(帐号未注册)");
        steps.tap(R.id.carategory);
        ShopSteps.pick("B", "本田");
        ((SelectCarPlateCtrl) steps.view(R.id.move_car_plate)).getmSuffixText().setText("A77777");
        steps.tap(R.id.buttoninvition);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(steps.main).peekNextStartedActivity() != null;
            }
        });
        assertEquals("smsto:13600000077", shadowOf(steps.main).getNextStartedActivity().getDataString());
        assertEquals("京A77777", app.backend.getDb().find("inviteRecords", "phone", "13600000077").get("carNumber").getAsString());
        assertEquals("", steps.text(R.id.editTextphone));
    }

    /**
     * The list of the older customer page's tab.
     */
    private static ExiuPullToRefresh page(OrderSteps steps, int tab) {
        // Takes the fragment the pager's adapter returns for the tab and finds its list by id, so
        // that fragment must already have a view.
        ViewPager pager = (ViewPager) steps.view(R.id.pager);
        return (ExiuPullToRefresh) ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.personmessage);
    }

    /**
     * Builds an invite-or-add request for store 1 with only the phone set; an empty phone is used
     * to check the refusal.
     */
    private static InviteOrAddRequest invite(String phone) {
        InviteOrAddRequest request = new InviteOrAddRequest();
        request.setStoreId(1);
        request.setPhone(phone);
        return request;
    }

    /**
     * Builds a store-customer request for store 1; the count is an Integer so null can be sent, as
     * the upgrade refusal does.
     */
    private static StoreCustomerRequest migration(int userId, Integer count) {
        StoreCustomerRequest request = new StoreCustomerRequest();
        request.setStoreId(1);
        request.setUserId(userId);
        request.setCouponCount(count);
        return request;
    }

    private static List<String> rows(OrderSteps steps) throws Exception {
        // Reads the home list's rows, each given by the text of its name view.
        return ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.listView), R.id.name);
    }

    private static void tapRow(OrderSteps steps, int row) {
        // Taps list child row + 1, so row 0 is child 1.
        ShopSteps.tap(ShopSteps.list(steps.view(R.id.listView)).getChildAt(row + 1));
    }

    private JsonObject customer(int id) {
        // Finds a store customer by id in the backend; the deletion test expects null once it is
        // gone.
        return app.backend.getDb().find("storeCustomers", "storeCustomerId", id);
    }
}
