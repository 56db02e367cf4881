/*
 * One Robolectric test walks both quote screens from the publish page's add menu and pushes each
 * quote as an order. The local helpers find rows and buttons by text, pick customers in the dialog
 * shown last, and fill settlement-sheet lines. push compares the backend's orders table before and
 * after a tap and returns the order that was added, so each assertion reads what the app sent.
 * Customers are reached three ways: by phone search, from the contact records and from the
 * customer list. Counts are set with the count control, and a settlement sheet replaces the count
 * for a service without a price.
 */
package com.ixradex;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixradex.fragment.mer.budget.PackageBudgetFragment;
import com.ixradex.fragment.mer.budget.ServiceBudgetFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * Quotes from the publish page's menu: a service or a package, a customer found by phone, in the
 * customer list or in the contact records, a count or a settlement sheet, pushed as an order.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteTest {

    /**
     * The rule's backend Db is seeded before the screens open and read after each push.
     */
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void servicesAndPackagesAreQuotedToCustomersAsOrders() throws Exception {
        // A customised service with null prices is inserted first, so its quote needs a settlement
        // sheet instead of a count.
        app.backend.getDb().insert("products", "productId", new JsonParser().parse("{\"storeId\": 1, \"productType\": \"CustomizeService\","
                + " \"topCategoryId\": 3, \"bottomCategoryId\": 302, \"name\": \"全车贴膜\", \"desc\": \"按车型报价\", \"price\": null,"
                + " \"marketPrice\": null, \"productPics\": []}").getAsJsonObject());
        PublishSteps page = PublishSteps.publishPage();
        page.add("服务报价", null);
        page.shop.shows(ServiceBudgetFragment.class);
        expand(page, "保养维修");
        quote(page, "更换机油机滤", R.id.btnEdit);
        Dialog quote = ShopSteps.dialog();
        // Pushing without a customer is refused with a toast.
        ShopSteps.tap(quote.findViewById(R.id.push));
        OrderSteps.waitForToast("请选择客户");
        ShopSteps.tap(quote.findViewById(R.id.client));
        Dialog client = ShopSteps.dialog();
        ((EditText) client.findViewById(R.id.base_header_search_edit)).setText("13600000012");
        ShopSteps.tap(client.findViewById(R.id.base_header_search_button));
        final TextView name = (TextView) client.findViewById(R.id.tvName);
        // The search result loads after the tap, so the confirm waits for the expected name.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "陈女士".equals(name.getText().toString());
            }
        });
        ShopSteps.tap(client.findViewById(R.id.btnConfirm));
        assertEquals("陈女士", text(quote, R.id.client));
        // Tapping the count control's third child twice raises the count to 3 (asserted on the
        // order below), and 240.0 is 3 × 80.0.
        ShopSteps.tap(((ViewGroup) quote.findViewById(R.id.count)).getChildAt(2));
        ShopSteps.tap(((ViewGroup) quote.findViewById(R.id.count)).getChildAt(2));
        assertEquals("240.0", text(quote, R.id.totalPrice));
        JsonObject order = push(quote);
        // The user id is the customer found by the phone search.
        assertEquals(12, order.getAsJsonObject("user").get("userId").getAsInt());
        assertEquals(3, order.getAsJsonArray("products").get(0).getAsJsonObject().get("count").getAsInt());
        assertEquals(240.0, order.get("finalAmount").getAsDouble(), 0);
        quote(page, "更换机油机滤", R.id.btnEdit);
        quote = ShopSteps.dialog();
        ShopSteps.tap(quote.findViewById(R.id.client));
        // The second quote picks its customer from the contact records and keeps the default count
        // of 1.
        ShopSteps.tap(ShopSteps.dialog().findViewById(R.id.customerRecord));
        tapRow("每月洗车");
        assertEquals(1, push(quote).getAsJsonArray("products").get(0).getAsJsonObject().get("count").getAsInt());

        expand(page, "改装升级");
        quote(page, "全车贴膜", R.id.btnEdit);
        quote = ShopSteps.dialog();
        // The settlement sheet is refused until a customer is chosen.
        ShopSteps.tap(quote.findViewById(R.id.repairDetails));
        OrderSteps.waitForToast("请先选择客户");
        ShopSteps.tap(quote.findViewById(R.id.client));
        ShopSteps.tap(ShopSteps.dialog().findViewById(R.id.customerRecord));
        tapRow("每月洗车");
        ShopSteps.tap(quote.findViewById(R.id.repairDetails));
        Dialog sheet = ShopSteps.dialog();
        // The sheet rejects a confirm with no lines, then one with a line that has no price.
        ShopSteps.tap(sheet.findViewById(R.id.btnConfirm));
        OrderSteps.waitForToast("请添加结算项目");
        line(sheet, 0, "隐形车衣", "");
        ShopSteps.tap(sheet.findViewById(R.id.btnConfirm));
        OrderSteps.waitForToast("请填写项目名称和价格");
        line(sheet, 0, "隐形车衣", "3800");
        // The add button appends a second line, so the total is 3800 + 200 = 4000.
        ShopSteps.tap(sheet.findViewById(R.id.add));
        line(sheet, 1, "工时费", "200");
        ShopSteps.tap(sheet.findViewById(R.id.btnConfirm));
        assertEquals("4000", text(quote, R.id.totalPrice));
        assertEquals("结算单已添加,点击修改", text(quote, R.id.Inventory));
        order = push(quote);
        // The order carries the record's user and car, plus one repair detail per sheet line.
        assertEquals(11, order.getAsJsonObject("user").get("userId").getAsInt());
        assertEquals("大众 朗逸", order.get("repairUserCarCode").getAsString());
        assertEquals(2, order.getAsJsonArray("orderRepairDetails").size());
        assertEquals(4000.0, order.get("finalAmount").getAsDouble(), 0);

        // Goes back to the publish page so the add menu can open the package quote.
        page.shop.tap(R.id.base_header_back);
        page.add("套餐报价", null);
        page.shop.shows(PackageBudgetFragment.class);
        quote(page, "小保养套餐", R.id.push);
        quote = ShopSteps.dialog();
        // The package's validity shows as 90天.
        assertEquals("90天", text(quote, R.id.days));
        ShopSteps.tap(quote.findViewById(R.id.client));
        ShopSteps.tap(ShopSteps.dialog().findViewById(R.id.clientSearch));
        tapRow("周女士");
        // One tap raises the count to 2, so the total 256.0 is 2 × 128.0.
        ShopSteps.tap(((ViewGroup) quote.findViewById(R.id.count)).getChildAt(2));
        assertEquals("256.0", text(quote, R.id.totalPrice));
        order = push(quote);
        assertEquals("ServiceOrProductAsCoupon", order.get("orderType").getAsString());
        assertEquals(14, order.getAsJsonObject("user").get("userId").getAsInt());
        assertEquals(256.0, order.get("finalAmount").getAsDouble(), 0);
    }

    private static void expand(PublishSteps page, String group) throws Exception {
        // page.row is called only for its wait. With NO_ID, its climb stops at the first view
        // without an id.
        page.row(group, View.NO_ID);
        View row = PublishSteps.find(page.shop.top().getView(), group);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        // The position is passed as the item id, instead of asking the adapter for an id.
        list.performItemClick(row, position, position);
        ShopSteps.idle();
    }

    /**
     * Taps the quote button of the row that shows the name.
     */
    private static void quote(PublishSteps page, String name, int button) throws Exception {
        // The climb starts from the product name and stops at the first ancestor that holds the
        // button, which is the row holding both.
        View row = page.row(name, R.id.tvProductName);
        while (row.findViewById(button) == null) {
            row = (View) row.getParent();
        }
        ShopSteps.tap(row.findViewById(button));
    }

    /**
     * In the customer list shown last, taps the row of the name once it shows.
     */
    private static void tapRow(final String name) throws Exception {
        // The list sits in the refresh view of the dialog shown last, and its rows load after the
        // dialog opens, so the tap waits for the name.
        final ListView list = ShopSteps.list(ShopSteps.dialog().findViewById(R.id.refresh));
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PublishSteps.find(list, name) != null;
            }
        });
        View row = PublishSteps.find(list, name);
        list.performItemClick(row, list.getPositionForView(row), 0);
        ShopSteps.idle();
    }

    private static void line(Dialog sheet, int index, String name, String price) {
        // Each sheet line holds the name editor as child 0 and the price editor as child 1. The
        // line index counts the lines added by the add button.
        LinearLayout line = (LinearLayout) ((ViewGroup) sheet.findViewById(R.id.lines)).getChildAt(index);
        ((EditText) line.getChildAt(0)).setText(name);
        ((EditText) line.getChildAt(1)).setText(price);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Pushes the quote, and gives the order made once the dialog has said so.
     */
    private JsonObject push(Dialog quote) throws Exception {
        // The snapshot size lets the wait tell when this push has stored an order. Resetting the
        // toasts keeps an earlier 推送成功 toast from satisfying the wait.
        final List<JsonObject> before = app.backend.getDb().table("orders");
        ShadowToast.reset();
        ShopSteps.tap(quote.findViewById(R.id.push));
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.backend.getDb().table("orders").size() > before.size();
            }
        });
        OrderSteps.waitForToast("推送成功");
        List<JsonObject> orders = app.backend.getDb().table("orders");
        // The new order is taken as the table's last entry.
        return orders.get(orders.size() - 1);
    }
}
