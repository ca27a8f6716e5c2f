/*
 * A three-step password reset screen. Page one shows a captcha image from the server and sends the
 * account and captcha to look up the bound phone number. Page two sends an SMS code to that phone
 * and checks it, and page three submits the new password twice. All five requests go through one
 * lazily created PicController, which answers through handleMessage with msg.what set to a
 * HttpTaskConstants ordinal and msg.arg1 set to the outcome. A successful phone lookup or code
 * check moves the non-swipeable pager forward and swaps the step title colours, while the back
 * button moves one step back.
 */
package com.cydatix.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.cydatix.widget.NoSlideViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zendeza.framework.view.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RestPSWActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private View mBtnBack;
	private TextView mTvTitle;
	/**
	 * Created on first use by whichever request method runs first. handleMessage calls
	 * dismissProgressDialog on it, which works because callbacks only arrive from requests it
	 * sent.
	 */
	private PicController mVerifyConl;
	private DisplayImageOptions options;

	private TextView tvIdTitle = null;
	private TextView tvSetPswTitle = null;
	private TextView tvConfIdTitle = null;

	private NoSlideViewPager viewPager = null;
	private LayoutInflater layoutInflater = null;

	private EditText etId1 = null;
	private EditText etVerifCode1 = null;
	private ImageView ivVerfityCode1 = null;
	private Button btnChangeCode1 = null;
	private Button btnNext1 = null;

	private TextView tvPhone2 = null;
	private Button btnVerfiCode2 = null;
	private EditText etVerifCode2 = null;
	private Button btnNext2 = null;

	private EditText etPsw3 = null;
	private EditText etConfPsw3 = null;
	private Button btnSubmit3 = null;
	
	/**
	 * Set only when the GET_PHONE request succeeds, which is also the only way to reach page two,
	 * so both page-two requests read a value filled in by then.
	 */
	private String sendPhoneStr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rest_psw);

		layoutInflater = LayoutInflater.from(this);
		// initViews must run before initEvents, because the listeners attach to the views found
		// there.
		initViews();
		initEvents();
		initImageLoaderOption();
		// The captcha is requested at once so page one has an image to show. Its result is
		// displayed with the options built on the line above.
		loadImgVerifyCode();
	}

	private void initViews() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText("密码重置");
		mBtnBack.setVisibility(View.VISIBLE);

		tvIdTitle = (TextView) findViewById(R.id.tv_id_title);
		tvSetPswTitle = (TextView) findViewById(R.id.tv_set_psw_title);
		tvConfIdTitle = (TextView) findViewById(R.id.tv_conf_id_title);

		// Pages are inflated without a parent because the pager adds them itself.
		View viewSetPsw1 = layoutInflater.inflate(R.layout.view_set_psw_1, null);
		View viewSetPsw2 = layoutInflater.inflate(R.layout.view_set_psw_2, null);
		View viewSetPsw3 = layoutInflater.inflate(R.layout.view_set_psw_3, null);
		ArrayList<View> pageViews = new ArrayList<View>();
		pageViews.add(viewSetPsw1);
		pageViews.add(viewSetPsw2);
		pageViews.add(viewSetPsw3);
		viewPager = (NoSlideViewPager) findViewById(R.id.view_pager);
		// With swiping disabled, the page changes only through the setCurrentItem calls in onClick
		// and handleMessage.
		viewPager.setPagingEnabled(false);
		viewPager.setViews(pageViews);
		etId1 = (EditText) viewSetPsw1.findViewById(R.id.et_id_1);
		etVerifCode1 = (EditText) viewSetPsw1.findViewById(R.id.et_verif_code_1);
		ivVerfityCode1 = (ImageView) viewSetPsw1.findViewById(R.id.iv_verfity_code_1);
		btnChangeCode1 = (Button) viewSetPsw1.findViewById(R.id.btn_change_code_1);
		btnNext1 = (Button) viewSetPsw1.findViewById(R.id.btn_next_1);

		tvPhone2 = (TextView) viewSetPsw2.findViewById(R.id.tv_phone_2);
		btnVerfiCode2 = (Button) viewSetPsw2.findViewById(R.id.btn_verfi_code_2);
		etVerifCode2 = (EditText) viewSetPsw2.findViewById(R.id.et_verif_code_2);
		btnNext2 = (Button) viewSetPsw2.findViewById(R.id.btn_next_2);

		etPsw3 = (EditText) viewSetPsw3.findViewById(R.id.et_psw_3);
		etConfPsw3 = (EditText) viewSetPsw3.findViewById(R.id.et_conf_psw_3);
		btnSubmit3 = (Button) viewSetPsw3.findViewById(R.id.btn_submit_3);
	}
	
	private void initImageLoaderOption() {
		// The old image is cleared before each load and cached on disk, scaled exactly to the
		// view, decoded as RGB_565 (2 bytes per pixel) and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	private void initEvents() {
		mBtnBack.setOnClickListener(this);
		btnChangeCode1.setOnClickListener(this);
		btnNext1.setOnClickListener(this);
		btnVerfiCode2.setOnClickListener(this);
		btnNext2.setOnClickListener(this);
		btnSubmit3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back depends on the current page: page 0 closes the screen, and page 2 restores the
		// titles of step two and returns to page 1.
		if(v == mBtnBack) {
			switch(viewPager.getCurrentItem()) {
			case 0:
				finish();
				break;
			case 1:
				tvIdTitle.setTextColor(Color.BLACK);
				tvSetPswTitle.setTextColor(Color.parseColor("#ABABAB"));
				viewPager.setCurrentItem(0);
				break;
			case 2:
				tvSetPswTitle.setTextColor(Color.BLACK);
				tvConfIdTitle.setTextColor(Color.parseColor("#ABABAB"));
				viewPager.setCurrentItem(1);
				break;
			}
		} else if(v == btnChangeCode1) {
			// Blanks the old captcha before asking for a new one, so a stale image is not left
			// showing while the request runs.
			ivVerfityCode1.setImageDrawable(new BitmapDrawable());
			loadImgVerifyCode();
		} else if(v == btnNext1) {
			// Only the account is checked, and only after trimming. loadPhone sends the untrimmed
			// text, so "  abc " passes the check and is sent as "  abc ". The captcha field is not
			// checked.
			String idStr = etId1.getText().toString().trim();
			if("".equals(idStr)) {
				DialogUtils.showToast(this, "账户不能为空！");
			} else {
				loadPhone();
			}
		} else if(v == btnVerfiCode2) {
			loadPhoneVerifyCode();
		} else if(v == btnNext2) {
			String phoneVerfiyStr = etVerifCode2.getText().toString().trim();
			if("".equals(phoneVerfiyStr)) {
				DialogUtils.showToast(this, "手机验证码不能为空！");
			} else {
				verifyPhoneCode();
			}
		} else if(v == btnSubmit3) {
			// Both fields are trimmed before they are compared, so "abc " and "abc" match.
			// setNewPsw also sends the trimmed values.
			String pswStr = etPsw3.getText().toString().trim();
			if("".equals(pswStr)) {
				DialogUtils.showToast(this, "新密码不能为空！");
			} else {
				String etConfPswStr = etConfPsw3.getText().toString().trim();
				if("".equals(etConfPswStr)) {
					DialogUtils.showToast(this, "确认新密码不能为空！");
				} else if(!pswStr.equals(etConfPswStr)) {
					DialogUtils.showToast(this, "两次输入密码不一致！");
				} else {
					setNewPsw();
				}
			}
		}
	}
	
	/**
	 * Without a network connection nothing is sent and no message is shown. The same holds for the
	 * other four request methods.
	 */
	private void loadImgVerifyCode() {
		if(CommonUtils.isNetConnected(this)) {
			if (mVerifyConl == null) {
				mVerifyConl = new PicController(this,this, getRequestQueue());
			}
			String body = "{\"nid\":\"validcode\"}";
			String methodCode = "1504401";
			mVerifyConl.doRequest(HttpTaskConstants.GET_VERIFY_CODE.ordinal(),
					true, true,
					CommonUtils.getRequestParam(methodCode, body));
		}
	}
	
	/**
	 * The JSON body carries the raw account and captcha text. The reply's obj is taken as the
	 * phone number in handleMessage.
	 */
	private void loadPhone() {
		if(CommonUtils.isNetConnected(this)) {
			if (mVerifyConl == null) {
				mVerifyConl = new PicController(this,this, getRequestQueue());
			}
			// user input is quoted and escaped as JSON string values
			String body = "{\"account\":" + JSONObject.quote(etId1.getText().toString()) + ",\""
					+ "code\":" + JSONObject.quote(etVerifCode1.getText().toString()) + "}";
			String methodCode = "1504117";
			mVerifyConl.doRequest(HttpTaskConstants.GET_PHONE.ordinal(),
					true, true,
					CommonUtils.getRequestParam(methodCode, body));
		}
	}
	
	private void loadPhoneVerifyCode() {
		if(CommonUtils.isNetConnected(this)) {
			// The button is disabled and the countdown thread is started before the request goes
			// out. The countdown runs whether or not the request succeeds.
			btnVerfiCode2.setEnabled(false);
			btnVerfiCode2.setText("60秒后再次获取验证码");
			new Thread(new phoneVerfiCodeTask()).start();
			
			if(mVerifyConl == null) {
				mVerifyConl = new PicController(this, this, getRequestQueue());
			}
			String body = "{\"usertel\":\"" + sendPhoneStr + "\",\"verifytype\":\"2\"}";
			String methodCode = "1504101";
			mVerifyConl.doRequest(HttpTaskConstants.GET_PHONE_VERIFY_CODE.ordinal(),
					true, true, CommonUtils.getRequestParam(methodCode, body));
		}
	}
	
	private void verifyPhoneCode() {
		if(CommonUtils.isNetConnected(this)) {
			if (mVerifyConl == null) {
				mVerifyConl = new PicController(this,this, getRequestQueue());
			}
			// The phone number is the one saved from GET_PHONE, and the typed code is escaped as a
			// JSON string.
			String body = "{\"phone\":\"" + sendPhoneStr + "\",\""
					+ "code\":" + JSONObject.quote(etVerifCode2.getText().toString()) + "}";
			String methodCode = "1504118";
			mVerifyConl.doRequest(HttpTaskConstants.VERIFY_PHONE_CODE.ordinal(),
					true, true,
					CommonUtils.getRequestParam(methodCode, body));
		}
	}
	
	private void setNewPsw() {
		if(CommonUtils.isNetConnected(this)) {
			if (mVerifyConl == null) {
				mVerifyConl = new PicController(this,this, getRequestQueue());
			}
			// Both the new password and its confirmation are sent, each trimmed and escaped.
			String body = "{\"new_pwd\":" + JSONObject.quote(etPsw3.getText().toString().trim()) + ",\""
					+ "renew_pwd\":" + JSONObject.quote(etConfPsw3.getText().toString().trim()) + "}";
			String methodCode = "1504116";
			mVerifyConl.doRequest(HttpTaskConstants.SET_NEW_PSW.ordinal(),
					true, true,
					CommonUtils.getRequestParam(methodCode, body));
		}
	}
	
	/**
	 * Holds a fixed list of page views. instantiateItem adds the stored view at index 0 and
	 * returns that same view as the page key, so isViewFromObject compares by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter{
		
		private List<View> mPageViews;
		
		public ViewPagerAdapter(List<View> pageViews) {
			mPageViews = pageViews;
		}

		@Override
		public int getCount() {
			return mPageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mPageViews.get(position));
		}
		
		@Override
		public void finishUpdate(View arg0) {
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mPageViews.get(position), 0);
			return mPageViews.get(position);
		}
		
	}

	/**
	 * Sends 59 down to 0, one per second, so the button text counts down and the final 0
	 * re-enables it. An interrupt is only logged, and the loop keeps counting until the screen is
	 * left.
	 */
	private class phoneVerfiCodeTask implements Runnable {

		/**
		 * Decremented after each one-second sleep, so the messages carry 59 down to 0.
		 */
		int time = 60;
		
		@Override
		public void run() {
			while(time > 0 && !isFinishing()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Log.e("RestPSWActivity", e.getMessage());
				}
				time--;
				phoneVerfiCodeHandler.sendEmptyMessage(time);
			}
		}
		
	}

	/**
	 * Built when the activity is constructed, on the thread that creates it, so the button updates
	 * run on that thread's looper and not on the countdown thread. For example, message 59 shows
	 * "59秒后再次获取验证码", and the 60 shown first comes from loadPhoneVerifyCode.
	 */
	private android.os.Handler phoneVerfiCodeHandler = new android.os.Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 0) {
				btnVerfiCode2.setEnabled(true);
				btnVerfiCode2.setText("获取手机验证码");
			} else {
				btnVerfiCode2.setEnabled(false);
				btnVerfiCode2.setText(msg.what + "秒后再次获取验证码");
			}
			return false;
		}
	});
	
	/**
	 * The reply for every request lands here. msg.what is turned back into its enum through
	 * values(). The progress dialog is dismissed first for every outcome, and on failure the obj
	 * string is shown as a toast whichever request failed.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		HttpTaskConstants[] enums = HttpTaskConstants.values();
		// dismiss the loading dialog
		mVerifyConl.dismissProgressDialog();
		if (msg.arg1 == CyberwayBaseController.SUCCEED) {// response ok
			switch (enums[msg.what]) {
			case GET_VERIFY_CODE:
				String picUrl = (String) msg.obj;
				ImageLoader.getInstance().displayImage(picUrl, ivVerfityCode1, options);
				break;

			case GET_PHONE:
				sendPhoneStr = (String) msg.obj;
				// Masks the middle of the number, keeping the first 3 and last 4 characters, so
				// "13812345678" becomes "138****5678". This assumes at least four characters.
				tvPhone2.setText(sendPhoneStr.substring(0, 3) + "****" +
						 sendPhoneStr.substring(sendPhoneStr.length() - 4, sendPhoneStr.length()));
				tvIdTitle.setTextColor(Color.parseColor("#ABABAB"));
				tvSetPswTitle.setTextColor(Color.BLACK);
				viewPager.setCurrentItem(1);
				break;
				
			case GET_PHONE_VERIFY_CODE:
				// A successful SMS request only shows the server text. The page does not change,
				// and the countdown thread goes on alone.
				String errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
				break;
				
			case VERIFY_PHONE_CODE:
				tvSetPswTitle.setTextColor(Color.parseColor("#ABABAB"));
				tvConfIdTitle.setTextColor(Color.BLACK);
				viewPager.setCurrentItem(2);
				break;
				
			case SET_NEW_PSW:
				errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
				
				// Tells the calling screen the reset succeeded before closing. The toast is shown
				// before finish so the message still appears.
				setResult(RESULT_OK);
                finish();
				break;
			}
		} else {// fail
			String errorString = (String) msg.obj;
			DialogUtils.showToast(this, errorString);
		}
		// Returns false for every message, so the message counts as not handled.
		return false;
	}

}
