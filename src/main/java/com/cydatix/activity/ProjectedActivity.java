/*
 * Shows a paged list of projects fetched from the server, filtered by a project type and a project
 * status picked from two drop-down popups. Every fetch goes through getProjectedData, which builds
 * a JSON request from the current type, status and pageIndex and sends it through the
 * PicController. The reply comes back asynchronously in handleMessage, which feeds the list to the
 * adapter or rolls pageIndex back. Pulling from the list's end asks for the next page, a filter
 * pick goes back to page 1, and tapping a row opens the project's detail screen.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.adapter.PopProjectAdapter;
import com.cydatix.adapter.ProjectedAdapter;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.CommonModel;
import com.cydatix.models.ProjectedModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.eldetec.ui.pullrefresh.PullToRefreshBase;
import com.eldetec.ui.pullrefresh.PullToRefreshListView;
import com.zendeza.framework.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back button and both filter labels, and as the Handler
 * callback that receives the controller's replies.
 */
public class ProjectedActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {
	
	/** 
	 * 标题栏 
	 */
	private View mBtnBack;
	private TextView mTvTitle;
	
	private PullToRefreshListView mListView;// list view
	private List<ProjectedModel> data;// data
	private ProjectedAdapter adapter;// adapter 
	private PicController projectedContl;// controller
	/**
	 * Sent as the request's limit, so each pull asks for up to 10 more projects.
	 */
	private static final int PAGE_SIZE = 10;// 每页记录数
	/**
	 * Starts at 1 and is raised before each pull-up request. It is lowered again whenever that
	 * page fails or comes back empty, so it always names the last page actually shown.
	 */
	private int pageIndex = 1;// 页码
	
	private TextView mTvType;//项目类型
	private TextView mTvStatus;//项目状态
	private View mDividerView;//筛选弹窗的锚点
	private PopupWindow mWindowType;//项目类型选择器
	private PopupWindow mWindowStatus;//项目状态选择器
	private PopProjectAdapter tAdapter;//选择数据适配器
	private PopProjectAdapter sAdapter;//选择数据适配器
	
	/**
	 * Starts as "all" to match the first entry of both filter lists, so the first load is
	 * unfiltered.
	 */
	private String type = "all";// 项目类型
	private String status = "all";// 项目状态
	
	private List<CommonModel> types;// 项目类型数据源
	private List<CommonModel> statuses;// 状态数据源
	
	/**
	 * Positions of the current picks in statuses and types. They are re-applied to the popup
	 * adapters each time a popup opens.
	 */
	private int sIndex = 0;
	private int tIndex = 0;
	
