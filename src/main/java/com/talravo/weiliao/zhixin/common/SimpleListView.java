package com.talravo.weiliao.zhixin.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that loads in pages. Pulling down at the top calls onLoad(true) (refresh); reaching
 * the last row calls onLoad(false) (next page) unless a load is running, paging has ended or that
 * row was asked for already: a page that failed is not asked for again until a refresh.
 */
public class SimpleListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnLoadListener {
        void onLoad(boolean isRefresh);
    }

    private static final int PULL_DISTANCE = 150;
    private final ProgressBar indicator;
    private OnLoadListener listener;
    private boolean loading;
    private boolean noMore;
    /** The row count when the next page was last asked for. */
    private int askedAt;
    private float downY;

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Wrapped, so that the header takes no room while the indicator is gone.
        LinearLayout header = new LinearLayout(context);
        indicator = new ProgressBar(context);
        indicator.setVisibility(GONE);
        header.addView(indicator);
        addHeaderView(header, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the refresh indicator; a load runs while it shows. */
    public void setRefreshing(boolean refreshing) {
        loading = refreshing;
        indicator.setVisibility(refreshing ? VISIBLE : GONE);
    }

    /** Ends the running load; noMore ends paging until the next refresh. */
    public void finishLoad(boolean noMore) {
        this.noMore = noMore;
        setRefreshing(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && !loading && listener != null
                && atTop() && ev.getY() - downY > PULL_DISTANCE) {
            noMore = false;
            askedAt = 0;
            setRefreshing(true);
            listener.onLoad(true);
        }
        return super.onTouchEvent(ev);
    }

    /** The indicator's row, which has no height while it is gone, is never laid out at the top. */
    private boolean atTop() {
        return getFirstVisiblePosition() <= 1 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        if (firstVisible + visibleCount >= totalCount && totalCount > getHeaderViewsCount() && totalCount != askedAt
                && !loading && !noMore && listener != null) {
            loading = true;
            askedAt = totalCount;
            listener.onLoad(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
