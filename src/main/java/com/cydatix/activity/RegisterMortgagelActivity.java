/*
 * Drives a two-step mortgage registration screen: the first page loads rule text from the server
 * into a WebView, and the Next button swaps in a form prefilled from the cached user profile. Sex,
 * investment cycle and collateral are chosen in single-choice dialogs, each of which writes a
 * label into its view and a code into sexIndex, cycleIndex or mortIndex. Submitting validates the
 * form, builds a JSON string and sends it through a PicController. Both requests report back
 * through handleMessage, which maps msg.what to a HttpTaskConstants value and branches on the
 * status in arg1.
 */
package com.cydatix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.adapter.PopProjectAdapter;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.CommonModel;
import com.cydatix.models.RuleModel;
import com.cydatix.models.UserInfoModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商户注册-抵押
 */
public class RegisterMortgagelActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback {

	private View mBtnBack;
	private TextView mTvTitle;

	private Button mBtnNext; // 下一步
	private LinearLayout rootView;
	private WebView mTvRule;
	// 第二页
	private EditText mName;// 姓名
	private TextView mSex;// 性别
	private EditText mIdentity;// 身份证号
	private EditText mIdentityAddress;// 身份证号地址
	private EditText mPhone;// 联系电话
	private EditText mEmail;// 电子邮箱
	private EditText mInvestAmount;// 投资金额
	private TextView mInvestCycle;// 投资周期
	private TextView mMortgaged;// 抵押物
	private EditText mMark;// 备注
	private Button mBtnReg;// 提交注册

	/**
	 * Built in getRegisterView, so they exist before any picker can be tapped, because the pickers
	 * only live on the second page.
	 */
	private PopProjectAdapter sexAdapter, cycleAdapter, mortAdapter;
	/**
	 * Each dialog is created on its first tap and then reused, so it keeps the adapter it was
	 * built with.
	 */
	private Dialog sexDialog, cycleDialog, mortDialog;

