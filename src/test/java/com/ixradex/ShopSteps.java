package com.ixradex;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixradex.activity.MerMainActivity;
import com.ixradex.fragment.BaseFragment;

import net.base.components.ExiuPullToRefresh;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shopping tests' steps: a main screen after signing in (the merchant's, unless given),
 * the screen on top, taps, list rows and dialogs, and waiting (in the looper's time too, for the
 * pages' delayed posts) until what is awaited shows.
 */
class ShopSteps {

    final FragmentActivity main;

    ShopSteps(FragmentActivity main) {
        this.main = main;
    }

    /**
     * Signs in as the merchant and shows its main screen.
     */
    static ShopSteps signIn() throws Exception {
        MerMainActivity main = AppRule.next(AppRule.signIn("13800000001", "123456"), MerMainActivity.class).setup().get();
        idle();
        return new ShopSteps(main);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the looper, its clock moving on, until the condition holds (at most ten seconds).
     */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * Switches the search on top to goods.
     */
    void searchGoods() {
        ((Spinner) view(R.id.base_header_type)).setSelection(1);
        idle();
    }

    Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(BaseFragment.CONTAINER);
    }

    /**
     * Waits until the screen on top is of the class, and gives it.
     */
    <T extends Fragment> T shows(final Class<T> cls) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cls.isInstance(top()) && top().getView() != null;
            }
        });
        return cls.cast(top());
    }

    View view(int id) {
        return top().getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void tap(int id) {
        tap(view(id));
    }

    static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * Waits until the view of the screen on top shows the text.
     */
    void waitText(final int id, final String text) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(id) != null && text.equals(text(id));
            }
        });
    }

    /**
     * Waits until the view of the screen on top shows a text.
     */
    void waitFilled(final int id) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(id) != null && text(id).length() > 0;
            }
        });
    }

    /**
     * The texts of the views with the id under the view, in order.
     */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<String>();
        collect(root, id, texts);
        return texts;
    }

    /**
     * All the texts shown under the view, joined.
     */
    static String allText(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, View.NO_ID - 1, texts);
        return texts.toString();
    }

    private static void collect(View view, int id, List<String> texts) {
        if ((view.getId() == id || id == View.NO_ID - 1) && view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /**
     * Waits until the paged list of the screen on top has loaded, and gives the texts of its rows'
     * views with the text id.
     */
    List<String> rows(int listId, int textId) throws Exception {
        return rows((ExiuPullToRefresh) view(listId), textId);
    }

    static List<String> rows(ExiuPullToRefresh list, int textId) throws Exception {
        final ListView listView = (ListView) list.getChildAt(0);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
                TextView footer = (TextView) adapter.getView(adapter.getCount() - 1, null, listView);
                return !footer.getText().toString().startsWith("正在");
            }
        });
        return texts(listView, textId);
    }

    /**
     * Taps the item'th row of the paged list of the screen on top.
     */
    void tapRow(int listId, int item) {
        ListView listView = (ListView) ((ExiuPullToRefresh) view(listId)).getChildAt(0);
        listView.performItemClick(listView, item + 1, item + 1);
        idle();
    }

    /**
     * Taps the rows of the names, one after the other, in the lists of the window shown last (a
     * dialog or a drop-down).
     */
    static void pick(String... names) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews();
        View window = windows.get(windows.size() - 1);
        for (String name : names) {
            assertTrue(name, tapRow(window, name));
        }
    }

    private static boolean tapRow(View view, String name) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (name.equals(((TextView) list.getAdapter().getView(i, null, list)).getText().toString())) {
                    list.performItemClick(list, i, i);
                    idle();
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapRow(((ViewGroup) view).getChildAt(i), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first list under the view.
     */
    static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * The dialog shown last, which must be showing.
     */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
