/*
 * Drives the merchant's coupon screens through Robolectric against the backend held by the
 * AppRule, and checks both what the screens show and what the backend stores. Each test starts
 * from CouponSteps.openCoupons or a merchant sign-in, taps and types through the coupon fragments,
 * and waits on toasts and fragment changes. It then reads coupons and orders back from the
 * backend's database. Some steps edit a backend record just before a tap so the screen takes its
 * refused path. assertRefused sends a request straight to the backend to check refusals the
 * screens cannot reach, and the two private builders make those requests.
 */
package com.ixradex;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.mer.coupon.CouponCreateFragment;
import com.ixradex.fragment.mer.coupon.CouponCreateRecordFragment;
import com.ixradex.fragment.mer.coupon.CouponExchangeConfigFragment;
import com.ixradex.fragment.mer.coupon.CouponExchangeRecordFragment;
import com.ixradex.fragment.mer.coupon.CouponExchangeResultFragment;
import com.ixradex.fragment.mer.coupon.CouponMainFragment;
import com.ixradex.fragment.mer.coupon.CouponOwnerDetailFragment;
import com.ixradex.fragment.mer.coupon.CouponPushConfigFragment2;
import com.ixradex.fragment.mer.coupon.CouponPushRecordFragment;
import com.ixradex.fragment.mer.coupon.CouponPushResultFragment;
import com.ixradex.fragment.mer.coupon.CouponPushTargetFragment2;
import com.ixradex.fragment.mer.coupon.CouponSelectTemplateFragment;
import com.ixradex.fragment.mer.home.MerCustomerManageFragment3;
import com.ixradex.fragment.mer.home.customer.MerCustomerDetailFragment4;
import com.ixradex.model.coupon.ListOn;
import com.ixradex.model.coupon.ListToRequestModel;
import com.ixradex.model.order.SubmitOrderProductOrCoupon;
import com.ixradex.model.order.SubmitOrderRequest;

import net.base.components.ExiuPullToRefresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Callable;

