/*
 * Checks a gesture drawn on LockGesTureView against a pattern stored in the "user"
 * SharedPreferences and, on a match, logs in with the stored account and password. The view
 * reports back through onSuccess, onError and onFail. In onSuccess the attempt number i picks
 * which error label to show when the pattern is wrong. A match calls doLogins, which sends
 * DO_LOGIN. When that succeeds, handleMessage sends the user-info and HX-config requests and
 * closes the screen once user info succeeds. Both buttons and onError send the user to
 * LoginActivity instead.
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
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

import org.json.JSONObject;

/**
 * 验证手势密码
 *
 */
public class LockGestureActivity extends BaseActivity implements View.OnClickListener, LockGesTureView.OnFinishListeners, Handler.Callback {

	private LockGesTureView lockGestureView;
	private Button btn_lock_nopin1;
	private Button btn_lock_nopin2;
	/**
	 * lock_user_info is the default label. lock_user_info1, 2 and 3 are each shown alone after a
	 * wrong pattern on attempt 1, 2 or 3.
	 */
	private TextView lock_user_info,lock_user_info1,lock_user_info2,lock_user_info3;

	/**
	 * Holds the keys "twoNext", "username" and "pwd" that onSuccess reads.
	 */
	private SharedPreferences sp;

	 private PicController userInfoContl;
	 private PicController hxInfoContl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_gesture_layout);
		// Private preferences file "user", the same store that onSuccess reads the stored pattern
		// and credentials from.
		sp = LockGestureActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE);

		init();

	}

	public void init() {
		lock_user_info = (TextView) findViewById(R.id.lock_user_info);
		lock_user_info1 = (TextView) findViewById(R.id.lock_user_info1);
		lock_user_info2 = (TextView) findViewById(R.id.lock_user_info2);
		lock_user_info3 = (TextView) findViewById(R.id.lock_user_info3);
		btn_lock_nopin1 = (Button) findViewById(R.id.btn_lock_nopin1);
		btn_lock_nopin2 = (Button) findViewById(R.id.btn_lock_nopin2);

		btn_lock_nopin1.setOnClickListener(this);
		btn_lock_nopin2.setOnClickListener(this);

		lockGestureView = (LockGesTureView) findViewById(R.id.lock_paint);
		// Registers this activity so the view's results reach onSuccess, onError and onFail.
		lockGestureView.setOnFinishListeners(this);
	}

	@Override
	public String onError() {
		// Gives up on gesture unlock: opens LoginActivity and closes this screen. The returned
		// value is null.
		Intent intent = new Intent(LockGestureActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
		return null;
	}

	@Override
	public String onSuccess(String str, int i) {
		// A missing key gives "" rather than null, so the comparisons below never see a null
		// stored value.
		String ps = sp.getString("twoNext", "");
		String name = sp.getString("username", "");
		String pd = sp.getString("pwd", "");
		// Each branch logs in on a match and differs only in which label a mismatch shows. For
		// example, i=2 with a wrong pattern leaves only lock_user_info2 visible. A value of i
		// outside 1 to 3 changes nothing.
		if(i==1){
			if (str.equals(ps)) {
				// 进入
				doLogins(name, pd);
				finish();
			} else {
				// 密码错误
				lock_user_info.setVisibility(View.GONE);
				lock_user_info1.setVisibility(View.VISIBLE);
				lock_user_info2.setVisibility(View.GONE);
				lock_user_info3.setVisibility(View.GONE);
			}
		}else if(i==2){
			if (str.equals(ps)) {
				// 进入
				doLogins(name, pd);
				finish();
			} else {
				// 密码错误
				lock_user_info.setVisibility(View.GONE);
				lock_user_info1.setVisibility(View.GONE);
				lock_user_info2.setVisibility(View.VISIBLE);
				lock_user_info3.setVisibility(View.GONE);
			}
		}else if(i ==3){
			if (str.equals(ps)) {
				// 进入
				doLogins(name, pd);
				finish();
			} else {
				// 密码错误
				lock_user_info.setVisibility(View.GONE);
				lock_user_info1.setVisibility(View.GONE);
				lock_user_info2.setVisibility(View.GONE);
				lock_user_info3.setVisibility(View.VISIBLE);
			}
		}
		return null;
	}
	/**
	 * 执行登录
	 * @param name
	 *           登录名
	 * @param pwd
	 *          登录密码
	 */
	private PicController mLoginContl;
	public void doLogins(String name,String pwd) {
		// Created once and reused on later attempts, with this activity as the Handler.Callback.
		if (mLoginContl == null) {
			mLoginContl = new PicController(this, this, getRequestQueue());
		}

		// JSONObject.quote escapes and wraps each value. For example, name user1 and pwd x give
		// {"account":"user1","pwd":"x"}, and a quote inside a value becomes \".
		String content = "{\"account\":" + JSONObject.quote(name) + ",\"pwd\":" + JSONObject.quote(pwd) + "}";
		String serviceCode = "1504103";
		String requestBody = CommonUtils.getRequestParam(serviceCode, content);

		// The DO_LOGIN ordinal travels as msg.what so that handleMessage can route the response.
		mLoginContl.doRequest(HttpTaskConstants.DO_LOGIN.ordinal(), false, false, requestBody);
		}

	@Override
	public String onFail() {
		// Does nothing and returns null.
		return null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		com.cydatix.net.HttpTaskConstants[] values = HttpTaskConstants.values();
		// Turns msg.what back into the HttpTaskConstants value that was passed as an ordinal in
		// doRequest.
		switch (values[msg.what]) {
			case DO_LOGIN:
				mLoginContl.dismissProgressDialog();

				if (msg.arg1 == CyberwayBaseController.SUCCEED) {
					String errorString = (String) msg.obj;
					DialogUtils.showToast(LockGestureActivity.this, errorString);
					// RESULT_OK is set as soon as the login succeeds, before the follow-up
					// requests are sent.
					setResult(RESULT_OK);
					getUserInfo();
					// Both requests are sent one after the other. GET_HXDATA has no case below, so
					// its response falls through to default.
					getHXINfo();

				} else {
					String errorString = (String) msg.obj;
					DialogUtils.showToast(LockGestureActivity.this, errorString);
				}
				break;

			case GET_USER_INFO:
				userInfoContl.dismissProgressDialog();

				if (msg.arg1 == CyberwayBaseController.SUCCEED) {
					// The screen closes only after user info loads. On failure it stays open and
					// shows the error text.
					finish();
				} else {
					String errorString = (String) msg.obj;
					DialogUtils.showToast(LockGestureActivity.this, errorString);
				}
				break;

			default:
				break;

		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
	public void getUserInfo() {
		if (userInfoContl == null) {
			userInfoContl = new PicController(this, this, getRequestQueue());
		}

		String content = "{}";
		String serviceCode = "1504105";
		String requestBody = CommonUtils.getRequestParam(serviceCode, content);

		userInfoContl.doRequest(HttpTaskConstants.GET_USER_INFO.ordinal(), false, false, requestBody);
	}
	/**
	 * 获取环迅配置
	 */
	public void getHXINfo() {
		if (hxInfoContl == null) {
			hxInfoContl = new PicController(this, this, getRequestQueue());
		}

		String content = "{}";
		String serviceCode = "1504602";
		String requestBody = CommonUtils.getRequestParam(serviceCode, content);

		hxInfoContl.doRequest(HttpTaskConstants.GET_HXDATA.ordinal(), false, false, requestBody);
	}

	@Override
	public void onClick(View v) {
		// Both buttons do the same thing: open LoginActivity and close this screen.
		if (v == btn_lock_nopin1) {
			Intent intent = new Intent(LockGestureActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();

		} else if (v == btn_lock_nopin2) {
			Intent intent = new Intent(LockGestureActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();

		}
	}
}
