/*
 * Checks the merchant's main screen and the auto-parts main screen: rotation, the home tiles, the
 * banner, the city picker, sharing, the message tab and the morning paper dialog. Tests sign in
 * through ShopSteps or OrderSteps, tap through the pages, and check what opened by fragment class,
 * by arguments read back with BaseFragment.get, or by the intent recorded on the main activity's
 * Robolectric shadow. Many checks wait on a condition through ShopSteps.until, and the private
 * helpers wrap those waits for the banner size, a view's text and a fixed delay.
 */
package com.ixradex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixradex.activity.webview.WebViewActivity;
import com.ixradex.fragment.AboutFragment;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.acr.AcrMainFragment;
import com.ixradex.fragment.OrderDetailFragment;
import com.ixradex.fragment.demand.DemandHomeFragment;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.fragment.mer.MerMaintenanceFragment;
import com.ixradex.fragment.mer.MerServiceLableFragment;
import com.ixradex.fragment.mer.MerTradeDetailFragment;
import com.ixradex.fragment.mer.coupon.CouponMainFragment;
import com.ixradex.fragment.mer.home.MerCarWashFragment2;
import com.ixradex.fragment.mer.home.MerCustomerManageFragment3;
import com.ixradex.fragment.mer.publishproduct.MerPublishProductMainFragment2;
import com.ixradex.fragment.message.ExiuMessageFragment;
import com.ixradex.fragment.message.ExiuMoringPaperDetailFragment;
import com.ixradex.fragment.purchase.MerGoodsDetailFragment;
import com.ixradex.fragment.purchase.MerStoreDetailFragment;
import com.ixradex.fragment.purchase.MerStoreQueryFragment;
import com.ixradex.model.Share.GetShareRequest;
import com.ixradex.model.account.UserViewModel;

