package com.ixradex;

import android.view.View;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.mer.coupon.CouponMainFragment;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.server.BackendServer;

import net.base.components.ExiuPullToRefresh;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The coupon tests' steps: the merchant's coupon screen opened from its home tile, the row of a paged list that shows a text, and the backend's
 * coupons.
 */
class CouponSteps {

    static OrderSteps openCoupons(BackendServer backend) throws Exception {
        OrderSteps steps = OrderSteps.signIn(backend, OrderSteps.MERCHANT, true);
        steps.tap(R.id.wx_commodity);
        steps.shows(CouponMainFragment.class);
        return steps;
    }

    /**
     * Waits until the paged list of the id on the screen on top shows a row with all the texts,
     * and gives that row.
     */
    static View row(final OrderSteps steps, final int listId, final String... texts) throws Exception {
        final View[] found = new View[1];
        try {
            ShopSteps.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ShopSteps.idle();
                    ListView list = (ListView) ((ExiuPullToRefresh) root(steps).findViewById(listId)).getChildAt(0);
                    for (int i = 0; i < list.getChildCount(); i++) {
                        String shown = ShopSteps.allText(list.getChildAt(i));
                        boolean all = true;
                        for (String text : texts) {
                            all &= shown.contains(text);
                        }
                        if (all) {
                            found[0] = list.getChildAt(i);
                            return true;
                        }
                    }
                    return false;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(Arrays.toString(texts) + " is not in " + ShopSteps.allText(root(steps)));
        }
        return found[0];
    }

    /**
     * Waits until the paged list of the id (in the tab shown) has loaded a coupon of the name.
     */
    static void listed(final OrderSteps steps, final int listId, final String name) throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Object item : ((ExiuPullToRefresh) root(steps).findViewById(listId)).getItems()) {
                    if (name.equals(((StoreCouponViewModel) item).getCouponDefine().getCouponName())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The view of the screen on top; on a screen of tabs (coupons, push records), that of the tab
     * shown.
     */
    static View root(OrderSteps steps) {
        ViewPager pager = (ViewPager) steps.view(R.id.coupon_main_viewpager);
        if (pager == null) {
            return steps.top().getView();
        }
        return steps.top().getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
    }

    /**
     * Shows the tab of the coupon screen.
     */
    static void tab(OrderSteps steps, int index) {
        ((ViewPager) steps.view(R.id.coupon_main_viewpager)).setCurrentItem(index);
        ShopSteps.idle();
    }

    /**
     * Taps the view of the id in the tab shown (or the screen on top).
     */
    static void tapInPage(OrderSteps steps, int id) {
        ShopSteps.tap(root(steps).findViewById(id));
    }

    /**
     * Ticks the check box of the row that shows the text.
     */
    static void check(OrderSteps steps, int listId, String text, int checkBoxId) throws Exception {
        ShopSteps.tap(row(steps, listId, text).findViewById(checkBoxId));
    }

    /**
     * Waits for a dialog shown after the last one confirmed here, and confirms it.
     */
    static void confirm() throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != confirmed && dialog != null && dialog.isShowing();
            }
        });
        confirmed = ShadowDialog.getLatestDialog();
        PublishSteps.confirm();
    }

    private static Dialog confirmed;

    static JsonObject coupon(BackendServer backend, int couponStoreId) {
        return backend.getDb().find("coupons", "couponStoreId", couponStoreId);
    }

    static int count(JsonObject coupon, String field) {
        return coupon.get(field).getAsInt();
    }
}
