package net.base.components.sortheader;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import net.base.components.ExiuListSortHeader;

/**
 * What a sort header drops down for one of its filter entries (a MenuItem of type 2): the
 * entry's choices, in the way the subclass shows them. A pick is reported as the chosen
 * last-level MenuItem.
 */
public abstract class ExiuSortView extends LinearLayout {

    /**
     * Hears the chosen entry.
     */
    public interface OnChooseListener {
        void onChoose(ExiuListSortHeader.MenuItem chosen);
    }

    public ExiuSortView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Shows the choices under item; chosen is the entry picked earlier (null if none), shown in
     * the role colour.
     */
    public abstract void initView(ExiuListSortHeader.MenuItem item, ExiuListSortHeader.MenuItem chosen,
                                  int mainColor, OnChooseListener listener);
}
