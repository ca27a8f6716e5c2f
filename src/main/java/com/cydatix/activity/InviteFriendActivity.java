/*
 * Shows an invite-friends screen whose three buttons each share a piece of content fetched from
 * the server. When the activity is created it sends one request, and only if the network is
 * connected. The PicController passes the result back through handleMessage, which fills a map
 * keyed by each model's title. A button click looks up the button's tag in that map. If a model is
 * found, ShareView opens with it; if not, a toast appears.
 */
package com.cydatix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.InviteFriendModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.cydatix.widget.ShareView;
import com.zendeza.framework.view.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class InviteFriendActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	private View mBtnBack;
	private TextView mTvTitle;
	private Button btn1 = null;
	private Button btn2 = null;
	private Button btn3 = null;
	private PicController inviteFriendContl = null;

	/**
	 * Keyed by InviteFriendModel.getTitle(). A button's tag must equal a title exactly to find a
	 * match, and when two models share a title the one put later replaces the earlier.
	 */
	private HashMap<String, InviteFriendModel> inviteFriendMap = null;

	private ShareView shareView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		inviteFriendMap = new HashMap<String, InviteFriendModel>();

		shareView = new ShareView(this);
		initViews();
		initEvents();

		// The request is sent after the views and listeners exist. Without a network no request is
		// made, so the map stays empty and every share button shows the toast.
		inviteFriend();
	}

	private void initViews() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);

		mTvTitle.setText("邀请好友赚奖励");
		mBtnBack.setVisibility(View.VISIBLE);

		btn1 = (Button) findViewById(R.id.btn_1);
		// Each tag string is the key looked up in inviteFriendMap when the button is clicked.
		btn1.setTag("邀请好友注册");
		btn2 = (Button) findViewById(R.id.btn_2);
		btn2.setTag("邀请好友投资");
		btn3 = (Button) findViewById(R.id.btn_3);
		btn3.setTag("邀请好友融资");

	}

	private void initEvents() {
		mBtnBack.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnBack) {
			finish();
		} else if (v == btn1 || v == btn2 || v == btn3) {
			// Returns null when the response has not arrived yet, when it failed, or when no title
			// equals this tag.
			InviteFriendModel inviteFriendModel = inviteFriendMap.get(v.getTag());
			if(inviteFriendModel != null){
				Log.e("===", "===" + inviteFriendModel.getTitle());
				shareView.show(inviteFriendModel);
			} else {
				DialogUtils.showToast(this, "正在完善中。。。");
			}


		}

	}

	/**
	 * 请求邀请好友的分享内容（仅在有网络时）
	 */
	private void inviteFriend() {
		boolean isAvilible = CommonUtils.isNetConnected(this);
		if (isAvilible) {
			if (inviteFriendContl == null) {
				// Created once and reused. This activity is passed both as the context and as the
				// Handler.Callback that receives the response.
				inviteFriendContl = new PicController(this, this, getRequestQueue());
			}
			String content = "{}";
			String serviceCode = "1504308";
			String requestBody = CommonUtils.getRequestParam(serviceCode, content);

			// The ordinal travels as msg.what, and handleMessage turns it back into the constant
			// with values()[msg.what].
			inviteFriendContl.doRequest(HttpTaskConstants.INVITE_FRIEND.ordinal(), true, true, requestBody);
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		HttpTaskConstants[] values = HttpTaskConstants.values();
		// Indexing values() by msg.what works only because msg.what carries the ordinal set in
		// doRequest.
		switch (values[msg.what]) {
			case INVITE_FRIEND:
				inviteFriendContl.dismissProgressDialog();
				if (msg.arg1 == CyberwayBaseController.SUCCEED) {
					@SuppressWarnings("unchecked")
					List<InviteFriendModel> inviteFriendModels = (List<InviteFriendModel>) msg.obj;
						// Each model from the list is stored under its title so that onClick can
						// find it by button tag.
						for(InviteFriendModel inviteFriendModel : inviteFriendModels) {
							inviteFriendMap.put(inviteFriendModel.getTitle(), inviteFriendModel);
						}

				} else {
					String errorString = (String) msg.obj;
					DialogUtils.showToast(InviteFriendActivity.this, errorString);
				}
				break;

			default:
				break;
		}

		// Returning false lets the Handler's own handleMessage run as well, which is the
		// Handler.Callback rule.
		return false;
	}

}
