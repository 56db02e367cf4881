package net.base.components;

import android.content.Context;

/**
 * The picker for a flat list of choices (e.g. brands): a tap picks one, or with a multi model
 * ticks it until "确定".
 */
public class ExiuMultiSelectView extends ExiuLetterListView {

    public ExiuMultiSelectView(Context context) {
        super(context);
    }
}
