/*
 * Runs a two-page withdrawal flow. Page one takes an amount and shows a fee, which is the
 * configured merchant fee plus 3.0. The next button checks that amount, fills the page-two summary
 * through initData and moves the pager. Confirm puts the p* fields that initData filled into a
 * Bundle and starts the IPS plugin with request code 102, so initData must run before
 * confirmWithdrawal. Results come back through onNewIntent, are turned into a string and posted to
 * the server, and handleMessage closes the screen with RESULT_OK on success or shows the server
 * message.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydatix.BuildConfig;
import com.cydatix.R;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.HXInfoModel;
import com.cydatix.models.UserInfoModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.cydatix.utils.JsonUtils;
import com.cydatix.widget.NoSlideViewPager;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.zendeza.framework.view.BaseActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * handleMessage switches on HttpTaskConstants ordinals, which match the ordinal passed to
 * doRequest in uploadBackData.
 */
public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener, Handler.Callback
{
	private static final String TAG = "WithdrawDepositActivity";
	// interface
	private View mBtnBack;// 返回按钮
	private TextView mTvTitle;// 标题
	/**
	 * Created on the first upload and reused after that; handleMessage dismisses its dialog, so it
	 * must exist before a DO_WITHDRAW_BACK reply is handled.
	 */
	private PicController mWithDrawConl;//回传上传 数据

	/**
	 * Holds Bundle.toString() of the plugin's result extras; it is the value sent to the server,
	 * while backData holds a JSON form that is only logged.
	 */
	private String finalData;//IPS回传 数据
	private String backData;

	private NoSlideViewPager viewPager = null;// 切换
	private LayoutInflater layoutInflater = null;

	private TextView tvCurrMoney1 = null;//账户可用余额
	private EditText etMoney1 = null;// 提现金额
	private TextView tvHandlingCharge_1 = null;// 手续费显示
	private Button btnNext1 = null;// 下一步按钮

	private TextView tvId = null;// 订单号显示
	private TextView tvName = null;// 姓名显示
	private TextView tvCertStyle = null;// 证件类别显示
	private TextView tvCertCode = null;// 证件号码显示
	private TextView tvDate = null;// 日期显示
	private TextView tvWdBank = null;// 提现银行显示
	private TextView tvWdMoney = null;// 提现金额
	private TextView tvHandlingCharge = null;// 提现手续费显示
	private TextView tvReachMoney = null;// 到账金额显示

	private EditText etIps = null;// IPS密码
	private Button btnForgetPsw = null;// 忘记密码按钮

	private Button btnConf = null;// 提交按钮
	/**
	 * Set once in initViews; used both for the minimum-amount check and for the net amount shown
	 * on page two.
	 */
	private Float fee;//手续费

	private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	private SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

	private HXInfoModel hxInfoModel;//IPS配置

	// 具体提现剩余参数
	private String pMerCode; // 商户号
	private String pMerBillNo; // 商户订单号
	private String pAcctType; // 提现账户类型
	private String pOutType; // 出款方式
	private String pBidNo; // 标的号
	private String pContractNo; // 标的合同号
	private String pIdentNo; // 身份证号
	private String pRealName; // 开户人姓名
	private String pIpsAcctNo; // 账户号
	private String pDwDate; // 入账时间
	private String pTrdAmt; // 提现交易金额
	private String pMerFee; // 提现费率
	private String pIpsFeeType; // 提现结算类型
	private String pDwTo;	//入账账户地址
	private String pS2SUrl; // 提现回调商户服务器 URL

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_deposit);
		// Read from a static application field; initViews parses its fee right away, so it must
		// already be loaded when this activity starts.
		hxInfoModel = CustomApplication.HXInfoModel;
		layoutInflater = LayoutInflater.from(this);
		initViews();
		initEvents();
	}

	private void initViews()
	{
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText("提现");
		mBtnBack.setVisibility(View.VISIBLE);
		View viewWithdrawDeposit1 = null;
		View viewWithdrawDeposit2 = null;
		viewWithdrawDeposit1 = layoutInflater.inflate(R.layout.view_withdraw_deposit_1, null);
		viewWithdrawDeposit2 = layoutInflater.inflate(R.layout.view_withdraw_deposit_2, null);

		ArrayList<View> pageViews = new ArrayList<View>();
		pageViews.add(viewWithdrawDeposit1);
		pageViews.add(viewWithdrawDeposit2);

		viewPager = (NoSlideViewPager) findViewById(R.id.view_pager);
		// Paging is disabled so pages change only through the buttons, which keeps initData
		// running before page two is shown.
		viewPager.setPagingEnabled(false);
		viewPager.setViews(pageViews);

		// 初始化第一屏界面信息
		tvCurrMoney1 = (TextView) viewWithdrawDeposit1.findViewById(R.id.tv_curr_money_1);//账户可用余额
		etMoney1 = (EditText) viewWithdrawDeposit1.findViewById(R.id.et_money_1);// 提现金额
		tvHandlingCharge_1 = (TextView) viewWithdrawDeposit1.findViewById(R.id.tv_handling_charge_1);// 手续费显示
		btnNext1 = (Button) viewWithdrawDeposit1.findViewById(R.id.btn_next_1);// 下一步按钮

		// 初始化第二屏界面信息
		tvId = (TextView) viewWithdrawDeposit2.findViewById(R.id.tv_id);// 订单号显示
		tvName = (TextView) viewWithdrawDeposit2.findViewById(R.id.tv_name);// 姓名显示
		tvCertStyle = (TextView) viewWithdrawDeposit2.findViewById(R.id.tv_cert_style);// 证件类别显示
		tvCertCode = (TextView) viewWithdrawDeposit2.findViewById(R.id.tv_cert_code);// 证件号码显示
		tvDate = (TextView) viewWithdrawDeposit2.findViewById(R.id.tv_date);// 日期显示
		tvWdBank = (TextView) viewWithdrawDeposit2.findViewById(R.id.tv_wd_bank);// 提现银行显示
		tvWdMoney = (TextView) viewWithdrawDeposit2.findViewById(R.id.tv_wd_money);// 提现金额
		tvHandlingCharge = (TextView) viewWithdrawDeposit2.findViewById(R.id.tv_handling_charge);// 提现手续费显示
		tvReachMoney = (TextView) viewWithdrawDeposit2.findViewById(R.id.tv_reach_money);// 到账金额显示

		etIps = (EditText) viewWithdrawDeposit2.findViewById(R.id.et_ips);// IPS密码
		btnForgetPsw = (Button) viewWithdrawDeposit2.findViewById(R.id.btn_forget_psw);// 忘记密码按钮
		btnConf = (Button) viewWithdrawDeposit2.findViewById(R.id.btn_conf);// 提交按钮

		// parseFloat throws NumberFormatException if the configured fee is not numeric. Example: a
		// fee of "2" gives 5.0 and the label "￥5.0".
		float merFee = Float.parseFloat(hxInfoModel.getWithDrawMerFee());

		fee= (float) (merFee+3.0);
		tvHandlingCharge_1.setText("手续费（平台收费 个人承担）："+"￥"+fee);
	}

	private void initEvents()
	{
		mBtnBack.setOnClickListener(this);
		btnNext1.setOnClickListener(this);
		btnConf.setOnClickListener(this);//提交
	}

	/** Withdraw face initialization data */
	private void initData()
	{
		Date currentTime = new Date();
		// Bill number is "PREP" followed by a 14-digit timestamp, so two confirmations in the same
		// second share a number.
		String pCurrentTime = "PREP"+timeFormatter.format(currentTime);//订单号入账标识PREP
		String pCurrentDate = dateFormatter.format(currentTime);//日期
		UserInfoModel infoModel = CustomApplication.infoModel;
		// 提现参数
		pIpsFeeType = hxInfoModel.getWithDrawFeeType();
		pMerCode = "YOUR_MER_CODE";
		pMerBillNo = pCurrentTime;// 订单号入账标识PREP
		pAcctType = "1";
		pOutType = "1";
		pBidNo = "string";
		pContractNo = "string";
		pDwTo = "string";
		pIdentNo = infoModel.getCardId();
		pRealName = infoModel.getRealname();
		pIpsAcctNo = infoModel.getIps();
		pDwDate = pCurrentDate;
		// US symbols force a dot as the decimal separator whatever the device locale; 12.5 becomes
		// "12.50".
		DecimalFormat dfTrd = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)); // 格式化保留两位小数

		// checkDepisit1InputInfo has already parsed this text, so the parse here succeeds.
		float trdAmt = Float.parseFloat(etMoney1.getText().toString().trim());//提现金额

		pTrdAmt = dfTrd.format(trdAmt);
		pMerFee = hxInfoModel.getWithDrawMerFee();
		pS2SUrl = hxInfoModel.getWithDrawS2SUrl();

		// "#.##" drops trailing zeros for display: "12.50" shows as "12.5" and "100.00" as "100".
		DecimalFormat df = new DecimalFormat("#.##");//保留位数

		String amount = "0";
		try{
		amount =df.format(Float.parseFloat(pTrdAmt));

		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		tvId.setText(pMerBillNo);
		tvName.setText(pRealName);
		// 证件
		tvCertStyle.setText("身份证");
		tvCertCode.setText(pIdentNo);
		tvDate.setText(pDwDate);
		tvWdBank.setText(infoModel.getBank());
		tvWdMoney.setText("￥" + amount);
		tvHandlingCharge.setText("￥" + fee);
		// Net amount is the amount minus the fee: 100 with a fee of 5.0 shows "￥95".
		tvReachMoney.setText("￥" + df.format(Float.parseFloat(pTrdAmt) - fee));
	}

	@Override
	public void onClick(View v)
	{
		// On page one, back closes the activity; on page two it returns to page one and restores
		// the title.
		if (v == mBtnBack)
		{
			// 后退
			if (viewPager.getCurrentItem() == 0)
			{
				finish();
			} else
			{
				mTvTitle.setText("提现");
				viewPager.setCurrentItem(0);
			}
		} else if (v == btnNext1)
		{
			// 检测金额是否合法
			if (checkDepisit1InputInfo())
			{
				mTvTitle.setText("提现详情");
				// Called on every next tap, so a fresh bill number and date are built each time
				// page two is entered.
				initData();
				viewPager.setCurrentItem(1);
			}
		} else if (v == btnConf)
		{
			// 确认提交
			if (checkDeposit2InputInfo())
			{
				confirmWithdrawal();
			}
		}
	}

	private void uploadBackData()
	{
		if (CommonUtils.isNetConnected(this))
		{
			if (mWithDrawConl == null)
			{
				mWithDrawConl = new PicController(this, this, getRequestQueue());
			}
			if (BuildConfig.DEBUG) Log.i(TAG, "最终参数为:" + finalData);
			// quote escapes the bundle string, giving a body of the form {"data":"Bundle[...]"}.
			String body = "{\"data\":" + JSONObject.quote(finalData) + "}";
			 String methodCode = "1504120";
			mWithDrawConl.doRequest(HttpTaskConstants.DO_WITHDRAW_BACK.ordinal(), true, true,
					CommonUtils.getRequestParam(methodCode, body));
		}

	}

	/** 从IPS插件返回参数 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Handles only the extras of the incoming intent; getIntent() is not replaced here.
		printExtras(intent.getExtras());
	}

	/** 提现 操作方法 */
	private void confirmWithdrawal()
	{
		long currentTimeMillis = System.currentTimeMillis();
		Random rand = new Random();
		// 六位随机数
		int rand_num = Math.abs(rand.nextInt()) % 900000 + 100000;
		String pMemo1 = String.valueOf(CustomApplication.infoModel.getUserId())+currentTimeMillis+rand_num;
		String pMemo2 = "";
		String pMemo3 = "";
		Bundle bundle = new Bundle();
		bundle.putString("pMerCode", pMerCode);
		bundle.putString("pMerBillNo", pMerBillNo);
		bundle.putString("pAcctType", pAcctType);
		bundle.putString("pOutType", pOutType);
		bundle.putString("pBidNo", pBidNo);
		bundle.putString("pContractNo", pContractNo);
		bundle.putString("pDwTo", pDwTo);
		bundle.putString("pIdentNo", pIdentNo);
		bundle.putString("pRealName", pRealName);
		bundle.putString("pIpsAcctNo", pIpsAcctNo);
		bundle.putString("pDwDate", pDwDate);
		bundle.putString("pTrdAmt", pTrdAmt);
		bundle.putString("pMerFee", pMerFee);
		bundle.putString("pIpsFeeType", pIpsFeeType);
		bundle.putString("pS2SUrl", pS2SUrl);
		bundle.putString("pMemo1", pMemo1);
		bundle.putString("pMemo2", pMemo2);
		bundle.putString("pMemo3", pMemo3);

		// All p* values come from the last initData run; pMemo2 and pMemo3 are sent as empty
		// strings.
		IPSp2pPluginAssist.start2IPSp2pPlugin(102, this, bundle);
	}

	/**
	 * 验证第一屏界面的输入是否符合标准
	 * 
	 * @return
	 */
	private boolean checkDepisit1InputInfo()
	{
		// Checks in order: empty text, the literal "0", a parse, then less than fee. "0.00" passes
		// the literal check but fails the fee check. An amount equal to the fee passes and gives a
		// net of 0.
		if (etMoney1.length() == 0)
		{
			DialogUtils.showToast(this, "请输入提现金额");
			return false;
		} else
		{
			String strMoney1 = etMoney1.getText().toString().trim();
			if (strMoney1.equals("0"))
			{
				DialogUtils.showToast(this, "提现金额必须大于0");
				return false;
			}

			// Non-numeric text such as "1.2.3" lands in the catch and shows the format message.
			try {
				if(Float.parseFloat(strMoney1)<fee){
					DialogUtils.showToast(this, "提现金额必须大于手续费");
					return false;
				}
			} catch (NumberFormatException e) {
				DialogUtils.showToast(this, "请输入正确的提现金额");
				return false;
			}
		}
		return true;
	}


	/**
	 * 验证第二屏界面的输入是否符合标准
	 *
	 * @return
	 */
	private boolean checkDeposit2InputInfo()
	{
		// Only checks that the password field is not empty.
		if (etIps.length() == 0)
		{
			DialogUtils.showToast(this, "请输入IPS交易密码");
			return false;
		}

		return true;
	}

	/** 获取IPS插件返回参数 */
	protected void printExtras(Bundle bundle)
	{
		if (null != bundle)
		{
			// Both fields are overwritten on every plugin return, so only the latest result is
			// uploaded.
			backData  = JsonUtils.bundleToJson(bundle);
			finalData = bundle.toString();
			if (BuildConfig.DEBUG) Log.i(TAG, backData);
			for (String key : bundle.keySet())
			{
				if (BuildConfig.DEBUG) Log.i(TAG, key + ":\t" + bundle.get(key));
			}

			if (BuildConfig.DEBUG) Log.i(TAG, "用户信息为：" + backData);
			// The upload is skipped without a message when there is no network, because
			// uploadBackData checks the connection first.
			uploadBackData();
		} else
		{
			// With null extras nothing is uploaded; this warning is logged even in release builds.
			Log.w(TAG, "Extras is null");
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// msg.what must be a valid HttpTaskConstants ordinal, or the array lookup throws.
		HttpTaskConstants[] values = HttpTaskConstants.values();
		switch (values[msg.what])
		{
		// 回传
		case DO_WITHDRAW_BACK:
			mWithDrawConl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) 
			{
				String message = (String) msg.obj;
				DialogUtils.showToast(this, message);
				// RESULT_OK tells the calling screen that the server accepted the returned data.
				setResult(RESULT_OK);
				finish();
			} else 
			{
				String message = (String) msg.obj;
				// On failure the activity stays open, so the user can go back or retry the
				// confirm.
				DialogUtils.showToast(this, message);
			}
			break;
		default:
			break;
		}
		// Returns false in every case.
		return false;
	}

}
