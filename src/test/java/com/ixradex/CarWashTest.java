package com.ixradex;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.CarWashCodeBindFragment;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.fragment.mer.MerShopMainFragment;
import com.ixradex.fragment.mer.home.MerCarWashFragment2;
import com.ixradex.fragment.mer.home.carwash.MerAddCarWash7;
import com.ixradex.fragment.mer.home.carwash.MerEditCarWash5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static com.ixradex.CouponSteps.confirm;
import static com.ixradex.CouponSteps.coupon;
import static com.ixradex.OrderSteps.waitForToast;
import static org.junit.Assert.assertEquals;

/**
 * The car-wash cards for 5 and 7 seats (the store's coupons; their home tile is not in the build
 * yet, so the test opens them from the main screen) and the free-wash QR code of the "my" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CarWashTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aSevenSeatCardIsAddedTheFiveSeatOneEditedAndACardDeleted() throws Exception {
        final OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.tap(R.id.wx_wash);
        steps.shows(MerCarWashFragment2.class);
        steps.waitFor("25元/次");
        // The seed already holds a five-seat card, shown at 25 per wash, so its add button is
        // hidden and only the seven-seat one is offered.
        assertEquals(View.GONE, steps.view(R.id.add5).getVisibility());
        steps.tap(R.id.add7);
        steps.shows(MerAddCarWash7.class);
        // An empty price is refused with a toast first and a count of 0 next, both before the
        // valid submission creates a card.
        steps.tap(R.id.go);
        waitForToast("单次洗车价格不能为空");
        steps.type(R.id.price, "30");
        steps.type(R.id.count, "0");
        steps.tap(R.id.go);
        waitForToast("办卡会员洗车次数不能为0");
        steps.type(R.id.count, "10");
        steps.type(R.id.yearPrice, "280");
        steps.tap(R.id.go);
        steps.shows(MerCarWashFragment2.class);
        steps.waitFor("30元/次");
        assertEquals(View.GONE, steps.view(R.id.add7).getVisibility());
        // The new seven-seat card is expected under couponStoreId 8, with validity 365 because
        // no-limit was not ticked.
        JsonObject seven = coupon(app.backend, 8);
        assertEquals("七座洗车", seven.getAsJsonObject("couponDefine").get("couponName").getAsString());
        assertEquals(365, seven.getAsJsonObject("couponDefine").get("periodOfValidity").getAsInt());

        // Row 0 is the five-seat card, as its form shows 25; ticking nolimite before saving stores
        // a validity of 0 on coupon 6.
        ShopSteps.tap(row(steps, 0).findViewById(R.id.edit));
        steps.shows(MerEditCarWash5.class);
        assertEquals("25", steps.text(R.id.price));
        steps.type(R.id.price, "28");
        ShopSteps.tap(steps.view(R.id.nolimite));
        steps.tap(R.id.go);
        steps.shows(MerCarWashFragment2.class);
        steps.waitFor("28元/次");
        assertEquals(0, coupon(app.backend, 6).getAsJsonObject("couponDefine").get("periodOfValidity").getAsInt());

        // Row 1 is the seven-seat card; the add7 button coming back marks the reloaded list, after
        // which the backend no longer finds coupon 8.
        ShopSteps.tap(row(steps, 1).findViewById(R.id.delete));
        confirm();
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return steps.view(R.id.add7).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(null, coupon(app.backend, 8));
    }

    @Test
    public void theFreeWashCodeIsRefreshedAndRenewedOnceScanned() throws Exception {
        final OrderSteps steps = OrderSteps.signIn(app.backend, OrderSteps.MERCHANT, false);
        steps.tap(R.id.rb_mine);
        // The shop page is found among the main fragment's child pages, and its scan_code button
        // opens the code page.
        for (Fragment page : steps.shows(MerMainFragment.class).getChildFragmentManager().getFragments()) {
            if (page instanceof MerShopMainFragment) {
                ShopSteps.tap(page.getView().findViewById(R.id.scan_code));
            }
        }
        steps.shows(CarWashCodeBindFragment.class);
        // Opening the page creates exactly one code row, and the image is drawn only once that
        // answer arrives.
        codes(1);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) steps.view(R.id.img_code)).getDrawable() != null;
            }
        });
        // Refreshing adds a second row; row index 1, the newest, is the code now shown.
        steps.tap(R.id.iv_refresh_code);
        codes(2);
        String shown = app.backend.getDb().table("freeWashCodes").get(1).get("giftCode").getAsString();
        // After a successful scan the page makes a third code, and a second scan of the same code
        // is refused.
        assertEquals("{\"success\":true,\"data\":null}", scan(shown));
        codes(3);
        assertEquals("{\"success\":false,\"message\":\"二维码已使用\"}", scan(shown));

        // leaving the page stops its polling at the next answer, before the backend stops
        steps.back();
        final long end = System.currentTimeMillis() + 500;
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /**
     * Calls ShopSteps.idle on each pass until the list holds more than position rows, then gives
     * that row; position 1 needs two rows.
     */
    private View row(final OrderSteps steps, final int position) throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShopSteps.idle();
                return ((ListView) steps.view(R.id.listView)).getChildCount() > position;
            }
        });
        return ((ListView) steps.view(R.id.listView)).getChildAt(position);
    }

    /**
     * Matches only an exact size, so a table that has grown past count never satisfies the wait.
     */
    private void codes(final int count) throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.backend.getDb().table("freeWashCodes").size() == count;
            }
        });
    }

    /**
     * A car owner's app scans the code: the backend's ScanQrCodeForFreeCarwash, as that app calls it.
     */
    private String scan(String giftCode) throws Exception {
        // Getting the output stream makes this a POST; the code is the only element of args, and
        // the \A delimiter makes Scanner read the whole answer as one token.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + app.backend.getPort() + "/ScanQrCodeForFreeCarwash").openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(("{\"client\":{},\"args\":[\"" + giftCode + "\"]}").getBytes(StandardCharsets.UTF_8));
        out.close();
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
