/*
 * Checks the update prompts and the stored login user through the running app. Tests edit the
 * server's "version" object with newVersion, then log in or open settings and follow the update
 * dialog, permission request, progress dialog, install or retry dialogs and toasts. setUp
 * snapshots the version, clears Config.updateInfos, mounts external storage and grants reading.
 * restore puts the snapshot back after each test. shown and waitDialog pick a dialog by a view id
 * and its text, because several can be open or already closed.
 */
package com.calrevia.msd;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calrevia.msd.activity.MainActivity;
import com.calrevia.msd.common.SettingActivity;
import com.calrevia.msd.config.Config;
import com.calrevia.msd.db.UserInfo;
import com.calrevia.msd.tool.MD5;
import com.calrevia.msd.tool.Installation;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and settings with their update checks, and the update rules; the stored user (FinalDb where and update) through login. */
public class UpdateTest extends AppTest {
    private JSONObject seed;

    @Before
    public void setUp() throws Exception {
        // Reparsing the text makes a deep copy, so newVersion's puts on the live object leave seed
        // untouched.
        seed = new JSONObject(server.state().getJSONObject("version").toString());
        // Cleared so that a wait on it becoming non-null only sees this test's version check.
        Config.updateInfos = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void restore() throws Exception {
        server.state().put("version", seed);
    }

    private static void newVersion(String flag, String file) throws Exception {
        // Version "2" / "2.0" is newer than the app's 1.0. flag and file vary per test, and flag
        // "1" makes cancel close the main screen.
        server.state().getJSONObject("version").put("versionNum", "2").put("versionName", "2.0")
                .put("content", "修复已知问题").put("flag", flag).put("file", file);
    }

    /** The showing dialog that holds this view and text (text null: any). */
    private static Dialog shown(int id, String text) {
        // getShownDialogs also returns dialogs already dismissed, hence the isShowing test.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null
                    && (text == null || text.equals(text(d.getWindow().getDecorView(), id)))) return d;
        return null;
    }

    private static Dialog waitDialog(int id, String text) {
        waitFor("dialog " + text, () -> shown(id, text) != null);
        // Calls shown again because waitFor keeps only the condition's outcome, not the dialog.
        return shown(id, text);
    }

    @Test
    public void mainTabsAndUpdateDownloadRefused() throws Exception {
        newVersion("0", "msd_v_1.apk");
        MainActivity main = login();
        ViewPager vp = (ViewPager) main.findViewById(R.id.id_vp);
        click(main, R.id.id_order);
        // The tab and pager stay in step both ways: a tab click moves the pager, and a pager move
        // checks the matching tab.
        assertEquals(1, vp.getCurrentItem());
        vp.setCurrentItem(2);
        assertTrue(((RadioButton) main.findViewById(R.id.id_user)).isChecked());

        Dialog update = waitDialog(R.id.view_dialog_tv_title, "2.0");
        // The download URL is the server's base URL + "/files/" + the version's file.
        assertEquals(server.baseUrl() + "/files/msd_v_1.apk", Config.updateInfos.getAppDownloadUrl());
        assertEquals("修复已知问题", text(update.getWindow().getDecorView(), R.id.view_dialog_tv_content));
        update.findViewById(R.id.view_dialog_button_ok).performClick();      // reading granted, writing not
        assertTrue(update.isShowing());
        // Without the write permission the first OK only asks for it, and the update dialog stays
        // open.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getNextStartedActivity()
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        update.findViewById(R.id.view_dialog_button_ok).performClick();
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        Dialog ask = waitDialog(R.id.id_title, "检测到有新版本，是否马上安装？");
        assertFalse(pd.isShowing());
        // The download finished, since its progress dialog shows 100 and is closed. The file is
        // saved as msd_v_2.apk, after versionNum "2", not after the server file name.
        assertEquals(100, pd.getProgress());
        File apk = new File(Environment.getExternalStorageDirectory(), "exstart_msd/msd_v_2.apk");
        assertEquals("msd update package 1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        ask.findViewById(R.id.btn_confirm).performClick();
        // Confirming the install fails the package check. The app shows a toast, deletes the file
        // and starts nothing.
        assertEquals("更新包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsHelpAndFailedDownloadRetry() throws Exception {
        newVersion("0", "missing.apk");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = login();
        // flag "0" offers a cancel button. It closes the prompt shown at login before settings are
        // opened.
        waitDialog(R.id.view_dialog_button_cancel, null).findViewById(R.id.view_dialog_button_cancel).performClick();
        click(main, R.id.id_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        ListView help = (ListView) setting.findViewById(R.id.id_helpList);
        JSONArray helps = server.state().getJSONArray("helps");
        // Waits until the help list holds every entry from the server, then checks the last row's
        // content.
        waitFor("help texts", () -> help.getAdapter().getCount() == helps.length());
        assertEquals(helps.getJSONObject(helps.length() - 1).getString("content"),
                text(help.getAdapter().getView(helps.length() - 1, null, help), R.id.id_content));

        click(setting, R.id.id_checkVersion);
        Dialog update = waitDialog(R.id.view_dialog_tv_title, "2.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);  // nowhere to save it
        update.findViewById(R.id.view_dialog_button_ok).performClick();
        Dialog retry = waitDialog(R.id.id_title, "下载更新包失败，是否重新下载？");
        // After the failure, no progress dialog may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        retry.findViewById(R.id.btn_confirm).performClick();
        // Storage is mounted again, yet the retry ends in a new failure dialog with the same text.
        assertNotSame(retry, waitDialog(R.id.id_title, "下载更新包失败，是否重新下载？"));
    }

    @Test
    public void onlyNewerVersionUpdatesAndForcedCancelCloses() throws Exception {
        MainActivity main = login();
        waitFor("version", () -> Config.updateInfos != null);
        click(main, R.id.id_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.id_checkVersion);
        // With the unchanged version, a manual check only toasts that 1.0 is current and opens no
        // update dialog.
        waitFor("up to date", () -> "当前已为最新版本1.0".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(R.id.view_dialog_tv_title, null));

        newVersion("1", "msd_v_1.apk");
        MainActivity forced = login();
        waitDialog(R.id.view_dialog_button_cancel, null).findViewById(R.id.view_dialog_button_cancel).performClick();
        // Cancelling a flag "1" update finishes the activity.
        assertTrue(forced.isFinishing());
    }

    @Test
    public void loginKeepsOneUserRowWithAliasAndStartLoadsLoggedIn() throws Exception {
        MainActivity main = login();
        FinalDb db = FinalDb.create(main);
        List<UserInfo> rows = db.findAll(UserInfo.class);
        assertEquals(1, rows.size());
        // Login leaves exactly one UserInfo row, whose alias is the MD5 of its userNo followed by
        // the installation id.
        assertEquals(MD5.encryption(rows.get(0).getUserNo() + Installation.id(main)), rows.get(0).getAlias());
        UserInfo old = new UserInfo();
        old.setUserNo("M-old");
        old.setLoginFlag("0");
        // An extra row with loginFlag "0" is saved. Rerunning onCreate must still load only one
        // user, the logged-in one with the same token.
        db.save(old);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(1, Config.userInfo.size());
        assertEquals(rows.get(0).getToken(), Config.userInfo.get(0).getToken());
    }
}
