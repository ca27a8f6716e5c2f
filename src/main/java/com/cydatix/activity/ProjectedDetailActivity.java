/*
 * Shows the details of one project. onCreate reads the project number from the launching intent,
 * builds the title bar, inflates the detail layout and requests the detail record. Each request
 * goes through a PicController that gets the activity as its callback, and replies arrive in
 * handleMessage, which maps msg.what back to an HttpTaskConstants entry, reads the status from
 * arg1 and reads the payload or error text from obj. A successful detail reply fills the text
 * views and then sends a second request for product info, whose reply fills the protocol view.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.ProductInfoModel;
import com.cydatix.models.ProjectedModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProjectedDetailActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private TextView mTvTitle;
	private View mBtnBack;

	private LinearLayout rootView;

	private TextView title;
	private TextView detail1;
	private TextView detail2;
	private TextView detail3;
	private TextView detail4;
	private TextView detail5;
	private TextView detail6;
	private TextView detail7;
	private TextView detail8;
	private TextView detail9;

	private TextView collect1;
	private TextView collect2;
	private TextView collect3;
	private TextView collect4;
	private TextView collect5;

	private TextView protocol1;

	/**
	 * Replaced in onCreate by the intent extra, so it can end up null as well as empty; it is sent
	 * as borrow_nid in both requests.
	 */
	private String nid = "";

	/**
	 * Each request has its own controller, created on first use and reused after that, so each
	 * reply's progress dialog is dismissed on the controller that showed it.
	 */
	private PicController projectedContl;
	private PicController pContl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);

		nid = getIntent().getStringExtra("nid");
		// The toast does not stop onCreate: the views are still built and the detail request is
		// still sent with this value.
		if (nid == null || nid.length() == 0) {
			DialogUtils.showToast(this, "项目编号不能为空");
		}

		// Views must be bound before the request is sent, because handleMessage writes into them
		// as soon as a reply arrives.
		initTitleBar();
		initView();
		getProjectedData();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText(R.string.projected_detail_title);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	private void initView() {
		rootView = (LinearLayout) findViewById(R.id.root_content);
		// Inflated with attachToRoot false and then added by hand, so the layout params come from
		// rootView but the view is added only once.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_projected_detail, rootView, false);
		rootView.addView(view);

		// These lookups search the whole activity, so they work only because the inflated layout
		// was already added to rootView.
		title = (TextView) findViewById(R.id.projected_detail_title);
		detail1 = (TextView) findViewById(R.id.projected_detail_detail1);
		detail2 = (TextView) findViewById(R.id.projected_detail_detail2);
		detail3 = (TextView) findViewById(R.id.projected_detail_detail3);
		detail4 = (TextView) findViewById(R.id.projected_detail_detail4);
		detail5 = (TextView) findViewById(R.id.projected_detail_detail5);
		detail6 = (TextView) findViewById(R.id.projected_detail_detail6);
		detail7 = (TextView) findViewById(R.id.projected_detail_detail7);
		detail8 = (TextView) findViewById(R.id.projected_detail_detail8);
		detail9 = (TextView) findViewById(R.id.projected_detail_detail9);
		collect1 = (TextView) findViewById(R.id.projected_detail_collect1);
		collect2 = (TextView) findViewById(R.id.projected_detail_collect2);
		collect3 = (TextView) findViewById(R.id.projected_detail_collect3);
		collect4 = (TextView) findViewById(R.id.projected_detail_collect4);
		collect5 = (TextView) findViewById(R.id.projected_detail_collect5);
		protocol1 = (TextView) findViewById(R.id.projected_detail_protocol1);

	}

	@Override
	public void onClick(View v) {
		if (v == mBtnBack) {
			finish();
		}
	}

	private void getProjectedData() {
		// When there is no connection, nothing is sent and no message is shown, so the views keep
		// their layout defaults.
		if (CommonUtils.isNetConnected(this)) {
			if (projectedContl == null) {
				projectedContl = new PicController(this, this,
						getRequestQueue());
			}
			// The JSON is built by hand and values are not escaped; for nid "A1" the result is
			// {"type":"all","status":"all","limit":"1","borrow_nid":"A1","page":"1"}, asking for
			// one record on page one.
			StringBuilder params = new StringBuilder();
			String status = "all";
			params.append("{\"type\":\"");
			params.append(status);
			params.append("\",\"status\":\"");
			params.append(status);
			String page = "1";
			String limit = "1";
			params.append("\",\"limit\":\"");
			params.append(limit);
			params.append("\",\"borrow_nid\":\"");
			params.append(nid);
			params.append("\",\"page\":\"");
			params.append(page);
			params.append("\"}");
			String methodCode = "1504115";
			projectedContl.doRequest(
					HttpTaskConstants.GET_PROJECTED_DETAIL.ordinal(), true,
					true,
					CommonUtils.getRequestParam(methodCode, params.toString()));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		Intent intent;
		// doRequest was given the ordinal of the task constant, so msg.what indexes values() back
		// to the same constant.
		HttpTaskConstants task = HttpTaskConstants.values()[msg.what];
		switch (task) {
		case GET_PROJECTED_DETAIL:
			// The dialog is dismissed before the status is checked, so it closes on success, on a
			// login failure and on an error alike.
			projectedContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				handleDetailData(msg);
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) { // 重新登录
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// On any status other than success or not-logged-in, obj is taken to be the error
				// text and is shown as a toast.
				String errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
			}
			break;
		case GET_PROJECTED_PRODUCT_INFO:
			pContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				ProductInfoModel model = (ProductInfoModel) msg.obj;
				// A success reply with no model still fills the protocol field, with a fixed
				// placeholder.
				if (model != null) {
					protocol1.setText(model.getAgreement());
				} else {
					protocol1.setText("暂无");
				}
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) { // 重新登录
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				String errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage after this one.
		return false;
	}

	private void handleDetailData(Message msg) {
		ProjectedModel model = (ProjectedModel) msg.obj;
		// A null model leaves every view unchanged and skips the product info request.
		if (model != null) {
			title.setText(model.getBorrowName());
			detail1.setText(model.getStatus());
			detail2.setText(model.getCompany());
			detail3.setText(model.getAccount() + "元");
			detail4.setText(model.getInterest() + "元");

			String recoverTimes = model.getRecoverTimes();
			String borrowPeriod = model.getBorrowPeriod();
			// Shows the remaining periods out of the total: borrowPeriod "12" and recoverTimes "3"
			// give "9/12个月"; a negative difference or a non-numeric value leaves only "/12个月".
			try {
				int res = Integer.parseInt(borrowPeriod)
						- Integer.parseInt(recoverTimes);
				if (res < 0) {
					Log.d("tbg", "剩余期数计算异常");
					detail5.setText("/" + borrowPeriod + "个月");
				} else {
					detail5.setText(res + "/" + borrowPeriod + "个月");
				}
			} catch (NumberFormatException e) {
				detail5.setText("/" + borrowPeriod + "个月");
			}

			try {
				// The value is read as milliseconds since the epoch, because it is passed straight
				// to Date(long); zero, a non-numeric value or null leaves the field empty.
				long reverifyTime = Long.parseLong(model.getBorrowReverifyTime());
				if (reverifyTime == 0) {
					detail6.setText("");
				} else {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					String fullDate = dateFormat.format(new Date(reverifyTime));
					detail6.setText(fullDate);
				}
			} catch (Exception e) {
				detail6.setText("");
				e.printStackTrace();
			}

			detail7.setText(model.getBorrowApr() + "%");
			detail8.setText(model.getBorrowStyle());
			detail9.setText(model.getProductName());
			collect1.setText(model.getReceivedAccount() + "元");
			collect2.setText(model.getReceivedInterest() + "元");
			collect3.setText(model.getRecoverAccountCapital() + "元");
			collect4.setText(model.getRecoverAccountInterest() + "元");
			collect5.setText(model.getLateInterest() + "元");
			// The product info request is chained here, so it is sent only after a successful
			// detail reply with a model.
			getProductInfo(model);
		}
	}

	private void getProductInfo(ProjectedModel model) {
		if (model != null && CommonUtils.isNetConnected(this)) {
			if (pContl == null) {
				pContl = new PicController(this, this, getRequestQueue());
			}
			StringBuilder params = new StringBuilder();
			// When the borrow type matches the fm_main_xingfubao string, borrow_nid is sent empty;
			// otherwise it is set to the project number. The other id fields are empty in both
			// cases.
			if (getString(R.string.fm_main_xingfubao).equals(model.getBorrowType())) {
				params.append("{\"product_type\":\"");
				params.append(model.getBorrowType());
				params.append("\",\"borrow_nid\":\"");
				params.append("");
				params.append("\",\"pro_id\":\"");
				params.append("");
				params.append("\",\"comp_id\":\"");
				params.append("");
				params.append("\",\"borrow_id\":\"");
				params.append("");
				params.append("\"}");
			} else {
				params.append("{\"product_type\":\"");
				params.append(model.getBorrowType());
				params.append("\",\"borrow_nid\":\"");
				params.append(nid);
				params.append("\",\"pro_id\":\"");
				params.append("");
				params.append("\",\"comp_id\":\"");
				params.append("");
				params.append("\",\"borrow_id\":\"");
				params.append("");
				params.append("\"}");
			}
			String methodCode = "1504211";
			// The reply comes back to handleMessage under GET_PROJECTED_PRODUCT_INFO, where pContl
			// is already set because it was created just above.
			pContl.doRequest(
					HttpTaskConstants.GET_PROJECTED_PRODUCT_INFO.ordinal(),
					true,
					true,
					CommonUtils.getRequestParam(methodCode, params.toString()));
		}
	}
}