import net.base.components.ExiuPullToRefresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The merchant's home tab (tiles, ad banner, city, share), the messages tab and the morning
 * paper (on the auto-parts home).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aRotatedMainScreenStillOpensItsPages() throws Exception {
        // Rotates right after sign-in, so every tab and page below is reached on the recreated
        // activity.
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false).rotated();
        steps.tap(R.id.wx_commodity);
        steps.shows(CouponMainFragment.class);
        ((BaseFragment) steps.top()).popStack();
        steps.shows(MerMainFragment.class);
        steps.tap(R.id.rb_mine);
        steps.tap(R.id.about);
        steps.shows(AboutFragment.class);
        ((BaseFragment) steps.top()).popStack();
        steps.shows(MerMainFragment.class);
        steps.tap(R.id.rb_cart);
        steps.tap(R.id.buygoods);
        steps.shows(MerStoreQueryFragment.class);
    }

    @Test
    public void theHomeTilesOpenTheirScreensAndTheDemandCentreMarksWhatItShowsRead() throws Exception {
        ShopSteps shop = ShopSteps.signIn();
        // Sign-in lands on the home page of the bottom pager.
        assertEquals(MerMainFragment.BOTTOM_HOME, ((ViewPager) shop.view(R.id.vp_content)).getCurrentItem());
        // Tiles and screens are parallel arrays: tile i must open screen i, so a new tile needs
        // its screen at the same index.
        int[] tiles = {R.id.wx_commodity, R.id.wx_customer, R.id.wx_wash, R.id.wx_service, R.id.wx_maintain, R.id.wx_parts, R.id.wx_publish};
        Class[] screens = {CouponMainFragment.class, MerCustomerManageFragment3.class, MerCarWashFragment2.class, MerServiceLableFragment.class,
                MerMaintenanceFragment.class, MerStoreQueryFragment.class, MerPublishProductMainFragment2.class};
        for (int i = 0; i < tiles.length; i++) {
            shop.tap(tiles[i]);
            shop.shows(screens[i]);
            // Waits 300 ms before each screen is closed again.
            settle();
            ((BaseFragment) shop.top()).popStack();
            shop.shows(MerMainFragment.class);
        }
        shop.tap(R.id.demand_home);
        shop.shows(DemandHomeFragment.class);
        // The demand list's parent is the pull-to-refresh wrapper whose rows are read.
        ExiuPullToRefresh list = (ExiuPullToRefresh) ShopSteps.list(shop.top().getView()).getParent();
        assertEquals(Arrays.asList("【新】求购原厂刹车片一套", "右前门有凹陷，求钣金报价"), ShopSteps.rows(list, android.R.id.text1));
        // After the demand centre has shown its list, demand 2 has one reader and demand 3 none.
        assertEquals(1, app.backend.getDb().find("demands", "id", 2).getAsJsonArray("readers").size());
        assertEquals(0, app.backend.getDb().find("demands", "id", 3).getAsJsonArray("readers").size());
    }

    @Test
    public void theBannerRoutesALinkAndTheMerchantsPrefixesOnlyAndFollowsTheCity() throws Exception {
        // Adds a Store_Index ad before sign-in; the banner is then expected to hold four items,
        // and three after the city changes.
        JsonObject acrOnly = new JsonObject();
        acrOnly.addProperty("adType", "Store_Index");
        acrOnly.addProperty("contentId", "store:1");
        app.backend.getDb().insert("ads", "id", acrOnly);
        ShopSteps shop = ShopSteps.signIn();
        ViewGroup banner = banner(shop, 4);
        // Child 0 starts WebViewActivity, child 1 opens the goods detail with acrProductId 1,
        // child 2 opens the store detail, and child 3 leaves the main fragment on top.
        ShopSteps.tap(banner.getChildAt(0));
        assertEquals(WebViewActivity.class.getName(), shadowOf(shop.main).getNextStartedActivity().getComponent().getClassName());
        ShopSteps.tap(banner.getChildAt(1));
        shop.shows(MerGoodsDetailFragment.class);
        // The cast picks assertEquals(Object, Object), so the boxed 1 is compared with the stored
        // argument.
        assertEquals((Object) 1, BaseFragment.get("acrProductId"));
        ((BaseFragment) shop.top()).popStack();
        shop.shows(MerMainFragment.class);
        ShopSteps.tap(banner.getChildAt(2));
        shop.shows(MerStoreDetailFragment.class);
        ((BaseFragment) shop.top()).popStack();
        shop.shows(MerMainFragment.class);
        ShopSteps.tap(banner.getChildAt(3));
        assertTrue(shop.top() instanceof MerMainFragment);

        // The home header's back view shows the city; picking 上海市 updates both that view and the
        // signed-in user's area.
        TextView city = (TextView) home(shop).findViewById(R.id.base_header_back);
        assertEquals("天河区", city.getText().toString());
        ShopSteps.tap(city);
        ShopSteps.pick("上海市", "上海市");
        assertEquals("上海市", city.getText().toString());
        assertEquals("上海市", Const.getUSER().getAreaName());
        banner(shop, 3);
        // Keeps the current user object; the wait ends once Const.getUSER returns a different
        // object after the mine tab opens, and that user must still carry the picked area.
        final UserViewModel picked = Const.getUSER();
        shop.tap(R.id.rb_mine);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Const.getUSER() != picked;
            }
        });
        assertEquals("上海市", Const.getUSER().getAreaName());
    }

    @Test
    public void sharingTheStoreFetchesItsShareContent() throws Exception {
        ShopSteps shop = ShopSteps.signIn();
        ShopSteps.tap(home(shop).findViewById(R.id.base_header_right_icon_layout));
        OrderSteps.waitForToast("分享失败");
        // Sharing fails with a toast, and the backend refuses share content of type ExpertIndex.
        assertEquals("没有可分享的内容", OrderSteps.refusal("shareGet", share("ExpertIndex")));
    }

    @Test
    public void aTappedMessageIsMarkedReadAndOpensItsOrderOrTrade() throws Exception {
        final ShopSteps shop = ShopSteps.signIn();
        shop.tap(R.id.rb_message);
        // The message tab's label carries the unread count: 2 at first, 1 after the trade message
        // opens, and no count after the order message.
        waitText(shop.view(R.id.rb_message), "消息(2)");
        // The messages page shows no back button in its header.
        assertFalse(((View) shop.view(R.id.lytContent).getParent()).findViewById(R.id.base_header_back).isShown());
        ExiuPullToRefresh list = (ExiuPullToRefresh) shop.view(R.id.personmessage);
        assertEquals(Arrays.asList("恒通汽配商行", "张先生"), ShopSteps.rows(list, R.id.txname));
        assertEquals(Arrays.asList("您申请的标签“钣金喷漆”已审核通过"), ShopSteps.rows(list, R.id.content));
        // Row 1 opens the trade detail with an Integer orderId and marks system message 2 read;
        // row 0 opens the order detail with a string order number; row 2 leaves the main fragment
        // on top.
        shop.tapRow(R.id.personmessage, 1);
        shop.shows(MerTradeDetailFragment.class);
        assertEquals((Object) 1, BaseFragment.get("orderId"));
        assertTrue(app.backend.getDb().find("systemMsgs", "id", 2).get("readed").getAsBoolean());
        ((BaseFragment) shop.top()).popStack();
        shop.shows(MerMainFragment.class);
        waitText(shop.view(R.id.rb_message), "消息(1)");
        shop.tapRow(R.id.personmessage, 0);
        shop.shows(OrderDetailFragment.class);
        assertEquals("201603021500002", BaseFragment.get("orderId"));
        ((BaseFragment) shop.top()).popStack();
        shop.shows(MerMainFragment.class);
        waitText(shop.view(R.id.rb_message), "消息");
        shop.tapRow(R.id.personmessage, 2);
        assertTrue(shop.top() instanceof MerMainFragment);

        // The auto-parts side lists one message, and its item at position 1 opens that message's
        // order.
        OrderSteps acr = OrderSteps.signIn(app.backend, OrderSteps.AUTO_PARTS, false);
        acr.acrTap(0, R.id.htm_message);
        acr.shows(ExiuMessageFragment.class);
        assertEquals(Arrays.asList("顺达汽车服务中心"), ShopSteps.rows((ExiuPullToRefresh) acr.view(R.id.personmessage), R.id.txname));
        ShopSteps.list(acr.view(R.id.personmessage)).performItemClick(acr.view(R.id.personmessage), 1, 1);
        acr.shows(OrderDetailFragment.class);
        assertEquals("201603011100001", BaseFragment.get("orderId"));
    }

    @Test
    public void theMorningPaperShowsTheNewestAndOpensItsArticle() throws Exception {
        OrderSteps shop = OrderSteps.signIn(app.backend, OrderSteps.AUTO_PARTS, false);
        shop.tap(R.id.rb_one);
        // Waits for the alert dialog titled 易修早报; its positive button opens the detail of the
        // newest issue.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && "易修早报".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("汽配行业早知道"));
        ShopSteps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shop.shows(ExiuMoringPaperDetailFragment.class);
        assertEquals("2016-03-07", shop.text(R.id.timeView));
        shop.tap(R.id.buttonshare);
        // Sharing and then closing the detail returns to the auto-parts main fragment.
        shop.tap(R.id.buttonclose);
        shop.shows(AcrMainFragment.class);
    }

    private static View home(ShopSteps shop) {
        return (View) shop.view(R.id.banner_main_default).getParent();
    }

    /**
     * The banner's items once it shows the given number.
     */
    private static ViewGroup banner(ShopSteps shop, final int count) throws Exception {
        // The banner items sit two levels below the banner view; the wait ends when exactly count
        // items are present.
        final ViewGroup banner = (ViewGroup) ((ViewGroup) ((ViewGroup) shop.view(R.id.banner_main_default)).getChildAt(0)).getChildAt(0);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getChildCount() == count;
            }
        });
        return banner;
    }

    /**
     * Lets the screen's first answers arrive before it is closed.
     */
    private static void settle() throws Exception {
        // Uses wall-clock time, so the condition turns true once 300 ms have passed however busy
        // the test thread is.
        final long end = System.currentTimeMillis() + 300;
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private static void waitText(final View view, final String text) throws Exception {
        // Waits until the view, read as a TextView, shows exactly the given text.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) view).getText().toString());
            }
        });
    }

    private static GetShareRequest share(String type) {
        // Builds a share request with only its Type set.
        GetShareRequest request = new GetShareRequest();
        request.Type = type;
        return request;
    }
}
