package net.base.components.exiulistview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a group row's view once (getView) and fills it with each group (setData).
 */
public abstract class MyExpandableGroupViewHolder<T> {

    public abstract View getView();

    public abstract void setData(T group, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);
}
