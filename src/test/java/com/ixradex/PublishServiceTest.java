/*
 * Robolectric tests for the publish page's service tab, run against the seeded backend Db that the
 * AppRule's backend holds. Rows are found by their text. open waits for a service's detail screen,
 * and applySale returns to the list and reaches a service's special-price form. Tests that leave
 * the page capture the maintenance list's adapter first, because the page fills its list anew when
 * shown again, and applySale waits for that refill before expanding.
 */
package com.ixradex;

import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.ixradex.fragment.mer.publishproduct.MerPublishProductMainFragment2;
import com.ixradex.fragment.mer.publishproduct.MerPublishServiceAddFragment;
import com.ixradex.fragment.mer.publishproduct.MerPublishServiceApplySaleFragment;
import com.ixradex.fragment.mer.publishproduct.MerPublishServiceDetailFragment;
import com.ixradex.server.Db;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixradex.PublishSteps.confirm;
import static com.ixradex.OrderSteps.waitForToast;
import static com.ixradex.ShopSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The merchant's services on the publish page's service tab: the list by category, adding a
 * service, a service's page (share, edit and publish again, delete) and its special price.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishServiceTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Index 2 selects the service tab. The loading wait comes from the later row lookups.
     */
    private static PublishSteps serviceTab() throws Exception {
        PublishSteps page = PublishSteps.publishPage();
        page.tab(2);
        return page;
    }

    /**
     * Waiting for the service name in the detail screen makes sure its data has loaded before any
     * button is tapped.
     */
    private static void open(PublishSteps page, String service) throws Exception {
        tap(page.row(service, R.id.item_root));
        page.shop.shows(MerPublishServiceDetailFragment.class);
        page.shop.waitText(R.id.serviceName, service);
    }

    /**
     * Back on the publish page, once its list is filled anew, opens the special-price form of the
     * maintenance service.
     */
    private static void applySale(PublishSteps page, ExpandableListView services, Object before, String service) throws Exception {
        // before must be the adapter captured while the page was first shown. Expanding before the
        // refill would tap a group of the replaced list.
        page.shop.shows(MerPublishProductMainFragment2.class);
        PublishSteps.refilled(services, before);
        page.expand("保养维修");
        open(page, service);
        tap(page.shop.view(R.id.btn_sale));
        page.shop.shows(MerPublishServiceApplySaleFragment.class);
    }

    @Test
    public void theListShowsServicesByCategoryAndACustomisedServiceIsAddedWithoutPrices() throws Exception {
        PublishSteps page = serviceTab();
        page.row("洗车美容", R.id.name);
        assertTrue(page.showsText("普通洗车（五座）"));
        assertTrue(page.showsText("￥40.0"));

        // The service is added under the 改装升级 category, whose form hides the price fields.
        page.add("服务", "改装升级");
        page.shop.shows(MerPublishServiceAddFragment.class);
        assertFalse(page.shop.view(R.id.allprice).isShown());
        tap(page.shop.view(R.id.serviceType));
        ShopSteps.pick("车身贴膜");
        page.shop.type(R.id.serviceName, "隐形车衣");
        page.shop.type(R.id.serviceExtras, "全车 TPU 膜");
        tap(page.shop.view(R.id.btn_editing_layout));
        waitForToast("发布成功");
        page.shop.shows(MerPublishProductMainFragment2.class);
        page.expand("改装升级");
        // The new row has no price block, and the stored price below is JSON null.
        assertFalse(page.row("隐形车衣", R.id.item_root).findViewById(R.id.price_layout).isShown());
        JsonObject added = page.product(app.backend.getDb(), "隐形车衣");
        assertEquals("CustomizeService", added.get("productType").getAsString());
        assertEquals(302, added.get("bottomCategoryId").getAsInt());
        assertTrue(added.get("price").isJsonNull());
    }

    @Test
    public void aServicePageSharesIsEditedAndPublishedAgainAndIsDeleted() throws Exception {
        PublishSteps page = serviceTab();
        open(page, "普通洗车（五座）");
        ((MerPublishServiceDetailFragment) page.shop.top()).clickRightIcon();
        waitForToast("分享失败");

        // The edit button switches the detail screen into edit mode, where the publish button
        // appears.
        tap(page.shop.view(R.id.btn_edit));
        assertTrue(page.shop.view(R.id.btn_editing_layout).isShown());
        page.shop.type(R.id.myPrice, "28");
        tap(page.shop.view(R.id.btn_editing_layout));
        waitForToast("重新发布成功");
        page.shop.shows(MerPublishProductMainFragment2.class);
        Db db = app.backend.getDb();
        assertEquals(28.0, page.product(db, "普通洗车（五座）").get("price").getAsDouble(), 0);

        // The service is reopened from the list, so the delete acts on the record that was
        // republished.
        open(page, "普通洗车（五座）");
        tap(page.shop.view(R.id.btn_delete));
        confirm();
        waitForToast("删除成功");
        page.shop.shows(MerPublishProductMainFragment2.class);
        assertNull(page.product(db, "普通洗车（五座）"));
    }

    @Test
    public void aSpecialPriceAsksForAPictureInEditModeAndThenWaitsForReview() throws Exception {
        PublishSteps page = serviceTab();
        // The adapter is captured before leaving the page so that applySale can tell when the list
        // has been filled anew.
        ExpandableListView services = page.listOf("保养维修");
        Object before = services.getExpandableListAdapter();
        page.expand("保养维修");
        open(page, "更换机油机滤");
        tap(page.shop.view(R.id.btn_sale));
        page.shop.shows(MerPublishServiceApplySaleFragment.class);
        // The special-price form starts with an inventory of 100 for this seeded service.
        assertEquals("100", page.shop.text(R.id.number));
        // Applying is refused until the service has a picture.
        tap(page.shop.view(R.id.btn_apply_sale));
        waitForToast("请先上传图片");
        // The upload link goes back to the detail screen, where the picture is added and the
        // service is republished.
        tap(page.shop.view(R.id.tv_upload_pic));
        page.shop.shows(MerPublishServiceDetailFragment.class);
        page.addPicture(R.id.productPic);
        tap(page.shop.view(R.id.btn_editing_layout));
        waitForToast("重新发布成功");

        applySale(page, services, before, "更换机油机滤");
        page.shop.type(R.id.discount_price, "66");
        tap(page.shop.view(R.id.btn_apply_sale));
        page.shop.shows(MerPublishServiceDetailFragment.class);
        // The badge takes the applied-state drawable's colour, which marks the price as waiting
        // for review.
        page.waitColor(R.id.btn_sale_img, R.drawable.mer_applym_icon);
        // The pending price and inventory are stored under promotionVertify, not as the product's
        // price.
        JsonObject vertify = page.product(app.backend.getDb(), "更换机油机滤").getAsJsonObject("promotionVertify");
        assertEquals(66.0, vertify.get("price").getAsDouble(), 0);
        assertEquals(100, vertify.get("inventory").getAsInt());
    }

    @Test
    public void theServiceFormRefusesMissingCategoryAndNameAndAPriceAboveTheMarketPrice() throws Exception {
        PublishSteps page = serviceTab();
        ExpandableListView services = page.listOf("保养维修");
        Object before = services.getExpandableListAdapter();
        page.add("服务", "保养维修");
        page.shop.shows(MerPublishServiceAddFragment.class);
        // The same publish button is tapped after each correction, and the checks run in order:
        // category first, then name, then price.
        View publish = page.shop.view(R.id.btn_editing_layout);
        tap(publish);
        waitForToast("请选择服务分类");
        tap(page.shop.view(R.id.serviceType));
        ShopSteps.pick("轮胎更换");
        tap(publish);
        waitForToast("请输入服务名称");
        page.shop.type(R.id.serviceName, "四轮换位");
        // An own price of 60 above the 4S price of 50 is refused, and nothing is stored.
        page.shop.type(R.id.fourSPrice, "50");
        page.shop.type(R.id.myPrice, "60");
        tap(publish);
        waitForToast("请输入正确的服务价格");
        assertNull(page.product(app.backend.getDb(), "四轮换位"));

        page.shop.type(R.id.myPrice, "40");
        tap(publish);
        waitForToast("发布成功");
        // The newly added service's special-price form starts with an inventory of 0, unlike the
        // seeded service's 100.
        applySale(page, services, before, "四轮换位");
        assertEquals("0", page.shop.text(R.id.number));
    }
}
