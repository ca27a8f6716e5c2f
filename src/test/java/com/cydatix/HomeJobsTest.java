/*
 * Checks the launcher MainActivity: tab switching, the lock screen shown first when a preference
 * is set, pressing back twice to exit, the banner pager and notice flipper filled from server
 * replies, and the entries on the home, invest and member tabs. Tests click views, idle the main
 * looper, then use follow to start whichever activity a click asked for and read its title or
 * WebView content. Entries that need an account are tried first while logged out, where they lead
 * to LoginActivity, then again after login, which waits until CustomApplication.infoModel and
 * HXInfoModel are set.
 */
package com.cydatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.cydatix.activity.AicaibaoListActvity;
import com.cydatix.activity.BannerActivity;
import com.cydatix.activity.FeedBackActivity;
import com.cydatix.activity.InviteFriendActivity;
import com.cydatix.activity.LoanActivity;
import com.cydatix.activity.LockGestureActivity;
import com.cydatix.activity.LoginActivity;
import com.cydatix.activity.MainActivity;
import com.cydatix.activity.NewestNoticeActivity;
import com.cydatix.activity.RudimentActivity;
import com.cydatix.activity.StockActivity;
import com.cydatix.activity.WealtActivity;
import com.cydatix.fragment.FmInvestFinance;
import com.cydatix.fragment.FmMain;
import com.cydatix.fragment.FmMemberHome;
import com.cydatix.fragment.FmMyAccount;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/** The launcher, its four tabs and the home, invest and member entries. */
public class HomeJobsTest extends AppTestBase {

    /**
     * TABS[i] is the fragment that BUTTONS[i] shows; fragments are looked up by their class name
     * as tag.
     */
    private static final Class<?>[] TABS = {FmMain.class, FmInvestFinance.class, FmMyAccount.class, FmMemberHome.class};
    private static final int[] BUTTONS = {R.id.button_state0, R.id.button_state1, R.id.button_state2, R.id.button_state3};

    /**
     * The title view is searched from the window's decor view, not only from the content view.
     */
    private static String title(Activity a) {
        return text(a.getWindow().getDecorView(), R.id.text_title);
    }

    /**
     * The notice view is filled with loadDataWithBaseURL; the shadow keeps the last call's data,
     * so its HTML can be checked without rendering.
     */
    private static String html(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.tv_notice)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void startShowsTabsAndLockFirst() {
        MainActivity main = start(MainActivity.class);
        assertTrue(main.findViewById(R.id.tab_view).isShown());
        assertTrue(main.findViewById(R.id.view_pager).isShown());
        for (int tab = 3; tab >= 0; tab--) {
            click(main, BUTTONS[tab]);
            // Idling commits the fragment transaction the click queued before visibility is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.findViewById(BUTTONS[tab]).isSelected());
            for (int i = 0; i < TABS.length; i++) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(TABS[i].getName());
                // Only the fragment for the clicked button may be visible; the others must be
                // absent or hidden, and a failure names the fragment.
                assertEquals(TABS[i].getSimpleName(), i == tab, f != null && f.isVisible());
            }
        }

