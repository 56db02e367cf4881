/*
 * Walks the app from a cold start through every screen that matters and saves a picture of each.
 * The start method moves from the welcome screen through the guide and the sign-in screen, then
 * signs in each role and hands its main screen to tabs. Tabs taps each bottom-bar button and lets
 * the looper run before saving. Save draws the decor view into a bitmap and writes it as a PNG,
 * using the shot counter to number files in the order they were taken.
 */
package com.ixradex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.activity.AcrMainActivity;
import com.ixradex.activity.LoginActivity;
import com.ixradex.activity.MerMainActivity;
import com.ixradex.activity.WelcomeActivity;
import com.ixradex.activity.permissions.CarDragonKingLaunchPermissionsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric, with the backend stand-in in-process: WelcomeActivity,
 * the guide, the sign-in screen, and each page of each role's main screen, leaving a PNG of each
 * screen under target/screens. Not a test (surefire's patterns don't match it); run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Rule
    public AppRule app = new AppRule();

    /**
     * Counts pictures taken in this run; it is incremented before use, so the first file is
     * numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppRule.next(welcome, CarDragonKingLaunchPermissionsActivity.class);
        // The guide is saved as it first appears, so the first file is 01-guide.png.
        save(welcome, "guide");
        ViewGroup guide = (ViewGroup) welcome.findViewById(R.id.guide_viewpager);
        ((android.support.v4.view.ViewPager) guide).setCurrentItem(4);
        shadowOf(welcome.getMainLooper()).idle();
        // Any child with a click listener is tapped, since a pager's child order need not match
        // its page order.
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) {
                guide.getChildAt(i).performClick();
            }
        }
        MerMainActivity unsigned = AppRule.next(welcome, MerMainActivity.class).setup().get();
        save(AppRule.next(unsigned, LoginActivity.class).setup().get(), "sign-in");

        // Both roles sign in within the same run, the merchant first and then the auto-parts
        // account.
        LoginActivity merchant = AppRule.signIn("13800000001", "123456");
        tabs(AppRule.next(merchant, MerMainActivity.class).setup().get(), "merchant",
                R.id.rb_home, R.id.rb_order, R.id.rb_cart, R.id.rb_message, R.id.rb_mine);

        LoginActivity autoParts = AppRule.signIn("13900000002", "123456");
        tabs(AppRule.next(autoParts, AcrMainActivity.class).setup().get(), "auto-parts",
                R.id.rb_one, R.id.rb_two, R.id.rb_three);
    }

    /**
     * Taps each of the main screen's bottom-bar buttons and saves the page it shows, once the
     * page's answers have come from the backend.
     */
    private void tabs(Activity main, String role, int... buttons) throws Exception {
        for (int button : buttons) {
            main.findViewById(button).performClick();
            // Gives each page a fixed one second of looper time, in twenty 50 ms steps with a 20
            // ms real sleep between them, rather than waiting on a condition.
            for (int i = 0; i < 20; i++) {
                shadowOf(main.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // The name joins the role and the button's resource entry name, for example
            // merchant-rb_home.
            save(main, role + "-" + main.getResources().getResourceEntryName(button));
        }
    }

    private void save(Activity activity, String name) throws Exception {
        // Runs pending posts first so the picture shows the settled layout.
        shadowOf(activity.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows from the configured 360 ×
        // 640 dp screen at xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Numbered with two digits, so file names sort in the order the pictures were taken.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Prints each file's path with the activity's name so a run's pictures can be found from
        // the log.
        System.out.println("SCREEN " + file + " " + activity.getClass().getSimpleName());
    }
}
