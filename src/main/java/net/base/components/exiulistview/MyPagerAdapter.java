package net.base.components.exiulistview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A ViewPager adapter over a list: one page for each item, made by getView(item).
 */
public abstract class MyPagerAdapter<T> extends PagerAdapter {

    protected List<T> data;

    public MyPagerAdapter(List<T> data) {
        this.data = data;
    }

    /**
     * The page that shows one item.
     */
    public abstract View getView(T t);

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(data.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
