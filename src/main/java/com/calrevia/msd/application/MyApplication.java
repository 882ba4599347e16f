/*
 * On process start it loads the logged-in user rows into Config.userInfo, registers the app for
 * push messages and names the service that handles them. The device token from a successful
 * registration is kept in this object and read through getDeviceToken.
 */
package com.calrevia.msd.application;

import android.app.Application;

import com.calrevia.msd.config.Config;
import com.calrevia.msd.db.UserInfo;
import com.calrevia.msd.receiver.MyPushIntentService;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import net.tsz.afinal.FinalDb;

public class MyApplication extends Application {

    /**
     * Stays empty until the register callback succeeds, so a read made earlier gets the initial
     * value.
     */
    private String deviceToken = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // 读取已登录的用户
        FinalDb db = FinalDb.create(this);
        // Picks only rows whose loginFlag column is the string "1"; the result is a list, and with
        // no such row it holds no users.
        Config.userInfo = db.findAllByWhere(UserInfo.class, " loginFlag = \"1\"");

        // 注册推送，保存 deviceToken
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Registration completes asynchronously, so the token is set later from the callback and
        // not by the time onCreate returns.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                MyApplication.this.deviceToken = deviceToken;
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                System.out.println("推送注册失败：" + errCode + "," + errDesc);
            }
        });
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
