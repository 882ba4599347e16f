/*
 * Connects ProductFragment's annotated view fields and its onClick handler to the views of an
 * inflated layout, and undoes that in unbind. The constructor looks up each id in source, casts
 * the view to the field's type and stores it on the target. The three clickable panels also get a
 * listener that forwards clicks to target.onClick. Those three views are kept in this object's own
 * fields so unbind can remove their listeners after clearing the target's fields.
 */
package com.calrevia.msd.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.msd.R;
import com.mrw.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;

public class ProductFragment_ViewBinding implements Unbinder {
  private ProductFragment target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View typePanelView;
  private View statusPanelView;
  private View actionView;

  @UiThread
  public ProductFragment_ViewBinding(final ProductFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or has another view type, so a
    // layout that lacks one of these views fails at bind time.
    target.vEmptyPanel = Utils.findRequiredViewAsType(source, R.id.id_empty_panel, "field 'vEmptyPanel'", LinearLayout.class);
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.vRecyclerView, "field 'vRecyclerView'", AutoLoadRecyclerView.class);
    target.vType = Utils.findRequiredViewAsType(source, R.id.id_type, "field 'vType'", TextView.class);
    target.vStatus = Utils.findRequiredViewAsType(source, R.id.id_status, "field 'vStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_typePanel, "field 'vTypePanel' and method 'onClick'");
    target.vTypePanel = Utils.castView(view, R.id.id_typePanel, "field 'vTypePanel'", LinearLayout.class);
    typePanelView = view;
    // The debouncing listener filters rapid repeated clicks before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_statusPanel, "field 'vStatusPanel' and method 'onClick'");
    target.vStatusPanel = Utils.castView(view, R.id.id_statusPanel, "field 'vStatusPanel'", LinearLayout.class);
    statusPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_action, "field 'vAction' and method 'onClick'");
    target.vAction = Utils.castView(view, R.id.id_action, "field 'vAction'", LinearLayout.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vActionIcon = Utils.findRequiredViewAsType(source, R.id.id_action_icon, "field 'vActionIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductFragment target = this.target;
    // A second unbind throws, since the first already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vEmptyPanel = null;
    target.vRecyclerView = null;
    target.vType = null;
    target.vStatus = null;
    target.vTypePanel = null;
    target.vStatusPanel = null;
    target.vAction = null;
    target.vActionIcon = null;

    typePanelView.setOnClickListener(null);
    typePanelView = null;
    statusPanelView.setOnClickListener(null);
    statusPanelView = null;
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
