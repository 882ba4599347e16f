/*
 * Binds ChangePwdActivity's old, new and confirm password inputs and its commit view. Clicks from
 * seven views, namely commit, three clear icons and three status panels, go to the activity's one
 * onClick with the clicked view as argument. Only the inputs and commit are stored on the
 * activity; the other six views are held here just so unbind can remove their listeners. Any
 * missing id or wrong view type makes the constructor fail, and unbind may run only once.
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

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  /**
   * One reference per clickable view, used only by unbind to detach listeners.
   */
  private View commitView;
  private View oldPwdDeleteView;
  private View newPwdDeleteView;
  private View comfirmPwdDeleteView;
  private View oldPwdStatusPanelView;
  private View newPwdStatusPanelView;
  private View comfirmPwdStatusPanelView;

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    // Searching the decor view covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    // vNewPwd1 is bound to the new-password id and vNewPwd2 to the confirm id.
    target.vOldPwd = Utils.findRequiredViewAsType(source, R.id.id_oldcode, "field 'vOldPwd'", EditText.class);
    target.vNewPwd1 = Utils.findRequiredViewAsType(source, R.id.id_newcode, "field 'vNewPwd1'", EditText.class);
    target.vNewPwd2 = Utils.findRequiredViewAsType(source, R.id.id_affirmnewcode, "field 'vNewPwd2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_commit, "field 'vCommit' and method 'onClick'");
    target.vCommit = Utils.castView(view, R.id.id_commit, "field 'vCommit'", TextView.class);
    commitView = view;
    // Debouncing ignores a click that comes right after another, so a quick double tap on commit
    // runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Clear icons get listeners only; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.id_oldPwd_delete, "method 'onClick'");
    oldPwdDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_newPwd_delete, "method 'onClick'");
    newPwdDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_comfirmPwd_delete, "method 'onClick'");
    comfirmPwdDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Status panels use the same route, and onClick gets the panel itself as its argument.
    view = Utils.findRequiredView(source, R.id.id_oldPwdStatusPanel, "method 'onClick'");
    oldPwdStatusPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_newPwdStatusPanel, "method 'onClick'");
    newPwdStatusPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_comfirmPwdStatusPanel, "method 'onClick'");
    comfirmPwdStatusPanelView = view;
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
    ChangePwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw instead of acting on detached views.
    this.target = null;

    target.vOldPwd = null;
    target.vNewPwd1 = null;
    target.vNewPwd2 = null;
    target.vCommit = null;

    // Each of the seven listeners is detached and its reference dropped, so the views no longer
    // hold the activity.
    commitView.setOnClickListener(null);
    commitView = null;
    oldPwdDeleteView.setOnClickListener(null);
    oldPwdDeleteView = null;
    newPwdDeleteView.setOnClickListener(null);
    newPwdDeleteView = null;
    comfirmPwdDeleteView.setOnClickListener(null);
    comfirmPwdDeleteView = null;
    oldPwdStatusPanelView.setOnClickListener(null);
    oldPwdStatusPanelView = null;
    newPwdStatusPanelView.setOnClickListener(null);
    newPwdStatusPanelView = null;
    comfirmPwdStatusPanelView.setOnClickListener(null);
    comfirmPwdStatusPanelView = null;
  }
}
