/*
 * Fetches one notice detail record from the server when the screen opens and shows it as a
 * single-row list. onCreate inflates the layout, sets up the title bar and sends the request only
 * when online. There is no retry, so when offline the list stays empty. The reply arrives in
 * handleMessage, which builds the adapter on success, opens the login screen when the session is
 * missing, or shows the error text as a toast.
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
import com.cydatix.models.RuleModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

import java.util.Collections;

public class StockNoticeDetailActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private View mBtnBack;
	private TextView mTvTitle;
	private PicController stockNoticeContl;
	private NewbieGuideAdapter adapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		addRootView();
		initTitleBar();
		// The list has no adapter until a successful reply arrives.
		mListView = (ListView) findViewById(R.id.stock_notice_detail_listview);
		if (CommonUtils.isNetConnected(this)) {
			getNoticeDetail();
		}
	}

	private void getNoticeDetail() {
		if (CommonUtils.isNetConnected(this)) {
			// The controller is created on first use and reused on later calls.
			if (null == stockNoticeContl) {
				stockNoticeContl = new PicController(this, this,
						getRequestQueue());
			}
			// The request body is fixed, with no paging or id, so every opening of this screen
			// sends the same request.
			String body = "{\"news_type\":\"gppz\"}";
			String methodCode = "1504302";
			stockNoticeContl.doRequest(
					HttpTaskConstants.GET_STOCK_NOTICE_DETAIL.ordinal(), true,
					true, CommonUtils.getRequestParam(methodCode, body));
		}
	}

	private void addRootView() {
		LinearLayout rootView = (LinearLayout) this.findViewById(R.id.root_content);
		View child = LayoutInflater.from(this).inflate(R.layout.activity_stock_notice_detail, rootView, false);
		rootView.addView(child);
	}

	private void initTitleBar() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText("股票配资公告");
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		HttpTaskConstants[] enums = HttpTaskConstants.values();

		// msg.what is the ordinal passed to doRequest, mapped back to the enum.
		switch (enums[msg.what]) {
		case GET_STOCK_NOTICE_DETAIL:
			stockNoticeContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				RuleModel rule = (RuleModel) msg.obj;
				// A fresh adapter is set for each reply, wrapping the single RuleModel in a fixed
				// one-element list.
				adapter = new NewbieGuideAdapter(this, Collections.singletonList(rule));
				mListView.setAdapter(adapter);
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				Intent intent = new Intent(StockNoticeDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
				// The detail screen is closed so the user does not come back to it still logged
				// out.
				finish();
			} else {
				String errorString = (String) msg.obj;
				DialogUtils.showToast(StockNoticeDetailActivity.this,
						errorString);
			}
			break;
		default:
			break;
		}

		// Returning false lets the Handler continue with its own handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnBack) {
			finish();
		}
	}

}
