/*
 * Shows the merchant's orders 20 per page in an auto-loading RecyclerView. Every request goes
 * through queryOrder. The page number comes from nextPage, which pull-to-refresh, becoming visible
 * and onResume reset to 1 and pull-to-load raises by one. The response handler rebuilds OrderModel
 * objects from JSON into the shared orderList, clearing it first only for page 1, then decides
 * whether more pages exist and swaps between the empty panel and the list. The adapter reads
 * orderList directly, so the list has to be changed before notifyDataSetChanged is called.
 */
package com.calrevia.msd.fragment.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrevia.msd.R;
import com.calrevia.msd.adapter.OrderAdapter;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.model.OrderModel;
import com.calrevia.msd.model.OrderSubModel;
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

/**
 * 订单列表，每页20条；每次重新显示时从第1页重新加载，发货后的状态随之更新
 */
public class OrderMainFragment extends Fragment {

    /**
     * Also used as a flag: while it is null, views are not bound yet and no request is made.
     */
    private View mView;
    private Context context;
    @BindView(R.id.id_empty_panel) LinearLayout vEmptyPanel;
    @BindView(R.id.vRecyclerView) AutoLoadRecyclerView vRecyclerView;
    private Handler handler;
    private OrderAdapter orderAdapter;
    /**
     * Created with the fragment and handed to the adapter, so it must be changed in place and
     * never replaced.
     */
    private ArrayList<OrderModel> orderList = new ArrayList<OrderModel>();
    /**
     * The page the next queryOrder asks for; it is read once per call and not advanced by the
     * response.
     */
    private int nextPage = 1;
    /**
     * true only until the first query, so the loading dialog appears on the first load alone.
     */
    private boolean fistFlag = true;          // 是否第一次进入

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context comes from the inflated view, so it is valid only after this point.
        mView = inflater.inflate(R.layout.order_list, container, false);
        context = mView.getContext();

        // Fields must be bound before initView, because initView uses vRecyclerView.
        ButterKnife.bind(this, mView);
        initView();

        return mView;
    }

    private void initView() {
        handler = new Handler();

        // Row binding is left empty here, so anything shown per row has to come from OrderAdapter
        // itself.
        orderAdapter = new OrderAdapter(context, orderList, R.layout.order_item) {
            @Override
            protected void onBindViewHolder(ViewHolder holder, Object model) {

            }
        };
        vRecyclerView.setAdapter(orderAdapter);

        // 上拉加载监听
        vRecyclerView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int headerViewNum) {
                // The page is raised only when the delayed runnable runs, a second after the load
                // gesture; e.g. from page 1 the next request asks for page 2.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        nextPage++;
                        queryOrder();
                    }
                }, 1000);
            }
        });

        // 下拉刷新监听
        vRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Refresh goes back to page 1, and that response clears the list before
                        // filling it.
                        nextPage = 1;
                        queryOrder();
                    }
                }, 1000);
            }
        });
    }

    // 显示时重新加载第1页（如发货返回后）
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView; while mView is null no query runs,
        // because the views and context do not exist yet.
        if (isVisibleToUser && mView != null) {
            nextPage = 1;
            queryOrder();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on each resume, but only while the fragment is marked visible to the
        // user.
        if (getUserVisibleHint()) {
            nextPage = 1;
            queryOrder();
        }
    }

    // 获取订单列表
    private void queryOrder() {
        // A dialog is created on every call but shown only on the first; the handler still
        // dismisses it each time.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        if (fistFlag) {
            LoadingDialog.Show(dialog, context);
            fistFlag = false;
        }
        // 第1页的结果替换整个列表，重复的刷新请求不会叠加
        final int page = nextPage;

        // Any exception while filling the parameters is swallowed, and the request is still sent
        // with whatever was already put.
        JSONObject params = new JSONObject();
        try {
            params.put("merNo", Config.userInfo.get(0).getUserNo());
            params.put("page", page);
            // The limit must stay in step with the 20 used below to decide whether more pages
            // exist.
            params.put("limit", 20);
        } catch (Exception e) {}

        String paramsStr = "paramsMap=" + params.toString();
        // The handler runs later, so it uses the captured page and not nextPage, which a refresh
        // or load may have changed in the meantime.
        HttpUtils.post(context, VisitUrl.ORDER_QUERY, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingDialog.Dismiss(dialog, context);
                try {
                    JSONArray list;
                    JSONObject item;
                    int tmpLen = 0;

                    String respCode = msg.getData().getString("respCode");

                    // Only "0000" is treated as success; any other code shows respMsg and leaves
                    // tmpLen at 0.
                    if ("0000".equals(respCode)) {
                        list = new JSONObject(msg.obj.toString()).getJSONArray("list");
                        tmpLen = list.length();
                        // Page 1 replaces the whole list, while later pages append to it.
                        if (page == 1) {
                            orderList.clear();
                        }

                        // Any missing key throws, which skips the rest of this handler, including
                        // the no-more, visibility and notify steps below, and items already
                        // appended stay.
                        for (int i = 0; i < list.length(); i++) {
                            item = list.getJSONObject(i);
                            ArrayList<OrderSubModel> productList = new ArrayList<OrderSubModel>();
                            JSONArray subList = item.getJSONArray("productList");
                            for (int j = 0; j < subList.length(); j++) {
                                JSONObject sub = subList.getJSONObject(j);
                                // Each product field is read as a string, even price and num.
                                productList.add(new OrderSubModel(sub.getString("imgUrl"), sub.getString("productName"),
                                        sub.getString("unit"), sub.getString("price"), sub.getString("num")));
                            }
                            orderList.add(new OrderModel(item.getString("orderNo"), item.getString("orderTime"),
                                    item.getString("productNum"), item.getString("postFee"), item.getString("amount"),
                                    item.getString("status"), item.getString("userName"), item.getString("phone"),
                                    item.getString("address"), productList));
                        }
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }

                    // 不足一页即没有更多
                    if (tmpLen < 20) {
                        // A short page means no more data; e.g. 20 items keeps loading on, 7 items
                        // or a failed response with 0 stops it.
                        vRecyclerView.setNoMore(true);
                    } else {
                        vRecyclerView.setNoMore(false);
                    }

                    // Decides on the whole list, not on this page, so an empty later page keeps
                    // the list shown.
                    if (orderList.size() > 0) {
                        vEmptyPanel.setVisibility(View.GONE);
                        vRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        vEmptyPanel.setVisibility(View.VISIBLE);
                        vRecyclerView.setVisibility(View.GONE);
                    }

                    // Runs after the list has been cleared or appended, so the adapter sees a
                    // consistent list.
                    orderAdapter.notifyDataSetChanged();
                    // Both the refresh and the load indicators are ended, whichever gesture
                    // started this request.
                    vRecyclerView.completeRefresh();
                    vRecyclerView.completeLoad();
                } catch (Exception e) {
                    // Any failure in the handler is only printed; the list and the indicators stay
                    // as they were.
                    System.out.println("报错" + e.toString());
                }
            }
        });
    }

}
