package com.ixradex.fragment;

/**
 * A main screen with pages and a bottom bar.
 */
public abstract class MainBaseFragment extends BaseFragment {

    /**
     * Shows the page at the index and marks its button.
     */
    public abstract void loadChild(int item);

    /**
     * Hides the bottom bar (true) or shows it again (false).
     */
    public abstract void hintButtom(boolean isHint);
}
