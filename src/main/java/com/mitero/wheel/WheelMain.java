/*
 * Drives a date and time picker made of five WheelViews taken from an inflated layout. setView
 * must run first, to find the wheels and to tie year and month changes to the day wheel. The
 * initDateTimePicker overloads then give each wheel a NumericWheelAdapter and a start index, and
 * getTime turns the indices back into text. showModes decides which wheels are visible and which
 * parts getTime returns.
 */
package com.mitero.wheel;

import android.content.Context;
import android.view.View;

import com.cydatix.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间滚轮，管理timepicker布局中的年(R.id.year)、月(R.id.month)、日(R.id.day)、
 * 时(R.id.hour)、分(R.id.min)五个WheelView。
 * 各滚轮第i项：年 START_YEAR + i，月 i + 1（i即从0起的月份），日 i + 1，时 i，分 i。
 */
public class WheelMain {

    public static final int START_YEAR = 1990;
    public static final int END_YEAR = 2100;

    /** 屏幕高度（像素），决定滚轮文字大小 */
    public int screenheight;

    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private WheelView wv_hour;
    private WheelView wv_min;
    /** 1 时间，2 日期，3 日期和时间 */
    private int showModes = 3;

    /**
     * 滚轮在setView时从布局取得，这里不需要context
     */
    public WheelMain(Context context) {
    }

    public void setView(View view) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hour = (WheelView) view.findViewById(R.id.hour);
        wv_min = (WheelView) view.findViewById(R.id.min);
        // 年或月变化时，日滚轮按当月天数更新
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // The listener runs on any real index change, including those initDateTimePicker makes, so
        // the day wheel is also resized during setup.
        wv_year.addChangingListener(listener);
        wv_month.addChangingListener(listener);
    }

    public void setShowModes(int showModes) {
        this.showModes = showModes;
        // Mode 1 hides the date wheels, mode 2 hides the time wheels, and any other value shows
        // all five.
        int dateVisibility = showModes == 1 ? View.GONE : View.VISIBLE;
        int timeVisibility = showModes == 2 ? View.GONE : View.VISIBLE;
        wv_year.setVisibility(dateVisibility);
        wv_month.setVisibility(dateVisibility);
        wv_day.setVisibility(dateVisibility);
        wv_hour.setVisibility(timeVisibility);
        wv_min.setVisibility(timeVisibility);
    }

    /**
     * @param month 从0起的月份
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        initDateTimePicker(year, month, day);
        initDateTimePicker(hour, minute);
    }

    /**
     * @param month 从0起的月份
     */
    public void initDateTimePicker(int year, int month, int day) {
        initWheel(wv_year, START_YEAR, END_YEAR, "%d年", year - START_YEAR);
        initWheel(wv_month, 1, 12, "%02d月", month);
        // Day starts on a fixed 31-item adapter so that any day index can be set. updateDays then
        // trims it to the month, and setAdapter's clamp turns day 31 in a 28-day February into
        // index 27, shown as 28日.
        initWheel(wv_day, 1, 31, "%02d日", day - 1);
        updateDays();
    }

    public void initDateTimePicker(int hour, int minute) {
        initWheel(wv_hour, 0, 23, "%02d时", hour);
        initWheel(wv_min, 0, 59, "%02d分", minute);
    }

    private void initWheel(WheelView wheel, int min, int max, String format, int current) {
        // Integer division comes first: a height of 1920 gives 19 * 3 = 57 pixels. screenheight is
        // read only here, so it needs a value before init.
        wheel.setTextSize(screenheight / 100 * 3);
        wheel.setAdapter(new NumericWheelAdapter(min, max, format));
        wheel.setCurrentItem(current);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the time fields so only year, month and day matter; the month index goes in
        // unchanged because Calendar months also start at 0.
        calendar.clear();
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        wv_day.setAdapter(new NumericWheelAdapter(1,
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日"));
    }

    /**
     * 选中的值："yyyy/MM/dd"、"HH:mm" 或 "yyyy/MM/dd HH:mm"（按showModes）
     */
    public String getTime() {
        StringBuilder sb = new StringBuilder();
        if (showModes != 1) {
            sb.append(String.format(Locale.CHINA, "%04d/%02d/%02d", START_YEAR + wv_year.getCurrentItem(),
                    wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1));
        }
        if (showModes == 3) {
            sb.append(" ");
        }
        if (showModes != 2) {
            sb.append(String.format(Locale.CHINA, "%02d:%02d", wv_hour.getCurrentItem(),
                    wv_min.getCurrentItem()));
        }
        return sb.toString();
    }
}
