/*
 * Drives the product screens under Robolectric from where the app opens them: the 爱财宝 and 喜事宝
 * lists, the 幸福宝 list, the recommend list, investing in a project, buying a 幸福宝 item and the loan
 * form. List tests load the first page, read rows by data index, run MoneyJobsTest.failedPulls,
 * then pull up once and check how far the count grew. Counts are written as 2 plus the data rows
 * because the adapter also holds a header and a footer. Payment tests keep the screen's
 * ActivityController so the payment reply can be handed back as a new Intent, and they note
 * server.log() size before submitting so logAfter reads only that order's request.
 */
package com.cydatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatix.activity.AicaibaoListActvity;
import com.cydatix.activity.CalculatorActivity;
import com.cydatix.activity.CommonInfoActivity;
import com.cydatix.activity.CydatixDetailActivity;
import com.cydatix.activity.FinancProjectDetailActivity;
import com.cydatix.activity.LoanActivity;
import com.cydatix.activity.MainActivity;
import com.cydatix.activity.RecommendListActvity;
import com.cydatix.activity.RegisterMortgagelActivity;
import com.cydatix.activity.WealDetailsActivity;
import com.cydatix.activity.WealItemDetailsActivity;
import com.cydatix.activity.WealtActivity;
import com.eldetec.ui.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The product jobs, each run from where the app starts it. */
public class ProductJobsTest extends AppTestBase {

    /** Pulls the list up from its end, as a finger does, and waits for the page's reply. */
    static void pullUp(PullToRefreshListView list) {
        ListView inner = list.getRefreshableView();
        // Selecting the second-to-last item scrolls the list to its end, so the drag below starts
        // where the footer's pull-up can take it; idling the main looper lets that scroll and
        // layout finish before any touch arrives.
        inner.setSelection(inner.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Down at y 300, move to y 50, then up: a 250-pixel upward drag at one x, all three events
        // sharing down time 0.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        // The loading label right after release shows the page request went out; waiting for the
        // pull-up hint to come back shows its reply was handled.
        assertEquals("正在加载...", footer(inner));
        waitFor(() -> "上拉加载更多".equals(footer(inner)));
    }

    /** The label of the list's footer (its pull-up hint). */
    static String footer(ListView inner) {
        // The footer is the adapter's last item, so getView at count minus one builds it; the
        // label is the second child of its first child, so these casts follow the footer layout's
        // nesting and break if that layout changes.
        View footer = inner.getAdapter().getView(inner.getCount() - 1, null, inner);
        return ((TextView) ((ViewGroup) ((ViewGroup) footer).getChildAt(0)).getChildAt(1)).getText().toString();
    }

    /** The row view on screen for a data index (the list has one header). */
    static View row(ListView inner, int index) {
        // Position is data index plus one because of the header, and a ListView holds only visible
        // children, so the child index is position minus the first visible one: index 11 selects
        // position 12, and if position 10 is first on screen the row is child 2.
        inner.setSelection(index + 1);
        shadowOf(Looper.getMainLooper()).idle();
        return inner.getChildAt(index + 1 - inner.getFirstVisiblePosition());
    }

    @Test
    public void aicaibaoXishibaoList() {
        MainActivity main = start(MainActivity.class);
        // The shortcut and name arrays share indices; both shortcuts open AicaibaoListActvity,
        // whose row titles are the name, " | ", the name and the issue.
        int[] shortcuts = {R.id.fm_main_aicaibao, R.id.fm_main_xishibao};
        String[] names = {"爱财宝", "喜事宝"};
        for (int i = 0; i < 2; i++) {
            String name = names[i];
            click(main, shortcuts[i]);
            AicaibaoListActvity list = follow(main, AicaibaoListActvity.class);
            PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.cydatix_list);
            ListView inner = pull.getRefreshableView();
            // 12 items: header, footer and the first page's 10 rows.
            waitFor(() -> inner.getCount() == 2 + 10);
            assertEquals(name + " | " + name + "第1期", text(row(inner, 0), R.id.item_cydatix_title));
            // After the failed pulls, one pull-up gives 2 + 12, so those failures added no rows
            // and the next page still brings rows 11 and 12.
            MoneyJobsTest.failedPulls(pull);
            pullUp(pull);
            assertEquals(2 + 12, inner.getCount());
            assertEquals(name + " | " + name + "第12期", text(row(inner, 11), R.id.item_cydatix_title));
            // The list's counter and pledge buttons open the calculator and the mortgage
            // registration.
            click(list, R.id.cydatix_list_counter);
            follow(list, CalculatorActivity.class);
            click(list, R.id.cydatix_list_pledge);
            follow(list, RegisterMortgagelActivity.class);
        }
    }

