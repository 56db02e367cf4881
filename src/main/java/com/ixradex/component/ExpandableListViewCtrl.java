/*
 * Shows an after-sales reason picker. initView inflates a status row and a radio group, fills the
 * group with the reasons of the given kind, and makes a tap on the status row open or fold the
 * group. Picking a button stores its text, shows it on the status row and folds the group away;
 * getStatusString returns that stored text.
 */
package com.ixradex.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixradex.R;

/**
 * The reason of an after-sales request: a row that opens the reasons of the request's kind (1
 * return and refund, 2 refund only, 3 exchange, 4 repair) and closes on the one picked, which it
 * then shows.
 */
public class ExpandableListViewCtrl extends LinearLayout {

    private static final String[][] REASONS = {
            {"商品质量问题", "商品与描述不符", "发错货", "不想要了"},
            {"未收到货", "商品与描述不符", "少件漏发", "不想要了"},
            {"商品质量问题", "发错货", "型号不合适"},
            {"商品损坏", "使用中出现故障"}
    };

    private TextView statusView;
    private RadioGroup reasonGroup;
    private String status;

    public ExpandableListViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(int type) {
        // Clears what an earlier call built, so calling initView again does not stack a second row
        // and group.
        removeAllViews();
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.component_expandable_reason, this);
        statusView = (TextView) findViewById(R.id.reason_status);
        reasonGroup = (RadioGroup) findViewById(R.id.reason_group);
        // type picks row type - 1, so it must be 1 to 4: 3 gives three buttons, while 0 or 5
        // throws ArrayIndexOutOfBoundsException.
        for (String reason : REASONS[type - 1]) {
            RadioButton button = new RadioButton(getContext());
            button.setText(reason);
            reasonGroup.addView(button);
        }
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonGroup.setVisibility(reasonGroup.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The buttons get no id here; RadioGroup gives each added button one, and that is
                // the checkedId looked up.
                status = ((RadioButton) group.findViewById(checkedId)).getText().toString();
                statusView.setText(status);
                reasonGroup.setVisibility(GONE);
            }
        });
    }

    /**
     * The reason picked, null while none is.
     */
    public String getStatusString() {
        return status;
    }
}