	private LinearLayout rootView;//根布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		initTitleBar();
		initView();// 初始化view
		// Runs after initView because the no-network branch calls mListView. It runs before the
		// popups exist, which is fine since it does not touch them.
		getProjectedData();// 获取项目数据
		initPopData();//初始化筛选数据源
		initPopWindowType();// 初始化筛选
		initPopWindowStatus();//初始化筛选状态
	}
	
	/**
	 * 初始化筛选数据源
	 * */
	private void initPopData(){
		// The second argument of each entry is the value sent to the server, and the first is the
		// label shown in the popup.
		types = new ArrayList<CommonModel>();
		types.add(new CommonModel("不限", "all"));
		types.add(new CommonModel("幸福宝", "xfb"));
		types.add(new CommonModel("爱财宝", "acb"));
		types.add(new CommonModel("喜事宝", "xsb"));
		types.add(new CommonModel("股权宝", "gqb"));
		
		statuses = new ArrayList<CommonModel>();
		statuses.add(new CommonModel("不限", "all"));
		statuses.add(new CommonModel("履行中", "repay"));
		statuses.add(new CommonModel("投资中", "loan"));
		statuses.add(new CommonModel("已完成", "repay_yes"));
		statuses.add(new CommonModel("已满标", "full"));
	}
	
	/**
	 * 获取项目数据
	 * */
	private void getProjectedData(){
		// With no network nothing is sent, and the pull indicator must still be stopped here
		// because handleMessage will never be called.
		if (CommonUtils.isNetConnected(this)) {
			if (projectedContl == null) {
				// Built lazily on the first request and reused afterwards, so handleMessage can
				// dismiss its progress dialog.
				projectedContl = new PicController(this, this,
						getRequestQueue());
			}
			// Built by plain concatenation, with no escaping. For example, type "all", status
			// "all" and page 1 give
			// {"type":"all","status":"all","limit":"10","borrow_nid":"","page":"1"}.
			String data = "{\"type\":\"" + type + "\",\"status\":\"" + status + "\",\"limit\":\"" + PAGE_SIZE + "\",\"borrow_nid\":\"\",\"page\":\"" + pageIndex + "\"}";
			String methodCode = "1504115";
			// The ordinal passed here comes back as msg.what, which handleMessage maps back to
			// GET_PROJECTED.
			projectedContl.doRequest(
					HttpTaskConstants.GET_PROJECTED.ordinal(), true, true,
					CommonUtils.getRequestParam(methodCode, data));
		} else {
			// 没有网络：结束上拉，下次上拉再请求这一页
			mListView.onRefreshComplete();
			// Undoes the increment made by onRefresh. Page 1 is never lowered, so the index stays
			// at 1 or above.
			if (pageIndex > 1) {
				pageIndex--;
			}
		}
	}
	
	/**
	 * 项目状态选择框
	 * */
	private void initPopWindowStatus() {
		// 设置PopupWindow
		ListView popView = (ListView)this.getLayoutInflater().inflate(R.layout.pop_projected, null);
		sAdapter = new PopProjectAdapter(this, statuses);
		popView.setAdapter(sAdapter);
		popView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dismissing fires the dismiss listener below, which turns the label's arrow back
				// up.
				mWindowStatus.dismiss();
				sIndex = position;
				status = statuses.get(position).getValue();
				// A new filter means a new result set, so paging restarts. In handleMessage, page
				// 1 then passes false to addData instead of true.
				pageIndex = 1;
				getProjectedData();
			}
		});
		sAdapter.setSelectedIndex(sIndex);
		sAdapter.notifyDataSetChanged();

		mWindowStatus = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindowStatus.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		mWindowStatus.setAnimationStyle(android.R.style.Animation);
		// Together with focusable, a touch outside the popup closes it, and the dismiss listener
		// still resets the arrow.
		mWindowStatus.setOutsideTouchable(true);
		mWindowStatus.setFocusable(true);
		// Catches every way the popup closes, whether by a pick, an outside touch or a second tap
		// on the label.
		mWindowStatus.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mTvStatus.setCompoundDrawablesWithIntrinsicBounds(0,
						0, R.drawable.money_record_up_arrows, 0);
			}
		});
	}
	
	/**
	 * 项目类型选择框
	 * */
	private void initPopWindowType() {
		// 设置PopupWindow
		ListView popView = (ListView)this.getLayoutInflater().inflate(R.layout.pop_projected, null);
		tAdapter = new PopProjectAdapter(this, types);
		popView.setAdapter(tAdapter);
		popView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mWindowType.dismiss();
				tIndex = position;
				type = types.get(position).getValue();
				pageIndex = 1;
				getProjectedData();
			}
		});
		tAdapter.setSelectedIndex(sIndex);
		tAdapter.notifyDataSetChanged();

		mWindowType = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindowType.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		mWindowType.setAnimationStyle(android.R.style.Animation);
		mWindowType.setOutsideTouchable(true);
		mWindowType.setFocusable(true);
		mWindowType.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mTvType.setCompoundDrawablesWithIntrinsicBounds(0,
						0, R.drawable.money_record_up_arrows, 0);
			}
		});
	}
	
	/**
	 * 初始化标题栏
	 * */
	private void initTitleBar() {
		// 返回键
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText(R.string.projected_title);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
	}
	
	/**
	 * 初始化界面view
	 */
	private void initView() {
		rootView = (LinearLayout) findViewById(R.id.root_content);
		// The screen body is inflated into the shared titled root layout, so the views below can
		// only be looked up after addView.
		View child = LayoutInflater.from(this).inflate(
				R.layout.activity_projected, rootView, false);
		rootView.addView(child);
		
		mTvType = (TextView)findViewById(R.id.projected_object_type);
		mTvStatus = (TextView)findViewById(R.id.projected_project_status);
		mDividerView = findViewById(R.id.divider_view);
		
		mListView = (PullToRefreshListView) findViewById(R.id.projected_list);
		// Only pulling from the end is enabled, so a refresh gesture always means loading the next
		// page, never reloading the first.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// For example, on page 2 a pull asks for page 3. If page 3 comes back
						// empty, handleMessage puts the index back to 2, and the next pull asks
						// for page 3 again.
						pageIndex++;
						getProjectedData();
					}
				});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (data != null && data.size() > 0) {
					// 列表带有下拉头部，位置需减一
					String borrowNid = data.get(position - 1).getBorrowNid();
					// A project without an id cannot open its detail screen, so the user gets a
					// toast instead.
					if(borrowNid == null || borrowNid.length() == 0){
						DialogUtils.showToast(ProjectedActivity.this, "项目编号不能为空");
						return;
					}
					Intent intent = new Intent(ProjectedActivity.this, ProjectedDetailActivity.class);
					intent.putExtra("nid", borrowNid);
					startActivity(intent);
				}
			}
		});
		
		// The adapter is given this list instance, and new rows reach it later only through
		// adapter.addData.
		data = new ArrayList<ProjectedModel>();
		adapter = new ProjectedAdapter(this, data);
		mListView.setAdapter(adapter);
		mTvType.setOnClickListener(this);
		mTvStatus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnBack) {
			finish();
		} else if(v == mTvType){
			// Tapping the label while its popup is open closes it instead of reopening it.
			if (mWindowType.isShowing()) {
				mWindowType.dismiss();
			} else {
				// Marks the current pick again before the popup is shown, since the adapter may
				// still highlight an older index.
				tAdapter.setSelectedIndex(tIndex);
				mWindowType.showAsDropDown(mDividerView);
				mTvType.setCompoundDrawablesWithIntrinsicBounds(
						0, 0,
						R.drawable.money_record_down_arrows, 0);
			}
		}  else if(v == mTvStatus){
			if (mWindowStatus.isShowing()) {
				mWindowStatus.dismiss();
			} else {
				sAdapter.setSelectedIndex(sIndex);
				mWindowStatus.showAsDropDown(mDividerView);
				mTvStatus.setCompoundDrawablesWithIntrinsicBounds(
						0, 0,
						R.drawable.money_record_down_arrows, 0);
			}
		} 
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Assumes msg.what is a valid ordinal of HttpTaskConstants, as set when the request was
		// made.
		HttpTaskConstants constant = HttpTaskConstants.values()[msg.what];
		switch (constant) {
		case GET_PROJECTED:
			// Stops the pull indicator and the progress dialog on every outcome, success or
			// failure.
			mListView.onRefreshComplete();
			projectedContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				@SuppressWarnings("unchecked")
				List<ProjectedModel> list = (List<ProjectedModel>) msg.obj;
				if(list != null){
					// The second argument to addData is false only for page 1, that is, on first
					// load or after a filter change, and true for every later page.
					if (pageIndex == 1) {
						adapter.addData(list, false);
					} else {
						adapter.addData(list, true);
					}
				}
				// A null list is skipped by the adapter but still counts as "no new page" here.
				if (pageIndex > 1 && (list == null || list.isEmpty())) {
					pageIndex--;// 没有新的一页，下次上拉再请求这一页
				}
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				// An expired login sends the user to the login screen and closes this one.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				if (pageIndex > 1) {
					pageIndex--;// 这一页没有加载，下次上拉再请求这一页
				}
				String errMessage = (String) msg.obj;
				DialogUtils.showToast(this, errMessage);
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this one as well.
		return false;
	}

}
