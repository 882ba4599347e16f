package com.mrw.wzmrecyclerview.PullToLoad;

/**
 * Stand-in for wzmrecyclerview's OnLoadListener: the last row came into view.
 * headerViewNum is the number of header rows (the stand-in has none: 0).
 */
public interface OnLoadListener {
    void onStartLoading(int headerViewNum);
}
