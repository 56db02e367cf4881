package net.base.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker for a tree under an index of first letters (e.g. car codes: letter, brand,
 * series), a level at a time, as ExiuSelectViewBase. With a multi model a tap on a last-level
 * entry ticks or unticks it and "确定" picks all ticked ones; otherwise a tap picks it. "返回" goes
 * up a level, and on the top level gives up.
 */
public class ExiuLetterListView extends ExiuSelectViewBase {

    private final List<String> ticked = new ArrayList<String>();

    public ExiuLetterListView(Context context) {
        super(context);
    }

    @Override
    public void initView(SelectItemModel model, ISelectDone selectDone) {
        super.initView(model, selectDone);
        if (model.isMulti()) {
            TextView confirm = barText("确定");
            confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ticked.isEmpty()) {
                        root.setSelectedNodes(ticked);
                        ExiuLetterListView.this.selectDone.selectDone(true);
                    }
                }
            });
            // the title bar, the first child
            ((FrameLayout) getChildAt(0)).addView(confirm, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }

    @Override
    protected String label(SelectItemModel item) {
        return ticked.contains(item.getNode()) ? "✓ " + item.getNode() : item.getNode();
    }

    @Override
    protected void pick(SelectItemModel item) {
        if (root.isMulti() && (item.getChildList() == null || item.getChildList().isEmpty())) {
            if (!ticked.remove(item.getNode())) {
                ticked.add(item.getNode());
            }
            showLevel();
        } else {
            super.pick(item);
        }
    }
}
