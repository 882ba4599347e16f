/*
 * Ships an order: it shows the order number, recipient name, phone and address passed in the
 * launching Intent, collects a courier company and a waybill number, and posts them to the server.
 * The courier list is fetched from a dictionary endpoint into companyList on the first tap of the
 * company field, then reused. Picking a row writes its title into vCompany. The waybill number can
 * be typed, or filled from a barcode scan that returns through onActivityResult. Commit calls
 * send() only when both fields are non-empty, and send() reads both values straight from the
 * views.
 */
package com.calrevia.msd.activity.order;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevia.msd.R;
import com.calrevia.msd.adapter.SpinnerAdapter;
import com.calrevia.msd.common.BaseActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.model.SpinnerModel;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.BarcodeScanActivity;
import com.calrevia.msd.view.FixedListView;
import com.calrevia.msd.view.LoadingDialog;
import com.calrevia.msd.view.ShowDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSendActivity extends BaseActivity{

    /**
     * Set to this activity in onCreate and used as the Context for dialogs, toasts, the adapter
     * and HTTP calls.
     */
    private Context context;
    /**
     * Read from the launching Intent in initView, shown on screen, and sent as orderNo by send().
     */
    private String orderNo;

    @BindView(R.id.id_billNo) EditText vBillNo;//快递单号
    @BindView(R.id.id_company) TextView vCompany;//快递公司

    @BindView(R.id.id_commit) TextView vCommit;


    //列表适配器
    private ArrayList<SpinnerModel> companyList = new ArrayList<SpinnerModel>();
    /**
     * Built once in initView over companyList and reused by every picker dialog. The click handler
     * indexes companyList with the adapter position, so both must hold the same rows in the same
     * order.
     */
    private SpinnerAdapter companyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks up the bound fields in the
        // inflated layout.
        setContentView(R.layout.order_send);
        //view注入
        ButterKnife.bind(this);
        context = this;

        initTitle("发货","");
        // initView passes context to the adapter, so it runs after context is assigned.
        initView();
    }

    private void initView(){
        Intent intent = getIntent();
        // Each extra is copied into its TextView once; only orderNo is kept for the request.
        orderNo = intent.getStringExtra("orderNo");
        ((TextView)findViewById(R.id.id_orderNo)).setText(orderNo);
        ((TextView)findViewById(R.id.id_userName)).setText(intent.getStringExtra("userName"));
        ((TextView)findViewById(R.id.id_phone)).setText(intent.getStringExtra("phone"));
        ((TextView)findViewById(R.id.id_address)).setText("地址："+intent.getStringExtra("address"));


        companyAdapter = new SpinnerAdapter(context, companyList);
    }

    @OnClick({R.id.id_commit,R.id.id_company,R.id.id_scan})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_company://快递公司
                // An empty list means the dictionary has not been loaded yet or came back empty,
                // so this tap fetches it, and queryCompany opens the picker on success.
                if(companyList.size()>0){
                    showCompany();
                }else{
                    queryCompany();
                }
                break;
            case R.id.id_scan://扫码

                int hasCameraPermission = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
                // Without camera permission this tap only shows the permission prompt, with
                // request code 1001, and the scanner is not opened.
                if(hasCameraPermission != PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},1001);
                }else{
                    Intent intent = new Intent(context, BarcodeScanActivity.class);
                    // Request code 1000 starts the scanner; its result comes back through
                    // onActivityResult.
                    startActivityForResult(intent,1000);
                }
                break;
            case R.id.id_commit://提交
                // The company text is set only by the picker, so it is compared as is. The waybill
                // text is trimmed, so a value of only spaces is rejected.
                if("".equals(vCompany.getText().toString())){//快递公司
                    DataUtils.showToast(context,"请选择快递公司");
                }else if("".equals(vBillNo.getText().toString().trim())){
                    DataUtils.showToast(context,"请输入运单编号");
                }else{
                    send();
                }
                break;
        }
    }

    private void queryCompany(){
        // A loading dialog covers the request, and the callback dismisses it first, whatever the
        // response code.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);

        JSONObject params = new JSONObject();
        try {
            params.put("dictType","kdCompany");
        }catch (Exception e){}
        // The body is one form field named paramsMap holding the JSON text, for example
        // paramsMap={"dictType":"kdCompany"}.
        String paramsStr = "paramsMap="+params.toString();


        // The Handler receives the reply: respCode and respMsg in the message data, and the JSON
        // body in msg.obj.
        HttpUtils.post(context,VisitUrl.DICTIONARY, paramsStr, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                LoadingDialog.Dismiss(dialog, context);
                try {
                    String respCode = msg.getData().getString("respCode");
                    // 0000 marks success; any other code shows the server's respMsg as a toast.
                    if ("0000".equals(respCode)) {
                        JSONObject jobj = new JSONObject(msg.obj.toString());
                        JSONArray list = jobj.getJSONArray("list");
                        // Each entry's dictValue and dictName become one SpinnerModel appended to
                        // companyList. The picker opens after all rows are added.
                        for(int i=0;i<list.length();i++){
                            JSONObject oj = list.getJSONObject(i);
                            companyList.add(new SpinnerModel(oj.getString("dictValue"),oj.getString("dictName")));
                        }
                        showCompany();
                    }else{
                        DataUtils.showToast(context,msg.getData().getString("respMsg"));
                    }
                }catch (Exception e){
                }
            }
        });
    }

    private void showCompany(){
        // Each call builds a new dialog, but all of them share the single companyAdapter.
        final Dialog dialog = new Dialog(context,R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_select);

        FixedListView itemlist = (FixedListView)dialog.findViewById(R.id.id_item_list);
        itemlist.setDividerHeight(0);
        itemlist.setAdapter(companyAdapter);

        dialog.show();

        // Choosing a row closes the dialog and copies that row's title into vCompany, the text
        // that commit checks and send submits.
        itemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                vCompany.setText(companyList.get(position).getOptionTitle());

            }
        });
    }


    private void send(){
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);

        JSONObject params = new JSONObject();
        try {
            // merNo is the user number of the first entry in Config.userInfo, so that list must
            // hold an entry before shipping.
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("orderNo",orderNo);
            params.put("expressNo",vBillNo.getText().toString());
            // The company goes out as the displayed title from vCompany, and the waybill number
            // untrimmed as typed.
            params.put("expressCompany",vCompany.getText().toString());

        }catch (Exception e){}
        // Same paramsMap form body as in queryCompany.
        String paramsStr = "paramsMap="+params.toString();


        HttpUtils.post(context,VisitUrl.ORDER_SEND, paramsStr, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    LoadingDialog.Dismiss(dialog, context);
                    String respCode = msg.getData().getString("respCode");

                    // On success a ShowDialog message is shown. On failure the server's respMsg
                    // appears as a toast and the entered values stay in place.
                    if("0000".equals(respCode)){
                        ShowDialog.init(context, "发货成功", 1000, true);

                    }else{
                        DataUtils.showToast(context,msg.getData().getString("respMsg"));
                    }
                }catch (Exception e){
                }
            }
        });
    }


    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner's reply is recognized by a resultCode of 1000, not by the request code. A
        // null Intent is skipped, otherwise the barcode extra replaces the waybill text.
        if (resultCode == 1000) {
            if (data != null) {
                String barcode = data.getStringExtra("barcode");
                vBillNo.setText(barcode);
            }
        }
    }

}
