package com.mrw.wzmrecyclerview.AutoLoad;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mrw.wzmrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.mrw.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.mrw.wzmrecyclerview.PullToRefresh.OnRefreshListener;

/**
 * Stand-in for wzmrecyclerview's AutoLoadRecyclerView: a vertical list (no visual header).
 * Refresh: touch down at the top, move down more than 60dp while the list cannot scroll up, lift:
 * onStartRefreshing, once until completeRefresh(). Load: whenever the last row is in view after a
 * scroll or layout: onStartLoading(0), once until completeLoad(), never while setNoMore(true).
 * Item click: a tap on a row gives OnItemClick(adapter position).
 */
public class AutoLoadRecyclerView extends RecyclerView {
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;
    private OnItemClickListener itemClickListener;
    private boolean refreshing, loading, noMore, pulled;
    private float downY;

    public AutoLoadRecyclerView(Context context) {
        this(context, null);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoad();
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    /**
     * Only the flag is cleared here because this stub draws no refresh header; the library's
     * completeRefresh also hides its header.
     */
    public void completeRefresh() {
        refreshing = false;
    }

    public void completeLoad() {
        loading = false;
    }

    private void checkLoad() {
        Adapter adapter = getAdapter();
        if (loadListener == null || loading || refreshing || noMore || adapter == null || adapter.getItemCount() == 0)
            return;
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last == adapter.getItemCount() - 1) {
            loading = true;
            loadListener.onStartLoading(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canScrollVertically(-1)
                        && ev.getY() - downY > 60 * getResources().getDisplayMetrics().density)
                    pulled = true;
                break;
            case MotionEvent.ACTION_UP:
                if (pulled && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onStartRefreshing();
                }
                pulled = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulled = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getChildAdapterPosition(v);
                if (itemClickListener != null && position != NO_POSITION)
                    itemClickListener.OnItemClick(position);
            }
        });
    }
}
