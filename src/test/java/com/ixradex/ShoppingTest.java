/*
 * Drives the signed-in merchant's shopping screens through ShopSteps and checks what they list
 * against what the backend answers. Most tests start at the search screen, then tap headers, rows
 * and dialogs, and compare the names, prices and counts shown. Lists are read only after
 * ShopSteps.rows has waited for the paged list's footer to stop showing its loading text, so each
 * assertion sees a finished page. The store-tabs test signs in through OrderSteps as the
 * auto-parts role instead. The expected lists follow from the backend's data, so changing that
 * data means changing these lists.
 */
package com.ixradex;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.fragment.acr.AcrStoreQueryFragment;
import com.ixradex.fragment.acr.store.StoreMainFragment;
import com.ixradex.fragment.acr.store.StoreMapFragment;
import com.ixradex.fragment.acr.store.StorePackageFragment;
import com.ixradex.fragment.acr.store.StoreServiceFragment;
import com.ixradex.fragment.purchase.MerCommentFragment;
import com.ixradex.fragment.purchase.MerGoodsDetailFragment;
import com.ixradex.fragment.purchase.MerListGoodsFragment;
import com.ixradex.fragment.purchase.MerStoreDetailFragment;
import com.ixradex.fragment.purchase.MerStoreQueryFragment;
import com.ixradex.fragment.purchase.MerSureOrderDetailFragment;

