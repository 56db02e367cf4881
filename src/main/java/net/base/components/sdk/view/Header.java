package net.base.components.sdk.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;

import net.base.R;

import java.util.List;

/**
 * Base of the title bars: a bar in the role colour with a back button on the left. Taps are
 * handed to the screen that shows the bar, its host: the deepest added BaseFragment (looking
 * through the activity's fragments and their child fragments) whose view holds the bar. Layout
 * attribute (Header): showBack.
 */
public class Header extends RelativeLayout {

    /**
     * Told the new text when the user changes the bar's city.
     */
    public interface onChangeTextview {
        void getvalues(String value);
    }

    /**
     * Hears the taps of a bar that no screen hosts (a bar in a dialog).
     */
    public abstract static class HeaderClickImpl {
        public void clickBack() {
        }

        public void clickRight() {
        }

        public void clickSearch(String text) {
        }
    }

    private View backView;
    private HeaderClickImpl clickImpl;

    /**
     * Shows the subclass's layout, which holds a view with id base_header_back.
     */
    protected Header(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        setBackgroundColor(BaseMainActivity.getMainColor());
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        inflate(context, layoutId, this);
        backView = findViewById(R.id.base_header_back);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Header);
        backView.setVisibility(a.getBoolean(R.styleable.Header_showBack, true) ? VISIBLE : GONE);
        a.recycle();
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                target().clickBack();
            }
        });
    }

    public View getBackView() {
        return backView;
    }

    /**
     * Hands the bar's back, right-text and search taps to the listener instead of the screen.
     */
    public void setHeaderClickListener(HeaderClickImpl clickImpl) {
        this.clickImpl = clickImpl;
    }

    /**
     * Who hears the back, right-text and search taps: the listener set, else the screen.
     */
    protected HeaderClickImpl target() {
        if (clickImpl != null) {
            return clickImpl;
        }
        final BaseFragment host = getHostFragment();
        return new HeaderClickImpl() {
            @Override
            public void clickBack() {
                host.clickBack();
            }

            @Override
            public void clickRight() {
                host.clickRight();
            }

            @Override
            public void clickSearch(String text) {
                host.clickSearch(text);
            }
        };
    }

    /**
     * The screen that shows this bar.
     */
    protected BaseFragment getHostFragment() {
        Context context = getContext();
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return deepestHolder(((FragmentActivity) context).getSupportFragmentManager(), null);
    }

    private BaseFragment deepestHolder(FragmentManager manager, BaseFragment found) {
        List<Fragment> fragments = manager.getFragments();
        if (fragments == null) {
            return found;
        }
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded() && holds(fragment.getView())) {
                return deepestHolder(fragment.getChildFragmentManager(),
                        fragment instanceof BaseFragment ? (BaseFragment) fragment : found);
            }
        }
        return found;
    }

    /**
     * Whether this bar lies inside the view.
     */
    private boolean holds(View view) {
        View current = this;
        while (current != view) {
            ViewParent parent = current.getParent();
            if (!(parent instanceof View)) {
                return false;
            }
            current = (View) parent;
        }
        return true;
    }
}
