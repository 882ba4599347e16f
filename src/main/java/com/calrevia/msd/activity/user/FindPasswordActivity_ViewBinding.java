/*
 * Connects FindPasswordActivity to its layout. The constructor looks up each required view under
 * the source root and stores it in an activity field. It also gives six views a debouncing
 * listener that forwards every click to the activity's single onClick, which has to tell them
 * apart by view id. The views kept in this object exist only so that unbind can detach those
 * listeners again. Binding must happen after the content view is set, and unbind may run once.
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

public class FindPasswordActivity_ViewBinding implements Unbinder {
  private FindPasswordActivity target;

  /**
   * Kept only so unbind can remove the listener; the four delete buttons below have no field on
   * the activity at all.
   */
  private View getcodeView;
  private View commitView;
  private View usernoDeleteView;
  private View codeDeleteView;
  private View pwd1DeleteView;
  private View pwd2DeleteView;

  @UiThread
  public FindPasswordActivity_ViewBinding(FindPasswordActivity target) {
    // Searches from the window's decor view, so setContentView must already have run or every
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPasswordActivity_ViewBinding(final FindPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming this field when the id is missing
    // from the tree, and the cast fails if the view is not an EditText.
    target.tx_phone = Utils.findRequiredViewAsType(source, R.id.id_phone, "field 'tx_phone'", EditText.class);
    target.tx_vertifycode = Utils.findRequiredViewAsType(source, R.id.tx_vertifycode, "field 'tx_vertifycode'", EditText.class);
    // This view is both a field and a click source, so it is looked up once, cast for the field,
    // and the same instance receives the listener.
    view = Utils.findRequiredView(source, R.id.tx_getcode, "field 'btn_getcode' and method 'onClick'");
    target.btn_getcode = Utils.castView(view, R.id.tx_getcode, "field 'btn_getcode'", TextView.class);
    getcodeView = view;
    // The debouncing listener drops further clicks until the main thread re-enables them, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vPwd1 = Utils.findRequiredViewAsType(source, R.id.id_pwd1, "field 'vPwd1'", EditText.class);
    target.vPwd2 = Utils.findRequiredViewAsType(source, R.id.id_pwd2, "field 'vPwd2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_commit, "field 'vCommit' and method 'onClick'");
    target.vCommit = Utils.castView(view, R.id.id_commit, "field 'vCommit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound only for its click; the activity keeps no reference to this delete button.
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
    view = Utils.findRequiredView(source, R.id.id_pwd1_delete, "method 'onClick'");
    pwd1DeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_pwd2_delete, "method 'onClick'");
    pwd2DeleteView = view;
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
    FindPasswordActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running again on already-nulled
    // state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tx_phone = null;
    target.tx_vertifycode = null;
    target.btn_getcode = null;
    target.vPwd1 = null;
    target.vPwd2 = null;
    target.vCommit = null;

    // Detaching each listener drops the anonymous classes' hold on the activity, so these views no
    // longer keep it reachable.
    getcodeView.setOnClickListener(null);
    getcodeView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    usernoDeleteView.setOnClickListener(null);
    usernoDeleteView = null;
    codeDeleteView.setOnClickListener(null);
    codeDeleteView = null;
    pwd1DeleteView.setOnClickListener(null);
    pwd1DeleteView = null;
    pwd2DeleteView.setOnClickListener(null);
    pwd2DeleteView = null;
  }
}