import static com.ixradex.CouponSteps.count;
import static com.ixradex.CouponSteps.coupon;
import static com.ixradex.OrderSteps.assertRefused;
import static com.ixradex.CouponSteps.confirm;
import static com.ixradex.OrderSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The merchant's coupons: creating from the templates with the creation history, pushing to a
 * customer with the push records, listing in the store or the coupon centre, undoing and
 * deleting, the store-card and redeemable tabs, and the customer mode.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * Id of the coupon list on the coupon pages, shared by most list lookups in the tests.
     */
    private static final int LIST = R.id.coupon_list_listview;

    /**
     * Supplies the backend each test uses; its database is both read for assertions and edited
     * directly to steer what the screens do.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aCouponIsCreatedFromATemplateAndListedInTheHistoryByDate() throws Exception {
        OrderSteps steps = CouponSteps.openCoupons(app.backend);
        CouponSteps.listed(steps, LIST, "精致洗车");
        steps.tap(R.id.custom_template_tv);
        PublishSteps.tapInWindow("多次消费券");
        steps.shows(CouponCreateFragment.class);
        steps.waitFor("本店");
        steps.type(R.id.coupon_create_t2_chong, "200");
        steps.type(R.id.coupon_create_t2_song, "8");
        steps.type(R.id.coupon_create_tv_price, "40");
        steps.type(R.id.coupon_create_tv_day, "90");
        steps.type(R.id.coupon_create_tv_desc, "打蜡八次");
        // Tapping the left button before a name is typed must be refused with a toast; the name is
        // filled in only after that, and the right button then creates the coupon.
        steps.tap(R.id.coupon_create_bt_left);
        waitForToast("信息不完整，请检查。");
        steps.type(R.id.coupon_create_t2_name, "打蜡");
        steps.tap(R.id.coupon_create_bt_right);
        waitForToast("创建成功");
        steps.shows(CouponPushConfigFragment2.class);
        // While the push config is on top, the main coupon fragment is only hidden, not removed,
        // which is why going back returns to it with the new coupon listed.
        assertTrue(steps.main.getSupportFragmentManager().findFragmentByTag(CouponMainFragment.class.getName()).isHidden());
        steps.back();
        steps.shows(CouponMainFragment.class);
        CouponSteps.listed(steps, LIST, "打蜡");
        // Coupon 8 is taken to be the one just created; its define keeps the template name, the
        // 200 typed into the first amount field as bindPrice, and the 90 days as the shown
        // validity.
        JsonObject created = coupon(app.backend, 8).getAsJsonObject("couponDefine");
        assertEquals("Cash_Coupon_N_M", created.get("couponTemplateName").getAsString());
        assertEquals(200.0, created.get("bindPrice").getAsDouble(), 0);
        assertEquals("90天", created.get("periodOfValidity4Show").getAsString());

        steps.tap(R.id.custom_template_tv);
        PublishSteps.tapInWindow("创建记录");
        steps.shows(CouponCreateRecordFragment.class);
        // An end date before the start date is refused first; the dates are then swapped to a
        // one-day range and queried again.
        steps.type(R.id.startdata, "2016/03/02");
        steps.type(R.id.enddata, "2016/03/01");
        steps.tap(R.id.coupon_create_record_bt_query);
        waitForToast("结束时间要大于开始时间");
        steps.type(R.id.startdata, "2016/03/01");
        steps.type(R.id.enddata, "2016/03/02");
        steps.tap(R.id.coupon_create_record_bt_query);
        final ExiuPullToRefresh history = (ExiuPullToRefresh) steps.view(R.id.coupon_create_record_listview);
        // The history is checked only once it holds exactly two items, and then one row is looked
        // up by its text.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.getItems().size() == 2;
            }
        });
        CouponSteps.row(steps, R.id.coupon_create_record_listview, "精致洗车【折扣券】");
    }

    @Test
    public void aTemplateIsPushedToAChosenCustomerAndItsRecordLeadsToTheOwner() throws Exception {
        final OrderSteps steps = CouponSteps.openCoupons(app.backend);
        // Pushing with nothing checked is refused with a toast before the first coupon is checked.
        CouponSteps.tapInPage(steps, R.id.coupon_list_bt_right);
        waitForToast("请选择券卡");
        CouponSteps.check(steps, LIST, "精致洗车", R.id.coupon_list_item_checkbox);
        CouponSteps.tapInPage(steps, R.id.coupon_list_bt_right);
        steps.shows(CouponPushConfigFragment2.class);
        steps.tap(R.id.coupon_push_config_bt_next);
        waitForToast("请先选择推送的目标");
        steps.tap(R.id.coupon_push_config_select_customer_layout);
        steps.shows(CouponPushTargetFragment2.class);
        // a search lists other customers and drops the choice made before it
        CouponSteps.check(steps, R.id.coupon_push_target_listview, "老店会员", R.id.coupon_item_checkbox);
        steps.type(R.id.base_header_search_edit, "每月");
        steps.tap(R.id.base_header_search_button);
        // The wait ends once the previously checked customer's name appears nowhere in the top
        // fragment's view, so the search results are in place.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShopSteps.allText(steps.top().getView()).contains("老店会员");
            }
        });
        // Submitting right after the search must be refused; clearing the search and checking the
        // same customer again is what lets the submit go through.
        steps.tap(R.id.coupon_push_target_bt_submit);
        waitForToast("请选择要推送的目标");
        steps.type(R.id.base_header_search_edit, "");
        steps.tap(R.id.base_header_search_button);
        CouponSteps.check(steps, R.id.coupon_push_target_listview, "老店会员", R.id.coupon_item_checkbox);
        steps.tap(R.id.coupon_push_target_bt_submit);
        steps.shows(CouponPushConfigFragment2.class);
        // The config page shows 200 as the price of the chosen coupon, which the order below
        // records as its final amount.
        assertEquals("200", steps.text(R.id.coupon_push_config_ctrl_price));
        steps.tap(R.id.coupon_push_config_bt_next);
        steps.shows(CouponPushResultFragment.class);
        assertEquals("本次推送1张", steps.text(R.id.coupon_push_result_tv_num));
        // The push is checked in the backend: a CarOwnerCoupon order for user 13 with a final
        // amount of 200, and describeCount of coupon 2 raised to one.
        JsonObject order = app.backend.getDb().find("orders", "orderType", "CarOwnerCoupon");
        assertEquals(13, order.getAsJsonObject("user").get("userId").getAsInt());
        assertEquals(200.0, order.get("finalAmount").getAsDouble(), 0);
        assertEquals(1, count(coupon(app.backend, 2), "describeCount"));

        steps.tap(R.id.coupon_push_look_history);
        steps.shows(CouponPushRecordFragment.class);
        // The record row is matched by both the customer's name and the coupon text; the owner
        // page then shows the plate partly masked.
        ShopSteps.tap(CouponSteps.row(steps, R.id.coupon_push_list_listview, "刘先生", "待支付您的折扣券,精致洗车"));
        steps.shows(CouponOwnerDetailFragment.class);
        steps.waitFor("刘先生");
        assertEquals("粤B55***", steps.text(R.id.coupon_owner_tv_license));

        // the records, opened from the coupon list, still open the owner after a rotation
        steps.main.getSupportFragmentManager().popBackStack(CouponPushConfigFragment2.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        steps.shows(CouponMainFragment.class);
        CouponSteps.tapInPage(steps, R.id.coupon_list_bt_left);
        steps.shows(CouponPushRecordFragment.class);
        // rotated() yields new steps bound to the recreated activity, so from here every step goes
        // through the rotated object and not the old one.
        OrderSteps rotated = steps.rotated();
        rotated.shows(CouponPushRecordFragment.class);
        ShopSteps.tap(CouponSteps.row(rotated, R.id.coupon_push_list_listview, "刘先生", "待支付您的折扣券,精致洗车"));
        rotated.shows(CouponOwnerDetailFragment.class);
        // Popping inclusive of the records page returns to the coupon list, which must still open
        // the records again after the rotation.
        rotated.main.getSupportFragmentManager().popBackStack(CouponPushRecordFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        rotated.shows(CouponMainFragment.class);
        CouponSteps.tapInPage(rotated, R.id.coupon_list_bt_left);
        rotated.shows(CouponPushRecordFragment.class);
    }

    @Test
    public void copiesAreListedInTheStoreAndUndoneAndOnlyACouponNeverHandedOutIsDeleted() throws Exception {
        OrderSteps steps = CouponSteps.openCoupons(app.backend);
        // Keeps the row of the store card whose button reads 撤销, so its buttons can still be
        // tapped after the backend record is changed.
        View card = CouponSteps.row(steps, LIST, "充值卡", "撤销");
        // Sets coupon 1's listStoreCount to zero in the backend, so the undo tap on this row is
        // refused with a toast.
        coupon(app.backend, 1).addProperty("listStoreCount", 0);
        ShopSteps.tap(card.findViewById(R.id.coupon_list_item_btn_cancel));
        waitForToast("券已被领完");
        // Sharing from the same row is expected to fail with a toast.
        ShopSteps.tap(card.findViewById(R.id.coupon_list_item_btn_share));
        waitForToast("分享失败");

        CouponSteps.check(steps, LIST, "精致洗车", R.id.coupon_list_item_checkbox);
        CouponSteps.tapInPage(steps, R.id.coupon_list_bt_right);
        steps.shows(CouponPushConfigFragment2.class);
        // Choosing the store as target and confirming lists one copy of coupon 2, seen as
        // listStoreCount 1.
        steps.tap(R.id.coupon_push_config_select_store_cb);
        steps.tap(R.id.coupon_push_config_bt_next);
        confirm();
        waitForToast("推送成功");
        steps.shows(CouponMainFragment.class);
        assertEquals(1, count(coupon(app.backend, 2), "listStoreCount"));

        // The same cancel button undoes while the row reads 撤销 and deletes once it reads 删除, so
        // the row is looked up by its label each time.
        ShopSteps.tap(CouponSteps.row(steps, LIST, "精致洗车", "撤销").findViewById(R.id.coupon_list_item_btn_cancel));
        confirm();
        waitForToast("撤销成功");
        assertEquals(0, count(coupon(app.backend, 2), "listStoreCount"));

        ShopSteps.tap(CouponSteps.row(steps, LIST, "精致洗车", "删除").findViewById(R.id.coupon_list_item_btn_cancel));
        confirm();
        // Deletion is checked in the backend: the wait ends when coupon 2 can no longer be found.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return coupon(app.backend, 2) == null;
            }
        });
        // Coupons 1 and 3 have been handed out, so the backend must refuse deleting either of
        // them.
        assertRefused("券卡已发放，不能删除", "couponDeleteStoreCoupon", 1);
        assertRefused("券卡已发放，不能删除", "couponDeleteStoreCoupon", 3);
        // The cast passes the array as one argument instead of spreading its elements over the
        // varargs; undo(1) targets coupon 1, whose count was set to zero above.
        assertRefused("券已被领完", "couponListTo", (Object) new ListToRequestModel[]{undo(1)});
    }

    @Test
    public void storeCardsOfACategoryAreAddedFromATemplateAndUndone() throws Exception {
        OrderSteps steps = CouponSteps.openCoupons(app.backend);
        // The second tab of the sliding tab strip: the first tap selects it, and a second tap on
        // the selected tab opens a picker whose choice renames the tab and changes the list.
        View tab = ((ViewGroup) ((ViewGroup) steps.view(R.id.coupon_main_psts)).getChildAt(0)).getChildAt(1);
        ShopSteps.tap(tab);
        CouponSteps.listed(steps, LIST, "充100元抵120元");
        ShopSteps.tap(tab);
        ShopSteps.pick("特价中心");
        assertEquals("特价中心", ((TextView) tab).getText().toString());
        CouponSteps.listed(steps, LIST, "免费20元优惠券");

        // Adding from a template: check one, confirm, then give the count in the dialog.
        CouponSteps.tapInPage(steps, R.id.coupon_list_bt_left);
        steps.shows(CouponSelectTemplateFragment.class);
        CouponSteps.check(steps, R.id.coupon_select_listview, "精致洗车", R.id.coupon_list_item_checkbox);
        steps.tap(R.id.coupon_btn_confirm);
        ((TextView) ShopSteps.dialog().findViewById(android.R.id.custom).findFocus()).setText("3");
        confirm();
        waitForToast("推送成功");
        steps.shows(CouponMainFragment.class);
        assertEquals(3, count(coupon(app.backend, 2), "listCenterCount"));
        CouponSteps.listed(steps, LIST, "精致洗车");
        // Checking an already listed card and tapping the right button undoes it, dropping coupon
        // 3's listCenterCount to zero.
        CouponSteps.check(steps, LIST, "免费送20元优惠券", R.id.coupon_list_item_checkbox);
        CouponSteps.tapInPage(steps, R.id.coupon_list_bt_right);
        confirm();
        waitForToast("撤销成功");
        assertEquals(0, count(coupon(app.backend, 3), "listCenterCount"));
    }

    @Test
    public void redeemableCopiesAreExchangedAndThePaidExchangesAreRecorded() throws Exception {
        OrderSteps steps = CouponSteps.openCoupons(app.backend);
        // Tab 2 holds the redeemable coupons; pushing from it with nothing checked is refused like
        // on the first tab.
        CouponSteps.tab(steps, 2);
        CouponSteps.listed(steps, LIST, "刹车片更换");
        CouponSteps.tapInPage(steps, R.id.coupon_list_bt_right);
        waitForToast("请选择券卡");
        CouponSteps.check(steps, LIST, "刹车片更换", R.id.coupon_list_item_checkbox);
        CouponSteps.tapInPage(steps, R.id.coupon_list_bt_right);
        steps.shows(CouponExchangeConfigFragment.class);
        // The config page offers 3 copies of the checked coupon, which are exchanged by the next
        // tap.
        assertEquals("3", steps.text(R.id.coupon_exchange_config_tv_count));
        steps.tap(R.id.coupon_exchange_config_bt_next);
        steps.shows(CouponExchangeResultFragment.class);
        // The exchange creates a StoreRedeemCoupon order with a final amount of 150 that names the
        // receiving store.
        JsonObject order = app.backend.getDb().find("orders", "orderType", "StoreRedeemCoupon");
        assertEquals(150.0, order.get("finalAmount").getAsDouble(), 0);
        assertEquals("恒通汽配商行", order.getAsJsonObject("recieveAcrStore").get("storeName").getAsString());
        // A direct request for one copy of coupon 4 must be refused by the backend.
        assertRefused("可兑换的券卡不足", "orderSubmit", exchange(4, 1));

        steps.tap(R.id.coupon_exchange_result_bt_done);
        steps.shows(CouponMainFragment.class);
        // The order's status is changed in the backend before the records open; the exchange
        // record list is then expected to contain the store's row.
        order.addProperty("status", "Seller_Complete_Order");
        CouponSteps.tapInPage(steps, R.id.coupon_list_bt_left);
        steps.shows(CouponExchangeRecordFragment.class);
        CouponSteps.row(steps, R.id.coupon_create_record_listview, "恒通汽配商行");
    }

    @Test
    public void fromACustomerOnlyTheTemplatesShowAndThePushGoesToThatCustomer() throws Exception {
        // Starts from a customer's detail page rather than the coupon tile, which opens the coupon
        // screens in customer mode.
        final OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.tap(R.id.wx_customer);
        steps.shows(MerCustomerManageFragment3.class);
        // The customer rows are read first so the list is filled before child 1 is tapped.
        ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.listView), R.id.name);
        ShopSteps.tap(ShopSteps.list(steps.view(R.id.listView)).getChildAt(1));
        steps.shows(MerCustomerDetailFragment4.class);
        // The coupon entry is tapped only once it has a click listener.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return steps.view(R.id.coupon).hasOnClickListeners();
            }
        });
        steps.tap(R.id.coupon);
        steps.shows(CouponMainFragment.class);
        // In customer mode the pager holds a single page, and the templates on it can be checked
        // and pushed.
        assertEquals(1, ((ViewPager) steps.view(R.id.coupon_main_viewpager)).getAdapter().getCount());
        CouponSteps.check(steps, LIST, "精致洗车", R.id.coupon_list_item_checkbox);
        CouponSteps.tapInPage(steps, R.id.coupon_list_bt_right);
        steps.shows(CouponPushConfigFragment2.class);
        // The target is fixed to the customer the page was opened from, and the store option is
        // hidden.
        assertEquals("周女士", steps.text(R.id.coupon_push_config_select_customer_phone));
        assertEquals(View.GONE, steps.view(R.id.coupon_push_config_select_store_layout).getVisibility());
        steps.tap(R.id.coupon_push_config_bt_next);
        steps.shows(CouponPushResultFragment.class);
        // This push goes to user 14, the customer opened above, not user 13 chosen in the push
        // test.
        assertEquals(14, app.backend.getDb().find("orders", "orderType", "CarOwnerCoupon").getAsJsonObject("user").get("userId").getAsInt());
    }

    /**
     * Builds a listing request for the given store coupon with ListOn.Insurance and a count of
     * zero, sent directly as an undo that the backend must refuse.
     */
    private static ListToRequestModel undo(int couponStoreId) {
        ListToRequestModel model = new ListToRequestModel();
        model.setCouponStoreId(couponStoreId);
        model.setListOn(ListOn.Insurance);
        model.setCount(0);
        return model;
    }

    /**
     * Builds a StoreRedeemCoupon order request for store 1 with one line naming the store coupon
     * and count; exchange(4, 1) asks for one copy of coupon 4.
     */
    private static SubmitOrderRequest exchange(int couponStoreId, int count) {
        SubmitOrderRequest request = new SubmitOrderRequest();
        request.setStoreId(1);
        request.setOrderType("StoreRedeemCoupon");
        SubmitOrderProductOrCoupon line = new SubmitOrderProductOrCoupon();
        line.setCouponStoreId(couponStoreId);
        line.setCount(count);
        request.setProductsOrCoupons(Collections.singletonList(line));
        return request;
    }
}
