package net.base.components.exiulistview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes a list row's view once (getView) and fills it with each row's data (setData).
 */
public abstract class MyViewHolder<T> {

    public abstract View getView();

    public abstract void setData(T data, int position, View convertView, ViewGroup parent);
}
