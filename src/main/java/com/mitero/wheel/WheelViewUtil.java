/*
 * Shows a date, time or date-and-time picker in a dialog and returns the chosen value through a
 * callback. The constructor turns the incoming string into the newDate and newTime fields via
 * initDate and initTime, then calls initUI. initUI parses those fields into a Calendar, inflates
 * the picker layout and seeds WheelMain with that moment. showWheel is called after construction;
 * its confirm button reads WheelMain's text, optionally reformats it with getTimeInFormat, and
 * passes it with the request code to ShowViewCallBack.
 */
package com.mitero.wheel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.cydatix.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WheelViewUtil {

	/**
	 * Mode 0 is mapped to MODE_DATE_AND_TIME. Other values match no branch, so the fields and
	 * wheels are never set.
	 */
	public final static int MODE_DATE = 1;
	public final static int MODE_TIME = 2;
	public final static int MODE_DATE_AND_TIME = 3;

	private Context context;
	private View timepickerview;
	private WheelMain wheelMain;
	/**
	 * Passed back unchanged to returnResult, so one callback can tell several pickers apart.
	 */
	private int requestCode;
	/**
	 * Parsed components; inside initDate, year holds the year minus one until newDate is rebuilt.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private int hh = 0;
	private int mm = 0;
	private int ss = 0;
	/**
	 * Normalized strings read by initUI: newDate as yyyy/MM/dd and newTime as HH:mm:ss, joined
	 * with a space in date-and-time mode.
	 */
	private String newDate = "";
	private String newTime = "";
	/**
	 * Null when the caller passed null or an empty pattern; showWheel reformats the result only
	 * when it is set.
	 */
	private String patternFormat = null;
	private ShowViewCallBack showViewCallBack;
	private Calendar calendar;
	private int mode;

	/**
	 * initUI uses these patterns to parse newDate and newTime, and showWheel uses them to
	 * recognise the picker's output by its length.
	 */
	private final static String DATE_FORMAT = "yyyy/MM/dd";
	private final static String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm";
	private final static String TIME_FORMAT = "HH:mm";

	@SuppressLint("SimpleDateFormat")
	DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
	@SuppressLint("SimpleDateFormat")
	DateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
	@SuppressLint("SimpleDateFormat")
	DateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
	@SuppressLint("SimpleDateFormat")
	DateFormat customDateFormat;

	/**
	 * 创建wheelViewUtil
	 * 
	 * <p>
	 * 必须提供的所有参数
	 * 
	 * <p>
	 * 请求码
	 * <p>
	 * 格式化指定的日期和时间
	 * <p>
	 * 界面样式
	 * <p>
	 * 返回值格式化样式
	 * <p>
	 * 显示该控件的activity
	 * <p>
	 * 确定时的回调借口
	 * 
	 * @param requestCode
	 *            请求码
	 * @param date
	 *            需要格式化的日期和时间，date要与mode时间格式相对应
	 * @param mode
	 *            要显示的内容为日期时为1 ，为时间时为2 ，为日期时间是为3，为0时按3处理
	 * @param patternFormat
	 *            返回值的格式化样式，不需要格式化可写""或null
	 * @param context
	 *            需要该控件的Activity
	 * @param showViewCallBack
	 *            回调接口
	 */
	public WheelViewUtil(int requestCode, String date, int mode,
			String patternFormat, Context context,
			ShowViewCallBack showViewCallBack) {
		this.requestCode = requestCode;
		this.showViewCallBack = showViewCallBack;
		this.context = context;
		this.newDate = date;

		if (mode == 0) {
			this.mode = MODE_DATE_AND_TIME;
		} else {
			this.mode = mode;
		}

		// Empty and null patterns are treated alike, so later code only checks for null.
		if ("".equals(patternFormat) || patternFormat == null) {
			this.customDateFormat = null;
			this.patternFormat = null;
		} else {
			this.patternFormat = patternFormat;
			this.customDateFormat = new SimpleDateFormat(patternFormat);
		}

		// The current moment, used wherever the input lacks a part.
		calendar = Calendar.getInstance();
		// With no input, newDate holds the current time in the custom or date-time format and
		// nothing is split into fields here.
		if (null == newDate || newDate.equals("")) {
			if (null != this.customDateFormat) {
				newDate = this.customDateFormat
						.format(new Date(System.currentTimeMillis()));
			} else {
				newDate = this.dateTimeFormat.format(new Date(System
						.currentTimeMillis()));
			}
		} else {
			// In this mode the input needs a space: "2024/03/05 14:30" sends "2024/03/05" to
			// initDate and "14:30" to initTime. Otherwise both parts come from the current clock.
			if (this.mode == MODE_DATE_AND_TIME) {
				String[] dateArr = newDate.split(" ");
				if (dateArr.length >= 2) {
					initDate(dateArr[0]);
					initTime(dateArr[1]);
				} else {
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DATE);
					hh = calendar.get(Calendar.HOUR_OF_DAY);
					mm = calendar.get(Calendar.MINUTE);
					ss = calendar.get(Calendar.SECOND);
					newTime = (hh <= 9 ? "0" + hh : hh) + ":"
							+ (mm <= 9 ? "0" + mm : mm) + ":"
							+ (ss <= 9 ? "0" + ss : ss);
					// Calendar.MONTH is zero-based, hence month + 1 when formatting.
					newDate = new StringBuilder(String.valueOf(year))
							.append("/")
							.append((month + 1) <= 9 ? "0" + (month + 1)
									: (month + 1)).append("/")
							.append((day <= 9 ? "0" + day : day)).toString();
				}
			} else if (mode == MODE_DATE) {
				initDate(newDate);
			} else if (mode == MODE_TIME) {
				// Time mode accepts either a bare time or a date-time string, and uses the part
				// after the space when there is one.
				String[] dateArr = newDate.split(" ");
				if (dateArr.length >= 2) {
					initTime(dateArr[1]);
				} else if (dateArr.length == 1) {
					initTime(dateArr[0]);
				} else {
					// Reached when the input is only spaces, which split turns into an empty
					// array.
					hh = calendar.get(Calendar.HOUR_OF_DAY);
					mm = calendar.get(Calendar.MINUTE);
					ss = calendar.get(Calendar.SECOND);
					newTime = (hh <= 9 ? "0" + hh : hh) + ":"
							+ (mm <= 9 ? "0" + mm : mm) + ":"
							+ (ss <= 9 ? "0" + ss : ss);
				}
			}
		}

		// Runs last because initUI reads the newDate and newTime built above.
		this.initUI();
	}

	/**
	 * 从时间字符串中取出小时和分钟，写入newTime
	 */
	private void initTime(String time) {

		// Takes the first two-digit run as the hour and the next run found from index 2 as the
		// minute, so "14:30" or "1430" gives 14 and 30. Both matches must exist, or group() throws
		// before the fallback below is reached.
		Pattern pTime = Pattern.compile("\\d{2}");
		Matcher mTime = pTime.matcher(time);

		int start = 0;

		mTime.find(start);
		String resultHour = mTime.group();

		start = 2;

		mTime.find(start);
		String resultMin = mTime.group();

		String hourMinute = new StringBuilder(String.valueOf(resultHour))
				.append(":").append(resultMin).toString();

		String[] timeArr = hourMinute.split(":");

		if (timeArr.length >= 2) {
			try {
				hh = Integer.valueOf(timeArr[0]);
				mm = Integer.valueOf(timeArr[1]);
			} catch (Exception e) {
				hh = calendar.get(Calendar.HOUR_OF_DAY);
				mm = calendar.get(Calendar.MINUTE);
				ss = calendar.get(Calendar.SECOND);
			}
		} else {
			hh = calendar.get(Calendar.HOUR_OF_DAY);
			mm = calendar.get(Calendar.MINUTE);
			ss = calendar.get(Calendar.SECOND);
		}
		// Seconds are not parsed, so ss keeps its earlier value, which is 0 unless set before;
		// "14:30" becomes "14:30:00".
		this.newTime = (hh <= 9 ? "0" + hh : hh) + ":"
				+ (mm <= 9 ? "0" + mm : mm) + ":"
				+ (ss <= 9 ? "0" + ss : ss);
	}

	/**
	 * 从日期字符串中取出年、月、日，写入newDate
	 */
	private void initDate(String date) {

		// Takes the first four-digit run as the year, then the two-digit runs found from index 4
		// and index 6 as month and day. "2024/03/05" and "20240305" both give 2024, 03 and 05.
		// Each match must exist or group() throws.
		Pattern pYear = Pattern.compile("\\d{4}");
		Matcher mYear = pYear.matcher(date);

		int start = 0;

		mYear.find(start);
		String resultYear = mYear.group();

		Pattern pMonthAndDay = Pattern.compile("\\d{2}");
		Matcher mMonthAndDay = pMonthAndDay.matcher(date);
		start = 4;

		mMonthAndDay.find(start);
		String resultMonth = mMonthAndDay.group();

		start = 6;
		mMonthAndDay.find(start);
		String resultDay = mMonthAndDay.group();

		String newDate = new StringBuilder(String.valueOf(resultYear))
				.append("/").append(resultMonth).append("/").append(resultDay)
				.toString();

		String[] dateArr = newDate.split("/");

		if (dateArr.length >= 3) {
			try {
				// The year is stored minus one and added back when newDate is rebuilt, so
				// "2024/03/05" comes back as "2024/03/05". The month is kept as written, not
				// shifted to Calendar's zero-based form.
				year = Integer.valueOf(dateArr[0]) - 1;
				month = Integer.valueOf(dateArr[1]);
				day = Integer.valueOf(dateArr[2]);
			} catch (Exception e) {
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DATE);
			}
		} else {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DATE);
		}
		this.newDate = new StringBuilder(String.valueOf((year + 1)))
				.append("/").append((month <= 9 ? "0" + month : month))
				.append("/").append((day <= 9 ? "0" + day : day)).toString();
	}

	@SuppressLint("InflateParams")
	private void initUI() {
		// Inflated with no parent; the dialog in showWheel later hosts this view.
		this.timepickerview = LayoutInflater.from(context).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(context);
		wheelMain = new WheelMain(context);
		wheelMain.setView(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();

		// This local calendar starts at now. It moves to the input only when JudgeDate accepts the
		// string and parsing succeeds, so input that fails either check shows the current moment.
		Calendar calendar = Calendar.getInstance();

		if (this.mode == MODE_DATE_AND_TIME) {
			// newTime carries seconds that the pattern lacks; SimpleDateFormat.parse reads from
			// the start and ignores trailing text.
			if (JudgeDate.isDate(this.newDate + " " + this.newTime,
					DATE_TIME_FORMAT)) {
				try {
					calendar.setTime(dateTimeFormat.parse(this.newDate + " "
							+ this.newTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (mode == MODE_DATE) {
			if (JudgeDate.isDate(this.newDate, DATE_FORMAT)) {
				try {
					calendar.setTime(dateFormat.parse(this.newDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (mode == MODE_TIME) {
			if (JudgeDate.isDate(this.newTime, TIME_FORMAT)) {
				try {
					calendar.setTime(timeFormat.parse(this.newTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		// The month here is zero-based, as Calendar returns it.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);

		// The show-mode numbers sent to WheelMain run opposite to this class's constants:
		// date-and-time 3, date 2, time 1.
		if (mode == MODE_DATE_AND_TIME) {
			wheelMain.setShowModes(3);
			wheelMain.initDateTimePicker(year, month, day, hour, min);
		} else if (mode == MODE_DATE) {
			wheelMain.setShowModes(2);
			wheelMain.initDateTimePicker(year, month, day);
		} else if (mode == MODE_TIME) {
			wheelMain.setShowModes(1);
			wheelMain.initDateTimePicker(hour, min);
		}
	}

	/**
	 * Wraps the view built by initUI in a dialog. Confirm sends the result to the callback; cancel
	 * just closes the dialog and sends nothing.
	 */
	public void showWheel() {
		new AlertDialog.Builder(context)
				.setTitle("选择时间")
				.setView(this.timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String result = wheelMain.getTime();
						if (WheelViewUtil.this.patternFormat != null) {
							// The output's length shows its shape: 5 for HH:mm, 10 for yyyy/MM/dd
							// and 16 for yyyy/MM/dd HH:mm, and any other length passes through
							// unformatted. With the pattern "yyyy-MM-dd", "2024/03/05" becomes
							// "2024-03-05".
							if (result.length() == 5) {
								result = getTimeInFormat(result, TIME_FORMAT,
										WheelViewUtil.this.patternFormat);
							} else if (result.length() == 10) {
								result = getTimeInFormat(result, DATE_FORMAT,
										WheelViewUtil.this.patternFormat);
							} else if (result.length() == 16) {
								result = getTimeInFormat(result,
										DATE_TIME_FORMAT,
										WheelViewUtil.this.patternFormat);
							}
						}
						showViewCallBack.returnResult(
								WheelViewUtil.this.requestCode, result);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Parses with oldPattern and formats with newPattern, both in Locale.CHINA. If parsing fails
	 * it returns an empty string, not the input.
	 */
	public static String getTimeInFormat(String time, String oldPattern,
			String newPattern) {
		String newTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat(oldPattern, Locale.CHINA);
		try {
			Date d = sdf.parse(time);
			sdf = new SimpleDateFormat(newPattern, Locale.CHINA);
			newTime = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newTime;
	}

	/**
	 * The caller implements this to receive the chosen value together with the request code given
	 * to the constructor.
	 */
	public interface ShowViewCallBack {
		public void returnResult(int requestCode, String result);
	}

}
