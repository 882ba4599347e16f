/*
 * Shows each SpinnerModel using the address_item row, reusing SpinnerAdapter for inflation and
 * title text, then sets the row icon from the item's select flag.
 */
package com.calrevia.msd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrevia.msd.R;
import com.calrevia.msd.model.SpinnerModel;

import java.util.List;

/**
 * 省份选择列表：名称和选中标记
 */
public class AddressAdapter extends SpinnerAdapter {

    public AddressAdapter(Context context, List<SpinnerModel> list) {
        super(context, list, R.layout.address_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or recycles the row and sets its title; the icon below must be
        // set on every call because a recycled row keeps the last item's background.
        View view = super.getView(position, convertView, parent);
        ImageView vIcon = (ImageView) view.findViewById(R.id.id_icon);
        if (list.get(position).isSelectFlag()) {
            vIcon.setBackgroundResource(R.mipmap.select_true);
        } else {
            vIcon.setBackgroundResource(R.mipmap.select_false);
        }
        return view;
    }
}
