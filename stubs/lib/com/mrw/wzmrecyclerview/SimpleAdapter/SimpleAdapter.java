package com.mrw.wzmrecyclerview.SimpleAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for wzmrecyclerview's SimpleAdapter: one row layout (mLayoutId) per item of the list,
 * each row's item handed to onBindViewHolder(holder, item).
 */
public abstract class SimpleAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Context mContext;
    private List mData;
    protected int mLayoutId;

    public SimpleAdapter(Context context, List data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    protected int getLayoutIdByType(int viewType) {
        return mLayoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(getLayoutIdByType(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(holder, mData.get(position));
    }

    protected abstract void onBindViewHolder(ViewHolder holder, Object item);

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
