/*
 * Shows a titled page listing guide entries fetched from the server, with both the title and the
 * request's method code chosen from the "matter" string in the launching Intent. onCreate inflates
 * the content, sets the title, binds the list to an empty backing list and only then sends the
 * request, so the adapter exists before any reply arrives. The reply comes back through
 * handleMessage as a Message whose what is a HttpTaskConstants ordinal. Depending on the result it
 * appends the entries, opens the login page, or shows the error text as a toast.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.adapter.NewbieGuideAdapter;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.NoticerModel;
import com.cydatix.models.RuleModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手入门页面
 */
public class RudimentActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    private View mBtnBack;
    private TextView mTvTitle;
    /**
     * 获取新手指南
     */
    private PicController rudimentContl;
    /**
     * Backed by the same list object as data, so entries reach the screen through adapter.addData
     * rather than through data directly.
     */
    private NewbieGuideAdapter adapter;
    private ListView mListView;
    private List<RuleModel> data;
    private String matter;
    private NoticerModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_root_with_title);
        matter = getIntent().getStringExtra("matter");
        model = (NoticerModel) getIntent().getSerializableExtra("model");
        addRootView();
        initTitleBar();
        initView();
        getGuideData();
    }

    /**
     * 获取新手指南
     */
    private void getGuideData() {
        // With no network no request is sent and no message is shown, so the list simply stays
        // empty.
        if (CommonUtils.isNetConnected(this)) {
            // Created once and reused; this activity is passed as the Handler.Callback, which is
            // how replies reach handleMessage.
            if (rudimentContl == null) {
                rudimentContl = new PicController(this, this, getRequestQueue());
            }
            // Asks for page 1 with a limit of 1 and an empty id; only methodCode differs between
            // the kinds of content.
            String body = "{\"limit\":\"1\",\"page\":\"1\",\"id\":\"\"}";
            String methodCode = null;
            // These matter keys are the same ones initTitleBar checks, so the title and the
            // requested content stay paired.
            if (matter.equals("matter")) {
                methodCode = "1504305";
            } else if (matter.equals("rudiment")) {
                methodCode = "1504304";
            } else if (matter.equals("intro")) {
                methodCode = "1504303";
            } else if (matter.equals("invest")) {
                methodCode = "1504311";
            } else if (matter.equals("financing")) {
                methodCode = "1504312";
            } else if (matter.equals("pledge")) {
                methodCode = "1504313";
            } else if (matter.equals("online")) {
                methodCode = "1504314";
            } else if (matter.equals("stock_notice")) {
                methodCode = "1504310";
            }
            // The enum ordinal serves as the request id, and handleMessage turns msg.what back
            // into the constant with values()[msg.what]. Both sides therefore rely on the same
            // enum order.
            rudimentContl.doRequest(HttpTaskConstants.GET_NEWBIE_GUIDE.ordinal(), true, true,
                    CommonUtils.getRequestParam(methodCode, body));
        }
    }


    /**
     * 初始化ListView
     */
    private void initView() {
        // This ListView belongs to activity_rudiment, which addRootView inflated into
        // root_content, so addRootView must run first or this lookup finds nothing.
        mListView = (ListView) findViewById(R.id.fm_rudiment_listview);
        data = new ArrayList<>();
        adapter = new NewbieGuideAdapter(this, data);
        mListView.setAdapter(adapter);
    }

    /**
     * 加载布局
     */
    private void addRootView() {
        //获取主控件的布局对象
        LinearLayout rootView = (LinearLayout) findViewById(R.id.root_content);
        //获取子控件的布局对象
        View child;
        // Passing attachToRoot false gives the child the root's layout params without attaching
        // it; the addView call below does the attaching.
        child = LayoutInflater.from(this).inflate(R.layout.activity_rudiment, rootView, false);
        //主控件添加内容
        rootView.addView(child);
    }

    /**
     * 设置标题栏
     */
    private void initTitleBar() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        // If matter matches none of these keys, the title keeps whatever text the layout gives it.
        if (matter.equals("matter")) {
            mTvTitle.setText("常见问题");
        } else if (matter.equals("rudiment")) {
            mTvTitle.setText("新手入门");
        } else if (matter.equals("intro")) {
            mTvTitle.setText("公司简介");
        } else if (matter.equals("invest")) {
            mTvTitle.setText("什么是投资顾问");
        } else if (matter.equals("financing")) {
            mTvTitle.setText("什么是融资顾问");
        } else if (matter.equals("pledge")) {
            mTvTitle.setText("什么是抵押权人");
        } else if (matter.equals("online")) {
            mTvTitle.setText("关于爱财在线");
        } else if (matter.equals("stock_notice")) {
            mTvTitle.setText("股票配资公告");
        }
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (HttpTaskConstants.values()[msg.what]) {
            case GET_NEWBIE_GUIDE://获取新手指南
                // Dismissed before checking the result, so the dialog closes on success, login
                // failure and error alike.
                rudimentContl.dismissProgressDialog();
                if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                    List<RuleModel> list = (List<RuleModel>) msg.obj;
                    // A null list leaves the entries already shown untouched.
                    if (list != null) {
                        adapter.addData(list, true);
                    }
                } else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
                    // Finishing after starting login keeps Back from returning to this page
                    // without a session.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String errorString = (String) msg.obj;
                    DialogUtils.showToast(this, errorString);
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            finish();
        }
    }
}
