package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent. No push service can be reached here: register
 * answers with a device token made once per install, and the alias is only kept locally
 * (SharedPreferences "umeng_push": deviceToken, alias_<type>). Callbacks are answered at once.
 */
public class PushAgent {
    private static PushAgent instance;
    private final SharedPreferences prefs;
    private Class<? extends UmengMessageService> pushIntentServiceClass;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null)
            instance = new PushAgent(context);
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        String token = prefs.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceToken", token).commit();
        }
        callback.onSuccess(token);
    }

    /** The service that would receive the messages. */
    public void setPushIntentServiceClass(Class<? extends UmengMessageService> clazz) {
        pushIntentServiceClass = clazz;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        prefs.edit().putString("alias_" + type, alias).commit();
        callback.onMessage(true, "alias " + alias + " added");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        if (alias != null && alias.equals(prefs.getString("alias_" + type, null)))
            prefs.edit().remove("alias_" + type).commit();
        callback.onMessage(true, "alias " + alias + " removed");
    }
}
