/*
 * Runs the money flows (fund records, opening an escrow account, recharge, withdrawal and the
 * project list) from MainActivity on the my-account tab after logging in or registering. Screens
 * that hand off to the payment plug-in are built with an ActivityController, so the test can pause
 * and resume MainActivity and deliver the plug-in's reply through newIntent; submit takes the
 * intent a screen started and answer hands it back, first unpaid, then paid. Paged lists are
 * driven with touch events through pull, and filters through pop-up windows and the wheel date
 * dialog. After each payment, waitBalance resumes the tab and waits for the new balance.
 */
package com.cydatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;

import com.cydatix.activity.CreateHXActivity;
import com.cydatix.activity.MainActivity;
import com.cydatix.activity.MoneyRecordActvity;
import com.cydatix.activity.ProjectedActivity;
import com.cydatix.activity.ProjectedDetailActivity;
import com.cydatix.activity.RechargeActivity;
import com.cydatix.activity.WithdrawDepositActivity;
import com.cydatix.base.CustomApplication;
import com.eldetec.ui.pullrefresh.PullToRefreshListView;
import com.mitero.wheel.WheelMain;
import com.mitero.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Locale;

/** The money screens, run from the app's start (log in or register, then the my-account tab). */
public class MoneyJobsTest extends AppTestBase {

    /** Logs in, then {@link #myAccount()}. */
    static ActivityController<MainActivity> myAccount(String user, String pwd) {
        login(user, pwd);
        return myAccount();
    }

    /** The app as started: MainActivity on the my-account tab, with the balance loaded. */
    static ActivityController<MainActivity> myAccount() {
        Intent intent = new Intent().setClassName("com.cydatix", MainActivity.class.getName());
        // Keeping the controller, unlike start(), lets tests pause and resume MainActivity around
        // the screens it opens.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        click(main.get(), R.id.button_state2);
        // The balance text ends in "元" only once the account reply has been shown.
        waitFor(() -> text(main.get().getWindow().getDecorView(), R.id.fm_myaccount_account_balance).endsWith("元"));
        return main;
    }

    static double balance(Activity main) {
        // Strips the currency sign before parsing, for example "1100.50元" becomes 1100.5.
        return Double.parseDouble(text(main.getWindow().getDecorView(), R.id.fm_myaccount_account_balance).replace("元", ""));
    }

    /** Back on the tab (resumed), the balance shown becomes the expected one. */
    static void waitBalance(ActivityController<MainActivity> main, double expected) {
        main.resume();
        // Locale.US fixes the decimal point, and %.2f rounds away floating-point error, for
        // example 1000 + 100.5 becomes "1100.50元".
        String shown = String.format(Locale.US, "%.2f元", expected);
        waitFor(() -> shown.equals(text(main.get().getWindow().getDecorView(), R.id.fm_myaccount_account_balance)));
    }

