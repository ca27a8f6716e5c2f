/*
 * Shows a list of investment products and opens a product screen when a row is tapped. On creation
 * it sets up the views and, if the network is connected, asks PicController for the list. The
 * reply arrives in handleMessage, which fills the ListView or shows the error text. Row taps read
 * the same stored list, so nothing opens until data has arrived.
 */
package com.cydatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.activity.AicaibaoListActvity;
import com.cydatix.activity.LoginActivity;
import com.cydatix.activity.WealtActivity;
import com.cydatix.adapter.InvestAdapter;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.base.MyBaseFragment;
import com.cydatix.controller.PicController;
import com.cydatix.models.InvestModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;

import java.util.List;

public class FmInvestFinance extends MyBaseFragment implements View.OnClickListener, Handler.Callback {

	private TextView mTvRcommend;
	private ListView mListView;
	private TextView mTvMore;

	private PicController mInvestConl;
	private InvestAdapter adapter;
	private List<InvestModel> data;
	protected static final int REQUEST_CODE_WEAL = 291; // 可就业财富

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_invest);
		showTitleBar(true);
		setTitleText(R.string.fm_title_invest);
		initView();

	}

	/** 初始化布局文件 */
	private void initView() {
		mTvRcommend = (TextView) findViewById(R.id.fm_invest_recommend);
		mListView = (ListView) findViewById(R.id.fm_invest_listview);
		mTvRcommend.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An empty token id sends the user to LoginActivity instead of opening the
				// product.
				if(CustomApplication.tokenid.length() == 0){
					Intent i = new Intent(getActivity(),LoginActivity.class);
					startActivity(i);
				}else{
					// data stays null until handleMessage gets a successful reply, so taps before
					// then do nothing.
					if(data!=null && data.size()>0){
						InvestModel model=data.get(position);
						String nid=model.getNid();
						// The row's nid picks the target: "acb" and "xsb" both open
						// AicaibaoListActvity with the nid as the "type" extra, while "gqb" and
						// any other nid do nothing.
						if("acb".equals(nid)){//爱财宝
							Intent i = new Intent(getActivity(),AicaibaoListActvity.class);
							i.putExtra("type","acb");
							startActivity(i);
						}else if("gqb".equals(nid)){//股权宝
							// no action for this product
						}else if("xsb".equals(nid)){//信尚宝
							Intent i = new Intent(getActivity(),AicaibaoListActvity.class);
							i.putExtra("type","xsb");
							startActivity(i);
						}else if("xfb".equals(nid)){//可就业财富
							Intent intent = new Intent(getActivity(),WealtActivity.class);
							startActivity(intent);
						}
					}
					
				}
			}
		});
		if (CommonUtils.isNetConnected(getActivity())) {
			getInvestData();
		}
	}

	/**
	 * 请求数据
	 */
	private void getInvestData() {
		if (CommonUtils.isNetConnected(getActivity())) {
			// The controller is created on the first request and reused after that.
			if (mInvestConl == null) {
				mInvestConl = new PicController(this, getActivity(),
						getRequestQueue());
			}
			// The request body is {"nid":""}.
			String body = "{\"nid\":\"" + "" + "\"}";
			String hsCode = "1504201";
			// The task's ordinal goes out as the request id, and handleMessage maps msg.what back
			// to the constant through values().
			mInvestConl.doRequest(HttpTaskConstants.GET_INVEST_LIST.ordinal(),
					true, true,
					CommonUtils.getRequestParam(hsCode, body));
		}
	}

	@Override
	public void onClick(View v) {
		// mTvMore is never assigned here, so only the recommend view shows the toast.
		if (v != mTvMore && v == mTvRcommend) {
			DialogUtils.showToast(getActivity(), "功能内测中，即将正式开放！");
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		HttpTaskConstants[] enums = HttpTaskConstants.values();
		HttpTaskConstants task = enums[msg.what];
		switch (task) {
		case GET_INVEST_LIST:
			// The progress dialog is closed before the result is checked, so it closes on success
			// and on failure.
			mInvestConl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
		    	if (msg.obj != null) {
					data=(List<InvestModel>) msg.obj;
					// Each successful reply replaces the stored list and sets a new adapter built
					// on it.
					adapter = new InvestAdapter(getActivity(), data);
					mListView.setAdapter(adapter);
				}
			}else{
				// On failure, obj is expected to be the error message.
				String err = (String) msg.obj;
				DialogUtils.showToast(getActivity(), err);
			}
			break;
		default:
			break;
		}
		return false;
	}

}