import net.base.components.ExiuNumSpinCtrl;
import net.base.components.ExiuPullToRefresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.ixradex.ShopSteps.texts;
import static com.ixradex.ShopSteps.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parts shopping from the cart tab's "去逛逛": the search, a parts store's page and a store's
 * service and package tabs, a goods page with its reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Signs in as the merchant, taps buygoods on the main screen and waits until the search
     * fragment is on top. Every test except the store-tabs one begins here, so a change to how the
     * search is reached only needs changing in this method.
     */
    private static ShopSteps search() throws Exception {
        ShopSteps shop = ShopSteps.signIn();
        shop.tap(R.id.buygoods);
        shop.shows(MerStoreQueryFragment.class);
        return shop;
    }

    @Test
    public void theSearchListsTheCitysStoresOrGoodsByKeywordAndOpensThem() throws Exception {
        ShopSteps shop = search();
        // The city header starts at the account's district, and only one store in that district is
        // listed.
        assertEquals("天河区", shop.text(R.id.base_header_city));
        assertEquals(asList("恒通汽配商行"), shop.rows(R.id.merstore_listview, R.id.textViewname));

        // Spinner item 1 turns the same search screen into the goods list, which has its own list
        // view id.
        shop.searchGoods();
        assertEquals(asList("前刹车片（陶瓷）", "机油滤清器", "铱金火花塞（4 支装）"), shop.rows(R.id.mergoods_listview, R.id.textViewname));
        shop.type(R.id.base_header_search_edit, "滤清器");
        shop.tap(R.id.base_header_search_button);
        // The keyword narrows the three goods to the one whose name contains it.
        assertEquals(asList("机油滤清器"), shop.rows(R.id.mergoods_listview, R.id.textViewname));
        // Index 0 is the first data row; ShopSteps.tapRow adds 1 to skip the list's header row.
        shop.tapRow(R.id.mergoods_listview, 0);
        shop.shows(MerGoodsDetailFragment.class);
        // The detail page fills its name after the answer arrives, so the test waits for it
        // instead of reading it at once.
        shop.waitText(R.id.goodsname, "机油滤清器");
    }

    @Test
    public void theCityAndTheHeadersSortAndFilterStoresAndGoods() throws Exception {
        ShopSteps shop = search();
        shop.tap(R.id.base_header_city);
        // Picking the province and then the city widens the search from the district to the whole
        // city, so a second store appears.
        ShopSteps.pick("广东省", "广州市");
        assertEquals(asList("恒通汽配商行", "诚信汽车配件城"), shop.rows(R.id.merstore_listview, R.id.textViewname));
        // Header button 1 sorts, and here it reverses the order of the two stores.
        ShopSteps.tap(header(shop, R.id.storeId, 1));
        assertEquals(asList("诚信汽车配件城", "恒通汽配商行"), shop.rows(R.id.merstore_listview, R.id.textViewname));
        // Header button 2 opens a category drop-down; picking one leaves only the store that
        // matches it.
        ShopSteps.tap(header(shop, R.id.storeId, 2));
        ShopSteps.pick("装饰用品");
        assertEquals(asList("诚信汽车配件城"), shop.rows(R.id.merstore_listview, R.id.textViewname));

        shop.searchGoods();
        // The result is discarded; the call only waits for the goods list to load, so the header
        // taps below act on a full page.
        shop.rows(R.id.mergoods_listview, R.id.textViewname);
        ShopSteps.tap(header(shop, R.id.goodsId, 1));
        // The city picked above also applies to goods, so a fourth item shows that the
        // district-only search lacked.
        assertEquals(asList("机油滤清器", "前刹车片（陶瓷）", "铱金火花塞（4 支装）", "行车记录仪"),
                shop.rows(R.id.mergoods_listview, R.id.textViewname));
        // A second tap on the same sort button reverses the order, so 行车记录仪, last above, comes
        // first.
        ShopSteps.tap(header(shop, R.id.goodsId, 1));
        assertEquals("行车记录仪", shop.rows(R.id.mergoods_listview, R.id.textViewname).get(0));
        ShopSteps.tap(header(shop, R.id.goodsId, 2));
        // The goods filter has two levels, a category and then its sub-category, picked in that
        // order from the same window.
        ShopSteps.pick("保养配件", "火花塞");
        assertEquals(asList("铱金火花塞（4 支装）"), shop.rows(R.id.mergoods_listview, R.id.textViewname));
    }

    /**
     * The button of the sort header in the layout, the first being 0.
     */
    private static View header(ShopSteps shop, int layoutId, int button) {
        // A button index past the row's children gives null from getChildAt, and ShopSteps.tap
        // then fails on it.
        return ((ViewGroup) ((ViewGroup) shop.view(layoutId)).getChildAt(0)).getChildAt(button);
    }

    @Test
    public void aStorePageShowsTheStoreItsPhonesMapAndGoods() throws Exception {
        ShopSteps shop = search();
        // Waits for the store list to load before its first row can be tapped.
        shop.rows(R.id.merstore_listview, R.id.textViewname);
        shop.tapRow(R.id.merstore_listview, 0);
        shop.shows(MerStoreDetailFragment.class);
        shop.waitText(R.id.storename, "恒通汽配商行");
        assertEquals("08:30", shop.text(R.id.opentime));
        assertEquals("李经理", shop.text(R.id.peoplename));
        // This preview list is not paged and has no loading footer, so the test waits only for an
        // adapter to be set before reading rows.
        final ListView preview = (ListView) shop.view(R.id.mer_product_lv);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.getAdapter() != null;
            }
        });
        assertEquals(asList("前刹车片（陶瓷）", "机油滤清器"), texts(preview, R.id.textViewname));

        shop.tap(R.id.buttonphone);
        // The phone dialog's list is searched for from the dialog's decor view; the account has
        // two numbers.
        ListView phones = ShopSteps.list(ShopSteps.dialog().getWindow().getDecorView());
        assertEquals(2, phones.getAdapter().getCount());
        // Choosing the second number should start a dial intent carrying that number as a tel:
        // URI, which the shadow of the main activity records.
        phones.performItemClick(phones, 1, 1);
        Intent dial = shadowOf(shop.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-38880001", dial.getDataString());
        shop.tap(R.id.buttonIm);
        // The chat button only shows a toast and opens no screen.
        assertEquals("聊天功能暂不可用", ShadowToast.getTextOfLatestToast());

        shop.tap(R.id.storenamelayout);
        // The map page is checked only for the store's name somewhere among its shown texts.
        assertTrue(ShopSteps.allText(shop.shows(StoreMapFragment.class).getView()).contains("恒通汽配商行"));
        shop.tap(R.id.base_header_back);
        shop.shows(MerStoreDetailFragment.class);
        shop.tap(R.id.productslayout);
        // The store's full goods list has three items, one more than the preview above.
        shop.shows(MerListGoodsFragment.class);
        assertEquals(asList("前刹车片（陶瓷）", "机油滤清器", "铱金火花塞（4 支装）"), shop.rows(R.id.mergoods_listview, R.id.textViewname));
        // Row 2 is the third item, the spark plugs.
        shop.tapRow(R.id.mergoods_listview, 2);
        shop.shows(MerGoodsDetailFragment.class);
        shop.waitText(R.id.goodsname, "铱金火花塞（4 支装）");
    }

    @Test
    public void aStoresServiceAndPackageTabsListItsOffer() throws Exception {
        // Signs in through OrderSteps as the auto-parts role, whose main screen leads to the
        // service store search.
        OrderSteps shop = OrderSteps.signIn(app.backend, OrderSteps.AUTO_PARTS, false);
        shop.acrTap(0, R.id.htm_yellow_page);
        shop.shows(AcrStoreQueryFragment.class);
        // The service store list uses different list and row text ids from the merchant's store
        // list, and this call only waits for it to load.
        shop.rows(R.id.exiuPullToRefresh1, R.id.name);
        shop.tapRow(R.id.exiuPullToRefresh1, 0);
        StoreMainFragment store = shop.shows(StoreMainFragment.class);
        shop.waitText(R.id.base_header_title, "顺达汽车服务中心");
        // Both tabs are child fragments of the store page, fetched up front so the wait below can
        // watch the two at once.
        final View services = tab(store, StoreServiceFragment.class);
        final View packages = tab(store, StorePackageFragment.class);
        // Each tab loads separately, so the wait ends only when both show item names.
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !texts(services, R.id.package_item_name).isEmpty() && !texts(packages, R.id.package_item_name).isEmpty();
            }
        });
        assertEquals(asList("洗车美容", "保养维修"), texts(services, R.id.package_group_name));
        assertEquals(asList("普通洗车（五座）", "更换机油机滤"), texts(services, R.id.package_item_name));
        // Service items show their price in the detail text, one per item in list order.
        assertEquals(asList("¥30.0", "¥80.0"), texts(services, R.id.package_item_detail));
        assertEquals(asList("小保养套餐"), texts(packages, R.id.package_group_name));
        assertEquals(asList("¥128.0"), texts(packages, R.id.package_group_price));
        assertEquals(asList("更换机油机滤", "普通洗车（五座）"), texts(packages, R.id.package_item_name));
        // Package items show a count instead of a price, and the package's price appears once as
        // the group price.
        assertEquals(asList("×1", "×2"), texts(packages, R.id.package_item_detail));
    }

    /**
     * Returns the view of the first child fragment of the store page that is an instance of cls;
     * that view may still be null if the tab has not been created. No match fails the test with an
     * AssertionError naming the class.
     */
    private static View tab(StoreMainFragment store, Class<? extends Fragment> cls) {
        for (Fragment tab : store.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(tab)) {
                return tab.getView();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not a tab");
    }

    @Test
    public void aGoodsPageShowsFreightAndReviewsAddsToTheCartAndBuysNow() throws Exception {
        ShopSteps shop = search();
        shop.searchGoods();
        shop.rows(R.id.mergoods_listview, R.id.textViewname);
        shop.tapRow(R.id.mergoods_listview, 0);
        shop.shows(MerGoodsDetailFragment.class);
        // Row 0 of the goods list is the brake pads here, since no keyword is set.
        shop.waitText(R.id.goodsname, "前刹车片（陶瓷）");
        assertEquals("168.0", shop.text(R.id.price));
        assertEquals("6.0", shop.text(R.id.sendprice));
        assertEquals("3", shop.text(R.id.tv_num));
        // The goods page previews two reviews; the full review page below shows three.
        assertEquals(asList("王师傅", "赵师傅"), texts(shop.view(R.id.comment), R.id.comment_user));

        shop.tap(R.id.cmtlayout);
        shop.shows(MerCommentFragment.class);
        // The comment view's child 0 is the score line and child 1 is the paged list of reviews.
        assertEquals("综合评分：5分", ((TextView) ((ViewGroup) shop.view(R.id.commentView)).getChildAt(0)).getText());
        assertEquals(asList("王师傅", "赵师傅", "刘老板"),
                ShopSteps.rows((ExiuPullToRefresh) ((ViewGroup) shop.view(R.id.commentView)).getChildAt(1), R.id.comment_user));
        shop.tap(R.id.base_header_back);

        shop.shows(MerGoodsDetailFragment.class);
        shop.tap(R.id.buttonbuyCar);
        // Adding to the cart shows a toast and sets the header badge to the cart's count, here 1.
        assertEquals("添加购物车成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", shop.text(R.id.base_header_badge));

        shop.tap(R.id.buttonbuynow);
        Dialog quantity = ShopSteps.dialog();
        // The quantity control in this dialog carries the id mergoods_listview.
        ExiuNumSpinCtrl count = (ExiuNumSpinCtrl) quantity.findViewById(R.id.mergoods_listview);
        count.getNumEditText().setText("3");
        ShopSteps.tap(quantity.findViewById(R.id.buttonsure));
        shop.shows(MerSureOrderDetailFragment.class);
        // The total is the quantity times the price plus the order's postage: 3 × 168.0 = 504.0,
        // plus 10.0 postage, gives 514.0. The postage differs from the 6.0 freight on the goods
        // page.
        shop.waitText(R.id.allnum, "514.0");
        assertEquals(asList("x3"), texts(shop.view(R.id.order_product_list), R.id.num));
        assertEquals("10.0", shop.text(R.id.postage));
    }
}
