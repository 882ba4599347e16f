/*
 * A PopupWindow built from the confirm_pop_window layout that sizes itself to its content and
 * drops down below an anchor.
 */
package com.calrevia.msd.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calrevia.msd.R;

/**
 * 右上角弹出菜单，内容为ListView menuList
 */
public class ConfirmPopWindow extends PopupWindow {

    public ConfirmPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.confirm_pop_window, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and a background drawable together let a tap outside or the
        // back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void showAtBottom(View anchor) {
        // Places the window's top-left at the anchor's bottom-left, with no offset.
        showAsDropDown(anchor);
    }
}
