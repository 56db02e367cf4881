package net.base.components;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.activity.BaseMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker for a tree under an index of first letters (e.g. car codes: letter, brand,
 * series), a level at a time. With a multi model a tap on a last-level entry ticks or unticks it
 * and "确定" picks all ticked ones; otherwise a tap picks it. "返回" goes up a level, and on the
 * top level gives up.
 */
public class ExiuLetterListView extends LinearLayout implements IExiuSelectView {

    private SelectItemModel root;
    private ISelectDone selectDone;
    private final List<SelectItemModel> opened = new ArrayList<SelectItemModel>();
    private final List<String> ticked = new ArrayList<String>();
    private TextView titleView;
    private ListView listView;

    public ExiuLetterListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void initView(SelectItemModel model, ISelectDone selectDone) {
        this.root = model;
        this.selectDone = selectDone;
        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(model.getHeaderColor() != null ? model.getHeaderColor() : BaseMainActivity.getMainColor());
        TextView back = barText("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        titleView = barText(null);
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = barText("确定");
        confirm.setVisibility(model.isMulti() ? VISIBLE : INVISIBLE);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ticked.isEmpty()) {
                    root.setSelectedNodes(ticked);
                    ExiuLetterListView.this.selectDone.selectDone(true);
                }
            }
        });
        bar.addView(back);
        bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(current().get(position));
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        showLevel();
    }

    private TextView barText(String text) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private List<SelectItemModel> current() {
        return (opened.isEmpty() ? root : opened.get(opened.size() - 1)).getChildList();
    }

    private void showLevel() {
        titleView.setText(opened.isEmpty() ? root.getHeadTitle() : opened.get(opened.size() - 1).getNode());
        List<String> names = new ArrayList<String>();
        for (SelectItemModel item : current()) {
            names.add(ticked.contains(item.getNode()) ? "✓ " + item.getNode() : item.getNode());
        }
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    private void pick(SelectItemModel item) {
        if (item.getChildList() != null && !item.getChildList().isEmpty()) {
            opened.add(item);
            showLevel();
        } else if (root.isMulti()) {
            if (!ticked.remove(item.getNode())) {
                ticked.add(item.getNode());
            }
            showLevel();
        } else {
            List<String> path = new ArrayList<String>();
            for (SelectItemModel entry : opened) {
                path.add(entry.getNode());
            }
            path.add(item.getNode());
            root.setSelectedNodes(path);
            selectDone.selectDone(true);
        }
    }

    private void back() {
        if (opened.isEmpty()) {
            selectDone.selectDone(false);
        } else {
            opened.remove(opened.size() - 1);
            showLevel();
        }
    }
}
