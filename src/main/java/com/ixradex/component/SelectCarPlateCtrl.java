/*
 * Holds a plate in two parts: a spinner of the single characters of PROVINCES and a text field for
 * the rest. getInputValue joins the picked character with the trimmed, upper-cased rest, and
 * setInputValue splits a plate back across the two parts. validateCtrlInput checks for an empty
 * plate against the layout's emptyMessage before any validator given through setValiator runs.
 */
package com.ixradex.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import net.base.components.ExiuEditView;
import net.base.components.IExiuControl;
import net.base.components.validator.IValiator;

/**
 * A car plate: the province's short name picked, then the rest typed. Layout attribute
 * (ExiuControl): emptyMessage, shown while the rest is empty.
 */
public class SelectCarPlateCtrl extends LinearLayout implements IExiuControl<String> {

    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";

    private final Spinner province;
    private final EditText suffix;
    private final String emptyMessage;
    private IValiator validator;
    private ExiuEditView.OnEditFinishListener onEditFinishListener;

    public SelectCarPlateCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        province = new Spinner(context);
        // The split yields one entry per character, so an entry's position equals that character's
        // index in PROVINCES, which setInputValue relies on.
        province.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, PROVINCES.split("(?!^)")));
        addView(province);
        suffix = new EditText(context);
        // Zero width with weight 1 lets the field take whatever width the spinner leaves.
        addView(suffix, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TypedArray a = context.obtainStyledAttributes(attrs, net.base.R.styleable.ExiuControl);
        emptyMessage = a.getString(net.base.R.styleable.ExiuControl_emptyMessage);
        a.recycle();
    }

    /**
     * Shows the plate.
     */
    public void initView(String plate) {
        setInputValue(plate);
    }

    /**
     * The field of the plate after the province.
     */
    public EditText getmSuffixText() {
        return suffix;
    }

    @Override
    public String getInputValue() {
        String rest = suffix.getText().toString().trim().toUpperCase();
        // With the spinner on its first entry and " ab12 " typed, the result is that character
        // followed by "AB12". A blank field gives null whatever the spinner shows.
        return rest.isEmpty() ? null : province.getSelectedItem() + rest;
    }

    @Override
    public void setInputValue(String value) {
        // A value whose first character is not in PROVINCES goes whole into the field and leaves
        // the spinner where it was.
        if (value != null && !value.isEmpty() && PROVINCES.contains(value.substring(0, 1))) {
            province.setSelection(PROVINCES.indexOf(value.charAt(0)));
            suffix.setText(value.substring(1));
        } else {
            suffix.setText(value);
        }
    }

    @Override
    public void cleanInput() {
        // Only the field is cleared; the spinner keeps its choice.
        suffix.setText("");
    }

    @Override
    public void setEditable(boolean editable) {
        province.setEnabled(editable);
        suffix.setEnabled(editable);
    }

    @Override
    public void setValiator(IValiator validator) {
        this.validator = validator;
    }

    @Override
    public String validateCtrlInput() {
        // Returns a message when the input is rejected and null when it passes. An empty plate is
        // rejected here, before the validator runs.
        if (emptyMessage != null && getInputValue() == null) {
            return emptyMessage;
        }
        return validator == null ? null : validator.validateInput();
    }

    @Override
    public void setOnEditFinishListener(ExiuEditView.OnEditFinishListener onEditFinishListener) {
        this.onEditFinishListener = onEditFinishListener;
    }
}
