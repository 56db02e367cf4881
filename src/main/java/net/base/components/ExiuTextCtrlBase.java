package net.base.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

import net.base.R;
import net.base.components.validator.IValiator;

/**
 * Base of the one-line input controls (ExiuStringControl, ExiuDoubleControl): an EditText that a
 * form fills and reads, that can be made read-only (it then looks like plain text) and that tells
 * why its input is not acceptable. Layout attributes (ExiuControl): editable, emptyMessage.
 */
public abstract class ExiuTextCtrlBase extends EditText {

    private IValiator validator;
    private String emptyMessage;
    private ExiuEditView.OnEditFinishListener onEditFinishListener;
    /**
     * What editing looked like, kept while the control is read-only.
     */
    private KeyListener editKeyListener;
    private Drawable editBackground;

    public ExiuTextCtrlBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        initInput();
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ExiuControl);
        emptyMessage = a.getString(R.styleable.ExiuControl_emptyMessage);
        boolean editable = a.getBoolean(R.styleable.ExiuControl_editable, true);
        a.recycle();
        setEditable(editable);
    }

    /**
     * Where a subclass sets what may be typed (its input type), before the layout's attributes
     * are applied.
     */
    protected void initInput() {
    }

    /**
     * The text as typed, without the blanks around it.
     */
    protected String getTrimmedText() {
        return getText().toString().trim();
    }

    public void cleanInput() {
        setText("");
    }

    /**
     * Read-only shows the value like a plain TextView: no frame, no cursor, no keyboard.
     */
    public void setEditable(boolean editable) {
        if (editable) {
            if (editKeyListener != null) {
                setKeyListener(editKeyListener);
            }
            if (editBackground != null) {
                setBackgroundDrawable(editBackground);
            }
        } else {
            if (getKeyListener() != null) {
                editKeyListener = getKeyListener();
            }
            if (getBackground() != null) {
                editBackground = getBackground();
            }
            setKeyListener(null);
            setBackgroundDrawable(null);
        }
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
    }

    public void setValiator(IValiator validator) {
        this.validator = validator;
    }

    /**
     * The layout's emptyMessage when the control is left empty, else what the validator says.
     */
    public String validateCtrlInput() {
        if (emptyMessage != null && getTrimmedText().length() == 0) {
            return emptyMessage;
        }
        return validator == null ? null : validator.validateInput();
    }

    public void setOnEditFinishListener(ExiuEditView.OnEditFinishListener onEditFinishListener) {
        this.onEditFinishListener = onEditFinishListener;
    }
}
