/*
 * Lets a signed-in user change the login password using three masked fields: old password, new
 * password and a repeat of the new one. A shared text watcher enables commit once all three are
 * non-blank, and shows each field's clear icon and show/hide panel only while that field has text.
 * onClick validates the input in a fixed order and stops at the first failure with a toast. Only
 * when every check passes does it call commit, which posts merNo, oldPwd and newPwd to
 * VisitUrl.PWD_CHANGE. The three visibility flags record whether each field is currently shown in
 * plain text, which decides what its eye panel does on the next tap.
 */
package com.calrevia.msd.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevia.msd.R;
import com.calrevia.msd.common.BaseActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.LoadingDialog;
import com.calrevia.msd.view.ShowDialog;

import org.json.JSONObject;

/**
 * 功能描述：个人中心--修改密码
 * <p>
 */

public class ChangePwdActivity extends BaseActivity {
    @BindView(R.id.id_oldcode)
    EditText vOldPwd;
    @BindView(R.id.id_newcode)
    EditText vNewPwd1;
    @BindView(R.id.id_affirmnewcode)
    EditText vNewPwd2;
    @BindView(R.id.id_commit)
    TextView vCommit;

    private Context context;
    //三个密码的的显示状态，默认都为隐藏
    private boolean oldPwdVisible = false;
    private boolean newPwdVisible = false;
    private boolean comfirmPwdVisible = false;

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_password_change);
        // Binding must happen before the watchers are attached to the bound fields.
        ButterKnife.bind(this);
        context = this;

        initTitle("修改密码", "");
        // Each field gets its own watcher instance, but every instance runs the same check over
        // all three fields.
        vOldPwd.addTextChangedListener(new codeListener());
        vNewPwd1.addTextChangedListener(new codeListener());
        vNewPwd2.addTextChangedListener(new codeListener());
    }

    @Override
    @OnClick({R.id.id_commit, R.id.id_oldPwd_delete, R.id.id_newPwd_delete, R.id.id_comfirmPwd_delete, R.id.id_oldPwdStatusPanel, R.id.id_newPwdStatusPanel, R.id.id_comfirmPwdStatusPanel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_commit:
                // Checks run in this order: old password blank, old password characters, either
                // new field blank, new password characters, spaces, length, match. The first
                // failure shows a toast and stops.
                if ("".equals(vOldPwd.getText().toString().trim())) {
                    DataUtils.showToast(this, "请输入原密码");
                    return;
                }
                // Tested on the trimmed text; DataUtils.isNoSpecialChar decides which characters
                // are refused.
                if (!DataUtils.isNoSpecialChar(vOldPwd.getText().toString().trim())) {
                    DataUtils.showToast(this, "抱歉，不支持特殊字符输入");
                    return;
                }
                if ("".equals(vNewPwd1.getText().toString().trim()) || "".equals(vNewPwd2.getText().toString().trim())) {
                    DataUtils.showToast(this, "请输入新密码");
                    return;
                }
                // Both new fields must pass; otherwise the else branch shows the same
                // special-character toast used for the old password.
                if (DataUtils.isNoSpecialChar(vNewPwd1.getText().toString().trim()) && DataUtils.isNoSpecialChar(vNewPwd2.getText().toString().trim())) {
                    // Tested on the untrimmed text, so leading or trailing spaces are refused too.
                    // The repeat field needs no check of its own because it must equal this one
                    // below.
                    if (vNewPwd1.getText().toString().contains(" ")) {
                        DataUtils.showToast(this, "密码不能包含空格");
                        return;
                    }
                    // Counted after trimming: "abc12" has 5 characters and is refused, while
                    // "abc123" passes.
                    if (vNewPwd1.getText().toString().trim().length() < 6) {
                        DataUtils.showToast(this, "密码不能少于6位");
                        return;
                    }
                    // Compares the untrimmed text exactly, so "abc123" against "abc123 " stops
                    // here.
                    if (!vNewPwd1.getText().toString().equals(vNewPwd2.getText().toString())) {
                        DataUtils.showToast(this, "两次输入新密码不一致");
                        return;
                    }
                    // Reached only after every check above has passed.
                    commit();
                } else {
                    DataUtils.showToast(this, "抱歉，不支持特殊字符输入");
                }

                break;
            // The clear buttons only empty the text; the watcher then hides that field's clear
            // icon and eye panel and disables commit.
            case R.id.id_oldPwd_delete:
                vOldPwd.setText("");
                break;
            case R.id.id_newPwd_delete:
                vNewPwd1.setText("");
                break;
            case R.id.id_comfirmPwd_delete:
                vNewPwd2.setText("");
                break;
            case R.id.id_oldPwdStatusPanel:
                // When the field is currently plain, this branch sets the flag back to false,
                // shows the hidden-state icon and returns the field to dot masking.
                if (oldPwdVisible) {
                    oldPwdVisible = false;
                    ((ImageView) findViewById(R.id.id_oldPwd_Status)).setImageResource(R.mipmap.icon_pwd_hint);
                    // Changing the transformation method moves the cursor, which is why the
                    // selection is reset right after.
                    vOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    vOldPwd.setSelection(vOldPwd.getText().length()); // 将光标移至文字末尾
                } else {
                    // When the field is masked, this branch sets the flag to true, shows the
                    // shown-state icon and displays the characters in plain form.
                    oldPwdVisible = true;
                    ((ImageView) findViewById(R.id.id_oldPwd_Status)).setImageResource(R.mipmap.icon_pwd_show);
                    vOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    vOldPwd.setSelection(vOldPwd.getText().length()); // 将光标移至文字末尾
                }
                break;
            case R.id.id_newPwdStatusPanel:
                // Same toggle as above for the new-password field, using its own flag and icon id.
                if (newPwdVisible) {
                    newPwdVisible = false;
                    ((ImageView) findViewById(R.id.id_newPwdStatus)).setImageResource(R.mipmap.icon_pwd_hint);
                    vNewPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    vNewPwd1.setSelection(vNewPwd1.getText().length()); // 将光标移至文字末尾
                } else {
                    newPwdVisible = true;
                    ((ImageView) findViewById(R.id.id_newPwdStatus)).setImageResource(R.mipmap.icon_pwd_show);
                    vNewPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    vNewPwd1.setSelection(vNewPwd1.getText().length()); // 将光标移至文字末尾
                }
                break;
            case R.id.id_comfirmPwdStatusPanel:
                // Same toggle for the repeat field, using its own flag and icon id.
                if (comfirmPwdVisible) {
                    comfirmPwdVisible = false;
                    ((ImageView) findViewById(R.id.id_comfirmPwdStatus)).setImageResource(R.mipmap.icon_pwd_hint);
                    vNewPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    vNewPwd2.setSelection(vNewPwd2.getText().length()); // 将光标移至文字末尾
                } else {
                    comfirmPwdVisible = true;
                    ((ImageView) findViewById(R.id.id_comfirmPwdStatus)).setImageResource(R.mipmap.icon_pwd_show);
                    vNewPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    vNewPwd2.setSelection(vNewPwd2.getText().length()); // 将光标移至文字末尾
                }
                break;
        }
    }

    /**
     * Shows a loading dialog and sends merNo from the first Config.userInfo entry together with
     * the new and old passwords exactly as typed, untrimmed. All of it goes in the single form
     * field paramsMap.
     */
    private void commit() {
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);

        JSONObject params = new JSONObject();
        try {
            // If Config.userInfo is empty, get(0) throws here and the catch swallows it, so the
            // request goes out without any of the three keys.
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("newPwd", vNewPwd1.getText().toString());
            params.put("oldPwd", vOldPwd.getText().toString());
        } catch (Exception e) {
        }
        String param = "paramsMap=" + params.toString();
        // The Handler is created on the UI thread because commit runs from a click, so
        // handleMessage can update views.
        HttpUtils.post(context, VisitUrl.PWD_CHANGE, param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // The loading dialog is closed before the reply is read, so it is dismissed
                    // even if reading throws.
                    LoadingDialog.Dismiss(dialog, context);
                    String rspCode = msg.getData().getString("respCode");
                    // Only respCode "0000" is success; any other code shows the server's respMsg
                    // as a toast.
                    if ("0000".equals(rspCode)) {
                        //修改成功
                        ShowDialog.init(context, "修改成功", 1000, true);
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private class codeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // Commit is enabled only when all three trimmed fields are non-empty, so a field
            // holding only spaces counts as empty. The format checks wait for onClick.
            if (!"".equals(vOldPwd.getText().toString().trim()) && !"".equals(vNewPwd1.getText().toString().trim()) && !"".equals(vNewPwd2.getText().toString().trim())) {
                vCommit.setEnabled(true);
            } else {
                vCommit.setEnabled(false);
            }

            // Unlike the commit check, each block here affects only its own field's clear icon and
            // eye panel. Both are shown while that field's trimmed text is non-empty.
            if (!"".equals(vOldPwd.getText().toString().trim())) {
                findViewById(R.id.id_oldPwd_delete).setVisibility(View.VISIBLE);
                findViewById(R.id.id_oldPwdStatusPanel).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.id_oldPwd_delete).setVisibility(View.GONE);
                findViewById(R.id.id_oldPwdStatusPanel).setVisibility(View.GONE);
            }
            if (!"".equals(vNewPwd1.getText().toString().trim())) {
                findViewById(R.id.id_newPwd_delete).setVisibility(View.VISIBLE);
                findViewById(R.id.id_newPwdStatusPanel).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.id_newPwd_delete).setVisibility(View.GONE);
                findViewById(R.id.id_newPwdStatusPanel).setVisibility(View.GONE);
            }
            if (!"".equals(vNewPwd2.getText().toString().trim())) {
                findViewById(R.id.id_comfirmPwd_delete).setVisibility(View.VISIBLE);
                findViewById(R.id.id_comfirmPwdStatusPanel).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.id_comfirmPwd_delete).setVisibility(View.GONE);
                findViewById(R.id.id_comfirmPwdStatusPanel).setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * Results returned to this screen are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
