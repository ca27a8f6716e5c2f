package com.cydatix;

import static com.cydatix.ServiceJobsTest.cells;
import static com.cydatix.ServiceJobsTest.checks;
import static com.cydatix.ServiceJobsTest.figures;
import static com.cydatix.ServiceJobsTest.popup;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cydatix.activity.CalculatorActivity;
import com.cydatix.activity.RegisterFinancialActivity;
import com.cydatix.activity.RegisterFinancingActivity;
import com.cydatix.activity.RegisterMortgagelActivity;
import com.cydatix.activity.StockActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The rules under the service jobs: form checks, the stock figures, the calculator's styles and checks. */
public class ServiceRulesTest extends AppTestBase {

    /** The date i months from today as the calculator writes it (Y-M-D, day kept). */
    static String date(int months) {
        Calendar c = Calendar.getInstance();
        int m = c.get(Calendar.MONTH) + months;
        return (c.get(Calendar.YEAR) + m / 12) + "-" + (m % 12 + 1) + "-" + c.get(Calendar.DATE);
    }

    /** 12000 at 12%: each style's first and last rows and its 合计 (the lump sum over 36 months). */
    @Test
    public void calculatorStyles() {
        CalculatorActivity c = start(CalculatorActivity.class);
        type(c, R.id.counter_sum1, "12000");
        type(c, R.id.counter_sum3, "12");
        String[][] cases = {
                {"counter_tv1", "12", "1 1066.19 946.19 120.0 " + date(1), "12 1066.19 1055.63 10.56 " + date(12),
                        "合计 12794.28 12000.05 794.22"},
                {"counter_tv2", "12", "1 1120.0 1000.0 120.0 " + date(1), "12 1120.0 1000.0 120.0 " + date(12),
                        "合计 13440.0 12000.0 1440.0"},
                {"counter_tv3", "12", "1 120.0 0 120.0 " + date(1), "12 12120.0 12000.0 120.0 " + date(12),
                        "合计 13440.0 12000.0 1440.0"},
                {"counter_tv4", "36", "1 16320.0 12000.0 4320.0 " + date(36), "1 16320.0 12000.0 4320.0 " + date(36),
                        "合计 16320.0 12000.0 4320.0"}};
        ViewGroup table = (ViewGroup) c.findViewById(R.id.counter_list);
        for (String[] k : cases) {
            click(c, R.id.counter_sum2);
            popup(ServiceJobsTest.id(k[0]));
            type(c, R.id.counter_sum4, k[1]);
            click(c, R.id.counter_bt);
            int n = table.getChildCount();
            assertEquals(k[2] + " / " + k[3] + " / " + k[4], cells(table, 0) + " / " + cells(table, n - 2) + " / " + cells(table, n - 1));
        }
    }

    /** Each input check of the calculator shows its message; a rate of 0 is allowed. */
    @Test
    public void calculatorChecks() {
        CalculatorActivity c = start(CalculatorActivity.class);
        String[][] cases = {{"", "12", "12", "本金不能为空"}, {"12000", "", "12", "年收益率不能为空"},
                {"12000", "12", "", "期限不能为空"}, {"12000", "37", "12", "年收益率最大值为36%"}, {"12000", "12", "37", "期限最大为36"},
                {"12000", "12", "0", "期限不能为0"}};
        for (String[] k : cases) {
            type(c, R.id.counter_sum1, k[0]);
            type(c, R.id.counter_sum3, k[1]);
            type(c, R.id.counter_sum4, k[2]);
            click(c, R.id.counter_bt);
            waitForToast(k[3]);
        }
        ViewGroup table = (ViewGroup) c.findViewById(R.id.counter_list);
        assertEquals(0, table.getChildCount());
        // a rate of 0 splits the principal evenly
        type(c, R.id.counter_sum3, "0");
        type(c, R.id.counter_sum4, "12");
        click(c, R.id.counter_bt);
        assertEquals("1 1000.0 1000.0 0.0 " + date(1), cells(table, 0));
    }

