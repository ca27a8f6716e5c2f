/*
 * Fills a list of WealModel rows using the item_weal layout and a single row type. getView reuses
 * or inflates the row, then binds name, amount, company, period and rate. It wires the details
 * link and the button to a short toast, and the option view to a city picker popup. addData
 * replaces or extends the list stored by reference from the constructor and redraws it.
 */
package com.cydatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cydatix.R;
import com.cydatix.models.WealModel;

import java.util.List;

public class WealAdapter extends BaseAdapter {

	private List<WealModel> data;
	private Context context;

	public WealAdapter(Context context, List<WealModel> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Passing isAppend false with an empty list clears every row; both paths end in
	 * notifyDataSetChanged.
	 */
	public void addData(List<WealModel> list, boolean isAppend) {
		if (isAppend) {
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
		// Position doubles as the id, so ids are not stable across addData calls.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder lives in the row view's tag, but each call still searches the child views
		// again and sets new listeners. As a result, the handlers always refer to the model at the
		// current position.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_weal, parent, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WealModel model = data.get(position);
		holder.title2 = (TextView) convertView.findViewById(R.id.item_weal_title2);
		holder.sum = (TextView) convertView.findViewById(R.id.item_weal_sum);
		holder.cycle = (TextView) convertView.findViewById(R.id.item_weal_cycle);
		holder.rate = (TextView) convertView.findViewById(R.id.item_weal_rate);
		holder.name = (TextView) convertView.findViewById(R.id.item_weal_name);
		holder.weal_details = (TextView) convertView.findViewById(R.id.item_weal_details);
		holder.weal_details.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		holder.weal_details.setTextColor(Color.BLUE);
		// Both the link and the button only show the same short toast; neither opens a screen.
		holder.weal_details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "投资功能内测中，即将正式开放！", Toast.LENGTH_SHORT).show();
			}
		});
		holder.button = (Button) convertView.findViewById(R.id.item_weal_button);
		holder.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "投资功能内测中，即将正式开放！", Toast.LENGTH_SHORT).show();
			}
		});
		holder.item_weal_option = (TextView) convertView.findViewById(R.id.item_weal_option);
		// Reset on every bind, so a city picked in a reused row does not carry over.
		holder.item_weal_option.setText("<服务城市列表>");
		final TextView optionView = holder.item_weal_option;
		final ViewHolder optionHolder = holder;
		holder.item_weal_option.setOnClickListener(new OnClickListener() {
			View popView;
			@Override
			public void onClick(View v) {
				// Each click inflates pop_city_item afresh. The popup matches the option view's
				// width at click time and is 200 pixels tall, and the background drawable with
				// outside touch enabled lets outside taps close it.
				popView = View.inflate(context, R.layout.pop_city_item, null);
				final PopupWindow popWindow = new PopupWindow(popView, optionView.getWidth(), 200);
				popWindow.setFocusable(true);
				popWindow.setBackgroundDrawable(new BitmapDrawable());
				popWindow.setOutsideTouchable(true);
				popWindow.showAsDropDown(optionHolder.item_weal_option);
				popWindow.showAtLocation(optionHolder.item_weal_option, Gravity.TOP|Gravity.CENTER, -20, 50);
				// The four city views each write their own text into the option view and dismiss
				// the popup.
				optionHolder.city_tv1 = (TextView) popView.findViewById(R.id.city_tv1);
				optionHolder.city_tv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						optionHolder.item_weal_option.setText(optionHolder.city_tv1.getText());
						popWindow.dismiss();
					}
				});
				optionHolder.city_tv2 = (TextView) popView.findViewById(R.id.city_tv2);
				optionHolder.city_tv2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						optionHolder.item_weal_option.setText(optionHolder.city_tv2.getText());
						popWindow.dismiss();
					}
				});
				optionHolder.city_tv3 = (TextView) popView.findViewById(R.id.city_tv3);
				optionHolder.city_tv3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						optionHolder.item_weal_option.setText(optionHolder.city_tv3.getText());
						popWindow.dismiss();
					}
				});
				optionHolder.city_tv4 = (TextView) popView.findViewById(R.id.city_tv4);
				optionHolder.city_tv4.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						optionHolder.item_weal_option.setText(optionHolder.city_tv4.getText());
						popWindow.dismiss();
					}
				});
			}
		});
		holder.title2.setText(model.getName());
		// getAccount and getBorrow_apr are converted with toString, e.g. 5000.0 and 8.5%.
		holder.sum.setText(model.getAccount().toString());
		holder.name.setText(model.getCompany());
		holder.cycle.setText(model.getBorrow_period()+"个月");
		holder.rate.setText(model.getBorrow_apr().toString()+"%");
		
		return convertView;
	}
	
	/**
	 * Child views of one item_weal row. The city fields point into the popup opened most recently
	 * from that row.
	 */
	private static class ViewHolder {
		TextView title2;
		TextView sum;
		TextView cycle;
		TextView rate;
		TextView name;
		TextView weal_details;
		Button button;
		TextView item_weal_option;
		TextView city_tv1;
		TextView city_tv2;
		TextView city_tv3;
		TextView city_tv4;
		
	}

}
