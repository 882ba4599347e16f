/*
 * If Config.updateInfos is set, posts message 2 to its handler, which runs UpdateApk.checkUpdate
 * with the stored context; otherwise it shows a toast about the network. The handler is bound to
 * the looper of the thread that built the object, so the update dialogs run there and not on the
 * thread executing run.
 */
package com.calrevia.msd.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.calrevia.msd.config.Config;
import com.calrevia.msd.tool.DataUtils;

/**
 * 检查版本
 */
public class CheckVersionThread implements Runnable {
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
     * Static, so each new instance replaces the context used by every instance's handler.
     */
    private static Context context = null;

    public CheckVersionThread(Context paramContext) {
        context = paramContext;
    }

    public void run() {
        // A thread may hold only one looper, so calling run twice on the same thread would throw
        // here.
        Looper.prepare();
        // 判断updateInfos是否获取到服务器信息
        if (Config.updateInfos!= null) {
            Log.i(TAG, "成功获取服务器信息");
            // 提示用户更新软件版本
            handler.sendEmptyMessage(2);
        } else {
            DataUtils.showToast(context, "获取服务器版本失败,请检查网络");
        }
    }
}
