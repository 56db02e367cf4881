package com.ixradex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.fragment.purchase.MerGoodsDetailFragment;
import com.ixradex.fragment.purchase.MerHarvestAddressFragment;
import com.ixradex.fragment.purchase.MerShoppingCartFragment;
import com.ixradex.fragment.purchase.MerStoreQueryFragment;
import com.ixradex.fragment.purchase.MerSureOrderDetailFragment;
import com.ixradex.model.pay.OrderPaymentViewModel;
import com.ixradex.util.SPHelper;

import net.base.components.ExiuNumSpinCtrl;
import net.base.components.ExiuSwitchCtrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.ixradex.ShopSteps.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cart, as the main screen's tab and pushed from a goods page, and confirming an order of
 * the cart or of "buy now", which leads to payment.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * From the search's goods list (the city's, or after picking another city), adds each goods
     * of the row numbers to the cart, back on the list after each; ends on the search.
     */
    private static void addToCart(ShopSteps shop, int... rows) throws Exception {
        // Each pass waits for the list's names before tapping a row, and for the goods name to
        // fill before adding it; a row given twice shows once in the cart with quantity 2.
        shop.shows(MerStoreQueryFragment.class);
        shop.searchGoods();
        for (int row : rows) {
            shop.rows(R.id.mergoods_listview, R.id.textViewname);
            shop.tapRow(R.id.mergoods_listview, row);
            shop.shows(MerGoodsDetailFragment.class);
            shop.waitFilled(R.id.goodsname);
            shop.tap(R.id.buttonbuyCar);
            shop.tap(R.id.base_header_back);
            shop.shows(MerStoreQueryFragment.class);
        }
    }

    /**
     * Gives the cart's shown quantities in depth-first view order, which follows the order of the
     * goods rows.
     */
    private static List<String> quantities(View cart) {
        List<String> counts = new ArrayList<String>();
        collectCounts(cart, counts);
        return counts;
    }

    private static void collectCounts(View view, List<String> counts) {
        // A shown spinner gives its number field's text and its children are not searched; a
        // hidden one falls through to the ViewGroup branch.
        if (view instanceof ExiuNumSpinCtrl && view.isShown()) {
            counts.add(((ExiuNumSpinCtrl) view).getNumEditText().getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCounts(((ViewGroup) view).getChildAt(i), counts);
            }
        }
    }

    /**
     * Reads the count saved in that preferences file, or 0 when none is saved; the tests expect 1
     * while goods remain and 0 once the cart has been ordered.
     */
    private static int cartStores() {
        return SPHelper.getInstance("13800000001shopCar").getInt("count", 0);
    }

    @Test
    public void goodsAddedShowInTheCartTabWhereCheckedGoodsAreTotalledAndSettled() throws Exception {
        ShopSteps shop = ShopSteps.signIn();
        assertTrue(shop.view(R.id.nogoods).isShown());
        shop.tap(R.id.buygoods);
        // Rows 0, 1, 1 give quantities 1 and 2 under one store; ticking the store ticks
        // everything, so the total is 168 + 2 × 35 = 238.
        addToCart(shop, 0, 1, 1);
        shop.tap(R.id.base_header_back);

        shop.shows(MerMainFragment.class);
        assertEquals(asList("恒通汽配商行"), texts(shop.view(R.id.storelist), R.id.tv_storename));
        assertEquals(asList("前刹车片（陶瓷）", "机油滤清器"), texts(shop.view(R.id.storelist), R.id.tv_productname));
        assertEquals(asList("1", "2"), quantities(shop.view(R.id.storelist)));
        shop.tap(R.id.cb_selectstore);
        assertEquals("¥ 238.0", shop.text(R.id.tv_totalprice));
        assertTrue(((CheckBox) shop.view(R.id.all_pick)).isChecked());
        shop.tap(R.id.total_right);
        shop.shows(MerSureOrderDetailFragment.class);
        // The order page's total, 252, is 14 more than the cart's 238.
        shop.waitText(R.id.allnum, "252.0");
        assertEquals("王师傅", shop.text(R.id.goodsname));
    }

    @Test
    public void thePushedCartDeletesTheGoodsCheckedInEditMode() throws Exception {
        ShopSteps shop = ShopSteps.signIn();
        shop.tap(R.id.buygoods);
        addToCart(shop, 0, 1);
        // The search list is still on screen, so row 1 opens the second goods again, and its
        // header badge counts the two cart lines.
        shop.tapRow(R.id.mergoods_listview, 1);
        shop.shows(MerGoodsDetailFragment.class);
        shop.waitText(R.id.base_header_badge, "2");
        shop.tap(R.id.base_header_right_icon_layout);
        shop.shows(MerShoppingCartFragment.class);

        // The right header text switches the cart into edit mode, shown by its label and the
        // delete bar; deleting with nothing ticked only toasts.
        shop.tap(R.id.base_header_right_text);
        assertEquals("完成", shop.text(R.id.base_header_right_text));
        assertTrue(shop.view(R.id.deletebottom).isShown());
        shop.tap(R.id.tv_delete);
        assertEquals("亲，你还没勾选删除的商品", ShadowToast.getTextOfLatestToast());
        // This finds the first goods' box; after the dialog's positive button only the second
        // goods remains, and the saved count reads 1.
        shop.tap(R.id.cb_selectproduct);
        shop.tap(R.id.tv_delete);
        ShopSteps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(asList("机油滤清器"), texts(shop.view(R.id.storelist), R.id.tv_productname));
        assertEquals(1, cartStores());
        // Leaving edit mode brings back the total bar, and the goods page's badge drops to 1 after
        // going back.
        shop.tap(R.id.base_header_right_text);
        assertTrue(shop.view(R.id.totalbottom).isShown());

        shop.tap(R.id.base_header_back);
        shop.shows(MerGoodsDetailFragment.class);
        assertEquals("1", shop.text(R.id.base_header_badge));
    }

    @Test
    public void checksQuantitiesAndTheTotalFollowEachOther() throws Exception {
        ShopSteps shop = ShopSteps.signIn();
        shop.tap(R.id.buygoods);
        addToCart(shop, 0, 1);
        shop.tap(R.id.base_header_back);
        shop.shows(MerMainFragment.class);

        // Settling with nothing ticked only toasts. Select all gives 168 + 35 = 203, and unticking
        // the first goods clears the store and select-all boxes and leaves 35.
        shop.tap(R.id.total_right);
        assertEquals("亲，你还没勾选商品", ShadowToast.getTextOfLatestToast());
        shop.tap(R.id.all_pick);
        assertEquals("¥ 203.0", shop.text(R.id.tv_totalprice));
        shop.tap(R.id.cb_selectproduct);
        assertFalse(((CheckBox) shop.view(R.id.cb_selectstore)).isChecked());
        assertFalse(((CheckBox) shop.view(R.id.all_pick)).isChecked());
        assertEquals("¥ 35.0", shop.text(R.id.tv_totalprice));

        // Child 2 of the second row's spinner raises its count: one tap makes it 2 and the total
        // 70.
        ExiuNumSpinCtrl second = (ExiuNumSpinCtrl) ((ViewGroup) shop.view(R.id.goodslayout)).getChildAt(1).findViewById(R.id.unmspin);
        ShopSteps.tap(second.getChildAt(2));
        assertEquals("¥ 70.0", shop.text(R.id.tv_totalprice));
        EditText field = second.getNumEditText();
        // A down and up touch on the number field opens the quantity dialog; entering 5 gives 5 ×
        // 35 = 175 and saves count 5 in the cart entry under key 1.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Dialog quantity = ShopSteps.dialog();
        ((ExiuNumSpinCtrl) quantity.findViewById(R.id.editTextnum)).getNumEditText().setText("5");
        ShopSteps.tap(quantity.findViewById(R.id.buttonsure));
        assertEquals(asList("1", "5"), quantities(shop.view(R.id.storelist)));
        assertEquals("¥ 175.0", shop.text(R.id.tv_totalprice));
        assertTrue(SPHelper.getInstance("13800000001shopCar").getString("1", "").contains("\"count\":5"));
    }

    @Test
    public void anOrderOfTheCartWithSelfPickupIsSubmittedForPaymentAndLeavesTheCart() throws Exception {
        ShopSteps shop = ShopSteps.signIn();
        shop.tap(R.id.buygoods);
        // Adding row 0 twice makes a single line of quantity 2, so the badge reads 1.
        addToCart(shop, 0, 0);
        shop.tapRow(R.id.mergoods_listview, 0);
        shop.shows(MerGoodsDetailFragment.class);
        shop.waitText(R.id.base_header_badge, "1");
        shop.tap(R.id.base_header_right_icon_layout);
        shop.shows(MerShoppingCartFragment.class);
        shop.tap(R.id.all_pick);
        shop.tap(R.id.total_right);

        shop.shows(MerSureOrderDetailFragment.class);
        // Express adds 8 to 2 × 168 = 336; child 0 of the transport switch picks self pickup,
        // which hides the address arrow and the freight and brings the total back to 336.
        shop.waitText(R.id.allnum, "344.0");
        assertEquals("8.0", shop.text(R.id.postage));
        ShopSteps.tap(((ExiuSwitchCtrl) shop.view(R.id.order_transportmode)).getChildAt(0));
        assertFalse(shop.view(R.id.rightin).isShown());
        assertFalse(shop.view(R.id.postage).isShown());
        assertEquals("336.0", shop.text(R.id.allnum));
        shop.type(R.id.order_buyer_remark, "下午来取");
        shop.tap(R.id.buttonsure);

        // The new order's number is what the payment view model holds, and the cart's saved count
        // falls to 0.
        shop.shows(OwnerPaymentFragment.class);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject order = app.backend.getDb().find("acrOrders", "buyerRemark", "下午来取");
        assertEquals(asList(order.get("acrOrderNo").getAsString()), ((OrderPaymentViewModel) BaseFragment.get("OrderPaymentViewModel")).getOrderId());
        assertEquals("Self", order.get("deliveryType").getAsString());
        assertEquals("下午来取", order.get("buyerRemark").getAsString());
        assertEquals(2, order.get("allCount").getAsInt());
        assertEquals(336.0, order.get("amount").getAsDouble(), 0);
        assertEquals(0, cartStores());
    }

    @Test
    public void buyingNowNeedsAQuantityExpressNeedsAnAddressAndTheQuantityRecountsTheFreight() throws Exception {
        // Removing the seed's address makes the order page open with no address.
        app.backend.getDb().delete("addresses", app.backend.getDb().find("addresses", "id", 1));
        final ShopSteps shop = ShopSteps.signIn();
        shop.tap(R.id.buygoods);
        shop.shows(MerStoreQueryFragment.class);
        shop.searchGoods();
        shop.rows(R.id.mergoods_listview, R.id.textViewname);
        shop.tapRow(R.id.mergoods_listview, 0);
        shop.shows(MerGoodsDetailFragment.class);
        shop.waitFilled(R.id.goodsname);
        // Buy now asks for a quantity first: an empty field toasts and keeps the dialog open,
        // while 1 opens the order page at 168.
        shop.tap(R.id.buttonbuynow);
        Dialog quantity = ShopSteps.dialog();
        EditText count = ((ExiuNumSpinCtrl) quantity.findViewById(R.id.mergoods_listview)).getNumEditText();
        count.setText("");
        ShopSteps.tap(quantity.findViewById(R.id.buttonsure));
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        assertTrue(quantity.isShowing());
        count.setText("1");
        ShopSteps.tap(quantity.findViewById(R.id.buttonsure));

        shop.shows(MerSureOrderDetailFragment.class);
        shop.waitText(R.id.allnum, "168.0");
        assertTrue(shop.view(R.id.leftNoaddress).isShown());
        // Without an address, submitting only toasts, and the seed's single unpaid order stays the
        // only one.
        shop.tap(R.id.buttonsure);
        assertEquals("亲，你还没填写地址", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.backend.getDb().where("acrOrders", "detailStatus", "Waiting_Buyer_ToPay").size());

        // The address is inserted while the order page is open; the address page loads it, and its
        // first row is picked once the list has an adapter.
        app.backend.getDb().insert("addresses", "id", address());
        shop.tap(R.id.rightin);
        shop.shows(MerHarvestAddressFragment.class);
        final ListView addresses = (ListView) shop.view(R.id.addresslistview);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return addresses.getAdapter() != null;
            }
        });
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        shop.shows(MerSureOrderDetailFragment.class);
        // With the address the total is 168 + 6 = 174; two raises bring the quantity to 3 and the
        // total to 3 × 168 + 10 = 514.
        shop.waitText(R.id.allnum, "174.0");
        ExiuNumSpinCtrl spin = (ExiuNumSpinCtrl) shop.view(R.id.exiunum);
        ShopSteps.tap(spin.getChildAt(2));
        // each count asks for its own freight: the next tap waits for this answer, which could
        // else come last
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"174.0".equals(shop.text(R.id.allnum));
            }
        });
        ShopSteps.tap(spin.getChildAt(2));
        shop.waitText(R.id.allnum, "514.0");
        assertEquals(asList("x3"), texts(shop.view(R.id.order_product_list), R.id.num));
    }

    /**
     * The address inserted by the buy-now test, tied to storeId 1.
     */
    private static JsonObject address() {
        JsonObject address = new JsonObject();
        address.addProperty("storeId", 1);
        address.addProperty("contact", "王师傅");
        address.addProperty("phone", "13800000001");
        address.addProperty("proviceName", "广东省");
        address.addProperty("sltAreaName", "广东省广州市天河区");
        address.addProperty("address", "中山大道西 88 号");
        return address;
    }

    @Test
    public void aCartOfTwoStoresFromTheWholeCityMakesAnOrderForEach() throws Exception {
        ShopSteps shop = ShopSteps.signIn();
        shop.tap(R.id.buygoods);
        shop.shows(MerStoreQueryFragment.class);
        shop.tap(R.id.base_header_city);
        // Picking the city on the store list shows its two stores; searching goods and picking the
        // city again lists the whole city's four goods.
        ShopSteps.pick("广东省", "广州市");
        assertEquals("广州市", shop.text(R.id.base_header_city));
        assertEquals(asList("恒通汽配商行", "诚信汽车配件城"), shop.rows(R.id.merstore_listview, R.id.textViewname));
        shop.searchGoods();
        shop.tap(R.id.base_header_city);
        ShopSteps.pick("广东省", "广州市");
        assertEquals(asList("前刹车片（陶瓷）", "机油滤清器", "铱金火花塞（4 支装）", "行车记录仪"),
                shop.rows(R.id.mergoods_listview, R.id.textViewname));
        // Row 3 (299) is added before row 0 (168), and the cart lists their stores in that order.
        addToCart(shop, 3, 0);
        shop.tap(R.id.base_header_back);
        shop.shows(MerMainFragment.class);
        assertEquals(asList("诚信汽车配件城", "恒通汽配商行"), texts(shop.view(R.id.storelist), R.id.tv_storename));

        shop.tap(R.id.all_pick);
        shop.tap(R.id.total_right);
        shop.shows(MerSureOrderDetailFragment.class);
        // Each store gets its own freight, 10 and 6, so the total is 299 + 10 + 168 + 6 = 483, and
        // the backend holds one unpaid order per store, at 309 and 174, both handed to payment.
        shop.waitText(R.id.allnum, "483.0");
        assertEquals(asList("10.0", "6.0"), texts(shop.view(R.id.order_product_list), R.id.postage));
        shop.tap(R.id.buttonsure);
        shop.shows(OwnerPaymentFragment.class);
        List<JsonObject> orders = app.backend.getDb().where("acrOrders", "detailStatus", "Waiting_Buyer_ToPay");
        orders.remove(0); // the seed's unpaid order
        assertEquals(2, orders.size());
        assertEquals(asList(orders.get(0).get("acrOrderNo").getAsString(), orders.get(1).get("acrOrderNo").getAsString()),
                ((OrderPaymentViewModel) BaseFragment.get("OrderPaymentViewModel")).getOrderId());
        assertEquals(309.0, orders.get(0).get("finalAmount").getAsDouble(), 0);
        assertEquals(174.0, orders.get(1).get("finalAmount").getAsDouble(), 0);
    }
}
