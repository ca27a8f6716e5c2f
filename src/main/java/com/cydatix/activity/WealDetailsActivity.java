/*
 * Shows a detail screen whose heading text comes from the "name" extra of the launching intent.
 * onCreate first reads the intent extras, then sets up the shared title bar with a back button.
 * After that it inflates the detail layout into the root container of a generic layout and fills
 * in the heading. No request is sent from here, and handleMessage handles nothing.
 */
package com.cydatix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.controller.PicController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zendeza.framework.view.BaseActivity;

public class WealDetailsActivity extends BaseActivity implements View.OnClickListener,Handler.Callback{

	private ImageView img1;
	
	//标题
	private View mBtnBack;
	private TextView mTvTitle;

	private PicController projectedContl;
	private PicController mWealConl;
	private DisplayImageOptions  options;
	private TextView weal_details_title;
	private String pro_id;
	private String name;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		
		// getStringExtra returns null when the launching intent lacks the extra.
		pro_id=getIntent().getStringExtra("pro_id");
		name=getIntent().getStringExtra("name");
		
		initTitleBar();
		
		initView();
	}

	private void initView() {
		//加载根布局
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_content);	

		//扩充详情布局并加入根布局
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflating with attachToRoot false gives the view layout params taken from rootLayout
		// without adding it to rootLayout. The view is added on the next line, and only after that
		// can findViewById reach weal_details_title.
		View v = layoutInflater.inflate(R.layout.activity_weal_details, rootLayout, false);
		rootLayout.addView(v);
		weal_details_title = (TextView) findViewById(R.id.weal_details_title);
		weal_details_title.setText(name);
	}

	private void initTitleBar() {
		mBtnBack  = findViewById(R.id.btn_back);
		mTvTitle =  (TextView) findViewById(R.id.text_title);
		mTvTitle.setText(R.string.weal_details);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == mBtnBack){
			finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
