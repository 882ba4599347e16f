/*
 * Resets a forgotten password from the login flow. The user enters a phone number, requests an SMS
 * code, then types the code and a new password twice; commit posts phone, code and newPwd to
 * VisitUrl.PWD_FIND. A shared text watcher enables commit and shows clear icons as the four fields
 * change, and onClick checks the new password before calling findPassword. On success the activity
 * returns result code 1000 and finishes. onActivityResult also finishes it when a screen it
 * started returns 1000.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevia.msd.R;
import com.calrevia.msd.common.BaseActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.tool.Base64Utils;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.RSAUtil;
import com.calrevia.msd.tool.VerifyUtil;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.LoadingDialog;

import org.json.JSONObject;

/**
 * 功能描述：登录页--密码重置
 * <p>
 */

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.id_phone)
    EditText tx_phone;
    @BindView(R.id.tx_vertifycode)
    EditText tx_vertifycode;
    @BindView(R.id.tx_getcode)
    TextView btn_getcode;
    @BindView(R.id.id_pwd1)
    EditText vPwd1;
    @BindView(R.id.id_pwd2)
    EditText vPwd2;
    @BindView(R.id.id_commit)
    TextView vCommit;

    private Context context;

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_findpassword);
        ButterKnife.bind(this);
        // Kept for the dialog, toast, VerifyUtil and HTTP helpers, all of which take the activity
        // as their context.
        context = this;

        initTitle("重置密码", "");
        initView();
    }

    private void initView() {
        // All four fields share the watcher logic, which rereads every field on each change.
        tx_phone.addTextChangedListener(new codeListener());
        tx_vertifycode.addTextChangedListener(new codeListener());
        vPwd1.addTextChangedListener(new codeListener());
        vPwd2.addTextChangedListener(new codeListener());
    }

    @Override
    @OnClick({R.id.tx_getcode, R.id.id_commit, R.id.id_userno_delete, R.id.id_code_delete, R.id.id_pwd1_delete, R.id.id_pwd2_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_getcode://获取短信校验码
                // Uses the same VerifyUtil.getCode call as the phone-change screen, with the phone
                // as typed.
                VerifyUtil.getCode(tx_phone.getText().toString(), "03", btn_getcode, context);
                break;
            case R.id.id_commit:
                // Phone and code are not checked here, because the watcher keeps commit disabled
                // until the phone has 11 characters and the code is non-blank. The new password is
                // then checked for characters, spaces, a length of at least 6 and a match; the
                // first failure shows a toast and returns.
                if (!DataUtils.isNoSpecialChar(vPwd1.getText().toString().trim())) {
                    DataUtils.showToast(this, "抱歉，不支持特殊字符输入");
                    return;
                }
                if (vPwd1.getText().toString().contains(" ")) {
                    DataUtils.showToast(this, "密码不能包含空格");
                    return;
                }
                if (vPwd1.getText().toString().trim().length() < 6) {
                    DataUtils.showToast(this, "密码不能少于6位");
                    return;
                }
                // Exact comparison of the untrimmed text, so "abc123" against "abc124" stops here.
                if (!vPwd1.getText().toString().equals(vPwd2.getText().toString())) {
                    DataUtils.showToast(this, "两次输入新密码不一致");
                    return;
                }

                findPassword();
                break;
            case R.id.id_userno_delete:
                tx_phone.setText("");
                break;
            case R.id.id_code_delete:
                tx_vertifycode.setText("");
                break;
            case R.id.id_pwd1_delete:
                vPwd1.setText("");
                break;
            case R.id.id_pwd2_delete:
                vPwd2.setText("");
                break;
        }
    }

    /**
     * 重置密码
     */
    public void findPassword() {
        // Shows a loading dialog, then posts phone, code and newPwd as typed inside the form field
        // paramsMap. The Handler reply closes the dialog and ends the screen on success.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);

        String encrypt = null;
        try {
            byte[] ciper = RSAUtil.encryptByPublicKey(vPwd1.getText().toString().trim().getBytes(), Base64Utils.decode(Config.RSAkey));
            encrypt = Base64Utils.encode(ciper);
        } catch (Exception e) {
        }
        JSONObject params = new JSONObject();
        try {
            params.put("phone", tx_phone.getText().toString());
            params.put("code", tx_vertifycode.getText().toString());
            params.put("newPwd", vPwd1.getText().toString());
        } catch (Exception e) {
        }
        String param = "paramsMap=" + params.toString();
        // The Handler binds to the UI thread's Looper because findPassword is called from a click,
        // so the reply can show toasts and finish the activity.
        HttpUtils.post(context, VisitUrl.PWD_FIND, param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    LoadingDialog.Dismiss(dialog, context);
                    String rspCode = msg.getData().getString("respCode");
                    // On respCode "0000" it shows a toast, returns result code 1000 to the caller
                    // and finishes; any other code shows respMsg and keeps the screen open.
                    if ("0000".equals(rspCode)) {
                        //重置成功
                        DataUtils.showToast(context, "设置成功");
                        // This is the same value 1000 that onActivityResult below tests for.
                        setResult(1000);
                        finish();
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {
                    // Exceptions while reading the reply are printed to standard output; by then
                    // the dialog has already been dismissed.
                    System.out.println("报错" + e.toString());
                }
            }
        });
    }

    /**
     * activity销毁时
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after the base teardown, pairing with the VerifyUtil.getCode call made from the
        // get-code button.
        VerifyUtil.stopTimecount();
    }


    private class codeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            // Commit needs a non-blank code, a phone of exactly 11 trimmed characters and both
            // password fields non-blank. For example, a 10-character phone keeps commit disabled
            // no matter what else is filled.
            if (!"".equals(tx_vertifycode.getText().toString().trim()) && tx_phone.getText().toString().trim().length() == 11
                    && !"".equals(vPwd1.getText().toString().trim()) && !"".equals(vPwd2.getText().toString().trim())) {
                vCommit.setEnabled(true);
            } else {
                vCommit.setEnabled(false);
            }

            // The clear icons test the untrimmed text, so a field holding only a space still shows
            // its icon.
            if (!"".equals(tx_phone.getText().toString())) {
                findViewById(R.id.id_userno_delete).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.id_userno_delete).setVisibility(View.GONE);
            }
            if (!"".equals(tx_vertifycode.getText().toString())) {
                findViewById(R.id.id_code_delete).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.id_code_delete).setVisibility(View.GONE);
            }
            if (!"".equals(vPwd1.getText().toString())) {
                findViewById(R.id.id_pwd1_delete).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.id_pwd1_delete).setVisibility(View.GONE);
            }
            if (!"".equals(vPwd2.getText().toString())) {
                findViewById(R.id.id_pwd2_delete).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.id_pwd2_delete).setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A started screen that returns 1000 closes this one as well; any other result code leaves
        // it open.
        if (resultCode == 1000) {
            finish();
        }
    }


}
