/*
 * Binds code batch rows in a recycler view. Each row shows the product name, batch number, type,
 * quantity, start and end numbers and status of the matching QRCodeModel as plain text. It uses
 * one row type and the constructor's layout id, and sets no click handling.
 */
package com.calrevia.msd.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrevia.msd.R;
import com.calrevia.msd.model.QRCodeModel;
import com.mrw.wzmrecyclerview.SimpleAdapter.SimpleAdapter;
import com.mrw.wzmrecyclerview.SimpleAdapter.ViewHolder;

import java.util.ArrayList;

public abstract class QRCodeListAdapter extends SimpleAdapter {
    ArrayList<QRCodeModel> datas = new ArrayList<>();

    private Context context;

    public QRCodeListAdapter(Context context, ArrayList<QRCodeModel> datas, int mLayoutId) {
        super(context, datas, mLayoutId);
        this.mLayoutId = mLayoutId;
        this.context = context;
        // Keeps the caller's list, so binding reads the same list object the superclass was given.
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected int getLayoutIdByType(int viewType) {
        return mLayoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row type, so getLayoutIdByType always receives 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        ((TextView) holder.getView(R.id.id_productName)).setText(datas.get(position).getProductName());
        ((TextView) holder.getView(R.id.id_batchNo)).setText(datas.get(position).getBatchNo());
        ((TextView) holder.getView(R.id.id_type)).setText(datas.get(position).getType());
        ((TextView) holder.getView(R.id.id_num)).setText("x" + datas.get(position).getNum());
        ((TextView) holder.getView(R.id.id_startNo)).setText(datas.get(position).getStartNo());
        ((TextView) holder.getView(R.id.id_endNo)).setText(datas.get(position).getEndNo());
        ((TextView) holder.getView(R.id.id_status)).setText(datas.get(position).getStatus());
    }
}
