/*
 * Collects a user's identity and contact details in a form, checks that none are empty, then
 * starts the IPS p2p plugin with a bundle of account-opening parameters. The plugin's reply
 * arrives through onNewIntent, and printExtras saves chosen fields from it. printExtras then posts
 * the bundle's string form to the server and requests the user's info. Both network replies come
 * back to handleMessage as Messages whose what is an HttpTaskConstants ordinal. A successful
 * user-info reply closes the screen, and a not-logged-in reply opens LoginActivity. initData must
 * run before goCreateNewAcct, because the plugin bundle is built from the fields it fills.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.zendeza.framework.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * 创建环讯用户
 */
public class CreateHXActivity extends BaseActivity implements View.OnClickListener, Handler.Callback
{

	static final int MSG_CREATE_NEW_ACCT = 1;

	static final int MSG_CREATE_NEW_ACCT_RESULT_BACK = 2;

	static final int MSG_BACK_PAY = 3;

	private static final String TAG = "CreateHXActivity";

	/**
	 * Gives the eight-digit pSmDate; timeFormatter gives the fourteen digits that follow "PACT" in
	 * the bill number.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd",
			Locale.CHINA);

	private SimpleDateFormat timeFormatter = new SimpleDateFormat(
			"yyyyMMddHHmmss", Locale.CHINA);

	/**
	 * These five are filled by printExtras from matching keys in the plugin's reply bundle.
	 */
	private String realName;
	private String email;
	private String ipsAcctNo;
	private String identNumber;
	private String bankName;
	/**
	 * backData holds the reply as JSON for logging; finalData holds Bundle.toString() of the
	 * reply, which is what uploadBackData sends.
	 */
	private String backData;
	private String finalData;
	/**
	 * The p-prefixed fields are set by initData on each submit and copied by goCreateNewAcct into
	 * the plugin bundle; pIdentType stays fixed at "1".
	 */
	private String pMerCode;
	private String pMerBillNo;
	private String pIdentType = "1";
	private String pIdentNo;
	private String pRealName;
	private String pMobileNo;
	private String pEmail;
	private String pSmDate;
	private String pS2SUrl;
	private String createS2SUrl;

	private PicController mReferConl; // 第二个controller

	/**
	 * Created on first use in uploadBackData and reused; handleMessage dismisses its progress
	 * dialog for DO_CREATEHX_BACK.
	 */
	private PicController mCreateConl; // ips交互的controller
	private UserInfoModel infoModel;
	private HXInfoModel hxInfoModel;
	// 返回按钮
	private View mBtnBack;
	// title
	private TextView mTvTitle;

	private TextView tvCurrName = null; // 当前用户名
	private EditText etRealName = null; // 真实姓名
	private EditText etSex = null; // 性别
	private LinearLayout llSex = null; // 性别选择
	private EditText etIdentity = null; // 身份证
	private TextView tvMan = null; // 男选择框
	private TextView tvWoman = null; // 女选择框
	private EditText etAddress = null; // 详细地址
	private EditText etPhone = null; // 手机号
	private EditText etEmail = null; // 邮箱
	private Button btnSubmit = null; // 提交信息按钮

