package net.base.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A form field whose value is the entries picked from a choice tree, joined with "," (e.g. the
 * car series a part fits).
 */
public class ExiuMultiSelectCtrl2 extends ExiuSelectControl {

    public ExiuMultiSelectCtrl2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(IExiuSelectView.SelectItemModel model) {
        initView(model, model.getHeadTitle());
    }
}
