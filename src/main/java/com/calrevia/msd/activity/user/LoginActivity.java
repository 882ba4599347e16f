/*
 * Runs the login screen, where a user signs in with a mobile number plus either an SMS code or a
 * password, and shows a confirm dialog before leaving. On start it deletes every stored UserInfo
 * row, so no earlier session survives. The two tab clicks set loginType, which both the text
 * watcher and login() read to decide which panels to show and which JSON fields to send. A
 * successful reply is saved as a new UserInfo row, reloaded into Config.userInfo, registered as a
 * push alias and followed by a switch to MainActivity.
 */
package com.calrevia.msd.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevia.msd.R;
import com.calrevia.msd.activity.MainActivity;
import com.calrevia.msd.application.MyApplication;
import com.calrevia.msd.common.BaseActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.db.UserInfo;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.Installation;
import com.calrevia.msd.tool.MD5;
import com.calrevia.msd.tool.VerifyUtil;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.LoadingDialog;
import com.calrevia.msd.view.ShowDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.id_phone)
    EditText vPhone;
    @BindView(R.id.id_userpwd)
    EditText vPwd;
    @BindView(R.id.id_login)
    TextView vLogin;
    @BindView(R.id.tx_getcode)
    TextView vGetCode;
    @BindView(R.id.id_top)
    RelativeLayout vTop;
    @BindView(R.id.id_phone_type)
    LinearLayout vPhoneType;
    @BindView(R.id.id_triangle_left)
    ImageView vTriangleLeft;
    @BindView(R.id.id_triangle_right)
    ImageView vTriangleRight;

    /**
     * Holds the activity itself so the dialogs, the HTTP handler and the push callback can reach
     * it.
     */
    private Context context;
    /**
     * Tracks whether the password is currently shown in plain text; the eye toggle flips it.
     */
    private boolean pwdVisible = false;
    /**
     * "1" means login by verification code and "2" means login by password; it starts at "1", so
     * the code layout is the default.
     */
    private String loginType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        ButterKnife.bind(this);
        // Must be set before initView, which passes context to DataUtils and FinalDb.
        context = this;

        initView();
    }

    private void initView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        vTop.measure(w, h);
        //设置避开状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // With a translucent status bar the layout draws under it, so the top bar is pushed
            // down by the status bar height.
            vTop.setPadding(0, DataUtils.getStatusBarHeight(context), 0, 0);
        }
        findViewById(R.id.id_back).setOnClickListener(this);


        // Reaching the login screen logs the user out locally: all UserInfo rows are deleted and
        // Config.userInfo is reloaded from the now-empty table.
        FinalDb db = FinalDb.create(context);
        //清空数据
        db.deleteAll(UserInfo.class);
        Config.userInfo = db.findAll(UserInfo.class);

        // One watcher on both fields, because the login button depends on the contents of both.
        vPhone.addTextChangedListener(new codeListener());
        vPwd.addTextChangedListener(new codeListener());

        // A caller that started this screen with respCode "401" gets a short notice that the user
        // info has expired and a new login is needed.
        if("401".equals(getIntent().getStringExtra("respCode"))){
            ShowDialog.init(context, "用户信息已失效，请重新登录" , 1000, false);
        }
    }

    @Override
    @OnClick({R.id.id_userno_delete, R.id.id_register, R.id.id_findpassword, R.id.tx_getcode, R.id.id_login, R.id.id_pwd_delete, R.id.id_pwdStatusPanel, R.id.id_type_phone, R.id.id_type_pwd})
    public void onClick(View view) {
        switch (view.getId()) {
            // Switches to code login: the get-code button appears, the password extras are hidden
            // and the field is cleared and shown unmasked.
            case R.id.id_type_phone:
                loginType = "1";
                vPhoneType.setVisibility(View.VISIBLE);
                vGetCode.setVisibility(View.VISIBLE);
                vTriangleLeft.setVisibility(View.VISIBLE);
                vTriangleRight.setVisibility(View.GONE);
                findViewById(R.id.id_bottomPanel).setVisibility(View.GONE);
                findViewById(R.id.id_pwdStatusPanel).setVisibility(View.GONE);
                vPwd.setHint("请输入验证码");
                vPwd.setText("");
                vPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                break;
            // Switches to password login: the get-code button hides and the field is cleared and
            // masked.
            case R.id.id_type_pwd:
                loginType = "2";
                vPhoneType.setVisibility(View.INVISIBLE);
                vGetCode.setVisibility(View.GONE);
                vTriangleLeft.setVisibility(View.GONE);
                vTriangleRight.setVisibility(View.VISIBLE);
                findViewById(R.id.id_bottomPanel).setVisibility(View.VISIBLE);
                vPwd.setHint("请输入密码");
                vPwd.setText("");
                vPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // The password starts masked again, so the toggle starts from hidden too.
                pwdVisible = false;
                ((ImageView) findViewById(R.id.id_pwdStatus)).setImageResource(R.mipmap.icon_pwd_hint);
                break;
            case R.id.id_back:
                showDialog();
                break;
            case R.id.id_register:
                //启动到注册页面
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
                break;

            case R.id.id_findpassword:
                Intent intent1 = new Intent(context, FindPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.tx_getcode:
                // Sends the typed phone number to VerifyUtil together with the fixed argument "02"
                // and the get-code view.
                VerifyUtil.getCode(vPhone.getText().toString(), "02", vGetCode, context);
                break;
            case R.id.id_login:
                login();
                break;
            case R.id.id_pwd_delete:
                vPwd.setText("");
                break;
            case R.id.id_userno_delete:
                vPhone.setText("");
                break;
            case R.id.id_pwdStatusPanel:
                // Each press swaps the transformation method and the eye icon; setSelection moves
                // the cursor back to the end of the text after the swap.
                if (pwdVisible) {
                    pwdVisible = false;
                    ((ImageView) findViewById(R.id.id_pwdStatus)).setImageResource(R.mipmap.icon_pwd_hint);
                    vPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    vPwd.setSelection(vPwd.getText().length());
                } else {
                    pwdVisible = true;
                    ((ImageView) findViewById(R.id.id_pwdStatus)).setImageResource(R.mipmap.icon_pwd_show);
                    vPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    vPwd.setSelection(vPwd.getText().length());
                }

                break;

            default:
                break;
        }
    }

    private void login() {
        // The loading dialog is shown before the request and dismissed first thing in the reply
        // handler.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);


        JSONObject jsonObject = new JSONObject();
        try {
            // In code mode the code is trimmed and sent as authCode with isAuth "1"; in password
            // mode the password goes out untrimmed as pwd with isAuth "0". Both modes also send
            // the installation uuid and the push device token.
            jsonObject.put("mobileNo", vPhone.getText().toString());

            if ("1".equals(loginType)) {
                jsonObject.put("isAuth", "1");
                jsonObject.put("authCode", vPwd.getText().toString().trim());
            } else {
                jsonObject.put("isAuth", "0");
                jsonObject.put("pwd", vPwd.getText().toString());
            }
            jsonObject.put("uuid", Installation.id(context));
            jsonObject.put("deviceToken",
                    ((MyApplication) getApplication()).getDeviceToken());
        } catch (Exception e) {

        }
        // The whole request travels as a single form field, paramsMap, whose value is the JSON
        // text.
        String params = "paramsMap=" + jsonObject.toString();
        HttpUtils.post(context, VisitUrl.LOGIN, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    LoadingDialog.Dismiss(dialog, context);
                    String respCode = msg.getData().getString("respCode");
                    // Only respCode "0000" counts as success; any other code shows the server's
                    // respMsg as a toast.
                    if ("0000".equals(respCode)) {
                        // getString throws when a key is missing, so the outer catch ends the
                        // handler and the user stays on this screen with no toast.
                        JSONObject retJson = new JSONObject(msg.obj.toString());
                        FinalDb db = FinalDb.create(context);
                        UserInfo userInfo = new UserInfo();

                        userInfo.setUserNo(retJson.getString("merNo"));
                        userInfo.setTelphone(vPhone.getText().toString());
                        userInfo.setUserName(retJson.getString("userName"));
                        userInfo.setMerName(retJson.getString("merName"));
                        userInfo.setIdNo(retJson.getString("idNo"));
                        userInfo.setLandline(retJson.getString("landline"));
                        userInfo.setAddress(retJson.getString("address"));
                        userInfo.setPayee(retJson.getString("payee"));
                        userInfo.setPayBank(retJson.getString("payBank"));
                        userInfo.setAccount(retJson.getString("account"));
                        userInfo.setStt(retJson.getString("stt"));
                        // loginFlag "1" is what the findAllByWhere query below selects on, so a
                        // row is found only because of this value.
                        userInfo.setLoginFlag("1");
                        userInfo.setFirstLogin("");
                        userInfo.setAlias("");
                        userInfo.setToken(retJson.getString("token"));

                        // params1 keeps the push device token; params2 to params10 are saved as
                        // empty strings.
                        userInfo.setParams1(((MyApplication)getApplication()).
                                getDeviceToken());
                        userInfo.setParams2("");
                        userInfo.setParams3("");
                        userInfo.setParams4("");
                        userInfo.setParams5("");
                        userInfo.setParams6("");
                        userInfo.setParams7("");
                        userInfo.setParams8("");
                        userInfo.setParams9("");
                        userInfo.setParams10("");
                        db.save(userInfo);
                        //查询所有用户信息
                        Config.userInfo = db.findAllByWhere(UserInfo.class, " loginFlag = \"1\"");


                        PushAgent mPushAgent = PushAgent.getInstance(context);

                        // The alias is the MD5 of the merchant number followed by the installation
                        // id, registered under the alias type "exstartmsd".
                        mPushAgent.addAlias(MD5.encryption(Config.userInfo.get(0).getUserNo()+Installation.id(context)), "exstartmsd", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean isSuccess, String message) {
                                System.out.println("别名" + isSuccess + "&" + message);

                                // In the callback the same hash is written into the stored row,
                                // which is updated and reloaded into Config.userInfo. This happens
                                // on both success and failure, since isSuccess is only printed.
                                UserInfo userInfo = Config.userInfo.get(0);
                                userInfo.setAlias(MD5.encryption(Config.userInfo.get(0).getUserNo()+Installation.id(context)));

                                db.update(userInfo);
                                //查询所有用户信息
                                Config.userInfo = db.findAllByWhere(UserInfo.class, " loginFlag = \"1\"");
                            }
                        });


                        DataUtils.showToast(context, "登录成功");
                        // The app moves to MainActivity without waiting for the alias callback,
                        // and finish() takes the login screen off the back stack.
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {
                    System.out.println("报错" + e.toString());
                }

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts, so holding back opens just one dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            showDialog();
            // Handled here, so the system does not finish the activity behind the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showDialog() {
        // Builds the exit confirmation from the common dialog layout; confirm dismisses it and
        // then finishes this activity, cancel only dismisses it.
        final Dialog dialog = new Dialog(context,
                R.style.MyDialog);
        dialog.setContentView(R.layout.common_dialog);
        TextView text = (TextView) dialog
                .findViewById(R.id.id_title);
        text.setText("确定要退出应用吗？");
        dialog.show();
        Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                finish();
            }
        });
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }


    /**
     * Re-checks both fields on every change and sets the login button and the clear and eye icons
     * from what they hold.
     */
    private class codeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // The button is enabled only when the trimmed code or password is not empty and the
            // trimmed phone has exactly 11 characters; with "1380000000" (10) it stays disabled,
            // and one more digit enables it.
            if (!"".equals(vPwd.getText().toString().trim())
                    && vPhone.getText().toString().trim().length() == 11) {
                vLogin.setEnabled(true);
            } else {
                vLogin.setEnabled(false);
            }
            if (!"".equals(vPhone.getText().toString())) {
                findViewById(R.id.id_userno_delete).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.id_userno_delete).setVisibility(View.GONE);
            }
            if (!"".equals(vPwd.getText().toString().trim())) {
                findViewById(R.id.id_pwd_delete).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.id_pwd_delete).setVisibility(View.GONE);
            }
            // The eye toggle is managed only in password mode; switching to code mode hides it
            // directly in onClick.
            if ("2".equals(loginType)) {
                if (!"".equals(vPwd.getText().toString().trim())) {
                    findViewById(R.id.id_pwdStatusPanel).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.id_pwdStatusPanel).setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // VerifyUtil's stopTimecount is called when the screen is destroyed.
        VerifyUtil.stopTimecount();
    }

}
