/*
 * Account management menu: a title bar, seven clickable rows and a label with the app version.
 * Every click first checks the static login token. With no token, any click, including the back
 * button, opens LoginActivity instead. With a token, each row opens a screen, asks to confirm
 * exiting the app, or opens the dialer. The grade row sends a network request through a lazily
 * created PicController. The reply comes back through handleMessage, which opens an info screen,
 * sends the user to login, or shows a toast.
 */
package com.cydatix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.base.ConstInterface;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.RuleModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

/**
 * @Title: AccountManageActivity.java
 * @Package com.cydatix.activity
 * @Description: 账户管理
 * 
 */
public class AccountManageActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private TextView mTvTitle;
	private View mBtnBack;

	private LinearLayout rootView;

	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private View view5;
	private View view6;
	private View view7;

	private PicController mContl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		CustomApplication.getInstance().addActivity(this);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);

		mTvTitle.setText(R.string.account_manage_title);
		mBtnBack.setVisibility(View.VISIBLE);

		mBtnBack.setOnClickListener(this);
	}

	private void initView() {
		rootView = (LinearLayout) findViewById(R.id.root_content);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_account_manage, rootView, false);
		rootView.addView(contentView);
		view1 = findViewById(R.id.account_manage_view1);
		view2 = findViewById(R.id.account_manage_view2);
		view3 = findViewById(R.id.account_manage_view3);
		view4 = findViewById(R.id.account_manage_view4);
		view5 = findViewById(R.id.account_manage_view5);
		view6 = findViewById(R.id.account_manage_view6);
		view7 = findViewById(R.id.account_manage_view7);
		// The label text is the resource string with CommonUtils.getVersionName appended directly,
		// with no separator added here.
		TextView version = (TextView) findViewById(R.id.account_manage_curr_version);
		String versionStr = this
				.getString(R.string.account_manage_curr_version);
		versionStr += CommonUtils.getVersionName(this);
		version.setText(versionStr);

		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
		view3.setOnClickListener(this);
		view4.setOnClickListener(this);
		view5.setOnClickListener(this);
		view6.setOnClickListener(this);
		view7.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// tokenid must be non-null here. An empty token sends every click to login, so the back
		// button cannot close this screen until a token exists.
		if (CustomApplication.tokenid.length() == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			if (v == mBtnBack) {
				finish();
				return;
			}

			if (v == view1) {
				Intent intent = new Intent(this, CreateHXActivity.class);
				startActivity(intent);
			} else if (v == view2) {
				Intent intent = new Intent(this, AccountInfoActivity.class);
				startActivity(intent);
			} else if (v == view3) {
				Intent intent = new Intent(this, SafetySetActivity.class);
				startActivity(intent);
			} else if (v == view4) {
				getGradeInfo();
			} else if (v == view5) {
				Intent intent = new Intent(this, VersionInfoActivity.class);
				startActivity(intent);
			} else if (v == view6) {
				// Exit confirmation: the positive button dismisses the dialog before calling
				// exitApp on the application singleton; the negative button only dismisses it.
				new AlertDialog.Builder(this)
						.setTitle("温馨提示")
						.setMessage("您确定要退出程序吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										CustomApplication.getInstance()
												.exitApp();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			} else if (v == view7) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + ConstInterface.TEL_CONTACT_US));
				startActivity(intent);
			}
		}
	}

	private void getGradeInfo() {
		// With no network the method returns without a request or any message to the user.
		boolean isNet = CommonUtils.isNetConnected(this);
		if (isNet) {
			// The controller is created once and reused. handleMessage calls
			// mContl.dismissProgressDialog, so it relies on this assignment having run before a
			// GET_GRADE_INTRODUCE reply arrives.
			if (mContl == null) {
				mContl = new PicController(this, this, getRequestQueue());
			}
			// The request body is a fixed JSON string asking for page 1 with limit 5 and an empty
			// id, passed with the method code to CommonUtils.getRequestParam.
			String json = "{\"limit\":\"5\",\"page\":\"1\",\"id\":\"\"}";
			String methodCode = "1504315";
			// The enum ordinal is used as the request id, and handleMessage maps msg.what back
			// through HttpTaskConstants.values(), so both ends must use the same enum.
			mContl.doRequest(HttpTaskConstants.GET_GRADE_INTRODUCE.ordinal(),
					true, true,
					CommonUtils.getRequestParam(methodCode, json));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.what must be a valid ordinal of HttpTaskConstants, or the array lookup throws.
		switch (HttpTaskConstants.values()[msg.what]) {
		case GET_GRADE_INTRODUCE:
			mContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				// A null model on success still opens the info screen, with empty content.
				RuleModel dataModel = (RuleModel) msg.obj;
				String content = "";
				if (dataModel != null) {
					content = dataModel.getContent();
				}
				Intent intent = new Intent(this, CommonInfoActivity.class);
				intent.putExtra("title", "会员等级说明");
				intent.putExtra("content", content);
				startActivity(intent);

			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// On any other result, obj is cast to String and shown as the toast text.
				String contentStr = (String) msg.obj;
				DialogUtils.showToast(this, contentStr);
			}
			break;
		default:
			break;
		}
		// Returning false means the message is not marked as handled, so the Handler's own
		// handleMessage also receives it.
		return false;
	}
}
