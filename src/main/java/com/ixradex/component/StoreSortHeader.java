/*
 * Builds an ExiuListSortHeader from a root menu item with two sort choices, drawn in the main
 * colour, and lays it out full width in this layout. Each result the header reports is packed into
 * a FilterSortMap. That map goes to the BaseFragment the hosting activity currently holds in
 * BaseFragment.CONTAINER.
 */
package com.ixradex.component;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.base.FilterSortMap;
import com.ixradex.util.SortHeaderHelper;

import net.base.components.ExiuListSortHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The sort bar of a list of stores (距离, 评分): each choice goes to the screen on top as its
 * onSortFilterStateChange.
 */
public class StoreSortHeader extends LinearLayout {

    public StoreSortHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated with a FragmentActivity as its context, or this cast throws
        // ClassCastException.
        final FragmentActivity activity = (FragmentActivity) context;
        ExiuListSortHeader header = new ExiuListSortHeader(menu(), activity);
        addView(header.buildHeader(new ExiuListSortHeader.IHeaderResultListener() {
            @Override
            public void getResult(List<HashMap<String, Object>> resultList) {
                // Entry 0 of the result list becomes the sort map and entry 1 the filter map, so
                // the list must hold at least two entries.
                FilterSortMap map = new FilterSortMap();
                map.setSortMap(resultList.get(0));
                map.setFilterMap(resultList.get(1));
                ((BaseFragment) activity.getSupportFragmentManager().findFragmentById(BaseFragment.CONTAINER)).onSortFilterStateChange(map);
            }
        }, BaseMainActivity.getMainColor(), SortHeaderHelper.getIndicator(context)), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static ExiuListSortHeader.MenuItem menu() {
        List<ExiuListSortHeader.MenuItem> items = new ArrayList<ExiuListSortHeader.MenuItem>();
        items.add(sort("距离", "distance"));
        items.add(sort("评分", "rating"));
        ExiuListSortHeader.MenuItem root = new ExiuListSortHeader.MenuItem();
        root.setChildList(items);
        return root;
    }

    /**
     * Builds one child of the root menu from the given node and key, with type 1.
     */
    private static ExiuListSortHeader.MenuItem sort(String node, String key) {
        ExiuListSortHeader.MenuItem item = new ExiuListSortHeader.MenuItem();
        item.setNode(node);
        item.setKey(key);
        item.setType(1);
        return item;
    }
}
