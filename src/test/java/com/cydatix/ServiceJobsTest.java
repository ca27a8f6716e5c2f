/*
 * Runs the service screens from the main screen's tabs: the three registration forms, stock margin
 * with its notices and newbie guide, the info topics, configuration notices, help and the
 * calculator. Small helpers read a window's text, the HTML a WebView last loaded, view ids looked
 * up by name, the newest dialog item or popup option, and rows of a ListView laid out at 480 by
 * 4000 so its children exist. checks() walks a form's validation messages in order, filling the
 * field each message names before the next submit. Tests that need the account log in first.
 */
package com.cydatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydatix.activity.AicaibaoListActvity;
import com.cydatix.activity.CalculatorActivity;
import com.cydatix.activity.ConfigNoticeDetailActvitiy;
import com.cydatix.activity.ConfigNoticeListActvitiy;
import com.cydatix.activity.HelpActivity;
import com.cydatix.activity.MainActivity;
import com.cydatix.activity.NewbieGuideActivity;
import com.cydatix.activity.RegisterFinancialActivity;
import com.cydatix.activity.RegisterFinancingActivity;
import com.cydatix.activity.RegisterMortgagelActivity;
import com.cydatix.activity.RudimentActivity;
import com.cydatix.activity.StockActivity;
import com.cydatix.activity.StockNoticeActivity;
import com.cydatix.activity.StockNoticeDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registrations, stock margin and its notices and guide, info articles, help, calculator. */
public class ServiceJobsTest extends AppTestBase {

