/*
 * Checks a phone number, starts a 60-second resend countdown on a TextView, and sends a request
 * for an SMS code. getCode stores the phone, type, view and context in static fields, which the
 * countdown thread and getAuthcode then read. The background loop lowers the shared countdown once
 * a second and posts each label change through mHandler. When the count reaches zero it restores
 * the label and makes the view clickable again.
 */
package com.calrevia.msd.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import org.json.JSONObject;

public class VerifyUtil {
    /**
     * Seconds left in the count. The loop thread, the posted UI updates and stopTimecount all
     * share it, and it is set back to 60 before a count starts and after one ends.
     */
    private static int countdown = 60;
    private static Context appContext;
    /**
     * Created when the class loads, so it posts to the looper of the thread that first touches
     * VerifyUtil.
     */
    private static Handler mHandler = new Handler();
    private static TextView getCodeView;
    private static String phoneNum;
    private static String busiType;

    // 验证码进行计时
    static class CountDownRunnable implements Runnable {
        public void run() {
            //循环减一秒，并设置每秒的动作
            while (countdown > 0) {
                countdown--;
                mHandler.post(new Runnable() {
                    public void run() {
                        // The label reads countdown when the post runs, not when it was queued.
                        // After the first decrement from 60 it usually shows "重新获取(59)".
                        getCodeView.setText("重新获取(" + countdown
                                + ")");
                    }
                });
                try {
                    // Sets the one-second pace; an interrupt is only logged and the loop keeps
                    // going.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //倒计时时间到了设置相应代码逻辑
            mHandler.post(new Runnable() {
                public void run() {
                    getCodeView.setText("重新获取");
                    countdown = 60;
                    getCodeView.setClickable(true);
                }
            });
        }
    }

    /**
     * 获取验证码方法
     */
    public static void getCode(String phone, String type, TextView view, Context context) {
        appContext = context;
        phoneNum = phone;
        busiType = type;
        getCodeView = view;
        // Invalid input shows a toast and returns before the timer starts or the view is disabled.
        if (StringUtil.isEmpty(phoneNum)) {
            DataUtils.showToast(appContext, "请输入手机号");
            return;
        } else if (!DataUtils.isMobileNO(phoneNum)) {
            DataUtils.showToast(context, "手机号码格式不正确");
            return;
        } else {
            countdown = 60;
            new Thread(new CountDownRunnable()).start();
            getCodeView.setClickable(false);
            getAuthcode();
        }
    }

    /**
     * 访问接口获取验证码
     */
    public static void getAuthcode() {
        JSONObject params = new JSONObject();
        try {
            params.put("mobileNo", phoneNum);
            params.put("busiType", busiType);
        } catch (Exception e) {
        }
        // The body is one form field whose value is the JSON object, in the form
        // paramsMap={"mobileNo":...,"busiType":...}.
        String paramsStr = "paramsMap=" + params.toString();
        // 响应不做处理
        HttpUtils.post(appContext, VisitUrl.GET_VERIFYCODE, paramsStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        });
    }


    public static void stopTimecount() {
        // Zero ends the while loop at its next check, and the thread then posts the reset that
        // restores the label and clickability.
        countdown = 0;
    }
}
