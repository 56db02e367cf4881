package com.ixradex;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixradex.activity.AcrMainActivity;
import com.ixradex.activity.MerMainActivity;
import com.ixradex.fragment.OrderDetailFragment;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.server.BackendServer;

import net.base.components.utils.CallBack;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order tests' steps, beside the shopping ones: signing in as the merchant or the auto-parts
 * store, the order lists' rows, dialogs, toasts, and calls of the backend as the app makes them.
 */
class OrderSteps extends ShopSteps {

    static final String MERCHANT = "13800000001";
    static final String AUTO_PARTS = "13900000002";

    private ActivityController<? extends FragmentActivity> screen;

    private OrderSteps(FragmentActivity main) {
        super(main);
    }

    /**
     * Signs in (with the pay password 123456 set for the account when asked) and shows the main
     * screen: the merchant's or the auto-parts store's.
     */
    static OrderSteps signIn(BackendServer backend, String user, boolean payPassword) throws Exception {
        for (JsonObject account : backend.getDb().table("accounts")) {
            if (payPassword && account.getAsJsonObject("user").get("userName").getAsString().equals(user)) {
                account.addProperty("payPassword", "123456");
                account.getAsJsonObject("user").addProperty("havePaymentPassword", true);
            }
        }
        Class<? extends FragmentActivity> cls = MERCHANT.equals(user) ? MerMainActivity.class : AcrMainActivity.class;
        ActivityController<? extends FragmentActivity> screen = AppRule.next(AppRule.signIn(user, "123456"), cls).setup();
        OrderSteps steps = new OrderSteps(screen.get());
        steps.screen = screen;
        ShopSteps.idle();
        if (cls == AcrMainActivity.class) {
            // the home's morning paper shows when its request answers: it comes before the
            // dialogs that the test opens
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    AlertDialog paper = ShadowAlertDialog.getLatestAlertDialog();
                    return paper != null && "易修早报".equals(shadowOf(paper).getTitle());
                }
            });
        }
        return steps;
    }

    /**
     * The main screen as the system builds it again after a rotation, with the screens it held.
     */
    OrderSteps rotated() {
        OrderSteps steps = new OrderSteps(screen.recreate().get());
        steps.screen = screen;
        ShopSteps.idle();
        return steps;
    }

    /**
     * On the auto-parts store's main screen, taps the view of the id on its home page (page 0) or
     * its personal centre (page 2).
     */
    void acrTap(int page, int id) throws Exception {
        shows(com.ixradex.fragment.acr.AcrMainFragment.class);
        tap(page == 0 ? R.id.rb_one : R.id.rb_three);
        tap(id);
    }

    /**
     * The title bar's back.
     */
    void back() {
        tap(R.id.base_header_back);
    }

    /**
     * Waits until the screen on top shows the text somewhere.
     */
    void waitFor(final String text) throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return top().getView() != null && ShopSteps.allText(top().getView()).contains(text);
            }
        });
    }

    /**
     * The order centre's list (on the screen on top, or in the merchant's order tab) once it
     * holds the given number of rows and shows the first.
     */
    ListView orders(final int count) throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) main.findViewById(R.id.listview);
                ShopSteps.idle();
                return list != null && list.getAdapter().getCount() == count && (count == 0 || list.getChildCount() > 0);
            }
        });
        return (ListView) main.findViewById(R.id.listview);
    }

    /**
     * In the order centre (on top, or the merchant's order tab), taps the status tab once it has
     * loaded, waits until its first row shows the text (an order number, goods) and opens that
     * order: its detail shows.
     */
    void openRow(final int tab, String text) throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(tab) != null;
            }
        });
        ShopSteps.tap(main.findViewById(tab));
        ListView orders = firstRow(text);
        orders.performItemClick(orders.getChildAt(0), 0, 0);
        shows(OrderDetailFragment.class);
    }

    /**
     * The order centre's list once its first row shows the text.
     */
    ListView firstRow(final String text) throws Exception {
        final ListView list = (ListView) main.findViewById(R.id.listview);
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShopSteps.idle();
                return list.getChildCount() > 0 && ShopSteps.allText(list.getChildAt(0)).contains(text);
            }
        });
        return list;
    }

    /**
     * Taps the view of the id in the row of the order centre's list.
     */
    void tapInRow(int row, int id) throws Exception {
        ShopSteps.tap(((ListView) main.findViewById(R.id.listview)).getChildAt(row).findViewById(id));
    }

    static void confirmDialog() {
        ShopSteps.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static void enterPayPassword(String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pay_pwd_input)).setText(password);
        ShopSteps.idle();
    }

    static void waitForToast(final String text) throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Calls the backend method as the app would, for the signed-in user, and gives its refusal
     * (null when it was done).
     */
    static String refusal(String method, Object... args) throws Exception {
        final String[] answer = new String[2];
        CallBack<Object> callBack = new CallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = "done";
            }

            @Override
            public void onFailure() {
                answer[0] = "refused";
                answer[1] = getFailureMessage();
            }
        };
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = callBack;
        for (Method m : ExiuNetWorkFactory.getInstance().getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.invoke(ExiuNetWorkFactory.getInstance(), all);
            }
        }
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return answer[1];
    }

    static void assertRefused(String message, String method, Object... args) throws Exception {
        assertEquals(message, refusal(method, args));
    }
}