    /** The app's start with the given tab chosen (0 home, 2 my account, 3 member). */
    static MainActivity tab(int button) {
        MainActivity main = start(MainActivity.class);
        click(main, button);
        waitFor(() -> true);
        return main;
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String html(View web) {
        return shadowOf((WebView) web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Resolves an id by its resource name in package com.cydatix; getIdentifier returns 0 when no
     * such id exists.
     */
    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.cydatix");
    }

    /** For each step: submit, see the check's message, then give the field a text or pick a dialog item. */
    static void checks(Activity a, String[][] steps) {
        // Each step is message, field name, value; submitting first shows the message for the form
        // as it stands, then the field is fixed for the next submit.
        for (String[] s : steps) {
            click(a, R.id.btn_register);
            waitForToast(s[0]);
            // Text fields get the value typed in; any other view opens a single-choice dialog and
            // the value is the item index, so "1" for tv_sex picks the second item, which shows 女.
            if (a.findViewById(id(s[1])) instanceof EditText) {
                type(a, id(s[1]), s[2]);
            } else {
                click(a, id(s[1]));
                pick(Integer.parseInt(s[2]));
            }
        }
    }

    /** Picks an item of the newest single-choice dialog. */
    static void pick(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Requiring the dialog to be showing keeps the click from landing on an older dialog that
        // has already closed.
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(item);
    }

    /** Taps an option of the newest popup. */
    static void popup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
    }

    /** The views the list shows after laying it out. */
    static View row(ListView list, int i) {
        // Exact 480 by 4000 specs and a layout make the ListView create child views for its rows;
        // with no scroll, child i is item i.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(i);
    }

    /** The stock figures shown: rate, interest, total, warning line, closing line. */
    static String figures(Activity s) {
        // The figures are joined by spaces so a single assertion covers all five.
        return text(s, R.id.stock_rate) + " " + text(s, R.id.stock_interest) + " " + text(s, R.id.stock_total_m) + " "
                + text(s, R.id.stock_guard) + " " + text(s, R.id.stock_ring_out);
    }

    /** One row of the calculator's table, its cells joined by spaces. */
    static String cells(ViewGroup table, int i) {
        ViewGroup r = (ViewGroup) table.getChildAt(i);
        StringBuilder b = new StringBuilder();
        for (int c = 0; c < r.getChildCount(); c++) {
            b.append(((TextView) r.getChildAt(c)).getText()).append(' ');
        }
        // Each cell is followed by a space; trim drops the one after the last cell.
        return b.toString().trim();
    }

    /** Rules, Next opens the prefilled form, a check, the pickers, then a stored registration. */
    @Test
    public void registrations() {
        login("demo", "123456");
        MainActivity main = tab(R.id.button_state2);
        // Each form lists its account-tab entry, its screen, a phrase from its rules, and the
        // success message.
        Object[][] forms = {
                {R.id.fm_myaccount_register_financial, RegisterFinancialActivity.class, "理财师需具备", "理财师登记成功，请等待审核"},
                {R.id.fm_myaccount_register_financing, RegisterFinancingActivity.class, "融资顾问负责", "融资顾问登记成功，请等待审核"},
                {R.id.fm_myaccount_register_mortgage, RegisterMortgagelActivity.class, "抵押权人以出借资金", "抵押权人登记成功，请等待审核"}};
        for (Object[] f : forms) {
            click(main, (Integer) f[0]);
            @SuppressWarnings("unchecked")
            Activity a = follow(main, (Class<Activity>) f[1]);
            // The rules arrive as HTML loaded into a WebView, so the test waits for the load
            // before reading it.
            waitFor(() -> shadowOf((WebView) a.findViewById(R.id.tv_rule)).getLastLoadDataWithBaseURL() != null);
            assertTrue(html(a.findViewById(R.id.tv_rule)).contains((String) f[2]));
            click(a, R.id.btn_next);
            // The mortgage form comes filled from the account with name, sex and phone; the other
            // two forms come filled only with the user name.
            if (a instanceof RegisterMortgagelActivity) {
                assertEquals("demo 男 13800000000", text(a, R.id.et_name) + " " + text(a, R.id.tv_sex) + " " + text(a, R.id.et_phone));
                // The cycle and collateral fields are pickers: item 11 of the cycle list shows
                // 12月, and item 0 of the collateral list shows 房产抵押.
                checks(a, new String[][] {{"请输入身份证地址", "et_identity_address", "北京市东城区"},
                        {"请输入投资金额", "et_investment_amount", "50000"}, {"请输入投资周期", "et_investment_cycle", "11"},
                        {"请输入抵押物偏向", "et_mortgaged", "0"}});
                assertEquals("12月 房产抵押", text(a, R.id.et_investment_cycle) + " " + text(a, R.id.et_mortgaged));
                type(a, R.id.et_mark, "房产证\"齐全\"");
            } else {
                assertEquals("demo", text(a, R.id.et_username));
                checks(a, new String[][] {{"姓名不能为空", "et_name", "李四"}, {"请选择性别", "tv_sex", "1"}});
                assertEquals("女", text(a, R.id.tv_sex));
                // These fields have no check message between them, so they are typed in one go
                // before the last submit.
                for (String[] v : new String[][] {{"et_identity", "110101199001011234"},
                        {"et_identity_address", "北京市东城区"}, {"et_phone", "13900000000"}, {"et_email", "li@lending.example"}}) {
                    type(a, id(v[0]), v[1]);
                }
            }
            click(a, R.id.btn_register);
            waitForToast((String) f[3]);
            assertTrue(a.isFinishing());
        }
    }

    /** Capital, term and multiple give the figures; the two phone lines call; applying is stored. */
    @Test
    public void stockMargin() {
        login("demo", "123456");
        MainActivity main = tab(R.id.button_state0);
        click(main, R.id.main_stock);
        StockActivity s = follow(main, StockActivity.class);
        // Capital 2000 gives the multiples shown: 5 × 2000 = 1.0万 and 2 × 2000 = 0.4万.
        type(s, R.id.stock_count, "2000");
        assertEquals("1.0万 0.4万", text(s, R.id.stock_mulriple5) + " " + text(s, R.id.stock_mulriple2));
        // At 5 times the loan is 10000: interest 10000 × 1.9% = 190 for one month, and the total
        // 12000 is loan plus capital.
        assertEquals("1.9% 190元 12000元 11040元 10680元", figures(s));
        click(s, R.id.tv_time);
        popup(R.id.counter_tv3);
        // Choosing 3 months triples the interest, 3 × 190 = 570, and leaves the other figures as
        // they were.
        assertEquals("3个月 1.9% 570元 12000元 11040元 10680元", text(s, R.id.tv_time) + " " + figures(s));
        click(s, R.id.stock_mulriple2);
        // At 2 times the loan is 4000 at 1.6%: 4000 × 1.6% × 3 = 192 over the 3 months, with a
        // total of 6000.
        assertEquals("1.6% 192元 6000元 4920元 4500元", figures(s));
        // Each phone line starts an ACTION_CALL Intent with its own tel: number.
        click(s, R.id.tv_operation_refer);
        Intent call = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:400-555-0100", call.getAction() + " " + call.getData());
        click(s, R.id.tv_stock_refer);
        call = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:130 0000 0000", call.getAction() + " " + call.getData());
        // Applying is refused until the agreement box is ticked; once it is, the application is
        // sent and the screen closes.
        click(s, R.id.stock_btn_refer);
        waitForToast("请阅读并同意配资协议");
        click(s, R.id.stock_details_cb);
        click(s, R.id.stock_btn_refer);
        waitForToast("配资申请已提交，我们会尽快与您联系");
        assertTrue(s.isFinishing());
    }

    /** The notices page by page, then the notice text (logged in). */
    @Test
    public void stockNotices() {
        login("demo", "123456");
        MainActivity main = tab(R.id.button_state0);
        click(main, R.id.main_stock);
        StockActivity s = follow(main, StockActivity.class);
        click(s, R.id.tv_config_notice);
        StockNoticeActivity n = follow(s, StockNoticeActivity.class);
        ListView list = (ListView) n.findViewById(R.id.stock_notice_listview);
        // The first page of notices has 6 items.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("股票配资第一期公告", text(row(list, 0), R.id.item_stock_notice_title));
        // One try offline and one left unanswered come before a working tap; the wait for 8 items
        // shows the two failures did not keep the next page from loading.
        offline(() -> click(n, R.id.stock_notice_more_text));
        unanswered(() -> click(n, R.id.stock_notice_more_text));
        click(n, R.id.stock_notice_more_text);
        waitFor(() -> list.getAdapter().getCount() == 8);
        // Clicking item 0 opens its detail, whose content is shown as HTML in a list row.
        list.performItemClick(row(list, 0), 0, 0);
        StockNoticeDetailActivity d = follow(n, StockNoticeDetailActivity.class);
        ListView detail = (ListView) d.findViewById(R.id.stock_notice_detail_listview);
        waitFor(() -> detail.getAdapter() != null);
        assertTrue(html(row(detail, 0).findViewById(R.id.item_guide_content)).contains("股票配资业务按月收取管理费"));
    }

    /** The stock newbie guide. */
    @Test
    public void newbieGuide() {
        MainActivity main = tab(R.id.button_state0);
        click(main, R.id.main_stock);
        StockActivity s = follow(main, StockActivity.class);
        click(s, R.id.tv_newbie_guide);
        NewbieGuideActivity g = follow(s, NewbieGuideActivity.class);
        ListView list = (ListView) g.findViewById(R.id.guide_list);
        // The guide needs no login; its list holds a single HTML item.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(html(row(list, 0).findViewById(R.id.item_guide_content)).contains("什么是股票配资"));
    }

    /** Every info topic, from the member tab and the logged-out account tab. */
    @Test
    public void infoTopics() {
        // Each topic gives the tab, the entry on it, the title, and a phrase from its HTML; the
        // button_state2 entries are the ones shown on the account tab when logged out.
        Object[][] topics = {{R.id.button_state3, R.id.tv_intro_company, "公司简介", "致力于为投资人"},
                {R.id.button_state3, R.id.tv_introduction_novice, "新手入门", "开通第三方托管账户"},
                {R.id.button_state3, R.id.tv_question_common, "常见问题", "提现多久到账"},
                {R.id.button_state2, R.id.fm_myaccount_un_ly_investment_adviser, "什么是投资顾问", "理财规划建议"},
                {R.id.button_state2, R.id.fm_myaccount_un_ly_financial_advisor, "什么是融资顾问", "完成借款申请"},
                {R.id.button_state2, R.id.fm_myaccount_un_ly_mortgagee, "什么是抵押权人", "享有抵押权"},
                {R.id.button_state2, R.id.fm_myaccount_un_ly_about_cydatix, "关于爱财在线", "移动客户端"}};
        for (Object[] t : topics) {
            // Every topic starts a new MainActivity so each entry is clicked from a freshly opened
            // tab.
            MainActivity main = tab((Integer) t[0]);
            click(main, (Integer) t[1]);
            RudimentActivity r = follow(main, RudimentActivity.class);
            assertEquals(t[2], text(r, R.id.text_title));
            ListView list = (ListView) r.findViewById(R.id.fm_rudiment_listview);
            waitFor(() -> list.getAdapter().getCount() == 1);
            assertTrue(html(row(list, 0).findViewById(R.id.item_guide_content)).contains((String) t[3]));
        }
    }

    /** Configuration notices (started by an explicit Intent) and a notice's detail. */
    @Test
    public void configNotices() {
        ConfigNoticeListActvitiy c = start(ConfigNoticeListActvitiy.class);
        ListView list = (ListView) c.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("股票配资新手引导", text(row(list, 0), R.id.tv_title));
        // The second row is kept so its time can be compared with the time on the detail screen.
        View second = row(list, 1);
        second.performClick();
        ConfigNoticeDetailActvitiy d = follow(c, ConfigNoticeDetailActvitiy.class);
        assertEquals("股票配资公告", text(d, R.id.text_title));
        assertEquals("配资费用说明", text(d, R.id.tv_title));
        assertEquals(text(second, R.id.tv_time), text(d, R.id.tv_time));
        assertTrue(html(d.findViewById(R.id.wv_content)).endsWith("配资按月收取利息，利率按配资金额分档计算。"));
        assertEquals("浏览 1598次", text(d, R.id.tv_look_count));
    }

    /** The help centre opens (explicit Intent). */
    @Test
    public void help() {
        // Help loads nothing; the test checks only the title and that back closes the screen.
        HelpActivity h = start(HelpActivity.class);
        assertEquals("帮助中心", text(h, R.id.text_title));
        click(h, R.id.btn_back);
        assertTrue(h.isFinishing());
    }

    /** The calculator from the 爱财宝 list: 12000 at 12% over 12 months, 等额本息. */
    @Test
    public void calculator() {
        MainActivity main = tab(R.id.button_state0);
        click(main, R.id.fm_main_aicaibao);
        AicaibaoListActvity l = follow(main, AicaibaoListActvity.class);
        click(l, R.id.cydatix_list_counter);
        CalculatorActivity c = follow(l, CalculatorActivity.class);
        type(c, R.id.counter_sum1, "12000");
        type(c, R.id.counter_sum3, "12");
        type(c, R.id.counter_sum4, "12");
        // 12000 at 12% over 12 months is 1% a month: payment 12000 × 0.01 × 1.01^12 / (1.01^12 −
        // 1) = 1066.19, first interest 12000 × 1% = 120.0, principal 1066.19 − 120.0 = 946.19.
        click(c, R.id.counter_bt);
        ViewGroup table = (ViewGroup) c.findViewById(R.id.counter_list);
        // The table has 13 children for the 12 months; child 0 is the row for month 1.
        assertEquals(13, table.getChildCount());
        assertTrue(cells(table, 0).startsWith("1 1066.19 946.19 120.0 "));
    }
}