	/**
	 * One controller per request, each created on first use; handleMessage dismisses the progress
	 * dialog of the controller whose task finished.
	 */
	private PicController mRegisterConl, mRuleConl;
	/**
	 * These hold the chosen item's value, not its label, and are sent as they are; an empty string
	 * means nothing has been picked yet.
	 */
	private String sexIndex = "";// 性别
	private String cycleIndex = "";// 投资周期
	private String mortIndex = "";// 抵押物

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout supplies the title bar and the empty root_content container that both pages
		// go into, so it must be set before initTitleBar and initView look up views.
		setContentView(R.layout.layout_root_with_title);
		initTitleBar();
		initView();
		getMortgageRuleContent();
	}

	private void initView() {

		rootView = (LinearLayout) findViewById(R.id.root_content);
		// Inflating with attachToRoot false and then calling addView keeps the parent's layout
		// params, while still letting onClick swap the page later with removeAllViews.
		View child = LayoutInflater.from(this).inflate(
				R.layout.activity_reg_mortgage1, rootView, false);
		rootView.addView(child);
		mTvRule = (WebView) findViewById(R.id.tv_rule);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
	}

	/**
	 * 标题栏
	 */
	private void initTitleBar() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText(R.string.mortgage_title);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	// 抵押类别规则内容，如 dyq
	private void getMortgageRuleContent() {

		// When offline no request is made and the rule view stays empty, with no message shown.
		if (CommonUtils.isNetConnected(this)) {
			if (mRuleConl == null) {
				mRuleConl = new PicController(this, this, getRequestQueue());
			}

			// The body is fixed JSON. The task ordinal handed to doRequest comes back as msg.what.
			String content = "{\"news_type\":\"dyq\"}";
			String methodCode = "1504302";
			mRuleConl.doRequest(
					HttpTaskConstants.GET_RULE_FOR_MORT.ordinal(), true, true,
					CommonUtils.getRequestParam(methodCode, content));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.what is the ordinal given to doRequest, so indexing values() recovers the task; any
		// other task falls through with no action.
		HttpTaskConstants[] taskTypes = HttpTaskConstants.values();
		switch (taskTypes[msg.what]) {
		case GET_RULE_FOR_MORT:
			mRuleConl.dismissProgressDialog();
			// On SUCCEED, obj is a RuleModel; in the other branches it is a string message. Null
			// content leaves the WebView blank.
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				RuleModel rule = (RuleModel) msg.obj;
				String content = rule.getContent();
				if (content != null) {

					// With a null base URL the content is rendered as UTF-8 HTML.
					mTvRule.loadDataWithBaseURL(null, content, "text/html",
							"utf-8", null);
				}
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				Intent intent = new Intent(RegisterMortgagelActivity.this,
						LoginActivity.class);
				startActivity(intent);
				this.finish();
			} else {
				String msgInfo = (String) msg.obj;
				DialogUtils.showToast(this, msgInfo);
			}
			break;
		case DO_REGISTER_MORT:// 抵押注册
			mRegisterConl.dismissProgressDialog();
			// On success the server's message is shown as a toast and the screen closes; NO_LONGIN
			// opens the login screen instead.
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				String msgInfo = (String) msg.obj;
				DialogUtils.showToast(this, msgInfo);
				this.finish();
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				Intent intent = new Intent(RegisterMortgagelActivity.this,
						LoginActivity.class);
				startActivity(intent);
				this.finish();
			} else {
				String msgInfo = (String) msg.obj;
				DialogUtils.showToast(this, msgInfo);
			}
			break;
		}
		// Returning false lets the Handler pass the message on to its own handleMessage.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity. The second-page fields are null until Next is pressed,
		// so their branches cannot match before then.
		if (v == mBtnBack) {
			finish();
		} else if (v == mBtnNext) {
			// Removing all views also drops the Next button, so getRegisterView normally runs once
			// per activity.
			rootView.removeAllViews();
			rootView.addView(getRegisterView());
		} else if (v == mSex) {
			showSelectSexDialog();
		} else if (v == mBtnReg) {
			if (checkInputInfo()) {
				doRegister();
			}
		} else if (v == mInvestCycle) {
			showSelectCycleDialog();
		} else if (v == mMortgaged) {
			showSelectMortgagedDialog();
		}
	}

	/**
	 * 性别选择
	 */
	private void showSelectSexDialog() {
		if (this.sexDialog == null) {
			// Passing -1 means no item starts checked, even when a sex was prefilled. A pick
			// dismisses the dialog, shows the item's key and stores its value.
			this.sexDialog = new AlertDialog.Builder(this)
					.setSingleChoiceItems(this.sexAdapter, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									CommonModel m = (CommonModel) RegisterMortgagelActivity.this.sexAdapter
											.getItem(which);
									RegisterMortgagelActivity.this.mSex
											.setText(m.getKey());
									RegisterMortgagelActivity.this.sexIndex = m
											.getValue();
								}
							}).create();
		}
		this.sexDialog.show();
	}

	/**
	 * 投资周期 1-24月 选择
	 */
	private void showSelectCycleDialog() {
		if (this.cycleDialog == null) {
			// Same pattern as the sex dialog, over the 24 cycle items.
			this.cycleDialog = new AlertDialog.Builder(this)
					.setSingleChoiceItems(this.cycleAdapter, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									CommonModel m = (CommonModel) RegisterMortgagelActivity.this.cycleAdapter
											.getItem(which);
									RegisterMortgagelActivity.this.mInvestCycle
											.setText(m.getKey());
									RegisterMortgagelActivity.this.cycleIndex = m
											.getValue();
								}
							}).create();
		}
		this.cycleDialog.show();
	}

	/**
	 * 抵押物选择
	 */
	private void showSelectMortgagedDialog() {
		if (this.mortDialog == null) {
			// Same pattern, over the three collateral items.
			this.mortDialog = new AlertDialog.Builder(this)
					.setSingleChoiceItems(this.mortAdapter, -1,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									CommonModel m = (CommonModel) RegisterMortgagelActivity.this.mortAdapter
											.getItem(which);
									RegisterMortgagelActivity.this.mMortgaged
											.setText(m.getKey());
									RegisterMortgagelActivity.this.mortIndex = m
											.getValue();
								}
							}).create();
		}
		this.mortDialog.show();
	}

	/**
	 * 获取投资信息填写界面
	 */
	private View getRegisterView() {
		View child = LayoutInflater.from(this).inflate(
				R.layout.activity_reg_mortgage2, rootView, false);
		mName = (EditText) child.findViewById(R.id.et_name);
		mSex = (TextView) child.findViewById(R.id.tv_sex);
		mIdentity = (EditText) child.findViewById(R.id.et_identity);

		mIdentityAddress = (EditText) child
				.findViewById(R.id.et_identity_address);
		// 联系电话
		mPhone = (EditText) child.findViewById(R.id.et_phone);
		mEmail = (EditText) child.findViewById(R.id.et_email); // 电子邮箱
		mInvestAmount = (EditText) child.findViewById(R.id.et_investment_amount);
		mInvestCycle = (TextView) child.findViewById(R.id.et_investment_cycle);
		mMortgaged = (TextView) child.findViewById(R.id.et_mortgaged); // 抵押物
		mMark = (EditText) child.findViewById(R.id.et_mark); // 备注

		// 如有用户信息，先显示到页面
		UserInfoModel infoModel = CustomApplication.infoModel;
		// Fills the form from the static profile; the fields stay editable.
		mName.setText(infoModel.getUsername());
		mIdentity.setText(infoModel.getCardId());
		mPhone.setText(infoModel.getPhone());
		mEmail.setText(infoModel.getEmail());
		mBtnReg = (Button) child.findViewById(R.id.btn_register);
		mSex.setOnClickListener(this);
		mBtnReg.setOnClickListener(this);
		mInvestCycle.setOnClickListener(this);
		mMortgaged.setOnClickListener(this);

		// 性别
		List<CommonModel> sexDatas = new ArrayList<CommonModel>();
		sexDatas.add(new CommonModel("男", "1"));
		sexDatas.add(new CommonModel("女", "2"));
		this.sexAdapter = new PopProjectAdapter(this, sexDatas);

		// 性别
		sexIndex = infoModel.getSex();
		// 默认显示
		for (CommonModel m : sexDatas) {
			if (m.getValue().equals(sexIndex)) {
				mSex.setText(m.getKey());
			}
		}

		// 投资周期
		List<CommonModel> cycleDatas = new ArrayList<CommonModel>();
		// For i = 12 the item shows "12月" and stores "12".
		for (int i = 1; i <= 24; i++) {
			cycleDatas.add(new CommonModel(i + "月", i + ""));
		}
		this.cycleAdapter = new PopProjectAdapter(this, cycleDatas);

		// 抵押物偏向
		List<CommonModel> mortDatas = new ArrayList<CommonModel>();
		mortDatas.add(new CommonModel("房产抵押", "1"));
		mortDatas.add(new CommonModel("汽车抵押", "2"));
		// Collateral codes are "1", "2" and "99".
		mortDatas.add(new CommonModel("不限", "99"));
		this.mortAdapter = new PopProjectAdapter(this, mortDatas);

		return child;
	}

	/**
	 * 抵押注册请求
	 */
	private void doRegister() {
		// When offline, nothing is sent and no message is shown.
		if (CommonUtils.isNetConnected(this)) {
			if (mRegisterConl == null) {
				mRegisterConl = new PicController(this, this,
						getRequestQueue());
			}

			// 投资金额
			String invest_amount = this.mInvestAmount.getText().toString()
					.trim();

			String com_addr = this.mIdentityAddress.getText().toString().trim();

			// 联系电话
			String phone = mPhone.getText().toString().trim();

			// 电子邮箱
			String email = mEmail.getText().toString().trim();
			String textInfo = this.mMark.getText().toString().trim();
			// mortIndex is sent under the key "right[]". It and cycleIndex are concatenated raw,
			// which stays valid JSON because they only come from the fixed lists above. Free-text
			// fields go through JSONObject.quote, which adds the quotes and escapes characters
			// such as quotes and backslashes.
			String rightInfo = "\"right[]\":\"" + this.mortIndex + "\",";
			// With amount 1000, 12 months and property chosen, this yields
			// {"realname":"…","sex":"1","card_id":"…","phone":"…","email":"…","com_addr":"…","accounts":"1000","borrow_period":"12","right[]":"1","text":""}.
			String content = "{\"realname\":" + JSONObject.quote(this.mName.getText().toString().trim())
					+ ",\"sex\":" + JSONObject.quote(sexIndex)
					+ ",\"card_id\":" + JSONObject.quote(this.mIdentity.getText().toString().trim())
					+ ",\"phone\":" + JSONObject.quote(phone)
					+ ",\"email\":" + JSONObject.quote(email) + ",\"com_addr\":" + JSONObject.quote(com_addr)
					+ ",\"accounts\":" + JSONObject.quote(invest_amount) + ",\"borrow_period\":\"" + cycleIndex 
					+ "\"," + rightInfo + "\"text\":" + JSONObject.quote(textInfo) + "}";
			String methodCode = "1504109";
			// The DO_REGISTER_MORT ordinal routes the response to the second branch of
			// handleMessage.
			mRegisterConl.doRequest(HttpTaskConstants.DO_REGISTER_MORT.ordinal(),
					true, true, CommonUtils.getRequestParam(methodCode, content));

		}

	}

	/**
	 * 检查用户输入信息
	 */
	private boolean checkInputInfo() {
		// Only the first failing check shows its toast, so the order of the checks decides which
		// message the user sees.
		boolean canPost = false;

		String name = this.mName.getText().toString().trim();

		// 身份证号
		String identity = this.mIdentity.getText().toString().trim();

		// 身份证号地址
		String com_addr = this.mIdentityAddress.getText().toString().trim();
		// 联系电话
		String phone = mPhone.getText().toString().trim();

		// 电子邮箱
		String email = mEmail.getText().toString().trim();
		// 抵押物
		String collateral = this.mMortgaged.getText().toString().trim();

		// 投资金额
		String invest_amount = this.mInvestAmount.getText().toString().trim();

		String borrowCycle = this.mInvestCycle.getText().toString().trim();

		// The ID must be exactly 18 characters after trimming, with no other format check. The
		// amount is only checked for being non-empty, not for being a number. Cycle and collateral
		// are checked through their displayed labels, not through cycleIndex or mortIndex.
		if (TextUtils.isEmpty(name)) {
			DialogUtils.showToast(this, "姓名不能为空");
		} else if (this.sexIndex.length() == 0) {
			DialogUtils.showToast(this, "请选择性别");
		} else if (identity.length() != 18) {
			DialogUtils.showToast(this, "身份证号不正确");
		} else if (TextUtils.isEmpty(com_addr)) {
			DialogUtils.showToast(this, "请输入身份证地址");
		} else if (TextUtils.isEmpty(phone)) {
			DialogUtils.showToast(this, "请输入联系电话");
		} else if (TextUtils.isEmpty(email)) {
			DialogUtils.showToast(this, "请输入邮箱");
		} else if (invest_amount.length() == 0) {
			DialogUtils.showToast(this, "请输入投资金额");
		}  else if (borrowCycle.length() == 0) {
			DialogUtils.showToast(this, "请输入投资周期");
		} else if (TextUtils.isEmpty(collateral)) {
			DialogUtils.showToast(this, "请输入抵押物偏向");
		} else {
			canPost = true;
		}

		return canPost;
	}
}
