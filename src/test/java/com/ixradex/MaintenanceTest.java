/*
 * These are Robolectric tests of the merchant's maintenance-package and service-label screens.
 * They drive the screens through PublishSteps and ShopSteps and then check what the fake backend
 * stored for store 1. The add form loads its oil spinners and prices after it opens, so each test
 * calls waitSpinners before it reads or types into the form. The publish test runs twice through
 * the add fragment: once to create the packages, then again in re-publish mode to change one
 * price.
 */
package com.ixradex;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixradex.fragment.mer.MerAddMaintenanceFragment;
import com.ixradex.fragment.mer.MerMaintenanceFragment;
import com.ixradex.fragment.mer.MerServiceLableFragment;

import net.base.components.ExiuPullToRefresh;
import net.base.components.ExiuSpinnerCtrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.ixradex.OrderSteps.waitForToast;
import static com.ixradex.ShopSteps.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * The home tiles' maintenance packages (three levels of oil service) and service labels, opened
 * from the signed-in main screen (the home tab is not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    /**
     * The per-test rule owns the backend whose database the assertions read; the static helper
     * services receives it as a parameter.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Polls through ShopSteps.until until the luxurious spinner has an adapter and the luxurious
     * price field holds text. Both must hold, so a form whose spinner is loaded but whose price is
     * still empty keeps the test waiting.
     */
    private static void waitSpinners(final PublishSteps page) throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ExiuSpinnerCtrl) page.shop.view(R.id.luxurious_spinner)).getAdapter() != null
                        && page.shop.text(R.id.luxurious_price).length() > 0;
            }
        });
    }

    /**
     * Returns the services array inside store 1's carMaintenance object. With Gson, a store
     * without carMaintenance makes getAsJsonObject return null, so the test fails with a
     * NullPointerException instead of an assertion.
     */
    private static JsonArray services(AppRule app) {
        JsonObject store = app.backend.getDb().find("stores", "storeId", 1);
        return store.getAsJsonObject("carMaintenance").getAsJsonArray("services");
    }

    @Test
    public void theMaintenancePackagesAreAddedWithTheOilsPricesAndThenEdited() throws Exception {
        PublishSteps page = PublishSteps.open(MerMaintenanceFragment.class);
        page.shop.waitText(R.id.go, "添加保养套餐");
        tap(page.shop.view(R.id.go));
        page.shop.shows(MerAddMaintenanceFragment.class);
        waitSpinners(page);
        // Captures whichever oil the loaded spinner selected, so the later check compares against
        // that value instead of a fixed brand.
        String oil = ((ExiuSpinnerCtrl) page.shop.view(R.id.oils_spinner)).getInputValue();
        page.shop.type(R.id.desc, "含机滤、工时");
        tap(page.shop.view(R.id.go_view));
        page.shop.shows(MerMaintenanceFragment.class);
        page.shop.waitText(R.id.go, "编辑保养套餐");
        // The packages are saved as separate entries. The checks read entries 0, 2 and 1 so that
        // the name, the oil and the description are each checked on a different entry.
        JsonArray services = services(app);
        assertEquals("精品保养", services.get(0).getAsJsonObject().get("maintenanceName").getAsString());
        assertEquals(oil, services.get(2).getAsJsonObject().get("oilBrand").getAsString());
        assertEquals("含机滤、工时", services.get(1).getAsJsonObject().get("desc").getAsString());
        assertEquals(3, ShopSteps.list(page.shop.top().getView()).getAdapter().getCount());

        // The same go button, now labelled for editing, reopens the add fragment with the saved
        // description filled in.
        tap(page.shop.view(R.id.go));
        page.shop.shows(MerAddMaintenanceFragment.class);
        page.shop.waitText(R.id.go, "重新发布");
        page.shop.waitText(R.id.desc, "含机滤、工时");
        waitSpinners(page);
        page.shop.type(R.id.senior_price, "288");
        tap(page.shop.view(R.id.go_view));
        page.shop.shows(MerMaintenanceFragment.class);
        // The saved price reaches the database asynchronously, so the test polls. The 288 typed
        // into the senior price is expected in entry 1, and the exact == is sound because 288
        // converts to a double without rounding.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return services(app).get(1).getAsJsonObject().get("price").getAsDouble() == 288.0;
            }
        });
    }

    @Test
    public void aPackageWithoutAPriceIsRefused() throws Exception {
        PublishSteps page = PublishSteps.open(MerMaintenanceFragment.class);
        page.shop.waitText(R.id.go, "添加保养套餐");
        tap(page.shop.view(R.id.go));
        page.shop.shows(MerAddMaintenanceFragment.class);
        waitSpinners(page);
        // waitSpinners has just required this field to be non-empty, so clearing it afterwards
        // ensures the refusal comes from the emptied price.
        page.shop.type(R.id.luxurious_price, "");
        tap(page.shop.view(R.id.go_view));
        waitForToast("请输入豪华保养的价格");
    }

    @Test
    public void theServiceLabelsPageListsTheLabelsCarOwnersSee() throws Exception {
        // The labels are compared as an ordered list, so a change in their order fails the test
        // just as a missing label would.
        PublishSteps page = PublishSteps.open(MerServiceLableFragment.class);
        assertEquals(asList("免费洗车", "原厂配件", "24小时营业"),
                ShopSteps.rows((ExiuPullToRefresh) page.shop.view(R.id.label_listview), android.R.id.text1));
    }
}
