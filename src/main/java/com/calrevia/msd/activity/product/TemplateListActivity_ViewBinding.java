/*
 * Binds TemplateListActivity's empty panel, recycler view and header panel to its fields, and
 * sends clicks on the id_action view to its onClick through a debouncing listener. When only the
 * activity is given, lookups are rooted at its window decor view. unbind nulls the fields and
 * detaches the click listener, and it throws if called a second time.
 */
package com.calrevia.msd.activity.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.msd.R;
import com.mrw.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;

public class TemplateListActivity_ViewBinding implements Unbinder {
  private TemplateListActivity target;

  /**
   * Kept only so unbind can remove the click listener; id_action has no field on the activity.
   */
  private View actionView;

  @UiThread
  public TemplateListActivity_ViewBinding(TemplateListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateListActivity_ViewBinding(final TemplateListActivity target, View source) {
    this.target = target;

    View view;
    target.vEmptyPanel = Utils.findRequiredViewAsType(source, R.id.id_empty_panel, "field 'vEmptyPanel'", LinearLayout.class);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.vRecyclerView, "field 'vRecyclerView'", AutoLoadRecyclerView.class);
    target.vDataTop = Utils.findRequiredViewAsType(source, R.id.id_dataTop, "field 'vDataTop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.id_action, "method 'onClick'");
    actionView = view;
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
    TemplateListActivity target = this.target;
    // The target doubles as the bound flag, so a repeat unbind fails here instead of hitting a
    // null actionView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vEmptyPanel = null;
    target.vRecyclerView = null;
    target.vDataTop = null;

    actionView.setOnClickListener(null);
    actionView = null;
  }
}
