package com.mrw.wzmrecyclerview.PullToRefresh;

/**
 * Stand-in for wzmrecyclerview's OnRefreshListener: a pull down at the top of the list.
 */
public interface OnRefreshListener {
    void onStartRefreshing();
}
