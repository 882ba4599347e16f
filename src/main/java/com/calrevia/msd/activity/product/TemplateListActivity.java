/*
 * Shows a paged list of freight templates for the signed-in merchant and opens the detail screen
 * to view one or add a new one. queryData posts the merchant number, the current page and a limit
 * of 20, appends each returned item to templateList and redraws the adapter. Pull-to-load raises
 * nextPage before querying. Pull-to-refresh, and a result code of 1000 from the detail screen,
 * reset to page 1 and clear the list first. All these paths share nextPage and templateList, so
 * the order reset-then-query matters.
 */
package com.calrevia.msd.activity.product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevia.msd.R;
import com.calrevia.msd.adapter.TemplateListAdapter;
import com.calrevia.msd.common.BaseActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.model.TemplateModel;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.LoadingDialog;
import com.mrw.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.mrw.wzmrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.mrw.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.mrw.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.mrw.wzmrecyclerview.SimpleAdapter.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateListActivity extends BaseActivity {
    private Context context;

    @BindView(R.id.vRecyclerView)
    AutoLoadRecyclerView vRecyclerView;
    @BindView(R.id.id_dataTop)
    LinearLayout vDataTop;
    @BindView(R.id.id_empty_panel)
    LinearLayout vEmptyPanel;

    /**
     * One-based page number sent with the next query; only load-more raises it, and only refresh
     * or a 1000 result sets it back to 1.
     */
    private int nextPage = 1;
    private Handler handler;
    /**
     * True until the first query, so the blocking loading dialog is shown only for the initial
     * load; later loads rely on the list's own refresh and load indicators.
     */
    private boolean fistFlag = true;
    private TemplateListAdapter templateAdapter;
    // 模板详情列表
    private ArrayList<TemplateModel> templateList = new ArrayList<TemplateModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_list);
        ButterKnife.bind(this);
        context = this;
        initTitleIcon("运费模版", R.mipmap.icon_add);
        initView();
    }

    private void initView() {
        // Created on the main thread in onCreate, so the delayed runnables below run there and can
        // touch the list and adapter.
        handler = new Handler();
        templateAdapter = new TemplateListAdapter(context, templateList, R.layout.template_item) {
            @Override
            protected void onBindViewHolder(ViewHolder holder, Object data) {

            }
        };
        vRecyclerView.setAdapter(templateAdapter);
        //加载更多
        vRecyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int currPage) {
                // Waits one second before fetching; nextPage is raised inside the runnable, so the
                // increment happens only when the query actually runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextPage++;
                        queryData();
                    }
                }, 1000);
            }
        });
        //刷新
        vRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the list and redraws before querying, so page 1 results are not
                        // appended after stale rows.
                        nextPage = 1;
                        templateList.clear();
                        templateAdapter.notifyDataSetChanged();
                        queryData();
                    }
                }, 1000);
            }
        });
        vRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Indexes the list only when it holds items; otherwise a toast asks the user to
                // refresh. Request code 1000 is the same one the add button uses.
                if (templateList.size() > 0) {
                    Intent intent = new Intent(context, TemplateDetailActivity.class);
                    intent.putExtra("templateId", templateList.get(position).getTemplateNo());
                    startActivityForResult(intent, 1000);
                } else
                    DataUtils.showToast(context, "请求失败，请刷新页面再试");
            }
        });
        // 查询
        queryData();
    }

    private void queryData() {
        // A dialog is created on every call but shown only on the first; Dismiss is still called
        // on every response.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        if (fistFlag) {
            LoadingDialog.Show(dialog, context);
            fistFlag = false;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("page", nextPage);
            // This page size must match the 20 that the response handler uses to decide whether
            // more pages exist.
            params.put("limit", 20);
        } catch (Exception e) {
        }

        // The body is form-style: the whole JSON object is the value of a single paramsMap field.
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.TEMPLATE_TYPE, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingDialog.Dismiss(dialog, context);
                try {
                    String respCode = msg.getData().getString("respCode");
                    int pageSize = 0;
                    // Only response code 0000 adds rows; any other code shows the server's message
                    // and leaves pageSize at 0.
                    if ("0000".equals(respCode)) {
                        JSONArray list = new JSONObject(msg.obj.toString()).getJSONArray("list");
                        pageSize = list.length();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject oj = list.getJSONObject(i);
                            // A missing key throws JSONException, which jumps to the catch block;
                            // rows added before that stay in the list.
                            templateList.add(new TemplateModel(oj.getString("id"), oj.getString("templateName"), oj.getString("freeFlag"),
                                    oj.getString("conditionFlag"), oj.getString("remarks")));
                        }
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                    // A short page ends paging. For example, 20 rows sets noMore to false so
                    // load-more stays on, while 7 rows, or a failed request with 0, sets it to
                    // true.
                    if (pageSize < 20) {
                        vRecyclerView.setNoMore(true);
                    } else {
                        vRecyclerView.setNoMore(false);
                    }
                    // The empty state is chosen from the whole list, not this page, so an empty
                    // later page keeps earlier rows visible.
                    if (templateList.size() > 0) {
                        vEmptyPanel.setVisibility(View.GONE);
                        vDataTop.setVisibility(View.VISIBLE);
                        vRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        vEmptyPanel.setVisibility(View.VISIBLE);
                        vDataTop.setVisibility(View.GONE);
                        vRecyclerView.setVisibility(View.GONE);
                    }
                    templateAdapter.notifyDataSetChanged();
                    vRecyclerView.completeRefresh();
                    vRecyclerView.completeLoad();
                } catch (Exception e) {
                    System.out.println(e.toString());
                    templateAdapter.notifyDataSetChanged();
                    vRecyclerView.completeRefresh();
                    vRecyclerView.completeLoad();
                }
            }
        });
    }

    @OnClick(R.id.id_action)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's action icon opens the detail screen in add mode, passing operateType
            // instead of a templateId.
            case R.id.id_action:
                Intent intent = new Intent(context, TemplateDetailActivity.class);
                intent.putExtra("operateType", "add");
                startActivityForResult(intent, 1000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code: a result of 1000 from the detail
        // screen triggers a full reload from page 1.
        switch (resultCode) {
            case 1000:// 模板明细编辑返回
                nextPage = 1;
                templateList.clear();
                templateAdapter.notifyDataSetChanged();
                queryData();
                break;
            default:
                break;
        }
    }
}
