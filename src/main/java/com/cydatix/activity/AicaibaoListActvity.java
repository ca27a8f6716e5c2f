/*
 * Shows a paged list of items fetched from the server, in one of two kinds chosen by the "type"
 * intent extra. onCreate sets up the title and the list with its adapter, then requests page 1.
 * Each pull-up from the end of the list increments pageIndex and requests that page through
 * PicController, whose reply comes back to handleMessage. handleMessage hands page 1 and later
 * pages to the adapter with different flags, and it steps pageIndex back when a page comes back
 * empty or fails, so the next pull asks for the same page again. A not-logged-in reply opens
 * LoginActivity and closes this screen.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.adapter.CydatixAdapter;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.CydatixModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.eldetec.ui.pullrefresh.PullToRefreshBase;
import com.eldetec.ui.pullrefresh.PullToRefreshListView;
import com.zendeza.framework.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱财宝列表
 */
public class AicaibaoListActvity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Sent as the "limit" value in every list request body.
     */
    private static final int PAGE_SIZE = 10;

    private LinearLayout rootView;

    private TextView mTvTitle;

    private View mBtnBack;

    private TextView mCounter;

    private TextView mPledge;

    private String currType;

    private PullToRefreshListView mListView;

    private List<CydatixModel> data;

    private CydatixAdapter adapter;

    private PicController cydatixContl;

    /**
     * One-based number of the page most recently requested; the offline branch and handleMessage
     * lower it again when that page brings nothing.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_root_with_title);

        initTitleBar();
        initView();
        getCydatixListData();
    }

    /**
     * 标题
     */
    private void initTitleBar() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);

        // currType is read once here and used by the title, the adapter and the request method
        // code, so initTitleBar must run before initView.
        currType = getIntent().getStringExtra("type");
        if (currType != null) {
            if ("acb".equals(currType)) {
                mTvTitle.setText(R.string.fm_main_aicaibao);
            } else {
                mTvTitle.setText(R.string.fm_main_xishibao);
            }
        }

        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    private void initView() {
        rootView = (LinearLayout) findViewById(R.id.root_content);
        // Inflated with attachToRoot false and then added, so the child still gets layout params
        // generated from rootView.
        View child = LayoutInflater.from(this).inflate(R.layout.activity_aicaibao_list, rootView, false);
        rootView.addView(child);

        mCounter = (TextView) findViewById(R.id.cydatix_list_counter);
        mPledge = (TextView) findViewById(R.id.cydatix_list_pledge);

        mListView = (PullToRefreshListView) findViewById(R.id.cydatix_list);
        // Only pulling up from the end triggers a refresh, so after the first load pageIndex only
        // grows, stepping back only when a page does not load.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                pageIndex++;
                getCydatixListData();
            }
        });

        data = new ArrayList<CydatixModel>();
        // The adapter is built with currType, which initTitleBar has already set at this point.
        adapter = new CydatixAdapter(AicaibaoListActvity.this, data, currType);
        mListView.setAdapter(adapter);

        mCounter.setOnClickListener(this);
        mPledge.setOnClickListener(this);
    }

    /**
     * 获取爱财宝列表
     */
    private void getCydatixListData() {
        if (CommonUtils.isNetConnected(AicaibaoListActvity.this)) {
            if (cydatixContl == null) {
                // Created on first use and reused afterwards; it is given this activity, which
                // receives its replies through handleMessage.
                cydatixContl = new PicController(AicaibaoListActvity.this, AicaibaoListActvity.this, getRequestQueue());
            }

            // For example, the second page gives {"limit":"10","page":"2","id":""}.
            String body = "{\"limit\":\"" + PAGE_SIZE + "\",\"page\":\"" + pageIndex
                    +"\",\"id\":\"\"}";

            String methodCode = "";
            // The "acb" type and any other type each select a different method code.
            if (currType != null) {
                if ("acb".equals(currType)) {
                    methodCode = "1504203";
                } else {
                    methodCode = "1504204";
                }
            }

            // The ordinal passed here comes back as msg.what, which handleMessage turns back into
            // the constant.
            cydatixContl.doRequest(HttpTaskConstants.GET_CYDATIX_LIST.ordinal(), true, true,
                    CommonUtils.getRequestParam(methodCode, body));
        } else {
            // 没有网络：结束上拉，下次上拉再请求这一页
            mListView.onRefreshComplete();
            // The check keeps pageIndex from ever going below 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is used as an index into HttpTaskConstants.values(), so it must be an ordinal
        // of that enum.
        switch (HttpTaskConstants.values()[msg.what]) {

            case GET_CYDATIX_LIST:
                // Both the pull indicator and the progress dialog are stopped whatever the
                // outcome.
                mListView.onRefreshComplete();
                cydatixContl.dismissProgressDialog();
                if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                    List<CydatixModel> list = (List<CydatixModel>) (msg.obj);
                    if (list != null && list.size() != 0) {
                        // The first page and later pages reach the adapter with different addData
                        // flags.
                        if (pageIndex == 1) {
                            adapter.addData(list, false);
                        } else {
                            adapter.addData(list, true);
                        }
                    } else if (pageIndex > 1) {
                        pageIndex--; // 没有新的一页，下次上拉再请求这一页
                    }
                } else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    this.finish();
                } else {
                    if (pageIndex > 1) {
                        pageIndex--; // 这一页没有加载，下次上拉再请求这一页
                    }
                    // On failure msg.obj carries the error text, which is shown as a toast.
                    String errorString = (String) msg.obj;
                    DialogUtils.showToast(this, errorString);
                }
                break;

            default:
                break;
        }
        // Returning false reports the message as not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the stored view fields.
        if (v == mBtnBack) {
            this.finish();

        } else if (v == mCounter) {
            Intent intent = new Intent(AicaibaoListActvity.this, CalculatorActivity.class);
            startActivity(intent);

        } else if (v == mPledge) {
            Intent intent = new Intent(AicaibaoListActvity.this, RegisterMortgagelActivity.class);
            startActivity(intent);

        }
    }
}
