/*
 * Shows a paged list of money records that can be filtered by a start and an end date picked in a
 * drop-down popup. onCreate builds the title bar and the list, requests page one, and then builds
 * the popup. getMoneyData sends s_time, e_time, the page size and pageIndex as a JSON string
 * through the controller, and handleMessage gets the reply on the Handler callback. Pulling up at
 * the list end raises pageIndex before the request. The failure and empty-result paths lower it
 * again, so the next pull asks for the same page. Search and reset both go back to page one and
 * clear the shown rows first.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.adapter.MoneyRecordAdapter;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.MoneyRecordModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.eldetec.ui.pullrefresh.PullToRefreshBase;
import com.eldetec.ui.pullrefresh.PullToRefreshListView;
import com.mitero.wheel.WheelViewUtil;
import com.zendeza.framework.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金明细
 */
public class MoneyRecordActvity extends BaseActivity implements View.OnClickListener,Handler.Callback{
	private View mBtnBack;
	private TextView mTvTitle;
	
	private TextView mSearch;
	private TextView mReset;
	private View mSearchView;
	private PullToRefreshListView mListView;
	private List<MoneyRecordModel> data;
	private MoneyRecordAdapter adapter;
	
	private PopupWindow mWindow;
	private PicController moneyContl;
    /**年月日*/
    public static final String WHEEL_SHOW_TIME_FORMAT = "yyyyMMdd";
    private TextView popStartTime;
    private TextView popEndTime;
    private Button popBtnSearch;
    
