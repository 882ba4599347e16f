/*
 * Shows a paged list of QR code batches for the merchant number taken from the first entry of
 * Config.userInfo, filtered by the text in the product field. initView wires the list's refresh
 * and auto-load callbacks, then runs the first query. queryProduct posts one page request, and its
 * reply handler appends parsed rows to qrcodeList, which the adapter also reads. Searching or
 * refreshing resets nextPage to 1 and clears the list before querying, while auto-load only
 * advances nextPage. queryNo lets the reply handler ignore answers to a first-page query that has
 * since been replaced.
 */
package com.calrevia.msd.activity.product;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevia.msd.R;
import com.calrevia.msd.adapter.QRCodeListAdapter;
import com.calrevia.msd.common.BaseActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.model.QRCodeModel;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.LoadingDialog;
import com.mrw.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.mrw.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.mrw.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.mrw.wzmrecyclerview.SimpleAdapter.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QRCodeListActivity extends BaseActivity {
    private Context context;
    /**
     * Page number sent with the next request; starts at 1, is reset to 1 by search and refresh,
     * and is incremented by auto-load.
     */
    private int nextPage = 1;
    private QRCodeListAdapter qrCodeListAdapter;
    /**
     * Backing list shared with the adapter; rows are appended in reply order and are cleared only
     * when a query restarts from page 1.
     */
    private ArrayList<QRCodeModel> qrcodeList = new ArrayList();
    private Handler handler;
    /**
     * True until the first query runs, so the loading dialog is shown for that one only.
     */
    private boolean fistFlag = true;
    /**
     * Counts the queries that start again from page 1. A reply to an earlier one is dropped, so a
     * new search or refresh never gets the old query's rows appended.
     */
    private int queryNo;

    @BindView(R.id.id_empty_panel)
    LinearLayout vEmptyPanel;
    @BindView(R.id.vRecyclerView)
    AutoLoadRecyclerView vRecyclerView;
    @BindView(R.id.id_productName)
    EditText vProductName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_list);
        ButterKnife.bind(this);
        context = this;
        initTitle("二维码查询", "");
        initView();
    }

    @OnClick({R.id.id_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_commit:
                // Restart from page 1 with an empty list so the new filter's rows are not mixed
                // with the old ones.
                nextPage = 1;
                qrcodeList.clear();
                qrCodeListAdapter.notifyDataSetChanged();
                queryProduct();
                break;
        }
    }

    private void initView() {
        handler = new Handler();
        qrCodeListAdapter = new QRCodeListAdapter(context,qrcodeList, R.layout.qrcode_item) {
            @Override
            protected void onBindViewHolder(ViewHolder holder, Object date) {

            }
        };

        //设置适配器
        vRecyclerView.setAdapter(qrCodeListAdapter);
        vRecyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int currentSkip) {
                // Waits one second on the main-thread handler before asking for the following
                // page.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextPage++;
                        queryProduct();
                    }
                }, 1000);
            }
        });
        vRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextPage = 1;
                        qrcodeList.clear();
                        qrCodeListAdapter.notifyDataSetChanged();
                        queryProduct();
                    }
                }, 1000);
            }
        });

        queryProduct();

    }

    private void queryProduct() {
        final Dialog dialog= LoadingDialog.createLoadingDialog(context,"正在加载...");
        if (fistFlag) {
            LoadingDialog.Show(dialog, context);
            fistFlag = false;
        }
        // Only a restart from page 1 starts a new query number; later pages reuse it so their
        // replies still count. Example: a search sets queryNo to 3 and a page-2 load keeps 3; a
        // refresh then raises it to 4, so a pending page-2 reply tagged 3 is dropped.
        if (nextPage == 1) queryNo++;
        final int no = queryNo;

        JSONObject params = new JSONObject();
        try {
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("merchandiseNo", vProductName.getText().toString());
            params.put("stt", "0");
            params.put("page", nextPage);
            params.put("limit", 20);
        } catch (Exception ex) {

        }
        // The request body is a single form field, paramsMap, whose value is the JSON text.
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.QRCODE_LIST, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed before the stale check so the dialog also closes for a dropped reply.
                LoadingDialog.Dismiss(dialog,context);
                if (no != queryNo) return;
                try {
                    int pageSize=0;
                    String respCode = msg.getData().getString("respCode");
                    if ("0000".equals(respCode)) {
                        JSONObject datas = new JSONObject(msg.obj.toString());
                        JSONArray list = datas.getJSONArray("list");
                        // pageSize is counted only when respCode equals "0000"; any other reply
                        // leaves it at 0.
                        pageSize = list.length();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject oj = list.getJSONObject(i);
                            // typeName and spec are joined into one field, and every row gets the
                            // same fixed status string.
                            QRCodeModel qrCodeModel = new QRCodeModel(
                                    oj.getString("batchNo"), oj.getString("typeName") + oj.getString("spec"),
                                    oj.getString("name"), oj.getString("num"),
                                    oj.getString("startNo"), oj.getString("endNo"), "正常");
                            qrcodeList.add(qrCodeModel);
                        }
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }

                    // A page shorter than the 20 requested is taken as the last one: 20 rows keep
                    // auto-load on, while 7 rows or an error reply (pageSize 0) turn it off.
                    if (pageSize < 20) {
                        vRecyclerView.setNoMore(true);
                    } else {
                        vRecyclerView.setNoMore(false);
                    }

                    // Checks the whole list rather than this page, so an empty later page keeps
                    // the earlier rows visible.
                    if (qrcodeList.size() > 0) {
                        vEmptyPanel.setVisibility(View.GONE);
                        vRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        vEmptyPanel.setVisibility(View.VISIBLE);
                        vRecyclerView.setVisibility(View.GONE);
                    }

                    qrCodeListAdapter.notifyDataSetChanged();
                    // Both indicators are ended because the handler does not track whether a
                    // refresh or a load started the query.
                    vRecyclerView.completeRefresh();
                    vRecyclerView.completeLoad();
                } catch (Exception ex) {
                    System.out.println(ex.toString());
                    // On a parse failure the rows added so far stay, and the indicators are ended
                    // the same way.
                    qrCodeListAdapter.notifyDataSetChanged();
                    vRecyclerView.completeRefresh();
                    vRecyclerView.completeLoad();
                }
            }
        });
    }

}
