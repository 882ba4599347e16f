package com.calrevia.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrevia.msd.R;
import com.calrevia.msd.model.SpinnerModel;

import java.util.List;

/**
 * 省份选择列表
 */
public class AddressAdapter extends BaseAdapter {

    private List<SpinnerModel> list;
    private LayoutInflater vInflater;

    public AddressAdapter(Context context, List<SpinnerModel> list) {
        this.list = list;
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
        if (convertView == null) {
            convertView = vInflater.inflate(R.layout.address_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.id_name)).setText(list.get(position).getOptionTitle());
        ImageView vIcon = (ImageView) convertView.findViewById(R.id.id_icon);
        if (list.get(position).isSelectFlag()) {
            vIcon.setBackgroundResource(R.mipmap.select_true);
        } else {
            vIcon.setBackgroundResource(R.mipmap.select_false);
        }
        return convertView;
    }
}
