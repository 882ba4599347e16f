/*
 * Drives the account screens end to end under Robolectric against the merchant server started by
 * AppTest. The flows covered are login by password or SMS code, registration, password reset and
 * change, phone change, profile edit, logout, and the handling of a rejected token. Each test
 * reaches its screen from the launcher, types into fields and clicks. It then uses waitFor to pump
 * the main looper until the server's answer shows up as a toast, a dialog title or a finishing
 * activity. Expected values are read back from the server's JSON state through merchant, so
 * assertions check what the server actually stored. Tests whose changes succeed on the server use
 * a fresh shop or phone; tests on the demo shop assert that its password stays as seeded.
 */
package com.calrevia.msd;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calrevia.msd.activity.MainActivity;
import com.calrevia.msd.activity.user.ChangePhoneActivity;
import com.calrevia.msd.activity.user.ChangePwdActivity;
import com.calrevia.msd.activity.user.FindPasswordActivity;
import com.calrevia.msd.activity.user.LoginActivity;
import com.calrevia.msd.activity.user.RegisterActivity;
import com.calrevia.msd.activity.user.UserInfoActivity;
import com.calrevia.msd.application.MyApplication;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.db.UserInfo;
import com.calrevia.msd.tool.DataUtils;
import com.calrevia.msd.tool.HttpRequestUtils;
import com.calrevia.msd.tool.Installation;
import com.calrevia.msd.tool.MD5;
import com.calrevia.msd.tool.StringCallBackUtil;
import com.calrevia.msd.tool.VisitUrl;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs and the input checks of their forms. */
public class AccountTest extends AppTest {

    /**
     * Cold start: the launcher opens the login screen with its button disabled, and back asks for
     * confirmation instead of closing. After a login, a new MyApplication.onCreate rebuilds
     * Config.userInfo from storage.
     */
    @Test
    public void appStartsOnLoginAndLoadsStoredUser() throws Exception {
        Activity start = launch();
        assertTrue(start instanceof LoginActivity);
        assertEquals(View.VISIBLE, start.findViewById(R.id.id_phone).getVisibility());
        assertEquals("登录", text(start, R.id.id_login));
        assertFalse(start.findViewById(R.id.id_login).isEnabled());
        // Down then up, like a real key press; the screen must survive it and show the exit dialog
        // instead.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(start.isFinishing());                   // back asks first
        assertEquals("确定要退出应用吗？", dialogTitle());

        login();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The list is emptied before onCreate, so the assertions below can only pass if the
        // application reloads the logged-in user itself.
        Config.userInfo = new ArrayList<>();
        app.onCreate();
        assertEquals("M000001", Config.userInfo.get(0).getUserNo());
        assertEquals(merchant(PHONE).getString("token"), Config.userInfo.get(0).getToken());
        // The non-empty check keeps the following equality from passing on two empty strings;
        // params1 of the stored user holds the application's device token.
        assertFalse(app.getDeviceToken().isEmpty());
        assertEquals(app.getDeviceToken(), Config.userInfo.get(0).getParams1());
    }

    @Test
    public void smsCodeFromLoginCountsDown() throws Exception {
        String phone = shop("abc123");
        Activity login = launch();
        type(login, R.id.id_phone, phone);
        click(login, R.id.tx_getcode);
        // The server records the last code sent per phone, so this turns non-null only once the
        // request has reached it.
        waitFor("sms code", () -> server.lastSmsCode(phone) != null);
        // The label must become its resend text followed by digits in parentheses; the view stops
        // taking clicks while that countdown runs.
        waitFor("countdown", () -> text(login, R.id.tx_getcode).matches("重新获取\\(\\d+\\)"));
        assertFalse(login.findViewById(R.id.tx_getcode).isClickable());
    }

    @Test
    public void loginWithSmsCode() throws Exception {
        String phone = shop("abc123");
        Activity login = launch();
        click(login, R.id.id_type_phone);
        type(login, R.id.id_phone, phone);
        click(login, R.id.tx_getcode);
        waitFor("sms code", () -> server.lastSmsCode(phone) != null);
        // The code typed is exactly the one the server logged, so login succeeds only if the app
        // sends the phone and code it was given.
        type(login, R.id.id_userpwd, server.lastSmsCode(phone));
        click(login, R.id.id_login);
        waitFor("login", login::isFinishing);
        next(login, MainActivity.class);
        // The session token kept in memory must equal the one the server holds for this shop.
        assertEquals(merchant(phone).getString("token"), Config.userInfo.get(0).getToken());
    }

