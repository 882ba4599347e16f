/*
 * Binds TemplateDetailActivity's layout views to its fields, sends clicks on four views to its
 * onClick, and undoes both in unbind. The one-argument constructor uses the activity's window
 * decor view as the lookup root. The two-argument constructor does the lookups, so it can only run
 * after the layout has been set. The four clicked views are kept in fields so unbind can detach
 * their listeners. The target field doubles as the "still bound" flag, so unbind can run only
 * once.
 */
package com.calrevia.msd.activity.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrevia.msd.R;
import com.calrevia.msd.view.FixedListView;

public class TemplateDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it, and a second unbind then throws.
   */
  private TemplateDetailActivity target;

  /**
   * Held only so unbind can remove the listener; vCommit on the target is the same view but is
   * nulled before this field is used.
   */
  private View commitView;
  private View ruleAddView;
  private View conditionAddView;
  private View funcView;

  @UiThread
  public TemplateDetailActivity_ViewBinding(TemplateDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateDetailActivity_ViewBinding(final TemplateDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has the wrong type, so a layout change shows up at bind time.
    target.vDataPanel = Utils.findRequiredViewAsType(source, R.id.id_dataPanel, "field 'vDataPanel'", LinearLayout.class);
    target.vTemplateName = Utils.findRequiredViewAsType(source, R.id.id_templateName, "field 'vTemplateName'", EditText.class);
    target.vUnfree = Utils.findRequiredViewAsType(source, R.id.id_unfree, "field 'vUnfree'", RadioButton.class);
    target.vFree = Utils.findRequiredViewAsType(source, R.id.id_free, "field 'vFree'", RadioButton.class);
    target.vCondition = Utils.findRequiredViewAsType(source, R.id.id_conditionFlag, "field 'vCondition'", CheckBox.class);
    target.vConditionPanel = Utils.findRequiredViewAsType(source, R.id.id_conditionPanel, "field 'vConditionPanel'", LinearLayout.class);
    target.vDetail = Utils.findRequiredViewAsType(source, R.id.id_detail, "field 'vDetail'", LinearLayout.class);
    target.vRuleListView = Utils.findRequiredViewAsType(source, R.id.id_templateListView, "field 'vRuleListView'", FixedListView.class);
    target.vConditionListView = Utils.findRequiredViewAsType(source, R.id.id_conditionListView, "field 'vConditionListView'", FixedListView.class);
    // id_commit both fills vCommit and gets a click handler, so it is found once untyped and then
    // cast.
    view = Utils.findRequiredView(source, R.id.id_commit, "field 'vCommit' and method 'onClick'");
    target.vCommit = Utils.castView(view, R.id.id_commit, "field 'vCommit'", TextView.class);
    commitView = view;
    // Butter Knife's debouncing listener ignores rapid repeat clicks, so a double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view and the next two have no field on the activity; only the click is bound. All four
    // handlers share target.onClick, which has to tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.id_ruleAdd, "method 'onClick'");
    ruleAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_conditionAdd, "method 'onClick'");
    conditionAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_func, "method 'onClick'");
    funcView = view;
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
    TemplateDetailActivity target = this.target;
    // Guards against a double unbind, since the view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vDataPanel = null;
    target.vTemplateName = null;
    target.vUnfree = null;
    target.vFree = null;
    target.vCondition = null;
    target.vConditionPanel = null;
    target.vDetail = null;
    target.vRuleListView = null;
    target.vConditionListView = null;
    target.vCommit = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the activity through them.
    commitView.setOnClickListener(null);
    commitView = null;
    ruleAddView.setOnClickListener(null);
    ruleAddView = null;
    conditionAddView.setOnClickListener(null);
    conditionAddView = null;
    funcView.setOnClickListener(null);
    funcView = null;
  }
}
