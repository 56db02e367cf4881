/*
 * Robolectric tests of the auto-parts store's main screen. They check that each home tile opens
 * its screen and that the store directory sorts, searches and filters. They also check that a
 * rotated screen still navigates, and that the dial page comes first and its last bottom tab is
 * saved. home() signs in and shows the tiles. tile() checks that the main screen is on top before
 * each tap. stores() polls the directory until it lists exactly the given names in order.
 */
package com.ixradex;

import android.widget.ListView;
import android.widget.RadioButton;

import com.ixradex.cardragonking.R;
import com.ixradex.fragment.acr.AcrMainFragment;
import com.ixradex.fragment.acr.AcrOrderCenterFragment;
import com.ixradex.fragment.acr.AcrStoreQueryFragment;
import com.ixradex.fragment.acr.coupon.AcrCouponMainFragment;
import com.ixradex.fragment.acr.store.StoreMainFragment;
import com.ixradex.fragment.demand.DemandHomeFragment;
import com.ixradex.fragment.message.AcrCustomerManageFragment;
import com.ixradex.fragment.message.ExiuMessageFragment;
import com.ixradex.fragment.product.AcrProductManageFragment;
import com.ixradex.util.SPHelper;

import net.base.components.ExiuPullToRefresh;
import net.base.components.sdk.view.SearchHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.ixradex.OrderSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The auto-parts store's main screen: its home tiles, the store directory and the customers'
 * trade.
 */
@RunWith(RobolectricTestRunner.class)
public class AcrMainTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theHomeTilesOpenTheirScreens() throws Exception {
        OrderSteps steps = home(app.backend);
        tile(steps, R.id.htm_commodity);
        steps.shows(AcrProductManageFragment.class);
        steps.back();
        tile(steps, R.id.htm_order);
        steps.shows(AcrOrderCenterFragment.class);
        steps.back();

        tile(steps, R.id.htm_yellow_page);
        steps.shows(AcrStoreQueryFragment.class);
        // Before any sorting, the directory lists the two stores in this order.
        assertEquals(Arrays.asList("顺达汽车服务中心", "恒通汽配零售店"), ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.exiuPullToRefresh1), R.id.name));
        ListView stores = ShopSteps.list(steps.view(R.id.exiuPullToRefresh1));
        // Item position 1 is expected to open the store named first in the list, as the waitFor
        // below checks.
        stores.performItemClick(stores.getChildAt(1), 1, 1);
        steps.shows(StoreMainFragment.class);
        steps.waitFor("顺达汽车服务中心");
        steps.back();
        // Two backs: first off the store page, then off the directory.
        steps.back();

        tile(steps, R.id.htm_message);
        steps.shows(ExiuMessageFragment.class);
        steps.back();
        tile(steps, R.id.demand_home);
        steps.shows(DemandHomeFragment.class);
        steps.back();

        tile(steps, R.id.htm_client);
        steps.shows(AcrCustomerManageFragment.class);
        // The customer screen starts with no conversations. Its system message entry then shows a
        // summary of 3 trades totalling 850.0.
        steps.waitFor("暂无会话");
        steps.tap(R.id.vSystemMessage);
        steps.waitFor("共3笔交易");
        steps.waitFor("总计：850.0");
    }

    @Test
    public void aRotatedMainScreenStillOpensItsPages() throws Exception {
        // The rotated screen must still open both the order centre and, through acrTap, the coupon
        // screen.
        OrderSteps steps = home(app.backend).rotated();
        tile(steps, R.id.htm_order);
        steps.shows(AcrOrderCenterFragment.class);
        steps.back();
        steps.acrTap(2, R.id.coupon);
        steps.shows(AcrCouponMainFragment.class);
    }

    @Test
    public void theStoreDirectorySortsByRatingAndFiltersByCategoryAndKeyword() throws Exception {
        OrderSteps steps = home(app.backend);
        tile(steps, R.id.htm_yellow_page);
        AcrStoreQueryFragment directory = steps.shows(AcrStoreQueryFragment.class);
        stores(steps, "顺达汽车服务中心", "恒通汽配零售店");
        // "评分" opens the rating choices. "评分 ↑" then sorts by rating ascending, which reverses the
        // two stores.
        ShopSteps.tap(PublishSteps.find(steps.top().getView(), "评分"));
        ShopSteps.tap(PublishSteps.find(steps.top().getView(), "评分 ↑"));
        stores(steps, "恒通汽配零售店", "顺达汽车服务中心");
        SearchHeader header = (SearchHeader) steps.view(R.id.header);
        // The keyword is put in the field and also handed to clickSearch, which runs the search
        // without a key press.
        header.getSearchEdit().setText("顺达");
        directory.clickSearch("顺达");
        stores(steps, "顺达汽车服务中心");
        // The keyword is cleared first so that only the category filter applies. idle lets the
        // spinner selection trigger its reload.
        header.getSearchEdit().setText("");
        header.getSpTypeView().setSelection(1);
        ShopSteps.idle();
        stores(steps, "车友之家洗车店");
    }

    /**
     * Polls, because the list reloads asynchronously after each change of sort, keyword or
     * category.
     */
    private static void stores(final OrderSteps steps, String... names) throws Exception {
        final List<String> expected = Arrays.asList(names);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(ShopSteps.texts(ShopSteps.list(steps.view(R.id.exiuPullToRefresh1)), R.id.name));
            }
        });
    }

    @Test
    public void theDialPageComesFirstAndBackKeepsThePageShown() throws Exception {
        // Signs in without home(), so the test sees the page shown first: the second bottom tab.
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.AUTO_PARTS, false);
        steps.shows(AcrMainFragment.class);
        assertTrue(((RadioButton) steps.view(R.id.rb_two)).isChecked());
        // An empty number is refused with a toast. A filled number starts an activity with a tel:
        // address, read from the activity's shadow.
        steps.tap(R.id.call);
        waitForToast("请输入电话号码");
        steps.type(R.id.phone, "02038880001");
        steps.tap(R.id.call);
        assertEquals("tel:02038880001", shadowOf(steps.main).getNextStartedActivity().getData().toString());
        steps.tap(R.id.rb_three);
        // The back press on the third tab must store BOTTOM_THREE under "arc_last_page". Reading
        // back the default BOTTOM_TWO would mean nothing was saved.
        steps.main.onBackPressed();
        assertEquals(AcrMainFragment.BOTTOM_THREE, SPHelper.getInstance().getInt("arc_last_page", AcrMainFragment.BOTTOM_TWO));
    }

    /**
     * Signs in as the auto-parts store and shows its home page.
     */
    static OrderSteps home(com.ixradex.server.BackendServer backend) throws Exception {
        OrderSteps steps = OrderSteps.signIn(backend, OrderSteps.AUTO_PARTS, false);
        steps.shows(AcrMainFragment.class);
        // The first bottom tab holds the home tiles that tile() taps.
        steps.tap(R.id.rb_one);
        return steps;
    }

    static void tile(OrderSteps steps, int id) throws Exception {
        // Fails at once if an earlier back did not return to the main screen.
        steps.shows(AcrMainFragment.class);
        steps.tap(id);
    }
}
