/*
 * Collects a user name and password, validates them, stores them in the "user" preferences and
 * sends a login request through a PicController, then handles the replies in handleMessage. The
 * activity passes itself to each controller it creates. handleMessage picks the reply type by
 * indexing HttpTaskConstants.values() with msg.what, using the same ordinals given to doRequest. A
 * successful login sets RESULT_OK and sends two more requests, GET_USER_INFO and GET_HXDATA, each
 * on its own controller. The first of those two to succeed finishes the activity.
 */
package com.cydatix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	private EditText mUserName;
	private EditText mPassword;
	private Button mLoginBtn;
	private TextView mForgetPsw;
	private TextView mRegisterMember;

	private String userName;
	private String pwd;

	/**
	 * Each request type has its own lazily created controller, so handleMessage dismisses the
	 * progress dialog of exactly the controller that sent the request being answered.
	 */
	private PicController mLoginContl;
	private PicController userInfoContl;
	private PicController hxInfoContl;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		mUserName = (EditText) findViewById(R.id.et_username);
		mPassword = (EditText) findViewById(R.id.et_password);
		mLoginBtn = (Button) findViewById(R.id.btn_login);
		mForgetPsw = (TextView) findViewById(R.id.tv_forget);
		mRegisterMember = (TextView) findViewById(R.id.tv_register);

		mLoginBtn.setOnClickListener(this);
		mForgetPsw.setOnClickListener(this);
		mRegisterMember.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mLoginBtn) {						// 登录，点击事件
			doLogin();							// 做登录请求
		} else if (v == mForgetPsw) {				// 忘记密码，跳转到找回密码页面
			Intent intent = new Intent(this, RestPSWActivity.class);
			startActivity(intent);
		} else if (v == mRegisterMember) {			// 注册，跳转到注册页面
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	private void doLogin() {

		if (!checkInputInfo()) {
			return;
		}

		if (!CommonUtils.isNetConnected(this)) {
			return;
		}

		// Created on the first attempt that passes the input and network checks, then reused for
		// later attempts.
		if (mLoginContl == null) {
			mLoginContl = new PicController(this, this, getRequestQueue());
		}

		sp = getSharedPreferences("user", Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = sp.edit(); 
		// On commit, clear() in the same editor removes every key in the "user" file before the
		// new values are written. That includes flags other screens read, such as "chec".
		edit.clear();// 清空一下
		
		String rawName = mUserName.getText().toString() ;
		userName = mUserName.getText().toString().trim();
		String rawPwd = mPassword.getText().toString() ;
		pwd = mPassword.getText().toString().trim();
		
		// The trimmed credentials are saved before the whitespace check below, so they are written
		// even when no request is sent.
		edit.putString("username", userName) ;
		edit.putString("pwd", pwd) ;
		edit.commit() ;
		
		// Trimming changes the length only when there is leading or trailing whitespace. For
		// example, " bob" is 4 characters raw and 3 trimmed, so it is refused with a toast. Spaces
		// inside the text pass this check.
		if(rawName.length() == userName.length() &&rawPwd.length() == pwd.length()){
			
			// JSONObject.quote adds the surrounding quotes and escapes characters such as quotes
			// and backslashes, so user input cannot break the JSON body.
			String json = "{\"account\":" + JSONObject.quote(userName) + ",\"pwd\":" + JSONObject.quote(pwd) + "}";
			String code = "1504103";
			mLoginContl.doRequest(HttpTaskConstants.DO_LOGIN.ordinal(), true, true,
					CommonUtils.getRequestParam(code, json));
		}else {
			DialogUtils.showToast(this, "用户名和密码不能有空格");
		}

	}

	/**
	 * 登录之前判断各个输入框的信息合法性
	 * @return true 输入信息合法；false 输入信息不合法
	 */
	private boolean checkInputInfo() {
		// Checks trimmed values, so input made only of spaces counts as empty. The user name is
		// checked first, and at most one toast is shown.
		String userName = mUserName.getText().toString().trim();
		String pwd = mPassword.getText().toString().trim();

		boolean success = true;
		if (userName.length() == 0) {
			DialogUtils.showToast(this, R.string.login_toast_text1);
			success = false;
		} else if (pwd.length() == 0) {
			DialogUtils.showToast(this, R.string.login_toast_text2);
			success = false;
		}
		return success;
	}

	@Override
	public boolean handleMessage(Message msg) {
		HttpTaskConstants[] values = HttpTaskConstants.values();
		String s = null;
		switch (values[msg.what]) {
		case DO_LOGIN:
			mLoginContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				s = (String) msg.obj;
				DialogUtils.showToast(this, s);

				this.setResult(RESULT_OK);// 返回数据到主界面

				// Both requests are sent at once, and neither waits for the other's reply.
				getUserInfo() ;					// 获取个人信息
				
				getHXINfo() ;
				
			} else {
				s = (String) msg.obj;
				DialogUtils.showToast(this, s);
			}
			break;
		case GET_USER_INFO:
			userInfoContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				this.finish() ;						// 跳转来了就关闭
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				// On NO_LONGIN a fresh login screen is started and this one is closed.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				this.finish();
			} else {
				s = (String) msg.obj;
				DialogUtils.showToast(this, s);
			}
			break; 
		case GET_HXDATA:
			hxInfoContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				this.finish() ;						// 跳转来了就关闭
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				this.finish();
			} else {
				s = (String) msg.obj;
				DialogUtils.showToast(this, s);
			}
			
			break ;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	/**
	 * 获取个人信息
	 */
	public void getUserInfo() {

		// Without a connection nothing is sent, so no reply arrives and this branch never finishes
		// the activity.
		if (CommonUtils.isNetConnected(this)) {
			if (userInfoContl == null) {

				userInfoContl = new PicController(this, this, getRequestQueue());
			}
			String json = "{}";
			String code = "1504105";
			userInfoContl.doRequest(HttpTaskConstants.GET_USER_INFO.ordinal(),
					true, true, CommonUtils.getRequestParam(code, json));
		}
	}
	
	private void getHXINfo() {
		
		if (CommonUtils.isNetConnected(this)) {
			if (hxInfoContl == null) {

				hxInfoContl = new PicController(this, this, getRequestQueue());
			}
			String json = "{}";
			String code = "1504602";
			hxInfoContl.doRequest(HttpTaskConstants.GET_HXDATA.ordinal(),
					true, true, CommonUtils.getRequestParam(code, json));
		}
		
	}
}
