/*
 * Lets a signed-in user change the account phone number. The current number from Config.userInfo
 * is shown read-only, and the user types a new number and an SMS code; commit posts them to
 * VisitUrl.PHONE_CHANGE. A shared text watcher keeps the commit button and the per-field clear
 * icons in step with the two inputs, and onClick routes the get-code, commit and clear taps. The
 * server reply arrives in a Handler that closes the loading dialog and shows either a success
 * dialog or the server's respMsg.
 */
package com.calrevia.msd.activity.user;

import android.app.Dialog;
import android.content.Context;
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
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VerifyUtil;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.LoadingDialog;
import com.calrevia.msd.view.ShowDialog;

import org.json.JSONObject;

/**
 * 功能描述：个人中心--修改手机号
 * <p>
 */

public class ChangePhoneActivity extends BaseActivity {
    @BindView(R.id.id_phone)
    EditText tx_phone;
    @BindView(R.id.tx_vertifycode)
    EditText tx_vertifycode;
    @BindView(R.id.tx_getcode)
    TextView btn_getcode;
    @BindView(R.id.id_commit)
    TextView vCommit;

    /**
     * Set to the activity itself in onCreate and passed to the dialog, toast and HTTP helpers.
     */
    private Context context;

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_changephone);
        // Binding must come before initView, which attaches listeners to the bound EditTexts.
        ButterKnife.bind(this);
        context = this;

        initTitle("修改手机号", "");
        initView();
    }

    /**
     * 初始化手机号和验证码
     */
    private void initView() {
        //初始化旧手机号
        ((TextView) findViewById(R.id.id_oldPhone)).setText(Config.userInfo.get(0).getTelphone());
        // Both fields get the same watcher logic because it rereads both fields on every change
        // rather than looking at the changed text.
        tx_phone.addTextChangedListener(new codeListener());
        tx_vertifycode.addTextChangedListener(new codeListener());
    }

    @Override
    @OnClick({R.id.tx_getcode, R.id.id_commit, R.id.id_userno_delete, R.id.id_code_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_getcode:
                //获取短信校验码
                VerifyUtil.getCode(tx_phone.getText().toString(), "03", btn_getcode, context);
                break;
            case R.id.id_commit:
                commit();
                break;
            case R.id.id_userno_delete:
                tx_phone.setText("");
                break;
            case R.id.id_code_delete:
                tx_vertifycode.setText("");
                break;
        }
    }

    /**
     * Shows a loading dialog and builds a JSON object of merNo, newPhone and newCode. It posts
     * that object as one form field named paramsMap, and the reply is handled later on the
     * Handler.
     */
    private void commit() {
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);

        JSONObject params = new JSONObject();
        // If Config.userInfo is empty, get(0) throws and the catch swallows it, so the request
        // goes out without any of the three keys.
        try {
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("newPhone", tx_phone.getText().toString());
            params.put("newCode", tx_vertifycode.getText().toString());
        } catch (Exception e) {
        }
        String param = "paramsMap=" + params.toString();
        // new Handler() binds to the calling thread's Looper; commit runs from a click on the UI
        // thread, so handleMessage may touch views.
        HttpUtils.post(context, VisitUrl.PHONE_CHANGE, param, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Dismissal comes first so the dialog closes even if reading the reply throws.
                    LoadingDialog.Dismiss(dialog, context);
                    String rspCode = msg.getData().getString("respCode");
                    // Only respCode "0000" counts as success; any other value, including a missing
                    // one, shows respMsg as a toast.
                    if ("0000".equals(rspCode)) {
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
            // Commit is enabled only when the trimmed code is non-empty and the trimmed phone is
            // exactly 11 characters. For example, 11 characters with code "1" enable it, while 10
            // characters keep it disabled.
            if (!"".equals(tx_vertifycode.getText().toString().trim()) && tx_phone.getText().toString().trim().length() == 11) {
                vCommit.setEnabled(true);
            } else {
                vCommit.setEnabled(false);
            }

            // The clear icons test the untrimmed text, so a lone space shows the icon even though
            // it never enables commit.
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

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
