/*
 * Static helpers shared by the screens: a connectivity check, the JSON envelope {method, tokenid,
 * data} sent as the app form field, the screen metrics, the installed version name, and the
 * repayment arithmetic. obtainInvestmentIncome picks either the equal-installment payment from
 * obtainMonthPay or the simple interest from obtainFlatInterest, depending on the repayment way.
 * It rounds money results half-up to two decimals through BigDecimal.
 */
package com.cydatix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cydatix.base.ConstInterface;
import com.cydatix.base.CustomApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class CommonUtils {

    /**
     * 设备是否有网络连接（不提示用户）
     */
    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that counts as offline,
        // just as a network that exists but is not connected does.
        return info != null && info.isConnected();
    }

    /**
     * 请求参数（表单字段app的值）：{"method":交易码,"tokenid":当前令牌,"data":请求内容的JSON文本}
     */
    public static String getRequestParam(String methodCode, String json) {
        JSONObject param = new JSONObject();
        try {
            param.put("method", methodCode);
            // The token is read from the shared static when the request is built, so a request
            // made before login carries whatever value it held at that moment.
            param.put("tokenid", CustomApplication.tokenid);
            param.put("data", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    /**
     * 屏幕参数
     */
    public static DisplayMetrics getScreenparam(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static String getVersionName(Context context) {
        // Stays empty when the package lookup throws, so callers get an empty string in that case.
        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            Log.e("Version", "====" + version);
        } catch (Exception e) {
            Log.e("Version", e.getMessage());
        }
        return version;
    }

    /**
     * 等额本息每期还款额，四舍五入到分
     *
     * @param zijin   本金
     * @param monthRate  月利率（小数）
     * @param periods 期数
     */
    public static double obtainMonthPay(double zijin, double monthRate, int periods) {
        // Equal-installment payment is P·r·(1+r)^n / ((1+r)^n − 1). For 12000 at 1 % over
        // 12 periods, 1.01^12 ≈ 1.126825, so 120 × 1.126825 / 0.126825 ≈ 1066.19. At a rate
        // of 0 the formula is 0 / 0, and the payment is the principal split evenly.
        double mMonthTime = Math.pow((monthRate + 1), periods) - 1;
        double yueben = monthRate * zijin
                * Math.pow((1 + monthRate), periods);
        // periods must be positive. With 0, ben becomes infinite or NaN, and new BigDecimal then
        // throws NumberFormatException.
        double ben = monthRate == 0 ? zijin / periods : yueben / mMonthTime;
        BigDecimal xi = new BigDecimal(ben);
        // The exact binary value of ben is rounded half-up to cents, so 1066.1855… becomes
        // 1066.19.
        return xi.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 按单利计算的总利息：本金 × 月利率 × 期数
     */
    public static double obtainFlatInterest(double principal, double monthRate, int periods) {
        // No rounding is done here. For example, 12000 × 0.01 × 12 = 1440.
        return principal * monthRate * periods;
    }

    /**
     * 投资收益：total按年利率rate（小数）投资period个月的利息，四舍五入到分。
     * 等额本息（STYLE_AVERAGE）为每期还款额 × 期数 − 本金，其余还款方式按单利计算，
     * 与计算器（CalculatorActivity）相同。
     */
    public static float obtainInvestmentIncome(float total, float rate, int period, String way) {
        // rate is an annual fraction, so 0.12 becomes about 0.01 per month. It is widened to
        // double before the division.
        double monthRate = (double) rate / 12;
        double income;
        if (ConstInterface.STYLE_AVERAGE.equals(way)) {
            // Total repaid minus principal. For 12000 at 0.12 over 12 months this is 1066.19 × 12
            // − 12000 = 794.28.
            income = obtainMonthPay(total, monthRate, period) * period - total;
        } else {
            // Every other way takes this branch, including an empty or null way, because the
            // equals call is made on the constant. For 12000 at 0.12 over 12 months this gives
            // 1440.
            income = obtainFlatInterest(total, monthRate, period);
        }
        return new BigDecimal(income).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
