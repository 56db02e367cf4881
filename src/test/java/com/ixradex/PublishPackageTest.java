/*
 * Robolectric tests that sign in, open the publish page's package tab and drive its screens by
 * tapping views and picking menu entries. Each test then checks both what the screens show and the
 * product records in the Db that the AppRule's backend holds. The helper item drives the item
 * screen that both adding and editing use, and it waits for that screen to load before touching
 * it. The assertions depend on the backend's seeded data, such as the package 小保养套餐 and the record
 * with productId 3.
 */
package com.ixradex;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixradex.fragment.mer.publishproduct.MerEditPackageItemFragment;
import com.ixradex.fragment.mer.publishproduct.MerPackageAddDetailFragment;
import com.ixradex.fragment.mer.publishproduct.MerPackageAddFragment;
import com.ixradex.fragment.mer.publishproduct.MerPublishProductMainFragment2;

import net.base.components.ExiuNumSpinCtrl;
import net.base.components.sdk.view.TitleHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.Callable;

import static com.ixradex.PublishSteps.confirm;
import static com.ixradex.OrderSteps.waitForToast;
import static com.ixradex.ShopSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The merchant's packages on the publish page's package tab: the list, adding a package of the
 * store's goods and services, a package's page (edit its items, delete it).
 */
@RunWith(RobolectricTestRunner.class)
public class PublishPackageTest {

    /**
     * Gives app.backend, whose Db each test reads after a publish, edit or delete to check what
     * the app stored.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Index 1 selects the package tab. Waiting for the seeded package row means every test starts
     * from a loaded list.
     */
    private static PublishSteps packageTab() throws Exception {
        PublishSteps page = PublishSteps.publishPage();
        page.tab(1);
        page.row("小保养套餐", R.id.name);
        return page;
    }

