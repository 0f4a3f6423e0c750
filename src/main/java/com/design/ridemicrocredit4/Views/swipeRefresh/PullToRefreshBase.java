package com.design.ridemicrocredit4.Views.swipeRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.design.ridemicrocredit4.R;

/**
 * Wraps a scrolling view with a header shown by pulling down and a footer shown by pulling up.
 * Released past the header's (footer's) size, it starts a refresh (load) and calls the listener;
 * onRefreshComplete ends whichever is running. Only one runs at a time.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The finger moves this many times farther than the header grows. */
    private static final float FRICTION = 2f;

    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final T refreshableView;
    private final int touchSlop;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    private boolean refreshing;
    private float lastY;
    private float startY;
    /** null while no drag runs; otherwise the layout being pulled. */
    private LoadingLayout dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, R.string.pull_to_refresh);
        footerLayout = new LoadingLayout(context, R.string.pull_up_to_load);
        refreshableView = createRefreshableView(context, attrs);
        // The refreshable view gets a parent of its own, where an empty view can be added over it.
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        this.pullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        this.scrollLoadEnabled = scrollLoadEnabled;
    }

    protected boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    protected boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header as refreshing after delayMillis and calls onPullDownToRefresh. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    showRefreshing(headerLayout);
                    refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        }, delayMillis);
    }

    /** Starts a load at the end of the list without the footer gesture. */
    protected void startLoading() {
        refreshing = true;
        refreshListener.onPullUpToRefresh(this);
    }

    public void onRefreshComplete() {
        refreshing = false;
        setLayoutHeight(headerLayout, 0);
        setLayoutHeight(footerLayout, 0);
        headerLayout.setState(ILoadingLayout.State.RESET);
        footerLayout.setState(ILoadingLayout.State.RESET);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleDrag(ev) && dragging != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleDrag(ev);
    }

    /** Follows one finger; returns whether the gesture may still become a pull. */
    private boolean handleDrag(MotionEvent ev) {
        if (refreshing || !(pullRefreshEnabled || pullLoadEnabled)) {
            return false;
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                dragging = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging == null && Math.abs(y - lastY) > touchSlop) {
                    if (y > lastY && pullRefreshEnabled && isReadyForPullDown()) {
                        dragging = headerLayout;
                    } else if (y < lastY && pullLoadEnabled && isReadyForPullUp()) {
                        dragging = footerLayout;
                    }
                    startY = y;
                }
                if (dragging != null) {
                    int height = (int) Math.max(0, Math.abs(y - startY) / FRICTION);
                    setLayoutHeight(dragging, height);
                    dragging.onPull(height / (float) dragging.getContentSize());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LoadingLayout released = dragging;
                dragging = null;
                if (released == null) {
                    return false;
                }
                if (released.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    showRefreshing(released);
                    if (released == headerLayout) {
                        refreshListener.onPullDownToRefresh(this);
                    } else {
                        refreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return dragging != null;
        }
    }

    private void showRefreshing(LoadingLayout layout) {
        refreshing = true;
        setLayoutHeight(layout, layout.getContentSize());
        layout.setState(ILoadingLayout.State.REFRESHING);
    }

    private static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
