/*
 * Runs a three-page password reset wizard held in a pager that cannot be swiped. Page 0 sends the
 * account and the image captcha, and the server replies with the phone number. Page 1 requests an
 * SMS code, runs a 60-second countdown on a background thread, then checks the code. Page 2
 * submits the new password. Every request goes through one lazily created PicController, whose
 * results come back to handleMessage by request type. A success moves the pager forward and
 * recolors the step titles, and the phone number from page 0 is kept in sendPhoneStr for both page
 * 1 requests.
 */
package com.cydatix.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * 重置密码
 *
 */
@SuppressLint("ResourceAsColor")
public class RestPasswordActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	
	/**
	 * The title text is set to the reset heading in initViews.
	 */
	private TextView mTvTitle;
	
	/**
	 * 返回键
	 */
	private View mBtnBack;
	
	/**
	 * 帐户标题
	 */
	private TextView tvIdTitle = null;
	
	/**
	 * 重置密码标题
	 */
	private TextView tvSetPswTitle = null;
	
	/**
	 * 确定密码标题
	 */
	private TextView tvConfIdTitle = null;
	/**
	 * These are the step indicators between the titles; the back button restores their color when
	 * stepping back.
	 */
	private TextView rest_boult1,rest_boult2;
	
	/**
	 * 视图层
	 */
	private NoSlideViewPager viewPager = null;
	
	/**
	 * 布局填充器
	 */
	private LayoutInflater layoutInflater = null;
	
	/**
	 * 帐号编辑框
	 */
	private EditText etId1 = null;
	
	/**
	 * 验证码编辑框
	 */
	private EditText etVerifCode1 = null;
	
	/** 
	 * 验证码图片
	 */
	private ImageView ivVerfityCode1 = null;
	
	/**
	 * 更换验证码
	 */
	private Button btnChangeCode1 = null;;
	
	/**
	 * 下一步
	 */
	private Button btnNext1 = null;;
	
	/**
	 * 手机号码
	 */
	private TextView tvPhone2 = null;
	
	/**
	 * 获取手机验证码
	 */
	private Button btnVerfiCode2 = null;
	
	/**
	 * 验证码编辑框
	 */
	private EditText etVerifCode2 = null;
	
	/**
	 * 下一步
	 */
	private Button btnNext2 = null;
	
	/**
	 * 重置密码编辑框
	 */
	private EditText etPsw3 = null;
	
	/**
	 * 确认密码编辑框
	 */
	private EditText etConfPsw3 = null;
	
	
	/**
	 * 提交按钮
	 */
	private Button btnSubmit3 = null;
	
	/**
	 * 验证码控制
	 */
	private PicController mVerifyConl;

	/**
	 * 手机号码
	 */
	private String sendPhoneStr = null;
	
	/**
	 * Built in initImageLoaderOption and used only when the captcha image URL arrives in
	 * handleMessage.
	 */
	private DisplayImageOptions options;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initEvents, which attaches listeners to the views it finds,
		// and the image options are built before the first captcha request is sent.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psw_rest);
		layoutInflater = LayoutInflater.from(this);
		initViews();
		initEvents();
		initImageLoaderOption();
		
		loadImgVerifyCode();
	}

	private void initViews() {
		
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView)findViewById(R.id.text_title);
		mTvTitle.setText("密码重置");
		
		mBtnBack.setVisibility(View.VISIBLE);
		
		tvIdTitle = (TextView)findViewById(R.id.tv_id_title);
		tvSetPswTitle = (TextView)findViewById(R.id.tv_set_psw_title);
		tvConfIdTitle = (TextView)findViewById(R.id.tv_conf_id_title);
		
		rest_boult1=(TextView)findViewById(R.id.rest_boult1);
		rest_boult2=(TextView)findViewById(R.id.rest_boult2);
		// The page order in pageViews gives the indexes 0, 1 and 2 that onClick and handleMessage
		// compare against getCurrentItem and pass to setCurrentItem.
		View viewSetPsw1 = layoutInflater.inflate(R.layout.view_psw_set1,null);
		View viewSetPsw2 = layoutInflater.inflate(R.layout.view_psw_set2,null);
		View viewSetPsw3 = layoutInflater.inflate(R.layout.view_set_psw_3, null);
		ArrayList<View> pageViews = new ArrayList<View>();
		pageViews.add(viewSetPsw1);
		pageViews.add(viewSetPsw2);
		pageViews.add(viewSetPsw3);
		viewPager = (NoSlideViewPager)findViewById(R.id.view_pager);
		// Swiping is turned off, so the page changes only through setCurrentItem, after a server
		// success or on back.
		viewPager.setPagingEnabled(false);
		viewPager.setViews(pageViews);
		
		// Each page's widgets are looked up inside its own inflated view, not through the
		// activity.
		etId1 = (EditText)viewSetPsw1.findViewById(R.id.et_id_1);
		etVerifCode1 = (EditText)viewSetPsw1.findViewById(R.id.et_verif_code_1);
		ivVerfityCode1 = (ImageView)viewSetPsw1.findViewById(R.id.iv_verfity_code_1);
		btnChangeCode1 = (Button)viewSetPsw1.findViewById(R.id.btn_change_code_1);
		btnNext1 = (Button)viewSetPsw1.findViewById(R.id.btn_next_1);
		
		tvPhone2 = (TextView)viewSetPsw2.findViewById(R.id.tv_phone_2);
		btnVerfiCode2 = (Button)viewSetPsw2.findViewById(R.id.btn_verfi_code_2);
		etVerifCode2 = (EditText)viewSetPsw2.findViewById(R.id.et_verif_code_2);
		btnNext2 = (Button)viewSetPsw2.findViewById(R.id.btn_next_2);
		
		etPsw3 = (EditText)viewSetPsw3.findViewById(R.id.et_psw_3);
		etConfPsw3 = (EditText)viewSetPsw3.findViewById(R.id.et_conf_psw_3);
		btnSubmit3 = (Button)viewSetPsw3.findViewById(R.id.btn_submit_3);
	}
	
	private void initImageLoaderOption() {
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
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
		if (v == mBtnBack) {
			// Back goes one page at a time and restores the title colors that the forward step
			// changed; on page 0 it closes the screen.
			switch (viewPager.getCurrentItem()) {
			case 0:
				this.finish();
				break;
			case 1:
				rest_boult1.setTextColor(getResources().getColor(R.color.rest_pwd));
				tvIdTitle.setTextColor(Color.BLACK);
				tvSetPswTitle.setTextColor(getResources().getColor(R.color.rest_pwd));
				viewPager.setCurrentItem(0);
				break;
			case 2:
			    rest_boult2.setTextColor(getResources().getColor(R.color.rest_pwd));
				tvSetPswTitle.setTextColor(Color.BLACK);
				tvConfIdTitle.setTextColor(getResources().getColor(R.color.rest_pwd));
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
			
		}else if (v ==  btnChangeCode1) {
			// The old captcha is cleared to an empty drawable before a new one is requested.
			this.ivVerfityCode1.setImageDrawable(new BitmapDrawable());
			loadImgVerifyCode();
		}else if (v == btnNext1) {
			String idStr = this.etId1.getText().toString().trim();
			// Only the trimmed account is checked for emptiness; the captcha text is sent
			// unchecked.
			if ("".equals(idStr)) {
				DialogUtils.showToast(this, "账户不能为空！");
			}else{
				loadPhone();
			}
		}else if (v ==btnVerfiCode2) {
			loadPhoneVerifyCode();
		}else if (v == btnNext2) {
			String phoneVerfiyStr = etVerifCode2.getText().toString().trim();
			if ("".equals(phoneVerfiyStr)) {
				DialogUtils.showToast(this, "手机验证码不能为空！");
			}else{
				verifyPhoneCode();
			}
		}else if (v == btnSubmit3) {
			String pswStr = etPsw3.getText().toString().trim();
			if ("".equals(pswStr)) {
				DialogUtils.showToast(this, "新密码不能为空！");
			}else {
				String etConfPswStr = etConfPsw3.getText().toString().trim();
				if ("".equals(etConfPswStr)) {
					DialogUtils.showToast(this, "确认新密码不能为空！");
				}else {
					if (!pswStr.equals(etConfPswStr)) {
						DialogUtils.showToast(this, "两次输入密码不一致！");
					}else {
						setNewPsw();
					}
				}
			}
		}
		
		
	}

	private void loadImgVerifyCode() {

		// When offline, this returns silently: no request is sent and handleMessage gets no
		// message. The same holds for every request method below.
		if (!CommonUtils.isNetConnected(this)) {
			return;
		}
		// The controller gets this activity as its callback, so every response reaches
		// handleMessage.
		if (null == mVerifyConl) {
			mVerifyConl = new PicController(this,this,getRequestQueue());;
		}

		StringBuilder reqBody = new StringBuilder();
		reqBody.append("{\"nid\":\"validcode\"}");
		String methodCode = "1504401";
		mVerifyConl.doRequest(HttpTaskConstants.GET_VERIFY_CODE.ordinal(),
				true, true,
				CommonUtils.getRequestParam(methodCode, reqBody.toString()));
	}
	
	private void loadPhone(){
		
		if (!CommonUtils.isNetConnected(this)) {
			return;
		}
		if (null == mVerifyConl) {
			mVerifyConl = new PicController(this,this,getRequestQueue());;
		}

		StringBuilder reqBody = new StringBuilder();
		// JSONObject.quote escapes the untrimmed text into JSON string literals, so a typed quote
		// such as a"b is sent as "a\"b".
		reqBody.append("{\"account\":" + JSONObject.quote(this.etId1.getText().toString()));
		reqBody.append(",\"code\":" + JSONObject.quote(this.etVerifCode1.getText().toString()) + "}");
		String methodCode = "1504117";
		mVerifyConl.doRequest(HttpTaskConstants.GET_PHONE.ordinal(), true,
				true, CommonUtils.getRequestParam(methodCode, reqBody.toString()));
		
	}
	
	/**
	 * 加载手机验证码
	 */
	private void loadPhoneVerifyCode(){
		
		if (!CommonUtils.isNetConnected(this)) {
			return;
		}
		// The button is disabled and the countdown starts before the request is sent, so the 60
		// seconds run whatever the server answers.
		this.btnVerfiCode2.setEnabled(false);
		this.btnVerfiCode2.setText("60秒后再次获取验证码");
		new Thread(new phoneVerfiCodeTask()).start();
		if (null == mVerifyConl) {
			mVerifyConl = new PicController(this,this,getRequestQueue());;
		}
		StringBuilder reqBody = new StringBuilder();
		// sendPhoneStr is set by the GET_PHONE success, which is also what moves the pager to this
		// page. It is joined in without quoting.
		reqBody.append("{\"usertel\":\"" + sendPhoneStr + "\"");
		reqBody.append(",\"verifytype\":\"2\"}");
		String methodCode = "1504101";
		mVerifyConl.doRequest(HttpTaskConstants.GET_PHONE_VERIFY_CODE.ordinal(), true,
				true, CommonUtils.getRequestParam(methodCode, reqBody.toString()));
	}
	
	/**
	 * 确认验证码是否正确
	 */
	private void verifyPhoneCode(){
		
		if (!CommonUtils.isNetConnected(this)) {
			return;
		}
		if (null == mVerifyConl) {
			mVerifyConl = new PicController(this,this,getRequestQueue());;
		}
		StringBuilder reqBody = new StringBuilder();
		// This sends the same stored phone number together with the SMS code the user typed.
		reqBody.append("{\"phone\":\"" + sendPhoneStr + "\"");
		reqBody.append(",\"code\":" + JSONObject.quote(this.etVerifCode2.getText().toString()) + "}");
		String methodCode = "1504118";
		mVerifyConl.doRequest(HttpTaskConstants.VERIFY_PHONE_CODE.ordinal(), true,
				true, CommonUtils.getRequestParam(methodCode, reqBody.toString()));
	}
	
	private void setNewPsw(){
		
		if (!CommonUtils.isNetConnected(this)) {
			return;
		}
		
		if (null == mVerifyConl) {
			mVerifyConl = new PicController(this,this,getRequestQueue());;
		}
		StringBuilder reqBody = new StringBuilder();
		// Both values are trimmed here, matching the trimmed comparison onClick made before
		// calling this method.
		reqBody.append("{\"new_pwd\":" + JSONObject.quote(this.etPsw3.getText().toString().trim()));
		reqBody.append(",\"renew_pwd\":" + JSONObject.quote(this.etConfPsw3.getText().toString().trim()) + "}");
		String methodCode = "1504116";
		mVerifyConl.doRequest(HttpTaskConstants.SET_NEW_PSW.ordinal(), true,
				true, CommonUtils.getRequestParam(methodCode, reqBody.toString()));
	}
	
	/**
	 * 倒计时线程
	 *
	 */
	private class phoneVerfiCodeTask implements Runnable{
		
		/**
		 * Counts down from 60 and sends each value after decrementing it, so the handler sees 59
		 * down to 0, one per second, until the screen is left.
		 */
		int time = 60;

		@Override
		public void run() {
			// If the sleep is interrupted, only a log line is written; time still decrements, so
			// that tick comes early. Starting from 60, the messages sent are 59 down to 0.
			while(time>0 && !isFinishing()){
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
	 * The handler is created with the activity, on its thread, so the countdown thread's messages
	 * change the button on the UI thread.
	 */
	private Handler phoneVerfiCodeHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// A value of 0 is the last tick, and it re-enables the button with its normal label.
			if (msg.what == 0) {
				btnVerfiCode2.setEnabled(true);
				btnVerfiCode2.setText("获取手机验证码");
			}else{
				btnVerfiCode2.setEnabled(false);
				btnVerfiCode2.setText(msg.what + "秒后再次获取验证码");
			}
			return false;
		}
	});

	@Override
	public boolean handleMessage(Message msg) {
		// msg.what is the ordinal passed to doRequest, and it is mapped back to the request type
		// through values().
		HttpTaskConstants[] enums = HttpTaskConstants.values();
		// The progress dialog is dismissed first, for success and failure alike.
		mVerifyConl.dismissProgressDialog();
		if (msg.arg1 == CyberwayBaseController.SUCCEED) {
			switch (enums[msg.what]) {
			case GET_VERIFY_CODE:
				String picUrl = (String) msg.obj;
				ImageLoader.getInstance().displayImage(picUrl, ivVerfityCode1,
						options);
				break;
			case GET_PHONE:
				sendPhoneStr = (String) msg.obj;
				// The number is masked down to its first three and last four digits, so
				// 13812345678 shows as 138****5678. The string needs at least four characters for
				// the second substring call.
				this.tvPhone2.setText(sendPhoneStr.substring(0, 3) + "****"
						+ sendPhoneStr.substring(sendPhoneStr.length() - 4, sendPhoneStr.length()));
				// The finished step's title turns gray and the current step's title turns black.
				tvIdTitle.setTextColor(Color.parseColor("#ABABAB"));
				tvSetPswTitle.setTextColor(Color.BLACK);
				viewPager.setCurrentItem(1);
				break;
			case GET_PHONE_VERIFY_CODE:
				String errorString = (String) msg.obj;
				// On success the server text in msg.obj is only shown; the countdown is already
				// running.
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
				// The caller gets RESULT_OK after the server's message is shown, and the wizard
				// closes.
				setResult(RESULT_OK);
				this.finish();
				break;
			default:
				break;
			}

		} else {
			// Any failure, for any request type, just shows msg.obj and keeps the current page, so
			// the user can retry.
			String errorString = (String) msg.obj;
			DialogUtils.showToast(this, errorString);
		}
		return false;
	}
}
