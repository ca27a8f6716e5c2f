/*
 * Lets the user enter a principal amount, shows the leveraged amounts at five, four, three and two
 * times that principal, and works out the figures for whichever multiple and term are picked. The
 * figures are the monthly rate tier, the interest over the term, the total funds and three
 * threshold amounts. The amount watcher has to run once with a valid amount before anything else
 * works. It looks up the multiple tiles and the result views, sets the with_m values and registers
 * the tile listeners. Click handlers and select_data then overwrite the shared fields (li, deal,
 * peizi, the ratios and the threshold amounts). doRegister sends those fields as a JSON body
 * through PicController, and handleMessage handles the reply.
 */
package com.cydatix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.UserInfoModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

/**
 * handleMessage reads messages whose what is a HttpTaskConstants ordinal. This matches the ordinal
 * that doRegister passes to doRequest.
 */
@SuppressLint("ResourceAsColor") public class StockActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	private TextView tvConfigNotice = null;
	private LinearLayout rootView;
	private View mBtnBack;
	private TextView mTvTitle;
	private EditText stock_count;
	/**
	 * stock_total_m, stock_guard, stock_ring_out and the four stock_mulriple tiles are not looked
	 * up in initView. They stay null until the amount watcher accepts an amount of at least 2000.
	 */
	private TextView stock_rate, stock_interest, stock_level1, stock_total_m,
			stock_level2, stock_level3, stock_level4, stock_mulriple5,
			stock_mulriple3, stock_mulriple4, stock_mulriple2, stock_guard,
			stock_ring_out, tv_time, tv_operation_refer, tv_stock_refer;
	private TextView tvNewBieGuide;
	/**
	 * Trimmed text of the amount field, refreshed on every text change.
	 */
	private String price;
	/**
	 * Monthly interest rate in percent for the selected multiple and tier. It is sent as rate.
	 */
	private Float li;
	/**
	 * Principal in yuan, parsed from the amount field. An accepted four-digit amount under 2000
	 * sets it back to 0, so the apply check rejects it.
	 */
	private double money;
	private Button btn_refer;// 申请
	private PicController mApply;
	/**
	 * The selected multiple, taken from the first character of the matching level label and sent
	 * as level.
	 */
	private String multipleStr;
	/**
	 * Term in months, parsed from the first character of tv_time. It multiplies the interest.
	 */
	private int limit;
	private int mulriple;
	/**
	 * Ratios of total funds for the selected multiple. jing goes with jingxian, ping with pingxian
	 * and ban with banxian, and both the ratios and the amounts are sent.
	 */
	private Float jing, ping, ban;
	/**
	 * Leveraged amounts in units of 10,000 yuan, computed as money / 10000 * N. For money 10000,
	 * with_m5 is 5.0 and with_m2 is 2.0.
	 */
	private Float with_m2, with_m3, with_m4, with_m5;
	/**
	 * peizi is the leveraged amount in yuan for the selected multiple. deal is the interest in
	 * yuan over the whole term.
	 */
	private int peizi, jingxian, pingxian, banxian, deal;

	/**
	 * addRootView has to inflate activity_stock into the root before initView, because initView
	 * looks up ids that only exist in that inflated layout.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		addRootView();
		initView();
		initTitleBar();
	}

	private void initView() {
		btn_refer = (Button) findViewById(R.id.stock_btn_refer);
		btn_refer.setOnClickListener(this);
		stock_rate = (TextView) findViewById(R.id.stock_rate);
		stock_count = (EditText) findViewById(R.id.stock_count);
		stock_interest = (TextView) findViewById(R.id.stock_interest);
		stock_level1 = (TextView) findViewById(R.id.stock_level1);
		stock_level2 = (TextView) findViewById(R.id.stock_level2);
		stock_level3 = (TextView) findViewById(R.id.stock_level3);
		stock_level4 = (TextView) findViewById(R.id.stock_level4);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(this);
		// Every edit of the amount recomputes the tiles and the 5x default figures. The parsed
		// value stays in money for the apply check and for doRegister.
		stock_count.addTextChangedListener(new TextWatcher() {

			@Override public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				price = stock_count.getText().toString().trim();
				if (price.length() != 0) {
					try {
						// Non-digit text, or a value outside int range, throws here and is caught
						// below. money then keeps whatever value it held before.
						money = Integer.valueOf(price);
						// The amount needs at least four characters. "999" changes nothing on
						// screen. "1500" reaches the 2000 check and gets the toast.
						if (s.length() > 3 && money != 0) {
							if (money >= 2000) {
								// Must run first: it looks up the four tiles and sets with_m5,
								// which every line below uses.
								stock_this_sum();
								// Selecting a new amount resets the highlight to the 5x tile,
								// which is the default.
								stock_mulriple4.setBackgroundResource(R.drawable.pz_pzje_bg);
								stock_mulriple3.setBackgroundResource(R.drawable.pz_pzje_bg);
								stock_mulriple2.setBackgroundResource(R.drawable.pz_pzje_bg);
								stock_mulriple5.setBackgroundColor(getResources().getColor(R.color.red));
								multipleStr = stock_level1.getText().toString()
										.substring(0, 1);
								mulriple = Integer.valueOf(multipleStr);
								// Looking this view up makes stock_total_m non-null, and
								// select_data uses that as its signal that an amount has been
								// accepted.
								stock_total_m = (TextView) findViewById(R.id.stock_total_m);
								stock_mulriple5
										.setBackgroundColor(getResources().getColor(R.color.red));
								// Only the first character is used, so the term label has to start
								// with a single-digit month count.
								String monthStr = tv_time.getText().toString()
										.substring(0, 1);
								limit = Integer.valueOf(monthStr);
								// The tier is chosen by the leveraged amount in yuan. Example:
								// money 10000 gives with_m5 5.0, which is 50000 and under 100000,
								// so the rate is 1.9. With limit 3, deal is 50000 * 1.9 / 100 * 3
								// = 2850. At 5,000,000 or more no branch matches, and li and deal
								// keep their earlier values.
								if ((with_m5 * 10000) < 100000) {
									li = 1.9f;
									stock_rate.setText(li + "%");
									deal = (int) (with_m5 * 10000 * 1.9 / 100 * limit);
								} else if ((with_m5 * 10000) >= 100000
										&& (with_m5 * 10000) < 1000000) {
									li = 1.8f;
									stock_rate.setText(li + "%");
									deal = (int) (with_m5 * 10000 * 1.8 / 100 * limit);
								} else if ((with_m5 * 10000) >= 1000000
										&& (with_m5 * 10000) < 5000000) {
									li = 1.7f;
									stock_rate.setText(li + "%");
									deal = (int) (with_m5 * 10000 * 1.7 / 100 * limit);
								}
								stock_interest.setText(deal + "元");
								// Total funds are principal plus the leveraged amount. Example:
								// 10000 + 50000 = 60000.
								int total_m = (int) (money + with_m5 * 10000);
								stock_total_m.setText(total_m + "元");
								// The tiles get their listeners only here, so onClick never
								// reaches a tile branch before the result views have been looked
								// up.
								stock_mulriple5
										.setOnClickListener(StockActivity.this);
								stock_mulriple4
										.setOnClickListener(StockActivity.this);
								stock_mulriple3
										.setOnClickListener(StockActivity.this);
								stock_mulriple2
										.setOnClickListener(StockActivity.this);
								stock_guard = (TextView) findViewById(R.id.stock_guard);
								// 5x ratios. For total_m 60000 they give guard 55200, ring-out
								// 53400 and banxian 57000.
								jing = 0.92f;
								int guardMoney = (int) (total_m * 0.92);
								jingxian = guardMoney;
								stock_guard.setText(guardMoney + "元");

								stock_ring_out = (TextView) findViewById(R.id.stock_ring_out);
								ping = 0.89f;
								int ringOutMoney = (int) (total_m * 0.89);
								pingxian = ringOutMoney;
								stock_ring_out.setText(ringOutMoney + "元");
								ban = 0.95f;
								banxian = (int) (total_m * 0.95);
							} else {
								DialogUtils.showToast(
										StockActivity.this,
										R.string.stock_this_sum);
								money = 0;
							}
						}
						if (s.length() == 0) {
							stock_this_sum();
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			// When the text is six characters long before a change, the field loses focus. Tapping
			// it afterwards restores focus through the listener set here, which is set again on
			// every change.
			@Override public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				if (s.length() == 6) {
					stock_count.setFocusable(false);
					stock_count.setFocusableInTouchMode(false);
				}
				stock_count.setOnClickListener(new View.OnClickListener() {

					@Override public void onClick(View v) {
						stock_count.setFocusableInTouchMode(true);
						stock_count.setFocusable(true);
						stock_count.requestFocus();

					}
				});
			}

			// money is the value parsed during this same edit, so the warning follows the latest
			// valid number.
			@Override public void afterTextChanged(Editable s) {
				if (money > 1000000) {
					DialogUtils.showToast(StockActivity.this,
							R.string.stock_this_max);
				}
			}
		});

		tvConfigNotice = (TextView) findViewById(R.id.tv_config_notice);
		tvConfigNotice.setOnClickListener(this);
		tvNewBieGuide = (TextView) findViewById(R.id.tv_newbie_guide);
		tvNewBieGuide.setOnClickListener(this);
		tv_operation_refer = (TextView) findViewById(R.id.tv_operation_refer);
		tv_stock_refer = (TextView) findViewById(R.id.tv_stock_refer);
		tv_operation_refer.setOnClickListener(this);
		tv_stock_refer.setOnClickListener(this);
	}

	/**
	 * 默认显示
	 */
	private void stock_this_sum() {
		// Looks up the four multiple tiles and fills them from money in units of 10,000 yuan.
		// Example: money 10000 shows "5.0万", "4.0万", "3.0万" and "2.0万". peizi is set to the 5x
		// amount because 5x is the default selection.
		stock_mulriple5 = (TextView) findViewById(R.id.stock_mulriple5);
		with_m5 = (float) (money / 10000 * 5);
		peizi = (int) (with_m5 * 10000);
		stock_mulriple5.setText(with_m5 + "万");
		stock_mulriple4 = (TextView) findViewById(R.id.stock_mulriple4);
		with_m4 = (float) (money / 10000 * 4);
		stock_mulriple4.setText(with_m4 + "万");
		stock_mulriple3 = (TextView) findViewById(R.id.stock_mulriple3);
		with_m3 = (float) (money / 10000 * 3);
		stock_mulriple3.setText(with_m3 + "万");
		stock_mulriple2 = (TextView) findViewById(R.id.stock_mulriple2);
		with_m2 = (float) (money / 10000 * 2);
		stock_mulriple2.setText(with_m2 + "万");
	}

	/**
	 * Runs after a term is picked from the popup. It recomputes the figures for 5x with the new
	 * limit and the last accepted money, and moves the highlight back to 5x even if another
	 * multiple was selected.
	 */
	private void select_data() {
		// Before a valid amount there is nothing to recalculate; the term is read again then.
		if (stock_total_m == null) {
			return;
		}
		stock_mulriple4.setBackgroundResource(R.drawable.pz_pzje_bg);
		stock_mulriple3.setBackgroundResource(R.drawable.pz_pzje_bg);
		stock_mulriple2.setBackgroundResource(R.drawable.pz_pzje_bg);
		stock_mulriple5.setBackgroundColor(getResources().getColor(R.color.red));
		peizi = (int) (with_m5 * 10000);
		if ((with_m5 * 10000) < 100000) {
			li = 1.9f;
			stock_rate.setText(li + "%");
			deal = (int) (with_m5 * 10000 * 1.9 / 100 * limit);
		} else if ((with_m5 * 10000) >= 100000
				&& (with_m5 * 10000) < 1000000) {
			li = 1.8f;
			stock_rate.setText(li + "%");
			deal = (int) (with_m5 * 10000 * 1.8 / 100 * limit);
		} else if ((with_m5 * 10000) >= 1000000
				&& (with_m5 * 10000) < 5000000) {
			li = 1.7f;
			stock_rate.setText(li + "%");
			deal = (int) (with_m5 * 10000 * 1.7 / 100 * limit);
		}
		stock_interest.setText(deal + "元");

		// The level value is taken from stock_level1, which is the label that goes with the 5x
		// tile.
		multipleStr = stock_level1.getText().toString().substring(0, 1);
		mulriple = Integer.valueOf(multipleStr);
		int total_m = (int) (money + with_m5 * 10000);
		stock_total_m.setText(total_m + "元");
		jing = 0.92f;
		int guardMoney = (int) (total_m * 0.92);
		stock_guard.setText(guardMoney + "元");
		jingxian = guardMoney;

		ping = 0.89f;
		int ringOutMoney = (int) (total_m * 0.89);
		pingxian = ringOutMoney;
		stock_ring_out.setText(ringOutMoney + "元");
		ban = 0.95f;
		banxian = (int) (total_m * 0.95);
	}

	/**
	 * Inflating with attachToRoot false and then calling addView places activity_stock inside
	 * root_content, under the title bar from layout_root_with_title.
	 */
	private void addRootView() {
		rootView = (LinearLayout) findViewById(R.id.root_content);
		View child = LayoutInflater.from(this).inflate(
				R.layout.activity_stock, rootView, false);
		rootView.addView(child);

	}

	private void initTitleBar() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText(R.string.stock_bm);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);

	}

	/**
	 * The first if chain handles back and apply. The second chain is separate, but those two views
	 * match none of its branches, so each click runs one branch at most.
	 */
	@Override public void onClick(View v) {

		if (v == mBtnBack) {
			finish();
		} else if (v == btn_refer) {
			/** 申请页 */
			CheckBox stock_details_cb = (CheckBox) findViewById(R.id.stock_details_cb);
			// Nothing is sent unless the agreement checkbox is checked.
			if (stock_details_cb.isChecked()) {
				// Only whole thousands of yuan from 2000 up, as accepted in the amount field, are
				// applied for.
				if (stock_count.length() > 0 && money >= 2000 && money % 1000 == 0) {
					doRegister();
				} else {
					DialogUtils.showToast(this, "金额需整千元以上");
				}
			} else {
				DialogUtils.showToast(this, R.string.stock_this_deal);
			}

		}

		// Same 5x calculation as in the watcher and select_data: rate tiers 1.9, 1.8 and 1.7, and
		// ratios 0.92, 0.89 and 0.95.
		if (v == stock_mulriple5) {
			stock_mulriple4.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple3.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple2.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple5.setBackgroundColor(getResources().getColor(R.color.red));
			peizi = (int) (with_m5 * 10000);
			if ((with_m5 * 10000) < 100000) {
				li = 1.9f;
				stock_rate.setText(li + "%");
				deal = (int) (with_m5 * 10000 * 1.9 / 100 * limit);
			} else if ((with_m5 * 10000) >= 100000
					&& (with_m5 * 10000) < 1000000) {
				li = 1.8f;
				stock_rate.setText(li + "%");
				deal = (int) (with_m5 * 10000 * 1.8 / 100 * limit);
			} else if ((with_m5 * 10000) >= 1000000
					&& (with_m5 * 10000) < 5000000) {
				li = 1.7f;
				stock_rate.setText(li + "%");
				deal = (int) (with_m5 * 10000 * 1.7 / 100 * limit);
			}
			stock_interest.setText(deal + "元");

			multipleStr = stock_level1.getText().toString().substring(0, 1);
			mulriple = Integer.valueOf(multipleStr);
			int total_m = (int) (money + with_m5 * 10000);
			stock_total_m.setText(total_m + "元");
			jing = 0.92f;
			int guardMoney = (int) (total_m * 0.92);
			stock_guard.setText(guardMoney + "元");
			jingxian = guardMoney;

			ping = 0.89f;
			int ringOutMoney = (int) (total_m * 0.89);
			pingxian = ringOutMoney;
			stock_ring_out.setText(ringOutMoney + "元");
			ban = 0.95f;
			banxian = (int) (total_m * 0.95);
		} else if (v == stock_mulriple4) {
			/** 申请4倍 */
			stock_mulriple4 = (TextView) findViewById(R.id.stock_mulriple4);
			with_m4 = (float) (money / 10000 * 4);
			peizi = (int) (with_m4 * 10000);
			if ((with_m4 * 10000) < 100000) {
				li = 1.7f;
				stock_rate.setText("" + li + "%");
				deal = (int) (with_m4 * 10000 * 1.7 / 100 * limit);
			} else if ((with_m4 * 10000) >= 100000
					&& (with_m4 * 10000) < 1000000) {
				li = 1.65f;
				stock_rate.setText("1.65%");
				deal = (int) (with_m4 * 10000 * 1.65 / 100 * limit);
			} else if ((with_m4 * 10000) >= 1000000
					&& (with_m4 * 10000) < 5000000) {
				li = 1.6f;
				stock_rate.setText("1.6%");
				deal = (int) (with_m4 * 10000 * 1.6 / 100 * limit);
			}
			stock_interest.setText(deal + "元");
			multipleStr = stock_level2.getText().toString().substring(0, 1);
			mulriple = Integer.valueOf(multipleStr);
			stock_mulriple5.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple3.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple2.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple4.setBackgroundColor(getResources().getColor(R.color.red));
			int total_m = (int) (money + with_m4 * 10000);
			stock_total_m.setText(total_m + "元");
			jing = 0.9f;
			int guardMoney = (int) (total_m * 0.9);
			jingxian = guardMoney;
			stock_guard.setText(guardMoney + "元");
			ping = 0.86f;
			int ringOutMoney = (int) (total_m * 0.86);
			pingxian = ringOutMoney;
			stock_ring_out.setText(ringOutMoney + "元");
			ban = 0.93f;
			banxian = (int) (total_m * 0.93);
		} else if (v == stock_mulriple3) {
			// 3x uses rate tiers 1.7, 1.65 and 1.6, and ratios 0.86, 0.82 and 0.91. Example: money
			// 10000 gives 30000 at 1.7%, and total_m is 40000.
			stock_mulriple3 = (TextView) findViewById(R.id.stock_mulriple3);
			with_m3 = (float) (money / 10000 * 3);
			peizi = (int) (with_m3 * 10000);
			if ((with_m3 * 10000) < 100000) {
				li = 1.7f;
				stock_rate.setText("1.7%");
				deal = (int) (with_m3 * 10000 * 1.7 / 100 * limit);
			} else if ((with_m3 * 10000) >= 100000
					&& (with_m3 * 10000) < 1000000) {
				li = 1.65f;
				stock_rate.setText("1.65%");
				deal = (int) (with_m3 * 10000 * 1.65 / 100 * limit);
			} else if ((with_m3 * 10000) >= 1000000
					&& (with_m3 * 10000) < 5000000) {
				li = 1.6f;
				stock_rate.setText("1.6%");
				deal = (int) (with_m3 * 10000 * 1.6 / 100 * limit);
			}
			stock_interest.setText(deal + "元");
			multipleStr = stock_level3.getText().toString().substring(0, 1);
			mulriple = Integer.valueOf(multipleStr);
			stock_mulriple5.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple4.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple2.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple3.setBackgroundColor(getResources().getColor(R.color.red));
			int total_m = (int) (money + with_m3 * 10000);
			stock_total_m.setText(total_m + "元");
			jing = 0.86f;
			int guardMoney = (int) (total_m * 0.86);
			jingxian = guardMoney;
			stock_guard.setText(guardMoney + "元");
			ping = 0.82f;
			// Integer arithmetic truncates the result, so for total_m 40000 this gives 32800, the
			// same as the 0.82 ratio.
			int ringOutMoney = total_m * 82 / 100;
			pingxian = ringOutMoney;
			stock_ring_out.setText(ringOutMoney + "元");
			ban = 0.91f;
			banxian = (int) (total_m * 0.91);
		} else if (v == stock_mulriple2) {
			// 2x uses rate tiers 1.6, 1.55 and 1.5, and ratios 0.82, 0.75 and 0.89. Example: money
			// 10000 gives 20000 at 1.6%, and total_m is 30000.
			stock_mulriple2 = (TextView) findViewById(R.id.stock_mulriple2);
			with_m2 = (float) (money / 10000 * 2);
			peizi = (int) (with_m2 * 10000);
			if ((with_m2 * 10000) < 100000) {
				li = 1.6f;
				stock_rate.setText("1.6%");
				deal = (int) (with_m2 * 10000 * 1.6 / 100 * limit);
			} else if ((with_m2 * 10000) >= 100000
					&& (with_m2 * 10000) < 1000000) {
				li = 1.55f;
				stock_rate.setText("1.55%");
				deal = (int) (with_m2 * 10000 * 1.55 / 100 * limit);
			} else if ((with_m2 * 10000) >= 1000000
					&& (with_m2 * 10000) < 5000000) {
				li = 1.5f;
				stock_rate.setText("1.5%");
				deal = (int) (with_m2 * 10000 * 1.5 / 100 * limit);
			}
			stock_interest.setText(deal + "元");
			multipleStr = stock_level4.getText().toString().substring(0, 1);
			mulriple = Integer.valueOf(multipleStr);
			stock_mulriple5.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple3.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple4.setBackgroundResource(R.drawable.pz_pzje_bg);
			stock_mulriple2.setBackgroundColor(getResources().getColor(R.color.red));
			int total_m = (int) (money + with_m2 * 10000);
			stock_total_m.setText(total_m + "元");

			jing = 0.82f;
			// Integer arithmetic, so for total_m 30000 the guard is 24600.
			int guardMoney = total_m * 82 / 100;
			jingxian = guardMoney;
			stock_guard.setText(guardMoney + "元");
			ping = 0.75f;
			int ringOutMoney = (int) (total_m * 0.75);
			pingxian = ringOutMoney;
			stock_ring_out.setText(ringOutMoney + "元");
			ban = 0.89f;
			banxian = (int) (total_m * 0.89);
		} else if (v == tvConfigNotice) {
			/** 配置公告 */
			Intent intent = new Intent(StockActivity.this,
					StockNoticeActivity.class);
			startActivity(intent);
		} else if (v == tvNewBieGuide) {
			/** 新手指南 */
			Intent intent = new Intent(StockActivity.this,
					NewbieGuideActivity.class);
			startActivity(intent);
		} else if (v == tv_operation_refer) {
			// ACTION_CALL places the call at once instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:400-555-0100"));
			startActivity(intent);
		} else if (v == tv_stock_refer) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:130 0000 0000"));
			startActivity(intent);
		} else if (v == tv_time) {

			// The popup is as wide as tv_time and 210 pixels high. Setting a background drawable
			// together with focusable and outside-touchable lets a touch outside the popup close
			// it.
			View popView = View.inflate(this, R.layout.pop_month_item, null);
			final PopupWindow popWindow = new PopupWindow(popView,
					tv_time.getWidth(), 210);
			popWindow.setFocusable(true);
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.setOutsideTouchable(true);
			popWindow.showAsDropDown(tv_time);
			popWindow.showAtLocation(tv_time, Gravity.TOP | Gravity.CENTER_HORIZONTAL, -20, 50);
			final TextView counter_tv1 = (TextView) popView
					.findViewById(R.id.counter_tv1);
			// Each of the six items works the same way. It copies its label into tv_time, parses
			// the first character as limit, closes the popup and recomputes the figures through
			// select_data.
			counter_tv1.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					tv_time.setText(counter_tv1.getText());
					String monthStr = tv_time.getText().toString().substring(0, 1);
					limit = Integer.valueOf(monthStr);
					popWindow.dismiss();
					select_data();
				}
			});
			final TextView counter_tv2 = (TextView) popView
					.findViewById(R.id.counter_tv2);
			counter_tv2.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					tv_time.setText(counter_tv2.getText());
					String monthStr = tv_time.getText().toString().substring(0, 1);
					limit = Integer.valueOf(monthStr);
					popWindow.dismiss();
					select_data();
				}
			});
			final TextView counter_tv3 = (TextView) popView
					.findViewById(R.id.counter_tv3);
			counter_tv3.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					tv_time.setText(counter_tv3.getText());
					String monthStr = tv_time.getText().toString().substring(0, 1);
					limit = Integer.valueOf(monthStr);
					popWindow.dismiss();
					select_data();
				}
			});
			final TextView counter_tv4 = (TextView) popView
					.findViewById(R.id.counter_tv4);
			counter_tv4.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					tv_time.setText(counter_tv4.getText());
					String monthStr = tv_time.getText().toString().substring(0, 1);
					limit = Integer.valueOf(monthStr);
					popWindow.dismiss();
					select_data();
				}
			});
			final TextView counter_tv5 = (TextView) popView
					.findViewById(R.id.counter_tv5);
			counter_tv5.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					tv_time.setText(counter_tv5.getText());
					String monthStr = tv_time.getText().toString().substring(0, 1);
					limit = Integer.valueOf(monthStr);
					popWindow.dismiss();
					select_data();
				}
			});
			final TextView counter_tv6 = (TextView) popView
					.findViewById(R.id.counter_tv6);
			counter_tv6.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					tv_time.setText(counter_tv6.getText());
					String monthStr = tv_time.getText().toString().substring(0, 1);
					limit = Integer.valueOf(monthStr);
					popWindow.dismiss();
					select_data();
				}
			});
		}
	}

	/** 注册申请 */
	private void doRegister() {
		// The request is built only when user info is present on CustomApplication. Otherwise
		// nothing is sent and no message arrives.
		UserInfoModel model = CustomApplication.infoModel;
		// The controller is created on the first apply and reused for later ones.
		if (mApply == null) {
			mApply = new PicController(this, this, getRequestQueue());
		}

		if (model != null) {
			String methodCode = "1504110";
			/** 申请人真实姓名 */
			String rname = model.getUsername();
			/** 手机号 */
			String phone = model.getPhone();
			/** 申请金额*/
			int amount = Integer.valueOf(stock_count.getText().toString()
					.trim());
			/** 股票金额 */
			int stock_amount = peizi;
			/** 证件号码 */
			String card_id = "000000000000000000";

			/** 半年爆仓钱  */
			int half_money = banxian;
			/** 警戒钱  */
			int warm_money = jingxian;
			/** 平仓钱  */
			int unwind_money = pingxian;
			/** 月利息利率 */
			Float rate=li;
			/** 半年爆仓比例*/
			Float sel_rate1=ban;
			/** 警戒比例 */
			Float sel_rate2=jing;
			/** 平仓比例 */
			Float sel_rate3=ping;
			/** 利息金额*/
			int interest = deal;
			/** 服务费*/
			int apply = 3;
			/** 申请倍数 */
			int level = mulriple;
			/** 申请期限（月 ）*/
			int month = limit;
			// Every value is written as a JSON string, numbers and Float ratios included. For
			// example, rate comes out as "1.9" and level as "5".
			String body = "{\"rname\":\"" + rname + "\",\"phone\":\"" + phone
					+ "\",\"amount\":\"" + amount + "\",\"card_id\":\""
					+ card_id + "\",\"stock_amount\":\"" + stock_amount
					+ "\",\"half_money\":\"" + half_money
					+ "\",\"warm_money\":\"" + warm_money
					+ "\",\"unwind_money\":\"" + unwind_money
					+ "\",\"rate\":\"" + rate
					+ "\",\"sel_rate1\":\"" + sel_rate1
					+ "\",\"sel_rate2\":\"" + sel_rate2
					+ "\",\"sel_rate3\":\"" + sel_rate3
					+ "\",\"interest\":\"" + interest
					+ "\",\"apply\":\"" + apply
					+ "\",\"level\":\"" + level
					+ "\",\"month\":\"" + month + "\"}";

			// The DO_STOCK_REGISTER ordinal goes out as the request id and comes back as msg.what,
			// which is the case handleMessage switches on.
			mApply.doRequest(HttpTaskConstants.DO_STOCK_REGISTER.ordinal(),
					true, true,
					CommonUtils.getRequestParam(methodCode, body));
		}
	}


	@Override public boolean handleMessage(Message msg) {
		// values()[msg.what] turns the ordinal back into its constant. Only DO_STOCK_REGISTER is
		// handled.
		switch (HttpTaskConstants.values()[msg.what]) {
		case DO_STOCK_REGISTER:
			// The progress dialog is closed before the status check, so it closes on success, on a
			// login redirect and on error alike.
			mApply.dismissProgressDialog();
			String errorString;
			// On success the server text is shown and the screen closes. On an error the text is
			// shown and the form stays open so the user can try again.
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				errorString = (String) msg.obj;
				DialogUtils.showToast(StockActivity.this, errorString);
				finish();
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				// A not-logged-in status opens LoginActivity and closes this screen. The entered
				// amount is not kept.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				errorString = (String) msg.obj;
				DialogUtils.showToast(StockActivity.this, errorString);
			}
			break;
		}
		return false;
	}

}
