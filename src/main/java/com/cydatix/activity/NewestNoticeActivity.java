/*
 * Shows a single notice passed in by the caller: the serialized NoticerModel under the
 * "modelNotice" extra is rendered as HTML in a WebView under a fixed title, with a back button
 * that closes the screen.
 */
package com.cydatix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.models.NoticerModel;
import com.zendeza.framework.view.BaseActivity;

public class NewestNoticeActivity extends BaseActivity implements View.OnClickListener, Handler.Callback
{

	private View mBtnBack;
	private TextView mTvTitle;
	private NoticerModel model;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		// Read before initView, which needs the model's content; a missing extra leaves model
		// null.
		model = (NoticerModel) getIntent().getSerializableExtra("modelNotice");
		initTitleBar();
		initView();

	}

	private void initView()
	{
		LinearLayout rootView = (LinearLayout) findViewById(R.id.root_content);
		View child = LayoutInflater.from(this).inflate(R.layout.fm_notice, rootView, false);
		rootView.addView(child);
		// Looked up only after the child layout is added to the root container.
		WebView tv_notice = (WebView) findViewById(R.id.tv_notice);
		// No base URL, so links in the HTML resolve without a base.
		tv_notice.loadDataWithBaseURL(null, model.getContent(), "text/html", "utf-8", null);
	}

	private void initTitleBar()
	{
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText("公告详情");
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		if (v == mBtnBack)
		{
			finish();
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// Handles no messages.
		return false;
	}

}
