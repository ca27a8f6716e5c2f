/*
 * Displays investment product rows. The caller's list is used directly, and addData replaces or
 * extends it. getView turns each CydatixModel into a titled row with rate, term, minimum amount,
 * repayment style, completion percent and a status label. On every bind the status view is first
 * reset to a grey, empty, unclickable state and then restyled by status code, so a recycled row
 * never keeps an earlier row's button. Only the "loan" status gets a click handler, and that
 * handler only shows a toast.
 */
package com.cydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.models.CydatixModel;
import com.cydatix.utils.DialogUtils;

import java.util.List;

/**
 * 爱财宝adapter
 * 
 */
public class CydatixAdapter extends BaseAdapter {

	private Context context; // 上下文
	private List<CydatixModel> data; // 数据
	private String currType; // 当前账户类型

	/**
	 * 默认构造函数
	 * 
	 * @param context
	 * @param data
	 * @param currType
	 */
	public CydatixAdapter(Context context, List<CydatixModel> data, String currType) {
		this.context = context;
		// The list is kept by reference, not copied, so addData also changes the caller's list.
		this.data = data;
		this.currType = currType;
	}

	/**
	 * 添加数据，isAppend表明是否添加到末尾
	 * 
	 * @param list
	 * @param isAppend
	 */
	public void addData(List<CydatixModel> list, boolean isAppend) {
		if (isAppend) { // 加到末尾
			data.addAll(list);
		} else {
			// When isAppend is false the current rows are cleared first, so the given list becomes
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
			item = LayoutInflater.from(context).inflate(R.layout.item_cydatix,
					parent, false);
			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}

		// 填充view
		holder.title = (TextView) item.findViewById(R.id.item_cydatix_title);
		holder.apy = (TextView) item.findViewById(R.id.item_cydatix_apy);
		holder.cycle = (TextView) item.findViewById(R.id.item_cydatix_cycle);
		holder.startaAmount = (TextView) item
				.findViewById(R.id.item_cydatix_start_amount);
		holder.way = (TextView) item.findViewById(R.id.item_cydatix_way);
		holder.finish = (TextView) item.findViewById(R.id.item_cydatix_finish);
		holder.progress = (ProgressBar) item
				.findViewById(R.id.item_cydatix_progress);
		holder.status = (TextView) item.findViewById(R.id.item_cydatix_status);

		CydatixModel cydatixModel = data.get(position);

		String name = "";
		// resultType picks the title prefix. Any other value leaves the prefix empty, giving a
		// title like " | name".
		if ("acb".equals(cydatixModel.getResultType())) {
			name = "爱财宝";
		} else if ("xsb".equals(cydatixModel.getResultType())) {
			name = "喜事宝";
		}

		holder.title.setText(new StringBuilder(name).append(" | ")
				.append(cydatixModel.getName()).toString());
		holder.apy.setText(new StringBuilder(String.valueOf(cydatixModel.getBorrowApr())).append("%")
				.toString()); // 年化收益
		holder.cycle.setText(new StringBuilder(String.valueOf(cydatixModel.getBorrowPeriod()))
				.append("个月").toString()); // 期限
		holder.startaAmount.setText(new StringBuilder(String.valueOf(cydatixModel
				.getTenderAccountMin())).append("元").toString()); // 起投金额
		holder.way.setText(cydatixModel.getBorrowStyleName()); // 回款方式
		String scale = cydatixModel.getBorrowAccountScale(); // 完成比例
		try {
			// For example, "66.6" shows "66.6%" and sets the progress to 67, because adding 0.5
			// before the int cast rounds non-negative values to the nearest whole number.
			float finish = Float.parseFloat(scale);
			holder.finish.setText(finish + "%");
			holder.progress.setProgress((int) (finish + 0.5f)); // 四舍五入
		} catch (NumberFormatException | NullPointerException e) {
			// 接口返回数值无法解析或没有返回时按0处理
			holder.finish.setText("0%");
			holder.progress.setProgress(0);
		}

		// 设置状态的样式，点击事件等
		holder.status.setTextColor(context.getResources().getColor(
				R.color.white));
		holder.status.setBackgroundResource(R.drawable.rectangle_gray_bg_with_corner2); // 灰色样式
		holder.status.setText("");
		// Removing the listener is needed because rows are recycled. Without it, a non-loan row
		// could keep the toast handler from an earlier loan row.
		holder.status.setOnClickListener(null);

		// Any status code other than the three checked below, including null, keeps the grey,
		// empty, unclickable look set above.
		String statusCode = cydatixModel.getBorrowStatusNid(); // 状态码
		if ("loan".equals(statusCode)) { // 可投资
			holder.status.setText("我要投资");
			holder.status.setBackgroundResource(R.drawable.btn_bg_with_corner);
			holder.status.setTextColor(context.getResources().getColor(
					R.color.dark_blue));
			holder.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 投资功能暂未开放，仅提示
					DialogUtils.showToast(context, "投资功能内测中，即将正式开放！");
				}
			});
		} else if ("repay".equals(statusCode)) { // 履行中
			holder.status.setText("履行中");
		} else if ("full".equals(statusCode)) { // 满标
			holder.status.setText("已满标");
		}

		return item;
	}

	/**
	 * viewholder
	 * 
	 */
	private static class ViewHolder {
		TextView title, apy, cycle, startaAmount, way, finish, status;
		ProgressBar progress;
	}

}
