/*
 * Shows projected investment rows from a list owned by the caller, which addData replaces or
 * extends. getView binds each ProjectedModel onto a recycled row: its type and name, rate, term in
 * months, amount, a yyyy-MM-dd date and a status text. The date comes from a numeric string read
 * as milliseconds, and a zero or unparseable value shows as blank.
 */
package com.cydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.models.ProjectedModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 预期项目adapter
 * 
 */
public class ProjectedAdapter extends BaseAdapter {

	private Context context; // 上下文
	private List<ProjectedModel> data; // 数据

	public ProjectedAdapter(Context context, List<ProjectedModel> data) {
		this.context = context;
		// The list is kept by reference, so addData also changes the caller's list.
		this.data = data;
	}

	/**
	 * 添加数据，isAppend表明是否添加到末尾
	 * 
	 * @param list
	 * @param isAppend
	 */
	public void addData(List<ProjectedModel> list, boolean isAppend) {
		if (isAppend) { // 加到末尾
			data.addAll(list);
		} else {
			// With isAppend false the existing rows are cleared first, so the given list becomes
			// the whole content, and an empty list empties the adapter.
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
			item = LayoutInflater.from(context).inflate(R.layout.item_projected,
					parent, false);
			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}

		// The views are looked up again on every bind, including for recycled rows, so the holder
		// only saves the allocation.
		holder.title = (TextView) item.findViewById(R.id.item_projected_title);
		holder.apy = (TextView) item.findViewById(R.id.item_projected_apy);
		holder.cycle = (TextView) item.findViewById(R.id.item_projected_cycle);
		holder.amount = (TextView) item
				.findViewById(R.id.item_projected_amount);
		holder.date = (TextView) item
				.findViewById(R.id.item_projected_interest_date);
		holder.status = (TextView) item.findViewById(R.id.item_projected_status);

		ProjectedModel projectedModel = data.get(position);
		// String.valueOf turns a null borrow type into the text "null" rather than throwing.
		holder.title.setText(new StringBuilder(String.valueOf(projectedModel.getBorrowType()))
				.append(" | ").append(projectedModel.getBorrowName()).toString());
		holder.apy
				.setText(new StringBuilder(String.valueOf(projectedModel.getBorrowApr())).append("%")
						.toString()); // 年化收益
		holder.cycle.setText(new StringBuilder(String.valueOf(projectedModel.getBorrowPeriod()))
				.append("个月").toString()); // 期限
		holder.amount.setText(new StringBuilder(String.valueOf(projectedModel.getAccount()))
				.append("元").toString()); // 金额
		try {
			// The value is read as milliseconds since the epoch, not seconds, so a value given in
			// seconds would format as a date near the epoch.
			long time = Long.parseLong(projectedModel.getBorrowReverifyTime());
			if (time == 0){ // 无时间时不显示
				holder.date.setText("");
			} else {
				// A new formatter is built on each bind, using the device's default locale and
				// time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String interesTime = sdf.format(new Date(time));
				holder.date.setText(interesTime);
			}
		} catch (Exception e) {
			// 接口返回为null或者空串等，解析有误的话，给日期赋空值
			holder.date.setText("");
			e.printStackTrace();
		}
		// The status text is shown as the model gives it, with no mapping.
		holder.status.setText(projectedModel.getStatus()); // 状态

		return item;
	}

	private static class ViewHolder {
		TextView title, apy, cycle, amount, date, status;
	}

}
