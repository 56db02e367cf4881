package net.base.components.exiulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list's rows, made by view holders: each new row view keeps its holder, and a reused one is
 * filled again by it.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    private List<T> data;

    public MyBaseAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public abstract MyViewHolder<T> getMyViewHolder();

    /**
     * Shows the given rows instead.
     */
    public void refreshData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder<T> holder;
        if (convertView == null) {
            holder = getMyViewHolder();
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder<T>) convertView.getTag();
        }
        holder.setData(getItem(position), position, convertView, parent);
        return convertView;
    }
}
