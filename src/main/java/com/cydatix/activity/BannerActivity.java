/*
 * Shows an HTML string passed in the "modeImage" intent extra inside a WebView placed under a
 * title bar. The title is left blank, and the back button closes the screen. handleMessage does no
 * work.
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
import com.zendeza.framework.view.BaseActivity;

public class BannerActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	
	private View mBtnBack;
	private TextView mTvTitle;
	private String html;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_root_with_title);
        
        // Read before initView, which loads it into the WebView.
        html = getIntent().getStringExtra("modeImage");

        initTitleBar();
        initView();
     
    }

	private void initView() {
		LinearLayout rootView = (LinearLayout) findViewById(R.id.root_content);
        View child = LayoutInflater.from(BannerActivity.this).inflate(R.layout.fm_notice, rootView, false);
        rootView.addView(child);
        WebView tv_notice = (WebView) findViewById(R.id.tv_notice);
        // With a null base URL, the string is loaded as HTML text in UTF-8 and not fetched from a
        // location.
        tv_notice.loadDataWithBaseURL(null,html, "text/html", "utf-8", null);
	}
    /**
     * 标题
     */
    private void initTitleBar() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);

        // The title is set to a single space, so no title text is shown.
        mTvTitle.setText(" ");
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
       
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            this.finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled; false is returned for every message.
        return false;
    }

   
}
