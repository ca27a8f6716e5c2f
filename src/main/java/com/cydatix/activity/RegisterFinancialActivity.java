/*
 * Registers the signed-in user as a financial planner in two steps: it first fetches the rules as
 * HTML and shows them, then, on Next, swaps in a form that it checks and posts to the server. Each
 * request goes through its own PicController, which is built with this activity as its callback.
 * Requests are tagged with an HttpTaskConstants ordinal, and handleMessage turns msg.what back
 * into that constant to route the reply. The form fields and sexIndex exist only after Next has
 * built the second page.
 */
package com.cydatix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.zendeza.framework.view.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册理财人
 *
 */
public class RegisterFinancialActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    private View mBtnBack;
    private TextView mTvTitle;

    /**
     * Despite its name, this is a WebView that shows the rules HTML returned by the server.
     */
    private WebView mTvRule;
    private Button mBtnNext;
    private LinearLayout rootView;

    /**
     * The form fields below stay null until getRegisterView runs; onClick matches them by identity
     * with the clicked view.
     */
    private Button mBtnReg;
    private EditText mName;
    private TextView mSex;
    private EditText mIdentity;
    private EditText mIdentityAddress;
    private EditText mPhone;
    private EditText mEmail;
    private EditText mUsername;
    private PopProjectAdapter sexAdapter;
    private Dialog sexDialog;
    /**
     * An empty string means no sex has been chosen, and checkInputInfo rejects it; the sex dialog
     * replaces it with the chosen item's value code.
     */
    private String sexIndex = "";

    /**
     * There is one controller per request type, each made lazily, so each reply case in
     * handleMessage dismisses the progress dialog of the controller that sent the request.
     */
    private PicController mRuleConl;
    private PicController mRegisterConl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_root_with_title);
        initTitleBar();
        initView();
        // With no network nothing is requested and nothing is shown, so the rules view stays
        // blank.
        getFinancialRuleContent();
    }

    private void initView() {
        rootView = (LinearLayout) findViewById(R.id.root_content);
        // The view is inflated against rootView for its layout params but not attached, then added
        // explicitly.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_reg_financial1, rootView, false);
        rootView.addView(view);

        // These lookups go through the activity, which works only because the inflated view was
        // already added to rootView.
        mTvRule = (WebView) findViewById(R.id.tv_rule);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnNext.setOnClickListener(this);
    }

    private void initTitleBar() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvTitle.setText(R.string.financial_title);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    /**
     * 获取理财人注册规则
     */
    private void getFinancialRuleContent() {
        if (CommonUtils.isNetConnected(this)) {
            if (mRuleConl == null) {
                mRuleConl = new PicController(this, this, getRequestQueue());
            }
            String content = "{\"news_type\":\"lcs\"}";//理财师规则编号:lcs
            // The method code and the JSON content are combined by CommonUtils.getRequestParam
            // into the request parameters.
            String methodCode = "1504302";
            mRuleConl.doRequest(HttpTaskConstants.GET_RULE_FOR_FINANCIAL.ordinal(), true, true, CommonUtils.getRequestParam(methodCode, content));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is used as an index into values(), so it must be an ordinal sent with
        // doRequest; a value out of range would throw ArrayIndexOutOfBoundsException.
        HttpTaskConstants[] taskCodes = HttpTaskConstants.values();
        switch (taskCodes[msg.what]) {
            case GET_RULE_FOR_FINANCIAL:
                mRuleConl.dismissProgressDialog();
                // arg1 carries the status: on SUCCEED obj is a RuleModel, on NO_LONGIN the login
                // screen opens and this one closes, and otherwise obj holds an error string.
                if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                    RuleModel ruleModel = (RuleModel) msg.obj;
                    String content = ruleModel.getContent();
                    if (content != null) {
                        // A null base URL is used and the content is read as UTF-8 HTML; null
                        // content leaves the view as it was.
                        mTvRule.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    }
                } else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
                    Intent intent = new Intent(RegisterFinancialActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String failMsg = (String) msg.obj;
                    DialogUtils.showToast(this, failMsg);
                }
                break;
            case DO_REGISTER_FINANCIAL:
                mRegisterConl.dismissProgressDialog();
                if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                    String successMsg = (String) msg.obj;
                    DialogUtils.showToast(RegisterFinancialActivity.this, successMsg);
                    // After a successful registration the server's message is toasted and the
                    // screen closes.
                    finish();
                } else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
                    Intent intent = new Intent(RegisterFinancialActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String failMsg = (String) msg.obj;
                    DialogUtils.showToast(this, failMsg);
                }
                break;
        }
        // Returning false leaves the message marked as unhandled.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnBack) {
            finish();
        } else if (v == mBtnNext) {
            //进入注册页面
            rootView.removeAllViews();
            // removeAllViews drops the rules page, its Next button included, so this branch can
            // run only once per activity.
            rootView.addView(getRegisterView());
        } else if (v == mSex) {
            showSelectSexDialog();
        } else if (v == mBtnReg) {
            doRegister();
        }
    }

    private void showSelectSexDialog() {
        // The dialog is built once, on the first tap, and then reused, so it stays bound to the
        // adapter that existed at that moment.
        if (sexDialog == null) {
            // A checked index of -1 means no item starts out selected.
            sexDialog = new AlertDialog.Builder(this).setSingleChoiceItems(sexAdapter, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    CommonModel commonModel = (CommonModel) sexAdapter.getItem(which);
                    // The key is the label shown in the form and the value is the code that is
                    // sent; picking the second item shows its label and sets sexIndex to "2".
                    mSex.setText(commonModel.getKey());
                    sexIndex = commonModel.getValue();
                }
            }).create();
        }
        sexDialog.show();
    }

    private View getRegisterView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_reg_financial2, rootView, false);
        mUsername = (EditText) view.findViewById(R.id.et_username);
        mName = (EditText) view.findViewById(R.id.et_name);
        mSex = (TextView) view.findViewById(R.id.tv_sex);
        mIdentity = (EditText) view.findViewById(R.id.et_identity);
        mIdentityAddress = (EditText) view.findViewById(R.id.et_identity_address);
        mPhone = (EditText) view.findViewById(R.id.et_phone);
        mEmail = (EditText) view.findViewById(R.id.et_email);
        mBtnReg = (Button) view.findViewById(R.id.btn_register);

        mSex.setOnClickListener(this);
        mBtnReg.setOnClickListener(this);

        List<CommonModel> sexData = new ArrayList<CommonModel>();
        sexData.add(new CommonModel("男", "1"));
        sexData.add(new CommonModel("女", "2"));
        sexAdapter = new PopProjectAdapter(this, sexData);

        // The username is shown read-only from CustomApplication.infoModel when it is available,
        // and it is not part of the request.
        mUsername.setEnabled(false);
        if (CustomApplication.infoModel != null) {
            String username = CustomApplication.infoModel.getUsername();
            if (username != null) {
                mUsername.setText(username);
            }
        }

        return view;
    }

    /**
     * 实名认证（注册理财人）
     */
    private void doRegister() {
        // Validation runs first; when the network is down a valid form is silently not sent.
        if (checkInputInfo()) {
            if (CommonUtils.isNetConnected(this)) {
                if (mRegisterConl == null) {
                    mRegisterConl = new PicController(this, this, getRequestQueue());
                }
                String name = mName.getText().toString().trim();
                String identityCode = mIdentity.getText().toString().trim();
                String idAddress = mIdentityAddress.getText().toString().trim();
                String phoneNum = mPhone.getText().toString().trim();
                String emailStr = mEmail.getText().toString().trim();

                // 用户输入经过转义后再拼入 JSON
                String content = "{\"realname\":" + JSONObject.quote(name) + ",\"email\":" + JSONObject.quote(emailStr) + ","
                        + "\"phone\":" + JSONObject.quote(phoneNum) + ",\"card_id\":" + JSONObject.quote(identityCode) + ","
                        + "\"sex\":" + JSONObject.quote(sexIndex) + ",\"address\":" + JSONObject.quote(idAddress) + "}";
                // The JSON holds realname, email, phone, card_id, sex and address, each quoted and
                // escaped by JSONObject.quote. For example, a name of Li and sexIndex 1 give
                // {"realname":"Li",...,"sex":"1",...}, and a quote typed in any field becomes \".
                String methodCode = "1504107";
                mRegisterConl.doRequest(HttpTaskConstants.DO_REGISTER_FINANCIAL.ordinal(), true, true, CommonUtils.getRequestParam(methodCode, content));
            }
        }
    }

    private boolean checkInputInfo() {
        // The checks run in order and stop at the first failure, so only one toast appears; true
        // is returned only when every check passes.
        boolean checkFlag = false;
        String name = mName.getText().toString().trim();
        String identityCode = mIdentity.getText().toString().trim();
        String idAddress = mIdentityAddress.getText().toString().trim();
        String phoneNum = mPhone.getText().toString().trim();
        String emailStr = mEmail.getText().toString().trim();
        if (name.length() == 0) {
            DialogUtils.showToast(this, "姓名不能为空");
        } else if (sexIndex.length() == 0) {
            DialogUtils.showToast(this, "请选择性别");
        } else if (identityCode.length() != 18) {
            DialogUtils.showToast(this, "身份证号不正确");
        } else if (idAddress.length() == 0) {
            DialogUtils.showToast(this, "请输入身份证地址");
        } else if (phoneNum.length() == 0) {
            DialogUtils.showToast(this, "请输入联系电话");
        } else if (emailStr.length() == 0) {
            DialogUtils.showToast(this, "请输入邮箱");
        } else {
            checkFlag = true;
        }
        return checkFlag;
    }
}
