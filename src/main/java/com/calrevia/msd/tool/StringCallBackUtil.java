/*
 * Base callback for OkHttpUtils string responses: it parses each body as JSON, handles a "token"
 * respCode by logging the user out, and passes every other parsed response to the subclass's
 * dealWith. Network errors only show a toast, so dealWith runs only for bodies that parse and
 * contain both respCode and respMsg.
 */
package com.calrevia.msd.tool;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calrevia.msd.activity.user.LoginActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.db.UserInfo;
import com.squareup.okhttp.Request;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.zhy.http.okhttp.callback.StringCallback;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

public abstract class StringCallBackUtil extends StringCallback {
    private String respCode;
    private String respMsg;
    private Context context;
    /**
     * An empty TAG turns off logging of the raw response.
     */
    private String TAG="";

    public StringCallBackUtil(Context context,String TAG) {
        this.context=context;
        this.TAG=TAG;
    }

    public abstract void dealWith(JSONObject result, String respCode, String respMsg);

    @Override
    public void onError(Request request, Exception e) {
        DataUtils.showToast(context,"网络异常，请重试");
    }

    @Override
    public void onResponse(String t) {
        if(!"".equals(TAG))
            Log.i(TAG,t);
        try{
            JSONObject result=new JSONObject(t);
            respCode = result.getString("respCode");
            respMsg = result.getString("respMsg");
            // Logout clears the push alias, every notification and all stored UserInfo rows, then
            // refreshes Config.userInfo from the now empty table before opening LoginActivity.
            if("token".equals(respCode)){

                //退出登录，取消别名
                PushAgent.getInstance(context).deleteAlias(Config.userInfo.get(0).getAlias(),
                    "exstartmsd", new UTrack.ICallBack() {
                        @Override
                        public void onMessage(boolean isSuccess, String message) {
                            System.out.println("清空别名：" + message);
                        }
                    });
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
                FinalDb db = FinalDb.create(context);
                db.deleteAll(UserInfo.class);
                Config.userInfo=db.findAll(UserInfo.class);
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("token","token");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }else{
                dealWith(result,respCode,respMsg);
            }
        }catch (Exception e){
            // Catches parse errors and anything thrown inside dealWith; they are only printed, so
            // the subclass gets no call for such a body.
            e.printStackTrace();
        }

    }
}
