/*
 * Shows a merchant registration form with twelve text fields, a grid of selectable business types,
 * and buttons to request a verification code and to submit. On creation it binds the views,
 * attaches a watcher to each field and loads the business types from the server into typeList.
 * Both the grid adapter and the later checks read that list. The watchers keep the submit button
 * enabled only while every field is filled in and the phone has 11 characters. A submit tap runs
 * checkSpecialChar and, if that passes, commit, which posts all fields plus the comma-joined ids
 * of the chosen types.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevia.msd.R;
import com.calrevia.msd.adapter.BusinessTypeAdapter;
import com.calrevia.msd.common.BaseActivity;
import com.calrevia.msd.model.SpinnerModel;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VerifyUtil;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.FixedGridView;
import com.calrevia.msd.view.LoadingDialog;
import com.calrevia.msd.view.ShowDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.id_shopName)
    EditText vShopName;
    @BindView(R.id.id_contract)
    EditText vContract;
    @BindView(R.id.id_address)
    EditText vAddress;
    @BindView(R.id.id_userName)
    EditText vUserName;
    @BindView(R.id.id_idcard)
    EditText vIDCard;
    @BindView(R.id.id_userPhone)
    EditText vPhone;
    @BindView(R.id.id_verifyCode)
    EditText vCode;
    @BindView(R.id.id_accountName)
    EditText vAccountName;
    @BindView(R.id.id_cardNo)
    EditText vCardNo;
    @BindView(R.id.id_bank)
    EditText vBank;
    @BindView(R.id.id_pwd1)
    EditText vPwd1;
    @BindView(R.id.id_pwd2)
    EditText vPwd2;
    @BindView(R.id.tx_getcode)
    TextView vGetCode;
    @BindView(R.id.id_typeList)
    FixedGridView vTypeList;
    @BindView(R.id.id_commit)
    TextView vCommit;

    private Context context;

    /**
     * Business types loaded by queryBigTypeList. Grid taps toggle each entry's select flag, and
     * both checkSpecialChar and commit read the flags to find the chosen types.
     */
    private ArrayList<SpinnerModel> typeList = new ArrayList<>();
    private BusinessTypeAdapter businessTypeAdapter;

    /**
     * Comma-joined ids of the selected types, rebuilt from scratch on every commit.
     */
    private String typeNo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register);
        // Must run after setContentView so the bound ids exist in the layout; it fills every
        // @BindView field and routes both click ids to onClick.
        ButterKnife.bind(this);
        context = this;
        initTitle("商户入驻", "");
        initView();
    }

    private void initView() {
        // Each field gets its own watcher instance, but all of them run the same whole-form check,
        // so editing any one field re-evaluates every field.
        vShopName.addTextChangedListener(new codeListener());
        vContract.addTextChangedListener(new codeListener());
        vAddress.addTextChangedListener(new codeListener());
        vUserName.addTextChangedListener(new codeListener());
        vIDCard.addTextChangedListener(new codeListener());
        vPhone.addTextChangedListener(new codeListener());
        vCode.addTextChangedListener(new codeListener());
        vAccountName.addTextChangedListener(new codeListener());
        vCardNo.addTextChangedListener(new codeListener());
        vBank.addTextChangedListener(new codeListener());
        vPwd1.addTextChangedListener(new codeListener());
        vPwd2.addTextChangedListener(new codeListener());

        businessTypeAdapter = new BusinessTypeAdapter(context, R.layout.business_type_item);
        vTypeList.setAdapter(businessTypeAdapter);
        vTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks the model up by grid position in typeList, the list the adapter was filled
                // from, and flips its flag; notifyDataSetChanged then redraws the grid so the new
                // selection shows.
                if (typeList.get(position).isSelectFlag()) {
                    typeList.get(position).setSelectFlag(false);
                } else {
                    typeList.get(position).setSelectFlag(true);
                }
                businessTypeAdapter.notifyDataSetChanged();
            }
        });

        queryBigTypeList();
    }

    private void queryBigTypeList() {
        // The loading dialog is shown before the request and dismissed first in the handler, so it
        // closes even when the response fails to parse.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载中...");
        LoadingDialog.Show(dialog, context);
        JSONObject params = new JSONObject();
        try {
            params.put("merNo", "");
        } catch (Exception e) {
        }
        // The JSON is sent as a single form field named paramsMap, and the empty merNo is its only
        // parameter.
        String paramsStr = "paramsMap=" + params.toString();
        // The Handler is created on the calling thread's looper, which is the main thread here, so
        // handleMessage can touch views. The response code arrives in the message's data bundle
        // and the body in msg.obj.
        HttpUtils.post(context, VisitUrl.BIGTYPE_REGISTER, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    LoadingDialog.Dismiss(dialog, context);

                    String respCode = msg.getData().getString("respCode");
                    // Only code 0000 fills the list. Any other code or a parse error leaves
                    // typeList empty with no message, and checkSpecialChar will then refuse every
                    // submit because no type can be selected.
                    if ("0000".equals(respCode)) {
                        JSONArray tmplist = new JSONObject(msg.obj.toString()).getJSONArray("result");
                        for (int i = 0; i < tmplist.length(); i++) {
                            JSONObject oj = tmplist.getJSONObject(i);
                            // Every type starts unselected, and entries are appended to typeList
                            // without clearing it first.
                            typeList.add(new SpinnerModel(oj.getString("typeNo"), oj.getString("name"), false));
                        }
                        businessTypeAdapter.clear();
                        businessTypeAdapter.addAll(typeList);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    @OnClick({R.id.tx_getcode, R.id.id_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_getcode:
                // Sends the raw phone text with the fixed type code 01, passing the get-code view
                // along as well.
                VerifyUtil.getCode(vPhone.getText().toString(), "01", vGetCode, context);
                break;
            case R.id.id_commit:
                if (checkSpecialChar()) commit();
                break;
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one toast and
     * returning false. Text fields are tested for special characters after trimming; the phone,
     * code and card number are not tested here. The space check reads the untrimmed first
     * password, so leading or trailing spaces are rejected too. The length check counts trimmed
     * text, so "abc12" (5 characters) fails. The two passwords must then match exactly, and at
     * least one business type must be selected.
     */
    private boolean checkSpecialChar(){

        if(!DataUtils.isNoSpecialChar(vShopName.getText().toString().trim())){
            DataUtils.showToast(context, "商户名称不能包含特殊字符");
            return false;
        }else if(!DataUtils.isNoSpecialChar(vContract.getText().toString().trim())){
            DataUtils.showToast(context, "联系方式不能包含特殊字符");
            return false;
        }else if(!DataUtils.isNoSpecialChar(vAddress.getText().toString().trim())){
            DataUtils.showToast(context, "联系地址不能包含特殊字符");
            return false;
        }else if(!DataUtils.isNoSpecialChar(vUserName.getText().toString().trim())){
            DataUtils.showToast(context, "法人姓名不能包含特殊字符");
            return false;
        }else if(!DataUtils.isNoSpecialChar(vIDCard.getText().toString().trim())){
            DataUtils.showToast(context, "身份证号不能包含特殊字符");
            return false;
        }else if(!DataUtils.isNoSpecialChar(vAccountName.getText().toString().trim())){
            DataUtils.showToast(context, "账户名不能包含特殊字符");
            return false;
        }else if(!DataUtils.isNoSpecialChar(vBank.getText().toString().trim())){
            DataUtils.showToast(context, "开户银行不能包含特殊字符");
            return false;
        }else if(!DataUtils.isNoSpecialChar(vPwd1.getText().toString().trim()) || !DataUtils.isNoSpecialChar(vPwd2.getText().toString().trim())){
            DataUtils.showToast(context, "密码不能包含特殊字符");
            return false;
        } else if(vPwd1.getText().toString().contains(" ")){
            DataUtils.showToast(this,"密码不能包含空格");
            return false;
        }else if(vPwd1.getText().toString().trim().length() < 6){
            DataUtils.showToast(this,"密码不能少于6位");
            return false;
        }else if(!vPwd1.getText().toString().equals(vPwd2.getText().toString())){
            DataUtils.showToast(this,"两次输入密码不一致");
            return false;
        }

        boolean selectFlag = false;
        for (int i = 0; i < typeList.size(); i++) {
            if (typeList.get(i).isSelectFlag()) {
                selectFlag = true;
            }
        }
        if(selectFlag == false){
            DataUtils.showToast(context, "请选择经营范围");
            return false;
        }

        return true;
    }
    /**
     * Posts the form to the registration endpoint, sending each field's raw, untrimmed text. It is
     * only called after checkSpecialChar has confirmed the inputs and at least one selected type.
     */
    private void commit() {
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);
        JSONObject params = new JSONObject();
        try {
            params.put("password", vPwd1.getText().toString());
            params.put("merName", vShopName.getText().toString());
            params.put("userName", vUserName.getText().toString());
            params.put("idNo", vIDCard.getText().toString());
            params.put("telphone", vPhone.getText().toString());
            params.put("landline", vContract.getText().toString());
            params.put("address", vAddress.getText().toString());
            params.put("payee", vAccountName.getText().toString());
            params.put("payBank", vBank.getText().toString());
            params.put("account", vCardNo.getText().toString());
            params.put("authCode", vCode.getText().toString());

            // Reset so that a repeated submit does not append to ids from an earlier attempt.
            typeNo = "";
            for (int i = 0; i < typeList.size(); i++) {
                if (typeList.get(i).isSelectFlag()) {
                    typeNo = typeNo + typeList.get(i).getOptionId() + ",";
                }
            }
            // Drops the trailing comma: with selected ids A and B the loop builds "A,B," and the
            // value sent is "A,B". A selection is guaranteed at this point, so the last comma is
            // always present.
            params.put("typeNo", typeNo.substring(0, typeNo.lastIndexOf(",")));
        } catch (Exception e) {
        }
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.REGISTER, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    LoadingDialog.Dismiss(dialog, context);

                    String respCode = msg.getData().getString("respCode");
                    // On 0000 a success dialog is shown; otherwise the server's respMsg appears as
                    // a toast, and the form keeps its contents so it can be resubmitted.
                    if ("0000".equals(respCode)) {
                        ShowDialog.init(context, "注册成功", 1000, true);
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Enables the submit button only while every required field holds text. Fields other than the
     * phone are judged after trimming, so whitespace-only input counts as empty, while the phone
     * must be exactly 11 characters as typed, spaces included.
     */
    private class codeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence codes, int start, int before, int count) {
            if ("".equals(vShopName.getText().toString().trim())
                    || "".equals(vContract.getText().toString().trim())
                    || "".equals(vAddress.getText().toString().trim())
                    || "".equals(vUserName.getText().toString().trim())
                    || "".equals(vIDCard.getText().toString().trim())
                    || "".equals(vPhone.getText().toString())
                    || vPhone.getText().toString().length() != 11
                    || "".equals(vCode.getText().toString().trim())
                    || "".equals(vAccountName.getText().toString().trim())
                    || "".equals(vCardNo.getText().toString().trim())
                    || "".equals(vBank.getText().toString().trim())
                    || "".equals(vPwd1.getText().toString().trim())
                    || "".equals(vPwd2.getText().toString().trim())
                    ) {
                vCommit.setEnabled(false);
            } else {
                vCommit.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
