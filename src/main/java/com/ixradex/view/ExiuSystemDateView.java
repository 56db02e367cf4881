package com.ixradex.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date field: a tap opens the system's date picker, and the picked day shows as "yyyy/MM/dd".
 */
public class ExiuSystemDateView extends TextView {

    public ExiuSystemDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar today = Calendar.getInstance();
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        setText(String.format(Locale.CHINA, "%d/%02d/%02d", year, month + 1, day));
                    }
                }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * The picked day, "yyyy/MM/dd"; empty while none is picked.
     */
    public String getInputValue() {
        return getText().toString();
    }
}
