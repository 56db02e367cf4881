package com.ixradex.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ixradex.Const;
import com.ixradex.ExiuApplication;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;

/**
 * Base of the app's activities. Each holds its screens in its content view; the back key goes to
 * the screen on top first, then back through the stack.
 */
public class BaseMainActivity extends FragmentActivity {

    private static final int MER_COLOR = 0xff5fbe2c;
    private static final int ACR_COLOR = 0xffd62531;

    /**
     * The activity in front, for code that has no context of its own; null while the one in front
     * is not one of the app's screens (e.g. the WeChat pay answer).
     */
    public static FragmentActivity getActivity() {
        Activity current = ExiuApplication.getCurrentActivity();
        return current instanceof FragmentActivity ? (FragmentActivity) current : null;
    }

    /**
     * The role's colour: green for a merchant, red for an auto-parts store.
     */
    public static int getMainColor() {
        return Const.isAcr() ? ACR_COLOR : MER_COLOR;
    }

    /**
     * The background of a main button in the role's colour.
     */
    public static int getCommonCornerBtBgr() {
        return Const.isAcr() ? R.drawable.selector_btn_red : R.drawable.selector_btn_green;
    }

    /**
     * True when someone is signed in; otherwise shows the sign-in screen instead of this one.
     */
    protected boolean checkSignedIn() {
        if (Const.getUSER() != null) {
            return true;
        }
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        return false;
    }

    /**
     * Shows the first screen of the activity.
     */
    protected void showRoot(Class<? extends Fragment> cls) {
        getSupportFragmentManager().beginTransaction()
                .add(BaseFragment.CONTAINER, Fragment.instantiate(this, cls.getName()), cls.getName())
                .commit();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(BaseFragment.CONTAINER);
        if (top instanceof BaseFragment) {
            if (!((BaseFragment) top).onBackPressed()) {
                ((BaseFragment) top).clickBack();
            }
        } else {
            super.onBackPressed();
        }
    }
}
