/*
 * Binds ChangePhoneActivity's phone and code inputs, its get-code button and its commit view.
 * Clicks on those two buttons and on two clear icons go to the activity's onClick, which receives
 * the clicked view. Each clicked view is kept here so unbind can detach its listener; the clear
 * icons have no activity field. unbind clears all of it and may run only once.
 */
package com.calrevia.msd.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.msd.R;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  /**
   * Held only for unbind, which removes their listeners and drops the references.
   */
  private View getcodeView;
  private View commitView;
  private View usernoDeleteView;
  private View codeDeleteView;

  @UiThread
  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    target.tx_phone = Utils.findRequiredViewAsType(source, R.id.id_phone, "field 'tx_phone'", EditText.class);
    target.tx_vertifycode = Utils.findRequiredViewAsType(source, R.id.tx_vertifycode, "field 'tx_vertifycode'", EditText.class);
    // findRequiredView fails with an error naming the field and method if the id is missing;
    // castView then checks the type before assigning.
    view = Utils.findRequiredView(source, R.id.tx_getcode, "field 'btn_getcode' and method 'onClick'");
    target.btn_getcode = Utils.castView(view, R.id.tx_getcode, "field 'btn_getcode'", TextView.class);
    getcodeView = view;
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
    // Clear icons get a listener on the same onClick route but no field on the activity.
    view = Utils.findRequiredView(source, R.id.id_userno_delete, "method 'onClick'");
    usernoDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_code_delete, "method 'onClick'");
    codeDeleteView = view;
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
    ChangePhoneActivity target = this.target;
    // A second unbind throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tx_phone = null;
    target.tx_vertifycode = null;
    target.btn_getcode = null;
    target.vCommit = null;

    // Listeners are removed as well as fields nulled, since each anonymous listener holds the
    // activity.
    getcodeView.setOnClickListener(null);
    getcodeView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    usernoDeleteView.setOnClickListener(null);
    usernoDeleteView = null;
    codeDeleteView.setOnClickListener(null);
    codeDeleteView = null;
  }
}
