/*
 * Binds template entries to rows through the library's SimpleAdapter, showing each template's name
 * and turning two string flags into display words. Only one view type is reported, so every row
 * uses the layout id given to the constructor; the class is abstract, so it is used through a
 * subclass.
 */
package com.calrevia.msd.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrevia.msd.R;
import com.calrevia.msd.model.TemplateModel;
import com.mrw.wzmrecyclerview.SimpleAdapter.SimpleAdapter;
import com.mrw.wzmrecyclerview.SimpleAdapter.ViewHolder;

import java.util.ArrayList;

public abstract class TemplateListAdapter extends SimpleAdapter {
    private Context context;
    /**
     * Refers to the same list that was passed to super; rows are read from it by position.
     */
    ArrayList<TemplateModel> datas = new ArrayList<TemplateModel>();

    public TemplateListAdapter(Context context, ArrayList<TemplateModel> datas, int layoutId) {
        super(context, datas, layoutId);
        // Sets the inherited layout field that getLayoutIdByType returns.
        this.mLayoutId = layoutId;
        this.context = context;
        this.datas = datas;
    }

    @Override
    protected int getLayoutIdByType(int viewType) {
        return mLayoutId;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 0, so getLayoutIdByType always returns the single
        // constructor layout.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        ((TextView)holder.getView(R.id.id_templateName)).setText(datas.get(position).getTemplateName());

        // Only the exact string "0" shows 是 (yes); any other value, null included, shows 否 (no).
        if ("0".equals(datas.get(position).getFreeFlag())) {
            // 免费
            ((TextView)holder.getView(R.id.id_freeFlag)).setText("是");
        } else {
            // 收费
            ((TextView)holder.getView(R.id.id_freeFlag)).setText("否");
        }

        // "0" shows 有 (has conditions); every other value, null included, shows 无.
        if ("0".equals(datas.get(position).getConditionFlag())) {
            // 有
            ((TextView)holder.getView(R.id.id_conditionFlag)).setText("有");
        } else {
            // 无
            ((TextView)holder.getView(R.id.id_conditionFlag)).setText("无");
        }
    }
}
