/*
 * Binds an empty-state LinearLayout and an auto-loading recycler view from an inflated layout into
 * an OrderMainFragment's fields, and unbind sets those fields back to null.
 */
package com.calrevia.msd.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.msd.R;
import com.mrw.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;

public class OrderMainFragment_ViewBinding implements Unbinder {
  private OrderMainFragment target;

  @UiThread
  public OrderMainFragment_ViewBinding(OrderMainFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so the
    // layout must contain both ids with these view classes.
    target.vEmptyPanel = Utils.findRequiredViewAsType(source, R.id.id_empty_panel, "field 'vEmptyPanel'", LinearLayout.class);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.vRecyclerView, "field 'vRecyclerView'", AutoLoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderMainFragment target = this.target;
    // The target reference is cleared on the first unbind, so any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vEmptyPanel = null;
    target.vRecyclerView = null;
  }
}
