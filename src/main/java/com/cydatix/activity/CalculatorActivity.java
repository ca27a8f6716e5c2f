/*
 * Turns a typed principal, annual rate in percent and term into a repayment table. onClick checks
 * that the three inputs are filled in, then show() checks their ranges, derives a monthly rate,
 * and builds one five-column row per period (period, payment, principal, interest, due date)
 * followed by a totals row. The repayment method is the text in counter_sum2, which a popup of
 * four choices sets, and show() picks its formulas by matching that text against fixed strings.
 * Per-row figures and running totals live in fields shared across calls, so show() removes old
 * rows and zeros those fields when earlier rows exist.
 */
package com.cydatix.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Loan repayment calculator: principal, annual rate and term are typed in, a repayment method is
 * picked from a popup, and show() builds one row per period plus a totals row in counter_list.
 */
@SuppressLint("ResourceAsColor")
public class CalculatorActivity extends BaseActivity implements OnClickListener {


    /**
     * Back arrow and title of the shared title bar; onClick finishes the activity when mBtnBack is
     * tapped.
     */
    private View mBtnBack;
    private TextView mTvTitle;

    /**
     * Labels whose click listener is this activity; counter_way1's text also becomes the initial
     * repayment method shown in counter_sum2.
     */
    private TextView counter_way1, counter_way2, counter_way3, counter_way4;
    /**
     * Inputs read by show(): counter_sum1 is the principal, counter_sum3 the annual rate in
     * percent, counter_sum4 the number of monthly periods.
     */
    private EditText counter_sum1, counter_sum3, counter_sum4;
    /**
     * Holds the chosen repayment method; its text, not an index, selects the branch in show(), so
     * popup labels must match the literals there exactly.
     */
    private TextView counter_sum2;
    private Button counter_bt;
    private View counter_list, item_counter;
    /**
     * Set by show(): mSum is monthPay times periods narrowed to float, and mAccrual_sum is that
     * minus the principal, e.g. monthPay 340 over 3 periods gives 1020 and, for a principal of
     * 1000, 20.
     */
    private Float mSum, mAccrual_sum;
    private int periods;
    private double monthPay;
    /**
     * Running state of show(): mYueLixi and mYueBenj are the current row's interest and principal
     * in the 等额本息 branch, mYihuanBenj is the principal repaid so far, and total_bj, total_bx,
     * total_lx are the principal, payment and interest sums shown in the totals row.
     */
    private double mYueLixi = 0, mYueBenj = 0, mYihuanBenj = 0, total_bj, total_bx, total_lx;
    /**
     * Monthly rate as a fraction: annual percent / 12 / 100, so 12 % gives 0.01.
     */
    private double mMonthRate;
    private double mMonthTime;
    /*本金*/
    private double principal;
    /*布局容器*/
    private LinearLayout rootView;

    /**
     * initView runs last, after addRootView has put the activity_counter content into
     * root_content, so its lookups can reach views from both layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_root_with_title);
        initTitleBar();
        addRootView();
        initView();
    }

    /**
     * Inflates with attachToRoot false so the child takes layout params suited to rootView, then
     * adds it explicitly; the cast requires root_content to be a LinearLayout.
     */
    private void addRootView() {

        rootView = (LinearLayout) findViewById(R.id.root_content);
        View child = LayoutInflater.from(this)
                .inflate(R.layout.activity_counter, rootView, false);
        rootView.addView(child);
    }

    private void initTitleBar() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvTitle.setText(R.string.fm_weal_counter);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    private void initView() {

        counter_way1 = (TextView) findViewById(R.id.counter_way1);
        counter_way2 = (TextView) findViewById(R.id.counter_way2);
        counter_way3 = (TextView) findViewById(R.id.counter_way3);
        counter_way4 = (TextView) findViewById(R.id.counter_way4);
        counter_way1.setOnClickListener(this);
        counter_way2.setOnClickListener(this);
        counter_way3.setOnClickListener(this);
        counter_way4.setOnClickListener(this);


        counter_sum1 = (EditText) findViewById(R.id.counter_sum1);
        counter_sum2 = (TextView) findViewById(R.id.counter_sum2);

        counter_sum3 = (EditText) findViewById(R.id.counter_sum3);
        counter_sum4 = (EditText) findViewById(R.id.counter_sum4);

        // The default method is counter_way1's label, so the first show() takes whichever branch
        // that label matches; text that matches none of the first three literals falls through to
        // the last branch.
        counter_sum2.setText(counter_way1.getText());
        counter_sum2.setOnClickListener(this);

        counter_bt = (Button) findViewById(R.id.counter_bt);
        counter_bt.setOnClickListener(this);
        counter_list = findViewById(R.id.counter_list);

    }