    @Test
    public void loginWithPasswordSavesUser() throws Exception {
        login();
        // Password login must leave exactly one UserInfo row in the FinalDb store, flagged with
        // the string 1.
        List<UserInfo> rows = FinalDb.create(RuntimeEnvironment.getApplication()).findAll(UserInfo.class);
        assertEquals(1, rows.size());
        UserInfo u = rows.get(0);
        assertEquals("1", u.getLoginFlag());
        assertEquals("M000001", u.getUserNo());
        assertEquals(PHONE, u.getTelphone());
        assertEquals(merchant(PHONE).getString("token"), u.getToken());
        // The alias is the MD5 of the user number followed by this installation's id, so it is
        // fixed per user and device.
        assertEquals(MD5.encryption("M000001" + Installation.id(RuntimeEnvironment.getApplication())), u.getAlias());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // A second login on the same device must yield the same alias in memory.
        login();
        assertEquals(u.getAlias(), Config.userInfo.get(0).getAlias());
    }

    @Test
    public void registerShop() throws Exception {
        String phone = freshPhone();
        // registerForm fills every field validly for the new phone, so only the code and the
        // business types are left.
        RegisterActivity reg = registerForm(phone);
        click(reg, R.id.tx_getcode);
        waitFor("sms code", () -> server.lastSmsCode(phone) != null);
        type(reg, R.id.id_verifyCode, server.lastSmsCode(phone));
        GridView grid = reg.findViewById(R.id.id_typeList);
        assertEquals("服装", text(grid.getAdapter().getView(1, null, grid), R.id.id_typeName));
        // Positions 1 and 3 select the second and fourth types, which reach the server joined as
        // 02,04, as checked below.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 3, 3);
        assertTrue(reg.findViewById(R.id.id_commit).isEnabled());
        click(reg, R.id.id_commit);
        // Success is reported by a dialog, not a toast, so the wait reads its title.
        waitFor("registered", () -> "注册成功".equals(dialogTitle()));
        JSONObject m = merchant(phone);
        assertEquals("新店" + phone, m.getString("merName"));
        assertEquals("02,04", m.getString("typeNo"));
        assertEquals("abc123", m.getString("password"));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = shop("abc123");
        Activity login = launch();
        click(login, R.id.id_findpassword);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        type(find, R.id.id_phone, phone);
        click(find, R.id.tx_getcode);
        waitFor("sms code", () -> server.lastSmsCode(phone) != null);
        // This screen takes the code in tx_vertifycode; both new-password fields must match.
        type(find, R.id.tx_vertifycode, server.lastSmsCode(phone));
        type(find, R.id.id_pwd1, "new789");
        type(find, R.id.id_pwd2, "new789");
        click(find, R.id.id_commit);
        waitFor("reset", find::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // next fails unless the login screen asked for MainActivity, which only the new password
        // allows.
        next(pwdLogin(phone, "new789"), MainActivity.class);
    }

    @Test
    public void profileTabAndLogout() throws Exception {
        MainActivity main = login();
        assertEquals("王明", text(main, R.id.id_userName));
        assertEquals(PHONE, text(main, R.id.id_phone));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first so that the empty count below proves logout cancels
        // notifications.
        nm.notify(1, new Notification());
        click(main, R.id.id_logout);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出当前用户吗？", dialogTitle());
        // Confirming runs the logout at once: the assertions follow without any wait.
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals(0, shadowOf(nm).size());
        assertTrue(FinalDb.create(main).findAll(UserInfo.class).isEmpty());
        assertTrue(Config.userInfo.isEmpty());
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
    }

    @Test
    public void editShopInformation() throws Exception {
        String phone = shop("abc123");
        MainActivity main = next(pwdLogin(phone, "abc123"), MainActivity.class);
        click(main, R.id.id_userinfo);
        // UserInfoActivity is started for a result, so it is taken from that queue rather than
        // through next.
        UserInfoActivity info = start(shadowOf(main).getNextStartedActivityForResult().intent);
        GridView grid = info.findViewById(R.id.id_typeList);
        // The form is ready once all six business types have loaded.
        waitFor("form", () -> grid.getCount() == 6);
        assertEquals("店" + phone, text(info, R.id.id_shopName));
        assertEquals(phone, text(info, R.id.id_userPhone));
        // The ID number comes back masked: the first four and last four of its eighteen characters
        // kept, the ten between shown as asterisks.
        assertEquals("1101**********1234", text(info, R.id.id_idcard));
        type(info, R.id.id_shopName, "改名小店");
        type(info, R.id.id_address, "上海市");
        // The shop starts with 01 and 03 selected; clicking positions 0 and 4 toggles 01 off and
        // 05 on, leaving 03,05.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 4, 4);
        click(info, R.id.id_commit);
        waitFor("saved", () -> "修改成功".equals(dialogTitle()));
        JSONObject m = merchant(phone);
        assertEquals("改名小店", m.getString("merName"));
        assertEquals("上海市", m.getString("address"));
        assertEquals("03,05", m.getString("typeNo"));
    }

    @Test
    public void changePasswordRetiresOldOne() throws Exception {
        String phone = shop("abc123");
        MainActivity main = next(pwdLogin(phone, "abc123"), MainActivity.class);
        click(main, R.id.id_changePwd);
        ChangePwdActivity pwd = next(main, ChangePwdActivity.class);
        type(pwd, R.id.id_oldcode, "abc123");
        type(pwd, R.id.id_newcode, "xyz789");
        type(pwd, R.id.id_affirmnewcode, "xyz789");
        click(pwd, R.id.id_commit);
        waitFor("changed", () -> "修改成功".equals(dialogTitle()));
        // After the change the old password must be refused by the server, and the login screen
        // stays open.
        Activity login = pwdLogin(phone, "abc123");
        waitFor("refused", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("xyz789", merchant(phone).getString("password"));
    }

    @Test
    public void changePhoneWithCodeToNewPhone() throws Exception {
        String phone = shop("abc123");
        String newPhone = freshPhone();
        MainActivity main = next(pwdLogin(phone, "abc123"), MainActivity.class);
        click(main, R.id.id_changePhone);
        ChangePhoneActivity change = next(main, ChangePhoneActivity.class);
        assertEquals(phone, text(change, R.id.id_oldPhone));
        type(change, R.id.id_phone, newPhone);
        click(change, R.id.tx_getcode);
        waitFor("sms code", () -> server.lastSmsCode(newPhone) != null);
        // The code is requested for and sent to the new phone.
        type(change, R.id.tx_vertifycode, server.lastSmsCode(newPhone));
        click(change, R.id.id_commit);
        waitFor("changed", () -> "修改成功".equals(dialogTitle()));
        assertNotNull(merchant(newPhone));
        // Afterwards the merchant is found only under the new number, so the record is moved
        // rather than duplicated.
        assertNull(merchant(phone));
    }

    @Test
    public void staleTokenOn401OpensLoginWithNotice() throws Exception {
        String phone = shop("abc123");
        MainActivity main = next(pwdLogin(phone, "abc123"), MainActivity.class);
        // merchant returns the live server object, so this put makes the app's stored token no
        // longer match.
        merchant(phone).put("token", "stale");
        click(main, R.id.id_userinfo);
        UserInfoActivity info = start(shadowOf(main).getNextStartedActivityForResult().intent);
        // started skips other queued intents until one for LoginActivity appears; it must carry
        // respCode 401.
        Intent intent = started(info, LoginActivity.class);
        assertEquals("401", intent.getStringExtra("respCode"));
        start(intent);
        assertEquals("用户信息已失效，请重新登录", dialogTitle());
        // Opening that intent shows the session-expired dialog, and the in-memory user list is
        // already empty by then.
        assertTrue(Config.userInfo.isEmpty());
    }

    @Test
    public void staleTokenOnUploadLogsOut() throws Exception {
        String phone = shop("abc123");
        MainActivity main = next(pwdLogin(phone, "abc123"), MainActivity.class);
        merchant(phone).put("token", "stale");
        File pic = File.createTempFile("pic", ".png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        Map<String, String> params = new HashMap<>();
        params.put("paramsMap", "{\"merNo\":\"" + DataUtils.getUserNo(main) + "\"}");
        String[] code = new String[1];
        // The upload goes straight through HttpRequestUtils, with a callback that only records the
        // code.
        HttpRequestUtils.postParamsAndFile(main, VisitUrl.PIC_UPLOAD, DataUtils.HttpHeaderPostComm(main), params,
                Collections.singletonMap("file", pic), new StringCallBackUtil(main, "") {
                    @Override
                    public void dealWith(JSONObject result, String respCode, String respMsg) {
                        code[0] = respCode;
                    }
                });
        waitFor("logout", () -> Config.userInfo.isEmpty());
        // A null code shows dealWith never ran: the token failure was handled by logging out
        // before it.
        assertNull(code[0]);
        assertTrue(FinalDb.create(main).findAll(UserInfo.class).isEmpty());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // This path marks the login intent with a token extra whose value is the string token,
        // unlike the respCode extra of the 401 path.
        assertEquals("token", intent.getStringExtra("token"));
    }

    @Test
    public void loginFormRules() throws Exception {
        Activity login = launch();
        View button = login.findViewById(R.id.id_login);
        // With no phone the code button only toasts; an eleven-digit number starting with 2 still
        // fails the format check.
        assertEquals("请输入手机号", clickToast(login, R.id.tx_getcode));
        type(login, R.id.id_phone, "23800138000");
        assertEquals("手机号码格式不正确", clickToast(login, R.id.tx_getcode));
        // A whitespace-only password keeps the button disabled, one character enables it, and a
        // ten-digit phone disables it again.
        type(login, R.id.id_userpwd, "  ");
        assertFalse(button.isEnabled());
        type(login, R.id.id_userpwd, "1");
        assertTrue(button.isEnabled());
        type(login, R.id.id_phone, "1380013800");
        assertFalse(button.isEnabled());

        // Each clear button shows while its field has text and hides once its click empties the
        // field.
        assertEquals(View.VISIBLE, login.findViewById(R.id.id_userno_delete).getVisibility());
        click(login, R.id.id_userno_delete);
        assertEquals("", text(login, R.id.id_phone));
        assertEquals(View.GONE, login.findViewById(R.id.id_userno_delete).getVisibility());
        click(login, R.id.id_pwd_delete);
        assertEquals("", text(login, R.id.id_userpwd));
        assertEquals(View.GONE, login.findViewById(R.id.id_pwd_delete).getVisibility());

        EditText pwd = login.findViewById(R.id.id_userpwd);
        // The password tab hides the code button, shows the bottom panel and masks input; the eye
        // panel appears with text and toggles masking.
        click(login, R.id.id_type_pwd);
        assertEquals("请输入密码", pwd.getHint().toString());
        assertEquals(View.GONE, login.findViewById(R.id.tx_getcode).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.id_bottomPanel).getVisibility());
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        type(login, R.id.id_userpwd, "secret");
        assertEquals(View.VISIBLE, login.findViewById(R.id.id_pwdStatusPanel).getVisibility());
        click(login, R.id.id_pwdStatusPanel);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login, R.id.id_pwdStatusPanel);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Switching back to the code tab empties the field and leaves it unmasked, with the code
        // button shown again.
        click(login, R.id.id_type_phone);
        assertEquals("请输入验证码", pwd.getHint().toString());
        assertEquals("", pwd.getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.tx_getcode).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.id_pwdStatusPanel).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.id_bottomPanel).getVisibility());
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }

    @Test
    public void loginRefusals() throws Exception {
        // Against the demo shop, a wrong password and then an invalid code each bring the server's
        // refusal toast.
        Activity login = pwdLogin(PHONE, "wrong1");
        waitFor("wrong password", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        click(login, R.id.id_type_phone);
        type(login, R.id.id_phone, PHONE);
        // The code is well formed for the form but was never sent, so it is the server that
        // rejects it.
        type(login, R.id.id_userpwd, "000000x");
        click(login, R.id.id_login);
        waitFor("wrong code", () -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerFormRules() throws Exception {
        // Commit is enabled only with a non-blank code and an eleven-digit phone.
        RegisterActivity reg = registerForm(PHONE);
        View commit = reg.findViewById(R.id.id_commit);
        type(reg, R.id.id_verifyCode, " ");
        assertFalse(commit.isEnabled());
        type(reg, R.id.id_verifyCode, "123456");
        type(reg, R.id.id_userPhone, "1380013800");
        assertFalse(commit.isEnabled());
        type(reg, R.id.id_userPhone, PHONE);
        assertTrue(commit.isEnabled());

        // Each row is a field id as a string, a bad value and the toast expected on commit. The
        // pwd2 row with an underscore reports special characters, not a mismatch, so that check
        // comes before the comparison.
        String[][] cases = {
                {"" + R.id.id_shopName, "小店@", "商户名称不能包含特殊字符"},
                {"" + R.id.id_contract, "010-1234", "联系方式不能包含特殊字符"},
                {"" + R.id.id_address, "北京#", "联系地址不能包含特殊字符"},
                {"" + R.id.id_userName, "张三!", "法人姓名不能包含特殊字符"},
                {"" + R.id.id_idcard, "1101*", "身份证号不能包含特殊字符"},
                {"" + R.id.id_accountName, "张三.", "账户名不能包含特殊字符"},
                {"" + R.id.id_bank, "银行,", "开户银行不能包含特殊字符"},
                {"" + R.id.id_pwd2, "abc_123", "密码不能包含特殊字符"},
                {"" + R.id.id_pwd1, "abc 123", "密码不能包含空格"},
                {"" + R.id.id_pwd1, "abc12", "密码不能少于6位"},
                {"" + R.id.id_pwd2, "abc124", "两次输入密码不一致"}};
        checkToasts(reg, cases);
        // With every field valid but no business type chosen, commit toasts instead of sending.
        assertEquals("请选择经营范围", clickToast(reg, R.id.id_commit));

        ((GridView) reg.findViewById(R.id.id_typeList)).performItemClick(null, 0, 0);
        // Once a type is picked the form reaches the server, which refuses the demo shop's phone
        // as already registered.
        click(reg, R.id.id_commit);
        waitFor("phone taken", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void resetPasswordFormRules() throws Exception {
        Activity login = launch();
        click(login, R.id.id_findpassword);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        View commit = find.findViewById(R.id.id_commit);
        // A ten-digit phone keeps commit disabled even with the other fields filled.
        type(find, R.id.id_phone, "1380013800");
        type(find, R.id.tx_vertifycode, "000000x");
        type(find, R.id.id_pwd1, "abc123");
        type(find, R.id.id_pwd2, "abc123");
        assertFalse(commit.isEnabled());
        type(find, R.id.id_phone, PHONE);
        assertTrue(commit.isEnabled());
        checkToasts(find, new String[][]{
                {"" + R.id.id_pwd1, "abc@123", "抱歉，不支持特殊字符输入"},
                {"" + R.id.id_pwd1, "abc 123", "密码不能包含空格"},
                {"" + R.id.id_pwd1, "abc12", "密码不能少于6位"},
                {"" + R.id.id_pwd2, "abc124", "两次输入新密码不一致"}});
        // The invalid code reaches the server and is refused, and the demo password must stay as
        // seeded.
        click(find, R.id.id_commit);
        waitFor("wrong code", () -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(find.isFinishing());
        assertEquals(PASSWORD, merchant(PHONE).getString("password"));
    }

    @Test
    public void changePasswordFormRules() throws Exception {
        MainActivity main = login();
        click(main, R.id.id_changePwd);
        ChangePwdActivity pwd = next(main, ChangePwdActivity.class);
        // Commit starts disabled and turns on once all three fields have text.
        assertFalse(pwd.findViewById(R.id.id_commit).isEnabled());
        type(pwd, R.id.id_oldcode, "wrong1");
        type(pwd, R.id.id_newcode, "xyz789");
        type(pwd, R.id.id_affirmnewcode, "xyz789");
        assertTrue(pwd.findViewById(R.id.id_commit).isEnabled());
        // Blank old and confirm fields get their own prompts; the new-password rows repeat the
        // reset screen's rules and toasts.
        checkToasts(pwd, new String[][]{
                {"" + R.id.id_oldcode, " ", "请输入原密码"},
                {"" + R.id.id_oldcode, "a@1", "抱歉，不支持特殊字符输入"},
                {"" + R.id.id_affirmnewcode, " ", "请输入新密码"},
                {"" + R.id.id_newcode, "xyz@789", "抱歉，不支持特殊字符输入"},
                {"" + R.id.id_newcode, "xyz 789", "密码不能包含空格"},
                {"" + R.id.id_newcode, "xyz78", "密码不能少于6位"},
                {"" + R.id.id_affirmnewcode, "xyz788", "两次输入新密码不一致"}});
        // With the form valid, the server rejects the wrong old password and keeps the seeded one.
        click(pwd, R.id.id_commit);
        waitFor("wrong old password", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(PASSWORD, merchant(PHONE).getString("password"));
    }

    @Test
    public void changePhoneFormRules() throws Exception {
        MainActivity main = login();
        click(main, R.id.id_changePhone);
        ChangePhoneActivity change = next(main, ChangePhoneActivity.class);
        View commit = change.findViewById(R.id.id_commit);
        // The code button runs the same phone checks as on the login screen.
        assertEquals("请输入手机号", clickToast(change, R.id.tx_getcode));
        type(change, R.id.id_phone, "1380013800");
        assertEquals("手机号码格式不正确", clickToast(change, R.id.tx_getcode));
        type(change, R.id.tx_vertifycode, "123456");
        assertFalse(commit.isEnabled());
        // The demo shop's own phone, used as the new number, is refused by the server as already
        // registered.
        type(change, R.id.id_phone, PHONE);
        assertTrue(commit.isEnabled());
        click(change, R.id.id_commit);
        waitFor("phone taken", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }

    // ---- helpers ----

    /** Sets each field to a bad value, expects the toast, then puts the good value back. */
    private static void checkToasts(Activity a, String[][] cases) {
        for (String[] c : cases) {
            // Ids travel as strings inside the table, hence the parse.
            int id = Integer.parseInt(c[0]);
            // The current text is saved before overwriting so the field ends as it started and
            // only one rule fails at a time.
            String good = text(a, id);
            type(a, id, c[1]);
            // clickToast resets the toast record, so a null here means commit raised no toast at
            // all.
            assertEquals(c[2], clickToast(a, R.id.id_commit));
            type(a, id, good);
        }
    }

    private static String text(Activity a, int id) {
        // Reads through the decor view so the View overload can be reused.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String clickToast(Activity a, int id) {
        // Resetting first keeps an earlier toast from being taken for this click's.
        ShadowToast.reset();
        click(a, id);
        return ShadowToast.getTextOfLatestToast();
    }


    /** The register screen from the login screen, every field filled, business types loaded. */
    private static RegisterActivity registerForm(String phone) throws Exception {
        Activity login = launch();
        click(login, R.id.id_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        // The expected count comes from the server's businessTypes, so the wait holds whatever the
        // seed holds.
        int types = server.state().getJSONArray("businessTypes").length();
        waitFor("types", () -> ((GridView) reg.findViewById(R.id.id_typeList)).getCount() == types);
        // ids and values are parallel: the value at index i goes into the field at index i.
        int[] ids = {R.id.id_contract, R.id.id_address, R.id.id_userName, R.id.id_idcard, R.id.id_accountName,
                R.id.id_cardNo, R.id.id_bank, R.id.id_pwd1, R.id.id_pwd2};
        String[] values = {"01012345678", "北京市朝阳区", "张三", "110101199001011234", "张三", "6222000011112222",
                "工商银行", "abc123", "abc123"};
        type(reg, R.id.id_shopName, "新店" + phone);
        for (int i = 0; i < ids.length; i++) type(reg, ids[i], values[i]);
        type(reg, R.id.id_userPhone, phone);
        return reg;
    }

    /** Clicks login with the password tab; the caller waits for the outcome. */
    private static Activity pwdLogin(String phone, String pwd) throws Exception {
        Activity login = launch();
        click(login, R.id.id_type_pwd);
        type(login, R.id.id_phone, phone);
        type(login, R.id.id_userpwd, pwd);
        // Resetting toasts lets the wait end on either outcome: the screen finishing, or the first
        // refusal toast.
        ShadowToast.reset();
        click(login, R.id.id_login);
        waitFor("login", () -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    private static String freshPhone() {
        String p;
        // 139 plus a random number padded to eight digits; e.g. 0.0123 times 1e8 is 1230000,
        // giving 13901230000. The loop repeats while that text appears anywhere in the server
        // state.
        do p = String.format("139%08d", (long) (Math.random() * 1e8));
        while (server.state().toString().contains(p));
        return p;
    }

    /** A new shop on the server, so the demo shop stays as seeded. */
    private static String shop(String pwd) throws Exception {
        String p = freshPhone();
        // The merchant number is M plus the phone's last eight digits, e.g. M01230000. Type
        // numbers 01 and 03 preselect the first and third business types.
        JSONObject m = new JSONObject().put("merNo", "M" + p.substring(3)).put("telphone", p).put("password", pwd)
                .put("merName", "店" + p).put("userName", "李四").put("idNo", "110101199001011234")
                .put("landline", "01012345678").put("address", "北京市").put("stt", "00").put("typeNo", "01,03");
        // The list is extended under the server's lock, the same lock merchant holds while walking
        // it.
        synchronized (server) {
            server.state().getJSONArray("merchants").put(m);
        }
        return p;
    }

    /**
     * Returns the live JSONObject, so puts on it change server state; null when no merchant has
     * the phone.
     */
    private static JSONObject merchant(String phone) throws Exception {
        synchronized (server) {
            JSONObject s = server.state();
            for (int i = 0; i < s.getJSONArray("merchants").length(); i++) {
                JSONObject m = s.getJSONArray("merchants").getJSONObject(i);
                if (phone.equals(m.optString("telphone"))) return m;
            }
        }
        return null;
    }
}