        // commit writes synchronously, so the next MainActivity reads "chec" as true and asks for
        // LockGestureActivity first.
        main.getSharedPreferences("user", 0).edit().putBoolean("chec", true).commit();
        LockGestureActivity lock = follow(start(MainActivity.class), LockGestureActivity.class);
        assertTrue(lock.findViewById(R.id.lock_paint).isShown());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = start(MainActivity.class);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The first back press only warns and keeps the activity.
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // The second press calls System.exit; this manager turns that into a SecurityException so
        // the test JVM keeps running, and its empty checkPermission lets every other check,
        // including putting the old manager back, pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second press tried no exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The activity was also marked finishing before the exit call.
        assertTrue(main.isFinishing());
    }

    @Test
    public void bannersScrollAndOpenDetail() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        // The banner reply holds three entries.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Five seconds of main-looper time move the auto-scroll on by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, pager.getCurrentItem());

        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The child whose left edge equals the pager's scroll offset is the page on screen.
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
            }
        }
        // The banner's intent is read from the application's shadow rather than the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BannerActivity banner = start(BannerActivity.class, next);
        assertTrue(html(banner).contains("喜事宝上线"));
    }

    @Test
    public void noticesFlipAndOpen() {
        MainActivity main = start(MainActivity.class);
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.view_flipper);
        // All five notice views are added once the reply arrives, and the flipper starts flipping
        // on its own.
        waitFor(() -> flipper.getChildCount() == 5);
        assertTrue(flipper.isFlipping());
        View shown = flipper.getCurrentView().findViewById(R.id.notice_text);
        assertEquals("资金托管说明", text(shown, R.id.notice_text));
        shown.performClick();
        NewestNoticeActivity notice = follow(main, NewestNoticeActivity.class);
        assertEquals("公告详情", title(notice));
        assertTrue(html(notice).contains("平台资金由第三方托管"));
    }

    @Test
    public void homeShortcuts() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.fm_main_aicaibao);
        // Two shortcuts open AicaibaoListActvity with different titles, so only the started intent
        // tells them apart.
        assertEquals("爱财宝", title(follow(main, AicaibaoListActvity.class)));
        click(main, R.id.fm_main_xishibao);
        assertEquals("喜事宝", title(follow(main, AicaibaoListActvity.class)));
        click(main, R.id.main_weal);
        assertEquals("福利", title(follow(main, WealtActivity.class)));
        click(main, R.id.main_loan);
        assertEquals("我要贷款", title(follow(main, LoanActivity.class)));
        click(main, R.id.main_stock);
        assertEquals("股票配资", title(follow(main, StockActivity.class)));
        click(main, R.id.fm_main_guquanbao);
        assertEquals("功能内测中，即将正式开放！", ShadowToast.getTextOfLatestToast());
        // The shortcut still in testing shows a toast and starts nothing; the null also shows
        // every earlier intent was taken by follow.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void investCategories() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.button_state1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.fm_invest_listview);
        waitFor(() -> list.getAdapter() != null);
        // populateItems lays out the rows so getChildAt returns them.
        shadowOf(list).populateItems();
        assertEquals(4, list.getChildCount());
        assertEquals("喜事宝", text(list.getChildAt(1), R.id.item_invest_name));
        assertEquals("投资即享增值服务，收益服务两不误", text(list.getChildAt(2), R.id.item_invest_description));

        // While logged out, tapping a product leads to login; after logging in, the same rows open
        // the product screens.
        list.performItemClick(list.getChildAt(0), 0, 0);
        follow(main, LoginActivity.class);
        login("demo", "123456");
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("爱财宝", title(follow(main, AicaibaoListActvity.class)));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("喜事宝", title(follow(main, AicaibaoListActvity.class)));
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("福利", title(follow(main, WealtActivity.class)));
    }

    @Test
    public void memberEntries() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.button_state3);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.tv_feed_back);
        // Feedback and invite both need an account, so while logged out each leads to
        // LoginActivity.
        follow(main, LoginActivity.class);
        click(main, R.id.tv_invite_frend);
        follow(main, LoginActivity.class);

        String[] topics = {"公司简介", "新手入门", "常见问题"};
        int[] ids = {R.id.tv_intro_company, R.id.tv_introduction_novice, R.id.tv_question_common};
        // The three topics share RudimentActivity and differ only by title and rows; each waits
        // until its rows arrive.
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            RudimentActivity page = follow(main, RudimentActivity.class);
            assertEquals(topics[i], title(page));
            ListView rows = (ListView) page.findViewById(R.id.fm_rudiment_listview);
            waitFor(() -> rows.getAdapter().getCount() > 0);
        }

        click(main, R.id.tv_service_contact);
        Intent dial = shadowOf(main).getNextStartedActivity();
        // The contact entry opens the dialer with the number rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        login("demo", "123456");
        click(main, R.id.tv_feed_back);
        assertEquals("意见反馈", title(follow(main, FeedBackActivity.class)));
        click(main, R.id.tv_invite_frend);
        assertEquals("邀请好友赚奖励", title(follow(main, InviteFriendActivity.class)));
    }
}