    /** Taps a row of a list (the pop-up filters, or a pull list whose header is position 0). */
    static void tapRow(ListView list, int position) {
        // The row view comes from row(), and the item id from the adapter at the same position, so
        // header offsets stay consistent.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** Submits, asserts the check's toast if given, and returns what the plug-in stand-in was started with. */
    static Intent submit(Activity a, int button, String toast) {
        // Resetting first means the assertion sees only a toast from this click; an expected null
        // means the input passed every check.
        ShadowToast.reset();
        click(a, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Null when the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Hands the plug-in's unpaid answer back (refused by the server), then a paid one (test only). */
    static void answer(ActivityController<? extends Activity> screen, Intent unpaid, String done) {
        // The intent the screen started names the screen's own class, so it can be handed straight
        // back as the plug-in's reply.
        assertEquals(screen.get().getClass().getName(), unpaid.getComponent().getClassName());
        assertEquals("9999", unpaid.getStringExtra("pErrCode"));
        // newIntent reaches the screen's onNewIntent; with code "9999" the server refuses and the
        // screen stays open.
        screen.newIntent(unpaid);
        waitForToast("未支付");
        // A copy of the same intent with code "0000" is accepted, and only then does the screen
        // finish.
        screen.newIntent(new Intent(unpaid).putExtra("pErrCode", "0000"));
        waitForToast(done);
        assertTrue(screen.get().isFinishing());
    }

    /** Like follow(), but keeps the controller, which delivers the plug-in's answer (onNewIntent). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** Pulls the list up from its end as a finger does, and waits for more rows. */
    static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Rows are counted before pulling so the wait can see the next page arrive.
        int rows = list.getAdapter().getCount();
        pull(view);
        waitFor(() -> list.getAdapter().getCount() > rows);
    }

    /** The footer shows its pull-up hint (no load under way). */
    static boolean pullHint(PullToRefreshListView view) {
        ArrayList<View> found = new ArrayList<View>();
        view.findViewsWithText(found, "上拉加载更多", View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** A pull while offline ends at once; neither it nor a pull the server leaves unanswered uses up the next page. */
    static void failedPulls(PullToRefreshListView view) {
        offline(() -> pull(view));
        // An offline pull ends at once, with the footer back to its hint.
        assertTrue(pullHint(view));
        unanswered(() -> pull(view));
    }

    /** Scrolls to the last row, then drags up from y 300 to 50 and lets go. */
    static void pull(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Selecting near the end brings the list's bottom on screen, where an upward drag starts
        // loading.
        list.setSelection(list.getCount() - 2);
        // 100 ms of looper time lets the scroll settle before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}};
        for (int[] m : moves) {
            // Each event is at x 50 with zero times, so the drag is 250 pixels upward.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 50, m[1], 0));
        }
    }

    /** The row view the list shows at a position (the header is position 0). */
    static View row(ListView list, int position) {
        // Builds a fresh view from the adapter, so rows that are not laid out on screen can still
        // be read.
        return list.getAdapter().getView(position, null, list);
    }

    /** Picks a date on the WheelViewUtil dialog and presses 确定. */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        // The wheels take zero-based items: the year from WheelMain.START_YEAR, month and day
        // minus one; the field then shows yyyyMMdd, for example 2024, 3, 1 gives "20240301".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(year - WheelMain.START_YEAR);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(month - 1);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day - 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm click queued before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the escrow form field by field; with checks, each missing field's message shows first. */
    static void fillEscrowForm(CreateHXActivity a, boolean checks) {
        int[] ids = {R.id.et_real_name, R.id.et_sex, R.id.et_identity, R.id.et_address, R.id.et_phone, R.id.et_email};
        String[] values = {"李四", "", "110101199202021234", "北京市朝阳区建国路1号", "13900001111", "li@lending.example"};
        String[] messages = {"请输入用户名", "请输入性别", "请输入身份证", "请输入地址", "请输入手机号", "请输入邮箱"};
        for (int i = 0; i < ids.length; i++) {
            // Before each field is filled, submitting must show messages[i], the message for the
            // first empty field.
            if (checks) {
                submit(a, R.id.btn_submit, messages[i]);
            }
            // The sex field is not typed: focusing it opens the ll_sex panel and tv_man fills it,
            // so values[1] is never used.
            if (ids[i] == R.id.et_sex) {
                a.findViewById(R.id.et_sex).requestFocus();
                assertEquals(View.VISIBLE, a.findViewById(R.id.ll_sex).getVisibility());
                click(a, R.id.tv_man);
            } else {
                type(a, ids[i], values[i]);
            }
        }
    }

    @Test
    public void fundRecords() {
        MainActivity main = myAccount("demo", "123456").get();
        click(main, R.id.fm_myaccount_money_record);
        MoneyRecordActvity a = follow(main, MoneyRecordActvity.class);
        PullToRefreshListView view = (PullToRefreshListView) a.findViewById(R.id.money_list);
        ListView list = view.getRefreshableView();
        // The first page fills the adapter to 22 rows.
        waitFor(() -> list.getAdapter().getCount() == 22);
        failedPulls(view);
        pullUp(view);
        int last = list.getAdapter().getCount() - 2;
        // More than 20 shows the pull added a page.
        assertTrue(last > 20);
        assertEquals("网银充值", text(row(list, last), R.id.item_money_remark));

        click(a, R.id.money_search);
        View pop = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        pickDate(pop.findViewById(R.id.pop_start_time), 2024, 3, 1);
        pickDate(pop.findViewById(R.id.pop_end_time), 2024, 2, 1);
        assertEquals("20240301", text(pop, R.id.pop_start_time));
        pop.findViewById(R.id.pop_btn_search).performClick();
        // An end date before the start date is refused with a toast and no search.
        waitForToast("结束时间不能小于开始时间");
        pickDate(pop.findViewById(R.id.pop_end_time), 2024, 3, 31);
        pop.findViewById(R.id.pop_btn_search).performClick();
        // A valid date range narrows the list to 5 rows.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("提现", text(row(list, 1), R.id.item_money_type));
        assertEquals("爱财宝第3期利息", text(row(list, 3), R.id.item_money_remark));

        click(a, R.id.money_reset);
        waitFor(() -> list.getAdapter().getCount() == 22);
    }

    @Test
    public void openEscrowAccount() {
        // A new account has no escrow account yet, so the recharge and withdraw buttons open
        // CreateHXActivity instead.
        register("abc123", "13900001111");
        ActivityController<MainActivity> main = myAccount();
        click(main.get(), R.id.fm_myaccount_btn_recharge);
        // MainActivity is paused as it would be when covered, and resumed after the screen
        // finishes.
        main.pause();
        ActivityController<CreateHXActivity> hx = open(main.get(), CreateHXActivity.class);
        fillEscrowForm(hx.get(), true);
        assertEquals("男", text(hx.get().getWindow().getDecorView(), R.id.et_sex));
        // Every field is filled, so no message shows and the plug-in intent is returned.
        Intent unpaid = submit(hx.get(), R.id.btn_submit, null);
        assertEquals("李四", unpaid.getStringExtra("pRealName"));
        hx.newIntent(unpaid);
        waitForToast("未支付");
        // Unlike answer, an unpaid reply here still finishes the screen.
        waitFor(hx.get()::isFinishing);
        main.resume();

        click(main.get(), R.id.fm_myaccount_btn_withdraw);
        main.pause();
        hx = open(main.get(), CreateHXActivity.class);
        fillEscrowForm(hx.get(), false);
        Intent again = submit(hx.get(), R.id.btn_submit, null);
        // The paid code opens the account.
        hx.newIntent(again.putExtra("pErrCode", "0000"));
        waitForToast("开户成功");
        waitFor(hx.get()::isFinishing);
        main.resume();
        // After the resume, ipsStatus becomes "1"; from then on the same buttons open
        // RechargeActivity and WithdrawDepositActivity.
        waitFor(() -> "1".equals(CustomApplication.infoModel.getIpsStatus()));
        click(main.get(), R.id.fm_myaccount_btn_recharge);
        assertEquals(RechargeActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        click(main.get(), R.id.fm_myaccount_btn_withdraw);
        assertEquals(WithdrawDepositActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recharge() {
        ActivityController<MainActivity> main = myAccount("demo", "123456");
        double before = balance(main.get());
        click(main.get(), R.id.fm_myaccount_btn_recharge);
        main.pause();
        ActivityController<RechargeActivity> screen = open(main.get(), RechargeActivity.class);
        RechargeActivity a = screen.get();
        // Each amount fails a different check: empty, below 1, a letter O in place of a zero, and
        // a valid amount with no bank chosen.
        String[][] checks = {{"", "请输入充值金额"}, {"0.5", "充值金额不能少于1元"}, {"1O0", "请输入正确的充值金额"}, {"100.5", "请选择充值银行"}};
        for (String[] c : checks) {
            type(a, R.id.et_money, c[0]);
            submit(a, R.id.btn_submit, c[1]);
        }
        // The spinner's own selection (Robolectric's stand-in would pass no row view), laid out as on screen.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) a.findViewById(R.id.sp_bank)).setSelection(1);
        // Cleared at once so the property affects only this selection.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // 100 ms lets the spinner's listener run; its toast reports the bank picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForToast("选中银行代号：62 名称：中国工商银行");
        Intent unpaid = submit(a, R.id.btn_submit, null);
        // The plug-in receives the amount with two decimals.
        assertEquals("100.50", unpaid.getStringExtra("pTrdAmt"));
        answer(screen, unpaid, "充值成功");
        // The balance rises by the recharged 100.5.
        waitBalance(main, before + 100.5);
    }

    @Test
    public void withdraw() {
        ActivityController<MainActivity> main = myAccount("demo", "123456");
        double before = balance(main.get());
        click(main.get(), R.id.fm_myaccount_btn_withdraw);
        main.pause();
        ActivityController<WithdrawDepositActivity> screen = open(main.get(), WithdrawDepositActivity.class);
        WithdrawDepositActivity a = screen.get();
        // The fee is 5.0 before any amount is entered.
        assertEquals("手续费（平台收费 个人承担）：￥5.0", text(a.getWindow().getDecorView(), R.id.tv_handling_charge_1));
        // Each amount is refused and keeps the pager on page 0; 4.9 is below the 5.0 fee.
        String[][] checks = {{"", "请输入提现金额"}, {"0", "提现金额必须大于0"}, {"4.9", "提现金额必须大于手续费"}, {".", "请输入正确的提现金额"}};
        for (String[] c : checks) {
            type(a, R.id.et_money_1, c[0]);
            submit(a, R.id.btn_next_1, c[1]);
            assertEquals(0, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        }
        type(a, R.id.et_money_1, "100");
        click(a, R.id.btn_next_1);
        View page = a.getWindow().getDecorView();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("提现详情", text(page, R.id.text_title));
        assertEquals("￥100", text(page, R.id.tv_wd_money));
        assertEquals("￥5.0", text(page, R.id.tv_handling_charge));
        // The amount that arrives is 100 minus the 5.0 fee.
        assertEquals("￥95", text(page, R.id.tv_reach_money));
        assertEquals("张三", text(page, R.id.tv_name));
        // Without the IPS password nothing is started, so submit returns null.
        assertNull(submit(a, R.id.btn_conf, "请输入IPS交易密码"));
        type(a, R.id.et_ips, "888888");
        Intent unpaid = submit(a, R.id.btn_conf, null);
        answer(screen, unpaid, "提现成功");
        // The balance drops by the full 100, fee included.
        waitBalance(main, before - 100);
    }

    @Test
    public void myProjects() {
        MainActivity main = myAccount("demo", "123456").get();
        click(main, R.id.fm_myaccount_projected);
        ProjectedActivity a = follow(main, ProjectedActivity.class);
        PullToRefreshListView view = (PullToRefreshListView) a.findViewById(R.id.projected_list);
        ListView list = view.getRefreshableView();
        // The first page gives 12 adapter rows, and a successful pull adds at least 2 more.
        waitFor(() -> list.getAdapter().getCount() == 12);
        failedPulls(view);
        pullUp(view);
        assertTrue(list.getAdapter().getCount() >= 14);

        click(a, R.id.projected_object_type);
        // Row 2 of the type filter narrows the list to one product; the wait checks the first data
        // row's title.
        tapRow((ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), 2);
        waitFor(() -> text(row(list, 1), R.id.item_projected_title).startsWith("爱财宝 | "));
        click(a, R.id.projected_project_status);
        tapRow((ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView(), 1);
        // Row 1 of the status filter then leaves 4 rows.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("爱财宝 | 爱财宝第9期", text(row(list, 1), R.id.item_projected_title));
        assertEquals("履行中", text(row(list, 2), R.id.item_projected_status));

        // Position 1 is the first data row, after the header.
        tapRow(list, 1);
        ProjectedDetailActivity d = follow(a, ProjectedDetailActivity.class);
        View page = d.getWindow().getDecorView();
        // The protocol text appears only once the detail reply has been shown, so the fields below
        // are read after it.
        waitFor(() -> text(page, R.id.projected_detail_protocol1).contains("爱财宝投资协议"));
        assertEquals("爱财宝第9期", text(page, R.id.projected_detail_title));
        assertEquals("5000.00元", text(page, R.id.projected_detail_detail3));
        assertEquals("3/6个月", text(page, R.id.projected_detail_detail5));
        assertEquals("9.60%", text(page, R.id.projected_detail_detail7));
    }
}
