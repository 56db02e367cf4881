package com.ixradex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A car's configurations (天窗, 倒车雷达…) as check boxes: the items given, those also in the
 * selected list checked. While editable the user checks them; the value is the checked items.
 */
public class CarAccessoryCtrl extends LinearLayout {

    private boolean editable = true;

    public CarAccessoryCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initView(List<String> items, List<String> selected) {
        removeAllViews();
        for (String item : items) {
            CheckBox box = new CheckBox(getContext());
            box.setText(item);
            box.setChecked(selected.contains(item));
            box.setEnabled(editable);
            addView(box);
        }
    }

    public List<String> getInputValue() {
        List<String> checked = new ArrayList<String>();
        for (int i = 0; i < getChildCount(); i++) {
            CheckBox box = (CheckBox) getChildAt(i);
            if (box.isChecked()) {
                checked.add(box.getText().toString());
            }
        }
        return checked;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(editable);
        }
    }
}
