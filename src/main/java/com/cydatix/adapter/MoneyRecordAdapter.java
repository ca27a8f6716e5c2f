/*
 * Shows fund records in item_money_record rows: type, amount, balance, time and remark. addData
 * either appends a page of records or replaces them all, editing the list passed to the
 * constructor and then refreshing the view. getView recycles rows through a ViewHolder tag. Times
 * arrive as seconds and are formatted in the device's default time zone.
 */
package com.cydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.models.MoneyRecordModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 资金明细adapter
 * 
 */
public class MoneyRecordAdapter extends BaseAdapter {

	private Context context; // 上下文
	private List<MoneyRecordModel> data; // 数据，与调用者共用同一个list
	/**
	 * Minutes are the finest unit shown; seconds are dropped.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public MoneyRecordAdapter(Context context, List<MoneyRecordModel> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * 添加数据，isAppend表明是否添加到末尾
	 * 
	 * @param list
	 * @param isAppend
	 */
	public void addData(List<MoneyRecordModel> list, boolean isAppend) {
		// list must not be null, since addAll throws on null. Passing false with an empty list
		// leaves the adapter empty.
		if (isAppend) { // 加到末尾
			data.addAll(list);
		} else {
			data.clear();
			data.addAll(list);
		}
		// Without this the ListView keeps the old row count and contents.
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
					R.layout.item_money_record, parent, false);
			holder.type = (TextView) item.findViewById(R.id.item_money_type);
			holder.money = (TextView) item.findViewById(R.id.item_money_money);
			holder.balance = (TextView) item
					.findViewById(R.id.item_money_balance);
			holder.time = (TextView) item.findViewById(R.id.item_money_time);
			holder.remark = (TextView) item.findViewById(R.id.item_money_remark);
			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}

		// addtime must be a decimal string for Long.parseLong below, which throws otherwise; it is
		// multiplied by 1000 because Date takes milliseconds, so "60" becomes 60000 ms after the
		// epoch.
		MoneyRecordModel moneyRecordModel = data.get(position);
		holder.type.setText(moneyRecordModel.getType()); // 类型
		// Amount and balance are shown as received, with a yuan suffix; no rounding or number
		// formatting is applied.
		holder.money.setText(moneyRecordModel.getMoney() + "元"); // 金额
		holder.balance.setText("余额：" + moneyRecordModel.getBalance() + "元"); // 余额
		// addtime为秒数
		holder.time.setText(sdf.format(new Date(Long.parseLong(moneyRecordModel
				.getAddtime()) * 1000)));
		holder.remark.setText(moneyRecordModel.getRemark()); // 备注
		return item;
	}

	private static class ViewHolder {
		TextView type, money, balance, time, remark;
	}

}
