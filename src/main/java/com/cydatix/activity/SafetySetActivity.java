/*
 * Security settings page with two rows: one opens the password reset screen and the other toggles
 * a gesture-lock flag. The flag is stored as the boolean "chec" in the private "user"
 * SharedPreferences. onResume re-reads that flag every time the page shows, so the tv_view3
 * indicator matches whatever is stored, including changes made on another screen. Turning the flag
 * on saves true and opens GestureActivity; turning it off only saves false.
 */
package com.cydatix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatix.R;
import com.zendeza.framework.view.BaseActivity;

/**
 * 密码安全设置界面
 */
public class SafetySetActivity extends BaseActivity implements View.OnClickListener {

    private View mBtnBack;
    private TextView mTvTitle;
    private TextView tv_view3;
    private LinearLayout rootView;
    private SharedPreferences sp;
    private View view1, view2;
    /**
     * Holds the last value written to "chec"; the toggle reads the stored preference, not this
     * field, to decide direction.
     */
    private boolean check = false;
    SharedPreferences.Editor edit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_root_with_title);
        initTitleBar();
        initView();
    }

    /**
     * 设置标题栏
     */
    private void initTitleBar() {
        mBtnBack = findViewById(R.id.btn_back);
        mTvTitle = (TextView) findViewById(R.id.text_title);
        mTvTitle.setText("安全设置");
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        rootView = (LinearLayout) findViewById(R.id.root_content);
        View child;
        child = LayoutInflater.from(this).inflate(R.layout.activity_safety_set, rootView, false);
        rootView.addView(child);
        // Both rows live in activity_safety_set, so they can only be found after the child has
        // been added to rootView.
        view1 = findViewById(R.id.safety_set_view1);
        view2 = findViewById(R.id.safety_set_view2);
        view1.setOnClickListener(this);
        view2.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, for example coming back from GestureActivity,
        // so the indicator is refreshed here rather than once at startup.
        SharedPreferences data = getSharedPreferences("user", Context.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install shows the off state.
        boolean checks=data.getBoolean("chec",false);
        if(checks){
            tv_view3 = (TextView) findViewById(R.id.tv_view3);
            tv_view3.setBackgroundResource(R.drawable.safety_on);
        }else if(!checks){
            tv_view3 = (TextView) findViewById(R.id.tv_view3);
            tv_view3.setBackgroundResource(R.drawable.safety_off);

        }
    }

    @Override
    public void onClick(View v) {
        // The preferences and editor are fetched on every click, including the Back button.
        sp=getSharedPreferences("user", Context.MODE_PRIVATE);
        edit= sp.edit();
        if (v == mBtnBack) {
          finish();
        }else if(v == view1){
            Intent intent = new Intent(this,RestPasswordActivity.class);
            startActivity(intent);
        }else if(v== view2){
            tv_view3 = (TextView) findViewById(R.id.tv_view3);
            // Example: stored false becomes true, the on image is shown and GestureActivity opens;
            // stored true becomes false with the off image and no new screen.
            boolean checked=sp.getBoolean("chec", false);
            if(!checked){
                check =true;
                edit.putBoolean("chec",check);
                // commit writes synchronously, so the stored true is in place before
                // GestureActivity starts and onResume on return will read it.
                edit.commit();
                tv_view3.setBackgroundResource(R.drawable.safety_on);
                Intent intent = new Intent(this,GestureActivity.class);
                startActivity(intent);
            }else {
                tv_view3.setBackgroundResource(R.drawable.safety_off);
                check=false;
                edit.putBoolean("chec",check);
                edit.commit();
            }

        }

    }
}