	/**
	 * Created on first use in getUserInfo; handleMessage dismisses its dialog for GET_USER_INFO.
	 */
	private PicController userInfoContl; // 获取用户信息

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_hx);
		// Read once from application statics: hxInfoModel supplies the S2S URL in initData, and
		// infoModel supplies the user id in goCreateNewAcct.
		infoModel = CustomApplication.infoModel;
		hxInfoModel = CustomApplication.HXInfoModel;
		initViews();
		initEvents();
	}

	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText("环迅开户");
		mBtnBack.setVisibility(View.VISIBLE);
		tvCurrName = (TextView) findViewById(R.id.tv_curr_name);
		etRealName = (EditText) findViewById(R.id.et_real_name);
		etSex = (EditText) findViewById(R.id.et_sex);
		llSex = (LinearLayout) findViewById(R.id.ll_sex);
		etIdentity = (EditText) findViewById(R.id.et_identity);
		tvMan = (TextView) findViewById(R.id.tv_man);
		tvWoman = (TextView) findViewById(R.id.tv_woman);
		etAddress = (EditText) findViewById(R.id.et_address);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etEmail = (EditText) findViewById(R.id.et_email);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
	}

	private void initEvents()
	{
		mBtnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		// Shows the male/female choice panel only while the sex field has focus; picking a choice
		// clears focus, which hides it again.
		etSex.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					// 得到焦点
					llSex.setVisibility(View.VISIBLE);
				} else
				{
					llSex.setVisibility(View.GONE);
				}
			}
		});
		tvMan.setOnClickListener(this);
		tvWoman.setOnClickListener(this);
	}

	/**
	 * 初始化要传输的值
	 */
	private void initData()
	{
		Date currentTime = new Date();
		// One timestamp feeds both values, so two submits within the same second get the same bill
		// number, such as "PACT" followed by 14 digits.
		String pCurrentTime = "PACT" + timeFormatter.format(currentTime);
		String pCurrentDate = dateFormatter.format(currentTime);
		// 商户代码
		pMerCode = "YOUR_MER_CODE";
		// 商户订单号
		pMerBillNo = pCurrentTime;
		// 证件号码
		pIdentNo = etIdentity.getText().toString().trim();
		// 商户会员名
		pRealName = etRealName.getText().toString().trim();
		// 手机号码
		pMobileNo = etPhone.getText().toString().trim();
		// 邮箱地址
		pEmail = etEmail.getText().toString().trim();
		// 日期
		pSmDate = pCurrentDate;
		// s2s返回地址
		createS2SUrl = hxInfoModel.getCreateS2SUrl();
		// The S2S URL is taken from hxInfoModel as it is at submit time, not at creation.
		pS2SUrl = createS2SUrl;
	}

	@Override
	public void onClick(View v)
	{
		if (v == mBtnBack)
		{
			// 返回
			finish();
		} else if (v == tvMan || v == tvWoman)
		{
			TextView tv = (TextView) v;
			etSex.setText(tv.getText().toString());
			// Clearing focus triggers the focus listener, which hides llSex after the choice is
			// copied.
			etSex.clearFocus();
		} else if (v == btnSubmit)
		{
			// Fields are filled before validation, so they are refreshed even when the check then
			// fails and no plugin call is made.
			initData();
			if (checkInputInfo())
			{
				goCreateNewAcct();
			}
		}
	}

	/**
	 * 网络返回创建账号参数
	 */
	private void uploadBackData()
	{
		// With no connection nothing is sent and no message reaches handleMessage.
		if (CommonUtils.isNetConnected(this))
		{
			if (mCreateConl == null)
			{
				mCreateConl = new PicController(this, this, getRequestQueue());
			}
			// 最终参数
			if (BuildConfig.DEBUG) Log.i(TAG, "最终参数为:" + finalData);
			// JSONObject.quote escapes quotes and backslashes in finalData, so the body stays
			// valid JSON with a single "data" string.
			String body = "{\"data\":" + JSONObject.quote(finalData) + "}";
			String methodCode = "1504121";
			// The DO_CREATEHX_BACK ordinal is the what value handleMessage uses to route the
			// reply.
			mCreateConl.doRequest(HttpTaskConstants.DO_CREATEHX_BACK.ordinal(), true, true,
					CommonUtils.getRequestParam(methodCode, body));
		}
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo()
	{
		if (CommonUtils.isNetConnected(this))
		{
			if (userInfoContl == null)
			{
				userInfoContl = new PicController(this, this,
						getRequestQueue());
			}
			// The user-info request sends an empty JSON object as its body.
			String body = "{}";
			String methodCode = "1504105";
			userInfoContl.doRequest(HttpTaskConstants.GET_USER_INFO.ordinal(), true, true,
					CommonUtils.getRequestParam(methodCode, body));
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// The plugin hands its result back as a new intent; extras may be null, and printExtras
		// then only logs a warning.
		Bundle extras = intent.getExtras();
		printExtras(extras);
	}

	private void goCreateNewAcct()
	{
		long currentTimeMillis = System.currentTimeMillis();
		Random rand = new Random();
		//产生10万——99万的六位随机数
		int rands = Math.abs(rand.nextInt())%900000+100000; 
		//暂存信息1,多个用$分隔  (暂时保存的信息)	用户id+时间+六位随机数
		String pMemo1 = infoModel.getUserId()+""+currentTimeMillis+""+rands;
		//暂存信息2,多个用$分隔
		String pMemo2 = "";
		//暂存信息3,多个用$分隔
		String pMemo3 = "";
		Bundle acctInfo = new Bundle();
		// 商户代码
		acctInfo.putString("pMerCode", pMerCode);
		// 商户订单号
		acctInfo.putString("pMerBillNo", pMerBillNo);
		// 证件类型
		// 暂时为身份证
		acctInfo.putString("pIdentType", pIdentType);
		// 证件号码
		acctInfo.putString("pIdentNo", pIdentNo);
		// 真实姓名
		acctInfo.putString("pRealName", pRealName);
		// 手机号码
		acctInfo.putString("pMobileNo", pMobileNo);
		// 邮箱号码
		acctInfo.putString("pEmail", pEmail);
		// 日期
		acctInfo.putString("pSmDate", pSmDate);
		// 服务器返回商户S2SURL
		acctInfo.putString("pS2SUrl", pS2SUrl);
		//暂存信息1,多个用$分隔  (暂时保存的信息)	用户id+时间+六位随机数
		acctInfo.putString("pMemo1", pMemo1);
		//暂存信息2,多个用$分隔
		acctInfo.putString("pMemo2", pMemo2);
		//暂存信息3,多个用$分隔
		acctInfo.putString("pMemo3", pMemo3);
		// Request code 100 is passed, but onActivityResult does not read the code or the result.
		IPSp2pPluginAssist.start2IPSp2pPlugin(
						100, this, acctInfo);
	}

	/**
	 * 检测信息是否合法
	 */
	private boolean checkInputInfo()
	{
		boolean result = false;
		String pRealName = etRealName.getText().toString().trim();
		String pSex = etSex.getText().toString().trim();
		String pIdentNo = etIdentity.getText().toString().trim();
		String pAdress = etAddress.getText().toString().trim();
		String pMobileNo = etPhone.getText().toString().trim();
		String pEmail = etEmail.getText().toString().trim();
		// Fields are checked in form order; only the first empty one gets a toast and false is
		// returned. Only emptiness is checked, not format. Sex and address are required here but
		// are not put in the plugin bundle.
		if (pRealName.length() == 0)
		{
			DialogUtils.showToast(CreateHXActivity.this, "请输入用户名");
		} else if (pSex.length() == 0)
		{
			DialogUtils.showToast(CreateHXActivity.this, "请输入性别");
		} else if (pIdentNo.length() == 0)
		{
			DialogUtils.showToast(CreateHXActivity.this, "请输入身份证");
		} else if (pAdress.length() == 0)
		{
			DialogUtils.showToast(CreateHXActivity.this, "请输入地址");
		} else if (pMobileNo.length() == 0)
		{
			DialogUtils.showToast(CreateHXActivity.this, "请输入手机号");
		} else if (pEmail.length() == 0)
		{
			DialogUtils.showToast(CreateHXActivity.this, "请输入邮箱");
		} else
		{
			result = true;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Shows the same toast for any returned activity, whatever the request or result code.
		Toast.makeText(CreateHXActivity.this, "开户处理完毕", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press event finishes the screen; repeats are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0))
		{
			this.finish();
		}
		// Returning false for every key lets default key handling still run after this method.
		return false;
	}

	/**
	 * 该extras中的数据，为返回数据
	 */
	protected void printExtras(Bundle extras)
	{
		if (extras != null)
		{
			backData = JsonUtils.bundleToJson(extras);
			finalData = extras.toString();
			if (BuildConfig.DEBUG) Log.i(TAG, backData);
			// Each listed key is matched on its own, and its value is turned into a string with
			// toString.
			for (String key : extras.keySet())
			{
				if (BuildConfig.DEBUG) Log.i(TAG, key + ":\t" + extras.get(key));
				if ("pRealName".equals(key))
				{
					realName = extras.get(key).toString();
				}
				if ("pEmail".equals(key))
				{
					email = extras.get(key).toString();
				}
				if ("pIpsAcctNo".equals(key))
				{
					ipsAcctNo = extras.get(key).toString();
				}
				if ("pIdentNo".equals(key))
				{
					identNumber = extras.get(key).toString();
				}
				if ("pBankName".equals(key))
				{
					bankName = extras.get(key).toString();
				}
			}
			// The upload and the user-info request are both asynchronous; their replies may reach
			// handleMessage in either order.
			uploadBackData();
			getUserInfo();
		} else
		{
			Log.w(TAG, "Extras is null");
		}
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		HttpTaskConstants[] enums = HttpTaskConstants.values();
		// msg.what is mapped back to the enum by ordinal, matching the ordinal each doRequest call
		// was given.
		switch (enums[msg.what])
		{
		case DO_CREATEHX_BACK: // 开户结果回传
			mCreateConl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED)
			{ // 成功
				String errorString = (String) msg.obj;
				DialogUtils.showToast(CreateHXActivity.this,
						errorString);
				// On success, RESULT_OK is set for the calling activity; on failure, no result is
				// set and only the server's text is shown.
				setResult(RESULT_OK);
			} else
			{
				String errorString = (String) msg.obj;
				DialogUtils.showToast(CreateHXActivity.this,
						errorString);
			}
			break;
		case DO_CHANGE_USER_INFO: // 修改用户信息结果
			mReferConl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED)
			{
				String errorString = (String) msg.obj;
				DialogUtils.showToast(CreateHXActivity.this,
						errorString);
				setResult(RESULT_OK);
			} else
			{
				String errorString = (String) msg.obj;
				DialogUtils.showToast(CreateHXActivity.this,
						errorString);
			}
			break;
		case GET_USER_INFO:
			// 获取用户信息
			userInfoContl.dismissProgressDialog();
			// A successful user-info reply is what ends the screen after account creation.
			if (msg.arg1 == CyberwayBaseController.SUCCEED)
			{
				// 成功
				this.finish();
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN)
			{
				Intent intent = new Intent(this, LoginActivity.class);
				// LoginActivity is started without finishing this screen, so it stays on the back
				// stack.
				startActivity(intent);
			} else
			{
				String errorString = (String) msg.obj;
				DialogUtils.showToast(CreateHXActivity.this,
						errorString);
			}
			break;
		default:
			break;
		}
		// Returns false for every message, including those that were handled.
		return false;
	}
}
