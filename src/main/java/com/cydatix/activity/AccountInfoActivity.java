/*
 * Shows the signed-in user's account details on a screen with a title bar and a back button.
 * onCreate sets the shared title-bar root layout, then initTitleBar sets the title and wires the
 * back button, then initView adds the content layout and fills seven text fields from the
 * application-wide static user model. When that model is null, the fields keep whatever the layout
 * defines.
 */
package com.cydatix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.base.CustomApplication;
import com.cydatix.models.UserInfoModel;
import com.zendeza.framework.view.BaseActivity;

/**
 * @Title: AccountInfoActivity.java
 * @Package com.cydatix.activity
 * @Description: 账户信息
 * 
 */
public class AccountInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mTvTitle;
	private View mBtnBack;

	private LinearLayout rootView;

	private TextView view1;
	private TextView view2;
	private TextView view3;
	private TextView view4;
	private TextView view5;
	private TextView view6;
	private TextView view7;

	/**
	 * setContentView has to run before both init methods, because their findViewById calls only
	 * find views that are already in the window.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);

		mTvTitle.setText(R.string.account_info_title);
		mBtnBack.setVisibility(View.VISIBLE);

		mBtnBack.setOnClickListener(this);
	}

	private void initView() {
		rootView = (LinearLayout) findViewById(R.id.root_content);
		// The content is inflated with attachToRoot false and then added by hand, so rootView
		// still supplies the layout params; the field lookups below only succeed after addView.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_account_info, rootView, false);
		rootView.addView(contentView);
		view1 = (TextView) findViewById(R.id.account_info_view1);
		view2 = (TextView) findViewById(R.id.account_info_view2);
		view3 = (TextView) findViewById(R.id.account_info_view3);
		view4 = (TextView) findViewById(R.id.account_info_view4);
		view5 = (TextView) findViewById(R.id.account_info_view5);
		view6 = (TextView) findViewById(R.id.account_info_view6);
		view7 = (TextView) findViewById(R.id.account_info_view7);

		// The model is read once at creation, so later changes to CustomApplication.infoModel
		// appear only when the screen is created again.
		UserInfoModel infoModel = CustomApplication.infoModel;
		if (infoModel != null) {
			view1.setText(infoModel.getUsername());
			view2.setText(infoModel.getRealname());
			view3.setText(infoModel.getLevel());
			view4.setText(infoModel.getEmail());
			view5.setText(infoModel.getPhone());
			view6.setText(infoModel.getIps());
			view7.setText(infoModel.getBank());
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnBack) {
			finish();
			return;
		}
	}

}
