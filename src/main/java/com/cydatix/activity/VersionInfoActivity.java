/*
 * Shows the installed version name and lets the user ask a server whether a newer version exists.
 * onCreate binds the views and click handlers. A tap on the check button sends a request through a
 * lazily created PicController. Its reply comes back to handleMessage, which compares the server's
 * version string with the local one and either shows a toast or offers an update dialog. This
 * activity is passed to the controller as its Handler.Callback, so replies are routed back by the
 * ordinal of the HttpTaskConstants value used for the request.
 */
package com.cydatix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.VersionModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

public class VersionInfoActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {
	
	private TextView tvAppCode = null;
	private Button btnCheckVersion = null;
	
	/**
	 * Created on the first check and reused for later ones, so handleMessage can dismiss the
	 * progress dialog that the request showed.
	 */
	private PicController versionContl = null;

    private View mBtnBack;
    private TextView mTvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_info);

        // Views must be looked up before initEvents attaches listeners to them, or the listener
        // calls would hit null fields.
        initViews();
        initEvents();
	}
	
	private void initViews(){
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvTitle.setText("版本信息");
        mBtnBack.setVisibility(View.VISIBLE);

		tvAppCode = (TextView) findViewById(R.id.tv_app_code);
		btnCheckVersion = (Button) findViewById(R.id.btn_check_version);

    	tvAppCode.setText("版本号 : " + getVersion());
	}
	
	private void initEvents(){
        mBtnBack.setOnClickListener(this);
		btnCheckVersion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        if (v == mBtnBack) {
            finish();
        }else if(v == btnCheckVersion){
			checkVersion();
		}
	}
	
	private void checkVersion(){
		// With no network connection the tap does nothing at all, with no message to the user.
		if(CommonUtils.isNetConnected(this)){
			if(versionContl == null){
				versionContl = new PicController(this, this, getRequestQueue());
			}
			// The request body is an empty JSON object, which CommonUtils.getRequestParam wraps
			// together with the transaction code.
			String content = "{}";
			String transcode = "1504601";
			String reqeustParam = CommonUtils.getRequestParam(transcode, content);
			versionContl.doRequest(HttpTaskConstants.CHECK_VERSION.ordinal(), true, true, reqeustParam);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.what carries the ordinal passed to doRequest, so it is mapped back to the enum
		// constant; a value outside the enum's range would throw.
		switch (HttpTaskConstants.values()[msg.what]) {
		case CHECK_VERSION:
			versionContl.dismissProgressDialog();
			// arg1 == 1 means success; anything else carries an error message
			if(msg.arg1 != CyberwayBaseController.SUCCEED){
				String errMsg = (String)msg.obj;
				DialogUtils.showToast(this, errMsg);
			}else{
				VersionModel version = (VersionModel)msg.obj;
				// This is plain string equality, so any difference, including a server version
				// older than the local one, leads to the update dialog.
				if(version.getVersion().equals(getVersion())){
					DialogUtils.showToast(this, "已是最新版本");
				}else{
					DialogInterface.OnClickListener rightBtnClick = new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.baidu.com"));
								startActivity(intent);
							}
						};
						DialogUtils.createConfirmDialog(this, R.drawable.ic_launcher, "版本更新", "有更新版本", "确定", "取消", rightBtnClick,null).show();
				}
			}
			break;
		default:
			break;
		}
		
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
	
	public String getVersion() {
		return CommonUtils.getVersionName(this);
    } 

}
