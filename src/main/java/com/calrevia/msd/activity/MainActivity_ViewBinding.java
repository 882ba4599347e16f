/*
 * Binds MainActivity's view pager, tab group and its three radio buttons to the views in its
 * layout, and clears them again. The one-argument constructor searches the window's decor view,
 * and the two-argument one searches any given root. Each lookup fails at once if the id is missing
 * or the view has another type. unbind may run only once, and leaves the activity's view fields
 * null.
 */
package com.calrevia.msd.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrevia.msd.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.id_vp, "field 'viewPager'", ViewPager.class);
    target.vTabView = Utils.findRequiredViewAsType(source, R.id.id_tab, "field 'vTabView'", RadioGroup.class);
    target.vProduct = Utils.findRequiredViewAsType(source, R.id.id_product, "field 'vProduct'", RadioButton.class);
    target.vOrder = Utils.findRequiredViewAsType(source, R.id.id_order, "field 'vOrder'", RadioButton.class);
    target.vUser = Utils.findRequiredViewAsType(source, R.id.id_user, "field 'vUser'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw instead of quietly clearing fields again.
    this.target = null;

    target.viewPager = null;
    target.vTabView = null;
    target.vProduct = null;
    target.vOrder = null;
    target.vUser = null;
  }
}
