/*
 * Connects LoginActivity to its layout. Input fields, the login and get-code buttons and several
 * layout pieces are found under the source root and written into activity fields. Nine views,
 * including the two login-type tabs and the password status panel, get a debouncing listener that
 * forwards to the activity's one onClick, which must switch on the view id. The views that only
 * receive clicks are held here and nowhere else, so unbind is the only place their listeners are
 * removed. Binding needs the content view in place, and unbind may run only once.
 */
package com.calrevia.msd.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.msd.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * One reference per clickable view, kept solely so unbind can clear its listener; only loginView
   * and getCodeView are also exposed as activity fields.
   */
  private View loginView;
  private View getCodeView;
  private View usernoDeleteView;
  private View registerView;
  private View findpasswordView;
  private View pwdDeleteView;
  private View pwdStatusPanelView;
  private View typePhoneView;
  private View typePwdView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the decor view as the search root, which works only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes this throw, naming the field, so a layout
    // change that drops or retypes the view fails here at bind time.
    target.vPhone = Utils.findRequiredViewAsType(source, R.id.id_phone, "field 'vPhone'", EditText.class);
    target.vPwd = Utils.findRequiredViewAsType(source, R.id.id_userpwd, "field 'vPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.id_login, "field 'vLogin' and method 'onClick'");
    target.vLogin = Utils.castView(view, R.id.id_login, "field 'vLogin'", TextView.class);
    loginView = view;
    // Clicks are debounced across views, so a second tap before the main thread re-enables clicks
    // is dropped rather than sent to onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tx_getcode, "field 'vGetCode' and method 'onClick'");
    target.vGetCode = Utils.castView(view, R.id.tx_getcode, "field 'vGetCode'", TextView.class);
    getCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views are looked up for the activity's own use and get no listener.
    target.vTop = Utils.findRequiredViewAsType(source, R.id.id_top, "field 'vTop'", RelativeLayout.class);
    target.vPhoneType = Utils.findRequiredViewAsType(source, R.id.id_phone_type, "field 'vPhoneType'", LinearLayout.class);
    target.vTriangleLeft = Utils.findRequiredViewAsType(source, R.id.id_triangle_left, "field 'vTriangleLeft'", ImageView.class);
    target.vTriangleRight = Utils.findRequiredViewAsType(source, R.id.id_triangle_right, "field 'vTriangleRight'", ImageView.class);
    // From here on, views are bound only for their clicks and are not stored on the activity.
    view = Utils.findRequiredView(source, R.id.id_userno_delete, "method 'onClick'");
    usernoDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_register, "method 'onClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_findpassword, "method 'onClick'");
    findpasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_pwd_delete, "method 'onClick'");
    pwdDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The whole password status panel is clickable, not just an icon inside it, so taps anywhere
    // on it reach onClick.
    view = Utils.findRequiredView(source, R.id.id_pwdStatusPanel, "method 'onClick'");
    pwdStatusPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The phone and password tabs both route to the same onClick as every other button here.
    view = Utils.findRequiredView(source, R.id.id_type_phone, "method 'onClick'");
    typePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_type_pwd, "method 'onClick'");
    typePwdView = view;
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
    LoginActivity target = this.target;
    // Nulling target before the cleanup means a repeated unbind throws instead of dereferencing
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vPhone = null;
    target.vPwd = null;
    target.vLogin = null;
    target.vGetCode = null;
    target.vTop = null;
    target.vPhoneType = null;
    target.vTriangleLeft = null;
    target.vTriangleRight = null;

    // Removing listeners lets the views stop referencing the activity through the anonymous
    // forwarding classes.
    loginView.setOnClickListener(null);
    loginView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    usernoDeleteView.setOnClickListener(null);
    usernoDeleteView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    findpasswordView.setOnClickListener(null);
    findpasswordView = null;
    pwdDeleteView.setOnClickListener(null);
    pwdDeleteView = null;
    pwdStatusPanelView.setOnClickListener(null);
    pwdStatusPanelView = null;
    typePhoneView.setOnClickListener(null);
    typePhoneView = null;
    typePwdView.setOnClickListener(null);
    typePwdView = null;
  }
}
