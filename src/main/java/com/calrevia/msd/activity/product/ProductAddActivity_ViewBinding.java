/*
 * Wires the views of the product-adding screen into ProductAddActivity and routes their clicks to
 * its single onClick(View). The constructor finds each view by id under source and assigns it to
 * the matching activity field. For clickable views it also installs a listener that forwards the
 * click, and keeps the view in a field here. unbind() clears the activity fields and detaches
 * those listeners, and it can run only once per binding.
 */
package com.calrevia.msd.activity.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.msd.R;

public class ProductAddActivity_ViewBinding implements Unbinder {
  /**
   * The activity receiving the views. It is set to null by unbind, which is how a second unbind
   * call is detected.
   */
  private ProductAddActivity target;

  /**
   * Each clickable view is kept here so that unbind can remove its listener.
   */
  private View bigTypeView;
  private View smallTypeView;
  private View templateView;
  private View elecbookPathView;
  private View cancelView;
  private View commitView;
  private View selectView;

  @UiThread
  public ProductAddActivity_ViewBinding(ProductAddActivity target) {
    // The default source is the window's decor view, so every bound id must already be in the
    // activity's content when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductAddActivity_ViewBinding(final ProductAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.vName = Utils.findRequiredViewAsType(source, R.id.id_name, "field 'vName'", EditText.class);
    // For a clickable field the view is looked up once, cast for the field, kept for unbind, then
    // given a listener.
    view = Utils.findRequiredView(source, R.id.id_bigType, "field 'vBigType' and method 'onClick'");
    target.vBigType = Utils.castView(view, R.id.id_bigType, "field 'vBigType'", TextView.class);
    bigTypeView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, then hands the view to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_smallType, "field 'vSmallType' and method 'onClick'");
    target.vSmallType = Utils.castView(view, R.id.id_smallType, "field 'vSmallType'", TextView.class);
    smallTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vMerchantPrice = Utils.findRequiredViewAsType(source, R.id.id_merchantPrice, "field 'vMerchantPrice'", EditText.class);
    target.vShowPrice = Utils.findRequiredViewAsType(source, R.id.id_showPrice, "field 'vShowPrice'", EditText.class);
    target.vUnit = Utils.findRequiredViewAsType(source, R.id.id_unit, "field 'vUnit'", EditText.class);
    target.vStock = Utils.findRequiredViewAsType(source, R.id.id_stock, "field 'vStock'", EditText.class);
    // vAdd and vDelete are radio buttons bound as plain fields, with no listener attached here.
    target.vAdd = Utils.findRequiredViewAsType(source, R.id.id_add, "field 'vAdd'", RadioButton.class);
    target.vDelete = Utils.findRequiredViewAsType(source, R.id.id_delete, "field 'vDelete'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.id_template, "field 'vTemplateSelect' and method 'onClick'");
    target.vTemplateSelect = Utils.castView(view, R.id.id_template, "field 'vTemplateSelect'", TextView.class);
    templateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vRemark = Utils.findRequiredViewAsType(source, R.id.id_remark, "field 'vRemark'", EditText.class);
    // Both picture grids are bound as plain fields; any click handling on them is left to the
    // activity.
    target.gv_pic = Utils.findRequiredViewAsType(source, R.id.gv_pic, "field 'gv_pic'", GridView.class);
    target.gv_pic2 = Utils.findRequiredViewAsType(source, R.id.gv_pic2, "field 'gv_pic2'", GridView.class);
    view = Utils.findRequiredView(source, R.id.id_elecbookPath, "field 'vElecbookPath' and method 'onClick'");
    target.vElecbookPath = Utils.castView(view, R.id.id_elecbookPath, "field 'vElecbookPath'", TextView.class);
    elecbookPathView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vDownLoadTips = Utils.findRequiredViewAsType(source, R.id.id_dowmloadTips, "field 'vDownLoadTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_cancel, "field 'vCancel' and method 'onClick'");
    target.vCancel = Utils.castView(view, R.id.id_cancel, "field 'vCancel'", TextView.class);
    cancelView = view;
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
    // id_select gets a click handler but no activity field, so it is kept only in selectView.
    view = Utils.findRequiredView(source, R.id.id_select, "method 'onClick'");
    selectView = view;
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
    ProductAddActivity target = this.target;
    // A second unbind throws. Clearing target at once marks this binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.vName = null;
    target.vBigType = null;
    target.vSmallType = null;
    target.vMerchantPrice = null;
    target.vShowPrice = null;
    target.vUnit = null;
    target.vStock = null;
    target.vAdd = null;
    target.vDelete = null;
    target.vTemplateSelect = null;
    target.vRemark = null;
    target.gv_pic = null;
    target.gv_pic2 = null;
    target.vElecbookPath = null;
    target.vDownLoadTips = null;
    target.vCancel = null;
    target.vCommit = null;

    // Each listener captures target, so removing it ends the view's link back to the activity.
    bigTypeView.setOnClickListener(null);
    bigTypeView = null;
    smallTypeView.setOnClickListener(null);
    smallTypeView = null;
    templateView.setOnClickListener(null);
    templateView = null;
    elecbookPathView.setOnClickListener(null);
    elecbookPathView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    selectView.setOnClickListener(null);
    // Clearing the stored view too leaves the binding holding no views after unbind.
    selectView = null;
  }
}
