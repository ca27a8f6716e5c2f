/*
 * Help-center screen: it sets the title, shows the back button and has that button close the
 * activity. It also looks up the wv_content WebView.
 */
package com.cydatix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydatix.R;
import com.zendeza.framework.view.BaseActivity;

/**
 * 帮助中心
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private WebView wvContent = null;

    // 头部布局
    private View mBtnBack;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initViews();
        initEvents();
    }

    private void initViews() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvTitle.setText("帮助中心");
        mBtnBack.setVisibility(View.VISIBLE);
        wvContent = (WebView) findViewById(R.id.wv_content);
    }

    private void initEvents() {
    	// The back button is the only view given this click listener, so onClick handles just that
    	// case.
    	mBtnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
         if (v == mBtnBack) {
            finish();
        }
    }
}
