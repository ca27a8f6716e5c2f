package com.cydatix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydatix.activity.LoginActivity;
import com.cydatix.activity.RegisterActivity;
import com.cydatix.base.CustomApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in server once and plays the host: runs activities, delivers replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private static int users;

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start();
        }
        // Sandboxes (graphics modes) each hold their own server: point the app at this one.
        System.setProperty("cydatix.server", server.baseUrl());
        CustomApplication.tokenid = "";
        CustomApplication.infoModel = null;
        CustomApplication.HXInfoModel = null;
    }

    /** Runs the main looper until the condition holds (replies come from a background thread). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the step with no network connection. */
    public static void offline(Runnable step) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            step.run();
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
    }

    /** Runs the step while the server gives no reply (nothing listens on port 1), until the app says so. */
    public static void unanswered(Runnable step) {
        System.setProperty("cydatix.server", "http://127.0.0.1:1/index.php/");
        ShadowToast.reset();
        try {
            step.run();
            waitForToast(RuntimeEnvironment.getApplication().getString(R.string.net_error));
        } finally {
            System.setProperty("cydatix.server", server.baseUrl());
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        intent.setClassName("com.cydatix", cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the given one asked for, as the host would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", not " + expected.getName());
        }
        return start(expected, next);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in through the app's own login screen and waits for user info and IPS settings. */
    public static void login(String user, String pwd) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_username, user);
        type(a, R.id.et_password, pwd);
        click(a, R.id.btn_login);
        waitFor(() -> CustomApplication.infoModel != null && CustomApplication.HXInfoModel != null);
    }

    /** The text after the newest server log line starting with the prefix, once it is past line {@code from}. */
    public static String logAfter(int from, String prefix) {
        String[] found = new String[1];
        waitFor(() -> {
            java.util.List<String> log = server.log();
            for (int i = log.size() - 1; i >= from && found[0] == null; i--) {
                if (log.get(i).startsWith(prefix)) {
                    found[0] = log.get(i).substring(prefix.length());
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Registers and logs in a new account through the app's register screen (user info and IPS settings loaded); returns its name. */
    public static String register(String pwd, String phone) {
        String name = "user" + System.currentTimeMillis() % 100000 + (++users);
        int from = server.log().size();
        RegisterActivity a = start(RegisterActivity.class);
        String code = logAfter(from, "CAPTCHA ");
        type(a, R.id.et_username, name);
        type(a, R.id.et_password, pwd);
        type(a, R.id.et_password_again, pwd);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_verification_code, code);
        ((android.widget.CheckBox) a.findViewById(R.id.chk_service_agreement)).setChecked(true);
        click(a, R.id.btn_register);
        waitFor(() -> CustomApplication.infoModel != null && CustomApplication.HXInfoModel != null);
        return name;
    }
}
