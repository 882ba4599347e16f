/*
 * Connects UserInfoActivity to its layout. Three edit fields and a FixedGridView are written into
 * activity fields, and the commit button is both stored and given a debouncing listener that
 * forwards to the activity's onClick. unbind clears those fields and the listener, and it may run
 * once.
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
import com.calrevia.msd.view.FixedGridView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View commitView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Requires setContentView to have run, since lookup starts at the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.vShopName = Utils.findRequiredViewAsType(source, R.id.id_shopName, "field 'vShopName'", EditText.class);
    // Fails at bind time if the view with this id is not a FixedGridView.
    target.vTypeList = Utils.findRequiredViewAsType(source, R.id.id_typeList, "field 'vTypeList'", FixedGridView.class);
    target.vContract = Utils.findRequiredViewAsType(source, R.id.id_contract, "field 'vContract'", EditText.class);
    target.vAddress = Utils.findRequiredViewAsType(source, R.id.id_address, "field 'vAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_commit, "field 'vCommit' and method 'onClick'");
    target.vCommit = Utils.castView(view, R.id.id_commit, "field 'vCommit'", TextView.class);
    commitView = view;
    // A quick second tap on commit is dropped until the main thread re-enables clicks.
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
    UserInfoActivity target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vShopName = null;
    target.vTypeList = null;
    target.vContract = null;
    target.vAddress = null;
    target.vCommit = null;

    commitView.setOnClickListener(null);
    commitView = null;
  }
}
