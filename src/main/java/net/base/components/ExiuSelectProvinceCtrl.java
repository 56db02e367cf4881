/*
 * Replaces the base control's click listener, so a tap opens a check-box dialog over the names
 * given to initView instead of a choice tree. Names in the current text start ticked. The ticked
 * names are written back joined with "," when "确定" is pressed; closing the dialog any other way
 * leaves the text as it was.
 */
package net.base.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A select control of several provinces: a tap lists them with check boxes, and "确定" takes the
 * ticked ones. The value is their names joined with ",".
 */
public class ExiuSelectProvinceCtrl extends ExiuSelectControl {

    private static final String SEPARATOR = ",";

    /**
     * Empty until initView, so a tap before then opens a dialog with no entries.
     */
    private String[] provinces = new String[0];

    public ExiuSelectProvinceCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable) {
                    choose();
                }
            }
        });
    }

    public void initView(Context context, String[] provinces) {
        this.provinces = provinces;
    }

    private void choose() {
        final boolean[] ticked = new boolean[provinces.length];
        // For example, "A,B" gives ["A","B"]; a name that is not in provinces is dropped when "确定"
        // rebuilds the text.
        List<String> chosen = Arrays.asList(getText().toString().split(SEPARATOR));
        for (int i = 0; i < provinces.length; i++) {
            ticked[i] = chosen.contains(provinces[i]);
        }
        new AlertDialog.Builder(getContext())
                .setMultiChoiceItems(provinces, ticked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The same array is given to the dialog for its initial ticks, so it
                        // always holds what the dialog shows.
                        ticked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Names follow the order of provinces, not the order they were ticked:
                        // with provinces [A,B,C], ticking B then A gives "A,B".
                        List<String> names = new ArrayList<String>();
                        for (int i = 0; i < provinces.length; i++) {
                            if (ticked[i]) {
                                names.add(provinces[i]);
                            }
                        }
                        setText(TextUtils.join(SEPARATOR, names));
                    }
                })
                .show();
    }
}
