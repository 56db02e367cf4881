package net.base.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that loads its rows page by page: the listener fetches a page (getData answers a Page
 * through the callback it is given) and makes the row views. Pulling the list down at its top,
 * or refresh(), loads it again from the first page; scrolling to its end loads the next page
 * while the rows loaded are fewer than the page's record count. The list has a header row (the
 * pull-to-refresh state), so item click positions are one ahead of getItems() indices.
 */
public class ExiuPullToRefresh extends LinearLayout {

    private static final int PULL_TO_REFRESH_DP = 60;

    /**
     * The list's source of rows.
     */
    public interface IExiuPullToRefreshListener {
        /**
         * Fetches the page asked for and hands the answer (a Page) to callBack.
         */
        void getData(Page page, ExiuCallBack callBack);

        /**
         * The view of a row (convertView is a row view to reuse, or null).
         */
        View getItemView(int position, View convertView, ViewGroup parent, Object item);
    }

    /**
     * Told each page that a load answers (null when none came).
     */
    public interface IGetPageListener {
        void getPage(Page page);
    }

    private ListView listView;
    private TextView headerText;
    private TextView footerText;
    private View blankView;
    private final List<Object> items = new ArrayList<Object>();
    private final RowAdapter adapter = new RowAdapter();
    private IExiuPullToRefreshListener listener;
    private IGetPageListener pageListener;
    private int pageNo;
    private boolean hasMore;
    private boolean loading;
    /**
     * Counts the loads from the first page, so that an answer to an earlier one is dropped.
     */
    private int generation;
    private float pullStartY;
    private boolean pulling;

    public ExiuPullToRefresh(Context context) {
        super(context);
        init();
    }

    public ExiuPullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        int padding = dp(12);
        listView = new ListView(getContext());

        LinearLayout header = new LinearLayout(getContext());
        headerText = new TextView(getContext());
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(padding, padding, padding, padding);
        headerText.setVisibility(GONE);
        header.addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(header, null, false);

        footerText = new TextView(getContext());
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(padding, padding, padding, padding);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        listView.addFooterView(footerText, null, false);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pull(event);
                return false;
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showState();
    }

    /**
     * Shows the rows of this listener, loaded from the first page.
     */
    public void initView(IExiuPullToRefreshListener listener) {
        this.listener = listener;
        items.clear();
        adapter.notifyDataSetChanged();
        refresh();
    }

    /**
     * The view shown instead of the list when a load finds no rows.
     */
    public void setBlankView(View view) {
        if (blankView != null) {
            removeView(blankView);
        }
        blankView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showState();
    }

    public void setGetPageListener(IGetPageListener listener) {
        pageListener = listener;
    }

    /**
     * Loads the list again from the first page.
     */
    public void refresh() {
        generation++;
        hasMore = false;
        headerText.setText("正在刷新…");
        headerText.setPadding(headerText.getPaddingLeft(), dp(12), headerText.getPaddingRight(), dp(12));
        headerText.setVisibility(VISIBLE);
        load(1);
    }

    private void loadMore() {
        if (listener != null && hasMore && !loading) {
            load(pageNo + 1);
        }
    }

    private void load(final int number) {
        final int loadGeneration = generation;
        loading = true;
        showState();
        Page page = new Page();
        page.setPageNo(number);
        listener.getData(page, new ExiuCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (loadGeneration != generation) {
                    return;
                }
                Page answer = (Page) result;
                List<?> rows = answer == null ? null : answer.getDataList();
                if (number == 1) {
                    items.clear();
                }
                if (rows != null) {
                    items.addAll(rows);
                }
                pageNo = number;
                hasMore = rows != null && !rows.isEmpty() && items.size() < answer.getRecordCount();
                done();
                if (pageListener != null) {
                    pageListener.getPage(answer);
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (loadGeneration == generation) {
                    done();
                }
            }
        });
    }

    private void done() {
        loading = false;
        headerText.setVisibility(GONE);
        adapter.notifyDataSetChanged();
        showState();
    }

    private void showState() {
        if (blankView != null) {
            boolean blank = !loading && items.isEmpty();
            blankView.setVisibility(blank ? VISIBLE : GONE);
            listView.setVisibility(blank ? GONE : VISIBLE);
        }
        if (loading) {
            footerText.setText("正在加载…");
        } else if (hasMore) {
            footerText.setText("点击加载更多");
        } else if (items.isEmpty()) {
            footerText.setText("暂无数据");
        } else {
            footerText.setText("没有更多了");
        }
    }

    /**
     * Follows a pull down at the top of the list: the header row grows with it, and letting go
     * far enough down refreshes.
     */
    private void pull(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int distance = (int) ((event.getY() - pullStartY) / 2);
                if (!loading && atTop() && distance > 0) {
                    pulling = true;
                    headerText.setVisibility(VISIBLE);
                    headerText.setPadding(headerText.getPaddingLeft(), distance, headerText.getPaddingRight(), dp(12));
                    headerText.setText(distance > dp(PULL_TO_REFRESH_DP) ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && (event.getY() - pullStartY) / 2 > dp(PULL_TO_REFRESH_DP)) {
                        refresh();
                    } else {
                        headerText.setVisibility(GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean atTop() {
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
    }

    /**
     * The rows loaded so far, in list order.
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * Redraws the rows, after the caller changed them.
     */
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Hears taps on rows; positions count the header row, so item i is at position i + 1.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Hears long presses on rows; positions count the header row, as for taps.
     */
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return listener.getItemView(position, convertView, parent, items.get(position));
        }
    }
}