    /**
     * On the item page, once it has loaded (in edit mode, once it shows the item's name): picks
     * the product (when given) and the count, and confirms.
     */
    private static void item(PublishSteps page, final String product, String count) throws Exception {
        page.shop.shows(MerEditPackageItemFragment.class);
        final TextView name = (TextView) page.shop.view(R.id.mer_addpackage_dialog_nameCtrl);
        // When adding (product given), the wait needs only the hint. When editing (product null),
        // the control must also hold the item's name, because typing the count before that would
        // race the screen's own load.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "点击选择内容".equals(String.valueOf(name.getHint())) && (product != null || name.length() > 0);
            }
        });
        if (product != null) {
            // Tapping the name control opens the product picker, and pick chooses the entry by its
            // text.
            tap(page.shop.view(R.id.mer_addpackage_dialog_nameCtrl));
            ShopSteps.pick(product);
        }
        ((ExiuNumSpinCtrl) page.shop.view(R.id.mer_addpackage_dialog_itemCount)).getNumEditText().setText(count);
        tap(page.shop.view(R.id.mer_addpackage_dialog_publishButton));
    }

    @Test
    public void aPackageOfTheStoresServicesIsAddedAndTheListShowsIt() throws Exception {
        PublishSteps page = packageTab();
        assertTrue(page.showsText("保养套餐"));
        page.add("套餐", null);
        page.shop.shows(MerPackageAddFragment.class);
        tap(page.shop.view(R.id.mer_product_package_add_serviceType));
        ShopSteps.pick("洗车套餐");
        tap(page.shop.view(R.id.mer_product_package_add_content));
        // The default locale is saved so that the finally block can restore it even when a wait
        // fails, and later tests keep their locale.
        Locale locale = Locale.getDefault();
        // on a device that writes a decimal comma
        Locale.setDefault(Locale.GERMANY);
        try {
            item(page, "普通洗车（五座）", "3");
            page.shop.shows(MerPackageAddFragment.class);
            // The container names the item as name*count, here with count 3.
            page.shop.waitText(R.id.mer_product_package_add_container_name, "普通洗车（五座）*3");
        } finally {
            Locale.setDefault(locale);
        }
        // The market price is read after the locale is restored. Its decimal point shows the price
        // was formatted independently of the German decimal comma.
        assertEquals("90.0元", page.shop.text(R.id.mer_product_package_add_container_marketprice));
        // The recommended price is 90% of the market price: 90.0 × 0.9 = 81.0, shown with the 9折
        // label.
        assertEquals("推荐价格：81.0 (9折)", ((TextView) page.shop.view(R.id.mer_product_package_add_container_totalprice)).getHint().toString());
        // 80 is below the 90.0 total, so the publish below is accepted.
        page.shop.type(R.id.mer_product_package_add_container_totalprice, "80");
        page.shop.type(R.id.mer_product_package_add_serviceExtras, "三次洗车");
        tap(page.shop.view(R.id.mer_product_package_add_publishButton));
        waitForToast("发布套餐成功");

        page.shop.shows(MerPublishProductMainFragment2.class);
        page.row("普通洗车（五座）*3", R.id.name);
        // The stored package is looked up by the name built from its items.
        JsonObject added = page.product(app.backend.getDb(), "普通洗车（五座）*3");
        // These checks show the record carries the category, coupon validity, scope and market
        // price that the form derived.
        assertEquals(802, added.get("bottomCategoryId").getAsInt());
        assertEquals(90, added.get("couponPeriodOfValidity").getAsInt());
        assertEquals("本店", added.get("couponScopeType").getAsString());
        assertEquals(90.0, added.get("marketPrice").getAsDouble(), 0);
        assertEquals(3, added.getAsJsonArray("packageItems").get(0).getAsJsonObject().get("count").getAsInt());
    }

    @Test
    public void theSameItemAddedTwiceIsCountedOnceAndAPriceAboveTheItemsTotalIsRefused() throws Exception {
        PublishSteps page = packageTab();
        page.add("套餐", null);
        page.shop.shows(MerPackageAddFragment.class);
        tap(page.shop.view(R.id.mer_product_package_add_serviceType));
        ShopSteps.pick("保养套餐");
        tap(page.shop.view(R.id.mer_product_package_add_content));
        // Picking the same item twice, with counts 2 and 3, must merge into one line of count 5
        // (checked below).
        item(page, "更换机油机滤", "2");
        page.shop.shows(MerPackageAddFragment.class);
        tap(page.shop.view(R.id.mer_product_package_add_content));
        item(page, "更换机油机滤", "3");
        page.shop.shows(MerPackageAddFragment.class);
        page.shop.waitText(R.id.mer_product_package_add_container_name, "更换机油机滤*5");
        // 400.01 is above the items' total, so publishing must fail with the price toast.
        page.shop.type(R.id.mer_product_package_add_container_totalprice, "400.01");
        tap(page.shop.view(R.id.mer_product_package_add_publishButton));
        waitForToast("请输入正确的套餐现价，不能高于套餐内商品的总价");
        // A refused publish leaves no product under the merged name.
        assertNull(page.product(app.backend.getDb(), "更换机油机滤*5"));
    }

    @Test
    public void aPackagesItemsAreEditedOnItsPageAndThePackageIsDeleted() throws Exception {
        PublishSteps page = packageTab();
        // Opens the seeded package's page. The next row's "(1件)" shows its item's count is 1.
        page.tapListRow("小保养套餐", R.id.name);
        page.shop.shows(MerPackageAddDetailFragment.class);
        page.row("更换机油机滤(1件)", R.id.add_package_detail_list_item_title);
        MerPackageAddDetailFragment detail = (MerPackageAddDetailFragment) page.shop.top();
        // The right icon opens a menu, and picking 编辑 switches the page into edit mode. The
        // header's right text turning to 完成 confirms the switch.
        detail.clickRightIcon();
        ShopSteps.pick("编辑");
        assertEquals("完成", ((TitleHeader) page.shop.view(R.id.fragment_mer_product_package_detail_header)).getRightTextView().getText().toString());
        // The edit button sits in the same row as the title, so it is looked up from the title
        // view's parent.
        tap(((View) page.row("更换机油机滤(1件)", R.id.add_package_detail_list_item_title).getParent())
                .findViewById(R.id.add_package_detail_list_item_edit_edit));
        // product is null, so item waits for the item's name to load and changes only the count.
        item(page, null, "2");
        page.shop.shows(MerPackageAddDetailFragment.class);
        page.row("更换机油机滤(2件)", R.id.add_package_detail_list_item_title);
        // Tapping the right header text ends edit mode and saves, which returns to the list.
        detail.clickRight();
        page.shop.shows(MerPublishProductMainFragment2.class);
        // The list name is rebuilt from the items and their new counts.
        page.row("更换机油机滤*2+普通洗车（五座）*2", R.id.name);
        JsonObject updated = app.backend.getDb().find("products", "productId", 3);
        assertEquals(2, updated.getAsJsonArray("packageItems").get(0).getAsJsonObject().get("count").getAsInt());
        // The market price is recomputed on the backend after the count changed from 1 to 2.
        assertEquals(220.0, updated.get("marketPrice").getAsDouble(), 0);

        page.tapListRow("更换机油机滤*2+普通洗车（五座）*2", R.id.name);
        page.shop.shows(MerPackageAddDetailFragment.class);
        ((MerPackageAddDetailFragment) page.shop.top()).clickRightIcon();
        ShopSteps.pick("删除");
        confirm();
        page.shop.shows(MerPublishProductMainFragment2.class);
        // Deleting removes the same seeded record that the edit updated.
        assertNull(app.backend.getDb().find("products", "productId", 3));
    }
}
