package net.base.components.exiulistview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a child row's view once (getView) and fills it with each child (setData).
 */
public abstract class MyExpandableChildViewHolder<T> {

    public abstract View getView();

    public abstract void setData(T child, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);
}
