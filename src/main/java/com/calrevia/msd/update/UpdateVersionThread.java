/*
 * If Config.updateInfos is set, sends message 1, whose handler runs UpdateApk.updateApk with the
 * stored context; otherwise it shows a network-failure toast. updateApk stays silent when no newer
 * version exists. The handler runs on the looper of the thread that built this object.
 */
package com.calrevia.msd.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrevia.msd.config.Config;
import com.calrevia.msd.tool.DataUtils;

/**
 * 更新版本
 */
public class UpdateVersionThread implements Runnable {
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    UpdateApk.updateApk(context);
                    break;
                }
                case 2: {
                    UpdateApk.checkUpdate(context);
                    break;
                }
                default:
                    break;
            }
        }
    };
    private String TAG = getClass().getName();
    /**
     * Static, so every instance's handler uses the most recently passed context.
     */
    private static Context context = null;


    public UpdateVersionThread(Context paramContext) {
        context = paramContext;
    }

    public void run() {
        Looper.prepare();
        // 判断updateInfos是否获取到服务器信息
        if (Config.updateInfos != null) {
            // Message 1 takes the automatic path, which never reports an up-to-date app.
            handler.sendEmptyMessage(1);
        } else {
            DataUtils.showToast(context, "获取服务器版本失败,请检查网络");
        }
    }
}
