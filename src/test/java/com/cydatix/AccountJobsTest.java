/*
 * Drives the account and security flows of the app end to end under Robolectric, against the
 * server from the base class. Each test starts MainActivity and follows the screens it opens.
 * Session state lives in static CustomApplication fields, which restart() clears, while
 * SharedPreferences keep settings such as the gesture lock across restarts. Server requests are
 * checked by noting the server log size before an action and reading the entries written after it,
 * which is also how captcha and SMS codes are obtained. Asynchronous results are awaited with
 * waitFor or by idling the main looper.
 */
package com.cydatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cydatix.activity.AccountInfoActivity;
import com.cydatix.activity.AccountManageActivity;
import com.cydatix.activity.CommonInfoActivity;
import com.cydatix.activity.FeedBackActivity;
import com.cydatix.activity.GestureActivity;
import com.cydatix.activity.InviteFriendActivity;
import com.cydatix.activity.LoanActivity;
import com.cydatix.activity.LockGestureActivity;
import com.cydatix.activity.LoginActivity;
import com.cydatix.activity.MainActivity;
import com.cydatix.activity.RegisterActivity;
import com.cydatix.activity.RestPSWActivity;
import com.cydatix.activity.RestPasswordActivity;
import com.cydatix.activity.RudimentActivity;
import com.cydatix.activity.SafetySetActivity;
import com.cydatix.activity.VersionInfoActivity;
import com.cydatix.base.CustomApplication;
import com.cydatix.utils.CommonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/** The account and security jobs, each run from the app's start. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Index 2 is the my-account tab, and index 3 holds the feedback and invite entries, as the
     * tests use them.
     */
    private static final int[] TABS = {R.id.button_state0, R.id.button_state1, R.id.button_state2, R.id.button_state3};

    /**
     * Each main() call replaces this, so backToMain acts on the most recently started main screen.
     */
    private static ActivityController<MainActivity> mainCtl;

    /** Starts the app and opens the given tab. */
    static MainActivity main(int tab) {
        Intent intent = new Intent().setClassName("com.cydatix", MainActivity.class.getName());
        // setup() brings the activity through create, start and resume until it is visible.
        mainCtl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        click(mainCtl.get(), TABS[tab]);
        // The tab click may post work to the main looper; idle runs that work before the screen is
        // returned.
        idle();
        return mainCtl.get();
    }

    /** The main screen comes back to the front (after a screen it started has closed). */
    static void backToMain() {
        // Cycling pause and resume makes MainActivity run its resume path again, as it does when a
        // screen it started finishes; idle then runs what that path posts.
        mainCtl.pause().resume();
        idle();
    }

    static void idle() {
        // Runs the tasks on the paused main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new start of the app: the token lives only in memory. */
    static void restart() {
        // Only memory is cleared, so SharedPreferences such as the gesture setting survive;
        // unlockAtStart relies on that.
        CustomApplication.tokenid = "";
        CustomApplication.infoModel = null;
        CustomApplication.HXInfoModel = null;
    }

    /** Draws a pattern of dot numbers (1-9, row by row) on a lock view. */
    static void draw(View v, String pin) {
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int k = 0; k < pin.length(); k++) {
            // Digits map to 0 to 8. For '6', i = 5, which is column 2 and row 1, so the touch
            // lands at 5/6 of the width and half the height.
            int i = pin.charAt(k) - '1';
            x = (2 * (i % 3) + 1) * v.getWidth() / 6f;
            y = (2 * (i / 3) + 1) * v.getHeight() / 6f;
            // The first dot starts the touch with ACTION_DOWN and the rest extend it with
            // ACTION_MOVE, all with one timestamp.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // ACTION_UP at the last dot ends the pattern.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert dialog has been shown.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginFromTheAccountTab() {
        MainActivity main = main(2);
        click(main, R.id.fm_myaccount_un_btn_login);
        LoginActivity login = follow(main, LoginActivity.class);
        click(login, R.id.btn_login);
        // An empty username is checked before an empty password, and each is rejected on the
        // device with a toast.
        assertEquals("用户名不能为空", toast());
        type(login, R.id.et_username, "demo");
        click(login, R.id.btn_login);
        assertEquals("密码不能为空", toast());
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        // A wrong password needs the server's answer, so the toast is awaited instead of read at
        // once.
        waitForToast("用户名或密码错误");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        waitFor(() -> login.isFinishing() && CustomApplication.HXInfoModel != null && CustomApplication.infoModel != null);
        // Waits for every shown dialog to close, so no progress dialog is left over from the
        // login.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(CustomApplication.tokenid.length() > 0);
        assertEquals("demo", CustomApplication.infoModel.getUsername());
        // The greeting is checked only after the main screen resumes.
        backToMain();
        waitFor(() -> "尊敬的张三先生，您好".equals(text(main, R.id.fm_myaccount_describe)));
    }

    @Test
    public void registerFromTheAccountTab() {
        MainActivity main = main(2);
        // Taken before the click, so logAfter sees only the captcha issued for this register
        // screen.
        int from = server.log().size();
        click(main, R.id.fm_myaccount_un_btn_register);
        RegisterActivity a = follow(main, RegisterActivity.class);
        String code = logAfter(from, "CAPTCHA ");
        waitFor(() -> ((ImageView) a.findViewById(R.id.iv_verfity_code)).getDrawable() != null);
        // Six-digit suffix from the clock: 1234567 % 1000000 gives "reg234567", nine chars, which
        // is long enough where "abc" is not.
        String name = "reg" + System.currentTimeMillis() % 1000000;
        // Each row holds the five field values and the expected toast; each row adds one valid
        // field, so the next rule in line fails.
        String[][] cases = {
                {"abc", "", "", "", "", "用户名长度不正确"},
                {name, "12345", "", "", "", "密码长度不正确"},
                {name, "123456", "1234567", "", "", "两次输入的密码不一致"},
                {name, "123456", "123456", "", "", "手机号不能为空"},
                {name, "123456", "123456", "2391234567", "", "您输入的手机号不正确"},
                {name, "123456", "123456", "13912345678", "", "验证码不能为空"},
                {name, "123456", "123456", "13912345678", code, "请选择服务协议"}};
        int[] fields = {R.id.et_username, R.id.et_password, R.id.et_password_again, R.id.et_phone, R.id.et_verification_code};
        for (String[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                // Every field is typed again, blanks included, so nothing carries over from the
                // row before.
                type(a, fields[i], c[i]);
            }
            click(a, R.id.btn_register);
            assertEquals(c[5], toast());
        }
        ((android.widget.CheckBox) a.findViewById(R.id.chk_service_agreement)).setChecked(true);
        click(a, R.id.btn_register);
        waitFor(() -> a.isFinishing() && CustomApplication.infoModel != null);
        assertEquals("注册成功", toast());
        backToMain();
        waitFor(() -> ("尊敬的" + name + "，您好").equals(text(main, R.id.fm_myaccount_describe)));
    }

    /** Runs out the 60 s resend countdown now (interrupts cut its sleeps short), so it cannot post into later tests. */
    static void endCountdown() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // A thread counts as the countdown while its stack mentions phoneVerfiCodeTask. It is
            // interrupted, and the looper idled, until it ends, letting its posted UI updates run.
            while (Arrays.toString(e.getValue()).contains("phoneVerfiCodeTask") && e.getKey().isAlive()) {
                e.getKey().interrupt();
                idle();
            }
        }
        // Runs anything the ended threads posted last.
        idle();
    }

    /** Runs the three reset steps on a RestPSW / RestPassword screen; they share their ids. */
    static void resetPassword(Activity a, int from, String name, String phone, String pwd) {
        type(a, R.id.et_id_1, name);
        // The captcha is the one logged after from, which was taken before this screen opened.
        type(a, R.id.et_verif_code_1, logAfter(from, "CAPTCHA "));
        click(a, R.id.btn_next_1);
        // Step two shows the phone masked: "13900001010" becomes "139****1010".
        waitFor(() -> (phone.substring(0, 3) + "****" + phone.substring(7)).equals(text(a, R.id.tv_phone_2)));
        click(a, R.id.btn_verfi_code_2);
        // The SMS code is read from the log line for this phone.
        type(a, R.id.et_verif_code_2, logAfter(from, "SMS " + phone + " "));
        // Requesting a code disables the button and shows a countdown; endCountdown then restores
        // it.
        assertTrue(text(a, R.id.btn_verfi_code_2).endsWith("秒后再次获取验证码") && !a.findViewById(R.id.btn_verfi_code_2).isEnabled());
        endCountdown();
        assertTrue(text(a, R.id.btn_verfi_code_2).equals("获取手机验证码") && a.findViewById(R.id.btn_verfi_code_2).isEnabled());
        click(a, R.id.btn_next_2);
        // Page index 2 is the third step, the new password form.
        waitFor(() -> ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem() == 2);
        // An empty new password, an empty confirmation and a mismatch each give their own toast,
        // checked in that order.
        click(a, R.id.btn_submit_3);
        assertEquals("新密码不能为空！", toast());
        type(a, R.id.et_psw_3, pwd);
        click(a, R.id.btn_submit_3);
        assertEquals("确认新密码不能为空！", toast());
        type(a, R.id.et_conf_psw_3, pwd + "0");
        click(a, R.id.btn_submit_3);
        assertEquals("两次输入密码不一致！", toast());
        // A trailing space is accepted as a match, while the extra digit above was not.
        type(a, R.id.et_conf_psw_3, pwd + " ");
        click(a, R.id.btn_submit_3);
        waitFor(a::isFinishing);
        assertEquals("密码重置成功", toast());
    }

    /** On the given login screen the old password is refused and the new one logs in. */
    static void onlyNewPasswordLogsIn(LoginActivity login, String name, String oldPwd, String newPwd) {
        // Clears any session left by the reset, so this is a fresh login.
        restart();
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, oldPwd);
        click(login, R.id.btn_login);
        waitForToast("用户名或密码错误");
        type(login, R.id.et_password, newPwd);
        click(login, R.id.btn_login);
        waitFor(() -> login.isFinishing() && CustomApplication.infoModel != null);
        assertEquals(name, CustomApplication.infoModel.getUsername());
    }

    @Test
    public void forgottenPasswordFromLogin() {
        String name = register("111111", "13900001010");
        // Clears any session left by register, so the account tab shows its logged-out buttons.
        restart();
        MainActivity main = main(2);
        click(main, R.id.fm_myaccount_un_btn_login);
        LoginActivity login = follow(main, LoginActivity.class);
        // Taken before opening the reset screen, so the captcha that screen loads falls after it.
        int from = server.log().size();
        click(login, R.id.tv_forget);
        resetPassword(follow(login, RestPSWActivity.class), from, name, "13900001010", "222222");
        onlyNewPasswordLogsIn(login, name, "111111", "222222");
    }

    @Test
    public void changePasswordFromSecuritySettings() {
        String name = register("111111", "13900001111");
        MainActivity main = main(2);
        click(main, R.id.fm_myaccount_btn_account_manage);
        AccountManageActivity manage = follow(main, AccountManageActivity.class);
        click(manage, R.id.account_manage_view3);
        SafetySetActivity safety = follow(manage, SafetySetActivity.class);
        int from = server.log().size();
        click(safety, R.id.safety_set_view1);
        resetPassword(follow(safety, RestPasswordActivity.class), from, name, "13900001111", "333333");
        // No login screen is on this path, so one is started directly to prove the change.
        onlyNewPasswordLogsIn(start(LoginActivity.class), name, "111111", "333333");
    }

    /** From the my-account tab: 账户管理 → 安全设置 → gesture on, the pattern drawn twice. */
    static SafetySetActivity gestureOn(String pin) {
        MainActivity main = main(2);
        click(main, R.id.fm_myaccount_btn_account_manage);
        AccountManageActivity manage = follow(main, AccountManageActivity.class);
        click(manage, R.id.account_manage_view3);
        SafetySetActivity safety = follow(manage, SafetySetActivity.class);
        click(safety, R.id.safety_set_view2);
        // Tapping the gesture row stores "chec" as true before the pattern is drawn.
        assertTrue(safety.getSharedPreferences("user", 0).getBoolean("chec", false));
        GestureActivity gesture = follow(safety, GestureActivity.class);
        View lock = gesture.findViewById(R.id.lock_paint);
        // The pattern is drawn twice, once to set it and once to confirm it, after which the
        // gesture screen finishes.
        draw(lock, pin);
        draw(lock, pin);
        assertTrue(gesture.isFinishing());
        return safety;
    }

    @Test
    public void gestureLockOnOff() {
        login("demo", "123456");
        SafetySetActivity safety = gestureOn("1236");
        // The pattern is saved as its dot digits under "twoNext".
        assertEquals("1236", safety.getSharedPreferences("user", 0).getString("twoNext", null));
        click(safety, R.id.safety_set_view2);
        // A second tap turns the setting off.
        assertTrue(!safety.getSharedPreferences("user", 0).getBoolean("chec", true));
    }

    @Test
    public void unlockAtStart() {
        String name = register("abc123", "13900001212");
        gestureOn("14789");
        restart();
        // With the gesture setting on and no session, the app opens the lock screen at start.
        MainActivity main = main(0);
        LockGestureActivity lock = follow(main, LockGestureActivity.class);
        View paint = lock.findViewById(R.id.lock_paint);
        // A wrong pattern shows lock_user_info1 and leaves the screen open.
        draw(paint, "1236");
        assertTrue(shown(lock, R.id.lock_user_info1));
        draw(paint, "14789");
        assertTrue(lock.isFinishing());
        // The right pattern restores the session without a password.
        waitFor(() -> CustomApplication.infoModel != null && CustomApplication.HXInfoModel != null);
        assertEquals(name, CustomApplication.infoModel.getUsername());

        restart();
        lock = follow(main(0), LockGestureActivity.class);
        // Skipping the pattern finishes the lock screen and leads to login instead.
        click(lock, R.id.btn_lock_nopin1);
        assertTrue(lock.isFinishing());
        follow(lock, LoginActivity.class);
    }

    @Test
    public void accountManagement() {
        login("demo", "123456");
        MainActivity main = main(2);
        click(main, R.id.fm_myaccount_btn_account_manage);
        AccountManageActivity manage = follow(main, AccountManageActivity.class);
        click(manage, R.id.account_manage_view2);
        AccountInfoActivity info = follow(manage, AccountInfoActivity.class);
        assertEquals("demo", text(info, R.id.account_info_view1));
        assertEquals("13800000000", text(info, R.id.account_info_view5));

        click(manage, R.id.account_manage_view4);
        // The grade page starts after an asynchronous step, so the test waits for it.
        waitFor(() -> shadowOf(manage).peekNextStartedActivity() != null);
        CommonInfoActivity grade = follow(manage, CommonInfoActivity.class);
        assertEquals("会员等级说明", text(grade, R.id.text_title));

        // The version row and the version screen both carry 1.02.
        assertTrue(text(manage, R.id.account_manage_curr_version).endsWith("1.02"));
        click(manage, R.id.account_manage_view5);
        VersionInfoActivity version = follow(manage, VersionInfoActivity.class);
        assertEquals("版本号 : 1.02", text(version, R.id.tv_app_code));
        click(version, R.id.btn_check_version);
        waitForToast("已是最新版本");

        click(manage, R.id.account_manage_view7);
        // The hotline row starts an intent whose data is a tel: URI.
        assertEquals("tel:4000000000", shadowOf(manage).getNextStartedActivity().getDataString());

        click(manage, R.id.account_manage_view6);
        assertEquals("您确定要退出程序吗？", dialogMessage());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming exit finishes both the management screen and the main screen.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(manage.isFinishing() && main.isFinishing());
    }

    @Test
    public void feedback() {
        login("demo", "123456");
        MainActivity main = main(3);
        click(main, R.id.tv_feed_back);
        FeedBackActivity a = follow(main, FeedBackActivity.class);
        click(a, R.id.btn_submit);
        assertEquals("主题不能为空！", toast());
        type(a, R.id.et_subject, "建议");
        click(a, R.id.btn_submit);
        assertEquals("内容不能为空！", toast());
        type(a, R.id.et_content, "希望增加更多产品");
        int from = server.log().size();
        click(a, R.id.btn_submit);
        // The server's log entry after the "API 1504306 " prefix must read "0 感谢您的反馈", and the
        // toast repeats that text.
        assertEquals("0 感谢您的反馈", logAfter(from, "API 1504306 "));
        waitFor(a::isFinishing);
        assertEquals("感谢您的反馈", toast());
    }

    @Test
    public void inviteFriends() {
        login("demo", "123456");
        MainActivity main = main(3);
        click(main, R.id.tv_invite_frend);
        InviteFriendActivity a = follow(main, InviteFriendActivity.class);
        int[] buttons = {R.id.btn_1, R.id.btn_2, R.id.btn_3};
        int[] targets = {R.id.ibtn_wx, R.id.ibtn_pyq, R.id.ibtn_sina_weibo, R.id.ibtn_qq_zone};
        String[] titles = {"分享到微信好友", "分享到微信朋友圈", "分享到新浪微博", "分享到QQ空间"};
        String[] subjects = {"邀请好友注册", "邀请好友投资", "邀请好友融资"};
        // btn_1 is clicked until its share popup appears, since the page may not be ready at once.
        waitFor(() -> {
            click(a, R.id.btn_1);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        // k = 0 uses the popup already open; after that, k % 3 cycles btn_2, btn_3 and btn_1, so
        // the fourth target reuses the first subject.
        for (int k = 0; k < 4; k++) {
            if (k > 0) {
                click(a, buttons[k % 3]);
            }
            View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ImageView image = (ImageView) sheet.findViewById(R.id.iv_scan);
            // The popup's image loads asynchronously and is awaited before sharing.
            waitFor(() -> image.getDrawable() != null);
            sheet.findViewById(targets[k]).performClick();
            // Sharing must leave the preview bitmap unrecycled.
            assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(titles[k], chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(subjects[k % 3], send.getStringExtra(Intent.EXTRA_SUBJECT));
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            // The text starts with the subject line and ends with an invite link carrying the
            // username demo.
            assertTrue(text, text.startsWith(subjects[k % 3] + "\n") && text.endsWith("register?invite_username=demo"));
        }
    }

    /** The server's fund figures for the logged-in user. */
    static JSONObject serverFund() throws Exception {
        // Posts to the server's user endpoint the same form field app that the client builds with
        // CommonUtils.getRequestParam for request 1504113, and returns the obj member of the JSON
        // reply.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "Aczx_api/user").openConnection();
        c.setDoOutput(true);
        String form = "app=" + URLEncoder.encode(CommonUtils.getRequestParam("1504113", "{}"), "UTF-8");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("obj");
    }

    @Test
    public void myAccountTab() throws Exception {
        MainActivity main = main(2);
        // While logged out, the register, login and loan entries each start their screen.
        click(main, R.id.fm_myaccount_un_btn_register);
        follow(main, RegisterActivity.class);
        click(main, R.id.fm_myaccount_un_btn_login);
        follow(main, LoginActivity.class);
        click(main, R.id.fm_myaccount_un_btn_loan);
        follow(main, LoanActivity.class);
        int[] pages = {R.id.fm_myaccount_un_ly_investment_adviser, R.id.fm_myaccount_un_ly_financial_advisor,
                R.id.fm_myaccount_un_ly_mortgagee, R.id.fm_myaccount_un_ly_about_cydatix};
        String[] matters = {"invest", "financing", "pledge", "online"};
        // Each info row starts RudimentActivity with its own matter extra.
        for (int i = 0; i < 4; i++) {
            click(main, pages[i]);
            assertEquals(matters[i], follow(main, RudimentActivity.class).getIntent().getStringExtra("matter"));
        }

        login("demo", "123456");
        // The server's figures are fetched before the main screen resumes, to serve as the values
        // to compare against.
        JSONObject fund = serverFund();
        backToMain();
        // Balance is awaited first, as it appears only after the refresh; the other fields are
        // then read at once.
        waitFor(() -> text(main, R.id.fm_myaccount_account_balance).equals(fund.optString("balance") + "元"));
        assertEquals("尊敬的张三先生，您好", text(main, R.id.fm_myaccount_describe));
        assertEquals(fund.getString("tender_capital_wait") + "元", text(main, R.id.fm_myaccount_investment_amount));
        assertEquals(fund.getString("tender_recover_wait") + "元", text(main, R.id.fm_myaccount_collected_Interest));
        assertEquals(fund.getString("tender_interest_yes") + "元", text(main, R.id.fm_myaccount_accrued_income));
    }
}
