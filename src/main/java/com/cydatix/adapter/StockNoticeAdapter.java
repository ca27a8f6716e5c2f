/*
 * Shows notices in item_stock_notice rows with title, time and content, recycling rows through a
 * ViewHolder tag. addData appends or replaces entries in the list given to the constructor and
 * refreshes the view. Times arrive as seconds and are shown as month, day, hour and minute, with
 * content rendered from HTML as styled text.
 */
package com.cydatix.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.models.NoticerModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 股票配资公告adapter，行点击由activity处理
 * 
 */
public class StockNoticeAdapter extends BaseAdapter {

	private Context context; // 上下文
	private List<NoticerModel> data; // 数据
	/**
	 * Has no year field, so notices from different years with the same date and time look alike.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");

	public StockNoticeAdapter(Context context, List<NoticerModel> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * 添加数据，isAppend表明是否添加到末尾
	 * 
	 * @param list
	 * @param isAppend
	 */
	public void addData(List<NoticerModel> list, boolean isAppend) {
		// list must not be null; false replaces all entries, true adds a further page after the
		// existing ones.
		if (isAppend) { // 加到末尾
			data.addAll(list);
		} else {
			data.clear();
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View item, ViewGroup parent) {
		ViewHolder holder;
		if (item == null) {
			holder = new ViewHolder();
			item = LayoutInflater.from(context).inflate(
					R.layout.item_stock_notice, parent, false);
			holder.title = (TextView) item
					.findViewById(R.id.item_stock_notice_title);
			holder.time = (TextView) item
					.findViewById(R.id.item_stock_notice_time);
			holder.content = (TextView) item
					.findViewById(R.id.item_stock_notice_content);
			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}

		// getAddTime must return a decimal string of seconds for the parse below; it is multiplied
		// by 1000 because Date takes milliseconds.
		NoticerModel noticerModel = data.get(position);
		holder.title.setText(noticerModel.getTitle()); // 标题
		// addtime为秒数
		holder.time.setText(sdf.format(new Date(Long.parseLong(noticerModel
				.getAddTime()) * 1000)));
		// Html.fromHtml keeps basic styling such as bold as text spans.
		holder.content.setText(Html.fromHtml(noticerModel.getContent())); // 摘要，去掉html标签
		return item;
	}

	private static class ViewHolder {
		TextView title, time, content;
	}

}
