/*
 * Shows a financing project's details from a ProductInfoModel.Info passed in the intent extra
 * "info". The screen uses the shared titled root layout, and the detail layout is inflated into
 * its root_content container. Two sections are then filled: the fengKong column as name/value
 * rows, and a jieShao part made of two row lists plus one separate name/value pair. If the extra
 * is absent, model is null and only the static layout and title bar are shown.
 */
package com.cydatix.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.controller.PicController;
import com.cydatix.models.NameValuePair;
import com.cydatix.models.ProductInfoModel;
import com.zendeza.framework.view.BaseActivity;

import java.util.List;

/**
 * 融资项目详情
 */
@SuppressLint("CutPasteId")
public class FinancProjectDetailActivity extends BaseActivity {
	private View mBtnBack;
	private TextView mTvTitle;
	private PicController pContl;
	private String borrowNid;
	private String currType;
	private LinearLayout rootView;
    /**
     * Set once in onCreate before initView reads it; it stays null when the intent carries no
     * "info" extra.
     */
    private ProductInfoModel.Info model;
    // 1
    private TextView title1;
    private TextView title2;
    private LinearLayout ly1;
    //2
    private TextView twoTitle1;
    private TextView twoTitle2;
    private TextView twoTitle3;
    /**
     * twoLy1 and twoLy2 receive the rows of info1 and info2, while otherTv shows info3's value.
     */
    private LinearLayout twoLy1;
    private LinearLayout twoLy2;
    private TextView otherTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_root_with_title);
		 // This must be read before initView, because initView decides from model whether to fill
		 // any data.
		 model = (ProductInfoModel.Info) getIntent().getSerializableExtra("info");
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		mBtnBack = findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.text_title);
		mTvTitle.setText("融资项目详情");
		mBtnBack.setVisibility(View.VISIBLE);

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    private void initView() {
    	rootView = (LinearLayout) findViewById(R.id.root_content);
    	// The child is inflated with attachToRoot false so it takes rootView's layout params, then
    	// added explicitly. The findViewById lookups below only find the detail views after this
    	// addView.
    	View child = LayoutInflater.from(this).inflate(R.layout.activity_financ_project_detail, rootView, false);
        rootView.addView(child);
        // 1
        title1 = (TextView) findViewById(R.id.financ_project_detail_title1);
        title2 = (TextView) findViewById(R.id.financ_project_detail_title2);
        ly1 = (LinearLayout) findViewById(R.id.financ_project_detail_ly1);
        // 2
        twoTitle1 = (TextView) findViewById(R.id.financ_project_detail_two_title1);
        twoTitle2 = (TextView) findViewById(R.id.financ_project_detail_two_title2);
        twoTitle3 = (TextView) findViewById(R.id.financ_project_detail_two_title3);
        twoLy1 = (LinearLayout) findViewById(R.id.financ_project_detail_two_ly1);
        twoLy2 = (LinearLayout) findViewById(R.id.financ_project_detail_two_ly2);
        otherTv = (TextView) findViewById(R.id.financ_project_detail_other_tv);
        // 数据
        if (model != null) {
			ProductInfoModel.ColumnProject fengKong = model.getFengKong();
			title1.setText(fengKong.getName());
			List<NameValuePair> coList = fengKong.getCoList();
			// Each NameValuePair becomes one item_finac1 row, appended in list order; an empty
			// list leaves ly1 with no rows.
			for (int i = 0; i < coList.size(); i++) {
				View rowView = LayoutInflater.from(this).inflate(R.layout.item_finac1, ly1, false);
				TextView nameTv = (TextView) rowView.findViewById(R.id.item_financ_name);
				TextView valueTv = (TextView) rowView.findViewById(R.id.item_financ_value);
				NameValuePair nameValuePair = coList.get(i);
				// A full-width colon is appended to the name.
				nameTv.setText(nameValuePair.getName() + "：");
				valueTv.setText(nameValuePair.getValue());
				ly1.addView(rowView);
			}
			String jieShaoName = model.getJieShaoName();
			ProductInfoModel.JieShaoBean jieShaoContent = model.getJieShaoContent();
			title2.setText(jieShaoName);
			// jieShaoContent holds two columns, each with its own row list, and a single pair that
			// is shown as title plus text instead of as a row.
			ProductInfoModel.ColumnProject info1 = jieShaoContent.getInfo1();
			ProductInfoModel.ColumnProject info2 = jieShaoContent.getInfo2();
			NameValuePair info3 = jieShaoContent.getInfo3();
			// info1
			twoTitle1.setText(info1.getName());
			List<NameValuePair> coList2 = info1.getCoList();
			// Same row-building pattern as the fengKong loop, filling twoLy1 from info1's list.
			for (int i = 0; i < coList2.size(); i++) {
				View rowView = LayoutInflater.from(this).inflate(R.layout.item_finac1, twoLy1, false);
				TextView nameTv = (TextView) rowView.findViewById(R.id.item_financ_name);
				TextView valueTv = (TextView) rowView.findViewById(R.id.item_financ_value);
				NameValuePair nameValuePair = coList2.get(i);
				nameTv.setText(nameValuePair.getName() + "：");
				valueTv.setText(nameValuePair.getValue());
				twoLy1.addView(rowView);
			}
			// info2
			twoTitle2.setText(info2.getName());
			List<NameValuePair> coList3 = info2.getCoList();
			// Same pattern again for info2, filling twoLy2.
			for (int i = 0; i < coList3.size(); i++) {
				View rowView = LayoutInflater.from(this).inflate(R.layout.item_finac1, twoLy2, false);
				TextView nameTv = (TextView) rowView.findViewById(R.id.item_financ_name);
				TextView valueTv = (TextView) rowView.findViewById(R.id.item_financ_value);
				NameValuePair nameValuePair = coList3.get(i);
				nameTv.setText(nameValuePair.getName() + "：");
				valueTv.setText(nameValuePair.getValue());
				twoLy2.addView(rowView);
			}
			// info3
			twoTitle3.setText(info3.getName());
			otherTv.setText(info3.getValue());
		}
    }
}
