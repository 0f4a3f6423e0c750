package com.design.ridemicrocredit4.Views.swipeRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.design.ridemicrocredit4.R;

/**
 * Pull-to-refresh around a ListView. With scroll-load on, a footer row is added to the list and
 * a stop of the scroll at the last row calls onPullUpToRefresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private LoadingLayout loadMoreFooter;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        if (scrollLoadEnabled == isScrollLoadEnabled()) {
            return;
        }
        super.setScrollLoadEnabled(scrollLoadEnabled);
        ListView listView = getRefreshableView();
        if (scrollLoadEnabled) {
            if (loadMoreFooter == null) {
                loadMoreFooter = new LoadingLayout(getContext(), R.string.pull_up_to_load);
            }
            // Not selectable, so a tap on it never reaches the screen's item listener.
            listView.addFooterView(loadMoreFooter, null, false);
        } else if (loadMoreFooter != null) {
            listView.removeFooterView(loadMoreFooter);
        }
    }

    @Override
    public void onRefreshComplete() {
        super.onRefreshComplete();
        if (loadMoreFooter != null) {
            loadMoreFooter.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        return listView.getLastVisiblePosition() >= adapter.getCount() - 1
                && last.getBottom() <= listView.getHeight();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isScrollLoadEnabled() && !isRefreshing() && scrollState != SCROLL_STATE_TOUCH_SCROLL
                && isReadyForPullUp()) {
            loadMoreFooter.setState(ILoadingLayout.State.REFRESHING);
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
