package net.base.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.base.components.validator.IValiator;

/**
 * A form's read-only text (e.g. the labels chosen on another screen), folded to two lines; a tap
 * unfolds or folds it. The value is the text; a null value shows "无", or nothing once
 * setIsNullText(true).
 */
public class ExiuExpandableInfoCtrl extends TextView implements IExiuControl<String> {

    private static final int FOLDED_LINES = 2;

    private boolean nullText;
    private boolean expanded;
    private String value;
    private IValiator validator;
    private ExiuEditView.OnEditFinishListener onEditFinishListener;

    public ExiuExpandableInfoCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLDED_LINES);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
            }
        });
    }

    public void setIsNullText(boolean nullText) {
        this.nullText = nullText;
    }

    @Override
    public String getInputValue() {
        return value;
    }

    @Override
    public void setInputValue(String value) {
        this.value = value;
        setText(value != null ? value : nullText ? "" : "无");
    }

    @Override
    public void cleanInput() {
        setInputValue(null);
    }

    @Override
    public void setEditable(boolean editable) {
        // The text is never edited here, so a read-only form leaves the control enabled: a
        // disabled view would ignore the tap that unfolds and folds it.
    }

    @Override
    public void setValiator(IValiator validator) {
        this.validator = validator;
    }

    @Override
    public String validateCtrlInput() {
        return validator == null ? null : validator.validateInput();
    }

    @Override
    public void setOnEditFinishListener(ExiuEditView.OnEditFinishListener onEditFinishListener) {
        this.onEditFinishListener = onEditFinishListener;
    }
}
