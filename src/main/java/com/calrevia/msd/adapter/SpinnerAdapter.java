/*
 * Shows SpinnerModel titles in rows of a chosen layout, which must contain a TextView with id
 * id_name. The list is the caller's own object, not a copy, so count and rows follow its current
 * contents.
 */
package com.calrevia.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrevia.msd.R;
import com.calrevia.msd.model.SpinnerModel;

import java.util.List;

/**
 * 选项列表(显示optionTitle)，直接使用调用方的list，list变化后重新显示即可
 */
public class SpinnerAdapter extends BaseAdapter {

    /**
     * Protected so subclasses such as AddressAdapter can read the item behind a position.
     */
    protected List<SpinnerModel> list;
    private LayoutInflater vInflater;
    private int vResource;

    public SpinnerAdapter(Context context, List<SpinnerModel> list) {
        this(context, list, R.layout.spinner_item);
    }

    /**
     * Lets a subclass swap in another row layout; the layout still needs an id_name TextView or
     * the cast in getView fails.
     */
    protected SpinnerAdapter(Context context, List<SpinnerModel> list, int resource) {
        this.list = list;
        vResource = resource;
        vInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only its title text is replaced.
        if (convertView == null) {
            convertView = vInflater.inflate(vResource, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.id_name)).setText(list.get(position).getOptionTitle());
        return convertView;
    }
}