    /** Rate, interest (1 month), total, warning and closing lines for each multiple in each rate tier. */
    @Test
    public void stockFigures() {
        StockActivity s = start(StockActivity.class);
        int[] multiple = {0, 0, R.id.stock_mulriple2, R.id.stock_mulriple3, R.id.stock_mulriple4, R.id.stock_mulriple5};
        String[][] cases = {
                {"20000", "5", "1.8% 1800元 120000元 110400元 106800元"}, {"20000", "4", "1.7% 1360元 100000元 90000元 86000元"},
                {"20000", "3", "1.7% 1020元 80000元 68800元 65600元"},
                {"200000", "5", "1.7% 17000元 1200000元 1104000元 1068000元"},
                {"200000", "4", "1.65% 13200元 1000000元 900000元 860000元"},
                {"200000", "3", "1.65% 9900元 800000元 688000元 656000元"},
                {"200000", "2", "1.55% 6200元 600000元 492000元 450000元"},
                {"600000", "4", "1.6% 38400元 3000000元 2700000元 2580000元"},
                {"600000", "3", "1.6% 28800元 2400000元 2064000元 1968000元"},
                {"600000", "2", "1.5% 18000元 1800000元 1476000元 1350000元"}};
        for (String[] k : cases) {
            type(s, R.id.stock_count, k[0]);
            click(s, multiple[Integer.parseInt(k[1])]);
            assertEquals(k[0] + "×" + k[1], k[2], figures(s));
        }
        // a new term goes back to 5×
        click(s, R.id.tv_time);
        popup(R.id.counter_tv2);
        assertEquals("1.7% 102000元 3600000元 3312000元 3204000元", figures(s));
    }

    /** A term picked first waits for the amount; capital under 2000 or over a million is refused with a
     *  toast; applying needs whole thousands from 2000 in the field. */
    @Test
    public void stockAmountChecks() {
        login("demo", "123456");
        StockActivity s = start(StockActivity.class);
        // a term chosen before any amount
        click(s, R.id.tv_time);
        popup(R.id.counter_tv2);
        type(s, R.id.stock_count, "1500");
        waitForToast("配资金额不能低于2000元");
        type(s, R.id.stock_count, "1200000");
        waitForToast("配资金额不能超过100万元");
        type(s, R.id.stock_count, "2500");
        click(s, R.id.stock_details_cb);
        click(s, R.id.stock_btn_refer);
        waitForToast("金额需整千元以上");
        // neither a refused amount nor an empty field is applied for
        type(s, R.id.stock_count, "1000");
        waitForToast("配资金额不能低于2000元");
        click(s, R.id.stock_btn_refer);
        waitForToast("金额需整千元以上");
        type(s, R.id.stock_count, "");
        ShadowToast.reset();
        click(s, R.id.stock_btn_refer);
        waitForToast("金额需整千元以上");
    }

    /** Every check of the three forms, for a new user whose profile is still empty. */
    @Test
    public void registrationChecks() {
        String name = register("123456", "13911112222");
        for (Class<? extends Activity> cls : java.util.Arrays.asList(RegisterFinancialActivity.class,
                RegisterFinancingActivity.class, RegisterMortgagelActivity.class)) {
            Activity a = start(cls);
            waitFor(() -> shadowOf((WebView) a.findViewById(R.id.tv_rule)).getLastLoadDataWithBaseURL() != null);
            click(a, R.id.btn_next);
            if (a instanceof RegisterMortgagelActivity) {
                assertEquals(name, ServiceJobsTest.text(a, R.id.et_name));
            } else {
                checks(a, new String[][] {{"姓名不能为空", "et_name", "王五"}});
            }
            checks(a, new String[][] {{"请选择性别", "tv_sex", "0"}, {"身份证号不正确", "et_identity", "110101199202021234"}, {"请输入身份证地址", "et_identity_address", "上海市"}});
            if (a instanceof RegisterMortgagelActivity) {
                checks(a, new String[][] {{"请输入邮箱", "et_email", "w@lending.example"}, {"请输入投资金额", "et_investment_amount", "1000"}});
            } else {
                checks(a, new String[][] {{"请输入联系电话", "et_phone", "13911112222"}, {"请输入邮箱", "et_email", "w@lending.example"}});
            }
        }
    }
}
