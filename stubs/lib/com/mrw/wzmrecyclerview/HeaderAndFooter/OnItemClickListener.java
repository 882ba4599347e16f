package com.mrw.wzmrecyclerview.HeaderAndFooter;

/**
 * Stand-in for wzmrecyclerview's OnItemClickListener: a tap on a row (its adapter position).
 */
public interface OnItemClickListener {
    void OnItemClick(int position);
}
