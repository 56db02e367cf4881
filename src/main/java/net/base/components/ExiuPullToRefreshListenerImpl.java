package net.base.components;

import android.view.View;
import android.view.ViewGroup;

import net.base.components.exiulistview.MyViewHolder;

/**
 * A pull-to-refresh list's source whose rows are made by a view holder: each new row view keeps
 * its holder, and a reused one is filled again by it.
 */
public abstract class ExiuPullToRefreshListenerImpl<T> implements ExiuPullToRefresh.IExiuPullToRefreshListener {

    public abstract MyViewHolder<T> getHolder();

    @Override
    @SuppressWarnings("unchecked")
    public View getItemView(int position, View convertView, ViewGroup parent, Object item) {
        MyViewHolder<T> holder;
        if (convertView == null) {
            holder = getHolder();
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder<T>) convertView.getTag();
        }
        holder.setData((T) item, position, convertView, parent);
        return convertView;
    }
}
