package net.base.components;

import android.content.Context;

/**
 * The picker for a flat list of choices: a tap picks an entry.
 */
public class ExiuListSelectView extends ExiuSelectViewBase {

    public ExiuListSelectView(Context context) {
        super(context);
    }
}
