package net.base.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.base.R;
import net.base.components.validator.IValiator;

/**
 * A form field filled by picking from a choice tree (e.g. an area): a tap opens the picker, and
 * the pick is shown as its model's convertForShow makes it. The value is the text shown. Layout
 * attributes (ExiuControl): editable, emptyMessage.
 */
public class ExiuSelectControl extends TextView implements IExiuControl<String> {

    private IExiuSelectView.SelectItemModel model;
    protected boolean editable;
    private String emptyMessage;
    private IValiator validator;
    private ExiuEditView.OnEditFinishListener onEditFinishListener;
    private ICtrlSelectDone ctrlSelectDone;

    /**
     * Told when the picker opens, and when an entry is picked (with whether the value changed).
     */
    public interface ICtrlSelectDone {
        void selectStart();

        void selectDone(boolean bIsChanged);
    }

    public ExiuSelectControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExiuControl);
        emptyMessage = a.getString(R.styleable.ExiuControl_emptyMessage);
        editable = a.getBoolean(R.styleable.ExiuControl_editable, true);
        a.recycle();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable && model != null) {
                    select();
                }
            }
        });
    }

    /**
     * The choices to pick from, and the hint shown while nothing is picked.
     */
    public void initView(IExiuSelectView.SelectItemModel model, String hint) {
        this.model = model;
        setHint(hint);
    }

    /**
     * The text view that shows the pick (the control itself).
     */
    public TextView getContentTv() {
        return this;
    }

    public void setCtrlSelectDone(ICtrlSelectDone ctrlSelectDone) {
        this.ctrlSelectDone = ctrlSelectDone;
    }

    private void select() {
        if (ctrlSelectDone != null) {
            ctrlSelectDone.selectStart();
        }
        ExiuSelectViewBase.buildSelectView(getContext(), model, new IExiuSelectView.ISelectDone() {
            @Override
            public void selectDone(boolean confirm) {
                if (confirm) {
                    String before = getText().toString();
                    setText(model.getShowValue());
                    if (ctrlSelectDone != null) {
                        ctrlSelectDone.selectDone(!before.equals(getText().toString()));
                    }
                }
            }
        });
    }

    @Override
    public String getInputValue() {
        return getText().toString();
    }

    @Override
    public void setInputValue(String value) {
        setText(value);
    }

    @Override
    public void cleanInput() {
        setText("");
    }

    @Override
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void setValiator(IValiator validator) {
        this.validator = validator;
    }

    /**
     * The layout's emptyMessage when nothing is picked, else what the validator says.
     */
    @Override
    public String validateCtrlInput() {
        if (emptyMessage != null && getText().toString().trim().length() == 0) {
            return emptyMessage;
        }
        return validator == null ? null : validator.validateInput();
    }

    @Override
    public void setOnEditFinishListener(ExiuEditView.OnEditFinishListener onEditFinishListener) {
        this.onEditFinishListener = onEditFinishListener;
    }
}
