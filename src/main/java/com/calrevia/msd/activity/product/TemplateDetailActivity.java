/*
 * Builds a shipping fee template from a name, a free or charged choice, per-address fee rules and
 * optional designated conditions, and then adds it, modifies it or deletes it on the server. The
 * intent's operateType selects the mode. "add" starts with one seeded default rule and one default
 * condition, and any other value loads the template by templateId through queryData. The rule and
 * condition adapters report edits through ruleDataHandle and conditionDataHandle. These handlers
 * swap in the edited list, mark the screen as edited and clear selections in the static
 * provinceList, which queryProvinceList fills. Submitting runs checkEmpty before commit, and
 * leaving asks for confirmation only after an adapter edit.
 */
package com.calrevia.msd.activity.product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevia.msd.R;
import com.calrevia.msd.adapter.TemplateConditionAdapter;
import com.calrevia.msd.adapter.TemplateRuleAdapter;
import com.calrevia.msd.common.BaseActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.model.SpinnerModel;
import com.calrevia.msd.model.TemplateConditionModel;
import com.calrevia.msd.model.TemplateRuleModel;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.StringUtil;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.FixedListView;
import com.calrevia.msd.view.LoadingDialog;
import com.calrevia.msd.view.ShowDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运费模板
 */
public class TemplateDetailActivity extends BaseActivity {
    private Context context;
    @BindView(R.id.id_templateName)
    EditText vTemplateName;
    @BindView(R.id.id_unfree)
    RadioButton vUnfree;
    @BindView(R.id.id_free)
    RadioButton vFree;
    @BindView(R.id.id_templateListView)
    FixedListView vRuleListView;
    /**
     * Created in initView with ruleDataHandle, so edits made inside rule rows come back to this
     * activity as a replacement ruleList.
     */
    private TemplateRuleAdapter ruleAdapter;

    @BindView(R.id.id_conditionListView)
    FixedListView vConditionListView;
    private TemplateConditionAdapter conditionAdapter;

    /**
     * Working copy that checkEmpty and commit read; the adapter gets its entries through addAll,
     * so the two are kept in step by clearing and re-adding.
     */
    private ArrayList<TemplateRuleModel> ruleList = new ArrayList<TemplateRuleModel>();
    private ArrayList<TemplateConditionModel> conditionList = new ArrayList<TemplateConditionModel>();
    @BindView(R.id.id_detail)
    LinearLayout vDetail;
    @BindView(R.id.id_conditionPanel)
    LinearLayout vConditionPanel;

