/*
 * Connects RegisterActivity's bound fields to the views of its layout and routes clicks on the
 * get-code and commit views to its onClick; unbind undoes all of this. The constructor looks up
 * each view by id under the given root and assigns it straight into the activity's fields. It also
 * keeps the two clickable views here so their listeners can be removed later. unbind may run only
 * once, and afterwards all of the activity's view fields are null.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View vGetCodeView;

  private View vCommitView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root, so every id is searched for across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing or its view has a different type, so a layout
    // mismatch fails at bind time rather than later as a null field.
    target.vShopName = Utils.findRequiredViewAsType(source, R.id.id_shopName, "field 'vShopName'", EditText.class);
    target.vContract = Utils.findRequiredViewAsType(source, R.id.id_contract, "field 'vContract'", EditText.class);
    target.vAddress = Utils.findRequiredViewAsType(source, R.id.id_address, "field 'vAddress'", EditText.class);
    target.vUserName = Utils.findRequiredViewAsType(source, R.id.id_userName, "field 'vUserName'", EditText.class);
    target.vIDCard = Utils.findRequiredViewAsType(source, R.id.id_idcard, "field 'vIDCard'", EditText.class);
    target.vPhone = Utils.findRequiredViewAsType(source, R.id.id_userPhone, "field 'vPhone'", EditText.class);
    target.vCode = Utils.findRequiredViewAsType(source, R.id.id_verifyCode, "field 'vCode'", EditText.class);
    target.vAccountName = Utils.findRequiredViewAsType(source, R.id.id_accountName, "field 'vAccountName'", EditText.class);
    target.vCardNo = Utils.findRequiredViewAsType(source, R.id.id_cardNo, "field 'vCardNo'", EditText.class);
    target.vBank = Utils.findRequiredViewAsType(source, R.id.id_bank, "field 'vBank'", EditText.class);
    target.vPwd1 = Utils.findRequiredViewAsType(source, R.id.id_pwd1, "field 'vPwd1'", EditText.class);
    target.vPwd2 = Utils.findRequiredViewAsType(source, R.id.id_pwd2, "field 'vPwd2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tx_getcode, "field 'vGetCode' and method 'onClick'");
    target.vGetCode = Utils.castView(view, R.id.tx_getcode, "field 'vGetCode'", TextView.class);
    vGetCodeView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled, so a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vTypeList = Utils.findRequiredViewAsType(source, R.id.id_typeList, "field 'vTypeList'", FixedGridView.class);
    view = Utils.findRequiredView(source, R.id.id_commit, "field 'vCommit' and method 'onClick'");
    target.vCommit = Utils.castView(view, R.id.id_commit, "field 'vCommit'", TextView.class);
    vCommitView = view;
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
    RegisterActivity target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of running on
    // cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vShopName = null;
    target.vContract = null;
    target.vAddress = null;
    target.vUserName = null;
    target.vIDCard = null;
    target.vPhone = null;
    target.vCode = null;
    target.vAccountName = null;
    target.vCardNo = null;
    target.vBank = null;
    target.vPwd1 = null;
    target.vPwd2 = null;
    target.vGetCode = null;
    target.vTypeList = null;
    target.vCommit = null;

    // The listeners capture the activity, so they are removed from the views kept in this object,
    // which are still reachable after the activity's own fields have been nulled.
    vGetCodeView.setOnClickListener(null);
    vGetCodeView = null;
    vCommitView.setOnClickListener(null);
    vCommitView = null;
  }
}
