/*
 * Shows a title and an HTML body taken from the starting Intent's "title" and "content" extras,
 * inside the shared layout_root_with_title frame; the back button only finishes the activity.
 * addRootView runs before initView so the WebView is in the hierarchy when it is looked up.
 */
package com.cydatix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatix.R;
import com.zendeza.framework.view.BaseActivity;

public class CommonInfoActivity extends BaseActivity implements OnClickListener {

    private View mBtnBack;
    private TextView mTvTitle;
    private WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_root_with_title);
        addRootView();
        initTitleBar();
        initView();
    }

    private void initView() {

        wvContent = (WebView) findViewById(R.id.common_content);
        String content = this.getIntent().getStringExtra("content");
        // With a null base URL the markup loads as about:blank, so relative links and images in
        // content have nothing to resolve against.
        wvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    private void addRootView() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.root_content);
        View child = LayoutInflater.from(this)
                .inflate(R.layout.activity_common, rootView, false);
        rootView.addView(child);
    }

    private void initTitleBar() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvTitle.setText(getIntent().getStringExtra("title"));
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            finish();
            return;
        }
    }

}