    /**
     * "1" when the charged button is checked and "0" when the free button is checked; it stays
     * null until one is checked, which checkEmpty rejects.
     */
    private String freeFlag;
    /**
     * Inverted against the checkbox: "0" means conditions are on and "1" means off, so a new
     * template starts with conditions off.
     */
    private String conditionFlag = "1";
    private String operateType = "";
    private String templateId;
    /**
     * Set only by the adapter handlers; backDialog uses it to decide whether leaving needs
     * confirmation.
     */
    private boolean editFlag = false;
    /**
     * Static and shared with whatever reads it outside this class, so initParams clears it on each
     * launch to avoid appending a second copy of the provinces.
     */
    public static ArrayList<SpinnerModel> provinceList = new ArrayList<SpinnerModel>();
    @BindView(R.id.id_dataPanel)
    LinearLayout vDataPanel;
    @BindView(R.id.id_conditionFlag)
    CheckBox vCondition;
    @BindView(R.id.id_commit)
    TextView vCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_detail);
        ButterKnife.bind(this);
        context = this;
        initParams();
    }

    private void initParams() {
        // Cleared before the intent is read, because queryProvinceList only appends to the list.
        provinceList.clear();
        Intent intent = getIntent();
        operateType = intent.getStringExtra("operateType");
        templateId = intent.getStringExtra("templateId");

        // In add mode the title's right-hand action text is empty; other modes label it as delete,
        // and that action is handled as id_func in onClick.
        if ("add".equals(operateType)) {
            initTitle("新增模版", "");
        } else {
            initTitle("模版详情", "删除");
        }

        initView();
    }

    private void initView() {
        findViewById(R.id.id_back).setOnClickListener(this);

        // Each button gets its own drawable instance bounded to 60 by 60, because
        // setCompoundDrawables draws only within the bounds already set.
        Drawable myDrawable = getResources().getDrawable(R.drawable.checkbox_style);
        myDrawable.setBounds(0, 0, 60, 60);
        vUnfree.setCompoundDrawables(myDrawable, null, null, null);

        myDrawable = getResources().getDrawable(R.drawable.checkbox_style);
        myDrawable.setBounds(0, 0, 60, 60);
        vFree.setCompoundDrawables(myDrawable, null, null, null);

        myDrawable = getResources().getDrawable(R.drawable.checkbox_style);
        myDrawable.setBounds(0, 0, 60, 60);
        vCondition.setCompoundDrawables(myDrawable, null, null, null);

        // Both adapters are bound before data arrives, so the later addAll calls fill lists that
        // are already showing.
        ruleAdapter = new TemplateRuleAdapter(context, R.layout.template_detail_rule_item, ruleDataHandle, ruleList);
        vRuleListView.setAdapter(ruleAdapter);
        vRuleListView.setDividerHeight(0);

        conditionAdapter = new TemplateConditionAdapter(context, R.layout.template_detail_condition_item, conditionDataHandle, conditionList);
        vConditionListView.setAdapter(conditionAdapter);
        vConditionListView.setDividerHeight(0);

        // Only the checked transition acts here; the unchecked side is handled by the other radio
        // button's listener, which sets the opposite flag.
        vUnfree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    freeFlag = "1";
                    vDetail.setVisibility(View.VISIBLE);
                }
            }
        });

        vFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    freeFlag = "0";
                    vDetail.setVisibility(View.GONE);
                }
            }
        });

        // Keeps conditionFlag and the visibility of both condition views in line with the
        // checkbox; queryData drives the same path by calling setChecked.
        vCondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    conditionFlag = "0";
                    vConditionPanel.setVisibility(View.VISIBLE);
                    vConditionListView.setVisibility(View.VISIBLE);
                } else {
                    conditionFlag = "1";
                    vConditionPanel.setVisibility(View.GONE);
                    vConditionListView.setVisibility(View.GONE);
                }
            }
        });

        // Editing fetches the saved template, and vDataPanel is shown only once that data arrives;
        // adding shows the panel at once with seeded defaults.
        if (!"add".equals(operateType)) {
            queryData();
        } else {
            vDataPanel.setVisibility(View.VISIBLE);
            // Seeds one rule with id and addressId 9999, name 默认运费, firstPart 3, firstCost 10.00,
            // renewPart 1 and renewCost 2.00; queryData reuses the same values when a saved
            // template has no rules.
            ruleList.add(new TemplateRuleModel("9999", "9999", "默认运费", "3", "10.00", "1", "2.00"));
            ruleAdapter.addAll(ruleList);

            conditionList.add(new TemplateConditionModel("9999", "9999", "默认运费", "3"));
            conditionAdapter.addAll(conditionList);
        }

        // Runs in both modes, separate from the detail request, so the province list may fill
        // before or after the template data.
        queryProvinceList();
    }

    /**
     * 接收运费规则列表的修改
     */
    private Handler ruleDataHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replaces the list reference instead of merging, so checkEmpty and commit afterwards
            // see exactly what the adapter serialized under "list".
            ruleList = (ArrayList<TemplateRuleModel>) msg.getData().getSerializable("list");
            // Marks unsaved changes so that back and the back key show the exit confirmation.
            editFlag = true;
            resetProvinceList();
        }
    };

    /**
     * 接收指定条件列表的修改
     */
    private Handler conditionDataHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            conditionList = (ArrayList<TemplateConditionModel>) msg.getData().getSerializable("list");
            editFlag = true;
            resetProvinceList();
        }
    };

    /**
     * 重置省份列表选中状态
     */
    private void resetProvinceList() {
        // Clears every province selection in place; items stay in the list and only their flags
        // change.
        for (int i = 0; i < provinceList.size(); i++) {
            provinceList.get(i).setSelectFlag(false);
        }
    }

    /**
     * 模版详情
     */
    private void queryData() {
        JSONObject params = new JSONObject();
        try {
            params.put("id", templateId);
        } catch (Exception e) {
        }
        // Every request in this class sends its JSON as a single form field named paramsMap.
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.TEMPLATE_DETAIL, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    String respCode = msg.getData().getString("respCode");
                    // Any code other than "0000" only shows the server's respMsg as a toast.
                    if ("0000".equals(respCode)) {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        JSONArray list = result.getJSONArray("list");
                        // Only the first entry of "list" is read; if the list is empty nothing is
                        // filled in and vDataPanel stays hidden.
                        if (list.length() > 0) {
                            vTemplateName.setText(list.getJSONObject(0).getString("templateName"));
                            freeFlag = list.getJSONObject(0).getString("freeFlag");
                            conditionFlag = list.getJSONObject(0).getString("conditionFlag");

                            // Calling setChecked fires the radio listeners, which set freeFlag
                            // again and show or hide vDetail to match the loaded value.
                            if ("0".equals(freeFlag)) {
                                vFree.setChecked(true);
                            } else {
                                vUnfree.setChecked(true);
                            }

                            if ("0".equals(conditionFlag)) {
                                vCondition.setChecked(true);
                            } else {
                                vCondition.setChecked(false);
                            }

                            // Saved rules are parsed only for a charged template, and saved
                            // conditions only when conditionFlag is "0"; otherwise those arrays in
                            // the response are ignored.
                            if ("1".equals(freeFlag)) {
                                JSONArray rules = list.getJSONObject(0).getJSONArray("ruleList");
                                for (int i = 0; i < rules.length(); i++) {
                                    JSONObject oj = rules.getJSONObject(i);
                                    ruleList.add(new TemplateRuleModel(oj.getString("id"), oj.getString("addressId"),
                                            oj.getString("addressName"), oj.getString("firstPart"),
                                            oj.getString("firstCost"), oj.getString("renewPart"),
                                            oj.getString("renewCost")));
                                }

                                ruleAdapter.addAll(ruleList);
                            }

                            if ("0".equals(conditionFlag)) {
                                JSONArray conditions = list.getJSONObject(0).getJSONArray("appointRuleList");
                                for (int i = 0; i < conditions.length(); i++) {
                                    JSONObject oj = conditions.getJSONObject(i);
                                    conditionList.add(new TemplateConditionModel(oj.getString("id"), oj
                                            .getString("ruleId"), oj.getString("ruleName"), oj.getString("ruleNum")));
                                }
                                conditionAdapter.addAll(conditionList);
                            }

                            // After parsing, an empty list gets the default entry, so a free
                            // template still opens with one default rule ready if the user
                            // switches to charged.
                            if (ruleList.size() == 0) {
                                ruleList.add(new TemplateRuleModel("9999", "9999", "默认运费", "3", "10.00", "1", "2.00"));
                                ruleAdapter.addAll(ruleList);
                            }

                            if (conditionList.size() == 0) {
                                conditionList.add(new TemplateConditionModel("9999", "9999", "默认运费", "3"));
                                conditionAdapter.addAll(conditionList);
                            }
                            // Shown only after the fields are populated, so the form never appears
                            // half-filled.
                            vDataPanel.setVisibility(View.VISIBLE);
                        }
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {
                    // Parse failures, such as a missing key in a rule, end processing at that
                    // point, so entries already added stay and the panel may stay hidden.
                    System.out.println(e.toString());
                }
            }
        });
    }

    /**
     * 省份列表
     */
    private void queryProvinceList() {
        // Sends an empty parameter object, so the request carries no filter.
        JSONObject params = new JSONObject();
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.PROVINCE_LIST, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    String respCode = msg.getData().getString("respCode");
                    if ("0000".equals(respCode)) {
                        JSONObject result = new JSONObject(msg.obj.toString());
                        JSONArray tmplist = result.getJSONArray("list");
                        JSONArray child;
                        JSONObject oj;
                        // Flattens the response: each top-level entry's "child" array supplies the
                        // provinces, all added unselected with their id and areaName.
                        for (int i = 0; i < tmplist.length(); i++) {
                            child = tmplist.getJSONObject(i).getJSONArray("child");
                            for (int j = 0; j < child.length(); j++) {
                                oj = child.getJSONObject(j);
                                provinceList.add(new SpinnerModel(oj.getString("id"), oj.getString("areaName"), false));
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * id_back is not in this list; initView wires it separately with setOnClickListener(this), so
     * it still reaches this method.
     */
    @OnClick({R.id.id_ruleAdd, R.id.id_conditionAdd, R.id.id_func, R.id.id_commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_back:
                backDialog();
                break;
            case R.id.id_conditionAdd:
                // A blank row is appended to the working list, and the adapter is cleared and
                // refilled from that list so its rows match it; adding a row does not set
                // editFlag.
                conditionList.add(new TemplateConditionModel("", "", "", ""));
                conditionAdapter.clear();
                conditionAdapter.addAll(conditionList);
                break;
            case R.id.id_ruleAdd:
                ruleList.add(new TemplateRuleModel("", "", "", "", "", "", ""));
                ruleAdapter.clear();
                ruleAdapter.addAll(ruleList);
                break;
            // Delete asks for confirmation in a dialog first; only the confirm button calls
            // delete, and cancel just closes the dialog.
            case R.id.id_func:
                final Dialog dialog = new Dialog(context, R.style.MyDialog);
                dialog.setContentView(R.layout.common_dialog);
                ((TextView) dialog.findViewById(R.id.id_title)).setText("确定删除该运费模版吗？");
                dialog.show();

                Button confirm = (Button) dialog.findViewById(R.id.btn_confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        delete();
                    }
                });

                Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.id_commit:
                // Nothing is sent unless every check passes; checkEmpty shows its own toast for
                // the first failure.
                if (checkEmpty()) {
                    commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查是模板信息是否完善
     */
    private boolean checkEmpty() {
        // The name is trimmed only for this check; commit sends the untrimmed text.
        if ("".equals(vTemplateName.getText().toString().trim())) {
            DataUtils.showToast(context, "请输入模版名称");
            return false;
        } else if (StringUtil.isEmpty(freeFlag)) {
            DataUtils.showToast(context, "请选择运费类型");
            return false;
        } else if (vUnfree.isChecked() && ruleList.size() == 0) {
            DataUtils.showToast(context, "请添加运费规则");
            return false;
        } else {
            TemplateRuleModel oj;
            // Rules are checked even when the free option is chosen, so a blank rule row blocks
            // saving although commit would not send it.
            for (int i = 0; i < ruleList.size(); i++) {
                oj = ruleList.get(i);
                if ("".equals(oj.getAddressId()) || "".equals(oj.getFirstCost()) || "".equals(oj.getFirstPart()) ||
                        "".equals(oj.getRenewCost()) || "".equals(oj.getRenewPart())) {
                    DataUtils.showToast(context, "请完善运费规则的内容");
                    return false;
                }
            }

            TemplateConditionModel oj1;
            // As with rules, existing condition rows are checked for blanks even when the checkbox
            // is off.
            if (vCondition.isChecked() && conditionList.size() == 0) {
                DataUtils.showToast(context, "请添加指定条件");
                return false;
            } else {
                for (int i = 0; i < conditionList.size(); i++) {
                    oj1 = conditionList.get(i);
                    if ("".equals(oj1.getAddressId()) || "".equals(oj1.getNum())) {
                        DataUtils.showToast(context, "请完善指定条件的内容");
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * 提交模板信息
     */
    private void commit() {
        // The loading dialog is closed inside the response handler, not when this method returns.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);

        JSONObject params = new JSONObject();
        try {
            // The templateId is sent only when modifying; in add mode it is left out.
            if (!"add".equals(operateType)) {
                params.put("templateId", templateId);
            }
            // Reads the first entry of Config.userInfo, so a user must already be stored there
            // before submitting.
            params.put("userNo", Config.userInfo.get(0).getUserNo());

            params.put("templateName", vTemplateName.getText().toString());
            params.put("freeFlag", freeFlag);
            params.put("conditionFlag", conditionFlag);

            JSONArray rules = new JSONArray();
            // A free template sends an empty ruleList, and a template with conditions off sends an
            // empty appointRuleList; both keys are always present.
            if ("1".equals(freeFlag)) {
                for (int i = 0; i < ruleList.size(); i++) {
                    JSONObject oj = new JSONObject();
                    oj.put("addressId", ruleList.get(i).getAddressId());
                    oj.put("firstPart", ruleList.get(i).getFirstPart());
                    oj.put("firstCost", ruleList.get(i).getFirstCost());
                    oj.put("renewPart", ruleList.get(i).getRenewPart());
                    oj.put("renewCost", ruleList.get(i).getRenewCost());
                    rules.put(oj);
                }
            }

            JSONArray conditions = new JSONArray();
            if ("0".equals(conditionFlag)) {
                for (int i = 0; i < conditionList.size(); i++) {
                    JSONObject oj = new JSONObject();
                    // The condition model's addressId is sent as ruleId, which matches the field
                    // that queryData reads back from ruleId.
                    oj.put("ruleId", conditionList.get(i).getAddressId());
                    oj.put("ruleNum", conditionList.get(i).getNum());
                    conditions.put(oj);
                }
            }

            // Any exception while building the JSON is swallowed, so the request still goes out
            // with whatever keys were already added.
            params.put("ruleList", rules);
            params.put("appointRuleList", conditions);
        } catch (Exception e) {
        }
        String paramsStr = "paramsMap=" + params.toString();
        String url;
        // The same payload goes to TEMPLATE_ADD or TEMPLATE_MODIFY; the only other difference is
        // the templateId key added above.
        if ("add".equals(operateType)) {
            url = VisitUrl.TEMPLATE_ADD;
        } else {
            url = VisitUrl.TEMPLATE_MODIFY;
        }
        HttpUtils.post(context, url, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    LoadingDialog.Dismiss(dialog, context);
                    String respCode = msg.getData().getString("respCode");
                    if ("0000".equals(respCode)) {
                        // On success the only feedback is ShowDialog.init with the message, 1000
                        // and true; failures show the server's respMsg.
                        ShowDialog.init(context, "模版信息保存成功", 1000, true);
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 删除运费模版
     */
    private void delete() {
        // The commit button stays disabled until the delete response arrives, so saving cannot
        // start while a delete is in progress.
        vCommit.setEnabled(false);
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);

        JSONObject params = new JSONObject();
        try {
            // The user number from Config.userInfo is sent under merNo here, while commit sends it
            // as userNo.
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("id", templateId);
        } catch (Exception e) {
        }
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.TEMPLATE_DELETE, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Re-enabled and dismissed before parsing, so the button and the loading dialog
                // recover even if reading the response throws.
                vCommit.setEnabled(true);
                LoadingDialog.Dismiss(dialog, context);
                try {
                    String respCode = msg.getData().getString("respCode");
                    if ("0000".equals(respCode)) {
                        ShowDialog.init(context, "删除成功", 1000, true);
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        });
    }

    /**
     * 返回时询问弹出对话框
     */
    private void backDialog() {
        // Confirmation is asked only after an adapter edit; typing the name, switching the radio
        // buttons, toggling conditions or adding rows leaves editFlag false and exits at once.
        if (editFlag) {
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(R.layout.common_dialog);
            ((TextView) dialog.findViewById(R.id.id_title)).setText("确定要退出当前页面吗？");
            dialog.show();

            Button confirm = (Button) dialog.findViewById(R.id.btn_confirm);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 监听系统返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event goes to backDialog and is consumed; repeats from a held
        // key go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            backDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
