/*
 * Connects QRCodeListActivity's bound fields and its commit button's click to the views found
 * under a source view. unbind later clears all of it.
 */
package com.calrevia.msd.activity.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.msd.R;
import com.mrw.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;

public class QRCodeListActivity_ViewBinding implements Unbinder {
    private QRCodeListActivity target;

    private View commitView;

    @UiThread
    public QRCodeListActivity_ViewBinding(QRCodeListActivity target) {
        // Looks the views up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QRCodeListActivity_ViewBinding(QRCodeListActivity target, View source) {
        this.target = target;

        // Each lookup fails with a message naming the field when its id is absent from source.
        target.vEmptyPanel = Utils.findRequiredViewAsType(source, R.id.id_empty_panel, "field 'vEmptyPanel'", LinearLayout.class);
        target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.vRecyclerView, "field 'vRecyclerView'", AutoLoadRecyclerView.class);
        target.vProductName = Utils.findRequiredViewAsType(source, R.id.id_productName, "field 'vProductName'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.id_commit, "method 'onClick'");
        commitView = view;
        // The debouncing listener drops a click that arrives before the previous one is handled,
        // so one tap cannot start two queries.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QRCodeListActivity target = this.target;
        // A second unbind throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vEmptyPanel = null;
        target.vRecyclerView = null;
        target.vProductName = null;

        // Clearing the listener releases its reference to the target activity.
        commitView.setOnClickListener(null);
        commitView = null;
    }
}
