/*
 * Shows the member centre: a titled list of text rows, each opening a destination when tapped. The
 * feedback and invite rows first check the login token and open the login screen when it is empty.
 * The three information rows all open RudimentActivity and differ only in the "matter" extra, and
 * the contact row opens the phone dialer.
 */
package com.cydatix.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.activity.FeedBackActivity;
import com.cydatix.activity.InviteFriendActivity;
import com.cydatix.activity.LoginActivity;
import com.cydatix.activity.RudimentActivity;
import com.cydatix.base.ConstInterface;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.MyBaseFragment;

public class FmMemberHome extends MyBaseFragment implements View.OnClickListener {

    /**
     * 问题反馈
     */
    private TextView tvFeedBack = null;

    /**
     * 邀请朋友
     */
    private TextView tvInviteFrend = null;

    // 公司介绍
    private TextView tv_intro_company = null;

    // 入门介绍
    private TextView tv_introduction_novice = null;

    // 常见问题
    private TextView tv_question_common = null;

    // 客服电话
    private TextView tv_service_contact = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_member_home);
        showTitleBar(true);
        setTitleText(R.string.tab_text_member_home);

        initViews();
        // Must run after initViews, because it calls setOnClickListener on the fields bound there,
        // which are null until then.
        initEvents();
    }

    private void initViews() {
        tvFeedBack = (TextView) findViewById(R.id.tv_feed_back);
        tvInviteFrend = (TextView) findViewById(R.id.tv_invite_frend);
        tv_intro_company = (TextView) findViewById(R.id.tv_intro_company);
        tv_introduction_novice = (TextView) findViewById(R.id.tv_introduction_novice);
        tv_question_common = (TextView) findViewById(R.id.tv_question_common);
        tv_service_contact = (TextView) findViewById(R.id.tv_service_contact);
    }

    private void initEvents() {
        tvFeedBack.setOnClickListener(this);
        tvInviteFrend.setOnClickListener(this);

        tv_intro_company.setOnClickListener(this);
        tv_introduction_novice.setOnClickListener(this);
        tv_question_common.setOnClickListener(this);
        tv_service_contact.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are matched by identity against the fields bound in initViews.
        if (v == tvFeedBack) {// 问题反馈
            // 未登录则先去登录
            if (CustomApplication.tokenid.length() == 0) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent);
            }

        } else if (v == tvInviteFrend) {
            // 未登录则先去登录
            if (CustomApplication.tokenid.length() == 0) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                startActivity(intent);
            }

        } else if (v == tv_intro_company) {
            // The "matter" extra values "intro", "rudiment" and "matter" choose which content
            // RudimentActivity shows for the company, beginner and common-question rows.
            Intent intent = new Intent(getActivity(), RudimentActivity.class);
            intent.putExtra("matter", "intro");
            startActivity(intent);

        } else if (v == tv_introduction_novice) {
            Intent intent = new Intent(getActivity(), RudimentActivity.class);
            intent.putExtra("matter", "rudiment");
            startActivity(intent);

        } else if (v == tv_question_common) {
            Intent intent = new Intent(getActivity(), RudimentActivity.class);
            intent.putExtra("matter", "matter");
            startActivity(intent);

        } else if (v == tv_service_contact) {
            // ACTION_DIAL only opens the dialer with the "tel:" number filled in and does not
            // place the call, so the CALL_PHONE permission is not needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ConstInterface.TEL_CONTACT_US));
            startActivity(intent);
        }
    }
}
