/*
 * Shows one welfare product passed in through the intent, lets the user choose a quantity, service
 * area, date and message, and then places the order. The activity is its own click listener and
 * its own Handler.Callback, so every server reply arrives in handleMessage, chosen by the task
 * ordinal that was passed to doRequest. Submitting first posts the order to the server, then fills
 * the p* fields and hands them as a Bundle to the IPS payment plugin. The plugin result returns
 * through onNewIntent and is forwarded to the server; a successful reply closes the screen with
 * RESULT_OK. Requests for product info are cached in productInfoModel, so later button taps open
 * their pages without another request.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydatix.BuildConfig;
import com.cydatix.R;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.HXInfoModel;
import com.cydatix.models.ProductInfoModel;
import com.cydatix.models.UserInfoModel;
import com.cydatix.models.WealModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.cydatix.utils.JsonUtils;
import com.ips.p2p.utils.IPSp2pPluginAssist;
import com.zendeza.framework.view.BaseActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * (福 利) 项目详情.
 * 
 */
public class WealItemDetailsActivity extends BaseActivity implements OnClickListener, Handler.Callback {
    private final static String TAG = "WealItemDetailsActivity";
    /**
     * mReferConl serves the order and product-info requests and mBiddingConl serves the
     * plugin-callback request; each is created lazily on its first network use.
     */
    private PicController mReferConl, mBiddingConl;
    private CheckBox weal_details_cb; // 是否同意
    private Button weal_details_bt3; // 投资
    private Button btnApt, btnFinc, btnAgr, btnRechange; // 详细项目介绍、金融机构介绍、投资协议、充值
    private TextView mTvTitle;
    private View mBtnBack;
    /**
     * Remembers which of the three info buttons started a product-info request, so handleMessage
     * can open the matching page once the data arrives.
     */
    private View clickView;
    private UserInfoModel infoModel;
    private HXInfoModel hxInfoModel;
    private WealModel wealModel; // 详情接收对象
    private ProductInfoModel productInfoModel; // 各种信息
    private String finalData;
    private TextView city_tv1;
    private TextView city_tv2;
    private TextView city_tv3;
    private TextView city_tv4;
    private EditText weal_count;
    private TextView item_weal_option;
    private EditText weal_details8;
    private EditText weal_details9;
    /**
     * Written by the quantity TextWatcher and later sent by doRegister as the interest field, so
     * it holds the value computed from the last quantity entered.
     */
    private float investIncome;
    
    // 详情页
    private TextView weal_detail_title; // 投资详情
    private TextView weal_combo; // 套餐
    private TextView weal_firm; // 公司
    private TextView weal_cycle; // 周期
    private TextView weal_income; // 收益
    private TextView weal_way; // 回报方式
    private TextView weal_sum; // 单价
    private TextView weal_total; // 总价
    
