package net.base.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * An on/off switch (the iOS-style toggle, e.g. "包邮"): every change, by a tap or by
 * setInputValue, tells the OniOSSwitchListener whether it is now on or off.
 */
public class ExiuSwitchCtrl2 extends Switch {

    public interface OniOSSwitchListener {
        void oniOSSelected();

        void oniOSUnSelected();
    }

    private OniOSSwitchListener listener;

    public ExiuSwitchCtrl2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener == null) {
                    return;
                }
                if (isChecked) {
                    listener.oniOSSelected();
                } else {
                    listener.oniOSUnSelected();
                }
            }
        });
    }

    public void setOniOSSwitchListener(OniOSSwitchListener listener) {
        this.listener = listener;
    }

    public void setInputValue(boolean on) {
        setChecked(on);
    }
}
