/*
 * Shows the stored user's name and phone, and routes taps on the account rows to the matching
 * screens. setUserInfo reads the first entry of Config.userInfo, both on creation and when the
 * user-info screen returns result code 1000. Logging out asks for confirmation, then removes the
 * push alias, clears notifications and deletes the stored UserInfo rows. It then reloads
 * Config.userInfo from the cleared table, opens the login screen and finishes the host activity.
 */
package com.calrevia.msd.fragment.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrevia.msd.R;
import com.calrevia.msd.activity.user.ChangePhoneActivity;
import com.calrevia.msd.activity.user.ChangePwdActivity;
import com.calrevia.msd.activity.user.FindPasswordActivity;
import com.calrevia.msd.activity.user.LoginActivity;
import com.calrevia.msd.activity.user.UserInfoActivity;
import com.calrevia.msd.common.SettingActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.db.UserInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import net.tsz.afinal.FinalDb;

public class UserFragment extends Fragment implements View.OnClickListener {

    private View mView;
    private Context context;
    @BindView(R.id.id_userName) TextView vUserName;
    @BindView(R.id.id_phone) TextView vPhone;
    @BindView(R.id.id_logout) TextView vLogout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.user_main, container, false);
        context = mView.getContext();

        ButterKnife.bind(this, mView);
        setUserInfo();
        return mView;
    }

    private void setUserInfo() {
        // When no user is stored the views are left with the layout's own text.
        if(Config.userInfo.size() > 0){
            vUserName.setText(Config.userInfo.get(0).getUserName());
            vPhone.setText(Config.userInfo.get(0).getTelphone());
        }
    }

    @Override
    @OnClick({R.id.id_logout, R.id.id_changePwd, R.id.id_userinfo, R.id.id_resetPwd, R.id.id_setting, R.id.id_changePhone})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.id_logout:
                logout();
                break;
            case R.id.id_changePwd:
                // Each case uses its own variable name because all cases of a switch share one
                // scope.
                Intent intent =  new Intent(context, ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.id_userinfo:
                Intent intent1 =  new Intent(context, UserInfoActivity.class);
                // Only this screen is started for a result; onActivityResult refreshes the name
                // and phone when it returns 1000.
                startActivityForResult(intent1,1000);
                break;
            case R.id.id_resetPwd:
                Intent intent2 =  new Intent(context, FindPasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.id_setting:
                Intent intent3 =  new Intent(context, SettingActivity.class);
                startActivity(intent3);
                break;
            case R.id.id_changePhone:
                Intent intent4 =  new Intent(context, ChangePhoneActivity.class);
                startActivity(intent4);
                break;
        }
    }

    private void logout(){
        // Built on each tap from the shared two-button layout; both the confirm and the cancel
        // handlers below dismiss it.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.common_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.id_title);
        title.setText("确定要退出当前用户吗？");
        dialog.show();

        Button confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alias is read from Config.userInfo.get(0) here, before the rows are deleted
                // below; the removal reports through a callback that only prints its message, and
                // the later steps do not wait for it.
                PushAgent mPushAgent = PushAgent.getInstance(context);
                mPushAgent.deleteAlias(Config.userInfo.get(0).getAlias(),"exstartmsd", new UTrack.ICallBack(){
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        System.out.println("清空别名："+message);
                    }
                });

                // 消除未读消息
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();

                // 退出当前用户
                FinalDb db = FinalDb.create(context);
                // Deletes every stored UserInfo row, then reloads Config.userInfo so code reading
                // it sees the cleared table.
                db.deleteAll(UserInfo.class);
                Config.userInfo = db.findAll(UserInfo.class);
                dialog.dismiss();
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LoginActivity
                // in the task; the host activity is then finished, with context cast to Activity
                // because it came from the inflated view.
                Intent intent =  new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                ((Activity) context).finish();
            }
        });

        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, which is enough here because the user-info screen is
        // the only one started for a result.
        if(resultCode == 1000){
            setUserInfo();
        }
    }
}
