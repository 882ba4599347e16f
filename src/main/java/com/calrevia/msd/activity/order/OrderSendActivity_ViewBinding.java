/*
 * Binds OrderSendActivity's bill number input and its company and commit text views. It routes
 * clicks on company, commit and scan to the activity's onClick, passing the clicked view. The
 * clicked views are kept here so unbind can detach their listeners; the scan view gets a listener
 * but no activity field. unbind may run only once.
 */
package com.calrevia.msd.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.msd.R;

public class OrderSendActivity_ViewBinding implements Unbinder {
  private OrderSendActivity target;

  /**
   * Held only so unbind can remove the click listeners set on these views.
   */
  private View companyView;
  private View commitView;
  private View scanView;

  @UiThread
  public OrderSendActivity_ViewBinding(OrderSendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderSendActivity_ViewBinding(final OrderSendActivity target, View source) {
    this.target = target;

    View view;
    target.vBillNo = Utils.findRequiredViewAsType(source, R.id.id_billNo, "field 'vBillNo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_company, "field 'vCompany' and method 'onClick'");
    target.vCompany = Utils.castView(view, R.id.id_company, "field 'vCompany'", TextView.class);
    companyView = view;
    // The debouncing listener ignores a click that arrives right after another, so a fast double
    // tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_commit, "field 'vCommit' and method 'onClick'");
    target.vCommit = Utils.castView(view, R.id.id_commit, "field 'vCommit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_scan, "method 'onClick'");
    scanView = view;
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
    OrderSendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vBillNo = null;
    target.vCompany = null;
    target.vCommit = null;

    // Listeners are removed as well as fields nulled, because each anonymous listener holds the
    // activity.
    companyView.setOnClickListener(null);
    companyView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    scanView.setOnClickListener(null);
    scanView = null;
  }
}
