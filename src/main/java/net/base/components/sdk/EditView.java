/*
 * Adds editing to DisplayView: saveAll has ExiuEditView.save write the bound controls into the
 * model last given to setData.
 */
package net.base.components.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.base.components.ExiuEditView;
import net.base.components.IExiuControl;

/**
 * A DisplayView whose bound controls can be edited: saveAll writes them into the model.
 */
public class EditView extends DisplayView {

    public EditView(Context context) {
        super(context);
    }

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void saveAll() {
        ExiuEditView.save(this, getViewMap(), model);
    }

    public void setEditable(boolean editable) {
        // Only bound views that are IExiuControl are switched; other views, and ids not found in
        // the layout (null), are skipped.
        for (Integer id : getViewMap().values()) {
            View view = findViewById(id);
            if (view instanceof IExiuControl) {
                ((IExiuControl<?>) view).setEditable(editable);
            }
        }
    }
}
