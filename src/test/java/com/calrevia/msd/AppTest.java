package com.calrevia.msd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrevia.msd.activity.MainActivity;
import com.calrevia.msd.tool.VerifyUtil;
import com.calrevia.server.MerchantServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the merchant server's stand-in runs in-process on a free loopback port, the app
 * is pointed at it through the msd.server setting, and each test starts from the manifest's launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";
    protected static MerchantServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = MerchantServer.start(0);
            System.setProperty("msd.server", server.baseUrl());
        }
    }

    /**
     * Lets the replies still on their way, and VerifyUtil's countdown thread, end within the test that
     * started them, so that nothing they post reaches the next test's main looper.
     */
    @After
    public void settle() throws Exception {
        Field countdown = VerifyUtil.class.getDeclaredField("countdown");
        countdown.setAccessible(true);
        boolean counting = countdown.getInt(null) < 60;
        if (counting) VerifyUtil.stopTimecount();
        Thread.sleep(counting ? 1200 : 300);
        ShadowLooper.idleMainLooper();
    }

    /** Pumps the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** The activity the manifest launches, as the device would start it. */
    protected static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Logs the demo shop in by password from the launcher and opens the main screen. */
    protected static MainActivity login() throws Exception {
        Activity login = launch();
        click(login, R.id.id_type_pwd);
        type(login, R.id.id_phone, PHONE);
        type(login, R.id.id_userpwd, PASSWORD);
        click(login, R.id.id_login);
        waitFor("login", login::isFinishing);
        return next(login, MainActivity.class);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen of class cls that from has asked for. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        return start(started(from, cls));
    }

    /** Waits for the app to ask for a screen of class cls; other requests in the queue are passed over. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent[] found = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            Intent i;
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The title (id_title) of the dialog shown last, or null. */
    protected static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        View title = d == null ? null : d.findViewById(R.id.id_title);
        return title == null ? null : ((TextView) title).getText().toString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
