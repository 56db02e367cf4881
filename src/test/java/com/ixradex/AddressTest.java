/*
 * Robolectric tests of a shop's address book, reached through addressBook(), which buys the first
 * searched goods now, confirms the dialog that follows and opens the address row of the order
 * page. contacts() polls until the address list has an adapter and returns the contact names, and
 * row() gives a list child by position. The tests check these names, the latest toast and the
 * addresses table of the backend's Db. An address inserted before sign-in is listed after the
 * seeded "王师傅".
 */
package com.ixradex;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixradex.fragment.purchase.MerAddressEditFragment;
import com.ixradex.fragment.purchase.MerGoodsDetailFragment;
import com.ixradex.fragment.purchase.MerHarvestAddressFragment;
import com.ixradex.fragment.purchase.MerStoreQueryFragment;
import com.ixradex.fragment.purchase.MerSureOrderDetailFragment;
import com.ixradex.server.Db;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static com.ixradex.ShopSteps.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The store's address book, opened from the address row of an order being confirmed: pick, add,
 * edit, make default and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Buys the first goods of the search now and opens the address book from the order.
     */
    private static ShopSteps addressBook() throws Exception {
        ShopSteps shop = ShopSteps.signIn();
        shop.tap(R.id.buygoods);
        shop.shows(MerStoreQueryFragment.class);
        shop.searchGoods();
        // Waits for the search results before the first one is tapped.
        shop.rows(R.id.mergoods_listview, R.id.textViewname);
        shop.tapRow(R.id.mergoods_listview, 0);
        shop.shows(MerGoodsDetailFragment.class);
        // waitFilled blocks until goodsname has text, so buy now acts on a loaded goods.
        shop.waitFilled(R.id.goodsname);
        shop.tap(R.id.buttonbuynow);
        ShopSteps.tap(ShopSteps.dialog().findViewById(R.id.buttonsure));
        shop.shows(MerSureOrderDetailFragment.class);
        // The postage is filled only once the order page has loaded, and rightin then opens the
        // address book.
        shop.waitFilled(R.id.postage);
        shop.tap(R.id.rightin);
        return shop;
    }

    /**
     * Waits until the address book on top lists its addresses, and gives the contacts.
     */
    private static List<String> contacts(final ShopSteps shop) throws Exception {
        shop.shows(MerHarvestAddressFragment.class);
        // Polls until the list has an adapter, since reading texts before that would find no rows.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) shop.view(R.id.addresslistview)).getAdapter() != null;
            }
        });
        return texts(shop.view(R.id.addresslistview), R.id.textViewname);
    }

    private static View row(ShopSteps shop, int position) {
        // Here the position counts list children directly, so 0 is the first address.
        return ((ListView) shop.view(R.id.addresslistview)).getChildAt(position);
    }

    @Test
    public void aNewAddressIsSavedListedAndPickedForTheOrder() throws Exception {
        ShopSteps shop = addressBook();
        assertEquals(asList("王师傅"), contacts(shop));
        shop.tap(R.id.buttonnewcreat);
        shop.shows(MerAddressEditFragment.class);
        // The header's delete action is hidden for a new address; the deletion test reaches it
        // only through an existing address.
        assertFalse(shop.view(R.id.base_header_right_text).isShown());
        shop.type(R.id.peoplename, "张三");
        shop.type(R.id.phone, "13600000000");
        shop.tap(R.id.longaddress);
        // pick answers the region picker with province, city and district, in that order.
        ShopSteps.pick("北京市", "北京市", "东城区");
        shop.type(R.id.address, "东长安街 1 号");
        shop.tap(R.id.buttonsumbit);

        // contacts waits for the list to come back, so the toast and Db are checked only after the
        // save has finished.
        assertEquals(asList("王师傅", "张三"), contacts(shop));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The shown address joins province, city, district and street with no separator.
        assertEquals("北京市北京市东城区东长安街 1 号", texts(row(shop, 1), R.id.address).get(0));
        JsonObject saved = app.backend.getDb().find("addresses", "contact", "张三");
        assertEquals("北京市", saved.get("proviceName").getAsString());
        // A new address is not the default unless the default toggle is tapped.
        assertFalse(saved.get("isDefault").getAsBoolean());

        ListView list = (ListView) shop.view(R.id.addresslistview);
        // Clicking a row while picking for an order returns to that order with the chosen address.
        list.performItemClick(row(shop, 1), 1, 1);
        shop.shows(MerSureOrderDetailFragment.class);
        // Waits for the postage to read 12.0 before the other fields are read. On this page
        // goodsname shows the contact.
        shop.waitText(R.id.postage, "12.0");
        assertEquals("张三", shop.text(R.id.goodsname));
        assertEquals("180.0", shop.text(R.id.allnum));
    }

    @Test
    public void anEditedAddressBecomesTheOnlyDefaultAndADeletedOneLeavesTheList() throws Exception {
        // Inserted for store 1 before sign-in and without an isDefault field, so the book lists it
        // after the seeded address.
        JsonObject other = new JsonObject();
        other.addProperty("storeId", 1);
        other.addProperty("contact", "李四");
        other.addProperty("phone", "13500000000");
        other.addProperty("sltAreaName", "广东省深圳市南山区");
        other.addProperty("address", "科技园 2 号");
        app.backend.getDb().insert("addresses", "id", other);
        ShopSteps shop = addressBook();
        assertEquals(asList("王师傅", "李四"), contacts(shop));

        // The edit icon of row 1 opens 李四's address with its fields filled in.
        ShopSteps.tap(row(shop, 1).findViewById(R.id.imageViewedit));
        shop.shows(MerAddressEditFragment.class);
        assertEquals("李四", shop.text(R.id.peoplename));
        shop.type(R.id.phone, "13511111111");
        // imageViewdefale toggles the default flag. Saving then makes 李四 the default and clears
        // the flag on 王师傅.
        shop.tap(R.id.imageViewdefale);
        shop.tap(R.id.buttonsumbit);
        assertEquals(asList("王师傅", "李四"), contacts(shop));
        // The rows keep their order after the edit, and only 李四's phone has changed.
        assertEquals(asList("13800000001", "13511111111"), texts(shop.view(R.id.addresslistview), R.id.phone));
        Db db = app.backend.getDb();
        assertTrue(db.find("addresses", "contact", "李四").get("isDefault").getAsBoolean());
        assertFalse(db.find("addresses", "contact", "王师傅").get("isDefault").getAsBoolean());

        ShopSteps.tap(row(shop, 0).findViewById(R.id.imageViewedit));
        shop.shows(MerAddressEditFragment.class);
        // For an existing address the header's right text deletes it; here that is 王师傅, row 0.
        shop.tap(R.id.base_header_right_text);
        assertEquals(asList("李四"), contacts(shop));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.table("addresses").size());
    }

    @Test
    public void anAddressWithoutItsFieldsIsNotSaved() throws Exception {
        ShopSteps shop = addressBook();
        contacts(shop);
        shop.tap(R.id.buttonnewcreat);
        shop.shows(MerAddressEditFragment.class);
        // An empty form is refused on the name first, and with name and phone given it is refused
        // on the region.
        shop.tap(R.id.buttonsumbit);
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        shop.type(R.id.peoplename, "张三");
        shop.type(R.id.phone, "13600000000");
        shop.tap(R.id.buttonsumbit);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        // Neither refused submit added a row, so only the seeded address is in the table.
        assertEquals(1, app.backend.getDb().table("addresses").size());
        // Going back without saving returns to the unchanged book.
        shop.tap(R.id.base_header_back);
        assertEquals(asList("王师傅"), contacts(shop));
    }
}
