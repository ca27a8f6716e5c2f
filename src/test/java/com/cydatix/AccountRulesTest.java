/*
 * Drives the account screens through AppTestBase helpers to check their rejections and error
 * paths: an expired token, bad login input and replies, both password-reset flows, and setting and
 * unlocking a gesture lock. Each test starts activities under Robolectric, types, clicks, then
 * checks the latest toast, a shown view, the started intent or the static
 * CustomApplication.tokenid. Server replies come off the main thread, so steps that reach the
 * server are followed by waitFor or waitForToast. Changes to the cydatix.server property are
 * undone in finally blocks so that later requests reach the server again.
 */
package com.cydatix;

import static com.cydatix.AccountJobsTest.draw;
import static com.cydatix.AccountJobsTest.shown;
import static com.cydatix.AccountJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydatix.activity.GestureActivity;
import com.cydatix.activity.LockGestureActivity;
import com.cydatix.activity.LoginActivity;
import com.cydatix.activity.MainActivity;
import com.cydatix.activity.RestPSWActivity;
import com.cydatix.activity.RestPasswordActivity;
import com.cydatix.base.CustomApplication;

import org.junit.Test;

/** The rules and error paths under the account jobs. */
public class AccountRulesTest extends AppTestBase {

    @Test
    public void expiredTokenSendsToLogin() {
        CustomApplication.tokenid = "expired";
        MainActivity main = AccountJobsTest.main(2);
        // peekNextStartedActivity leaves the intent queued, so follow can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        follow(main, LoginActivity.class);
        // The token is cleared to an empty string, not null.
        assertEquals("", CustomApplication.tokenid);
    }

    @Test
    public void loginRejectsSpacesUnreadableRepliesAndNoConnection() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_username, "demo ");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // The spaces check runs before any request, so the toast is read at once without waiting.
        assertEquals("用户名和密码不能有空格", toast());

        type(login, R.id.et_username, "demo");
        // the reply is a picture, not JSON
        System.setProperty("cydatix.server", server.baseUrl() + "img/invite1.png?");
        try {
            click(login, R.id.btn_login);
            waitForToast("json data parse exception");
        } finally {
            // Restoring in finally keeps a failed wait from leaving later requests pointed at the
            // image.
            System.setProperty("cydatix.server", server.baseUrl());
        }
        unanswered(() -> click(login, R.id.btn_login));
        // None of the three failed attempts stored a token or closed the screen.
        assertEquals("", CustomApplication.tokenid);
        assertFalse(login.isFinishing());
    }

    @Test
    public void resetStepsCheckTheirInput() {
        for (Class<? extends Activity> cls : new Class[] {RestPSWActivity.class, RestPasswordActivity.class}) {
            // The log size taken before the screen starts limits logAfter to this pass's captcha,
            // so a code from an earlier pass or test is never read.
            int from = server.log().size();
            Activity a = start(cls);
            ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
            click(a, R.id.btn_next_1);
            assertEquals("账户不能为空！", toast());
            type(a, R.id.et_id_1, "demo");
            type(a, R.id.et_verif_code_1, "x");
            click(a, R.id.btn_next_1);
            waitForToast("验证码错误");
            // The server logs each captcha as "CAPTCHA <code>"; typing that code gets past the
            // first page.
            type(a, R.id.et_verif_code_1, logAfter(from, "CAPTCHA "));
            click(a, R.id.btn_next_1);
            waitFor(() -> pager.getCurrentItem() == 1);
            assertEquals("138****0000", AccountJobsTest.text(a, R.id.tv_phone_2));
            click(a, R.id.btn_next_2);
            assertEquals("手机验证码不能为空！", toast());
            type(a, R.id.et_verif_code_2, "x");
            click(a, R.id.btn_next_2);
            waitForToast("手机验证码错误");
            // Back on page 1 returns the pager to page 0 rather than finishing the activity.
            click(a, R.id.btn_back);
            assertEquals(0, pager.getCurrentItem());
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void lockPatterns() {
        GestureActivity set = start(GestureActivity.class);
        View v = set.findViewById(R.id.lock_paint);
        // A three-cell pattern is answered with lock_user_info4.
        draw(v, "123");
        assertTrue(shown(set, R.id.lock_user_info4));
        draw(v, "1236");
        draw(v, "1239");
        // A second pattern that differs from the first is answered with lock_user_info2.
        assertTrue(shown(set, R.id.lock_user_info2));
        draw(v, "1239");
        draw(v, "1239");
        assertTrue(set.isFinishing());
        // Two matching draws finish the screen and save the pattern under "twoNext" in the "user"
        // preferences.
        assertEquals("1239", set.getSharedPreferences("user", 0).getString("twoNext", null));

        LockGestureActivity lock = start(LockGestureActivity.class);
        v = lock.findViewById(R.id.lock_paint);
        draw(v, "123");
        // Each wrong pattern shows the next message in this order.
        int[] messages = {R.id.lock_user_info1, R.id.lock_user_info2, R.id.lock_user_info3};
        for (int id : messages) {
            draw(v, "1236");
            assertTrue(shown(lock, id));
        }
        assertFalse(lock.isFinishing());
        // The pattern saved above unlocks, and the screen hands over to LoginActivity.
        draw(v, "1239");
        assertTrue(lock.isFinishing());
        follow(lock, LoginActivity.class);
    }
}
