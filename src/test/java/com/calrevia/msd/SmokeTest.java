package com.calrevia.msd;

import android.app.Activity;

import com.calrevia.msd.activity.MainActivity;
import com.calrevia.msd.config.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends AppTest {
    @Test
    public void passwordLogin() throws Exception {
        Activity login = launch();
        click(login, R.id.id_type_pwd);
        type(login, R.id.id_phone, PHONE);
        type(login, R.id.id_userpwd, PASSWORD);
        click(login, R.id.id_login);
        waitFor("login", () -> login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("M000001", Config.userInfo.get(0).getUserNo());
        MainActivity main = next(login, MainActivity.class);
        waitFor("products", () -> ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.vRecyclerView)).getAdapter().getItemCount() > 0);
    }
}
