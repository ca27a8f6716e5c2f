/*
 * Shows the account tab as one of two layouts, picked on every resume by whether CustomApplication
 * holds a non-empty token. onResume sets isLogin, and initView inflates both layouts and keeps
 * only the matching one in the root container. For a logged-in user, initView also starts the
 * user-info and fund requests through two PicController instances that are created on first use.
 * handleMessage routes each reply by the request's ordinal and fills the name, the greeting and
 * four money fields. onClick compares the clicked view against the fields to pick which activity
 * to open.
 */
package com.cydatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.activity.AccountManageActivity;
import com.cydatix.activity.CreateHXActivity;
import com.cydatix.activity.LoanActivity;
import com.cydatix.activity.LoginActivity;
import com.cydatix.activity.MoneyRecordActvity;
import com.cydatix.activity.ProjectedActivity;
import com.cydatix.activity.RechargeActivity;
import com.cydatix.activity.RegisterActivity;
import com.cydatix.activity.RegisterFinancialActivity;
import com.cydatix.activity.RegisterFinancingActivity;
import com.cydatix.activity.RegisterMortgagelActivity;
import com.cydatix.activity.RudimentActivity;
import com.cydatix.activity.WithdrawDepositActivity;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.base.MyBaseFragment;
import com.cydatix.controller.PicController;
import com.cydatix.models.UserFundModel;
import com.cydatix.models.UserInfoModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;

public class FmMyAccount extends MyBaseFragment implements View.OnClickListener, Handler.Callback {

	/**
	 * Request codes handed to the host activity's startActivityForResult, so any results are
	 * delivered to that activity rather than to this fragment.
	 */
	private static final int REQUEST_CODE_REGISTER = 273;
	private static final int REQUEST_CODE_LOGIN = 274;
	private static final int REQUEST_CODE_LOAN = 275;
	private static final int REQUEST_CODE_STOCK = 276;

	/**
	 * Set only in onResume from the stored token, then read by initView to decide which layout to
	 * attach.
	 */
	private boolean isLogin;
	/**
	 * Container built in code in onCreate; initView clears it and then adds exactly one of
	 * loginView or notLoginView.
	 */
	private LinearLayout rootView;
	private View loginView;
	private View notLoginView;
	/** 未登陆 **/
	private Button unBtnRegister;// 注册
	private Button unBtnLogin;// 登陆
	private Button unBtnLoan;// 我要融资
	private Button unBtnApply;// 申请入驻
	private View unLyInvestment;// 爱财投资顾问
	private View unLyFinancial;// 登记金融顾问
	private View unLyMortgagee;// 登记抵押人
	private View unLyAboutCydatix;// 关于爱财

	/** 已登陆 **/
	private ImageView mIvTouxiang;
	private TextView mTvUsername;// 用户名
	private TextView mTvUserDescribe;// 用户描述
	private Button mBtnAccountManage;// 账户管理
	private Button mBtnRecharge;// 充值
	private Button mBtnWithdraw;// 提现
	private TextView mTvAccountBalance;// 可用余额
	private TextView mTvInvestmentAmount;// 投资金额
	private TextView mTvCollectedInterest;// 待收回报
	private TextView mTvAccruedIncome;// 累计收益
	private View mRegFinancial;// 金融顾问登记
	private View mRegMortgage;// 抵押人登记
	private View mRegFinancing;// 融资人登记
	private View mBtnMoneyRecord;// 资金流水记录
	private View mBtnProjected;// 预期收益

