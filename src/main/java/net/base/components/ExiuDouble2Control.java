package net.base.components;

import android.content.Context;
import android.util.AttributeSet;

import net.base.components.utils.ExiuDoubleWatcher;

/**
 * An amount input with at most two decimals (yuan and fen).
 */
public class ExiuDouble2Control extends ExiuDoubleControl {

    public ExiuDouble2Control(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initInput() {
        super.initInput();
        addTextChangedListener(new ExiuDoubleWatcher(this));
    }
}
