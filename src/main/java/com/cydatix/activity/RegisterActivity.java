/*
 * Implements the registration screen: it inflates the form into a shared titled root layout, loads
 * a captcha image, checks the form locally and submits it to the server. Every request goes
 * through a PicController, with this activity as the Handler.Callback, and replies come back to
 * handleMessage keyed by an HttpTaskConstants ordinal in msg.what. A successful registration
 * stores the trimmed account and password in the "user" preferences, then requests user info and
 * HX data. The screen closes once the user-info request succeeds; if that request reports not
 * logged in, the login screen is opened instead.
 */
package com.cydatix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import com.cydatix.R;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zendeza.framework.view.BaseActivity;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	private View mBtnBack;
	private TextView mTvTitle;
	private EditText mUserName;
	private EditText mPasswd;
	private EditText mPasswdAgain;
	private EditText mPhone;
	private EditText mVerifyCode;
	private ImageView mIvCode;
	private Button mBtnRegister;
	private Button mBtnChangeCode;
	private EditText mIntroducer;
	private CheckBox mChkAgreement;
	private TextView mTvAgreement;
	/**
	 * Each controller serves one request kind and is created on first use. handleMessage dismisses
	 * the dialog of the matching controller, which exists by then because sending the request
	 * created it.
	 */
	private PicController mVerifyConl;
	private PicController mRegisterConl;
	private PicController userInfoContl;
	private PicController hxInfoContl;
	
	/**
	 * Built in onCreate before the captcha request is sent, so it is ready when the
	 * GET_VERIFY_CODE reply reaches displayImage.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		// Must run before initView and initTitleBar, because their findViewById lookups only find
		// the form views after they have been inflated into root_content.
		addRootView();
		initView();
		initTitleBar();
		initImageLoaderOption();
		loadVerifyCode();
	}

	private void addRootView() {
		LinearLayout root = (LinearLayout) findViewById(R.id.root_content);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_rigister, root, false);
		root.addView(view);
	}

	/**
	 * 获取验证码图片
	 */
	private void loadVerifyCode() {
		// When isNetConnected returns false, no request is sent, so the captcha image keeps
		// whatever it showed before.
		if(CommonUtils.isNetConnected(this)) {
			if(mVerifyConl == null) {
				// Each controller is created once and reused. This activity is the callback for
				// all of them, so responses are told apart only by msg.what.
				mVerifyConl = new PicController(this, this, getRequestQueue());
			}
			
			String body = "{\"nid\":\"validcode\"}";
			String methodCode = "1504401";
		
			mVerifyConl.doRequest(HttpTaskConstants.GET_VERIFY_CODE.ordinal(), true, true, 
					CommonUtils.getRequestParam(methodCode, body));
		}
	}

	private void initImageLoaderOption() {
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	private void initTitleBar() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);

		mTvTitle.setText(R.string.register_register);

		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	private void initView() {
		mUserName = (EditText) findViewById(R.id.et_username);
		mPasswd = (EditText) findViewById(R.id.et_password);
		mPasswdAgain = (EditText) findViewById(R.id.et_password_again);
		mPhone = (EditText) findViewById(R.id.et_phone);
		mVerifyCode = (EditText) findViewById(R.id.et_verification_code);
		mIntroducer = (EditText) findViewById(R.id.et_introducer);
		mChkAgreement = (CheckBox) findViewById(R.id.chk_service_agreement);
		mTvAgreement = (TextView) findViewById(R.id.tv_service_agreement);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mIvCode = (ImageView) findViewById(R.id.iv_verfity_code);
		mBtnChangeCode = (Button) findViewById(R.id.btn_change_code);
		
		mBtnChangeCode.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		HttpTaskConstants[] enums = HttpTaskConstants.values();
		// msg.what must be a valid ordinal; any other value would index past the values() array
		// and throw.
		switch (enums[msg.what]) {
		case GET_VERIFY_CODE:
			mVerifyConl.dismissProgressDialog();
			if(msg.arg1 == CyberwayBaseController.SUCCEED) {
				// On success the controller puts the image URL in msg.obj; on failure it puts
				// error text there.
				String picUrl = (String)msg.obj;
				ImageLoader.getInstance().displayImage(picUrl, mIvCode, options);
			} else {
				String errorString = (String)msg.obj;
				DialogUtils.showToast(this, errorString);
			}
			break;
		case DO_REGISTER:
			mRegisterConl.dismissProgressDialog();
			if(msg.arg1 == CyberwayBaseController.SUCCEED) {
				// Despite its name, on success this holds the server's message, which is shown as
				// a toast.
				String errorString = (String)msg.obj;
				DialogUtils.showToast(this, errorString);
				setResult(RESULT_OK);
				// 保存账号密码，手势密码登录时使用
				getSharedPreferences("user", Context.MODE_PRIVATE).edit()
						.putString("username", mUserName.getText().toString().trim())
						.putString("pwd", mPasswd.getText().toString().trim()).commit();
				
				// get user info
				getUserInfo();
				// Both requests are sent one after the other without waiting for either reply;
				// only the user-info reply decides whether the screen closes.
				getHXINfo();
			} else {
				String errorString = (String)msg.obj;
				DialogUtils.showToast(this, errorString);
			}
			break;
			
		case GET_USER_INFO:
			userInfoContl.dismissProgressDialog();
			if(msg.arg1 == CyberwayBaseController.SUCCEED) {
				finish();
			} else if(msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				// The register screen is not finished here, so it stays under the login screen.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				String errorString = (String)msg.obj;
				DialogUtils.showToast(this, errorString);
			}
			break;
			
		// GET_HXDATA replies end up here and are ignored by this screen.
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnBack) {
			finish();
		} else if (v == mBtnChangeCode) {
			loadVerifyCode();
		} else if (v == mBtnRegister) {
			doRegister();
		}
	}

	private void doRegister() {
		// Validation runs first, so input errors are toasted even when offline; the network check
		// runs only for valid input.
		if (checkInputInfo() && CommonUtils.isNetConnected(this)) {
			if (mRegisterConl == null) {
				mRegisterConl = new PicController(this, this, getRequestQueue());
			}

			String account = mUserName.getText().toString().trim();
			String pwd = mPasswd.getText().toString().trim();
			String confirm_pwd = mPasswdAgain.getText().toString().trim();
			String validcode = mVerifyCode.getText().toString().trim();
			String usertel = mPhone.getText().toString().trim();
			// The introducer is not validated and may be sent as an empty string.
			String invite_username = mIntroducer.getText().toString().trim();

			// values are quoted and escaped so user input cannot alter the JSON structure
			String body = "{\"account\":" + JSONObject.quote(account) + ",\"pwd\":" 
					+ JSONObject.quote(pwd) + ",\"confirm_pwd\":" 
					+ JSONObject.quote(confirm_pwd) + ",\"validcode\":" 
					+ JSONObject.quote(validcode) + ",\"usertel\":" 
					+ JSONObject.quote(usertel) + ",\"invite_username\":" 
					+ JSONObject.quote(invite_username) + "}";
			String methodCode = "1504102";
			mRegisterConl.doRequest(HttpTaskConstants.DO_REGISTER.ordinal(), true, true, 
					CommonUtils.getRequestParam(methodCode, body));
		}
	}

	/**
	 * 检测输入信息是否正确
	 * 
	 * @return 输入信息是否正确
	 */
	private boolean checkInputInfo() {
		// The checks run in order and only the first failing check shows its toast; result becomes
		// true only when every check passes.
		boolean result = false;

		String account = mUserName.getText().toString().trim();
		String pwd = mPasswd.getText().toString().trim();
		String confirm_pwd = mPasswdAgain.getText().toString().trim();
		String validcode = mVerifyCode.getText().toString().trim();
		String usertel = mPhone.getText().toString().trim();

		// The limits are inclusive after trimming: "abc12" (5 chars) is rejected, "abc123" (6)
		// passes, and 16 characters are rejected.
		if (account.length() < 6 || account.length() > 15) {
			DialogUtils.showToast(this, "用户名长度不正确");
		} else if (pwd.length() < 6 || pwd.length() > 15) {
			DialogUtils.showToast(this, "密码长度不正确");
		} else if (!pwd.equals(confirm_pwd)) {
			DialogUtils.showToast(this, "两次输入的密码不一致");
		} else if (usertel.length() == 0) {
			DialogUtils.showToast(this, "手机号不能为空");
		} else if (usertel.length() != 11 || !usertel.startsWith("1")) {
			DialogUtils.showToast(this, "您输入的手机号不正确");
		} else if (validcode.length() == 0) {
			DialogUtils.showToast(this, "验证码不能为空");
		} else if (!mChkAgreement.isChecked()) {
			DialogUtils.showToast(this, "请选择服务协议");
		} else {
			result = true;
		}

		return result;
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		if(CommonUtils.isNetConnected(this)) {
			if(userInfoContl == null) {
				userInfoContl = new PicController(this, this, getRequestQueue());
			}
			
			String body = "{}";
			String methodCode = "1504105";
			userInfoContl.doRequest(HttpTaskConstants.GET_USER_INFO.ordinal(), true, true, 
					CommonUtils.getRequestParam(methodCode, body));
		}
	}

	/**
	 * 获取环迅配置
	 */
	private void getHXINfo() {
		// The flags passed here differ from the other requests, and since handleMessage has no
		// case for this reply, nothing is shown to the user.
		if(CommonUtils.isNetConnected(this)) {
			if(hxInfoContl == null) {
				hxInfoContl = new PicController(this, this, getRequestQueue());
			}
			
			String body = "{}";
			String methodCode = "1504602";
			hxInfoContl.doRequest(HttpTaskConstants.GET_HXDATA.ordinal(), false, false, 
					CommonUtils.getRequestParam(methodCode, body));
		}
	}

}