    /**
     * Filter dates exactly as the wheel picker returns them; an empty string leaves that bound
     * unset and is sent as "".
     */
    private String s_time="";
    private String e_time="";
    /**
     * One-based page number sent with each request; only the pull-up refresh raises it.
     */
    private int pageIndex = 1;
    private LinearLayout rootView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		initTitleBar();
		initView();
		getMoneyData();
		initPopWindow();
	}
	
	private void initView(){
		rootView = (LinearLayout) findViewById(R.id.root_content);
		View v=LayoutInflater.from(this).inflate(R.layout.activity_money_record, rootView,false);
		rootView.addView(v);
		mSearch = (TextView) findViewById(R.id.money_search);
		mReset = (TextView) findViewById(R.id.money_reset);
		mSearchView = findViewById(R.id.money_search_view);
		
		mListView = (PullToRefreshListView) findViewById(R.id.money_list);
		// Only pulling from the end is enabled, so every refresh here means loading the next page.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                
                // Raised before the request so getMoneyData sends the next page; the failure paths
                // step it back.
                pageIndex++;
        		getMoneyData();
            }
        });
		// The same list object is handed to the adapter, and search and reset clear it before
		// calling notifyDataSetChanged.
		data = new ArrayList<MoneyRecordModel>();
		adapter = new MoneyRecordAdapter(this, data);
		mListView.setAdapter(adapter);
		
		mSearch.setOnClickListener(this);
		mReset.setOnClickListener(this);
		
		
		
	}
	
	private void initPopWindow(){
		//初始化对应的界面(popupwindow)
		View view = getLayoutInflater().inflate(R.layout.pop_money_record, null);
		popStartTime= (TextView) view.findViewById(R.id.pop_start_time);
		popEndTime = (TextView) view.findViewById(R.id.pop_end_time);
		popBtnSearch = (Button) view.findViewById(R.id.pop_btn_search);
		
		popBtnSearch.setOnClickListener(this);
		popStartTime.setOnClickListener(this);
		popEndTime.setOnClickListener(this);
		
		// Full width and content height; being focusable and outside-touchable lets a tap outside
		// close it, which runs the dismiss listener below.
		mWindow = new PopupWindow(view,android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		mWindow.setAnimationStyle(android.R.style.Animation);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);

		
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Puts the up arrow back whenever the popup closes, undoing the down arrow that
				// onClick sets when it opens.
				mSearch.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.money_record_up_arrows, 0);
			}
		});
	}
	
	private void initTitleBar(){
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView)findViewById(R.id.text_title);
		mTvTitle.setText(R.string.money_title);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// msg.what is read as an HttpTaskConstants ordinal, matching the ordinal that getMoneyData
		// passes to doRequest.
		HttpTaskConstants[] tasks=HttpTaskConstants.values();
		switch(tasks[msg.what]){
		case GET_MONEY_RECORD:
			// Ends the pull indicator and the progress dialog before branching, so every result
			// clears the loading state.
			mListView.onRefreshComplete();
			moneyContl.dismissProgressDialog();
			if(msg.arg1==CyberwayBaseController.SUCCEED){
				List<MoneyRecordModel> list=(List<MoneyRecordModel>)msg.obj;
				if (list != null && list.size() != 0)
                {
					// addData gets false for page one and true for each later page.
					if(pageIndex == 1){
						adapter.addData(list, false);
					}else{
						adapter.addData(list,true);
					}
                }else if(pageIndex > 1){
					pageIndex--;// 没有新的一页，下次上拉再请求这一页
				}
			}else if(msg.arg1==CyberwayBaseController.NO_LONGIN){
				Intent intent= new Intent(this,LoginActivity.class);
				startActivity(intent);
				finish();
			}else{
				if(pageIndex > 1){
					pageIndex--;// 这一页没有加载，下次上拉再请求这一页
				}
				String error=(String)msg.obj;
				DialogUtils.showToast(this, error);
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	public void onClick(View v) {
		if(v==mBtnBack){
			finish();
		}else if(v==mSearch){
			if(mWindow.isShowing()){
				mWindow.dismiss();
			}else{
				mWindow.showAsDropDown(mSearchView);
				mSearch.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.money_record_down_arrows,0);
			}
		}else if(v==popBtnSearch){
			// Compared as strings, which matches date order for the fixed-width yyyyMMdd digits;
			// checked only when both dates are set.
			if(s_time.length()>0 && e_time.length()>0 && e_time.compareTo(s_time)<0){
				DialogUtils.showToast(this, "结束时间不能小于开始时间");
			}else{
				mWindow.dismiss();
				// A new search starts again at page one with the shown rows emptied.
				pageIndex = 1;
				data.clear();
				adapter.notifyDataSetChanged();
				getMoneyData();
			}
		}else if(v==popStartTime){
			WheelViewUtil wheel=new WheelViewUtil(1, "", WheelViewUtil.MODE_DATE, WHEEL_SHOW_TIME_FORMAT, this, new WheelViewUtil.ShowViewCallBack(){
                @Override
                public void returnResult(int id, String result) {
                	// The picked value goes into both the label and s_time, and only s_time is
                	// sent with the request.
                	popStartTime.setText(result);
                	s_time=result;
                }
            });
            wheel.showWheel();
		}else if(v==popEndTime){
			WheelViewUtil wheel=new WheelViewUtil(1, "", WheelViewUtil.MODE_DATE, WHEEL_SHOW_TIME_FORMAT, this, new WheelViewUtil.ShowViewCallBack(){
                @Override
                public void returnResult(int id, String result) {
                	popEndTime.setText(result);
                	e_time=result;
                }
            });
            wheel.showWheel();
		}else if(v==mReset){
			pageIndex=1;
			s_time="";
			e_time="";
			if(popStartTime!=null)popStartTime.setText("");
			if(popEndTime!=null)popEndTime.setText("");
			data.clear();
			adapter.notifyDataSetChanged();
			getMoneyData();
			
		}
	}
	
	
	private void getMoneyData(){
		if(CommonUtils.isNetConnected(this)){
			// Created once, on the first request, and reused for every later page.
			if(moneyContl == null){
				moneyContl = new PicController(this, this, getRequestQueue());
			}
			
			// Every value is written as a quoted string, e.g. page 2 with no dates gives
			// {"s_time":"","e_time":"","limit":"20","page":"2"}.
			StringBuilder sb= new StringBuilder();
			sb.append("{").append("\"s_time\":").append("\"")
			.append(s_time).append("\",").append("\"e_time\":")
			.append("\"").append(e_time).append("\",")
			.append("\"limit\":").append("\"").append(PAGE_SIZE).append("\",")
			.append("\"page\":").append("\"").append(pageIndex).append("\"")
			.append("}");
			
			String cmd="1504112";
			String params=sb.toString();
			// The ordinal is how handleMessage recognises this reply.
			moneyContl.doRequest(HttpTaskConstants.GET_MONEY_RECORD.ordinal(), true, true, CommonUtils.getRequestParam(cmd, params));
		}else{
			// 没有网络：结束上拉，下次上拉再请求这一页
			mListView.onRefreshComplete();
			// With no network the pull is ended and the raised page is undone, so the same page is
			// requested next time.
			if(pageIndex > 1){
				pageIndex--;
			}
		}
	}
	/**
	 * Sent as "limit" in each request.
	 */
	private static final int PAGE_SIZE=20;

}
