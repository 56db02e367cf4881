package net.base.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A select control that opens its picker only once changeContentTvOnClick() allows it, and
 * tells a listener each value picked.
 */
public class ExiuSelectControl2 extends ExiuSelectControl {

    /**
     * Told the value picked.
     */
    public interface CompleteListen {
        void onValue(String value);
    }

    public ExiuSelectControl2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEditable(false);
    }

    public void initView(IExiuSelectView.SelectItemModel model) {
        initView(model, getHint() == null ? null : getHint().toString());
    }

    /**
     * A tap on the content opens the picker.
     */
    public void changeContentTvOnClick() {
        setEditable(true);
    }

    public void setCompleteListen(final CompleteListen listen) {
        setCtrlSelectDone(new ICtrlSelectDone() {
            @Override
            public void selectStart() {
            }

            @Override
            public void selectDone(boolean bIsChanged) {
                listen.onValue(getInputValue());
            }
        });
    }
}
