/*
 * Shows one notice that the caller passes as a serialized NoticerModel: its title, its add time
 * formatted from epoch seconds, and its HTML content in a WebView, under a title bar whose back
 * button finishes the activity. onCreate looks up the views first, then sets the back listener,
 * then fills in the data, and each step relies on the one before it.
 */
package com.cydatix.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.cydatix.R;
import com.cydatix.models.NoticerModel;
import com.zendeza.framework.view.BaseActivity;

/**
 * 配资公告详情
 */
public class ConfigNoticeDetailActvitiy extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle=null;
    private TextView tvTime=null;
    private TextView tvLookCount=null;
    private WebView  wvContent=null;


    private View mBtnBack;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_notice_detail);
        initViews();
        initEvents();
        initDatas();
    }

    private void initViews(){
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvTitle.setText("股票配资公告");
        mBtnBack.setVisibility(View.VISIBLE);
        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTime= (TextView) findViewById(R.id.tv_time);
        tvLookCount= (TextView) findViewById(R.id.tv_look_count);
        wvContent= (WebView) findViewById(R.id.wv_content);
    }

    /**
     * Shows the notice handed on under "model" by the list; the view count is a fixed string.
     */
    private void initDatas(){
        NoticerModel model = (NoticerModel) getIntent().getSerializableExtra("model");
        tvTitle.setText(model.getTitle());
        // getAddTime() must be a numeric string of seconds since the epoch; it is multiplied by
        // 1000 for Date's milliseconds, e.g. 60 becomes 60000, and formatted in the device's
        // default time zone. A missing model or a non-numeric time throws here.
        tvTime.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(Long.parseLong(model.getAddTime()) * 1000)));
        tvLookCount.setText("浏览 1598次");

        // The prepended style sets the body margin to 0 so the content sits flush with the WebView
        // edges.
        String html = "<style type=\"text/css\">body{margin:0}</style>" + model.getContent();
        wvContent.loadDataWithBaseURL(null, html, "text/html", "UTF-8",null);

    }


    private void initEvents(){

        // The back button is the only view here with a listener; it needs initViews to have found
        // mBtnBack first.
        mBtnBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v==mBtnBack){
            finish();
        }
    }
}
