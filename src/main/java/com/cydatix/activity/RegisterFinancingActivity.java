/*
 * Shows the financing rules in a web view and then a form that registers the user for financing.
 * onCreate builds the title bar and the first page, then asks the server for the rule HTML.
 * Pressing next replaces that page with the form, and the form's register button posts it. Each
 * request runs through its own PicController, and the reply comes back in handleMessage. That
 * method uses msg.what to choose the task and msg.arg1 to choose success, a redirect to login, or
 * an error toast.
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

public class RegisterFinancingActivity extends BaseActivity implements
		View.OnClickListener, Handler.Callback {

	private View mBtnBack;
	private Button mBtnNext;

	private TextView mTvTitle;
	private WebView mTvRule;
	private Dialog sexDialog;
	private LinearLayout rootView;
	/**
	 * Stays empty until the user picks an option in the sex dialog. checkInputInfo rejects the
	 * form while it is empty.
	 */
	private String sexIndex = "";//1男 2女
	
	private PopProjectAdapter sexAdapter;
	/**
	 * There is one controller per request type, so handleMessage dismisses the progress dialog of
	 * the controller that sent the request. Both are created lazily on first use.
	 */
	private PicController mRuleConl;
	private PicController mRegisterConl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		initTitleBar();
		initView();
		// The request is sent after initView, because the success branch writes into mTvRule.
		getFinancingRuleContent();
	}
	
	private void initView() {
		rootView=(LinearLayout)findViewById(R.id.root_content);
		// The page is inflated with attachToRoot false and then added by hand. onClick later swaps
		// it out with removeAllViews.
		View view=LayoutInflater.from(this).inflate(R.layout.activity_reg_financing1, rootView, false);
		rootView.addView(view);
		
		mTvRule=(WebView)findViewById(R.id.tv_rule);
		mBtnNext=(Button)findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
	}

	private void initTitleBar(){
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText(R.string.financing_title);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
	}
	
	
	//获取融资规则
	private void getFinancingRuleContent() {
		if (CommonUtils.isNetConnected(this)) {
			if (mRuleConl == null) {
				// The controller is created once and reused on later calls.
				mRuleConl = new PicController(this, this, getRequestQueue());
			}
			String methodCode = "1504302";
			String strData = "{\"news_type\":\"rzgw\"}";
			// The enum ordinal becomes msg.what in the reply. handleMessage maps it back through
			// values(), so both sides rely on the same enum order.
			mRuleConl.doRequest(HttpTaskConstants.GET_RULE_FOR_FINANCING.ordinal(), true, true, CommonUtils.getRequestParam(methodCode, strData));
		}
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		// msg.what must be a valid ordinal of HttpTaskConstants, or the array lookup throws.
		HttpTaskConstants taskId = HttpTaskConstants.values()[msg.what];
		switch (taskId) {
		case GET_RULE_FOR_FINANCING:
			mRuleConl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				RuleModel model=(RuleModel)msg.obj;
				String content=model.getContent();
				if (content!=null) {
					// The HTML is loaded with no base URL, so it is rendered only from the string
					// itself.
					mTvRule.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				}
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				String err = (String) msg.obj;
				DialogUtils.showToast(this, err);
			}
			break;
		case DO_REGISTER_FINANCING:
			// mRegisterConl is set here, because only doRegister sends this task and it creates
			// the controller first.
			mRegisterConl.dismissProgressDialog();
			if (msg.arg1 == CyberwayBaseController.SUCCEED) {
				String succ = (String) msg.obj;
				DialogUtils.showToast(this, succ);
				finish();
			} else if (msg.arg1 == CyberwayBaseController.NO_LONGIN) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				String err = (String) msg.obj;
				DialogUtils.showToast(this, err);
			}
			break;
		default:
			break;
		}
		// Returning false means the Handler's own handleMessage still runs after this callback.
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v==mBtnBack) {
			finish();
		} else if (v==mBtnNext) {
				// Clearing rootView removes the rule page together with mBtnNext before the form
				// is added.
				rootView.removeAllViews();
				rootView.addView(getRegisterView());
		} else if (v==mSex) {
			showSelectSexDialog();
		} else if(v==mBtnReg){
			doRegister();
		}
		
	} 

	private void showSelectSexDialog(){
		// The dialog is built once and reused. Its -1 argument leaves no item preselected.
		if(sexDialog == null){
			AlertDialog.Builder builder = new AlertDialog.Builder(RegisterFinancingActivity.this);
			sexDialog = builder.setSingleChoiceItems(sexAdapter, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// which is the tapped position in sexAdapter. The item's key is shown to the
					// user and its value is kept in sexIndex.
					CommonModel model=(CommonModel) sexAdapter.getItem(which);
					mSex.setText(model.getKey());
					sexIndex=model.getValue();
				}
			}).create();
		}
		sexDialog.show();
	}
	
	private TextView mSex;
	private EditText mUsername;
	private EditText mName;
	private EditText mIdentity;
	private EditText mIdentityAddress;
	private EditText mPhone;
	private EditText mEmail;
	private Button mBtnReg;
	/**
	 * Inflates the form and rebinds every form field. It also builds the two-item sex adapter the
	 * dialog reads.
	 */
	private View getRegisterView() {
		View view=LayoutInflater.from(this).inflate(R.layout.activity_reg_financial2, rootView, false);
		mUsername=(EditText)view.findViewById(R.id.et_username);
		mName=(EditText)view.findViewById(R.id.et_name);
		mSex=(TextView)view.findViewById(R.id.tv_sex);
		mIdentity=(EditText)view.findViewById(R.id.et_identity);
		mIdentityAddress=(EditText)view.findViewById(R.id.et_identity_address);
		mPhone=(EditText)view.findViewById(R.id.et_phone);
		mEmail=(EditText)view.findViewById(R.id.et_email);
		mBtnReg=(Button)view.findViewById(R.id.btn_register);
		
		mSex.setOnClickListener(this);
		mBtnReg.setOnClickListener(this);
		
		List<CommonModel> sexData = new ArrayList<CommonModel>();
		sexData.add(new CommonModel("男", "1"));
		sexData.add(new CommonModel("女", "2"));
		sexAdapter = new PopProjectAdapter(this, sexData);
		
		// The username field is read-only. It is filled from CustomApplication.infoModel only when
		// that model and its username are non-null.
		mUsername.setEnabled(false);
		if (CustomApplication.infoModel!=null) {
			String username=CustomApplication.infoModel.getUsername();
			if (username!=null) {
				mUsername.setText(username);
			}
		}
		return view;
	}
	
	private void doRegister(){
		// Validation runs first, so its toasts appear even when offline. The network is checked
		// only after every field passes.
		if (checkInputInfo() && CommonUtils.isNetConnected(this)) {
			if (mRegisterConl == null) {
				mRegisterConl = new PicController(this, this, getRequestQueue());
			}

			String name=mName.getText().toString().trim();
			String identity=mIdentity.getText().toString().trim();
			String identityAddress=mIdentityAddress.getText().toString().trim();
			String phone=mPhone.getText().toString().trim();
			String email=mEmail.getText().toString().trim();
			
			String methodCode="1504108";
			// values are quoted and escaped so user input cannot break the JSON
			String  strData="{\"realname\":"+JSONObject.quote(name)+",\"email\":"+JSONObject.quote(email)+",\"phone\":"+JSONObject.quote(phone)+",\"card_id\":"+JSONObject.quote(identity)+",\"sex\":"+JSONObject.quote(sexIndex)+",\"address\":"+JSONObject.quote(identityAddress)+"}";
			mRegisterConl.doRequest(HttpTaskConstants.DO_REGISTER_FINANCING.ordinal(), true, true, CommonUtils.getRequestParam(methodCode, strData));
		}
	}
	
	
	/**
	 * Checks the fields in the order shown. The first failing check shows its toast and the method
	 * returns false. For example, an identity of 17 characters fails the length-18 check even when
	 * every other field is filled.
	 */
	private boolean checkInputInfo(){
		boolean flag=false;
		String name=mName.getText().toString().trim();
		String identity=mIdentity.getText().toString().trim();
		String identityAddress=mIdentityAddress.getText().toString().trim();
		String phone=mPhone.getText().toString().trim();
		String email=mEmail.getText().toString().trim();
		
		if (name.length()==0) {
			DialogUtils.showToast(this, "姓名不能为空");
		} else if (sexIndex.length()==0) {
			DialogUtils.showToast(this, "请选择性别");
		} else if (identity.length()!=18) {
			DialogUtils.showToast(this, "身份证号不正确");
		} else if (identityAddress.length()==0) {
			DialogUtils.showToast(this, "请输入身份证地址");
		} else if (phone.length()==0) {
			DialogUtils.showToast(this, "请输入联系电话");
		} else if (email.length()==0) {
			DialogUtils.showToast(this, "请输入邮箱");
		} else {
			flag=true;
		}
		return flag;
	}
}
