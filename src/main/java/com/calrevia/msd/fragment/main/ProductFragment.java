/*
 * Shows a merchant's products as a paged list, filtered by sale status and by category, and opens
 * the screens for product detail, adding a product, QR codes and freight templates. initView wires
 * the list's refresh, load-more and item-click hooks, fills the fixed status and action menus, and
 * starts the category query and the first product query. Every path that restarts the list sets
 * nextPage to 1, clears productlist and calls queryProduct. The reply to that query appends rows
 * and decides whether more pages exist. The two filter menus write stt and bigType, which each
 * later query sends along with the page number.
 */
package com.calrevia.msd.fragment.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevia.msd.R;
import com.calrevia.msd.activity.product.ProductAddActivity;
import com.calrevia.msd.activity.product.ProductDetailActivity;
import com.calrevia.msd.activity.product.QRCodeListActivity;
import com.calrevia.msd.activity.product.TemplateListActivity;
import com.calrevia.msd.adapter.ProductListAdapter;
import com.calrevia.msd.adapter.SpinnerAdapter;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.model.ProductListModel;
import com.calrevia.msd.model.SpinnerModel;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.view.ConfirmPopWindow;
import com.calrevia.msd.view.LoadingDialog;
import com.calrevia.msd.view.PopMenu;
import com.mrw.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.mrw.wzmrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.mrw.wzmrecyclerview.PullToLoad.OnLoadListener;
import com.mrw.wzmrecyclerview.PullToRefresh.OnRefreshListener;
import com.mrw.wzmrecyclerview.SimpleAdapter.ViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductFragment extends Fragment implements View.OnClickListener {

    private View mView;
    private Context context;
    @BindView(R.id.id_empty_panel) LinearLayout vEmptyPanel;
    @BindView(R.id.vRecyclerView) AutoLoadRecyclerView vRecyclerView;
    private Handler handler;
    private ProductListAdapter productListAdapter;
    /**
     * Backing list shared with productListAdapter: queryProduct appends to it and every restart
     * clears it, so the adapter must be notified after each change.
     */
    private ArrayList<ProductListModel> productlist = new ArrayList<ProductListModel>();
    /**
     * Page sent by the next query, starting at 1; load-more increments it before querying and
     * every restart resets it to 1.
     */
    private int nextPage = 1;
    /**
     * While true, queryProduct shows its loading dialog; the first call clears it, so later
     * queries, refreshes included, show none.
     */
    private boolean fistFlag = true;          // 是否第一次进入
    /**
     * Counts the queries that start again from page 1. A reply to an earlier one is dropped, so a
     * filter change or refresh never gets the old query's rows appended.
     */
    private int queryNo;
    /**
     * Starts as "0", the id of sttList's second entry; picking the first entry sends an empty
     * string instead.
     */
    private String stt = "0";               // 上下架状态
    /**
     * Null until a category is picked; JSONObject.put with a null value leaves the key out, so the
     * first queries send no bigType.
     */
    private String bigType;                   // 商品大类
    @BindView(R.id.id_type) TextView vType;
    @BindView(R.id.id_status) TextView vStatus;
    @BindView(R.id.id_typePanel) LinearLayout vTypePanel;
    @BindView(R.id.id_statusPanel) LinearLayout vStatusPanel;
    @BindView(R.id.id_action) LinearLayout vAction;
    @BindView(R.id.id_action_icon) ImageView vActionIcon;
    private ArrayList<SpinnerModel> bigTypeList = new ArrayList<SpinnerModel>();
    private ArrayList<SpinnerModel> sttList = new ArrayList<SpinnerModel>();
    /**
     * Its order must match the positions tested in showAction: 0, 1, then anything else.
     */
    private ArrayList<SpinnerModel> actionList = new ArrayList<SpinnerModel>();

    private PopMenu pm_type;                      // 大类弹出选择框
    private PopMenu pm_stt;                       // 状态弹出选择框
    private SpinnerAdapter actionAdapter;         // 发布弹出的选择框的adapter

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.product_list, container, false);
        context = mView.getContext();

        // Binding must come before initView, which uses vRecyclerView and the other bound views.
        ButterKnife.bind(this, mView);
        initView();

        return mView;
    }

    private void initView() {
        // Bound to the thread running onCreateView, the main thread, so the delayed runnables
        // below also run there.
        handler = new Handler();

        productListAdapter = new ProductListAdapter(context, productlist, R.layout.product_item) {
            @Override
            protected void onBindViewHolder(ViewHolder holder, Object model) {

            }
        };
        vRecyclerView.setAdapter(productListAdapter);

        // 上拉加载监听
        vRecyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int headerViewNum) {
                // Waits one second, then asks for the page after the last one loaded; queryNo is
                // not raised because nextPage is above 1, so the reply joins the current query.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        nextPage++;
                        queryProduct();
                    }
                }, 1000);
            }
        });

        // 下拉刷新监听
        vRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                // After one second restarts from page 1; clearing and notifying first empties the
                // visible list before the reply arrives.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        nextPage = 1;
                        productlist.clear();
                        productListAdapter.notifyDataSetChanged();
                        queryProduct();
                    }
                }, 1000);
            }
        });

        vRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // position is used directly as the index into productlist; with an empty list a
                // toast is shown instead of opening the detail screen.
                if(productlist.size() > 0){
                    Intent intent =  new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("merchandiseNo", productlist.get(position).getProductId());
                    // onActivityResult reloads the list when this screen returns result code 1000.
                    startActivityForResult(intent, 1000);
                }else{
                    DataUtils.showToast(context, "请求失败，请刷新页面再试");
                }
            }
        });

        // Ids are the values sent as stt; the empty-id entry is first so it heads pm_stt.
        sttList.add(new SpinnerModel("", "全部"));
        sttList.add(new SpinnerModel("0", "上架"));
        sttList.add(new SpinnerModel("1", "下架"));
        actionList.add(new SpinnerModel("0", "新增商品"));
        actionList.add(new SpinnerModel("1", "二维码查询"));
        actionList.add(new SpinnerModel("2", "运费模版"));
        // Built once and reused by each new popup that showAction creates.
        actionAdapter = new SpinnerAdapter(context,actionList);
        // The status menu is built now from fixed entries, while the category menu waits for
        // queryBigTypeList's reply.
        initSttPopup();
        queryBigTypeList();
        queryProduct();
    }

    /**
     * Builds pm_type from bigTypeList. titles[i] and bigTypeList.get(i) share an index, so the
     * click handler can read the chosen category by position.
     */
    public void initTypePopup() {
        String[] titles = new String[bigTypeList.size()];
        for (int i = 0; i < bigTypeList.size(); i++) {
            titles[i] = bigTypeList.get(i).getOptionTitle();
        }
        pm_type = new PopMenu(context,"shopclass");
        pm_type.addItems(titles);
        pm_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking position 0, the empty-id entry inserted by queryBigTypeList, sends an
                // empty bigType; any other position sends that category's id.
                bigType = bigTypeList.get(position).getOptionId();
                nextPage = 1;
                productlist.clear();
                productListAdapter.notifyDataSetChanged();
                queryProduct();
                vType.setText(bigTypeList.get(position).getOptionTitle());
                pm_type.dismiss();
                // Jumps back to the top so the new first page is in view.
                vRecyclerView.scrollToPosition(0);
            }
        });
    }

    public void initSttPopup() {
        String[] titles = new String[sttList.size()];
        for (int i = 0; i < sttList.size(); i++) {
            titles[i] = sttList.get(i).getOptionTitle();
        }
        pm_stt = new PopMenu(context,"shopclass");
        pm_stt.addItems(titles);
        pm_stt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same restart as the category menu: e.g. position 2 sets stt to "1" and nextPage
                // to 1, and queryProduct raises queryNo, so any reply still in flight is dropped.
                stt = sttList.get(position).getOptionId();
                nextPage = 1;
                productlist.clear();
                productListAdapter.notifyDataSetChanged();
                queryProduct();

                vStatus.setText(sttList.get(position).getOptionTitle());
                pm_stt.dismiss();
                vRecyclerView.scrollToPosition(0);
            }
        });
    }

    /**
     * Loads the categories for the merchant in Config.userInfo.get(0). On "0000" bigTypeList is
     * filled anew and pm_type is built. On any other code or a parse error pm_type is not built,
     * and the next type-panel click retries.
     */
    private void queryBigTypeList() {
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载中...");
        LoadingDialog.Show(dialog, context);

        JSONObject params = new JSONObject();
        try {
            // get(0) expects a stored user; if the list is empty, the exception is swallowed and
            // merNo is left out.
            params.put("merNo", Config.userInfo.get(0).getUserNo());
        } catch (Exception e) {}

        // The JSON text travels as the value of a single field named paramsMap.
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.BIGTYPE, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Dismissed before any parsing, so a parse error below still closes the
                    // dialog.
                    LoadingDialog.Dismiss(dialog, context);
                    String respCode = msg.getData().getString("respCode");

                    // The response code comes from the message's Bundle, and the body text from
                    // msg.obj.
                    if ("0000".equals(respCode)) {
                        bigTypeList.clear();
                        JSONArray tmplist = new JSONObject(msg.obj.toString()).getJSONArray("result");
                        JSONObject item;
                        for (int i = 0; i < tmplist.length(); i++) {
                            item = tmplist.getJSONObject(i);
                            bigTypeList.add(new SpinnerModel(item.getString("id"), item.getString("name")));
                        }
                        // Inserted at index 0 after the loop, so titles[0] in initTypePopup is
                        // this empty-id entry and the server's entries start at 1.
                        bigTypeList.add(0, new SpinnerModel("", "全部"));

                        // Runs on each successful load and replaces any earlier pm_type.
                        initTypePopup();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // 获取商品列表
    private void queryProduct() {
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        if (fistFlag) {
            LoadingDialog.Show(dialog, context);
            fistFlag = false;
        }
        // Only page-1 queries take a new number: e.g. a refresh raises queryNo from 3 to 4, so a
        // page-3 reply tagged 3 that arrives later is dropped, while a page-2 load after the
        // refresh keeps 4.
        if (nextPage == 1) queryNo++;
        // Captured for the handler, which compares it with the field's value at reply time.
        final int no = queryNo;

        JSONObject params = new JSONObject();
        try {
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("stt", stt);
            params.put("bigType", bigType);
            params.put("page", nextPage);
            // Page size of 20; the tmpLen < 20 test below depends on this same number.
            params.put("limit", 20);
        } catch (Exception e) {}

        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.PRODUCT_LIST, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed before the stale check, so even a dropped reply closes the dialog.
                LoadingDialog.Dismiss(dialog, context);
                if (no != queryNo) return;
                try {
                    JSONObject json;
                    JSONArray list;
                    JSONObject item;
                    // Stays 0 unless a "0000" reply is parsed, so an error code also turns
                    // load-more off.
                    int tmpLen = 0;

                    String respCode = msg.getData().getString("respCode");

                    if ("0000".equals(respCode)) {
                        json = new JSONObject(msg.obj.toString());
                        list = json.getJSONArray("list");
                        tmpLen = list.length();

                        for(int i = 0; i < list.length(); i++){
                            item = list.getJSONObject(i);
                            // Rows are appended after the existing ones in server order; a row
                            // missing any of these keys makes getString throw, and the catch keeps
                            // the rows added before it.
                            productlist.add(new ProductListModel(item.getString("goodsId"),item.getString("toLoad"),
                                    item.getString("name"),item.getString("bigName"),
                                    item.getString("salenum"),item.getString("merchantPrice"),
                                    item.getString("num"), item.getString("stt"), item.getString("sttName") ));
                        }
                    } else {
                        // Any other code shows the server's respMsg and leaves productlist
                        // unchanged.
                        String respMsg = msg.getData().getString("respMsg");
                        DataUtils.showToast(context, respMsg);
                    }

                    // A short page marks the end: e.g. 20 rows keeps load-more on, while 7 or 0
                    // rows turns it off.
                    if (tmpLen < 20){
                        vRecyclerView.setNoMore(true);
                    }else{
                        vRecyclerView.setNoMore(false);
                    }

                    // Exactly one of the empty panel and the list is visible; e.g. a filter that
                    // returns no rows on page 1 shows the empty panel.
                    if (productlist.size() > 0) {
                        vEmptyPanel.setVisibility(View.GONE);
                        vRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        vEmptyPanel.setVisibility(View.VISIBLE);
                        vRecyclerView.setVisibility(View.GONE);
                    }

                    // Both completeRefresh and completeLoad run, because the reply does not record
                    // which gesture started it.
                    productListAdapter.notifyDataSetChanged();
                    vRecyclerView.completeRefresh();
                    vRecyclerView.completeLoad();
                } catch (Exception e) {
                    // A parse error still notifies the adapter and ends both spinners, but leaves
                    // the no-more state as it was.
                    System.out.println("报错"+e.toString());
                    productListAdapter.notifyDataSetChanged();
                    vRecyclerView.completeRefresh();
                    vRecyclerView.completeLoad();
                }
            }
        });
    }

    @Override
    @OnClick({R.id.id_action, R.id.id_typePanel, R.id.id_statusPanel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_action:
                showAction();
                break;

            case R.id.id_statusPanel:
                // Highlights the status tab and greys the type tab before opening its menu; the
                // type case below does the reverse.
                vTypePanel.setBackgroundColor(getResources().getColor(R.color.white));
                vStatusPanel.setBackgroundColor(getResources().getColor(R.color.bg_normal));
                vStatus.setTextColor(getResources().getColor(R.color.toorbar));
                vType.setTextColor(getResources().getColor(R.color.gray4));
                pm_stt.showAsDropDown(v);
                break;

            case R.id.id_typePanel:
                vTypePanel.setBackgroundColor(getResources().getColor(R.color.bg_normal));
                vStatusPanel.setBackgroundColor(getResources().getColor(R.color.white));
                vType.setTextColor(getResources().getColor(R.color.toorbar));
                vStatus.setTextColor(getResources().getColor(R.color.gray4));
                // pm_type exists only after a successful category load. Until then the click
                // fetches the categories again instead of showing the menu.
                if (pm_type != null) {
                    pm_type.showAsDropDown(v);
                } else {
                    queryBigTypeList();
                }
                break;
        }
    }

    // 显示加号下拉
    private void showAction() {
        final ConfirmPopWindow confirmPopWindow = new ConfirmPopWindow(context);
        ListView listView = (ListView) confirmPopWindow.getContentView().findViewById(R.id.menuList);
        listView.setAdapter(actionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow actionList's order; the last branch takes position 2 and any
                // other position.
                if(position == 0){                                           // 新增商品
                    Intent intent =  new Intent(context, ProductAddActivity.class);
                    startActivityForResult(intent, 1000);
                }else if(position == 1){                                     // 二维码查询
                    Intent intent =  new Intent(context, QRCodeListActivity.class);
                    startActivityForResult(intent, 1000);
                }else{                                                       // 运费模版
                    Intent intent =  new Intent(context, TemplateListActivity.class);
                    startActivityForResult(intent, 1000);
                }
                // Closes the popup after launching; each call to showAction builds a new
                // ConfirmPopWindow.
                confirmPopWindow.dismiss();
            }
        });

        confirmPopWindow.showAtBottom(vActionIcon);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, so any screen started here that returns 1000 triggers a
        // full reload from page 1.
        if(resultCode == 1000){
            nextPage = 1;
            productlist.clear();
            productListAdapter.notifyDataSetChanged();
            queryProduct();
        }
    }

}
