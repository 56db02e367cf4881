/*
 * Checks signing in through LoginActivity with the merchant and auto-parts accounts, and what it
 * leaves behind: the role and store in Const, the username and password in SPHelper, and which
 * main screen opens. The failing cases check that a wrong password shows the backend's message and
 * sets no user, and that empty fields are refused with their own messages. Switching user clears
 * the user and brings back the sign-in screen. The last test calls the network factory directly
 * and waits, by idling the main looper, for the backend's refusal to reach onFailure.
 */
package com.ixradex;

import android.widget.EditText;

import com.ixradex.activity.AcrMainActivity;
import com.ixradex.activity.LoginActivity;
import com.ixradex.activity.MerMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.model.acrstore.AcrStoreViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.SPHelper;
import com.ixradex.util.UserHelper;

import net.base.components.utils.ExiuCallBack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public AppRule app = new AppRule();

    @Test
    public void aMerchantSignsInFromTheMainScreenReachesItAndTheAccountIsSaved() throws Exception {
        // Without a signed-in user the merchant main screen finishes itself right away and is
        // expected to lead to LoginActivity.
        MerMainActivity unsigned = Robolectric.buildActivity(MerMainActivity.class).setup().get();
        assertTrue(unsigned.isFinishing());
        AppRule.next(unsigned, LoginActivity.class);

        LoginActivity login = AppRule.signIn("13800000001", "123456");
        assertTrue(login.isFinishing());
        assertTrue(Const.isMer());
        assertEquals("顺达汽车服务中心", Const.getSTORE().getName());
        // The current username is kept in the shared preferences, while the password goes into
        // preferences opened with the username.
        assertEquals("13800000001", SPHelper.getInstance().getString("CURRENTUSERNAME", ""));
        assertEquals("123456", SPHelper.getInstance("13800000001").getString("Password", ""));
        MerMainActivity main = AppRule.next(login, MerMainActivity.class).setup().get();
        // The merchant main screen's fragment container holds MerMainFragment once a user is
        // signed in.
        assertTrue(main.getSupportFragmentManager().findFragmentById(BaseFragment.CONTAINER) instanceof MerMainFragment);
    }

    @Test
    public void theAutoPartsAccountReachesTheAutoPartsMainScreen() throws Exception {
        LoginActivity login = AppRule.signIn("13900000002", "123456");
        assertTrue(Const.isAcr());
        // The auto-parts account is linked to store id 1.
        assertEquals(1, Const.getACRSTORE().getStoreId().intValue());
        AcrMainActivity main = AppRule.next(login, AcrMainActivity.class).setup().get();
        assertFalse(main.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheBackendsMessageAndNoMainScreen() throws Exception {
        LoginActivity login = AppRule.signIn("13800000001", "654321");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // After a refusal the sign-in screen stays open, no activity is started and Const holds no
        // user.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(Const.getUSER());
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("13800000001");
        // With a username but no password, the password message shows.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_username)).setText("");
        // With both fields empty the username message is the one shown, so the username check
        // comes before the password check.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchingUserSignsOutAndShowsTheSignInScreen() throws Exception {
        AppRule.signIn("13800000001", "123456");
        UserHelper.getInstance().switchUser();
        assertNull(Const.getUSER());
        // The sign-in screen is started from the application context, so its intent is read from
        // the application's shadow.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCallTheBackendRefusesReachesOnFailure() throws Exception {
        // A one-element array lets the anonymous callback record which branch ran and the message.
        final String[] failure = new String[1];
        // Store id 99 is one the backend refuses, with the message checked below.
        ExiuNetWorkFactory.getInstance().getAcrStore(99, new ExiuCallBack<AcrStoreViewModel>() {
            @Override
            public void onSuccess(AcrStoreViewModel result) {
                failure[0] = "success";
            }

            @Override
            public void onFailure() {
                failure[0] = getFailureMessage();
            }
        });
        // ShopSteps.until keeps idling the main looper so the callback can run, and fails after
        // ten seconds.
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return failure[0] != null;
            }
        });
        assertEquals("配件商不存在", failure[0]);
    }
}
