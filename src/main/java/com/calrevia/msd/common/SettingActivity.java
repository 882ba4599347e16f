/*
 * Settings screen. On create it binds views, sets the title with no function text, shows the
 * installed version name, and fills a help list from the server. A tap on check-version starts a
 * background thread that checks for updates. The help request shows a loading dialog, and the
 * response handler closes it, then either adds each returned item's content to the adapter or
 * shows the server's message.
 */
package com.calrevia.msd.common;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevia.msd.R;
import com.calrevia.msd.adapter.HelpAdapter;
import com.calrevia.msd.model.HelpModel;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpUtils;
import com.calrevia.msd.tool.VisitUrl;
import com.calrevia.msd.update.CheckVersionThread;
import com.calrevia.msd.view.FixedListView;
import com.calrevia.msd.view.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置：当前版本、检查更新、帮助说明
 */
public class SettingActivity extends BaseActivity {
    private Context context;

    @BindView(R.id.id_version) TextView vVersion;
    @BindView(R.id.id_helpList) FixedListView vHelpList;

    private HelpAdapter helpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        ButterKnife.bind(this);
        // Set before initView, since both the adapter and the request use it.
        context = this;
        initTitle("设置", "");
        initView();
    }

    private void initView() {
        try {
            // versionName comes from the package info; if the lookup fails, the catch leaves the
            // layout's default text in place.
            vVersion.setText("当前版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        // The list is empty at first and fills only when queryHelp's response arrives.
        helpAdapter = new HelpAdapter(context, R.layout.help_item);
        vHelpList.setAdapter(helpAdapter);
        queryHelp();
    }

    @OnClick({R.id.id_checkVersion})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_checkVersion://检查更新
                // 版本信息由MainActivity启动时获取(Config.updateInfos)
                new Thread(new CheckVersionThread(context)).start();
                break;
        }
    }

    // 获取帮助说明
    private void queryHelp() {
        // The dialog opens before the request and is dismissed first thing in the handler,
        // whatever the response code.
        final Dialog dialog = LoadingDialog.createLoadingDialog(context, "正在加载...");
        LoadingDialog.Show(dialog, context);

        JSONObject params = new JSONObject();
        // No parameters are sent, so the body is paramsMap={}.
        String paramsStr = "paramsMap=" + params.toString();
        HttpUtils.post(context, VisitUrl.APP_INFO, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingDialog.Dismiss(dialog, context);
                try {
                    String respCode = msg.getData().getString("respCode");
                    // Only "0000" counts as success; any other code shows respMsg from the message
                    // data as a toast.
                    if ("0000".equals(respCode)) {
                        JSONArray list = new JSONObject(msg.obj.toString()).getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            // Items are appended, so running this again would add the help entries
                            // a second time.
                            helpAdapter.add(new HelpModel(list.getJSONObject(i).getString("content")));
                        }
                    } else {
                        DataUtils.showToast(context, msg.getData().getString("respMsg"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
