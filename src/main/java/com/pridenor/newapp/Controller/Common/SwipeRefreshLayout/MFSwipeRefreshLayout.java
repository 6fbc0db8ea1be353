package com.pridenor.newapp.Controller.Common.SwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.R;

/**
 * SwipeRefreshLayout with pull-up load-more. The list it watches is the first ListView or
 * RecyclerView found among its descendants at the first layout pass.
 *
 * Load-more starts when the user has dragged upwards (at least the touch slop since the last
 * finger down) and the list shows its last row, or when a caller calls setLoading(true). While
 * loading, a ListView shows the footer mf_swipe_refresh_footer_layout; setLoading(false) removes
 * it. A new load needs a new upward drag, so a list that still fits on screen after a page arrives
 * does not keep loading by itself.
 */
public class MFSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Receives every onScroll of the ListView. The layout sets its own OnScrollListener on the
     * list, so screens listen here instead.
     */
    public interface onListViewScrollListener {
        void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final int touchSlop;
    private final View footerView;

    private ListView listView;
    private RecyclerView recyclerView;

    private OnLoadMoreListener onLoadMoreListener;
    private onListViewScrollListener listViewScrollListener;

    private boolean isLoading = false;
    private boolean isFooterAdded = false;
    /**
     * Minimum number of data rows (headers and footers not counted) before load-more is allowed.
     * 0 means no minimum. With the page size here, a first page that came back short never asks
     * for a second one.
     */
    private int itemCount = 0;

    private float downY;
    private boolean isPullingUp = false;

    public MFSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MFSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = LayoutInflater.from(context).inflate(R.layout.mf_swipe_refresh_footer_layout, null, false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setListViewScrollListener(onListViewScrollListener listener) {
        listViewScrollListener = listener;
    }

    public void setItemCount(int count) {
        itemCount = count;
    }

    /**
     * true starts a load: the footer appears and OnLoadMoreListener.onLoadMore is called, unless a
     * load is already running. false ends it: the footer goes and the next load waits for a new
     * upward drag.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            if (isLoading) {
                return;
            }
            isLoading = true;
            if (listView != null && !isFooterAdded) {
                listView.addFooterView(footerView, null, false);
                isFooterAdded = true;
            }
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        } else {
            isLoading = false;
            isPullingUp = false;
            if (listView != null && isFooterAdded) {
                listView.removeFooterView(footerView);
                isFooterAdded = false;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listView == null && recyclerView == null) {
            findList(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                isPullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (downY - ev.getY() >= touchSlop) {
                    isPullingUp = true;
                }
                // A list too short to scroll gets no onScroll, so the drag itself is checked too.
                if (canLoadMore()) {
                    setLoading(true);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pull-to-refresh follows the watched list even when it sits inside another view.
     */
    @Override
    public boolean canChildScrollUp() {
        if (listView != null) {
            return listView.canScrollVertically(-1);
        }
        if (recyclerView != null) {
            return recyclerView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    private void findList(View view) {
        if (view instanceof ListView) {
            listView = (ListView) view;
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (listViewScrollListener != null) {
                        listViewScrollListener.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                    if (canLoadMore()) {
                        setLoading(true);
                    }
                }
            });
            return;
        }
        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (canLoadMore()) {
                        setLoading(true);
                    }
                }
            });
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount() && listView == null && recyclerView == null; i++) {
                findList(group.getChildAt(i));
            }
        }
    }

    private boolean canLoadMore() {
        if (onLoadMoreListener == null || isLoading || isRefreshing() || !isPullingUp) {
            return false;
        }
        if (listView != null) {
            if (listView.getAdapter() == null) {
                return false;
            }
            int total = listView.getCount();
            int rows = total - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
            if (rows <= 0 || rows < itemCount) {
                return false;
            }
            return listView.getLastVisiblePosition() == total - 1;
        }
        if (recyclerView != null) {
            if (recyclerView.getAdapter() == null) {
                return false;
            }
            int rows = recyclerView.getAdapter().getItemCount();
            if (rows <= 0 || rows < itemCount) {
                return false;
            }
            return !recyclerView.canScrollVertically(1);
        }
        return false;
    }
}
