/*
 * Shows the choices of one filter entry as a single list and hands the tapped choice to the
 * listener. ChoiceAdapter, which the two-level view also uses, draws each choice as a padded text
 * row. It colours a row with the role colour when that choice is the very object passed in as
 * marked.
 */
package net.base.components.sortheader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.base.components.ExiuListSortHeader;

import java.util.List;

/**
 * A single list of a filter entry's choices; a tap picks one.
 */
public class ExiuSingleSortView extends ExiuSortView {

    public ExiuSingleSortView(Context context) {
        super(context);
    }

    /**
     * Each call first removes the list from an earlier call, so calling again leaves just one
     * list. The child list of item must not be null, since the adapter reads its size.
     */
    @Override
    public void initView(ExiuListSortHeader.MenuItem item, ExiuListSortHeader.MenuItem chosen,
                         int mainColor, final OnChooseListener listener) {
        removeAllViews();
        final List<ExiuListSortHeader.MenuItem> choices = item.getChildList();
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ChoiceAdapter(choices, chosen, mainColor));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position can index choices directly because the adapter draws from this same
                // list.
                listener.onChoose(choices.get(position));
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rows of choice names; the marked one in the role colour.
     */
    static class ChoiceAdapter extends BaseAdapter {

        private final List<ExiuListSortHeader.MenuItem> choices;
        private final ExiuListSortHeader.MenuItem marked;
        private final int mainColor;

        ChoiceAdapter(List<ExiuListSortHeader.MenuItem> choices, ExiuListSortHeader.MenuItem marked, int mainColor) {
            this.choices = choices;
            this.marked = marked;
            this.mainColor = mainColor;
        }

        @Override
        public int getCount() {
            return choices.size();
        }

        @Override
        public Object getItem(int position) {
            return choices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows that are reused arrive as convertView and keep their padding. Only a new row
            // gets 12dp of padding turned into pixels with the display density, for example 36 px
            // at density 3.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
            }
            ExiuListSortHeader.MenuItem choice = choices.get(position);
            row.setText(choice.getNode());
            // Marking compares references, so a MenuItem that is equal but a different object
            // stays in the default dark grey.
            row.setTextColor(choice == marked ? mainColor : 0xff333333);
            return row;
        }
    }
}
