/*
 * Shows one loan listing passed in through the launch intent, takes an investment amount and runs
 * a bid in two stages. Confirm checks the amount against the listing's minimum and posts an invest
 * request whose method code depends on the "type" extra. On success, handleMessage fills the bid
 * fields from the session's user and platform models and starts the IPS plugin with them. Extras
 * of a later intent are serialized and posted back, and success there sets RESULT_OK and closes
 * the screen. The product-detail and agreement buttons share one product-info request, and
 * clickView records which screen to open when the reply arrives.
 */
package com.cydatix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydatix.BuildConfig;
import com.cydatix.R;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.CydatixModel;
import com.cydatix.models.HXInfoModel;
import com.cydatix.models.ProductInfoModel;
import com.cydatix.models.UserInfoModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.cydatix.utils.JsonUtils;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.zendeza.framework.view.BaseActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 艾财详情
 */
@SuppressLint("CutPasteId")
public class CydatixDetailActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private static final String TAG = "CydatixDetailActivity";
	// UI标题
	private View mBtnBack;
	private TextView mTvTitle;

	/** 内容根布局 */
	private LinearLayout rootView;

	/** 产品名称 */
	private TextView title;

	/** 其他详情信息 */
	private TextView detail1, detail2, detail3, detail4, detail5, detail6,
			detail7, detail8, detail9, detail10;

	/** 底下的余额 充值 按钮 */
	private Button btnBalance, btnRechange;
	/** 底下的确认，理财产品按钮，协议 */
	private Button btnConfirm, btnFinancing, btnAgreement;

	/** 同意投资协议 */
	private CheckBox chkAgreement;
	/** 投资金额, 还款金额 */
	private EditText investAmount;
	private TextView returnAmount;

	/** 进度条 */
	private ProgressBar progressView;

	/** 上一个界面传递过来的model */
	private CydatixModel model;
	/**
	 * Product type from the "type" extra. doRegister sends a request only for "acb" or "xsb", and
	 * getProductInfo sends it as product_type.
	 */
	private String currType;

	/**
	 * Created lazily by doRegister or getProductInfo and shared by both. handleMessage dismisses
	 * its dialog for product-info and invest replies, so it must exist before those messages
	 * arrive.
	 */
	private PicController mReferConl;
	/**
	 * Created only in printExtras and used only for the DO_BIDDING_BACK reply.
	 */
	private PicController mBiddingConl;

	private TextView cydatix_detail_return_amount;
	/**
	 * Read from CustomApplication in initData; biddingSubmit reads it, so initData has to run
	 * first.
	 */
	private UserInfoModel infoModel;
	/** 理财产品和协议的详情数据 */
	private ProductInfoModel productInfoModel;

	/** 环迅的基本信息 */
	private HXInfoModel hxInfoModel;
	/** 获得一些产品和协议的时候，记录当前的点哪个页面进来的 */
	private View clickView;
	// 接口参数如下
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd",
			Locale.CHINA);
	/**
	 * Formats to 14 digits; initData prefixes "TENDSI" to build the merchant bill number.
	 */
	private SimpleDateFormat timeFormatter = new SimpleDateFormat(
			"yyyyMMddHHmmss", Locale.CHINA);
	/**
	 * Holds the toString of the last extras bundle passed to printExtras, which is posted as the
	 * data field.
	 */
	private String finalData;

	/**
	 * These bid fields are filled by initData and copied into the plugin Bundle by biddingSubmit;
	 * until initData runs they are null.
	 */
	private String pMerCode;// 商户号
	private String pMerBillNo;// 订单号
	private String pMerDate;// 商户日期
	private String pBidNo;// 标的号
	private String pContractNo;// 合同号
	private String pRegType;// 登记方式
	private String pAuthNo;// 授权号
	private String pAuthAmt;// 冻结金额
	private String pTrdAmt;// 交易金额
	private String pFee;// 收费
	private String pAcctType;// 账户类型
	private String pIdentNo;// 身份证号
	private String pRealName;// 证件姓名
	private String pIpsAcctNo;// 环迅账号
	private String pUse;// 用途
	private String pS2SUrl;// 商户后台服务器端接收的URL

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// model and currType are read before initView because initView dereferences model right
		// away.
		super.onCreate(savedInstanceState);
		// Base layout with a title bar and a root_content container; initView inflates the detail
		// layout into that container.
		setContentView(R.layout.layout_root_with_title);

		model = (CydatixModel) getIntent().getSerializableExtra("model");
		currType = getIntent().getStringExtra("type");

		initTitleBar();
		initView();
	}

	/**
	 * 初始化Bar
	 */
	private void initTitleBar() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);

		mTvTitle.setText(R.string.projected_detail_title);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		rootView = (LinearLayout) findViewById(R.id.root_content);

		// Inflated with attachToRoot false and then added by hand, so the findViewById calls below
		// search the activity's tree, which now includes this child.
		View child = LayoutInflater.from(this).inflate(
				R.layout.activity_cydatix_detail, rootView, false);
		rootView.addView(child);

		title = (TextView) findViewById(R.id.cydatix_detail_title);

		detail1 = (TextView) findViewById(R.id.cydatix_detail_detail1);
		detail2 = (TextView) findViewById(R.id.cydatix_detail_detail2);
		detail3 = (TextView) findViewById(R.id.cydatix_detail_detail3);
		detail4 = (TextView) findViewById(R.id.cydatix_detail_detail4);
		detail5 = (TextView) findViewById(R.id.cydatix_detail_detail5);
		detail6 = (TextView) findViewById(R.id.cydatix_detail_detail6);
		detail7 = (TextView) findViewById(R.id.cydatix_detail_detail7);
		detail8 = (TextView) findViewById(R.id.cydatix_detail_detail8);
		detail9 = (TextView) findViewById(R.id.cydatix_detail_detail9);
		// detail10 is bound to the finish view and shows the completion percentage, not a tenth
		// detail row.
		detail10 = (TextView) findViewById(R.id.cydatix_detail_finish);

		progressView = (ProgressBar) findViewById(R.id.cydatix_detail_progress);

		investAmount = (EditText) findViewById(R.id.cydatix_detail_invest_amount);
		returnAmount = (TextView) findViewById(R.id.cydatix_detail_return_amount);

		btnBalance = (Button) findViewById(R.id.cydatix_detail_btn_balance);
		btnRechange = (Button) findViewById(R.id.cydatix_detail_btn_recharge);

		chkAgreement = (CheckBox) findViewById(R.id.cydatix_detail_chk);

		btnConfirm = (Button) findViewById(R.id.cydatix_detail_btn_confirm);
		btnFinancing = (Button) findViewById(R.id.cydatix_detail_btn_financing_detail);
		btnAgreement = (Button) findViewById(R.id.cydatix_detail_btn_agreement);

		cydatix_detail_return_amount = (TextView) findViewById(R.id.cydatix_detail_return_amount);

		// 设置监听事件
		btnBalance.setOnClickListener(this);
		btnRechange.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnFinancing.setOnClickListener(this);
		btnAgreement.setOnClickListener(this);

		// 设置数据
		title.setText(model.getName());

		// Amounts get the 元 suffix and the period gets 个月 (months); the values are shown as the
		// model returns them.
		detail1.setText(model.getAccount() + "元");
		detail2.setText(model.getBorrowPeriod() + "个月");
		detail3.setText(model.getTenderAccountMin() + "元");
		detail4.setText(model.getBorrowStyleName());
		detail5.setText(model.getBorrowBorrowers());
		detail6.setText(model.getProvinceName() + model.getCityName());
		detail7.setText(model.getPhone());
		detail8.setText(model.getEmail());
		detail9.setText(model.getBorrowAccountWait() + "元");

		String scale = model.getBorrowAccountScale();
		try {
			// 解析失败或没有返回时显示0%
			float schedule = Float.parseFloat(scale);
			detail10.setText(schedule + "%");
			// Adds 0.5 and truncates, which rounds to the nearest whole percent: "66.6" shows as
			// "66.6%" and the bar is set to (int) 67.1 = 67.
			progressView.setProgress((int) ((schedule + 0.5f)));
		} catch (NumberFormatException | NullPointerException e) {
			detail10.setText("0%");
			progressView.setProgress(0);
		}
	}

	/**
	 * 初始化投标所需要的参数
	 */
	private void initData() {

		// One Date feeds both the bill number and the merchant date, so the two agree; the
		// millisecond count below is read separately for the contract number.
		Date currentTime = new Date();
		// 订单号
		String pCurrentTime = "TENDSI" + timeFormatter.format(currentTime);
		String pCurrentDate = dateFormatter.format(currentTime);
		infoModel = CustomApplication.infoModel;
		hxInfoModel = CustomApplication.HXInfoModel;
		long currentTimeMillis = System.currentTimeMillis();
		Log.i(TAG, "时间戳为：" + currentTimeMillis);
		pMerCode = "MER_CODE_PLACEHOLDER";
		pMerBillNo = pCurrentTime;
		pMerDate = pCurrentDate;
		pBidNo = model.getBorrowNid();
		Log.i(TAG, "标的号为：" + pBidNo);
		// Contract number is "tender" followed by the user id and the millisecond timestamp.
		pContractNo = "tender" + infoModel.getUserId() + currentTimeMillis;
		Log.i(TAG, "合同号为：" + pContractNo);
		pRegType = "3";
		pAuthNo = "";

		// "0.00" gives every amount two decimals, e.g. "100" becomes "100.00" and "12.5" becomes
		// "12.50"; the authorized and trade amounts get the same value.
		DecimalFormat dfAuth = new DecimalFormat("0.00");
		BigDecimal authAmount = new BigDecimal(investAmount.getText().toString()
				.trim());
		pAuthAmt = dfAuth.format(authAmount);
		pTrdAmt = dfAuth.format(authAmount);
		// The fee and the server-to-server URL come from the session's platform info model, not
		// from the listing.
		pFee = hxInfoModel.getBiddingFee();
		pAcctType = "1";
		pIdentNo = infoModel.getCardId();
		pRealName = infoModel.getRealname();
		pIpsAcctNo = infoModel.getIps();
		pUse = "测试";
		pS2SUrl = hxInfoModel.getBiddingpS2SUrl();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view identity against the fields bound in initTitleBar and initView.
		if (v == mBtnBack) {
			finish();
		} else if (v == btnBalance) {// 账户余额
		} else if (v == btnRechange) {// 充值
			Intent intent = new Intent(CydatixDetailActivity.this,
					RechargeActivity.class);
			startActivity(intent);
		} else if (v == btnConfirm) {// 确认
			chkAgreement = (CheckBox) findViewById(R.id.cydatix_detail_chk);
			// Returns with no feedback when the agreement box is unchecked; the amount is
			// validated only after that.
			if (investAmount == null || (!chkAgreement.isChecked())) {
				return;
			}
			// 检验必填信息是否正确
			if (checkInputInfo()) {
				doRegister();// 投资注册，成功后再去托管平台投标
			}
		} else if (v == btnFinancing) {// 理财产品详情
			// clickView is set before any request so that handleMessage knows which screen to
			// open. After the first successful reply, productInfoModel is cached and later clicks
			// open the screen directly.
			clickView = btnFinancing;
			if (productInfoModel != null) {
				goFinanc();
			} else {
				getProductInfo();
			}
		} else if (v == btnAgreement) {// 投资协议
			clickView = btnAgreement;
			if (productInfoModel != null) {
				goProtocol();
			} else {
				getProductInfo();
			}
		}
	}

	// 投资注册
	private void doRegister() {

		// 请求网络是否可用
		if (CommonUtils.isNetConnected(CydatixDetailActivity.this)) {

			if (mReferConl == null) {
				mReferConl = new PicController(this, this, getRequestQueue());
			}
			// "acb" and "xsb" send the same body with different method codes and reply constants;
			// any other type sends nothing.
			if (currType.equals("acb")) {

				String moneyText = investAmount.getText().toString();
				// toPlainString normalizes the amount, e.g. "1e2" is sent as "100" and "100.50"
				// stays "100.50".
				String money = new BigDecimal(moneyText).toPlainString();
				String borrow_nid = model.getBorrowNid();

				// Both fields are sent as JSON strings; the invest reply comes back through
				// handleMessage.
				String body = "{\"borrow_nid\":\"" + borrow_nid
						+ "\",\"money\":\"" + money + "\"}";

				String methodCode = "1504208";
				mReferConl.doRequest(HttpTaskConstants.DO_CYDATIX_INVEST
						.ordinal(), true, true,
						CommonUtils.getRequestParam(methodCode, body));

			} else if (currType.equals("xsb")) {
				String moneyText = investAmount.getText().toString();
				String money = new BigDecimal(moneyText).toPlainString();
				String borrow_nid = model.getBorrowNid();

				String body = "{\"borrow_nid\":\"" + borrow_nid
						+ "\",\"money\":\"" + money + "\"}";

				String methodCode = "1504209";
				mReferConl.doRequest(HttpTaskConstants.DO_XISHI_INVEST
						.ordinal(), true, true,
						CommonUtils.getRequestParam(methodCode, body));
			}

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// getIntent still returns the launch intent, so model and currType keep their original
		// values; only this intent's extras are handled.
		printExtras(intent.getExtras());
	}

	private void biddingSubmit() {
		long currentTimeMillis = System.currentTimeMillis();
		// 产生随机数
		Random rand = new Random();
		// Math.abs then % 900000 gives 0–899999, and adding 100000 shifts it to six digits. For
		// example, 1234567 gives 334567 + 100000 = 434567.
		int rands = Math.abs(rand.nextInt()) % 900000 + 100000;

		// pMemo1 is the user id, the millisecond timestamp and the random number joined as text.
		String pMemo1 = infoModel.getUserId() + "" + currentTimeMillis
				+ rands;
		String pMemo2 = ""; // 备注2
		String pMemo3 = ""; // 备注3

		Bundle biddingInfo = new Bundle();
		biddingInfo.putString("pMerCode", pMerCode);
		// The same IPS account number is sent under both pUserAccCode and pAccount.
		biddingInfo.putString("pUserAccCode", pIpsAcctNo);
		biddingInfo.putString("pMerBillNo", pMerBillNo);
		biddingInfo.putString("pMerDate", pMerDate);
		biddingInfo.putString("pBidNo", pBidNo);
		biddingInfo.putString("pContractNo", pContractNo);
		biddingInfo.putString("pRegType", pRegType);
		biddingInfo.putString("pAuthNo", pAuthNo);
		biddingInfo.putString("pAuthAmt", pAuthAmt);
		biddingInfo.putString("pTrdAmt", pTrdAmt);
		biddingInfo.putString("pFee", pFee);
		biddingInfo.putString("pAcctType", pAcctType);
		biddingInfo.putString("pIdentNo", pIdentNo);
		biddingInfo.putString("pRealName", pRealName);
		biddingInfo.putString("pAccount", pIpsAcctNo);
		biddingInfo.putString("pUse", pUse);
		biddingInfo.putString("pS2SUrl", pS2SUrl);
		biddingInfo.putString("pMemo1", pMemo1);
		biddingInfo.putString("pMemo2", pMemo2);
		biddingInfo.putString("pMemo3", pMemo3);

		// 104：投标
		IPSp2pPluginAssist.start2IPSp2pPlugin(104, this, biddingInfo);
	}

	/**
	 * 检验必填信息是否正确
	 * 
	 * @return 投资金额不为空且不低于起投金额时为true
	 */
	private boolean checkInputInfo() {
		String moneyText = investAmount.getText().toString();
		// The empty check runs before parsing, so an empty field gets its own message instead of
		// the parse-error one.
		if (moneyText.length() == 0) {
			DialogUtils.showToast(this, "投资金额不能为空");
			return false;
		}

		String tenderAccountMin = model.getTenderAccountMin();
		try {
			// Both sides are parsed as float and the test is strictly less-than. With a minimum of
			// "100", an input of "99.5" fails and "100" passes.
			if (Float.parseFloat(moneyText) < Float.parseFloat(tenderAccountMin)) {
				DialogUtils.showToast(this, "投资金额不能低于起投金额");
				return false;
			}
		} catch (NumberFormatException e) {
			DialogUtils.showToast(this, "请输入正确的投资金额");
			return false;
		}

		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.what carries the ordinal that was passed to doRequest, and values()[...] maps it
		// back to the constant.
		switch (HttpTaskConstants.values()[msg.what]) {

		// 理财计划产品信息
		case GET_PROJECTED_PRODUCT_INFO:
			mReferConl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {

				// The reply is cached only when non-null. Any clickView other than btnFinancing
				// opens the agreement.
				productInfoModel = (ProductInfoModel) msg.obj;
				if (productInfoModel != null) {
					if (clickView == btnFinancing) {
						this.goFinanc();
					} else {
						this.goProtocol();
					}

				}

			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				// arg1为0时需要登录
				Intent intent = new Intent(CydatixDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);

			} else {
				String errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
			}

			break;

		// 艾财投资
		case DO_CYDATIX_INVEST:
			mReferConl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				String errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
				// initData must run before biddingSubmit, because biddingSubmit copies the fields
				// that initData sets, including the amount read from the input at that moment.
				initData();
				biddingSubmit();

			} else {
				String errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
			}

			break;

		// 锡市投资
		case DO_XISHI_INVEST:
			mReferConl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				String errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
				initData();
				biddingSubmit();
			} else {
				String errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
			}

			break;
		case DO_BIDDING_BACK:
			// Uses mBiddingConl, which exists only after printExtras has sent the callback
			// request.
			mBiddingConl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				String errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
				// RESULT_OK lets the starting activity know the bid was confirmed; the screen then
				// closes.
				setResult(RESULT_OK);
				finish();
			} else {
				String errorString = (String) msg.obj;
				DialogUtils.showToast(this, errorString);
			}
			break;

		default:
			break;
		}

		// Returning false tells the Handler that the message was not fully consumed by this
		// callback.
		return false;
	}

	protected void printExtras(Bundle extras) {
		// Null extras are only logged. Non-null extras are logged key by key in debug builds and
		// posted back only when the network is connected, with no retry.
		if (extras != null) {
			String backData = JsonUtils.bundleToJson(extras);
			finalData = extras.toString();
			if (BuildConfig.DEBUG) Log.i(TAG, backData);
			// 格式为key:value
			for (String key : extras.keySet()) {
				if (BuildConfig.DEBUG) Log.i(TAG, key + ":" + "\t" + extras.get(key));
			}

			if (CommonUtils.isNetConnected(CydatixDetailActivity.this)) {
				if (mBiddingConl == null) {
					mBiddingConl = new PicController(this, this,
							getRequestQueue());
				}

				if (BuildConfig.DEBUG) Log.i(TAG, "最终参数为:" + finalData);
				// JSONObject.quote escapes the bundle text so that it forms a valid JSON string
				// value under "data".
				String body = "{\"data\":" + JSONObject.quote(finalData) + "}";

				String methodCode = "1504122";
				mBiddingConl.doRequest(HttpTaskConstants.DO_BIDDING_BACK
						.ordinal(), true, true,
						CommonUtils.getRequestParam(methodCode, body));
			}

		} else {
			Log.w(TAG, "Extras is null");
		}
	}

	/** 获取理财计划产品信息 */
	private void getProductInfo() {
		// 请求网络是否可用
		if (CommonUtils.isNetConnected(CydatixDetailActivity.this)) {

			if (mReferConl == null) {
				mReferConl = new PicController(this, this, getRequestQueue());
			}

			// The product-info request sends the type and borrow_nid, with empty strings for
			// pro_id, comp_id and borrow_id.
			String body = "{\"product_type\":\"" + currType
					+ "\",\"borrow_nid\":\"" + model.getBorrowNid()
					+ "\",\"pro_id\":\"\",\"comp_id\":\"\",\"borrow_id\":\"\"}";

			String methodCode = "1504211";
			mReferConl.doRequest(
					HttpTaskConstants.GET_PROJECTED_PRODUCT_INFO.ordinal(),
					true, true, CommonUtils.getRequestParam(methodCode, body));

		}
	}

	/** 跳转到产品详情页面 */
	private void goFinanc() {
		Intent intent = new Intent(this, FinancProjectDetailActivity.class);
		// Passes only the product's info text to the detail screen.
		intent.putExtra("info", productInfoModel.getInfo());
		startActivity(intent);
	}

	/** 跳转到协议界面 */
	private void goProtocol() {
		Intent intent = new Intent(this, CommonInfoActivity.class);

		intent.putExtra("title", "投资协议");
		// The agreement screen receives a fixed title and the agreement text from the cached
		// product info.
		intent.putExtra("content", productInfoModel.getAgreement());

		startActivity(intent);
	}

}
