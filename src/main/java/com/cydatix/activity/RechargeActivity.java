/*
 * Collects a recharge amount and a bank choice, passes a bundle of payment fields to the IPS p2p
 * plugin, and uploads the result extras that arrive through onNewIntent. On submit, initData fills
 * the p-prefixed fields from the amount box and the application-wide user and HX models,
 * checkReChargeInputInfo validates the amount, and confirmRecharge checks the bank and starts the
 * plugin. The bank code comes separately from the spinner listener. Results go from printExtras to
 * uploadBackData, and handleMessage closes the screen with RESULT_OK when the server call
 * succeeds.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener,
        Handler.Callback {

    private static final String TAG = "RechargeActivity";

    private View mBtnBack;
    private TextView mTvTitle;

    private TextView tvCurrMoney = null;
    private EditText etMoney = null;
    private Spinner spBank = null;
    private Button btnSubmit = null;

    private PicController mRechargeConl;
    private UserInfoModel infoModel;
    private HXInfoModel hxInfoModel;

    // 充值银行代号
    private String pTrdBnkCode;

    /**
     * Both formatters are per-instance and used only from click handling; the date one gives
     * pTrdDate and the time one gives the order-number suffix.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

    // 商户代号
    private String pMerCode;
    // 商户账单号
    private String pMerBillNo;
    // 账户类型，1为个人账户
    private String pAcctType;
    // 投资人证件号码
    private String pIdentNo;
    // 投资人真实姓名
    private String pRealName;
    // 投资人IPS的账户号
    private String pIpsAcctNo;
    // 交易日期:yyyyMMdd
    private String pTrdDate;
    // 交易金额，保留两位小数
    private String pTrdAmt;
    // 交易渠道类型，默认传6
    private String pChannelType;
    // 手续费类型
    private String pIpsFeeType;
    // 商户手续费
    private String pMerFee;

    /**
     * Filled from hxInfoModel in initData and passed to the plugin unchanged.
     */
    private String pS2SUrl;

    /**
     * Set together by printExtras: backData is the JSON form of the returned extras and is only
     * logged, while finalData is the Bundle's toString form and is what uploadBackData sends.
     */
    private String backData;
    private String finalData;

    // 银行代号列表
    private ArrayList<Map<String, String>> bankList = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        initViews();
        initEvents();
    }

    private void initViews() {
        mBtnBack = this.findViewById(R.id.btn_back);
        mTvTitle = (TextView) this.findViewById(R.id.text_title);
        mTvTitle.setText("账号充值");
        mBtnBack.setVisibility(View.VISIBLE);

        tvCurrMoney = (TextView) findViewById(R.id.tv_curr_money);
        etMoney = (EditText) findViewById(R.id.et_money);
        spBank = (Spinner) findViewById(R.id.sp_bank);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        // The code and name arrays are parallel, and the loop indexes both by the code array's
        // length, so an entry added to one must be added to the other at the same index; index 0
        // is the prompt row, not a bank.
        String[] bnkCodeArrs = { "00", "62", "66", "63", "65", "68", "70",
                "71", "61", "72", "69", "80", "81", "74", "73", "67", "64",
                "82", "79" };
        String[] bnkNameArrs = { "点击请选择充值银行", "中国工商银行", "中国农业银行", "招商银行",
                "中国建设银行", "中国民生银行", "中国银行", "交通银行", "兴业银行", "华夏银行",
                "中国光大银行", "北京银行", "南京银行", "中信银行", "浦发银行", "广发银行", "深圳发展银行",
                "深圳市平安银行", "邮政储蓄银行" };
        for (int i = 0; i < bnkCodeArrs.length; i++) {
            Map<String, String> bankMap = new HashMap<String, String>();
            bankMap.put("bnkCode", bnkCodeArrs[i]);
            bankMap.put("bnkName", bnkNameArrs[i]);
            bankList.add(bankMap);
        }

        // Each row binds the map's bnkCode and bnkName values to the two TextViews, which the
        // selection listener reads back to get the code.
        SimpleAdapter adapter = new SimpleAdapter(this, bankList,
                R.layout.bnk_code_name_layout,
                new String[] { "bnkCode", "bnkName" }, new int[] {
                        R.id.tv_recharge_select_bnk_code,
                        R.id.tv_recharge_select_bnk_name });
        spBank.setAdapter(adapter);

        spBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {

                // Position 0 is the prompt row, so it resets pTrdBnkCode to the empty string that
                // confirmRecharge rejects.
                if (position != 0) {
                    TextView tv_bankCode = (TextView) view
                            .findViewById(R.id.tv_recharge_select_bnk_code);
                    TextView tv_bankname = (TextView) view
                            .findViewById(R.id.tv_recharge_select_bnk_name);
                    pTrdBnkCode = tv_bankCode.getText().toString();
                    String bnkName = tv_bankname.getText().toString();

                    Toast.makeText(RechargeActivity.this,
                            "选中银行代号：" + pTrdBnkCode + " 名称：" + bnkName,
                            Toast.LENGTH_SHORT).show();
                } else {
                    pTrdBnkCode = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.e("recharge", parent.toString());
            }
        });
    }

    private void initEvents() {
        mBtnBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Must run before validation on every submit, because checkReChargeInputInfo and
     * confirmRecharge read the fields it sets and nothing else refreshes them.
     */
    private void initData() {
        final Date currentTime = new Date();
        // The order number is the prefix PCDP plus 14 time digits, so it is only as unique as the
        // current second.
        final String pCurrentTime = "PCDP" + timeFormatter.format(currentTime);
        final String pCurrentDate = dateFormatter.format(currentTime);

        infoModel = CustomApplication.infoModel;
        hxInfoModel = CustomApplication.HXInfoModel;
        // 商户代号
        pMerCode = "YOUR_MER_CODE";
        // 商户订单号
        pMerBillNo = pCurrentTime; // Your order number
        // 账户类型 1为个人账户
        pAcctType = "1";
        // 用户证件号
        pIdentNo = infoModel.getCardId();
        // 投资人真实姓名
        pRealName = infoModel.getRealname();
        // 投资人IPS的账户号
        pIpsAcctNo = infoModel.getIps();
        // 交易日期：格式为：yyyyMMdd
        pTrdDate = pCurrentDate;
        // 交易金额
        DecimalFormat df = new DecimalFormat("0.00");
        String trdAmtText = (etMoney.getText()).toString().trim();
        // A parsable amount is normalized to two decimals, e.g. "12.5" becomes "12.50"; empty or
        // unparsable text is kept as typed so the validator can choose the message.
        try {
            float trdAmtFloat = Float.parseFloat(trdAmtText);
            pTrdAmt = df.format(trdAmtFloat);
        } catch (NumberFormatException e) {
            // 无效输入交由 checkReChargeInputInfo 提示
            pTrdAmt = trdAmtText;
        }
        // 交易渠道类型，默认传6
        pChannelType = "6";
        // 手续费类型
        pIpsFeeType = hxInfoModel.getRechargeFeeType();
        // 商户手续费
        pMerFee = hxInfoModel.getRechargeMerFee();
        pS2SUrl = hxInfoModel.getReChargeS2SUrl();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            finish();
        } else if (v == btnSubmit) {
            // initData runs first because checkReChargeInputInfo reads pTrdAmt, which initData
            // rewrites from the current input.
            initData();// 初始化数据

            if (this.checkReChargeInputInfo()) {// 检测输入信息是否合法
                confirmRecharge();
            }
        }
    }

    /**
     * 上传充值返回数据
     */
    private void uploadBackData() {
        // With no network the upload is skipped and the user gets no message.
        if (CommonUtils.isNetConnected(RechargeActivity.this)) {
            // The controller is created lazily on the first upload and then reused.
            if (mRechargeConl == null) {
                mRechargeConl = new PicController(this, this,
                        this.getRequestQueue());
            }
            if (BuildConfig.DEBUG) Log.i(TAG, "最终参数为:" + finalData);
            // quote escapes finalData into a JSON string literal, so the body is a single-field
            // object whatever characters the Bundle text holds.
            String body = "{\"data\":" + JSONObject.quote(finalData) + "}";
            String methodCode = "1504119";
            // The enum ordinal serves as the request id, which handleMessage maps back through
            // values()[msg.what].
            mRechargeConl.doRequest(HttpTaskConstants.DO_RECHANGE_BACK
                    .ordinal(), true, true, CommonUtils.getRequestParam(
                    methodCode, body));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        printExtras(intent.getExtras());
    }

    private void confirmRecharge() {
        if ("".equals(pTrdBnkCode)) {
            Toast.makeText(RechargeActivity.this, "请选择充值银行",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            long currentTimeMillis = System.currentTimeMillis();
            Random rand = new Random();
            // Takes the draw modulo 900000 and adds 100000, e.g. 1234567 % 900000 = 334567, plus
            // 100000 gives 434567.
            int rands = Math.abs(rand.nextInt()) % (999999 - 100000 + 1)
                    + 100000;
            // pMemo1 joins user id, current milliseconds and the random number into one string;
            // the other two memo fields are sent empty.
            String pMemo1 = "" + infoModel.getUserId() + currentTimeMillis
                    + rands;
            String pMemo2 = "";
            String pMemo3 = "";
            Bundle rechargeInfo = new Bundle();
            rechargeInfo.putString("pMerCode", pMerCode);
            rechargeInfo.putString("pMerBillNo", pMerBillNo);
            rechargeInfo.putString("pAcctType", pAcctType);
            rechargeInfo.putString("pIdentNo", pIdentNo);
            rechargeInfo.putString("pRealName", pRealName);
            rechargeInfo.putString("pIpsAcctNo", pIpsAcctNo);
            rechargeInfo.putString("pTrdDate", pTrdDate);
            rechargeInfo.putString("pTrdAmt", pTrdAmt);
            rechargeInfo.putString("pChannelType", pChannelType);
            rechargeInfo.putString("pTrdBnkCode", pTrdBnkCode);
            rechargeInfo.putString("pMerFee", pMerFee);
            rechargeInfo.putString("pIpsFeeType", pIpsFeeType);
            rechargeInfo.putString("pS2SUrl", pS2SUrl);
            rechargeInfo.putString("pMemo1", pMemo1);
            rechargeInfo.putString("pMemo2", pMemo2);
            rechargeInfo.putString("pMemo3", pMemo3);

            // All sixteen values travel to the plugin in this Bundle under their field names; the
            // plugin's result is not read here but arrives later through onNewIntent.
            IPSp2pPluginAssist.start2IPSp2pPlugin(101,
                    RechargeActivity.this, rechargeInfo);
        }
    }

    /**
     * 检测用户输入的充值金额
     */
    private boolean checkReChargeInputInfo() {
        boolean result = false;
        try {
            // An empty string, "0" or "0.00" all show the enter-amount prompt; "0.50" parses below
            // 1 and shows the minimum-amount message; text like "abc" throws in parseFloat and
            // lands in the catch below.
            if (pTrdAmt.length() > 0 && Float.parseFloat(pTrdAmt) != 0f) {
                if (Float.parseFloat(pTrdAmt) < 1) {
                    DialogUtils.showToast(RechargeActivity.this, "充值金额不能少于1元");
                } else {
                    result = true;
                }
            } else {
                DialogUtils.showToast(RechargeActivity.this, "请输入充值金额");
            }
        } catch (NumberFormatException e) {
            DialogUtils.showToast(RechargeActivity.this, "请输入正确的充值金额");
        }
        return result;
    }

    // Logs all intent extras and uploads them
    protected void printExtras(Bundle extras) {
        // Extras are converted twice, once to JSON for the log and once via toString for the
        // upload.
        if (extras != null) {
            backData = JsonUtils.bundleToJson(extras);
            finalData = extras.toString();
            if (BuildConfig.DEBUG) Log.i(TAG, backData);
            for (String key : extras.keySet()) {
                if (BuildConfig.DEBUG) Log.i(TAG, key + ":\t" + extras.get(key));
            }

            if (BuildConfig.DEBUG) Log.i(TAG, "用户信息为：" + backData);
            // 上传参数
            uploadBackData();
        } else {
            Log.w(TAG, "Extras is null");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        HttpTaskConstants[] enums = HttpTaskConstants.values();
        // Only DO_RECHANGE_BACK is handled; other request ids fall to default and are ignored.
        switch (enums[msg.what]) {
        case DO_RECHANGE_BACK:
            // The progress dialog is dismissed before either branch, so it closes on failure as
            // well as success.
            mRechargeConl.dismissProgressDialog();
            // Both branches show msg.obj as the message text, but only success sets RESULT_OK and
            // finishes, so after a failure the user stays on this screen and can submit again.
            if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                String errorString = (String) msg.obj; // 获取提示字符串
                DialogUtils.showToast(RechargeActivity.this, errorString); // 显示提示字符串
                this.setResult(RESULT_OK);
                this.finish();
            } else {
                String errorString = (String) msg.obj; // 获取提示字符串
                DialogUtils.showToast(RechargeActivity.this, errorString); // 显示提示字符串
            }
            break;
        default:
            break;
        }
        return false;
    }

}
