/*
 * Collects a subject and a content text, checks that neither is blank after trimming, and sends
 * both as a JSON body through a PicController that is created on first use, but only when the
 * network is connected. The controller's results come back through this activity's
 * Handler.Callback. handleMessage turns msg.what back into a HttpTaskConstants value, dismisses
 * the progress dialog and shows the returned text. On success it sets RESULT_OK and closes the
 * screen.
 */
package com.cydatix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

	private EditText etSubject = null;

	private EditText etContent = null;

	private Button btnSubmit = null;

	private PicController feedBackContl;

	// 头部布局
	private View mBtnBack;
	private TextView mTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initViews();
		initEvents();
		
	}
	private void initViews() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText("意见反馈");
		mBtnBack.setVisibility(View.VISIBLE);

        etSubject = (EditText) findViewById(R.id.et_subject);
        etContent = (EditText) findViewById(R.id.et_content);
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only for a key event carrying Enter, which consumes it.
				// Soft-keyboard actions arrive with a null event, return false and keep their
				// default handling.
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
        });
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        
    }

    private void initEvents() {
        mBtnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            finish();

        } else if (v == btnSubmit) {
        	// The subject is checked first, so when both fields are blank only the subject toast
        	// appears.
        	String subjectStr = etSubject.getText().toString().trim();
			if ("".equals(subjectStr)) {
				DialogUtils.showToast(this, "主题不能为空！");
			} else {
				String contentStr = etContent.getText().toString().trim();
				if ("".equals(contentStr)) {
					DialogUtils.showToast(this, "内容不能为空！");
				} else {
	                doFeedBack();
				}
			}
        }
    }

    /**
     * 意见反馈
     */
    private void doFeedBack() {
        // When offline the method does nothing at all; no message is shown here.
        if (CommonUtils.isNetConnected(this)) {
            if (feedBackContl == null) {
                // Created once and reused on later submits. The activity is also passed as the
                // second argument, and handleMessage receives this controller's results.
                feedBackContl = new PicController(this, this, getRequestQueue());
            }
            // The fields are read and trimmed again here rather than taking the values checked in
            // onClick.
            String subject = etSubject.getText().toString().trim();
            String content = etContent.getText().toString().trim();
            // JSONObject.quote escapes quotes and backslashes, so the body stays valid JSON. For
            // example, subject Hi and content Ok give {"title":"Hi","content":"Ok"}, and a subject
            // a"b is written as "a\"b".
            String body = "{\"title\":" + JSONObject.quote(subject) + ",\"content\":" + JSONObject.quote(content) + "}";
            String methodCode = "1504306";
            // The task's ordinal serves as the request id; handleMessage maps msg.what back
            // through values(), so reordering the enum would misroute replies.
            feedBackContl.doRequest(HttpTaskConstants.DO_FEED_BAKC.ordinal(), true, true,
                    CommonUtils.getRequestParam(methodCode, body));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A msg.what outside the enum's range would throw ArrayIndexOutOfBoundsException here.
        switch (HttpTaskConstants.values()[msg.what]) {

            case DO_FEED_BAKC: {
                feedBackContl.dismissProgressDialog();
                if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                    // msg.obj is cast to String on both branches, so the controller must deliver a
                    // String message for success as well as failure.
                    String errorString = (String) msg.obj;
                    DialogUtils.showToast(this, errorString);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    String errorString = (String) msg.obj;
                    DialogUtils.showToast(this, errorString);
                }
                break;
            }

            default:
                break;
        }
        // Returning false lets the Handler still run its own handleMessage after this one.
        return false;
    }

}
