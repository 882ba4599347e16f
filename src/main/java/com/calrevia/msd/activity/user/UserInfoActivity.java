/*
 * Shows and edits the signed-in merchant's profile. onCreate binds the views and starts a chain of
 * two requests. queryUserInfo posts the current user's number, fills the form from the reply and
 * keeps the merchant's comma-separated type codes in typeNo; only then does queryBigTypeList load
 * all business types and mark those codes as selected. Tapping a grid cell toggles the flag on the
 * shared SpinnerModel. The commit button checks the three text fields and that at least one type
 * is selected before commit posts the edits.
 */
package com.calrevia.msd.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calrevia.msd.config.Config;
import com.calrevia.msd.model.SpinnerModel;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.FixedGridView;
import com.calrevia.msd.view.LoadingDialog;
import com.calrevia.msd.view.ShowDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and passed to the adapter, toasts, dialogs and HttpUtils.
     */
    private Context context;

    @BindView(R.id.id_shopName)
    EditText vShopName;
    @BindView(R.id.id_typeList)
    FixedGridView vTypeList;
    @BindView(R.id.id_contract)
    EditText vContract;
    @BindView(R.id.id_address)
    EditText vAddress;
    @BindView(R.id.id_commit)
    TextView vCommit;

    private BusinessTypeAdapter businessTypeAdapter;
    /**
     * Holds the same SpinnerModel objects that are added to businessTypeAdapter, so flags toggled
     * through this list are what the grid draws and what commit sends; its order must match the
     * adapter's so a clicked position indexes both.
     */
    private ArrayList<SpinnerModel> typeList = new ArrayList<>();

    /**
     * Comma-separated type codes from the user info reply, e.g. "01,03"; it is set before
     * queryBigTypeList runs, which splits it.
     */
    private String typeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        // ButterKnife.bind must run after setContentView so the @BindView fields find their views,
        // and before initView uses them.
        ButterKnife.bind(this);
        context = this;
        initTitle("个人信息", "");
        initView();
    }

    private void initView() {
        businessTypeAdapter = new BusinessTypeAdapter(context, R.layout.business_type_item);
        vTypeList.setAdapter(businessTypeAdapter);
        vTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the flag in place and redraws; the adapter reads the same object, so no
                // copy of the list is needed.
                if (typeList.get(position).isSelectFlag()) {
                    typeList.get(position).setSelectFlag(false);
                } else {
                    typeList.get(position).setSelectFlag(true);
                }
                businessTypeAdapter.notifyDataSetChanged();
            }
        });

        // Starts the load chain; the type grid stays empty until both replies arrive.
        queryUserInfo();
    }

    private void queryUserInfo() {
        JSONObject params = new JSONObject();
        try {

            params.put("merNo", Config.userInfo.get(0).getUserNo());
        } catch (Exception e) {
        }
        // The JSON is sent as the value of a single form field, paramsMap.
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.USER_INFO, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    String respCode = msg.getData().getString("respCode");
                    // The form is filled only when respCode is "0000"; any other code, or a
                    // missing key that makes getString throw, leaves the form as it was and the
                    // type list is never requested.
                    if ("0000".equals(respCode)) {
                        JSONObject data = new JSONObject(msg.obj.toString());
                        vShopName.setText(data.getString("merName"));
                        vContract.setText(data.getString("landline"));
                        vAddress.setText(data.getString("address"));
                        ((EditText) findViewById(R.id.id_userName)).setText(data.getString("userName"));
                        ((EditText) findViewById(R.id.id_idcard)).setText(DataUtils.formatIDCard(data.getString("idNo")));
                        ((EditText) findViewById(R.id.id_userPhone)).setText(data.getString("telphone"));
                        ((EditText) findViewById(R.id.id_accountName)).setText(data.getString("payee"));
                        ((EditText) findViewById(R.id.id_cardNo)).setText(DataUtils.formatBankCard(data.getString("account")));
                        ((EditText) findViewById(R.id.id_bank)).setText(data.getString("payBank"));

                        // typeNo must be stored before queryBigTypeList runs, because its handler
                        // splits it to preselect types.
                        typeNo = data.getString("typeNo");
                        queryBigTypeList();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void queryBigTypeList() {
        JSONObject params = new JSONObject();
        try {
            // merNo is sent empty, so the type list requested here does not depend on the user.
            params.put("merNo", "");
        } catch (Exception e) {
        }
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.BIGTYPE_REGISTER, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    String respCode = msg.getData().getString("respCode");
                    if ("0000".equals(respCode)) {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONArray tmplist = jsonObject.getJSONArray("result");
                        for (int i = 0; i < tmplist.length(); i++) {
                            JSONObject oj = tmplist.getJSONObject(i);
                            boolean selectFlag = false;
                            // A type starts selected when its code equals any entry of typeNo;
                            // e.g. "01,03" splits to ["01","03"], so types "01" and "03" start
                            // checked and "02" does not.
                            String[] types = typeNo.split(",");
                            for (int j = 0; j < types.length; j++) {
                                if (types[j].equals(oj.getString("typeNo"))) {
                                    selectFlag = true;
                                }
                            }
                            // Appends to typeList; the adapter is then cleared and refilled with
                            // the whole list, so both hold the same objects in the same order.
                            typeList.add(new SpinnerModel(oj.getString("typeNo"), oj.getString("name"), selectFlag));
                        }
                        businessTypeAdapter.clear();
                        businessTypeAdapter.addAll(typeList);
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    @OnClick({R.id.id_commit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_commit:
                // The checks run in form order and stop at the first empty field with one toast;
                // only text that is exactly empty fails, so spaces pass.
                if ("".equals(vShopName.getText().toString())) {
                    DataUtils.showToast(context, "请输入商户名称");
                } else if ("".equals(vContract.getText().toString())) {
                    DataUtils.showToast(context, "请输入联系方式");
                } else if ("".equals(vAddress.getText().toString())) {
                    DataUtils.showToast(context, "请输入联系地址");
                } else {
                    boolean selectFlag = false;
                    // At least one business type must be selected before commit runs, and commit's
                    // trimming of the type string relies on this.
                    for (int i = 0; i < typeList.size(); i++) {
                        if (typeList.get(i).isSelectFlag()) {
                            selectFlag = true;
                        }
                    }
                    if (!selectFlag) {
                        DataUtils.showToast(context, "请选择经营范围");
                    } else {
                        commit();
                    }
                }
                break;
        }
    }

    private void commit() {
        // The loading dialog is shown before the post and dismissed first thing in the reply
        // handler.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);
        JSONObject params = new JSONObject();
        try {
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("merName", vShopName.getText().toString());
            params.put("landline", vContract.getText().toString());
            params.put("address", vAddress.getText().toString());
            params.put("stt", "00");

            // Joins the selected option ids, each followed by a comma, then cuts at the last
            // comma: with "01" and "03" selected, types becomes "01,03," and is sent as "01,03".
            String types = "";
            for (int i = 0; i < typeList.size(); i++) {
                if (typeList.get(i).isSelectFlag()) {
                    types = types + typeList.get(i).getOptionId() + ",";
                }
            }
            params.put("typeNo", types.substring(0, types.lastIndexOf(",")));
        } catch (Exception e) {
        }
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.USERINFO_MODIFY, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    LoadingDialog.Dismiss(dialog, context);
                    String respCode = msg.getData().getString("respCode");
                    // Only respCode "0000" brings up the "修改成功" dialog; any other code toasts the
                    // respMsg from the reply data.
                    if ("0000".equals(respCode)) {
                        ShowDialog.init(context, "修改成功", 1000, true);
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
