/*
 * Wraps a PopupWindow holding a ListView backed by an ArrayAdapter of strings. Callers add items,
 * set an item click listener, then show it under an anchor. The width is matched to the anchor at
 * show time. The type argument is not used.
 */
package com.calrevia.msd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calrevia.msd.R;

/**
 * 下拉选择菜单
 */
public class PopMenu {

    private PopupWindow popupWindow;
    private ListView listView;
    private ArrayAdapter<String> adapter;

    // type：菜单类别，目前只有"shopclass"，不影响显示
    public PopMenu(Context context, String type) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_menu, null);
        listView = (ListView) view.findViewById(R.id.id_menuList);
        // Each string is bound to the id_name TextView inside a spinner_item row.
        adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, R.id.id_name);
        listView.setAdapter(adapter);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置背景后点击外部才能关闭
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void addItems(String[] items) {
        // Items are appended, so a second call with the same array shows each entry twice.
        adapter.addAll(items);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The listener's position follows the order in which items were added.
        listView.setOnItemClickListener(listener);
    }

    // 在anchor下方显示，宽度与anchor相同
    public void showAsDropDown(View anchor) {
        // The width is read at show time because an anchor has its width only after layout. An
        // anchor not yet laid out gives width 0.
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        // Only hides the window. Added items and the listener stay for the next show.
        popupWindow.dismiss();
    }
}
