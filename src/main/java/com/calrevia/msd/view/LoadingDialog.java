/*
 * Builds a MyDialog-styled dialog that shows a message from the dialog_loading layout. Show and
 * Dismiss skip their work when the context is a finishing activity.
 */
package com.calrevia.msd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calrevia.msd.R;

/**
 * 加载中对话框
 */
public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.id_msg)).setText(msg);

        Dialog dialog = new Dialog(context, R.style.MyDialog);
        // Touches outside do not close it. The back key can still cancel it, since cancelable is
        // left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        return dialog;
    }

    public static void Show(Dialog dialog, Context context) {
        // 页面已关闭时不再显示
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public static void Dismiss(Dialog dialog, Context context) {
        // The same guard as Show. A finishing activity's dialog is not dismissed here.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The isShowing check makes repeated Dismiss calls do nothing after the first.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
