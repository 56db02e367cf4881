/*
 * Each show call builds a new list inside a focusable popup that is a third of the screen wide and
 * hangs under the given view. The listener receives the tapped entry's position in the items
 * array.
 */
package com.ixradex.component;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A menu that drops down from a view (a title bar's icon); a tap on an entry closes it and tells
 * the entry's position.
 */
public class MenuPopupWindow {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    public void show(View anchor, String[] items, final OnMenuItemClickListener listener) {
        ListView list = new ListView(anchor.getContext());
        list.setBackgroundColor(0xffffffff);
        list.setAdapter(new ArrayAdapter<String>(anchor.getContext(), android.R.layout.simple_list_item_1, items));
        // On a screen 1080 pixels wide the menu is 360 pixels wide; its height follows its rows.
        final PopupWindow popup = new PopupWindow(list, anchor.getResources().getDisplayMetrics().widthPixels / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closing first means the menu is already gone when the listener acts on the
                // choice.
                popup.dismiss();
                listener.onMenuItemClick(position);
            }
        });
        popup.showAsDropDown(anchor);
    }
}
