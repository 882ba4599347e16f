/*
 * Connects SettingActivity to its layout. The version TextView and help FixedListView are written
 * into activity fields, and the check-version view is given a debouncing listener that forwards to
 * the activity's onClick. unbind clears the fields and that listener, and it may run once.
 */
package com.calrevia.msd.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.msd.R;
import com.calrevia.msd.view.FixedListView;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View checkVersionView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Needs the content view already set, since the decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.vVersion = Utils.findRequiredViewAsType(source, R.id.id_version, "field 'vVersion'", TextView.class);
    target.vHelpList = Utils.findRequiredViewAsType(source, R.id.id_helpList, "field 'vHelpList'", FixedListView.class);
    // Bound for its click only; the activity holds no field for this view.
    view = Utils.findRequiredView(source, R.id.id_checkVersion, "method 'onClick'");
    checkVersionView = view;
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
    SettingActivity target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vVersion = null;
    target.vHelpList = null;

    checkVersionView.setOnClickListener(null);
    checkVersionView = null;
  }
}
