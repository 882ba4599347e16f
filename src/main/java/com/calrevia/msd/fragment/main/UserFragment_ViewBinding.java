/*
 * Wires a UserFragment to its layout. It puts two TextViews into fields, keeps a third TextView as
 * a field, and routes clicks from six views to the fragment's single onClick method. The
 * constructor must run before any click can arrive. unbind then nulls the fields, detaches every
 * listener and drops the kept views. A second unbind throws.
 */
package com.calrevia.msd.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.msd.R;

public class UserFragment_ViewBinding implements Unbinder {
  private UserFragment target;

  /**
   * Each clickable view is kept here only so unbind can remove its listener afterwards.
   */
  private View logoutView;
  private View changePwdView;
  private View userinfoView;
  private View resetPwdView;
  private View settingView;
  private View changePhoneView;

  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    target.vUserName = Utils.findRequiredViewAsType(source, R.id.id_userName, "field 'vUserName'", TextView.class);
    target.vPhone = Utils.findRequiredViewAsType(source, R.id.id_phone, "field 'vPhone'", TextView.class);
    // The logout view is both a field on the fragment and a click source, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.id_logout, "field 'vLogout' and method 'onClick'");
    target.vLogout = Utils.castView(view, R.id.id_logout, "field 'vLogout'", TextView.class);
    logoutView = view;
    // Butterknife's debouncing listener drops further clicks until its posted re-enable runs. A
    // fast double tap therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This and the following four views are never stored on the fragment. All six views share one
    // onClick, which has to tell them apart by the clicked view.
    view = Utils.findRequiredView(source, R.id.id_changePwd, "method 'onClick'");
    changePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_userinfo, "method 'onClick'");
    userinfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_resetPwd, "method 'onClick'");
    resetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_changePhone, "method 'onClick'");
    changePhoneView = view;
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
    UserFragment target = this.target;
    // this.target is nulled first, so a repeated call fails here instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vUserName = null;
    target.vPhone = null;
    target.vLogout = null;

    // The anonymous listeners capture the fragment. Removing them stops the views from keeping the
    // fragment reachable after unbind.
    logoutView.setOnClickListener(null);
    logoutView = null;
    changePwdView.setOnClickListener(null);
    changePwdView = null;
    userinfoView.setOnClickListener(null);
    userinfoView = null;
    resetPwdView.setOnClickListener(null);
    resetPwdView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    changePhoneView.setOnClickListener(null);
    changePhoneView = null;
  }
}
