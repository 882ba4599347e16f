/*
 * Lists QRCodeTypeModel items for a spinner or list, each row showing the type name and spec
 * joined into one line of the spinner_item layout.
 */
package com.calrevia.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrevia.msd.R;
import com.calrevia.msd.model.QRCodeTypeModel;

import java.util.List;

/**
 * 二维码纸张类型列表(名称+规格)
 */
public class QRCodeTypeAdapter extends BaseAdapter {

    /**
     * Held as passed in, so changes the caller makes show up after notifyDataSetChanged.
     */
    private List<QRCodeTypeModel> list;
    private LayoutInflater vInflater;

    public QRCodeTypeAdapter(Context context, List<QRCodeTypeModel> list) {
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
        // Inflates only when there is no recycled row; a reused row keeps its text until it is
        // overwritten below.
        if (convertView == null) {
            convertView = vInflater.inflate(R.layout.spinner_item, parent, false);
        }
        // Name and spec are concatenated with no separator, and a null part shows as the text
        // "null" through string concatenation.
        QRCodeTypeModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.id_name)).setText(model.getTypeName() + model.getSpec());
        return convertView;
    }
}