    @Test
    public void wealList() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_weal);
        WealtActivity weal = follow(main, WealtActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) weal.findViewById(R.id.fm_weal_listview);
        ListView inner = pull.getRefreshableView();
        // The 幸福宝 list pages like the project lists: 10 rows first, then 2 more after one pull-up.
        waitFor(() -> inner.getCount() == 2 + 10);
        assertEquals("幸福宝第1期", text(row(inner, 0), R.id.item_weal_title2));
        MoneyJobsTest.failedPulls(pull);
        pullUp(pull);
        assertEquals(2 + 12, inner.getCount());
        assertEquals("幸福宝第12期", text(row(inner, 11), R.id.item_weal_title2));
    }

    /** The recommend list (nothing in the app starts it), after one pull: 6 acb, 6 xsb, then xfb rows. */
    static RecommendListActvity recommendList() {
        // The first page gives 2 + 10; the one pull-up leaves it at 2 + 20, as recommendListPages
        // checks.
        RecommendListActvity list = start(RecommendListActvity.class);
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.cydatix_list);
        waitFor(() -> pull.getRefreshableView().getCount() == 2 + 10);
        pullUp(pull);
        return list;
    }

    /**
     * Each list screen here keeps its PullToRefreshListView under the same id, so this reads the
     * inner list of any of them.
     */
    static ListView inner(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.cydatix_list)).getRefreshableView();
    }

    @Test
    public void recommendListPages() {
        RecommendListActvity list = recommendList();
        ListView inner = inner(list);
        // 22 items: header, footer and 20 rows after the pull made in recommendList.
        assertEquals(2 + 20, inner.getCount());
        // Row 0 is a project row; its status button opens the project detail with that project's
        // title.
        View invest = row(inner, 0);
        assertEquals("爱财宝 | 爱财宝第1期", text(invest, R.id.item_cydatix_title));
        invest.findViewById(R.id.item_cydatix_status).performClick();
        CydatixDetailActivity detail = follow(list, CydatixDetailActivity.class);
        assertEquals("爱财宝第1期", text(detail.getWindow().getDecorView(), R.id.cydatix_detail_title));
        // Row 12 is the first 幸福宝 row; its details button opens the introduction, its buy button
        // the purchase screen.
        View weal = row(inner, 12);
        assertEquals("幸福宝第1期", text(weal, R.id.item_weal_title2));
        weal.findViewById(R.id.item_weal_details).performClick();
        WealDetailsActivity intro = follow(list, WealDetailsActivity.class);
        assertEquals("幸福宝第1期", text(intro.getWindow().getDecorView(), R.id.weal_details_title));
        weal.findViewById(R.id.item_weal_button).performClick();
        WealItemDetailsActivity buy = follow(list, WealItemDetailsActivity.class);
        assertEquals("幸福宝第1期", text(buy.getWindow().getDecorView(), R.id.weal_combo));
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.cydatix_list);
        MoneyJobsTest.failedPulls(pull);
        pullUp(pull);
        // The next page after the failed pulls adds 4 rows, taking the count from 2 + 20 to 2 +
        // 24.
        assertEquals(2 + 24, inner.getCount());
    }

    /** Starts the screen the given one asked for and keeps its controller (for plug-in results). */
    static <T extends Activity> ActivityController<T> followWith(Activity from, Class<T> cls) {
        // The start can follow a server reply, so this waits with peek, which leaves the Intent
        // queued, and only then takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The screen is built from the very Intent the app sent, so its extras arrive; setup
        // creates, starts and resumes it, and the returned controller can later deliver newIntent.
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** Hands the plug-in stand-in's unpaid answer back to the screen, then the same answer paid. */
    static void payThroughPlugin(ActivityController<? extends Activity> screen, String orderReply, String paidReply) {
        Activity a = screen.get();
        // The order reply comes first; the Intent the screen then starts is addressed to its own
        // class, as the next assertion checks.
        waitForToast(orderReply);
        Intent plugin = shadowOf(a).getNextStartedActivity();
        assertEquals(a.getClass().getName(), plugin.getComponent().getClassName());
        // Handing that Intent back unchanged, with no pErrCode, counts as unpaid: the screen stays
        // open.
        screen.newIntent(plugin);
        waitForToast("未支付");
        assertFalse(a.isFinishing());
        // A copy with pErrCode "0000" counts as paid, so the screen shows paidReply and closes.
        screen.newIntent(new Intent(plugin).putExtra("pErrCode", "0000"));
        waitForToast(paidReply);
        assertTrue(a.isFinishing());
        // The app numbers its orders by the second (TENDSI + yyyyMMddHHmmss): the next order falls in a later one.
        long second = System.currentTimeMillis() / 1000;
        waitFor(() -> System.currentTimeMillis() / 1000 > second);
    }

    @Test
    public void projectDetailInvest() {
        // Ordering needs a logged-in account, so the test logs in before opening the list.
        login("demo", "123456");
        RecommendListActvity list = recommendList();
        row(inner(list), 0).findViewById(R.id.item_cydatix_status).performClick();
        ActivityController<CydatixDetailActivity> screen = followWith(list, CydatixDetailActivity.class);
        CydatixDetailActivity detail = screen.get();
        View root = detail.getWindow().getDecorView();
        // The detail shows amount, term, starting amount and region; the starting amount of 1000
        // is the limit the amount checks below test.
        assertEquals("100000.00元", text(root, R.id.cydatix_detail_detail1));
        assertEquals("6个月", text(root, R.id.cydatix_detail_detail2));
        assertEquals("1000元", text(root, R.id.cydatix_detail_detail3));
        assertEquals("广东省深圳市", text(root, R.id.cydatix_detail_detail6));

        // The financing detail is opened with followWith so its setup runs on the Intent carrying
        // the project; its first row is the guarantee type.
        click(detail, R.id.cydatix_detail_btn_financing_detail);
        FinancProjectDetailActivity financ = followWith(detail, FinancProjectDetailActivity.class).get();
        LinearLayout rows = (LinearLayout) financ.findViewById(R.id.financ_project_detail_ly1);
        assertEquals("担保方式：", text(rows.getChildAt(0), R.id.item_financ_name));
        assertEquals("第三方担保公司全额本息担保", text(rows.getChildAt(0), R.id.item_financ_value));
        click(detail, R.id.cydatix_detail_btn_agreement);
        CommonInfoActivity agreement = follow(detail, CommonInfoActivity.class);
        assertEquals("投资协议", text(agreement.getWindow().getDecorView(), R.id.text_title));
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.common_content)).getLastLoadDataWithBaseURL().data
                .contains("爱财宝投资协议"));

        // With the agreement box unticked, confirm starts no screen at all, whatever the amount.
        type(detail, R.id.cydatix_detail_invest_amount, "1000");
        click(detail, R.id.cydatix_detail_btn_confirm);
        assertNull(shadowOf(detail).getNextStartedActivity());
        ((CheckBox) detail.findViewById(R.id.cydatix_detail_chk)).setChecked(true);
        // With the box ticked the amount checks run in turn: empty, 999 below the starting 1000,
        // then "." that no number can be read from.
        type(detail, R.id.cydatix_detail_invest_amount, "");
        click(detail, R.id.cydatix_detail_btn_confirm);
        assertEquals("投资金额不能为空", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.cydatix_detail_invest_amount, "999");
        click(detail, R.id.cydatix_detail_btn_confirm);
        assertEquals("投资金额不能低于起投金额", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.cydatix_detail_invest_amount, ".");
        click(detail, R.id.cydatix_detail_btn_confirm);
        assertEquals("请输入正确的投资金额", ShadowToast.getTextOfLatestToast());
        // A refused order starts no payment.
        type(detail, R.id.cydatix_detail_invest_amount, "200000");
        click(detail, R.id.cydatix_detail_btn_confirm);
        waitForToast("投资金额超过剩余可投金额");
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The log size is noted just before the accepted order, so logAfter sees only its request
        // and reply.
        int from = server.log().size();
        type(detail, R.id.cydatix_detail_invest_amount, "1000");
        click(detail, R.id.cydatix_detail_btn_confirm);
        payThroughPlugin(screen, "投资申请已提交，请在托管平台完成支付", "投资成功");
        assertEquals("0 投资成功", logAfter(from, "API 1504122 "));
    }

    @Test
    public void wealPurchase() {
        login("demo", "123456");
        RecommendListActvity list = recommendList();
        row(inner(list), 12).findViewById(R.id.item_weal_button).performClick();
        ActivityController<WealItemDetailsActivity> screen = followWith(list, WealItemDetailsActivity.class);
        WealItemDetailsActivity weal = screen.get();
        // The total follows the count: 2 units show 720.0.
        type(weal, R.id.weal_count, "2");
        assertEquals("(720.0元)", text(weal.getWindow().getDecorView(), R.id.weal_total));

        click(weal, R.id.weal_details_bt5);
        CommonInfoActivity intro = followWith(weal, CommonInfoActivity.class).get();
        assertEquals("增值服务项目介绍", text(intro.getWindow().getDecorView(), R.id.text_title));
        click(weal, R.id.cydatix_detail_btn_agreement);
        CommonInfoActivity agreement = follow(weal, CommonInfoActivity.class);
        assertEquals("投资协议", text(agreement.getWindow().getDecorView(), R.id.text_title));

        // Each case clears the date before submitting: 17 units exceed what is left, an empty
        // count is refused, and 1 unit then fails on the empty date.
        String[][] checks = {{"17", "亲，您的剩余金额不够了"}, {"", "数量不能为空"}, {"1", "时间不能为空"}};
        for (String[] check : checks) {
            type(weal, R.id.weal_count, check[0]);
            type(weal, R.id.weal_details8, "");
            click(weal, R.id.weal_details_bt3);
            assertEquals(check[1], ShadowToast.getTextOfLatestToast());
        }
        // With a date set, the next missing field is the service region, chosen from the city
        // popup.
        type(weal, R.id.weal_details8, "2025-10-01");
        click(weal, R.id.weal_details_bt3);
        assertEquals("服务地域不能为空", ShadowToast.getTextOfLatestToast());
        click(weal, R.id.item_weal_option);
        shadowOf(weal.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.city_tv1).performClick();
        assertEquals("北京", text(weal.getWindow().getDecorView(), R.id.item_weal_option));
        int from = server.log().size();
        click(weal, R.id.weal_details_bt3);
        payThroughPlugin(screen, "订单已提交，请在托管平台完成支付", "投资成功");
        assertEquals("0 投资成功", logAfter(from, "API 1504122 "));
    }

    @Test
    public void loan() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_loan);
        LoanActivity loan = follow(main, LoanActivity.class);
        WebView flow = (WebView) loan.findViewById(R.id.tv_flow);
        // The process text arrives as HTML loaded into the WebView, so the test waits until some
        // data has been loaded.
        waitFor(() -> shadowOf(flow).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(flow).getLastLoadDataWithBaseURL().data.contains("在线提交借款申请"));
        click(loan, R.id.btn_flow_next);
        // The amount field keeps two decimals: 50000.555 shows as 50000.55, cut off rather than
        // rounded; it is then cleared so the amount check fails later in the steps.
        type(loan, R.id.et_sum, "50000.555");
        assertEquals("50000.55", text(loan.getWindow().getDecorView(), R.id.et_sum));
        type(loan, R.id.et_sum, "");
        // Each step fills the field the previous message asked for and expects the next message:
        // name (one character is refused), phone, address, amount, term, repayment, loan type,
        // then the accepted application.
        Object[][] steps = {{R.id.et_name, "王", "联系人格式错误"}, {R.id.et_name, "王五", "手机号不能为空"},
                {R.id.et_phone, "23912345678", "您输入的手机号不正确"}, {R.id.et_phone, "13912345678", "地址不能为空"},
                {R.id.et_site, "北京市朝阳区", "您输入的金额错误"}, {R.id.et_sum, "50000", "借款期限不能为空"},
                {R.id.loan_number_bt3, null, "还款方式不能为空"}, {R.id.loan_way_bt1, null, "借款类型不能为空"},
                {R.id.loan_form_bt2, null, "借款申请已提交，我们会尽快与您联系"}};
        int from = server.log().size();
        for (Object[] step : steps) {
            // Steps with no text are choices made by clicking a button.
            if (step[1] == null) {
                click(loan, (Integer) step[0]);
            } else {
                type(loan, (Integer) step[0], (String) step[1]);
            }
            click(loan, R.id.btn_refer);
            waitForToast((String) step[2]);
        }
        // Only the final, accepted submit reaches the loan request in the server log, with reply
        // code 0.
        assertEquals("0 借款申请已提交，我们会尽快与您联系", logAfter(from, "API 1504114 "));
        assertTrue(loan.isFinishing());
    }
}