	/**
	 * Created on the first request and reused afterwards; handleMessage calls its
	 * dismissProgressDialog, so it must already exist when a GET_USER_FUND reply is handled.
	 */
	private PicController userFundContl;// 获得用户资金
	private PicController userInfoContl;// 获得用户信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The root is built in code rather than inflated so that either account layout can be
		// swapped into it later.
		rootView = new LinearLayout(getActivity());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(layoutParams);
		rootView.setBackgroundColor(getResources().getColor(R.color.white));
		setContentView(rootView);
		super.showTitleBar(true);
		super.setTitleText(R.string.tab_text_account);
	}

	@Override
	public void onResume() {
		super.onResume();
		String token = CustomApplication.tokenid;
		// A null token and an empty token both count as logged out.
		if (token != null && token.length() != 0) {
			isLogin = true;
		} else {
			isLogin = false;
		}
		// Runs on every resume, so returning from the login, register or other screens rebuilds
		// the layout and reloads the data.
		initView();
	}

	/**
	 * 获取未登陆界面
	 * 
	 * @return
	 */
	private View getNotLoggedInView() {
		// Passing rootView with attach set to false gives the inflated view the root's layout
		// params without adding it; initView attaches it later.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myaccount1, rootView, false);
		unBtnRegister = (Button) view.findViewById(R.id.fm_myaccount_un_btn_register);
		unBtnLogin = (Button) view.findViewById(R.id.fm_myaccount_un_btn_login);
		unBtnLoan = (Button) view.findViewById(R.id.fm_myaccount_un_btn_loan);
		unBtnApply = (Button) view.findViewById(R.id.fm_myaccount_un_btn_apply);
		unLyInvestment = view.findViewById(R.id.fm_myaccount_un_ly_investment_adviser);
		unLyFinancial = view.findViewById(R.id.fm_myaccount_un_ly_financial_advisor);
		unLyMortgagee = view.findViewById(R.id.fm_myaccount_un_ly_mortgagee);
		unLyAboutCydatix = view.findViewById(R.id.fm_myaccount_un_ly_about_cydatix);

		// All eight views share this fragment as their listener, and onClick tells them apart by
		// identity.
		unBtnRegister.setOnClickListener(this);
		unBtnLogin.setOnClickListener(this);
		unBtnLoan.setOnClickListener(this);
		unBtnApply.setOnClickListener(this);
		unLyInvestment.setOnClickListener(this);
		unLyFinancial.setOnClickListener(this);
		unLyMortgagee.setOnClickListener(this);
		unLyAboutCydatix.setOnClickListener(this);

		return view;

	}

	/**
	 * 获得已登陆界面
	 * 
	 * @return
	 */
	private View getHasLoggedOnView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myaccount, rootView, false);

		mIvTouxiang = (ImageView) view.findViewById(R.id.fm_myaccount_touxiang);
		mTvUsername = (TextView) view.findViewById(R.id.fm_myaccount_username);
		mTvUserDescribe = (TextView) view.findViewById(R.id.fm_myaccount_describe);
		mBtnAccountManage = (Button) view.findViewById(R.id.fm_myaccount_btn_account_manage);
		mBtnRecharge = (Button) view.findViewById(R.id.fm_myaccount_btn_recharge);
		mBtnWithdraw = (Button) view.findViewById(R.id.fm_myaccount_btn_withdraw);
		mTvAccountBalance = (TextView) view.findViewById(R.id.fm_myaccount_account_balance);
		mTvInvestmentAmount = (TextView) view.findViewById(R.id.fm_myaccount_investment_amount);
		mTvCollectedInterest = (TextView) view.findViewById(R.id.fm_myaccount_collected_Interest);
		mTvAccruedIncome = (TextView) view.findViewById(R.id.fm_myaccount_accrued_income);
		mRegFinancial = view.findViewById(R.id.fm_myaccount_register_financial);
		mRegMortgage = view.findViewById(R.id.fm_myaccount_register_mortgage);
		mRegFinancing = view.findViewById(R.id.fm_myaccount_register_financing);
		mBtnMoneyRecord = view.findViewById(R.id.fm_myaccount_money_record);
		mBtnProjected = view.findViewById(R.id.fm_myaccount_projected);

		mBtnAccountManage.setOnClickListener(this);
		mBtnRecharge.setOnClickListener(this);
		mBtnWithdraw.setOnClickListener(this);
		mRegFinancial.setOnClickListener(this);
		mRegMortgage.setOnClickListener(this);
		mRegFinancing.setOnClickListener(this);
		mBtnMoneyRecord.setOnClickListener(this);
		mBtnProjected.setOnClickListener(this);

		return view;
	}

	/** 请求网络：获得用户资金账户信息 **/
	private void getUserFund() {
		// Without a connection nothing is sent and no message is produced, so the fund fields keep
		// their inflated text.
		if (CommonUtils.isNetConnected(getActivity())) {// 有网络
			if (userFundContl == null) {

				userFundContl = new PicController(this, getActivity(), getRequestQueue());
			}
			String jsonBody = "{}";
			String method = "1504113";
			String json = CommonUtils.getRequestParam(method, jsonBody);
			// The enum ordinal passed here is the value handleMessage reads back from msg.what to
			// recover the request type.
			userFundContl.doRequest(HttpTaskConstants.GET_USER_FUND.ordinal(), true, true, json);
		}
	}

	/** 请求网络：获得用户信息 **/
	private void getUserInfo() {
		// Follows the same pattern as getUserFund but uses its own controller, so each reply
		// dismisses the dialog of the controller that sent it.
		if (CommonUtils.isNetConnected(getActivity())) {
			if (userInfoContl == null) {
				userInfoContl = new PicController(this, getActivity(), getRequestQueue());
			}
			String jsonBody = "{}";
			String method = "1504105";
			String json = CommonUtils.getRequestParam(method, jsonBody);
			userInfoContl.doRequest(HttpTaskConstants.GET_USER_INFO.ordinal(), true, true, json);
		}
	}

	/**
	 * 此页面初始化
	 */
	private void initView() {
		// Both layouts are inflated anew on each call, which reassigns every view field, so
		// onClick's identity checks match the views currently attached.
		loginView = getHasLoggedOnView();
		notLoginView = getNotLoggedInView();
		// Clearing first keeps the root holding a single layout; without it each resume would
		// stack another copy.
		rootView.removeAllViews();
		if (isLogin) {
			rootView.addView(loginView);
			// The info and fund requests are independent, and their replies are handled separately
			// in whatever order they arrive.
			getUserInfo();
			getUserFund();
		} else {
			rootView.addView(notLoginView);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == unBtnRegister) {// 注册
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			// Started through the host activity, so this code and the other request codes reach
			// the activity's onActivityResult.
			getActivity().startActivityForResult(intent, REQUEST_CODE_REGISTER);
		} else if (v == unBtnLogin) {// 登陆
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivityForResult(intent, REQUEST_CODE_LOGIN);
		} else if (v == unBtnLoan) {// 我要融资
			Intent intent = new Intent(getActivity(), LoanActivity.class);
			getActivity().startActivityForResult(intent, REQUEST_CODE_LOAN);
		} else if (v == unBtnApply) {// 申请入驻
			// Opens the same login screen, with the same request code, as the login button.
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivityForResult(intent, REQUEST_CODE_LOGIN);
		} else if (v == unLyInvestment) {// 投资顾问
			Intent intent = new Intent(getActivity(), RudimentActivity.class);
			// Each of the four info entries opens RudimentActivity and differs only in the
			// "matter" extra: "invest", "financing", "pledge" or "online".
			intent.putExtra("matter", "invest");
			startActivity(intent);
		} else if (v == unLyFinancial) {// 金融顾问
			Intent intent = new Intent(getActivity(), RudimentActivity.class);
			intent.putExtra("matter", "financing");
			startActivity(intent);
		} else if (v == unLyMortgagee) {// 抵押人
			Intent intent = new Intent(getActivity(), RudimentActivity.class);
			intent.putExtra("matter", "pledge");
			startActivity(intent);
		} else if (v == unLyAboutCydatix) {// 关于爱财
			Intent intent = new Intent(getActivity(), RudimentActivity.class);
			intent.putExtra("matter", "online");
			startActivity(intent);
		} else if (v == mBtnAccountManage) {// 账户管理
			Intent intent = new Intent(getActivity(), AccountManageActivity.class);
			startActivity(intent);
		} else if (v == mBtnRecharge) {// 充值
			// Recharge requires infoModel to be loaded with an IPS status of "1"; a null model or
			// any other status sends the user to CreateHXActivity instead.
			if (CustomApplication.infoModel != null && "1".equals(CustomApplication.infoModel.getIpsStatus())) {// 已开通IPS银行
				Intent intent = new Intent(getActivity(), RechargeActivity.class);
				startActivity(intent);
			} else {// 未开通
				Intent intent = new Intent(getActivity(), CreateHXActivity.class);
				startActivity(intent);
			}
		} else if (v == mBtnWithdraw) {// 提现
			// Uses the same gate as recharge: withdrawing needs a loaded model with IPS status
			// "1", and otherwise CreateHXActivity opens.
			if (CustomApplication.infoModel != null && "1".equals(CustomApplication.infoModel.getIpsStatus())) {// 已开通IPS银行
				Intent intent = new Intent(getActivity(), WithdrawDepositActivity.class);
				startActivity(intent);
			} else {
				// 未开通
				Intent intent = new Intent(getActivity(), CreateHXActivity.class);
				startActivity(intent);
			}
		} else if (v == mRegFinancial) {// 金融顾问登记
			Intent intent = new Intent(getActivity(), RegisterFinancialActivity.class);
			startActivity(intent);
		} else if (v == mRegMortgage) {// 抵押人登记
			Intent intent = new Intent(getActivity(), RegisterMortgagelActivity.class);
			startActivity(intent);
		} else if (v == mRegFinancing) {// 融资人登记
			Intent intent = new Intent(getActivity(), RegisterFinancingActivity.class);
			startActivity(intent);
		} else if (v == mBtnMoneyRecord) {
			Intent intent = new Intent(getActivity(), MoneyRecordActvity.class);
			startActivity(intent);
		} else if (v == mBtnProjected) {// 预期收益
			Intent intent = new Intent(getActivity(), ProjectedActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.what is used as an index into the enum's values, matching the ordinal passed to
		// doRequest; an out-of-range value would throw.
		HttpTaskConstants[] vals = HttpTaskConstants.values();
		// arg1: 1 成功, 0 登陆失效, 其他为错误信息
		switch (vals[msg.what]) {
		case GET_USER_INFO:
			// The dialog is dismissed before the result check, so it closes on success, on an
			// expired login and on error alike.
			userInfoContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				handleUserInfo(msg);
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				// An expired login opens LoginActivity with a plain startActivity, so no result
				// code comes back; the next onResume checks the token again.
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				// On any other failure, msg.obj carries error text shown as a toast rather than a
				// model.
				String errorString = (String) msg.obj;
				DialogUtils.showToast(getActivity(), errorString);
			}
			break;
		case GET_USER_FUND:// 获得账户资金
			userFundContl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				handleUserFund(msg);
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				// 转入登陆界面
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				String errorString = (String) msg.obj;
				DialogUtils.showToast(getActivity(), errorString);
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	/**
	 * Each amount is the server string with the money_unit resource appended, and a null or empty
	 * value shows as "0" plus the unit. For example, a balance of "1200.50" displays as "1200.50"
	 * followed by the unit text. A null model leaves all four fields unchanged.
	 */
	private void handleUserFund(Message msg) {
		UserFundModel info = (UserFundModel) msg.obj;
		String unit = getResources().getString(R.string.money_unit);
		if (info != null) {

			String accountBalance = info.getAccountBalance();
			String collectedInterest = info.getCollectedInterest();
			String investmentAmount = info.getInvestmentAmount();
			String accruedIncome = info.getAccruedIncome();

			if (accountBalance != null && accountBalance.length() != 0) {
				mTvAccountBalance.setText(accountBalance + unit);
			} else {
				mTvAccountBalance.setText("0" + unit);
			}

			if (collectedInterest != null && collectedInterest.length() != 0) {
				mTvCollectedInterest.setText(collectedInterest + unit);
			} else {
				mTvCollectedInterest.setText("0" + unit);
			}

			if (investmentAmount != null && investmentAmount.length() != 0) {
				mTvInvestmentAmount.setText(investmentAmount + unit);
			} else {
				mTvInvestmentAmount.setText("0" + unit);
			}

			if (accruedIncome != null && accruedIncome.length() != 0) {
				mTvAccruedIncome.setText(accruedIncome + unit);
			} else {
				mTvAccruedIncome.setText("0" + unit);
			}
		}
	}

	/**
	 * Sets the username and builds a greeting from the real name if it is not empty, otherwise the
	 * username. A title follows for sex "1" or "2", and nothing is added for any other value. For
	 * example, an empty real name, username "abc" and sex "2" give "尊敬的abc女士，您好". A null model
	 * leaves the text unchanged.
	 */
	private void handleUserInfo(Message msg) {
		UserInfoModel info = (UserInfoModel) msg.obj;
		if (info != null) {
			mTvUsername.setText(info.getUsername());
			String describe = "尊敬的";
			if (!"".equals(info.getRealname())) {
				describe += info.getRealname();
			} else {
				describe += info.getUsername();
			}
			if ("1".equals(info.getSex())) {
				describe += "先生";
			} else if ("2".equals(info.getSex())) {
				describe += "女士";
			}
			describe += "，您好";
			mTvUserDescribe.setText(describe);
		}
	}

}
