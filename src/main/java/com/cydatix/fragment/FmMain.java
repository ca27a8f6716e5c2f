/*
 * Builds the home screen: an auto-scrolling banner pager, a vertically flipping notice strip, and
 * entry tiles that open other activities. During onCreate, initView binds the views and, only when
 * the network is connected, sends a banner request and a notice request through two PicController
 * instances that share the fragment's request queue. Results are read in handleMessage, where
 * msg.what carries the request's HttpTaskConstants ordinal, arg1 the success flag and obj either
 * the model list or an error string. Banner results fill and size the pager, notice results add
 * one row per notice to the flipper, and onHiddenChanged pauses or resumes the flipping.
 */
package com.cydatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.cydatix.R;
import com.cydatix.activity.AicaibaoListActvity;
import com.cydatix.activity.LoanActivity;
import com.cydatix.activity.NewestNoticeActivity;
import com.cydatix.activity.StockActivity;
import com.cydatix.activity.WealtActivity;
import com.cydatix.adapter.ImagePagerAdapter;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.base.MyBaseFragment;
import com.cydatix.controller.PicController;
import com.cydatix.models.BannerModel;
import com.cydatix.models.NoticerModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.utils.CommonUtils;
import com.cydatix.utils.DialogUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * desc: 主页
 * 网络操作修改说明：
 * 网络操作由自己的业务去实现请求，通过{@link #getRequestQueue()}获取提交队列
 * 做线程间通信使用
 */
public class FmMain extends MyBaseFragment implements View.OnClickListener, Handler.Callback {


    /**
     * Last banner list received; assigned only in handleBannerData and passed to the pager
     * adapter.
     */
    private List<BannerModel> bannerList;
    private CirclePageIndicator indicator;
    private AutoScrollViewPager viewPager;   //广告
    private ViewFlipper flipper;//新闻
    private List<NoticerModel> noticeList;
    private Context context;
    //爱钱宝，稀世宝，股权宝
    private View mAicaibao, mXishibao, mGuquanbao, weal, loan, stock;//二期新增的福利,借款标,股权投资

    /**
     * One controller per request type, each created on first use and then reused, so handleMessage
     * dismisses the progress dialog of the controller that sent that request.
     */
    private PicController mPicContl;
    private PicController mNoticeContl;

    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main);
        initView();
        refreshViews();
    }

    private void initView() {
        // Application context, later used to inflate notice rows and to build the banner adapter.
        context = this.getActivity().getApplicationContext();
        viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.view_indicator);
        flipper = (ViewFlipper) findViewById(R.id.view_flipper);

        //选择理财项目的view
        mAicaibao = findViewById(R.id.fm_main_aicaibao);
        mAicaibao.setOnClickListener(this);
        mXishibao = findViewById(R.id.fm_main_xishibao);
        mXishibao.setOnClickListener(this);
        mGuquanbao = findViewById(R.id.fm_main_guquanbao);
        mGuquanbao.setOnClickListener(this);
        weal = findViewById(R.id.main_weal);
        weal.setOnClickListener(this);

        loan = findViewById(R.id.main_loan);
        // The loan tile has its own listener instead of the shared one, so onClick has no branch
        // for it.
        loan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoanActivity.class);
                startActivity(intent);
            }
        });

        stock = findViewById(R.id.main_stock);
        stock.setOnClickListener(this);


        //网络不通不提交请求
        if (CommonUtils.isNetConnected(getActivity())) {
            initViewPager();
            initViewFlipper();
        }
    }

    // viewPager设置
    private void initViewPager() {
        // Connectivity is checked again here so this method also holds its rule when called on its
        // own.
        if (CommonUtils.isNetConnected(getActivity())) {
            if (mPicContl == null) {
                mPicContl = new PicController(this, getActivity(), getRequestQueue());
            }
            // 查询条件
            String body = "{\"nid\":\"banner\"}";

            String methodCode = "1504401";
            // The enum ordinal is the request id; handleMessage maps msg.what back through
            // values(), so both sides depend on the same enum order.
            mPicContl.doRequest(HttpTaskConstants.GET_BANNER.ordinal(), true, true,
                    CommonUtils.getRequestParam(methodCode, body));
        }

    }

    // viewFlipper设置
    private void initViewFlipper() {
        if (CommonUtils.isNetConnected(getActivity())) {
            if (mNoticeContl == null) {
                mNoticeContl = new PicController(this, getActivity(), getRequestQueue());
            }

            // 查询条件
            String body = "{\"limit\":\"5\",\"page\":\"1\",\"id\":\"\"}";
            String methodCode = "1504301";
            mNoticeContl.doRequest(HttpTaskConstants.GET_NOTICE.ordinal(), true, true,
                    CommonUtils.getRequestParam(methodCode, body));
        }
    }


    /**
     * 显示或隐藏时触发此回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Flipping is tied to visibility, so the notice animation only runs while this fragment is
        // shown.
        if (hidden) {
            // 不在最前端显示 相当于调用了onPause();
            flipper.stopFlipping();
        } else {
            // 在最前端显示 相当于调用了onResume();
            flipper.startFlipping();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; the first two tiles open the same list activity and
        // differ only in the "type" extra ("acb" or "xsb"), while the third tile only shows a hint
        // toast.
        if (v == mAicaibao) {
            Intent intent = new Intent(getActivity(), AicaibaoListActvity.class);
            intent.putExtra("type", "acb");
            startActivity(intent);
        } else if (v == weal) {
            Intent intent = new Intent(getActivity(), WealtActivity.class);
            startActivity(intent);
        } else if (v == mXishibao) {
            Intent intent = new Intent(getActivity(), AicaibaoListActvity.class);
            intent.putExtra("type", "xsb");
            startActivity(intent);
        } else if (v == mGuquanbao) {
            DialogUtils.showToast(getActivity(), getString(R.string.global_hint1));
        } else if (v == stock) { // 股权投资
            Intent intent = new Intent(getActivity(), StockActivity.class);
            startActivity(intent);

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what must be a valid ordinal, otherwise values() indexing throws
        // ArrayIndexOutOfBoundsException.
        HttpTaskConstants constants = HttpTaskConstants.values()[msg.what];

        switch (constants) {
            case GET_BANNER:
                // The dialog is dismissed before the result is checked, so it closes on both
                // success and failure.
                mPicContl.dismissProgressDialog();
                //msg.arg1==1  表示网络请求成功
                if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                    handleBannerData(msg);
                } else {// 网络请求错误原因
                    // On failure obj holds the error text; on success it holds the model list, so
                    // the cast depends on arg1.
                    String errorString = (String) msg.obj;
                    DialogUtils.showToast(getActivity(), errorString);
                }
                break;
            case GET_NOTICE:
                mNoticeContl.dismissProgressDialog();
                //msg.arg1==1  表示网络请求成功
                if (msg.arg1 == CyberwayBaseController.SUCCEED) {
                    handleNoticeData(msg);
                } else {// 网络请求错误原因
                    String errorString = (String) msg.obj;
                    DialogUtils.showToast(getActivity(), errorString);
                }
                break;
            default:
                break;
        }
        // Returning false tells the Handler the message is not fully consumed, so the Handler's
        // own handleMessage also runs.
        return false;
    }

    private void handleNoticeData(Message msg) {
        // Each notice becomes one inflated row appended to the flipper; existing children are not
        // removed.
        noticeList = (List<NoticerModel>) msg.obj;
        for (int i = 0; i < noticeList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.fm_main_fliper_notice, null, false);
            TextView msgTv = (TextView) view.findViewById(R.id.notice_text);
            // Captured as final so each row's listener opens its own notice.
            final NoticerModel model = noticeList.get(i);
            msgTv.setText(model.getTitle());
            flipper.addView(view);
            msgTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewestNoticeActivity.class);
                    intent.putExtra("modelNotice", model);
                    startActivity(intent);
                }
            });
        }
        // Animations are set after all rows are added; startFlipping then cycles through them.
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_out));
        flipper.startFlipping();
    }

    private void handleBannerData(Message msg) {
        bannerList = (List<BannerModel>) msg.obj;
        // A null or empty list leaves the pager untouched.
        if (bannerList != null && bannerList.size() > 0) {
            viewPager.setAdapter(new ImagePagerAdapter(context, bannerList));
            indicator.setViewPager(viewPager);
            DisplayMetrics screenparam = CommonUtils.getScreenparam(getActivity());
            //与图片比例相同（宽:高=1242:521）
            viewPager.getLayoutParams().width = screenparam.widthPixels;
            // Integer division keeps the 1242:521 ratio; for a 1080-pixel-wide screen, 1080 * 521
            // / 1242 = 453 pixels high.
            viewPager.getLayoutParams().height = screenparam.widthPixels * 521 / 1242;
            // Automatic slides happen every 5000 ms.
            viewPager.setInterval(5000);
            viewPager.startAutoScroll();
            viewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        }
    }
}