    /**
     * 计算含有利息之和，然后显示明细
     */
    private void show() {
        // Preconditions: the three inputs are non-empty, which onClick checks. Rate and term must
        // parse as numbers, and principal and term as integers, or parsing throws. The rate is
        // checked before the term, so a bad rate is reported first. Both limits are inclusive: 36
        // % and 36 periods; the term is at least 1.
        if (Double.parseDouble(counter_sum3.getText().toString().trim()) <= 36) {
            // counter_sum4 is parsed again for each check; a term below 1 ends here with a toast,
            // before any existing rows are touched.
            if (Integer.valueOf(counter_sum4.getText().toString().trim()) < 1) {
                DialogUtils.showToast(this, "期限不能为0");
            } else if (Integer.valueOf(counter_sum4.getText().toString().trim()) <= 36) {

                // Same view as counter_list; each period row and the totals row are added to it as
                // children.
                LinearLayout showList = (LinearLayout) findViewById(R.id.counter_list);

                if (showList.getChildCount() != 0) {//这里主要是出现这种情况的，之前已经有数据了，再点一次，我们要show一下
                    showList.removeAllViews();//首先我们清空数据

                    // Zeroing matters because the totals below grow with +=; without it a second
                    // tap would add the new schedule onto the old sums. mMonthRate needs no reset
                    // because it is reassigned just below.
                    principal = 0;
                    periods = 0;
                    monthPay = 0;
                    mYueLixi = 0;
                    mYueBenj = 0;
                    mYihuanBenj = 0;
                    total_bj = 0;
                    total_bx = 0;
                    total_lx = 0;
                }

                // principal is parsed as an integer while zijin parses the same text as a double;
                // for whole-number input both hold the same value.
                principal = Integer
                        .valueOf(counter_sum1.getText().toString().trim());
                periods = Integer
                        .valueOf(counter_sum4.getText().toString().trim());
                mMonthRate = Double.parseDouble(counter_sum3.getText().toString().trim()) / 12 / 100;
                double zijin = Double.parseDouble(counter_sum1.getText()
                        .toString().trim());
                // monthPay comes from CommonUtils.obtainMonthPay with principal, monthly rate and
                // period count; only the 等额本息 branch and mSum use it.
                monthPay = CommonUtils.obtainMonthPay(zijin, mMonthRate, periods);
                mSum = (float) (monthPay * periods);
                mAccrual_sum = mSum - Integer.valueOf(counter_sum1.getText().toString());

                // Screen width in pixels drives the column widths set on every row and on the
                // totals row.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;

                //实际所有利息和本息
                double total_lx_bj = CommonUtils.obtainFlatInterest(principal, mMonthRate, periods);
                // total_lx_bj, from CommonUtils.obtainFlatInterest, is split or shown whole by the
                // last three branches; total_bx_bj adds the principal and feeds only the 等额等息
                // per-period payment.
                double total_bx_bj = total_lx_bj + principal;

                // Calendar.MONTH is zero-based, so month + i + 1 below is the one-based month i
                // periods from now; e.g. in March month is 2 and period 1 falls in month 4.
                final Calendar calendar = Calendar.getInstance();//日历类对象
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                // nextYearMonth, secondYearMonth and thirdYearMonth count months into the first, second
                // and third following year. A term of at most 36 keeps thirdYearMonth within 12. The day of
                // month stays today's, so a 31 can appear for shorter months.
                int nextYearMonth = 0;
                int y = 0;
                int thirdYearMonth = 0;
                int secondYearMonth = 0;


                // One row per period; the chosen branch fills the five TextViews, and the first
                // three branches fall through to the shared addView calls at the end of the loop
                // body.
                for (int i = 1; i <= periods; i++) {
                    // Fresh layout params and views are created for every row because an Android
                    // view can have only one parent.
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    LinearLayout layout = new LinearLayout(this);
                    layout.setLayoutParams(params);
                    layout.setOrientation(LinearLayout.HORIZONTAL);     //LinearLayout的布局是从左往右分布

                    //五列分别为还款期数，每期金额，每期偿还本金，每期偿还利息，还款日期
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//定义一个布局参数，高度和宽度都为WRAP_CONTENT实现
                    ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ViewGroup.LayoutParams layoutParams3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ViewGroup.LayoutParams layoutParams4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ViewGroup.LayoutParams layoutParams5 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    final TextView tv1 = new TextView(this);     //在线性布局基础上再做一层文本布局来添加进去出现，分别实现各个数据
                    final TextView tv2 = new TextView(this);
                    final TextView tv3 = new TextView(this);
                    final TextView tv4 = new TextView(this);
                    final TextView tv5 = new TextView(this);

                    //各列的宽度根据手机的屏幕宽度来设置
                    tv1.setWidth(screenWidth / 8);//第一列的还款期数设为屏幕的1/8，中间三列为1/5，最后一列为1/3
                    tv2.setWidth(screenWidth / 5);
                    tv3.setWidth(screenWidth / 5);
                    tv4.setWidth(screenWidth / 5);
                    tv5.setWidth(screenWidth / 3);
                    tv1.setGravity(Gravity.LEFT);
                    tv2.setGravity(Gravity.LEFT);
                    tv3.setGravity(Gravity.LEFT);
                    tv4.setGravity(Gravity.LEFT);
                    tv5.setGravity(Gravity.LEFT);

                    tv1.setTextColor(getResources().getColor(R.color.black));
                    tv2.setTextColor(getResources().getColor(R.color.black));
                    tv3.setTextColor(getResources().getColor(R.color.black));
                    tv4.setTextColor(getResources().getColor(R.color.black));
                    tv5.setTextColor(getResources().getColor(R.color.black));

                    tv1.setLayoutParams(layoutParams);
                    tv2.setLayoutParams(layoutParams2);
                    tv3.setLayoutParams(layoutParams3);
                    tv4.setLayoutParams(layoutParams4);
                    tv5.setLayoutParams(layoutParams5);


                    // 等额本息: the same monthPay each period, with interest charged on the principal
                    // still owed and the remainder of the payment repaying principal.
                    if (counter_sum2.getText().toString().equalsIgnoreCase("等额本息")) {
                        tv1.setText(i + "");
                        tv2.setText(monthPay + "");
                        total_bx += monthPay;
                        // Worked example: principal 10000 at 0.01 per month gives 100 interest in
                        // period 1; if monthPay is 3400, then 3300 repays principal and period 2's
                        // interest is (10000 - 3300) * 0.01 = 67. The float cast narrows the value
                        // before it is stored.
                        mYueLixi = (float) ((principal - mYihuanBenj) * mMonthRate);//上个月尚未还款本金*月利率
                        double yuelx = mYueLixi;
                        BigDecimal lx = new BigDecimal(yuelx);
                        yuelx = lx.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        // total_lx sums the unrounded interest while total_bj sums the rounded
                        // principal parts; both are rounded only once, in the totals row.
                        total_lx += mYueLixi;
                        tv4.setText(yuelx + "");
                        mYueBenj = monthPay - mYueLixi;//本月偿还本金
                        mYihuanBenj += mYueBenj;//已还款本金
                        double yuebenj = mYueBenj;
                        BigDecimal yb = new BigDecimal(yuebenj);
                        yuebenj = yb.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tv3.setText(yuebenj + "");
                        total_bj += yuebenj;

                        // Past December the counters take over: in November month is 10, so period
                        // 2 gives 13, nextYearMonth becomes 1, and the date reads next year, month
                        // 1. nextYearMonth keeps rising on later rows, and once it passes 12
                        // secondYearMonth starts counting.
                        if (month + i + 1 > 12) {
                            nextYearMonth++;
                            y = calendar.get(Calendar.YEAR) + 1;

                            if (nextYearMonth > 12) {
                                y = calendar.get(Calendar.YEAR) + 2;
                                secondYearMonth++;
                                if (secondYearMonth > 12) {
                                    y = calendar.get(Calendar.YEAR) + 3;
                                    thirdYearMonth++;
                                    tv5.setText(y + "-" + thirdYearMonth + "-" + day);
                                } else {

                                    tv5.setText(y + "-" + secondYearMonth + "-" + day);
                                }

                            } else {
                                tv5.setText(y + "-" + nextYearMonth + "-" + day);
                            }
                        } else {
                            // Months still within this year print without zero padding, e.g. month
                            // 4 prints as 4, not 04.
                            tv5.setText(year + "-" + (month + i + 1) + "-" + day);
                        }
                    } else if (counter_sum2.getText().toString().equalsIgnoreCase("等额等息")) {
                        tv1.setText(i + "");
                        double yuebenx = total_bx_bj / periods;
                        BigDecimal yb1 = new BigDecimal(yuebenx);//每期本息之和为月本息之和/期数
                        yuebenx = yb1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        total_bx += yuebenx;
                        tv2.setText(yuebenx + "");
                        double yuebenj = principal / periods;//每期偿还本金为总本金/期限
                        BigDecimal yb2 = new BigDecimal(yuebenj);
                        yuebenj = yb2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        // total_bj is assigned, not summed, so the totals row shows the exact
                        // principal (1000.0) rather than the sum of rounded parts (999.99);
                        // total_bx does sum the rounded rows, giving 1059.99 in that example.
                        total_bj = principal;
                        tv3.setText(yuebenj + "");
                        double yuelixi = total_lx_bj / periods;//每期归还利息为总利息之和/期数
                        BigDecimal yb3 = new BigDecimal(yuelixi);
                        yuelixi = yb3.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        total_lx += yuelixi;
                        tv4.setText(yuelixi + "");


                        if (month + i + 1 > 12) {
                            nextYearMonth++;
                            y = calendar.get(Calendar.YEAR) + 1;

                            if (nextYearMonth > 12) {
                                y = calendar.get(Calendar.YEAR) + 2;
                                secondYearMonth++;
                                if (secondYearMonth > 12) {
                                    y = calendar.get(Calendar.YEAR) + 3;
                                    thirdYearMonth++;
                                    tv5.setText(y + "-" + thirdYearMonth + "-" + day);
                                } else {

                                    tv5.setText(y + "-" + secondYearMonth + "-" + day);
                                }

                            } else {
                                tv5.setText(y + "-" + nextYearMonth + "-" + day);
                            }
                        } else {
                            tv5.setText(year + "-" + (month + i + 1) + "-" + day);
                        }
                    } else if (counter_sum2.getText().toString().equalsIgnoreCase("先息后本")) {
                        tv1.setText(i + "");
                        double ybj = 0;//在先息后本算法里面，只有最后一期有本金
                        //月利息为本金*利率
                        /*
                         * 只有在最后一次算总本金时才计算，前面为0
                         */
                        if (i == periods) {
                            ybj = principal;
                            tv3.setText(principal + "");
                            total_bj = principal;
                        } else {
                            tv3.setText(0 + "");
                        }

                        // Each row's interest is total interest / periods rounded, so total_lx can
                        // differ from total_lx_bj, e.g. 100 over 3 gives 33.33 each and 99.99 in
                        // all.
                        double yuelixi = total_lx_bj / periods;//每期归还利息为总利息之和/期数
                        BigDecimal yb3 = new BigDecimal(yuelixi);
                        yuelixi = yb3.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        total_lx += yuelixi;
                        tv4.setText(yuelixi + "");
                        // yuelixi + ybj is added as numbers before the string concatenation,
                        // because evaluation runs left to right.
                        tv2.setText(yuelixi + ybj + "");
                        total_bx += yuelixi + ybj;

                        if (month + i + 1 > 12) {
                            nextYearMonth++;
                            y = calendar.get(Calendar.YEAR) + 1;

                            if (nextYearMonth > 12) {
                                y = calendar.get(Calendar.YEAR) + 2;
                                secondYearMonth++;
                                if (secondYearMonth > 12) {
                                    y = calendar.get(Calendar.YEAR) + 3;
                                    thirdYearMonth++;
                                    tv5.setText(y + "-" + thirdYearMonth + "-" + day);
                                } else {

                                    tv5.setText(y + "-" + secondYearMonth + "-" + day);
                                }

                            } else {
                                tv5.setText(y + "-" + nextYearMonth + "-" + day);
                            }
                        } else {
                            tv5.setText(year + "-" + (month + i + 1) + "-" + day);
                        }
                    } else {
                        //到期还本付息
                        tv1.setText("1");
                        // This case yields a single row labelled period 1 that pays principal plus
                        // all interest at once.
                        double yuebenx = total_lx_bj + principal;
                        BigDecimal yb1 = new BigDecimal(yuebenx);
                        yuebenx = yb1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tv2.setText(yuebenx + "");
                        total_bx += yuebenx;
                        // Since this branch runs once, total_bj ends as the principal and total_lx
                        // as the rounded total interest.
                        tv3.setText(principal + "");
                        total_bj = principal;
                        double yuelixi = total_lx_bj;
                        BigDecimal yb2 = new BigDecimal(yuelixi);
                        yuelixi = yb2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        total_lx += yuelixi;
                        tv4.setText(yuelixi + "");

                        // The inner loop only advances the month counters through all periods, so
                        // tv5 ends with the date periods months ahead; e.g. from March a 12-period
                        // term gives next year, month 3.
                        for (int j = 1; j <= periods; j++) {
                            if (month + j + 1 > 12) {
                                nextYearMonth++;
                                y = calendar.get(Calendar.YEAR) + 1;

                                if (nextYearMonth > 12) {
                                    y = calendar.get(Calendar.YEAR) + 2;
                                    secondYearMonth++;
                                    if (secondYearMonth > 12) {
                                        y = calendar.get(Calendar.YEAR) + 3;
                                        thirdYearMonth++;
                                        tv5.setText(y + "-" + thirdYearMonth + "-" + day);
                                    } else {

                                        tv5.setText(y + "-" + secondYearMonth + "-" + day);
                                    }

                                } else {
                                    tv5.setText(y + "-" + nextYearMonth + "-" + day);
                                }
                            } else {
                                tv5.setText(year + "-" + (month + j + 1) + "-" + day);
                            }
                        }
                        layout.addView(tv1);
                        layout.addView(tv2);
                        layout.addView(tv3);
                        layout.addView(tv4);
                        layout.addView(tv5);
                        showList.addView(layout);
                        // break leaves the outer loop after this single row, which is why the row
                        // is attached here instead of by the shared calls after the if-chain.
                        break;
                    }
                    // Reached only by the first three branches; attaches the filled columns and
                    // then the row to showList.
                    layout.addView(tv1);
                    layout.addView(tv2);
                    layout.addView(tv3);
                    layout.addView(tv4);
                    layout.addView(tv5);
                    showList.addView(layout);
                }


                // Totals row, built after all period rows with the same column widths; its date
                // column is left empty.
                final LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.CENTER;
                LinearLayout layout2 = new LinearLayout(this);
                layout2.setLayoutParams(params2);
                layout2.setOrientation(LinearLayout.HORIZONTAL);     //LinearLayout的布局是从左往右分布

                ViewGroup.LayoutParams layoutParamsTwo = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);//定义一个布局参数，高度和宽度都为WRAP_CONTENT实现
                ViewGroup.LayoutParams layoutParams2_2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.LayoutParams layoutParams3_2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.LayoutParams layoutParams4_2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.LayoutParams layoutParams5_2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                final TextView tv1_2 = new TextView(this);     //在线性布局基础上再做一层文本布局来添加进去出现，分别实现各个数据
                final TextView tv2_2 = new TextView(this);
                final TextView tv3_2 = new TextView(this);
                final TextView tv4_2 = new TextView(this);
                final TextView tv5_2 = new TextView(this);

                //各列的宽度根据手机的屏幕宽度来设置
                tv1_2.setWidth(screenWidth / 8);//第一列设为屏幕的1/8，中间三列为1/5，最后一列为1/3
                tv2_2.setWidth(screenWidth / 5);
                tv3_2.setWidth(screenWidth / 5);
                tv4_2.setWidth(screenWidth / 5);
                tv5_2.setWidth(screenWidth / 3);


                tv1_2.setGravity(Gravity.LEFT);
                tv3_2.setGravity(Gravity.LEFT);
                tv3_2.setGravity(Gravity.LEFT);
                tv4_2.setGravity(Gravity.LEFT);
                tv5_2.setGravity(Gravity.LEFT);
                tv1_2.setTextColor(getResources().getColor(R.color.black));
                tv2_2.setTextColor(getResources().getColor(R.color.black));
                tv3_2.setTextColor(getResources().getColor(R.color.black));
                tv4_2.setTextColor(getResources().getColor(R.color.black));
                tv5_2.setTextColor(getResources().getColor(R.color.black));

                tv1_2.setLayoutParams(layoutParamsTwo);
                tv2_2.setLayoutParams(layoutParams2_2);
                tv3_2.setLayoutParams(layoutParams3_2);
                tv4_2.setLayoutParams(layoutParams4_2);
                tv5_2.setLayoutParams(layoutParams5_2);


                tv1_2.setText("合计");

                // Totals are rounded to two places half-up; new BigDecimal(double) takes the exact
                // binary value, so a sum stored just below a .xx5 boundary rounds down.
                BigDecimal ybbj = new BigDecimal(total_bj);
                total_bj = ybbj.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                BigDecimal ybbx = new BigDecimal(total_bx);
                total_bx = ybbx.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                BigDecimal yblx = new BigDecimal(total_lx);
                total_lx = yblx.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                tv2_2.setText(total_bx + "");
                tv3_2.setText(total_bj + "");
                tv4_2.setText(total_lx + "");
                tv5_2.setText("");
                layout2.addView(tv1_2);
                layout2.addView(tv2_2);
                layout2.addView(tv3_2);
                layout2.addView(tv4_2);
                layout2.addView(tv5_2);
                // The totals row is always added after every period row, so it stays last in the
                // list.
                showList.addView(layout2);

            } else {
                DialogUtils.showToast(this, "期限最大为36");
            }
        } else {
            DialogUtils.showToast(this, "年收益率最大值为36%");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the clicked view's identity with the stored fields.
        if (v == mBtnBack) {
            finish();
            return;
        }
        if (v == counter_bt) {//点击开始计算按钮
            // Only emptiness is checked here; number format and range checks are left to show().
            if ("".equals(counter_sum1.getText().toString().trim())) {
                DialogUtils.showToast(this, "本金不能为空");
            } else if ("".equals(counter_sum3.getText().toString().trim())) {
                DialogUtils.showToast(this, "年收益率不能为空");
            } else if ("".equals(counter_sum4.getText().toString().trim())) {
                DialogUtils.showToast(this, "期限不能为空");
            } else {
                show();
            }
        } else if (v == counter_sum2) {
            // A new popup is inflated on every tap of counter_sum2; each of its four items copies
            // its own text into counter_sum2 and dismisses the popup, which changes the branch the
            // next show() takes.
            View view = View.inflate(this, R.layout.pop_calculator_item, null);
            //第一个参数：PopupWindow加载布局的view,第二个参数：窗口宽度，第三个参数：窗口高度；
            final PopupWindow popWindow = new PopupWindow(view, counter_sum2.getWidth(), 200);

            //设置可获取焦点
            popWindow.setFocusable(true);
            //申明一个背景
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            //让窗口外部区域可被触摸
            popWindow.setOutsideTouchable(true);
            //在counter_sum2的正下方显示
            popWindow.showAsDropDown(counter_sum2);

            //第一个参数：view就是在哪个view的位置弹出popwindow，第二个参数表示停靠的位置，第三，第四个分别是xy的偏移量；
            popWindow.showAtLocation(counter_sum2, Gravity.TOP | Gravity.CENTER_HORIZONTAL, -20, 50);

            // The items belong to the popup's own layout, so they are looked up on view, not on
            // the activity.
            final TextView counter_tv1 = (TextView) view.findViewById(R.id.counter_tv1);
            counter_tv1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    counter_sum2.setText(counter_tv1.getText());
                    popWindow.dismiss();
                }
            });

            final TextView counter_tv2 = (TextView) view.findViewById(R.id.counter_tv2);
            counter_tv2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    counter_sum2.setText(counter_tv2.getText());
                    popWindow.dismiss();
                }
            });

            final TextView counter_tv3 = (TextView) view.findViewById(R.id.counter_tv3);
            counter_tv3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    counter_sum2.setText(counter_tv3.getText());
                    popWindow.dismiss();
                }
            });

            final TextView counter_tv4 = (TextView) view.findViewById(R.id.counter_tv4);
            counter_tv4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    counter_sum2.setText(counter_tv4.getText());
                    popWindow.dismiss();
                }
            });
        }
    }
}
