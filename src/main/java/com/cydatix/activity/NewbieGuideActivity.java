/*
 * Shows a stock newbie guide as a list: on creation it builds the screen, then, if the network is
 * up, asks a PicController for the guide records. The reply comes back through handleMessage,
 * which fills the shared adapter, sends the user to login, or shows an error toast. handleContent
 * offers a second route: a worker thread turns the first record's HTML into text and posts the
 * list to myHandler, which adds it to the same adapter.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取股票新手指南
 */
public class NewbieGuideActivity extends BaseActivity implements View.OnClickListener, Handler.Callback
{

	/**
	 * Message code used only between handleContent's worker thread and myHandler.
	 */
	private static final int GET_TEXT_SUCCESS = 0x100;
	private PicController guideContl;
	private ListView mListView;
	private NewbieGuideAdapter adapter;
	private View mBtnBack;
	private TextView mTvTitle;
	private List<RuleModel> data;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The steps must run in this order: the title bar and root container come from the base
		// layout, guide_list exists only after addRootView inflates the child layout, and the
		// adapter must exist before a response can arrive.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		addRootView();
		initTitleBar();
		initView();
		getGuideData();
	}

	private void getGuideData()
	{
		// With no connection nothing is requested and the list stays empty.
		if (CommonUtils.isNetConnected(NewbieGuideActivity.this))
		{
			// The controller is created once and then reused on later calls.
			if (guideContl == null)
			{
				guideContl = new PicController(NewbieGuideActivity.this, this, getRequestQueue());
			}
			// Asks for page "1" with limit "1" and an empty id.
			String body = "{\"limit\":\"1\",\"page\":\"1\",\"id\":\"\"}";
			String methodCode = "1504309";
			guideContl.doRequest(HttpTaskConstants.GET_STOCK_NEWBIE_GUIDE.ordinal(), true, true,
			        CommonUtils.getRequestParam(methodCode, body));
		}
	}

	private void initView()
	{
		mListView = (ListView) findViewById(R.id.guide_list);
		data = new ArrayList<RuleModel>();
		adapter = new NewbieGuideAdapter(this, data);
		mListView.setAdapter(adapter);
	}

	private void addRootView()
	{
		LinearLayout rootView = (LinearLayout) findViewById(R.id.root_content);
		View child = LayoutInflater.from(this).inflate(R.layout.activity_newbie_guide, rootView, false);
		rootView.addView(child);
	}

	private void initTitleBar()
	{
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText(R.string.guide_title);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		HttpTaskConstants[] enums = HttpTaskConstants.values();
		// msg.what must be a valid HttpTaskConstants ordinal, or the array lookup throws.
		switch (enums[msg.what])
		{
		case GET_STOCK_NEWBIE_GUIDE:
			guideContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED)
			{
				List<RuleModel> list = (List<RuleModel>) msg.obj;
				if (list != null)
				{
					// Null payloads are skipped.
					adapter.addData(list, true);
				}
			}
			else if (msg.arg1 == CyberwayBaseController.NO_LONGIN)
			{
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
			else
			{
				String errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage too.
		return false;
	}

	@Override
	public void onClick(View v)
	{
		if (v == mBtnBack)
		{
			finish();
		}
	}

	private Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The progress dialog is dismissed before any result is added.
			guideContl.dismissProgressDialog();
			switch (msg.what)
			{
			case GET_TEXT_SUCCESS:
				adapter.addData((List<RuleModel>) msg.obj, true);
				break;
			}
		};
	};

	private void handleContent(final List<RuleModel> list)
	{

		// Runs off the main thread because the ImageGetter opens network connections; only the
		// Handler touches the adapter.
		new Thread()
		{
			public void run()
			{

				Html.ImageGetter imgGetter = new Html.ImageGetter()
				{
					@Override
					public Drawable getDrawable(String source)
					{
						// If the fetch fails, this returns null.
						Drawable drawable = null;
						URL url;
						try
						{
							url = new URL(source);
							URLConnection conn = url.openConnection();
							conn.connect();
							InputStream is = conn.getInputStream();
							drawable = Drawable.createFromStream(is, "111");
							is.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						if (drawable != null)
						{
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						}
						return drawable;
					}
				};
				// Only the first record is converted, so the list must not be empty. toString
				// keeps the text and drops styling and images.
				CharSequence cont = Html.fromHtml(list.get(0).getContent(), imgGetter, null);
				list.get(0).setContent(cont.toString());
				// 发消息
				Message msg = Message.obtain();
				msg.what = GET_TEXT_SUCCESS;
				msg.obj = list;
				myHandler.sendMessage(msg);
			};
		}.start();
	}

}
