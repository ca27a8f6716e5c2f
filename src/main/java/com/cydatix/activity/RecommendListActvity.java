/*
 * Shows a paged list of recommendations fetched from the server, with a title bar and two links to
 * other screens. onCreate builds the views and asks for page 1; each pull from the end of the list
 * raises pageIndex and asks for the next page. PicController sends each request and reports back
 * through handleMessage, because this activity is passed in as its Handler.Callback. pageIndex is
 * the state shared by the pull listener, the request builder and the result handler, which lowers
 * it again when a page brings nothing.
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
import com.cydatix.adapter.RecommendAdapter;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.RecommendModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.eldetec.ui.pullrefresh.PullToRefreshBase;
import com.eldetec.ui.pullrefresh.PullToRefreshListView;
import com.zendeza.framework.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendListActvity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	private View mBtnBack;
	private TextView mTvTitle;
	private LinearLayout rootView;
	private TextView mCounter;
	private TextView mPledge;
	private PullToRefreshListView mListView;

	/**
	 * Created on the first request and reused for every later page.
	 */
	private PicController recommedContl;

	private RecommendAdapter adapter;

	private List<RecommendModel> data;

	/**
	 * 1-based page number sent as "page" in each request.
	 */
	private int pageIndex = 1;

	private final static int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		initTitleBar();
		initView();
		// The first load runs with pageIndex still 1, so the adapter gets page 1 through the
		// pageIndex == 1 branch in handleMessage.
		getRecommendListData();
	}

	private void initTitleBar() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText("特别推荐");

		mBtnBack.setVisibility(View.VISIBLE);

		mBtnBack.setOnClickListener(this);

	}

	private void initView() {
		rootView = (LinearLayout) findViewById(R.id.root_content);

		// Passing rootView with attachToRoot false gives the child its layout params; addView then
		// attaches it once.
		View child = LayoutInflater.from(this).inflate(R.layout.activity_aicaibao_list, rootView,
				false);
		rootView.addView(child);
		mCounter = (TextView) findViewById(R.id.cydatix_list_counter);
		mPledge = (TextView) findViewById(R.id.cydatix_list_pledge);
		mListView = (PullToRefreshListView) findViewById(R.id.cydatix_list);

		// Only pulling from the end triggers a load, so pageIndex grows, steps back only when a page
		// does not load, and never goes back to 1.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Raised before the request so that getRecommendListData sends the next page, for
				// example 1 to 2 on the first pull.
				pageIndex++;

				getRecommendListData();
			}
		});

		data = new ArrayList<RecommendModel>();
		adapter = new RecommendAdapter(RecommendListActvity.this, data);
		mListView.setAdapter(adapter);

		mCounter.setOnClickListener(this);
		mPledge.setOnClickListener(this);
	}

	private void getRecommendListData() {

		if (!CommonUtils.isNetConnected(this)) {
			// 没有网络：结束上拉，下次上拉再请求这一页
			mListView.onRefreshComplete();
			if (pageIndex > 1) {
				pageIndex--;
			}
			return;
		}
		if (recommedContl == null) {
			recommedContl = new PicController(this, this, getRequestQueue());
		}

		// Sends limit, page and id as strings; with PAGE_SIZE 10 and pageIndex 2 the page field is
		// "2".
		String params = "{\"limit\":\"" + PAGE_SIZE + "\",\"page\":\"" + pageIndex + "\",\"id\":\""
				+ "" + "\"}";
		String requestParam = CommonUtils.getRequestParam("1504206", params);

		// The ordinal sent here comes back as msg.what, which handleMessage turns back into the
		// constant.
		recommedContl.doRequest(HttpTaskConstants.GET_RECOMMED_LIST.ordinal(), true, true,
				requestParam);

	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// msg.what must be a valid ordinal of HttpTaskConstants, or this indexing throws.
		HttpTaskConstants cmd = HttpTaskConstants.values()[msg.what];
		switch (cmd) {
			case GET_RECOMMED_LIST: {
				// 头部加载完成，自动隐藏的
				mListView.onRefreshComplete();
				recommedContl.dismissProgressDialog();
				if (msg.arg1 == CyberwayBaseController.SUCCEED) {
					List<RecommendModel> lis = (List<RecommendModel>) msg.obj;
					// Example: a pull moves pageIndex from 3 to 4, page 4 comes back empty, and
					// pageIndex returns to 3.
					if (pageIndex > 1 && (lis == null || lis.isEmpty())) {
						pageIndex--;// 没有新的一页，下次上拉再请求这一页
					}
					if (lis == null) {
						return false;
					}

					// Page 1 calls addData with false and later pages with true; the flag's effect
					// lies in RecommendAdapter.
					if (pageIndex == 1) {
						adapter.addData(lis, false);
						return false;
					}
					adapter.addData(lis, true);

				} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
					// When the server reports no login, the user is sent to LoginActivity and this
					// screen is closed.
					Intent login = new Intent(this, LoginActivity.class);
					startActivity(login);
					finish();
				} else {
					if (pageIndex > 1) {
						pageIndex--;// 这一页没有加载，下次上拉再请求这一页
					}
					// On failure msg.obj is read as the error text and shown as a toast.
					String errorString = (String) msg.obj;
					DialogUtils.showToast(this, errorString);
				}
				break;
			}

			default:
				break;
		}
		return false;
	}


	@Override
	public void onClick(View v) {

		// Views are matched by reference against the three fields that registered this listener.
		if (v == mBtnBack) {

			finish();
		} else if (v == mCounter) {

			Intent i = new Intent(this, CalculatorActivity.class);
			startActivity(i);

		} else if (v == mPledge) {
			Intent i = new Intent(this, RegisterMortgagelActivity.class);
			startActivity(i);
		}

	}

}
