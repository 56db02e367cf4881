/*
 * Adapts a list of groups to an expandable list: each group's children are read by reflection from
 * the field named childField, and group and child rows come from view holders that are kept as
 * each row view's tag. The field is read again on every count or child lookup, so the list always
 * reflects what the field holds at that moment.
 */
package net.base.components.exiulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * An expandable list of groups whose children are the list that the named field of each group
 * holds; group and child rows are made by their view holders.
 */
public abstract class MyBaseExpandableListAdapter<T> extends BaseExpandableListAdapter {

    private final List<T> groups;
    private final String childField;

    public MyBaseExpandableListAdapter(List<T> groups, String childField) {
        this.groups = groups;
        this.childField = childField;
    }

    public abstract MyExpandableGroupViewHolder<T> getGroupViewHolder();

    public abstract MyExpandableChildViewHolder getChildViewHolder();

    /**
     * getDeclaredField searches only the group's own class, so a field declared in a superclass,
     * or a wrong name, ends in IllegalStateException; setAccessible lets a private field be read.
     */
    private List<?> children(int groupPosition) {
        T group = groups.get(groupPosition);
        try {
            Field field = group.getClass().getDeclaredField(childField);
            field.setAccessible(true);
            return (List<?>) field.get(group);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<?> children = children(groupPosition);
        // A field holding null counts as a group with zero children.
        return children == null ? 0 : children.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are bare positions, so they repeat across groups; this is why hasStableIds returns
     * false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyExpandableGroupViewHolder<T> holder;
        // Group and child rows may share recycled views, so a view whose tag is not a group holder
        // gets a fresh holder instead of a failing cast.
        if (convertView == null || !(convertView.getTag() instanceof MyExpandableGroupViewHolder)) {
            holder = getGroupViewHolder();
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (MyExpandableGroupViewHolder<T>) convertView.getTag();
        }
        holder.setData(getGroup(groupPosition), groupPosition, isExpanded, convertView, parent);
        return convertView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MyExpandableChildViewHolder<Object> holder;
        // The same check for child rows: a recycled group row is not reused as a child.
        if (convertView == null || !(convertView.getTag() instanceof MyExpandableChildViewHolder)) {
            holder = getChildViewHolder();
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (MyExpandableChildViewHolder<Object>) convertView.getTag();
        }
        holder.setData(getChild(groupPosition, childPosition), groupPosition, childPosition, isLastChild, convertView, parent);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
