package com.ixradex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.ixradex.activity.LoginActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.server.BackendServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free loopback port for each test and points the app at it;
 * helpers to sign in through the sign-in screen and to build the activity that an activity started.
 */
public class AppRule extends ExternalResource {

    public BackendServer backend;

    @Override
    protected void before() throws Throwable {
        Const.setUSER(null);
        Const.setSTORE(null);
        Const.setACRSTORE(null);
        Const.hasShowExiuPaperDailog = false;
        new BaseFragment().clearDataPool();
        // the support library's LocalBroadcastManager is a static singleton that would otherwise
        // keep the receivers of the screens of earlier tests
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        backend = new BackendServer(0, BackendServer.SEED).start();
        System.setProperty("exiu.server", "http://localhost:" + backend.getPort() + "/");
    }

    @Override
    protected void after() {
        // waits for the requests still on their way, so that their answers go to this test's main
        // looper, which is cleared after it, and not into the next test's app
        try {
            Object transport = Proxy.getInvocationHandler(ExiuNetWorkFactory.getInstance());
            Field executor = transport.getClass().getDeclaredField("executor");
            executor.setAccessible(true);
            ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(transport);
            long end = System.currentTimeMillis() + 10000;
            while ((requests.getActiveCount() > 0 || !requests.getQueue().isEmpty())
                    && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        backend.stop();
        System.clearProperty("exiu.server");
    }

    /**
     * Signs in on the sign-in screen; gives the screen, whose next started activity is the main
     * screen when the backend accepted the account.
     */
    public static LoginActivity signIn(String userName, String password) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(userName);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.login_button).performClick();
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing() || ShadowToast.getLatestToast() != null;
            }
        });
        return login;
    }

    /**
     * Builds the activity of the class that the given one started, as the system would; fails when
     * it started none.
     */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(cls, intent);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }
}
