/*
 * Shows a paged list of notices fetched from the server five at a time. initView builds the list
 * with an empty adapter and a "more" footer, and asks for page one when the device is online. Each
 * footer tap raises pageIndex and requests that page. Replies come back through handleMessage,
 * which feeds rows to the adapter, or rolls pageIndex back on an empty page or failure so the same
 * page is asked for again. Tapping an item opens the login screen when no token is held, otherwise
 * the detail screen.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.adapter.StockNoticeAdapter;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.NoticerModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StockNoticeActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private View mBtnBack;
	private TextView mTvTitle;

	private List<NoticerModel> data;
	private PicController stockNoticeContl;
	private ListView mListView;
	private StockNoticeAdapter adapter;
	private static final int PAGE_SIZE = 5;
	/**
	 * Last page requested, starting at 1. It is raised before each "more" request and lowered
	 * whenever that page yields nothing, so it never runs ahead of the last page that loaded and
	 * never drops below 1.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		addRootView();
		initTitleBar();
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.stock_notice_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty token is treated as not logged in.
				if (CustomApplication.tokenid.length() == 0) {
					Intent intent = new Intent(StockNoticeActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(StockNoticeActivity.this,
							StockNoticeDetailActivity.class);
					startActivity(intent);
				}
			}
		});
		if (CommonUtils.isNetConnected(this)) {
			getNoticeData();
		}

		data = new ArrayList<NoticerModel>();
		adapter = new StockNoticeAdapter(this, data);
		final View footView = View.inflate(this,
				R.layout.item_stocknotice_more, null);
		mListView.addFooterView(footView);

		// "More" footer: request the next page of notices
		final TextView moreTextView = ((TextView) footView
				.findViewById(R.id.stock_notice_more_text));
		moreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer is detached and reattached around the request so it stays at the
				// bottom. The new rows are added later in handleMessage, not by this
				// notifyDataSetChanged.
				mListView.removeFooterView(footView);
				++pageIndex;
				getNoticeData();
				adapter.notifyDataSetChanged();
				mListView.addFooterView(footView);
			}
		});
		mListView.setAdapter(adapter);
	}

	private void getNoticeData() {
		// Connectivity is checked again here because the footer tap calls this method directly,
		// without the check done in initView.
		if (CommonUtils.isNetConnected(this)) {
			// One controller is created on first use and reused for every page. It is built with
			// this activity, whose handleMessage handles the CONFIG_NOTICE reply.
			if (null == stockNoticeContl) {
				stockNoticeContl = new PicController(this, this,
						getRequestQueue());
			}
			// The JSON is built by hand with numbers sent as strings, e.g. pageIndex 3 gives
			// {"limit":"5","page":"3","id":""}.
			String body = "{\"limit\":\"" + PAGE_SIZE + "\",\"page\":\"" + pageIndex
					+ "\",\"id\":\"\"}";
			String methodCode = "1504310";
			stockNoticeContl.doRequest(HttpTaskConstants.CONFIG_NOTICE.ordinal(), true, true,
					CommonUtils.getRequestParam(methodCode, body));
		} else if (pageIndex > 1) {
			pageIndex--;// 没有网络，下次点击再请求这一页
		}
	}

	private void addRootView() {
		LinearLayout rootView = (LinearLayout) this.findViewById(R.id.root_content);
		View child = LayoutInflater.from(this).inflate( R.layout.activity_stock_notice, rootView, false);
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

		// msg.what must be the HttpTaskConstants ordinal passed to doRequest; it is mapped back to
		// the enum to pick the case.
		switch (enums[msg.what]) {
		case CONFIG_NOTICE:
			// The progress dialog is dismissed whatever the outcome.
			stockNoticeContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				List<NoticerModel> list = (List<NoticerModel>) msg.obj;
				if (null != list && list.size() != 0) {
					// addData gets false for the first page and true for follow-on pages.
					if (pageIndex == 1) {
						adapter.addData(list, false);
					} else {
						adapter.addData(list, true);
					}
				} else if (pageIndex > 1) {
					pageIndex--;// 没有新的一页，下次点击再请求这一页
				}
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				Intent intent = new Intent(StockNoticeActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				if (pageIndex > 1) {
					pageIndex--;// 这一页没有加载，下次点击再请求这一页
				}
				String errorString = (String) msg.obj;
				DialogUtils.showToast(StockNoticeActivity.this, errorString);
			}
			break;
		default:
			break;
		}

		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnBack) {
			finish();
		}
	}

}
