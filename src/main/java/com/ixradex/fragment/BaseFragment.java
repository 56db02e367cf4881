package com.ixradex.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.model.base.FilterSortMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen. Screens are fragments stacked in their activity's content: launch() hides
 * the screen on top (launch(false, ...) takes it down) and adds the new one, popStack() goes back,
 * and the screen shown again gets onHiddenChanged(false), its tabs too (or is built again).
 * Values travel between screens through the shared data pool (put/get). The title bar calls the
 * click hooks.
 */
public class BaseFragment extends Fragment {

    /**
     * Where every activity of the app holds its screens.
     */
    public static final int CONTAINER = android.R.id.content;

    private static final Map<String, Object> dataPool = new HashMap<String, Object>();

    protected Activity activity;
    protected LayoutInflater inflater;

    public static class Keys {
        public static final String STORE_ID = "Keys.STORE_ID";
        public static final String StoreDetailModel = "Keys.StoreDetailModel";
        public static final String WEB_TITLE = "Keys.WEB_TITLE";
        public static final String WEB_URL = "Keys.WEB_URL";
    }

    /**
     * Tells the screen that started a job that it is done, with whether to refresh.
     */
    public interface IProcessDone {
        void done(boolean refresh, Object tag);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        inflater = LayoutInflater.from(context);
    }

    public static String genkey(Class<?> cls, String key) {
        return cls.getName() + "." + key;
    }

    public static void put(String key, Object value) {
        dataPool.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        return (T) dataPool.get(key);
    }

    public void clearDataPool() {
        dataPool.clear();
    }

    public void launch(Class<? extends Fragment> cls) {
        launch(true, cls);
    }

    /**
     * Shows a new screen of the class above the one on top. With keep, the screen on top is only
     * hidden (the new one opens with the opening transition); without, it is taken down and built
     * again, from the data pool, when it shows again (the callers open a page that changes what it
     * lists, e.g. an address book's edit page). A pop asked for just before has run first, so the
     * screen on top is the one it leaves.
     */
    public void launch(boolean keep, Class<?> cls) {
        FragmentActivity host = host();
        FragmentManager fm = host.getSupportFragmentManager();
        fm.executePendingTransactions();
        FragmentTransaction ft = fm.beginTransaction();
        if (keep) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        Fragment top = fm.findFragmentById(CONTAINER);
        if (top != null && keep) {
            ft.hide(top);
        } else if (top != null) {
            ft.detach(top);
        }
        ft.add(CONTAINER, Fragment.instantiate(host, cls.getName()), cls.getName());
        ft.addToBackStack(cls.getName());
        ft.commitAllowingStateLoss();
    }

    public void launchWeb(String title, String url) {
        put(Keys.WEB_TITLE, title);
        put(Keys.WEB_URL, url);
        launch(true, WebViewFragment.class);
    }

    /**
     * Back one screen; on the activity's first screen this closes the activity.
     */
    public void popStack() {
        FragmentActivity host = host();
        FragmentManager fm = host.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            host.finish();
        }
    }

    /**
     * Back to the screen of the given class name; for the activity's first screen, which has no
     * entry of its own, back to it.
     */
    public void popStack(String name) {
        FragmentManager fm = host().getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStack(name, 0);
                return;
            }
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private FragmentActivity host() {
        FragmentActivity host = getActivity();
        return host != null ? host : BaseMainActivity.getActivity();
    }

    /**
     * The screens inside this one (its tabs) are shown or hidden with it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        List<Fragment> children = getChildFragmentManager().getFragments();
        if (children != null) {
            for (Fragment child : children) {
                if (child != null && child.isAdded() && !child.isHidden()) {
                    child.onHiddenChanged(hidden);
                }
            }
        }
    }

    /**
     * The system back key; true when the screen has handled it.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void clickBack() {
        popStack();
    }

    public void clickRight() {
    }

    public void clickRightIcon() {
    }

    public void clickRightCheckBox() {
    }

    public void clickSearch(String text) {
    }

    public CharSequence getPageTitle() {
        return null;
    }

    /**
     * Told the filter and sort a list header now gives.
     */
    public void filterSortMapChanged(FilterSortMap filterSortMap) {
    }

    /**
     * Told the filter and sort a list's sort header now gives (e.g. the store directory's).
     */
    public void onSortFilterStateChange(FilterSortMap filterSortMap) {
    }
}
