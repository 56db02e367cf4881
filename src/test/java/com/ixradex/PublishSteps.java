package com.ixradex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.MerMaintenanceFragment;
import com.ixradex.fragment.mer.MerServiceLableFragment;
import com.ixradex.fragment.mer.publishproduct.MerPublishProductMainFragment2;
import com.ixradex.server.Db;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The publishing tests' steps: the publish, maintenance or label page opened from its home tile,
 * its tabs and add menu, rows found by their text,
 * confirmation dialogs, toasts and picking a picture.
 */
class PublishSteps {

    final ShopSteps shop;

    PublishSteps(ShopSteps shop) {
        this.shop = shop;
    }

    /**
     * Signs in as the merchant and opens the screen from the main screen.
     */
    static PublishSteps open(Class<? extends BaseFragment> screen) throws Exception {
        ShopSteps shop = ShopSteps.signIn();
        shop.tap(screen == MerMaintenanceFragment.class ? R.id.wx_maintain : screen == MerServiceLableFragment.class ? R.id.wx_service : R.id.wx_publish);
        shop.shows(screen);
        return new PublishSteps(shop);
    }

    static PublishSteps publishPage() throws Exception {
        return open(MerPublishProductMainFragment2.class);
    }

    void tab(int index) {
        ((TabLayout) shop.view(R.id.tab)).getTabAt(index).select();
        ShopSteps.idle();
    }

    /**
     * Picks the add menu's entry, then the category.
     */
    void add(String kind, String category) {
        ((BaseFragment) shop.top()).clickRight();
        ShopSteps.idle();
        ShopSteps.pick(kind);
        if (category != null) {
            ShopSteps.pick(category);
        }
    }

    /**
     * Waits until the screen on top shows the text, and gives the view of the id that holds it.
     */
    View row(final String text, final int id) throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(shop.top().getView(), text) != null;
            }
        });
        View view = find(shop.top().getView(), text);
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Taps the row that shows the text (in its view of the id) in a list of the screen on top: a
     * group row of an expandable list opens or closes.
     */
    void tapListRow(String text, int id) throws Exception {
        View row = row(text, id);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        ShopSteps.idle();
    }

    /**
     * The expandable list that shows the text.
     */
    ExpandableListView listOf(String text) throws Exception {
        View view = row(text, R.id.name);
        while (!(view instanceof ExpandableListView)) {
            view = (View) view.getParent();
        }
        return (ExpandableListView) view;
    }

    /**
     * Waits until the list is filled anew (its page reloads it when shown again).
     */
    static void refilled(final ExpandableListView list, final Object before) throws Exception {
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != before;
            }
        });
    }

    void expand(String group) throws Exception {
        tapListRow(group, R.id.name);
    }

    /**
     * Waits until the view of the screen on top has the placeholder colour as its background.
     */
    void waitColor(final int id, final int drawable) throws Exception {
        final int color = ((ColorDrawable) shop.main.getResources().getDrawable(drawable)).getColor();
        ShopSteps.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable background = shop.view(id).getBackground();
                return background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == color;
            }
        });
    }

    boolean showsText(String text) {
        return find(shop.top().getView(), text) != null;
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the text in the window shown last (a dialog).
     */
    static void tapInWindow(String text) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews();
        ShopSteps.tap(find(windows.get(windows.size() - 1), text));
    }

    /**
     * Taps the button of the alert shown last: BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShopSteps.idle();
    }

    static void confirm() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Taps the picture control's "+" and picks a picture file in the system's picker.
     */
    void addPicture(int controlId) throws Exception {
        ShopSteps.tap(shop.view(controlId).findViewById(R.id.picture_add));
        ShadowActivity activity = shadowOf(shop.main);
        Intent pick = activity.getNextStartedActivityForResult().intent;
        assertTrue(Intent.ACTION_GET_CONTENT.equals(pick.getAction()));
        File file = File.createTempFile("picture", ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShopSteps.idle();
    }

    JsonObject product(Db db, String name) {
        return db.find("products", "name", name);
    }
}
