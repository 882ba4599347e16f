/*
 * Binds the views of the product detail screen into ProductDetailActivity and sends their clicks
 * to its single onClick(View). The constructor looks up each id under source, stores the view in
 * the activity's field, and adds a forwarding click listener to the tappable views, which it also
 * keeps here. unbind() reverses this: it nulls the activity's fields, removes those listeners, and
 * throws if the binding was already cleared.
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

public class ProductDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null in unbind, which lets a repeated unbind
   * be caught.
   */
  private ProductDetailActivity target;

  /**
   * The tappable views are stored so that unbind can later take their listeners off.
   */
  private View bigTypeView;
  private View smallTypeView;
  private View templateView;
  private View elecbookPathView;
  private View cancelView;
  private View commitView;
  private View selectView;

  @UiThread
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
    // Binding against the decor view means every id below must be present in the activity's layout
    // before construction.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductDetailActivity_ViewBinding(final ProductDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType raises an error when the id is absent or the view is not an EditText;
    // the quoted text identifies the field in that message.
    target.vName = Utils.findRequiredViewAsType(source, R.id.id_name, "field 'vName'", EditText.class);
    // Tappable fields use two steps: findRequiredView fetches the view, then castView checks its
    // type before it is assigned.
    view = Utils.findRequiredView(source, R.id.id_bigType, "field 'vBigType' and method 'onClick'");
    target.vBigType = Utils.castView(view, R.id.id_bigType, "field 'vBigType'", TextView.class);
    bigTypeView = view;
    // ButterKnife's debouncing listener ignores a click made while an earlier one is still
    // pending, then forwards the view to onClick, which tells the views apart by id.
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
    // The two radio buttons are bound without any listener from this binding.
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
    view = Utils.findRequiredView(source, R.id.id_elecbookPath, "field 'vElecbookPath' and method 'onClick'");
    target.vElecbookPath = Utils.castView(view, R.id.id_elecbookPath, "field 'vElecbookPath'", TextView.class);
    elecbookPathView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The download tips text and both picture grids are read-only bindings here; no click handling
    // is attached to them.
    target.vDownLoadTips = Utils.findRequiredViewAsType(source, R.id.id_dowmloadTips, "field 'vDownLoadTips'", TextView.class);
    target.gv_pic = Utils.findRequiredViewAsType(source, R.id.gv_pic, "field 'gv_pic'", GridView.class);
    target.gv_pic2 = Utils.findRequiredViewAsType(source, R.id.gv_pic2, "field 'gv_pic2'", GridView.class);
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
    // id_select is wired only for clicks; the activity has no field for it, so selectView is the
    // one reference.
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
    ProductDetailActivity target = this.target;
    // Throws if called again. target is cleared before anything else, so the state is recorded
    // even if a later step fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null releases the activity's hold on its views.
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
    target.vElecbookPath = null;
    target.vDownLoadTips = null;
    target.gv_pic = null;
    target.gv_pic2 = null;
    target.vCancel = null;
    target.vCommit = null;

    // Each anonymous listener holds target, so detaching it keeps the view from pointing back to
    // the activity.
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
    // After this the binding holds no views.
    selectView = null;
  }
}
