/*
 * Runs a two-step loan screen. It first fetches a loan-process description from the server and
 * shows it as HTML in a WebView. Pressing the next button swaps that page for an application form.
 * Three of the form's fields are read-only and are filled by tapping option buttons in panels that
 * appear while each field has focus. Submitting validates every field and posts them as JSON
 * through a PicController. Both requests report back through handleMessage, where msg.what is the
 * ordinal of the HttpTaskConstants value passed to doRequest and arg1 carries the status.
 */
package com.cydatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import com.cydatix.R;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.controller.PicController;
import com.cydatix.models.RuleModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

/**
 * 贷款
 */
public class LoanActivity extends BaseActivity implements View.OnClickListener,
        Handler.Callback {


    /**
     * Form fields are null until getRegisterView inflates the form, so code touching them must
     * only run after the next button has been pressed.
     */
    private EditText et_name , et_phone , et_site , et_sum , et_loan_mt,
    et_loan_me , et_loan_tp;

    private Button btn_refer;

    //期限
    private Button loan_number_bt1 , loan_number_bt2 , loan_number_bt3, loan_number_bt4 ,
             loan_number_bt5 , loan_number_bt6 , loan_number_bt7, loan_number_bt8 ,
             loan_number_bt9 , loan_number_bt10 , loan_number_bt11, loan_number_bt12 ;
//还款方式
    private Button loan_way_bt1 , loan_way_bt2 , loan_way_bt3, loan_way_bt4 ;
//借款类型
    private Button loan_form_bt1 , loan_form_bt2 , loan_form_bt3, loan_form_bt4 ,
            loan_form_bt5 ;
    private View mBtnBack;
    private TextView mTvTitle;
    private LinearLayout rootView;
    /**
     * Option panels for the term, repayment-method and loan-type fields, shown only while the
     * matching read-only field holds focus.
     */
    private View loan_time , loan_time2 ,loan_time3;

    /**
     * Lives in the flow layout and is detached once the form replaces it; it receives the HTML
     * returned by the GET_LOAN_FLOW request.
     */
    private WebView mTvRule;

    /**
     * Created lazily on the first submit that passes validation and has a network, then reused for
     * later submits.
     */
    private PicController mReferConl;

    private Button mBtnNext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are built in this order because initTitleBar and the rule request both rely on
        // views that exist only after setContentView and addRootView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_root_with_title);
        addRootView();
        initTitleBar();
        getFinancingRuleContent();
    }

    private void addRootView() {

        rootView = (LinearLayout) findViewById(R.id.root_content);
        // Inflated with attachToRoot false and then added by hand, so the container's layout
        // params are applied while the view is added only once.
        View child = LayoutInflater.from(this).inflate(R.layout.activity_loan_flow,
                rootView, false);
        rootView.addView(child);
        // Looked up through the activity only after addView above, since these ids exist only
        // inside the inflated child.
        mTvRule = (WebView) findViewById(R.id.tv_flow);
        mBtnNext = (Button) findViewById(R.id.btn_flow_next);
        mBtnNext.setOnClickListener(this);
    }


    /**
     * Controller for the loan-process request, created on first use in getFinancingRuleContent and
     * reused afterwards.
     */
    private PicController mRuleConl;
    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // The back button is made visible here and routed to onClick, where it closes the
        // activity.
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvTitle.setText(R.string.fm_main_daikuan);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
    }


    /**
     * 获取贷款流程
     */
    private void getFinancingRuleContent() {
        // When offline, no request is made and no message is shown, so the WebView simply stays
        // empty.
        if (CommonUtils.isNetConnected(this)) {
            if (mRuleConl == null) {
                mRuleConl = new PicController(this, this, getRequestQueue());
            }
            String body = "{\"news_type\":\"wydk\"}";
            String methodCode = "1504302";
            // The request id is the enum ordinal, and handleMessage turns it back into the enum by
            // indexing values().
            mRuleConl.doRequest(HttpTaskConstants.GET_LOAN_FLOW.ordinal(), true, true,CommonUtils.getRequestParam(methodCode,body));
        }
    }

    /**
     * Builds a fresh form view on each call and rebinds every field and button. Any earlier
     * selections live only in the views it replaces.
     */
    private View getRegisterView() {
        View child = LayoutInflater.from(this).inflate(R.layout.activity_loan,
                rootView, false);
        et_name = (EditText) child.findViewById(R.id.et_name);
        et_phone = (EditText) child.findViewById(R.id.et_phone);
        et_site = (EditText) child.findViewById(R.id.et_site);
        et_sum = (EditText) child.findViewById(R.id.et_sum);
        et_loan_mt = (EditText) child.findViewById(R.id.et_loan_mt);
        et_loan_me = (EditText) child.findViewById(R.id.et_loan_me);
        et_loan_tp = (EditText) child.findViewById(R.id.et_loan_tp);

        //不能编辑
          et_loan_mt.setInputType(InputType.TYPE_NULL);
          // TYPE_NULL on these three fields stops the soft keyboard from appearing. They can still
          // take focus, which the listeners below use to show their panels, and their text is set
          // only from onClick.
          et_loan_me.setInputType(InputType.TYPE_NULL);
          et_loan_tp.setInputType(InputType.TYPE_NULL);

        //提交按钮
        btn_refer = (Button) child.findViewById(R.id.btn_refer);
        // 期限标
        loan_number_bt1 = (Button) child.findViewById(R.id.loan_number_bt1);
        loan_number_bt2 = (Button) child.findViewById(R.id.loan_number_bt2);
        loan_number_bt3 = (Button) child.findViewById(R.id.loan_number_bt3);
        loan_number_bt4 = (Button) child.findViewById(R.id.loan_number_bt4);
        loan_number_bt5 = (Button) child.findViewById(R.id.loan_number_bt5);
        loan_number_bt6 = (Button) child.findViewById(R.id.loan_number_bt6);
        loan_number_bt7 = (Button) child.findViewById(R.id.loan_number_bt7);
        loan_number_bt8 = (Button) child.findViewById(R.id.loan_number_bt8);
        loan_number_bt9 = (Button) child.findViewById(R.id.loan_number_bt9);
        loan_number_bt10 = (Button) child.findViewById(R.id.loan_number_bt10);
        loan_number_bt11 = (Button) child.findViewById(R.id.loan_number_bt11);
        loan_number_bt12 = (Button) child.findViewById(R.id.loan_number_bt12);
        //借款类型标
        loan_form_bt1 = (Button) child.findViewById(R.id.loan_form_bt1);
        loan_form_bt2 = (Button) child.findViewById(R.id.loan_form_bt2);
        loan_form_bt3 = (Button) child.findViewById(R.id.loan_form_bt3);
        loan_form_bt4 = (Button) child.findViewById(R.id.loan_form_bt4);
        loan_form_bt5 = (Button) child.findViewById(R.id.loan_form_bt5);
        //还款方式标
        loan_way_bt1 = (Button) child.findViewById(R.id.loan_way_bt1);
        loan_way_bt2 = (Button) child.findViewById(R.id.loan_way_bt2);
        loan_way_bt3 = (Button) child.findViewById(R.id.loan_way_bt3);
        loan_way_bt4 = (Button) child.findViewById(R.id.loan_way_bt4);
        //选项面板
        loan_time = child.findViewById(R.id.loan_time);
        loan_time2 = child.findViewById(R.id.loan_time2);
        loan_time3 = child.findViewById(R.id.loan_time3);


        btn_refer.setOnClickListener(this);
        //期限标
        loan_number_bt1.setOnClickListener(this);
        loan_number_bt2.setOnClickListener(this);
        loan_number_bt3.setOnClickListener(this);
        loan_number_bt4.setOnClickListener(this);
        loan_number_bt5.setOnClickListener(this);
        loan_number_bt6.setOnClickListener(this);
        loan_number_bt7.setOnClickListener(this);
        loan_number_bt8.setOnClickListener(this);
        loan_number_bt9.setOnClickListener(this);
        loan_number_bt10.setOnClickListener(this);
        loan_number_bt11.setOnClickListener(this);
        loan_number_bt12.setOnClickListener(this);
        //借款类型标
        loan_form_bt1.setOnClickListener(this);
        loan_form_bt2.setOnClickListener(this);
        loan_form_bt3.setOnClickListener(this);
        loan_form_bt4.setOnClickListener(this);
        loan_form_bt5.setOnClickListener(this);
        //还款方式标
        loan_way_bt1.setOnClickListener(this);
        loan_way_bt2.setOnClickListener(this);
        loan_way_bt3.setOnClickListener(this);
        loan_way_bt4.setOnClickListener(this);


        // Showing a panel on focus gain and hiding it on focus loss means at most one of the three
        // panels can be visible from focus alone.
        et_loan_mt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loan_time.setVisibility(View.VISIBLE);
                } else {
                    loan_time.setVisibility(View.GONE);
                }
            }
        });


        et_loan_me.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loan_time2.setVisibility(View.VISIBLE);
                } else {
                    loan_time2.setVisibility(View.GONE);
                }
            }
        });

        et_loan_tp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loan_time3.setVisibility(View.VISIBLE);
                } else {
                    loan_time3.setVisibility(View.GONE);
                }
            }
        });


        et_sum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss a trailing dot is dropped, so "12." becomes "12" and then passes
                // the amount pattern in checkInputInfo.
                if (!hasFocus) {
                    String st = et_sum.getText().toString().trim();
                    if (st.endsWith("."))
                    {
                        st = st.substring(0, st.length() - 1);
                        et_sum.setText(st);
                    }
                }
            }
        });
        // Caps the amount at two decimal places while the user types. A trailing dot is left alone
        // so a decimal part can still be entered.
        et_sum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("tbg", "s = "+s+" | start="+start+" | before"+before+" | count="+count);
                String str = s.toString();
                // Text without a dot, such as "1200", is never changed here.
                if (str.contains("."))
                {
                    // 小数点后最多保留两位
                    if (!str.endsWith("."))
                    {
                        String decimals = str.substring(str.indexOf(".") + 1, str.length());
                        if (decimals.length() > 2)
                        {
                            // For "12.345" the decimal part "345" has length 3, so the text is cut
                            // to indexOf(".") + 3 and becomes "12.34". setText fires this watcher
                            // again, but "34" has length 2, so the second pass stops. The cursor
                            // is then moved to the end.
                            str = str.substring(0, str.indexOf(".") + 3);
                            et_sum.setText(str);
                            et_sum.setSelection(str.length());
                        }
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        return child;
    } // 得到注册界面view

    /**
     * Handles the results of both controllers. Each branch dismisses its own controller's progress
     * dialog, and the branch it takes depends on the status in arg1.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // msg.what must be a valid ordinal of HttpTaskConstants. Ids outside the two cases below
        // fall through to default and are ignored.
        HttpTaskConstants[] enums = HttpTaskConstants.values();
        switch (enums[msg.what]) {
            case DO_LOAN:
                mReferConl.dismissProgressDialog();
                // On success, obj is shown as a toast and the screen closes. On any other status
                // except NO_LONGIN, obj is shown but the form stays open so the user can retry.
                if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                    String errorString = (String) msg.obj;
                    DialogUtils.showToast(this, errorString);
                    finish();
                } else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String errorString = (String) msg.obj;
                    DialogUtils.showToast(this, errorString);
                }
                break;
            case GET_LOAN_FLOW:
                mRuleConl.dismissProgressDialog();
                if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                    // In this branch, success means obj is a RuleModel, not a String.
                    RuleModel rule = (RuleModel) msg.obj;
                    // 得到贷款流程， 然后设置页面
                    String content = rule.getContent();
                    // When the content is null, the WebView keeps whatever it showed before, which
                    // is blank on first load.
                    if (content != null) {
                        // Loads the content as UTF-8 HTML with no base URL, so relative links or
                        // images in it have nothing to resolve against.
                        mTvRule.loadDataWithBaseURL(null,content, "text/html", "utf-8", null);
                    }
                } else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
                    Intent intent = new Intent(this, LoginActivity.class);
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
        return false;
    }

    @Override
    public void onClick(View v) {
        // The first chain handles navigation and submit. The three chains after it are separate if
        // chains, so a click is checked against every group, but any one view matches at most one
        // branch.
        if (v == mBtnBack) {
            finish();
        } else if (v == btn_refer) {
            // 提交信息
            doRegister();
        }else if (v == mBtnNext){
            // Removes the flow page, including the WebView and this next button, and shows the
            // form in its place. Going back to the flow page needs a new activity.
            rootView.removeAllViews();
            rootView.addView(getRegisterView());
        }

        // Each term button copies its own label into the term field and hides the term panel. The
        // text sent to the server is therefore exactly the label shown on the button.
        if (v == loan_number_bt1){
            et_loan_mt.setText(loan_number_bt1.getText());
            loan_time.setVisibility(View.GONE);
        }else if(v == loan_number_bt2){
            et_loan_mt.setText(loan_number_bt2.getText());
            loan_time.setVisibility(View.GONE);
        }else if(v == loan_number_bt3){
            et_loan_mt.setText(loan_number_bt3.getText());
            loan_time.setVisibility(View.GONE);
        }else if(v == loan_number_bt4){
            et_loan_mt.setText(loan_number_bt4.getText());
            loan_time.setVisibility(View.GONE);
        }else if(v == loan_number_bt5){
            et_loan_mt.setText(loan_number_bt5.getText());
            loan_time.setVisibility(View.GONE);
        }else if(v == loan_number_bt6){
            et_loan_mt.setText(loan_number_bt6.getText());
            loan_time.setVisibility(View.GONE);
        }else if(v == loan_number_bt7){
            et_loan_mt.setText(loan_number_bt7.getText());
            loan_time.setVisibility(View.GONE);
        }else if(v == loan_number_bt8){
            et_loan_mt.setText(loan_number_bt8.getText());
            loan_time.setVisibility(View.GONE);
        }else if(v == loan_number_bt9){
            et_loan_mt.setText(loan_number_bt9.getText());
            loan_time.setVisibility(View.GONE);
        }else if(v == loan_number_bt10){
            et_loan_mt.setText(loan_number_bt10.getText());
            loan_time.setVisibility(View.GONE);
        }else if(v == loan_number_bt11){
            et_loan_mt.setText(loan_number_bt11.getText());
            loan_time.setVisibility(View.GONE);
        }else if(v == loan_number_bt12){
            et_loan_mt.setText(loan_number_bt12.getText());
            loan_time.setVisibility(View.GONE);
        }



        // The repayment-method buttons follow the same pattern, filling et_loan_me and hiding the
        // second panel.
        if (v == loan_way_bt1){
            et_loan_me.setText(loan_way_bt1.getText());
            loan_time2.setVisibility(View.GONE);
        }else if(v == loan_way_bt2){
            et_loan_me.setText(loan_way_bt2.getText());
            loan_time2.setVisibility(View.GONE);
        }else if(v == loan_way_bt3){
            et_loan_me.setText(loan_way_bt3.getText());
            loan_time2.setVisibility(View.GONE);
        }else if(v == loan_way_bt4){
            et_loan_me.setText(loan_way_bt4.getText());
            loan_time2.setVisibility(View.GONE);
        }




        // The loan-type buttons fill et_loan_tp and hide the third panel.
        if (v == loan_form_bt1){
            et_loan_tp.setText(loan_form_bt1.getText());
            loan_time3.setVisibility(View.GONE);
        }else if(v == loan_form_bt2){
            et_loan_tp.setText(loan_form_bt2.getText());
            loan_time3.setVisibility(View.GONE);
        }else if(v == loan_form_bt3){
            et_loan_tp.setText(loan_form_bt3.getText());
            loan_time3.setVisibility(View.GONE);
        }else if(v == loan_form_bt4){
            et_loan_tp.setText(loan_form_bt4.getText());
            loan_time3.setVisibility(View.GONE);
        }else if(v == loan_form_bt5){
            et_loan_tp.setText(loan_form_bt5.getText());
            loan_time3.setVisibility(View.GONE);
        }
    }

    /**
     * Validation runs first, so invalid input shows a toast and never reaches the network check.
     * When offline after validation passes, nothing is sent and no message is shown.
     */
    private void doRegister() {
        if (checkInputInfo()) {
            if (CommonUtils.isNetConnected(this)) {
                if (mReferConl == null) {
                    mReferConl = new PicController(this, this,getRequestQueue());
                }

                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String address =et_site.getText().toString().trim();
                String money =et_sum.getText().toString().trim();
                String borrow_period =et_loan_mt.getText().toString().trim();
                String borrow_style =et_loan_me.getText().toString().trim();
                String borrow_way =et_loan_tp.getText().toString().trim();

                // JSONObject.quote wraps each value in quotes and escapes quotes and backslashes,
                // so user text such as a name containing a double quote still produces a valid
                // JSON object. The values are trimmed exactly as in checkInputInfo.
                String body = "{\"name\":" + JSONObject.quote(name) + ",\"phone\":" + JSONObject.quote(phone)
                        + ",\"address\":" + JSONObject.quote(address) + ",\"money\":" + JSONObject.quote(money)
                        + ",\"borrow_period\":" + JSONObject.quote(borrow_period) + ",\"borrow_style\":" + JSONObject.quote(borrow_style)
                        + ",\"borrow_way\":" + JSONObject.quote(borrow_way) + "}";
                String methodCode = "1504114";
                // The result arrives in handleMessage under DO_LOAN, which dismisses this
                // controller's progress dialog.
                mReferConl.doRequest(HttpTaskConstants.DO_LOAN.ordinal(), true,
                        true, CommonUtils.getRequestParam(methodCode,body));
            }
        }
    }


    /**
     * 检测贷款信息是否填写正确
     */
    private boolean checkInputInfo() {
        // Stays false unless every check passes. Only the first failing check shows its toast, in
        // the order below.
        boolean ret = false;

        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String site = et_site.getText().toString().trim();
        String sum = et_sum.getText().toString().trim();
        String loan_mt = et_loan_mt.getText().toString().trim();
        String loan_me = et_loan_me.getText().toString().trim();
        String loan_tp = et_loan_tp.getText().toString().trim();


        // Names are trimmed first, so a name must have at least two characters besides leading and
        // trailing spaces.
        if (name.length() < 2) {
            DialogUtils.showToast(this, "联系人格式错误");
        } else if (phone.length() == 0) {
            DialogUtils.showToast(this, "手机号不能为空");
        } else if (phone.length() != 11 || !phone.startsWith("1")) {
            DialogUtils.showToast(this, "您输入的手机号不正确");
        } else if (site.length() == 0) {
            DialogUtils.showToast(this, "地址不能为空");
        } else if (sum.length() < 1) {
            DialogUtils.showToast(this, "您输入的金额错误");
        } else if (!sum.matches("\\d+(\\.\\d+)?") || Double.parseDouble(sum) <= 0) {
            DialogUtils.showToast(this, "您输入的金额错误");
        } else if (loan_mt.length() <= 0) {
            DialogUtils.showToast(this, "借款期限不能为空");
        } else if (loan_me.length() <= 0) {
            DialogUtils.showToast(this, "还款方式不能为空");
        } else if (loan_tp.length() <= 0) {
            DialogUtils.showToast(this, "借款类型不能为空");

        } else {
            ret = true;
        }
        return ret;
    }
}
