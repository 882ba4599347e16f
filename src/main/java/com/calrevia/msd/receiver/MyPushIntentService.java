/*
 * Receives push messages from the Umeng push library, turns each one into a local notification
 * that opens MainActivity, and reports it to the library's statistics as clicked. onMessage parses
 * the JSON body into a UMessage and hands it to showNotification; any failure along the way is
 * printed and that message is dropped.
 */
package com.calrevia.msd.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.calrevia.msd.R;
import com.calrevia.msd.activity.MainActivity;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = MyPushIntentService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no component can bind to this service; it only handles delivered
        // messages.
        return null;
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            //消息体
            String message = intent.getStringExtra("body");

            System.out.println("收到的消息：" + message);
            // Throws if the body is missing or not JSON; the catch below then prints the error and
            // no notification is shown.
            UMessage msg = new UMessage(new JSONObject(message));

            showNotification(context, msg);
            boolean isClickOrDismissed = true;
            if (isClickOrDismissed) {
                //自定义消息的点击统计
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            } else {
                //自定义消息的忽略统计
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
            }

        } catch (Exception e) {
            System.out.println(TAG + "：" + e.getMessage());
        }

    }

    private void showNotification(Context context, UMessage msg) {
        // A random id per notification, so a new message is posted beside earlier ones instead of
        // replacing them.
        int id = new Random(System.nanoTime()).nextInt();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        //可根据需求对intent进行处理
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, updated in place each time.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification();
        notification.icon = R.mipmap.ic_launcher;
        notification.tickerText = msg.text;
        notification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notify_sound);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.common_notify);
        contentView.setTextViewText(R.id.id_notifytitle, "码立得消息");
        contentView.setTextViewText(R.id.id_notifyinfo, msg.text);
        notification.contentView = contentView;
        notification.contentIntent = mPendingIntent;
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(id, notification);

    }

}
