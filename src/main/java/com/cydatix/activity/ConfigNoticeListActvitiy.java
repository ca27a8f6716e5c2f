/*
 * Shows a list of stock configuration notices. onCreate builds the title bar, the list and a
 * hidden footer button, wires the back button, then requests the notices through a PicController
 * when the network is connected. The activity passes itself to the controller and handles replies
 * in handleMessage. There the progress dialog is dismissed, and a success fills the adapter and
 * shows the footer button, while a failure shows a toast with the error text.
 */
package com.cydatix.activity;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.adapter.ConfigNoticeAdapter;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.NoticerModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

import java.util.List;

/**
 * 股票配置公告列表
 */
public class ConfigNoticeListActvitiy extends BaseActivity implements View.OnClickListener, Handler.Callback {
    private ListView listView = null;
    private ConfigNoticeAdapter adapter = null;
    private Button btnMore = null;
    /**
     * Created lazily in loadDatas only when the network is connected; handleMessage uses it
     * without a null check, so replies are expected only after it exists.
     */
    private PicController configNoticeConl = null;
    private View mBtnBack;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_notice_list);
        // initViews must run first because it assigns mBtnBack, which initEvents uses, and creates
        // the adapter that replies are added to.
        initViews();
        initEvents();
        loadDatas();
    }

    private void initViews() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvTitle.setText("股票配置公告");
        mBtnBack.setVisibility(View.VISIBLE);
        adapter = new ConfigNoticeAdapter(this);
        listView = (ListView) findViewById(R.id.list_view);
        Resources res = getResources();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not density-scaled units.
        params.setMargins(20, 10, 20, 10);
        Drawable drawable = new BitmapDrawable(res, BitmapFactory.decodeResource(res, R.drawable.pzli_bottom_ar));
        btnMore = new Button(this);
        btnMore.setBackgroundResource(R.drawable.pzli_bottom_bg);
        btnMore.setText("查看更多热门公告");
        btnMore.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        btnMore.setLayoutParams(params);
        // The footer stays hidden until a load succeeds.
        btnMore.setVisibility(View.GONE);
        LinearLayout ll = new LinearLayout(this);
        ll.addView(btnMore);

        // The footer is added before setAdapter, the order older ListView versions require.
        listView.addFooterView(ll);

        listView.setAdapter(adapter);
    }

    private void initEvents() {
        mBtnBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            finish();
        }
    }


    private void loadDatas() {
        // When offline nothing is requested and no message is shown, so the list stays empty.
        if (CommonUtils.isNetConnected(this)) {
            if (configNoticeConl == null) {
                configNoticeConl = new PicController(this, this, getRequestQueue());
            }

            String body = "{}";
            String methodCode = "1504309";// 查询股票配置信息方法码
            // The enum ordinal is the request key; handleMessage indexes
            // HttpTaskConstants.values() with msg.what to map it back.
            configNoticeConl.doRequest(HttpTaskConstants.CONFIG_NOTICE.ordinal(), true, true, CommonUtils.getRequestParam(methodCode, body));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        HttpTaskConstants[] enums = HttpTaskConstants.values();
        configNoticeConl.dismissProgressDialog();
        // Any result other than SUCCEED is treated as a failure whose obj holds the error text.
        if (msg.arg1 == CyberwayBaseController.SUCCEED) {
            switch (enums[msg.what]) {
                case CONFIG_NOTICE:
                    @SuppressWarnings("unchecked")
                    List<NoticerModel> noticerModels = (List<NoticerModel>) msg.obj;
                    adapter.addDatas(noticerModels);
                    btnMore.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            String errorString = (String) msg.obj;
            DialogUtils.showToast(this, errorString);
        }
        // Returning false lets the Handler run its own handleMessage as well.
        return false;
    }
}
