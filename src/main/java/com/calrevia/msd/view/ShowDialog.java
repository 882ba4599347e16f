/*
 * Shows a one-button message dialog and, on any dismissal, can end the hosting activity with the
 * given result code.
 */
package com.calrevia.msd.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.calrevia.msd.R;

/**
 * 提示对话框：关闭后finish为true时以resultCode结束当前页面
 */
public class ShowDialog {

    public static void init(final Context context, String msg, final int resultCode, final boolean finish) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_show);
        ((TextView) dialog.findViewById(R.id.id_title)).setText(msg);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Finishing is tied to dismissal, not to the button, so a back press that cancels the
        // dialog also ends the page. A context that is not an Activity only closes the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (finish && context instanceof Activity) {
                    ((Activity) context).setResult(resultCode);
                    ((Activity) context).finish();
                }
            }
        });
        dialog.show();
    }
}
