/*
 * Exercises the merchant's publish page for goods through PublishSteps. publishPage() opens the
 * page, and the shop field gives the ShopSteps for views, typing and the fragment on top. Most
 * tests act on the screen, wait for the toast that ends the request, then read the backend's Db
 * for what was stored. That covers products found by name, their synced acrProducts and acrStores
 * rows, and the promotion review on a product. One test deletes every RealGoods product before
 * opening the page, to see it with no groups.
 */
package com.ixradex;

import android.content.DialogInterface;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.fragment.mer.publishproduct.MerProductAddFragment2;
import com.ixradex.fragment.mer.publishproduct.MerProductEditFragment2;
import com.ixradex.fragment.mer.publishproduct.MerProductSeeFragment2;
import com.ixradex.fragment.mer.publishproduct.MerPublishProductApplySaleFragment;
import com.ixradex.fragment.mer.publishproduct.MerPublishProductMainFragment2;
import com.ixradex.fragment.mer.publishproduct.MerPublishServiceSaleInfoFragment;
import com.ixradex.fragment.purchase.MerStoreQueryFragment;
import com.ixradex.server.Db;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.ixradex.PublishSteps.confirm;
import static com.ixradex.OrderSteps.waitForToast;
import static com.ixradex.ShopSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The merchant's goods on the publish page: the list by category and syncing it to the parts
 * store, adding goods, a goods page (share, sync, edit, delete) and its special price.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishGoodsTest {

    /**
     * Gives each test the backend whose Db the checks read and change.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void theListShowsGoodsByCategoryAndSyncsThemAllToTheMerchantsPartsStore() throws Exception {
        PublishSteps page = PublishSteps.publishPage();
        page.row("油品养护", R.id.name);
        assertTrue(page.showsText("壳牌喜力 HX7 5W-40 4L"));
        assertTrue(page.showsText("198.0元"));

        // Sharing from the list syncs after a confirmation. A synced goods gets
        // migrationAcrProductId pointing at its copy in acrProducts, while the goods checked below
        // gets none.
        tap(page.shop.view(R.id.share));
        confirm();
        waitForToast("同步成功");
        Db db = app.backend.getDb();
        // Follows the link from the goods to its acrProducts copy, then to the parts store that
        // copy names. That store must be owned by user 1 and carry the category code 0201.
        JsonObject synced = db.find("acrProducts", "acrProductId", page.product(db, "壳牌喜力 HX7 5W-40 4L").get("migrationAcrProductId").getAsInt());
        assertEquals("0201", synced.get("productCategoryCode").getAsString());
        JsonObject partsStore = db.find("acrStores", "acrStoreId", synced.get("acrStoreId").getAsInt());
        assertEquals("顺达汽车服务中心配件店", partsStore.get("name").getAsString());
        assertEquals(1, partsStore.getAsJsonObject("ownStoreUser").get("userId").getAsInt());
        assertFalse(page.product(db, "车载香薰（柠檬）").has("migrationAcrProductId"));

        ((BaseFragment) page.shop.top()).popStack();
        // popStack returns to the merchant's main fragment, where wx_parts opens the store search
        // that must now list the synced store.
        page.shop.shows(MerMainFragment.class);
        page.shop.tap(R.id.wx_parts);
        page.shop.shows(MerStoreQueryFragment.class);
        assertTrue(page.shop.rows(R.id.merstore_listview, R.id.textViewname).contains("顺达汽车服务中心配件店"));
    }

    @Test
    public void addingGoodsTakesItsCategoryFieldsPictureAndCarModels() throws Exception {
        PublishSteps page = PublishSteps.publishPage();
        // Picks the kind and category of the new goods before the add form opens.
        page.add("商品", "汽车用品");
        page.shop.shows(MerProductAddFragment2.class);
        tap(page.shop.view(R.id.serviceType));
        ShopSteps.pick("脚垫");
        page.shop.type(R.id.serviceName, "全包围脚垫");
        page.shop.type(R.id.serviceDesc, "皮革材质");
        page.shop.type(R.id.myPrice, "260");
        page.shop.type(R.id.fourSPrice, "320");
        page.shop.type(R.id.count, "8");
        page.addPicture(R.id.productPic);
        // exiumulti opens a dialog whose select leads to a picker by letter, brand and model.
        // Confirming writes the chosen model back into the field.
        tap(page.shop.view(R.id.exiumulti));
        tap(ShopSteps.dialog().findViewById(R.id.select));
        ShopSteps.pick("D", "大众", "朗逸");
        PublishSteps.tapInWindow("确定");
        assertEquals("朗逸", page.shop.text(R.id.exiumulti));
        tap(page.shop.view(R.id.confirm));
        // After the add succeeds, the page returns to the publish main page.
        waitForToast("添加成功");

        page.shop.shows(MerPublishProductMainFragment2.class);
        JsonObject added = page.product(app.backend.getDb(), "全包围脚垫");
        // The picked category is stored as bottom 502 under top 5. The typed price is stored as a
        // double and the chosen model as sltCarCodes.
        assertEquals(502, added.get("bottomCategoryId").getAsInt());
        assertEquals(5, added.get("topCategoryId").getAsInt());
        assertEquals(260.0, added.get("price").getAsDouble(), 0);
        assertEquals(8, added.get("inventory").getAsInt());
        assertEquals("朗逸", added.get("sltCarCodes").getAsString());
        // The uploaded picture is stored as the first productPics entry, its path holding
        // /pictures/1.
        assertTrue(added.getAsJsonArray("productPics").get(0).getAsJsonObject().get("picPath").getAsString().contains("/pictures/1"));
    }

    @Test
    public void aGoodsPageSharesSyncsEditsAndDeletesTheGoods() throws Exception {
        PublishSteps page = PublishSteps.publishPage();
        tap(page.row("壳牌喜力 HX7 5W-40 4L", R.id.detail));
        page.shop.shows(MerProductSeeFragment2.class);
        page.shop.waitText(R.id.serviceName, "壳牌喜力 HX7 5W-40 4L");
        ((MerProductSeeFragment2) page.shop.top()).clickRightIcon();
        waitForToast("分享失败");

        // agree_layout syncs this one goods after a confirmation, and the product row gains
        // migrationAcrProductId.
        tap(page.shop.view(R.id.agree_layout));
        confirm();
        waitForToast("已同步1件商品到你的配件店");
        Db db = app.backend.getDb();
        assertTrue(page.product(db, "壳牌喜力 HX7 5W-40 4L").has("migrationAcrProductId"));

        tap(page.shop.view(R.id.edit_layout));
        page.shop.shows(MerProductEditFragment2.class);
        page.shop.type(R.id.myPrice, "188");
        tap(page.shop.view(R.id.confirm_layout));
        waitForToast("编辑成功");
        page.shop.shows(MerProductSeeFragment2.class);
        // The edited price shows with .0, as the stored double.
        page.shop.waitText(R.id.myPrice, "188.0");
        assertEquals(188.0, page.product(db, "壳牌喜力 HX7 5W-40 4L").get("price").getAsDouble(), 0);

        // Deleting, once confirmed, returns to the publish main page and removes the product row.
        tap(page.shop.view(R.id.delete_layout));
        confirm();
        waitForToast("删除成功");
        page.shop.shows(MerPublishProductMainFragment2.class);
        assertNull(page.product(db, "壳牌喜力 HX7 5W-40 4L"));
    }

    @Test
    public void aSpecialPriceNeedsAPictureThenWaitsForReviewAndItsInformationShows() throws Exception {
        PublishSteps page = PublishSteps.publishPage();
        tap(page.row("壳牌喜力 HX7 5W-40 4L", R.id.detail));
        page.shop.shows(MerProductSeeFragment2.class);
        // Without a picture the apply page refuses with a toast. Its tv_upload_pic opens the edit
        // page to add one.
        tap(page.shop.view(R.id.discount_layout));
        page.shop.shows(MerPublishProductApplySaleFragment.class);
        tap(page.shop.view(R.id.btn_apply_sale));
        waitForToast("请先上传图片");

        tap(page.shop.view(R.id.tv_upload_pic));
        page.shop.shows(MerProductEditFragment2.class);
        page.addPicture(R.id.productPic);
        tap(page.shop.view(R.id.confirm_layout));
        waitForToast("编辑成功");
        page.shop.shows(MerProductSeeFragment2.class);
        tap(page.shop.view(R.id.discount_layout));
        page.shop.shows(MerPublishProductApplySaleFragment.class);
        // The apply button checks the price first, then the count, refusing each with a toast
        // before anything is sent.
        page.shop.type(R.id.discount_price, "168");
        tap(page.shop.view(R.id.btn_apply_sale));
        waitForToast("请输入数量");
        page.shop.type(R.id.product_num, "5");
        tap(page.shop.view(R.id.btn_apply_sale));
        waitForToast("申请成功，进入审核状态……");
        // The review record sits on the product as promotionVertify, with its inventory taken from
        // the count typed.
        JsonObject vertify = page.product(app.backend.getDb(), "壳牌喜力 HX7 5W-40 4L").getAsJsonObject("promotionVertify");
        assertEquals("等待审核", vertify.get("status").getAsString());
        assertEquals(5, vertify.get("inventory").getAsInt());

        // After applying, the goods page's application_special shows mer_applym_icon.
        // discount_layout then opens the sale information page instead of the apply page.
        page.shop.shows(MerProductSeeFragment2.class);
        page.waitColor(R.id.application_special, R.drawable.mer_applym_icon);
        tap(page.shop.view(R.id.discount_layout));
        page.shop.shows(MerPublishServiceSaleInfoFragment.class);
        page.shop.waitText(R.id.sale_price, "168.0");
        assertTrue(page.shop.view(R.id.wait_for_apply).isShown());
    }

    @Test
    public void aStoreWithoutGoodsOpensItsPublishPageWithNoGroups() throws Exception {
        Db db = app.backend.getDb();
        // Walks a copy of the matches, so the loop is unaffected by the deletions it makes.
        for (JsonObject product : new ArrayList<>(db.where("products", "productType", "RealGoods"))) {
            db.delete("products", product);
        }
        final PublishSteps page = PublishSteps.publishPage();
        // Waits for the adapter to be set, so the zero groups checked next come from a loaded page
        // and not from a missing adapter.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ExpandableListView) page.shop.view(R.id.expand)).getExpandableListAdapter() != null;
            }
        });
        assertEquals(0, ((ExpandableListView) page.shop.view(R.id.expand)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void theGoodsFormRefusesMissingFieldsAndAMarketPriceBelowThePrice() throws Exception {
        PublishSteps page = PublishSteps.publishPage();
        page.add("商品", "油品养护");
        page.shop.shows(MerProductAddFragment2.class);
        // The form checks its fields in order: name, then category, then count, then that the
        // market price is not below the price.
        tap(page.shop.view(R.id.confirm));
        waitForToast("请输入商品名称");
        page.shop.type(R.id.serviceName, "防冻液 2L");
        tap(page.shop.view(R.id.confirm));
        waitForToast("请选择商品分类");
        tap(page.shop.view(R.id.serviceType));
        ShopSteps.pick("防冻液");
        page.shop.type(R.id.myPrice, "60");
        tap(page.shop.view(R.id.confirm));
        // A missing count gives no toast; instead the insidenum view's background becomes a
        // GradientDrawable.
        assertTrue(page.shop.view(R.id.insidenum).getBackground() instanceof android.graphics.drawable.GradientDrawable);
        page.shop.type(R.id.count, "10");
        page.shop.type(R.id.fourSPrice, "50");
        tap(page.shop.view(R.id.confirm));
        // A market price of 50 below the price of 60 is refused, and no product is stored.
        waitForToast("请输入正确的市场价,市场价不能小于现价");
        assertNull(page.product(app.backend.getDb(), "防冻液 2L"));

        ((MerProductAddFragment2) page.shop.top()).clickBack();
        // Backing out of the form asks for confirmation; the negative button leaves it for the
        // publish main page.
        PublishSteps.answer(DialogInterface.BUTTON_NEGATIVE);
        page.shop.shows(MerPublishProductMainFragment2.class);
    }
}
