/*
 * Robolectric tests of the auto-parts store's goods screens, each started from the goods list that
 * open() reaches after signing in. Tests fill the edit form through OrderSteps, the helpers
 * addGoods and describe, and the generic set, then confirm and wait for a toast before checking
 * the acrProducts table, or the products table for a synced goods. The freight template list, the
 * description page and the coupon and label pickers each return to the edit form, and every step
 * checks this with shows before going on. In these pull-to-refresh lists the children run one
 * ahead of the row names, so child 1 is the first goods, template, coupon or label.
 */
package com.ixradex;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.acr.personal.AcrShoppingFragment;
import com.ixradex.fragment.product.AcrCouponBandFragment;
import com.ixradex.fragment.product.AcrProductDescFragment;
import com.ixradex.fragment.product.AcrProductEditFragment;
import com.ixradex.fragment.product.AcrProductManageFragment;
import com.ixradex.fragment.product.AcrSelectBandLabelFragment;

import net.base.components.ExiuPullToRefresh;
import net.base.components.IExiuControl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.ixradex.PublishSteps.confirm;
import static com.ixradex.OrderSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The auto-parts store's goods: adding one with its freight template and description, the
 * price rule, batch delete, the sync to the retail store, and retail with coupons and labels.
 */
@RunWith(RobolectricTestRunner.class)
public class AcrProductTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aGoodsIsAddedWithTemplateAndDescription() throws Exception {
        OrderSteps steps = open();
        // After addGoods the form holds a name, category, brand and both prices, and the freight
        // template and descriptions are added next.
        addGoods(steps, "全合成机油", "300", "260");
        steps.tap(R.id.LogisticsTemplate);
        steps.shows(AcrShoppingFragment.class);
        // The template list is read once so it has rows before the first one is tapped; the names
        // are not checked.
        ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.lv_template), R.id.tv_templatename);
        // Tapping a template row while picking selects it and returns to the form, here template
        // 1, "默认运费".
        ShopSteps.tap(ShopSteps.list(steps.view(R.id.lv_template)).getChildAt(1).findViewById(R.id.LogisticsTemplateitem));
        steps.shows(AcrProductEditFragment.class);
        assertEquals("默认运费", steps.text(R.id.tv_select));
        // desc_layout opens the goods' description, and retail_layout opens the separate retail
        // description.
        describe(steps, R.id.desc_layout, "低灰分配方");
        describe(steps, R.id.retail_layout, "门店零售装");
        // isyes switches retail on; goods 6 below is saved without it and keeps no retail
        // description.
        steps.tap(R.id.isyes);
        steps.tap(R.id.buttonsave);
        // confirm() answers the confirmation dialog raised by the save button.
        confirm();
        waitForToast("添加成功");
        steps.shows(AcrProductManageFragment.class);
        // The new goods receive ids 5 and 6 in order, and the category chosen as "油品/化学品,机油" is
        // stored as code "0201".
        JsonObject added = app.backend.getDb().find("acrProducts", "acrProductId", 5);
        assertEquals("0201", added.get("productCategoryCode").getAsString());
        assertEquals(1, added.get("logisticsTemplateId").getAsInt());
        assertEquals("低灰分配方", added.getAsJsonArray("desc").get(0).getAsJsonObject().get("content").getAsString());

        // The second goods gets no freight template and no retail switch, but a retail price and a
        // charge factor are still typed.
        addGoods(steps, "半合成机油", "200", "160");
        describe(steps, R.id.desc_layout, "半合成配方");
        steps.type(R.id.l_price, "180");
        steps.type(R.id.charge_factor, "5");
        // Clears the earlier "添加成功" toast, so the wait below can only succeed on the toast of this
        // save.
        ShadowToast.reset();
        steps.tap(R.id.buttonsave);
        confirm();
        waitForToast("添加成功");
        // With retail off, descForRetail is stored as JSON null even though a retail price was
        // typed.
        assertTrue(app.backend.getDb().find("acrProducts", "acrProductId", 6).get("descForRetail").isJsonNull());
    }

    /**
     * Opens the form for new goods and fills in the goods' name, its category and brand (a Shell
     * engine oil) and its prices.
     */
    private static void addGoods(OrderSteps steps, String name, String marketPrice, String price) throws Exception {
        ((BaseFragment) steps.top()).clickRight();
        steps.shows(AcrProductEditFragment.class);
        steps.type(R.id.productname, name);
        set(steps, R.id.productategory, "油品/化学品,机油");
        set(steps, R.id.productbrand, "壳牌");
        // The market price is typed before the offer price; a save with an offer price above the
        // market price is refused, as the price-rule test shows.
        steps.type(R.id.marketPrice, marketPrice);
        steps.type(R.id.price, price);
    }

    /**
     * Writes the text on the description page that the row of the goods form opens.
     */
    private static void describe(OrderSteps steps, int row, String text) throws Exception {
        steps.tap(row);
        steps.shows(AcrProductDescFragment.class);
        // uploadpic2 holds the description sections. The first child group's first child is the
        // text field of the first section.
        ViewGroup desc = (ViewGroup) steps.view(R.id.uploadpic2);
        ((EditText) ((ViewGroup) desc.getChildAt(0)).getChildAt(0)).setText(text);
        // bottom comes from the net.base library's R, not the app's. Tapping it leaves the page
        // and returns to the goods form.
        ShopSteps.tap(desc.findViewById(net.base.R.id.bottom));
        steps.shows(AcrProductEditFragment.class);
    }

    @Test
    public void anEditedGoodsKeepsEveryDescriptionTextAndNoRetailDescriptionWhileRetailIsOff() throws Exception {
        OrderSteps steps = open();
        ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.mergoods_listview), R.id.textViewname);
        ListView list = ShopSteps.list(steps.view(R.id.mergoods_listview));
        // performItemClick on child 1 with position 1 opens the first goods, id 1, for editing.
        list.performItemClick(list.getChildAt(1), 1, 1);
        steps.shows(AcrProductEditFragment.class);
        steps.tap(R.id.desc_layout);
        steps.shows(AcrProductDescFragment.class);
        ViewGroup desc = (ViewGroup) steps.view(R.id.uploadpic2);
        // After top is tapped, the first child group holds a second text field at index 1, which
        // is saved as the second entry of desc.
        ShopSteps.tap(desc.findViewById(net.base.R.id.top));
        ((EditText) ((ViewGroup) desc.getChildAt(0)).getChildAt(1)).setText("第二段");
        ShopSteps.tap(desc.findViewById(net.base.R.id.bottom));
        steps.shows(AcrProductEditFragment.class);
        steps.tap(R.id.buttonsave);
        confirm();
        waitForToast("编辑成功");
        JsonObject goods = app.backend.getDb().find("acrProducts", "acrProductId", 1);
        assertEquals("第二段", goods.getAsJsonArray("desc").get(1).getAsJsonObject().get("content").getAsString());
        // Retail was never switched on, so saving the edit keeps descForRetail null.
        assertTrue(goods.get("descForRetail").isJsonNull());
    }

    @Test
    public void priceRuleBatchDeleteAndSyncToTheRetailStore() throws Exception {
        // Before the app loads, goods 2 gets the category code 0201; the sync below then stores
        // bottomCategoryId 401 for its copy.
        app.backend.getDb().find("acrProducts", "acrProductId", 2).addProperty("productCategoryCode", "0201");
        OrderSteps steps = open();
        ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.mergoods_listview), R.id.textViewname);
        ListView list = ShopSteps.list(steps.view(R.id.mergoods_listview));
        list.performItemClick(list.getChildAt(1), 1, 1);
        steps.shows(AcrProductEditFragment.class);
        // 999 is above the market price of goods 1, so the save is refused with the offer-price
        // toast, and back leaves the form.
        steps.type(R.id.price, "999");
        steps.tap(R.id.buttonsave);
        confirm();
        waitForToast("优惠价不能大于市场价");
        steps.back();
        steps.shows(AcrProductManageFragment.class);

        // The rows are read again after returning to the list, before any of its children are
        // used.
        ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.mergoods_listview), R.id.textViewname);
        list = ShopSteps.list(steps.view(R.id.mergoods_listview));
        // agreeView on child 2, which is goods 2, syncs that goods to the user's retail store, and
        // the toast counts one goods.
        ShopSteps.tap(list.getChildAt(2).findViewById(R.id.agreeView));
        confirm();
        waitForToast("已同步1件商品到你的零售店");
        // The copy in products records its source in migrationAcrProductId and belongs to store 3.
        JsonObject synced = app.backend.getDb().find("products", "migrationAcrProductId", 2);
        assertEquals(3, synced.get("storeId").getAsInt());
        assertEquals(401, synced.get("bottomCategoryId").getAsInt());

        ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.mergoods_listview), R.id.textViewname);
        list = ShopSteps.list(steps.view(R.id.mergoods_listview));
        // The long-click listener is called directly with position 1, switching the list into the
        // batch mode that holds the check boxes and tv_delete.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        // idle runs the UI work posted by the long click before tv_delete is tapped.
        ShopSteps.idle();
        steps.tap(R.id.tv_delete);
        // Delete with nothing ticked only warns that no goods has been chosen.
        waitForToast("亲，你还没有勾选商品");
        ShopSteps.tap(list.getChildAt(1).findViewById(R.id.imageCheck));
        steps.tap(R.id.tv_delete);
        confirm();
        waitForToast("删除成功");
        // Only child 1 was ticked, so goods 1 alone is deleted.
        assertNull(app.backend.getDb().find("acrProducts", "acrProductId", 1));
        // The backend also refuses to delete goods 4, answering "商品不存在".
        OrderSteps.assertRefused("商品不存在", "acrProductDelete", java.util.Collections.singletonList(4));
    }

    @Test
    public void aGoodsForRetailGetsCouponsLabelsAndItsRetailPrice() throws Exception {
        OrderSteps steps = open();
        ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.mergoods_listview), R.id.textViewname);
        ListView list = ShopSteps.list(steps.view(R.id.mergoods_listview));
        list.performItemClick(list.getChildAt(1), 1, 1);
        steps.shows(AcrProductEditFragment.class);
        // Switches retail on before coupons, labels and the retail price are set.
        steps.tap(R.id.isyes);
        steps.tap(R.id.band_coupon_layout);
        steps.shows(AcrCouponBandFragment.class);
        ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.mergoods_listview), R.id.coupon_list_item_tv_type);
        // Child 1 is the first coupon. Ticking it is what stores coupon 4 in couponStores and sets
        // bindCoupon below.
        ShopSteps.tap(ShopSteps.list(steps.view(R.id.mergoods_listview)).getChildAt(1).findViewById(R.id.coupon_list_item_checkbox));
        steps.tap(R.id.buttonsave);
        steps.shows(AcrProductEditFragment.class);
        // After the coupon picker is saved, the form shows "已绑定".
        assertEquals("已绑定", steps.text(R.id.bond_card));
        steps.tap(R.id.bang_label);
        steps.shows(AcrSelectBandLabelFragment.class);
        assertEquals(Arrays.asList("正品保障", "包邮"), ShopSteps.rows((ExiuPullToRefresh) steps.view(R.id.label_listview), R.id.labelname));
        // Child 2 is the second label, "包邮". Only that label is ticked, so labelNames holds just
        // "包邮".
        ShopSteps.tap(ShopSteps.list(steps.view(R.id.label_listview)).getChildAt(2).findViewById(R.id.coupon_list_item_checkbox));
        steps.tap(R.id.buttonsave);
        steps.shows(AcrProductEditFragment.class);
        assertEquals("包邮", steps.text(R.id.store_icon));
        // toStoreRetailPrice is stored as the typed 199, and the charge factor of 5 does not
        // change it.
        steps.type(R.id.l_price, "199");
        steps.type(R.id.charge_factor, "5");
        steps.tap(R.id.buttonsave);
        confirm();
        waitForToast("编辑成功");
        JsonObject edited = app.backend.getDb().find("acrProducts", "acrProductId", 1);
        assertEquals(4, edited.getAsJsonArray("couponStores").get(0).getAsInt());
        assertTrue(edited.get("bindCoupon").getAsBoolean());
        assertEquals("包邮", edited.get("labelNames").getAsString());
        assertEquals(199.0, edited.get("toStoreRetailPrice").getAsDouble(), 0.001);
    }

    /**
     * Signs in as the auto-parts store and opens its goods list, where every test begins.
     */
    private OrderSteps open() throws Exception {
        OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.AUTO_PARTS, false);
        steps.acrTap(0, R.id.htm_commodity);
        steps.shows(AcrProductManageFragment.class);
        return steps;
    }

    /**
     * Any form control is cast to IExiuControl<String> to set its value directly; category and
     * brand are chosen this way rather than typed. The cast is unchecked, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    private static void set(OrderSteps steps, int id, String value) {
        ((IExiuControl<String>) steps.view(id)).setInputValue(value);
    }
}
