package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK's UTrack: message statistics, only logged here.
 */
public class UTrack {
    private static UTrack instance;

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    /**
     * The context is ignored here; Umeng's UTrack uses it to send statistics.
     */
    public static synchronized UTrack getInstance(Context context) {
        if (instance == null)
            instance = new UTrack();
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i("UTrack", "click: " + msg.text);
    }

    public void trackMsgDismissed(UMessage msg) {
        Log.i("UTrack", "dismissed: " + msg.text);
    }
}
