/*
 * Shows a list of group objects in an expandable list. Each group's name and its child list are
 * read by reflection from declared fields that the caller names. initView installs an adapter that
 * holds the groups, the field names and the listener. Group rows are built fresh on every call,
 * while child rows come from the listener. The editable flag is read only when a group row is
 * built, so setEditable affects rows drawn after it is called.
 */
package net.base.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * An expandable list of groups: each group row shows the group's name field, and, while the list
 * is editable, "添加" (reported through onClick with the group); its children are the list the
 * child field holds, each row made by the listener.
 */
public class ExiuExpandListView extends ExpandableListView {

    public interface IExiuExpendListViewListener {
        void onClick(Object model);

        View getItemView(Object parentObj, Object childObj);
    }

    private boolean editable;

    public ExiuExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void initView(final List<?> groups, final String nameField, final String childField, final IExiuExpendListViewListener listener) {
        setAdapter(new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return groups.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // A null child field counts as zero children. The field is read again on every
                // call, so no copy of the list is kept.
                List<?> children = (List<?>) field(groups.get(groupPosition), childField);
                return children == null ? 0 : children.size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                return groups.get(groupPosition);
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return ((List<?>) field(groups.get(groupPosition), childField)).get(childPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                // The ids are plain positions, and positions shift when groups or children change,
                // so the ids are reported as not stable.
                return false;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                final Object group = groups.get(groupPosition);
                LinearLayout row = new LinearLayout(getContext());
                // Integer division sets the padding: at 480 dpi it is 480 / 12 = 40 px, and the
                // next line triples only the left side to 120 px.
                int padding = getResources().getDisplayMetrics().densityDpi / 12;
                row.setPadding(padding * 3, padding, padding, padding);
                TextView name = new TextView(getContext());
                name.setText(String.valueOf(field(group, nameField)));
                // Zero width with weight 1 lets the name take all the space left over, which
                // pushes the add label to the right end.
                row.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                if (editable) {
                    TextView add = new TextView(getContext());
                    add.setText("添加");
                    // Keeps the add label from taking focus away from the row, so a tap elsewhere
                    // on the row still expands or collapses the group.
                    add.setFocusable(false);
                    add.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(group);
                        }
                    });
                    row.addView(add);
                }
                return row;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                return listener.getItemView(groups.get(groupPosition), getChild(groupPosition, childPosition));
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        });
    }

    private static Object field(Object model, String name) {
        try {
            // getDeclaredField searches only the model's own class, not its superclasses. A
            // missing field or an access failure is rethrown as IllegalStateException.
            Field field = model.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(model);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
