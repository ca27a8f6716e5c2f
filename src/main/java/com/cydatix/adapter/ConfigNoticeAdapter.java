/*
 * Backs a list of notices. Rows sit in an untyped list that addDatas extends and changeDatas
 * replaces, and getView binds each NoticerModel to a recycled row holder. The add time is stored
 * in seconds and shown as month, day and clock time. Tapping a row starts the detail activity with
 * that row's model as the "model" extra, using the Context given to the constructor.
 */
package com.cydatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.activity.ConfigNoticeDetailActvitiy;
import com.cydatix.models.NoticerModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 配置通知列表Adapter
 */
public class ConfigNoticeAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * The list is untyped, so any list can be added, but getView casts every element to
	 * NoticerModel, so only those may be stored.
	 */
	private List mDatas = null;
	private HolderView holderView = null;
	private LayoutInflater layoutInflater = null;
	private SimpleDateFormat sdf = null;

	public ConfigNoticeAdapter(Context pContext) {
		this.mContext = pContext;
		this.mDatas = new ArrayList<Object>();
		this.layoutInflater = LayoutInflater.from(mContext);
		// The formatter uses the device's default locale and time zone and is shared by every row
		// this adapter binds.
		sdf = new SimpleDateFormat("MM月dd日 HH:mm");
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addDatas(List<?> datas) {
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * Clearing first means the list passed in becomes the whole content, and an empty list empties
	 * the adapter.
	 */
	public void changeDatas(List<?> datas){
		mDatas.clear();
		mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view with no tag is inflated afresh rather than cast, so the holder read from
		// a tag is always a HolderView.
		if (null == convertView || null == convertView.getTag()) {
			holderView = new HolderView();
			convertView = layoutInflater.inflate(
					R.layout.item_config_notice_list, null);
			holderView.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			holderView.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holderView.tvLookCount = (TextView) convertView
					.findViewById(R.id.tv_look_count);
			holderView.tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		NoticerModel noticerModel = (NoticerModel) mDatas.get(position);
		holderView.tvTitle.setText(noticerModel.getTitle());
		holderView.tvContent.setText(noticerModel.getContent());
		holderView.tvLookCount.setText("浏览 1598次");
		// getAddTime is parsed as seconds since the epoch and multiplied by 1000 to get
		// milliseconds, e.g. "1600000000" becomes 1600000000000. A null or non-numeric value
		// throws here, because nothing catches the parse.
		holderView.tvTime.setText(sdf.format(new Date(Long
				.parseLong(noticerModel.getAddTime()) * 1000)));

		// Each row opens the detail screen with its own notice. mContext should be an Activity,
		// since the intent sets no new-task flag.
		convertView.setOnClickListener(new ClickListener(noticerModel));
		return convertView;
	}

	private class HolderView {
		TextView tvTitle = null;
		TextView tvContent = null;
		TextView tvLookCount = null;
		TextView tvTime = null;
	}

	/**
	 * Each listener captures the model when its row is bound, and setOnClickListener replaces the
	 * previous one, so a recycled row opens the notice it currently shows.
	 */
	private class ClickListener implements View.OnClickListener {

		private NoticerModel model;

		ClickListener(NoticerModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,
					ConfigNoticeDetailActvitiy.class);
			intent.putExtra("model", model);
			mContext.startActivity(intent);
		}
	}
}