    /**
     * dateFormatter gives the eight-digit merchant date and timeFormatter gives the fourteen-digit
     * stamp used in the bill number; both are used only in initData.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    /**
     * Payment parameters filled by initData and read by biddingSubmit, so initData must run before
     * biddingSubmit or the Bundle carries nulls.
     */
    private String pMerCode;
    private String pMerBillNo;
    private String pMerDate;
    private String pBidNo;
    private String pContractNo;
    private String pRegType;
    private String pAuthNo;
    private String pAuthAmt;
    private String pTrdAmt;
    private String pFee;
    private String pAcctType;
    private String pIdentNo;
    private String pRealName;
    private String pIpsAcctNo;
    private String pUse;
    private String pS2SUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initTitleBar and initView, because both look up
        // views with findViewById.
        setContentView(R.layout.layout_root_with_title);
        this.initTitleBar();
        this.initView();
    }

    /**
     * 初始化布局.
     */
    private void initView() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.root_content);
        View child = LayoutInflater.from(this).inflate(R.layout.activity_weal_detail, rootView, false);
        rootView.addView(child);

        // Every label below and every later request reads this model, so the activity expects the
        // intent to carry a WealModel under "wealModels".
        wealModel = (WealModel) getIntent().getSerializableExtra("wealModels");
        // 投资详情
        weal_detail_title = (TextView) findViewById(R.id.weal_detail_title);
        weal_detail_title.setText(wealModel.getName());

        // 套餐
        weal_combo = (TextView) findViewById(R.id.weal_combo);
        weal_combo.setText(wealModel.getName());

        // 公司
        weal_firm = (TextView) findViewById(R.id.weal_firm);
        weal_firm.setText(wealModel.getCompany());

        // 周期
        weal_cycle = (TextView) findViewById(R.id.weal_cycle);
        // The period is shown in months; for example a period of 6 shows as "6个月".
        weal_cycle.setText((new StringBuilder(String.valueOf(wealModel.getBorrow_period()))).append("个月").toString());

        // 收益
        weal_income = (TextView) findViewById(R.id.weal_income);
        // The rate gets a trailing percent sign, so 8.5 shows as "8.5%"; doRegister later strips
        // that sign to parse the number back.
        weal_income.setText((new StringBuilder(wealModel.getBorrow_apr().toString())).append("%").toString());

        // 回报方式
        weal_way = (TextView) findViewById(R.id.weal_way);
        weal_way.setText(wealModel.getBorrow_style_name());

        // 单价
        weal_sum = (TextView) findViewById(R.id.weal_sum);
        weal_sum.setText(wealModel.getAccount().toString());

        // 服务地域
        item_weal_option = (TextView) findViewById(R.id.item_weal_option);
        // This placeholder is seven characters long, which checkInputInfo rejects, so the user has
        // to pick an area from the popup before submitting.
        item_weal_option.setText("<服务地域列表>");
        item_weal_option.setOnClickListener(this);

        // 总价
        weal_total = (TextView) findViewById(R.id.weal_total);

        // 数量计算
        weal_count = (EditText) findViewById(R.id.weal_count);

        // 时间
        weal_details8 = (EditText) findViewById(R.id.weal_details8);
        // Pre-fills the plan date with today's date in yyyy-MM-dd form; the user may edit it.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
        weal_details8.setText(date);

        // 留言
        weal_details9 = (EditText) findViewById(R.id.weal_details9);

        weal_details_bt3 = (Button) findViewById(R.id.weal_details_bt3);
        weal_details_bt3.setOnClickListener(this);

        // 文本改变, 计算
        weal_count.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Recomputes the expected income after each edit: with unit price 1000, quantity 3 and
            // an 8.5 rate, total is 3000 and rate is 0.085, and both go with the period and
            // repayment style to obtainInvestmentIncome.
            public void afterTextChanged(Editable s) {

                float money_left = wealModel.getMoney_left().floatValue();
                float price = wealModel.getAccount();
                float rate = wealModel.getBorrow_apr().floatValue() / 100;

                int period = wealModel.getBorrow_period();
                String way = wealModel.getBorrow_style();

                String ct = s.toString().trim();
                // Blank input shows "(0元)" and leaves investIncome at its previous value; text
                // that is not an integer makes parseInt throw.
                if (ct.length() > 0) {
                    int count = Integer.parseInt(ct);
                    float total = price * count;

                    investIncome = CommonUtils.obtainInvestmentIncome(total, rate, period, way);
                    // The label shows the computed income inside parentheses, for example
                    // "(255.0元)".
                    weal_total.setText("(" + investIncome + "元)");
                } else {
                    weal_total.setText("(0元)");
                }
            }
        });

        // 协议按钮
        btnFinc = (Button) findViewById(R.id.weal_details_bt4);
        btnApt = (Button) findViewById(R.id.weal_details_bt5);
        btnAgr = (Button) findViewById(R.id.cydatix_detail_btn_agreement);
        btnRechange = (Button) findViewById(R.id.weal_details_bt2);
        btnFinc.setOnClickListener(this);
        btnApt.setOnClickListener(this);
        btnAgr.setOnClickListener(this);
        btnRechange.setOnClickListener(this);

    }

    /**
     * 投资初始化数据.
     */
    private void initData() {
        // Builds the payment parameters from the current time, the logged-in user, the shared HX
        // settings and the entered quantity.
        Date currentTime = new Date();
        // The bill number is "TENDSI" followed by the fourteen-digit yyyyMMddHHmmss time.
        String pCurrentTime = "TENDSI" + timeFormatter.format(currentTime);
        String pCurrentDate = dateFormatter.format(currentTime);

        infoModel = CustomApplication.infoModel;
        String borrow_nid = wealModel.getBorrow_nid();
        hxInfoModel = CustomApplication.HXInfoModel;
        long currentTimeMillis = System.currentTimeMillis();
        Log.i(TAG, "时间戳为：" + currentTimeMillis);

        pMerCode = "030837";
        pMerBillNo = pCurrentTime;
        pMerDate = pCurrentDate;
        pBidNo = borrow_nid;
        // The contract number joins "tender", the user id and the current millisecond time, so two
        // submits in the same millisecond would share a number.
        pContractNo = "tender" + infoModel.getUserId() + currentTimeMillis;
        pRegType = "3";
        pAuthNo = "";

        DecimalFormat dfBid = new DecimalFormat("0.00");
        float price = wealModel.getAccount();
        String num = weal_count.getText().toString().trim();
        // Relies on the quantity being non-empty, which checkInputInfo ensures before this runs.
        int count = Integer.parseInt(num);
        float endMoney = price * count;
        // Authorized amount and trade amount are the same two-decimal total; price 1000 with
        // quantity 3 gives "3000.00".
        pAuthAmt = dfBid.format(endMoney);
        pTrdAmt = dfBid.format(endMoney);

        pFee = hxInfoModel.getBiddingFee();
        pAcctType = "1";
        pIdentNo = infoModel.getCardId();
        pRealName = infoModel.getRealname();
        pIpsAcctNo = infoModel.getIps();
        pUse = "测试";
        pS2SUrl = hxInfoModel.getBiddingpS2SUrl();
    }
    

    /**
     * 初始化标题栏.
     */
    private void initTitleBar() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);

        mTvTitle.setText(R.string.weal_item_details);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    /**
     * 设置监听.
     */
    @Override
    public void onClick(View v) {
        // Routes every registered click by comparing the view identity against the stored widgets.
        if (v == mBtnBack) { // 返回
            finish();
        } else if (v == item_weal_option) {// 服务地域选择
            View popView = View.inflate(this, R.layout.pop_city_item, null);
            // The popup is as wide as the area label and 220 pixels tall; focusable with a
            // background and outside touch set, so a tap outside closes it.
            final PopupWindow popWindow = new PopupWindow(popView, item_weal_option.getWidth(), 220);
            popWindow.setFocusable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setOutsideTouchable(true);
            popWindow.showAsDropDown(item_weal_option);
            popWindow.showAtLocation(item_weal_option, Gravity.TOP | Gravity.CENTER_HORIZONTAL, -20, 50);

            city_tv1 = (TextView) popView.findViewById(R.id.city_tv1);
            city_tv1.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Each of the four city rows copies its own text into the area label and
                    // closes the popup.
                    item_weal_option.setText(city_tv1.getText());
                    popWindow.dismiss();
                }
            });

            city_tv2 = (TextView) popView.findViewById(R.id.city_tv2);
            city_tv2.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    item_weal_option.setText(city_tv2.getText());
                    popWindow.dismiss();
                }
            });

            city_tv3 = (TextView) popView.findViewById(R.id.city_tv3);
            city_tv3.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    item_weal_option.setText(city_tv3.getText());
                    popWindow.dismiss();
                }
            });

            city_tv4 = (TextView) popView.findViewById(R.id.city_tv4);
            city_tv4.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    item_weal_option.setText(city_tv4.getText());
                    popWindow.dismiss();
                }
            });
        } else if (v == weal_details_bt3) {
            // Checks the remaining amount first: price 1000, quantity 3 and 2500 left gives 3000 >
            // 2500, so a toast is shown and nothing is submitted.
            weal_details_cb = (CheckBox) findViewById(R.id.cydatix_detail_chk);
            if (weal_count != null) {
                float money_left = wealModel.getMoney_left();
                float price = wealModel.getAccount();
                
                String ct = weal_count.getText().toString().trim();
                // An empty quantity skips the remaining-amount check and is then reported by
                // checkInputInfo.
                if (ct.length() > 0) {
                    int count = Integer.parseInt(ct);
                    float total = price * count;
                    if (total > money_left) {
                        DialogUtils.showToast(this, "亲，您的剩余金额不够了");
                        return;
                    }
                }
    
                // The order is fixed: doRegister posts the order, initData fills the p* fields,
                // and biddingSubmit reads those fields to start the plugin.
                if (checkInputInfo()) {
                    doRegister();
                    initData();
                    biddingSubmit();
                }
            }
        } else if (v == btnFinc) {
            // Each info button opens its page at once if product info is cached; otherwise it
            // records itself in clickView and requests the info, and handleMessage opens the page
            // later.
            clickView = btnFinc;
            if (productInfoModel != null) {
                goFinanc();
            } else {
                getProductInfo();
            }
        } else if (v == btnApt) {
            clickView = btnApt;

            if (productInfoModel != null) {
                goApt();
            } else {
                getProductInfo();
            }
        } else if (v == btnAgr) {
            clickView = btnAgr;
            if (productInfoModel != null) {
                goProtocol();
            } else {
                getProductInfo();
            }
        } else if (v == btnRechange) {
            Intent intent = new Intent(this, RechargeActivity.class);
            startActivity(intent);
        }
    }

    @SuppressWarnings("deprecation")
    private void doRegister() {
        // Without a network connection nothing is sent and no message is shown.
        if (CommonUtils.isNetConnected(this)) {
            if (mReferConl == null) {
                mReferConl = new PicController(this, this, getRequestQueue());
            }

            int comp_id = wealModel.getComp_id();// 项目公司id
            int borrow_id = wealModel.getBorrow_id();// 借款id
            int pro_id = wealModel.getPro_id();// 项目id
            String borrow_style = wealModel.getBorrow_style();
            // Known repayment styles are kept as they are; any other value is sent as an empty
            // string and logged.
            if ("month".equals(borrow_style) ) {
                borrow_style = "month";
            } else if ("end".equals(borrow_style)) {
                borrow_style = "end";
            } else if ("endmonth".equals(borrow_style)) {
                borrow_style = "endmonth";
            } else if ("average".equals(borrow_style)) {
                borrow_style = "average" ;
            } else {
            	borrow_style = "";
                Log.d("tbg", "borrow_style field value exception");
            }
            
            String borrow_period = "" + wealModel.getBorrow_period();
            String aprText = weal_income.getText().toString();
            // Parses the rate back from the displayed text by cutting at the last percent sign, so
            // "8.5%" yields 8.5.
            Float borrow_apr = Float.parseFloat(aprText.substring(0, aprText.lastIndexOf('%')));
            String product_name = escapeJson(weal_combo.getText().toString()); // 套餐名字
            int product_style = wealModel.getBorrow_type(); // 产品类型

            // Unit price and quantity are read back from the screen, so the total is sale_price =
            // unitPrice × quantity, for example 1000 × 3 = 3000.0.
            Float unitPrice = Float.parseFloat(weal_sum.getText().toString()); // 单价
            int quantity = Integer.valueOf(weal_count.getText().toString()); // 数量
            Float sale_price = unitPrice * quantity; // 总价
            String company = escapeJson(String.valueOf(wealModel.getCompany())); // 公司
            String sn_p = wealModel.getPro_sn();
            String sn_c = wealModel.getComp_sn();
            int num = Integer.valueOf(weal_count.getText().toString());
            String area = escapeJson(item_weal_option.getText().toString()); // 服务地域
            String plan_time = escapeJson(weal_details8.getText().toString()); // 规划时间
            String plan_msg = escapeJson(weal_details9.getText().toString()); // 留言

            // Builds the JSON body by hand with every value quoted as a string; the free-text
            // fields are passed through escapeJson first.
            String body = "{" + "\"pro_id\":\"" + pro_id + "\"," + "\"comp_id\":\"" + comp_id + "\"," + "\"borrow_id\":\"" + borrow_id
                    + "\"," + "\"borrow_style\":\"" + borrow_style + "\"," + "\"borrow_period\":\"" + borrow_period + "\","
                    + "\"borrow_apr\":\"" + borrow_apr + "\"," + "\"product_name\":\"" + product_name + "\"," + "\"product_style\":\""
                    + product_style + "\"," + "\"sale_price\":\"" + sale_price + "\"," + "\"company\":\"" + company + "\","
                    + "\"interest\":\"" + investIncome + "\"," + "\"sn_p\":\"" + sn_p + "\"," + "\"sn_c\":\"" + sn_c + "\"," + "\"num\":\"" + num
                    + "\"," + "\"area\":\"" + area + "\"," + "\"plan_time\":\"" + plan_time + "\"," + "\"plan_msg\":\"" + plan_msg + "\"" + "}";

            String methodCode = "1504207";
            // The reply comes back to handleMessage under DO_WEAL_INVEST.
            mReferConl.doRequest(HttpTaskConstants.DO_WEAL_INVEST.ordinal(), true, true,
                    CommonUtils.getRequestParam(methodCode, body));
        }
    }

    /**
     * 转义 JSON 字符串值中的特殊字符.
     */
    private static String escapeJson(String value) {
        // Backslashes are escaped first so that backslashes added by later replaces are not
        // doubled again; the input a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The payment plugin returns its result as a new intent, and its extras are forwarded to
        // the server by printExtras.
        printExtras(intent.getExtras());
    }

    /**
     * 福利注册操作,调用第三方.
     */
    private void biddingSubmit() {
        long currentTimeMillis = System.currentTimeMillis();
        Random rand = new Random();
        // Gives a random number added to pMemo1; for example nextInt of -1234567 gives 1234567 %
        // 900000 = 334567, plus 100000 = 434567.
        int rands = Math.abs(rand.nextInt()) % 900000 + 100000;

        String pro_id = String.valueOf(wealModel.getPro_id());
        String comp_id = String.valueOf(wealModel.getComp_id());
        String num = weal_count.getText().toString().trim();
        String area = item_weal_option.getText().toString();
        String plan_time = weal_details8.getText().toString();
        String plan_msg = weal_details9.getText().toString();
        // pMemo1 记录商户可识别出投资用户的唯一 ID
        String pMemo1 = "" + infoModel.getUserId() + currentTimeMillis + rands;
        // pMemo2 项目编号及商品信息
        String pMemo2 = "" + pro_id + "_" + comp_id + "_" + num + "_" + area + "_" + plan_time + "_" + plan_msg;
        // pMemo3 备注
        String pMemo3 = "";

        // Maps the fields from initData and the memo strings onto the key names the plugin reads;
        // the IPS account number goes under both pUserAccCode and pAccount.
        Bundle biddingInfo = new Bundle();
        biddingInfo.putString("pMerCode", pMerCode);// 商户号
        biddingInfo.putString("pUserAccCode", pIpsAcctNo);// IPS账号
        biddingInfo.putString("pMerBillNo", pMerBillNo);// 商户流水号
        biddingInfo.putString("pMerDate", pMerDate);// 商户日期
        biddingInfo.putString("pBidNo", pBidNo);// 标的编号
        biddingInfo.putString("pContractNo", pContractNo);// 合同号
        biddingInfo.putString("pRegType", pRegType);// 是否可登记债权
        biddingInfo.putString("pAuthNo", pAuthNo);// 授权号
        biddingInfo.putString("pAuthAmt", pAuthAmt);// 最大授权金额
        biddingInfo.putString("pTrdAmt", pTrdAmt);// 交易金额
        biddingInfo.putString("pFee", pFee);// 手续费
        biddingInfo.putString("pAcctType", pAcctType);// 平台账户账户类型
        biddingInfo.putString("pIdentNo", pIdentNo);// 身份证号
        biddingInfo.putString("pRealName", pRealName);// 真实姓名
        biddingInfo.putString("pAccount", pIpsAcctNo);// IPS账号
        biddingInfo.putString("pUse", pUse);// 投资用途说明
        biddingInfo.putString("pS2SUrl", pS2SUrl);// 服务器回调接口
        biddingInfo.putString("pMemo1", pMemo1);
        biddingInfo.putString("pMemo2", pMemo2);
        biddingInfo.putString("pMemo3", pMemo3);
        // Starts the plugin with this activity and the Bundle; its result comes back through
        // onNewIntent.
        IPSp2pPluginAssist.start2IPSp2pPlugin(104, this, biddingInfo);
    }

    /**
     * 检查输入控件.
     */
    private boolean checkInputInfo() {
        boolean inputValid = false;
        // Checks run in order and only the first failure is shown as a toast.
        String count = weal_count.getText().toString();
        if (count.length() == 0) {
            DialogUtils.showToast(this, "数量不能为空");
        } else if (weal_details8.length() == 0) {
            DialogUtils.showToast(this, "时间不能为空");
        } else if (item_weal_option.length() > 3) {
            DialogUtils.showToast(this, "服务地域不能为空");
        } else
            inputValid = true;
        return inputValid;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is the ordinal that was passed to doRequest, so it indexes straight into the
        // enum values.
        HttpTaskConstants enums[] = HttpTaskConstants.values();
        switch (enums[msg.what]) {
        case GET_PROJECTED_PRODUCT_INFO:
            mReferConl.dismissProgressDialog();
            if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                productInfoModel = (ProductInfoModel) msg.obj;
                // A null model on success does nothing; otherwise the page is chosen by clickView,
                // and any button other than btnFinc or btnAgr leads to goApt.
                if (null != productInfoModel) {
                    // 金融机构介绍
                    if (clickView == btnFinc) {
                        goFinanc();
                    } else if (clickView == btnAgr) {
                        // 协议
                        goProtocol();
                    } else {
                        goApt();
                    }
                }
            } else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                String errorString = (String) msg.obj;
                DialogUtils.showToast(this, errorString);
            }
            break;

        case DO_WEAL_INVEST:
            mReferConl.dismissProgressDialog();
            // Both outcomes show the server's message from msg.obj, and the screen stays open.
            if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                // 成功后返回数据
                String errorString = (String) msg.obj;
                DialogUtils.showToast(this, errorString);
            } else {
                // 此处弹出没成功返回信息
                String errorString = (String) msg.obj;
                DialogUtils.showToast(this, errorString);
            }
            break;

        case DO_BIDDING_BACK:
            mBiddingConl.dismissProgressDialog();
            if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                String errorString = (String) msg.obj;
                DialogUtils.showToast(this, errorString);
                // Only a successful callback reply closes the screen and reports RESULT_OK to the
                // caller.
                setResult(RESULT_OK);
                finish();
            } else {
                String errorString = (String) msg.obj;
                DialogUtils.showToast(this, errorString);
            }
            break;
        }

        // Returns false for every message, including ones that match none of the cases.
        return false;
    }

    /**
     * 福利投资回调方法.
     * 
     * @param extras
     *            数据
     */
    @SuppressWarnings("deprecation")
    protected void printExtras(Bundle extras) {
        if (extras != null) {
            String backData = JsonUtils.bundleToJson(extras);
            // The server receives Bundle.toString() text, not the JSON in backData, which is only
            // logged in debug builds.
            finalData = extras.toString();
            if (BuildConfig.DEBUG) Log.i(TAG, backData);

            for (String key : extras.keySet()) {
                if (BuildConfig.DEBUG) Log.i(TAG, key + ":\t" + extras.get(key));
            }

            // Forwarding happens only when the network is up; offline, the callback data is logged
            // but not sent.
            if (CommonUtils.isNetConnected(this)) {
                if (mBiddingConl == null) {
                    mBiddingConl = new PicController(this, this, getRequestQueue());
                }
                if (BuildConfig.DEBUG) Log.i(TAG, "最终参数为:" + finalData);

                // The callback text is escaped and wrapped as the single string value of "data".
                String body = "{\"data\":\"" + escapeJson(finalData) + "\"}";
                String methodCode = "1504122";
                mBiddingConl.doRequest(HttpTaskConstants.DO_BIDDING_BACK.ordinal(), true, true,
                        CommonUtils.getRequestParam(methodCode, body));
            }
        } else {
            Log.w(TAG, "Extras is null");
        }
    }

    /**
     * 获取项目信息.
     */
    private void getProductInfo() {
        // Uses the same lazily created controller as doRegister, so either one may create it
        // first.
        if (CommonUtils.isNetConnected(this)) {
            if (mReferConl == null) {
                mReferConl = new PicController(this, this, getRequestQueue());
            }
            // Identifies the product by the model's pro_id, comp_id and borrow_id with a fixed
            // product_type.
            String body = "{\"product_type\":\"" + "xfb" + "\"," + "\"borrow_nid\":\"" + "" + "\","
                    + "\"pro_id\":\"" + wealModel.getPro_id() + "\"," + "\"comp_id\":\"" + wealModel.getComp_id() + "\","
                    + "\"borrow_id\":\"" + wealModel.getBorrow_id() + "\"}";
            String methodCode = "1504211";
            mReferConl.doRequest(HttpTaskConstants.GET_PROJECTED_PRODUCT_INFO.ordinal(), true, true,
                    CommonUtils.getRequestParam(methodCode, body));
        }
    }

    /**
     * 金融机构介绍.
     */
    private void goFinanc() {
        Intent intent = new Intent(this, FinancProjectDetailActivity.class);
        // Passes the institution info from the cached product model; goApt and goProtocol likewise
        // send the intro or the agreement under a fixed title.
        intent.putExtra("info", productInfoModel.getInfo());
        startActivity(intent);
    }

    /**
     * 增值服务项目介绍.
     */
    private void goApt() {
        Intent intent = new Intent(this, CommonInfoActivity.class);
        intent.putExtra("title", "增值服务项目介绍");
        intent.putExtra("content", productInfoModel.getProductIntro());
        startActivity(intent);
    }

    /**
     * 福利协议.
     */
    private void goProtocol() {
        Intent intent = new Intent(this, CommonInfoActivity.class);
        intent.putExtra("title", "投资协议");
        intent.putExtra("content", productInfoModel.getAgreement());
        startActivity(intent);
    }

}
