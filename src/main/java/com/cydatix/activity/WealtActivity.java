/*
 * Shows a paged list of weal items in a pull-to-refresh list inside a shared titled root layout,
 * requesting each page through a PicController and receiving the result in handleMessage as a
 * Handler.Callback. pageIndex is the shared state: a pull-up raises it before requesting, and it
 * is lowered again when there is no network, the page comes back empty or the request fails, so
 * the next pull asks for the same page. Page 1 results go to the adapter with false, later pages
 * with true. The counter and pledge labels open other screens, and a not-logged-in result opens
 * LoginActivity and closes this one.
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
import com.cydatix.adapter.WealAdapter;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.WealModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.eldetec.ui.pullrefresh.PullToRefreshBase;
import com.eldetec.ui.pullrefresh.PullToRefreshListView;
import com.zendeza.framework.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WealtActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Page number sent in each request; it starts at 1 and the rollback paths never take it below
     * 1.
     */
    protected int pageIndex = 1;

    private View mBtnBack;
    private TextView mTvTitle;
    private PullToRefreshListView mListView;
    private WealAdapter adapter;
    private TextView mCounter, mPledge;
    private List<WealModel> data;
    private PicController mWealConl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_root_with_title);
        // These calls must follow setContentView, and initView must follow addRootView, because
        // the fm_weal views only exist once activity_weal is inflated into root_content.
        initTitleBar();
        addRootView();
        initView();
    }

    /**
     * 把自己的layout加入到容器中
     */
    private void addRootView() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.root_content);
        // Inflated with the parent but not attached, so the LinearLayout's layout params apply;
        // addView then attaches it.
        View child = LayoutInflater.from(this).inflate(R.layout.activity_weal,
                rootView, false);
        rootView.addView(child);
    }

    /**
     * 标题栏
     *
     */
    private void initTitleBar() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvTitle.setText(R.string.fm_title_weal);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    private void initView() {
        mCounter = (TextView) findViewById(R.id.fm_weal_counter);
        mPledge = (TextView) findViewById(R.id.fm_weal_pledge);

        mListView = (PullToRefreshListView) findViewById(R.id.fm_weal_listview);
        // Only pulling from the end triggers onRefresh, so pulling loads further pages and never
        // reloads page 1.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Raised before the request: after page 1 is shown, the first pull asks for page
                // 2.
                pageIndex++;
                getWraltData();
            }
        });

        // The adapter gets this list before the first request, so the list view starts empty.
        data = new ArrayList<WealModel>();
        adapter = new WealAdapter(this, data);
        mListView.setAdapter(adapter);

        mCounter.setOnClickListener(this);
        mPledge.setOnClickListener(this);

        getWraltData();
    }

    /**
     * 得到福利数据
     */
    private void getWraltData() {
        if (CommonUtils.isNetConnected(this)) {
            // Created once, on the first request made with a network connection, and reused for
            // every later page.
            if (mWealConl == null) {
                mWealConl = new PicController(this, this, getRequestQueue());
            }

            // With pageIndex 2 this builds {"limit":"10","page":"2","id":""}, asking for ten items
            // of page 2.
            String bizData = "{\"limit\":\"" + 10 + "\",\"page\":\"" + pageIndex + "\"," + "\"id\":\"\"}";
            String methodCode = "1504202";
            // The ordinal comes back as msg.what, and handleMessage maps it back through
            // HttpTaskConstants.values().
            mWealConl.doRequest(HttpTaskConstants.GET_WEAL_LIST.ordinal(),
                    true,
                    true,
                    CommonUtils.getRequestParam(methodCode, bizData));
        } else {
            // 没有网络：结束上拉，下次上拉再请求这一页
            mListView.onRefreshComplete();
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what must be a valid ordinal of HttpTaskConstants, because it indexes this array
        // directly.
        HttpTaskConstants[] enums = HttpTaskConstants.values();
        switch (enums[msg.what]) {
            case GET_WEAL_LIST:
                // The pull indicator and the progress dialog are closed before the branches, on
                // every outcome.
                mListView.onRefreshComplete();
                mWealConl.dismissProgressDialog();
                if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                    @SuppressWarnings("unchecked")
                    List<WealModel> list = (List<WealModel>) msg.obj;
                    if (list != null && list.size() != 0) {
                        if (pageIndex == 1) {
                            adapter.addData(list, false);
                        } else {
                            adapter.addData(list, true);
                        }
                    } else if (pageIndex > 1) {
                        pageIndex--; // 没有新的一页，下次上拉再请求这一页
                    }
                } else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
                    // This screen is finished, so after login the user does not come back to it.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (pageIndex > 1) {
                        pageIndex--; // 这一页没有加载，下次上拉再请求这一页
                    }
                    // On failure msg.obj is expected to hold the error text as a String, which is
                    // shown as a toast.
                    String message = (String) msg.obj;
                    DialogUtils.showToast(getApplication(), message);
                }
                break;

        }
        // Returning false tells the Handler the message was not fully handled, so it still runs
        // its own handleMessage.
        return false;
    }


    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in initTitleBar and initView.
        if (v == mCounter) {
            Intent intent = new Intent(this, CalculatorActivity.class);
            startActivity(intent);
        } else if (v == mPledge) {
            Intent intent = new Intent( this, RegisterMortgagelActivity.class);
            startActivity(intent);
        } else if (v == mBtnBack) {
            finish();
        }

    }

}
