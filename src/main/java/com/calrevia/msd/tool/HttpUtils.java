/*
 * Sends a POST on a new background thread with HttpURLConnection and reports the outcome to a
 * Handler, so the caller's thread never blocks. The request carries fixed header values, a token
 * from Config.userInfo and an RSA signature over the common headers merged with the parsed body
 * parameters. A respCode of 401 logs the user out instead of messaging the handler; other outcomes
 * send the handler a Message with respCode and respMsg in its data bundle.
 */
package com.calrevia.msd.tool;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrevia.msd.activity.user.LoginActivity;
import com.calrevia.msd.config.Config;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {

    /**
     * paramsStr must be in key=value&key=value form; it is both sent as the raw body bytes and
     * parsed for signing.
     */
    public static void post(final Context context, final String apiUrl, final String paramsStr, final Handler handler) {
        System.out.println("接口：" + apiUrl + "参数：" + paramsStr);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        URL url = new URL(apiUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setUseCaches(false);
                        connection.setInstanceFollowRedirects(true);
                        connection.setConnectTimeout(15 * 1000);
                        connection.setReadTimeout(15 * 1000);

                        //渠道信息
                        connection.setRequestProperty("channel", "04");
                        connection.setRequestProperty("charset", "UTF-8");
                        connection.setRequestProperty("timestamp", DataUtils.formatDateTime("yyyy-MM-dd HH:mm:ss"));
                        connection.setRequestProperty("version", "1.0");
                        // Uses the literal "token" when no user is stored, otherwise the first
                        // stored user's token.
                        connection.setRequestProperty("token", Config.userInfo.size() == 0 ? "token" : Config.userInfo.get(0).getToken());

                        // Traced: "a=1&b=" gives a=1 and b with an empty value, since
                        // "b=".split("=") yields one element; "c=1=2" splits into three parts and
                        // also maps c to an empty string. Values are used as given, without URL
                        // decoding.
                        String[] params = paramsStr.split("&");
                        Map<String, String> m = new HashMap<String, String>();
                        for (String s : params) {
                            String[] ms = s.split("=");
                            if (ms.length == 2)
                                m.put(ms[0], ms[1]);
                            else
                                m.put(ms[0], "");
                        }
                        // Common headers from DataUtils enter the signature; on a duplicate key
                        // the body parameter overrides them because m is added second.
                        Map<String, String> headers = DataUtils.HttpHeaderPostComm(context);
                        Map<String, String> keymap = new HashMap<String, String>();
                        keymap.putAll(headers);
                        keymap.putAll(m);
                        //生成签名
                        String params1 = "";
                        try {
                            params1 = DataUtils.mapToUrlParams(keymap);
                        } catch (UnsupportedEncodingException e) {
                        }
                        String resultP = "";
                        try {
                            // A signing failure is only logged and the request still goes out with
                            // an empty sign header.
                            resultP = RSAUtil.sign(params1, Config.signPrivateKey);
                        } catch (Exception e) {
                            Log.i("Sign Error", e.toString());
                        }
                        connection.setRequestProperty("sign", resultP.replace("\n", ""));
                        connection.connect();
                        OutputStream output = connection.getOutputStream();

                        // The body is written before getResponseCode, which completes the request
                        // and reads the status line.
                        output.write(paramsStr.getBytes());

                        if (connection.getResponseCode() == 200) {

                            // Lines are trimmed and joined without separators, so the JSON must
                            // not rely on line breaks or edge spaces inside string values.
                            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                            String json = "";
                            String line;

                            while ((line = br.readLine()) != null) {
                                json += line.trim();
                            }
                            br.close();
                            System.out.println(apiUrl + "结果：" + json);
                            JSONObject oj = new JSONObject(json);

                            // On 401 the push alias is removed, all notifications are cleared and
                            // LoginActivity starts in a fresh task; the handler receives nothing
                            // for this request.
                            if ("401".equals(oj.getString("respCode"))) {
                                PushAgent.getInstance(context).deleteAlias(Config.userInfo.get(0).getAlias(),
                                        "exstartmsd", new UTrack.ICallBack() {
                                            @Override
                                            public void onMessage(boolean isSuccess, String message) {
                                                System.out.println("清空别名：" + message);
                                            }
                                        });
                                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.cancelAll();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.putExtra("respCode", "401");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                return;
                            }

                            Message msg = new Message();
                            // obj holds the data object; getJSONObject throws if data is absent or
                            // not an object, which lands in the catch below as a network error.
                            msg.obj = oj.getJSONObject("data");
                            Bundle bundle = new Bundle();
                            bundle.putString("respCode", oj.getString("respCode"));
                            bundle.putString("respMsg", oj.getString("respMsg"));
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } else {
                            // Any status other than 200, such as 500, becomes NETWORK_ERROR
                            // without reading the body.
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("respCode", "NETWORK_ERROR");
                            bundle.putString("respMsg", "访问失败，请重试");
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse, connection and timeout failures all become NETWORK_ERROR with
                        // their own message text, so the caller can tell them from a bad status
                        // only by respMsg.
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("respCode", "NETWORK_ERROR");
                        bundle.putString("respMsg", "网络异常，请重试");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Reached only if the error reporting itself throws, for example with a null
                    // handler; nothing is sent then.
                    Log.e("HTTPS TEST", e.getMessage());
                }
            }
        }).start();
    }
}
