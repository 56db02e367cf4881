package net.base.components.sortheader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.base.components.ExiuListSortHeader;

import java.util.List;

/**
 * Two lists side by side for a two-level filter entry (e.g. goods categories): the left one
 * holds the first level, the right one the entries under the left one tapped. A tap on a
 * second-level entry, or on a first-level entry with nothing under it, picks it.
 */
public class Exiu2LevelSortView extends ExiuSortView {

    private ListView leftList;
    private ListView rightList;

    public Exiu2LevelSortView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void initView(ExiuListSortHeader.MenuItem item, final ExiuListSortHeader.MenuItem chosen,
                         final int mainColor, final OnChooseListener listener) {
        removeAllViews();
        final List<ExiuListSortHeader.MenuItem> firstLevel = item.getChildList();
        leftList = new ListView(getContext());
        leftList.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
        rightList = new ListView(getContext());
        addView(leftList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightList, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        // the first-level entry the earlier pick lies under, if it lies under one
        ExiuListSortHeader.MenuItem openedFirst = chosen != null && firstLevel.contains(chosen.getParentItem())
                ? chosen.getParentItem() : null;
        leftList.setAdapter(new ExiuSingleSortView.ChoiceAdapter(firstLevel, openedFirst != null ? openedFirst : chosen, mainColor));
        if (openedFirst != null) {
            rightList.setAdapter(new ExiuSingleSortView.ChoiceAdapter(openedFirst.getChildList(), chosen, mainColor));
        }
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExiuListSortHeader.MenuItem first = firstLevel.get(position);
                if (first.getChildList() == null || first.getChildList().isEmpty()) {
                    listener.onChoose(first);
                    return;
                }
                leftList.setAdapter(new ExiuSingleSortView.ChoiceAdapter(firstLevel, first, mainColor));
                rightList.setAdapter(new ExiuSingleSortView.ChoiceAdapter(first.getChildList(), chosen, mainColor));
            }
        });
        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onChoose((ExiuListSortHeader.MenuItem) parent.getAdapter().getItem(position));
            }
        });
    }
}
