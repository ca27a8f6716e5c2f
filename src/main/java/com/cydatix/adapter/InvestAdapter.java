/*
 * Binds a list of product categories to item_invest rows, showing each name and description. Rows
 * are recycled: a new row is inflated only when the list offers none, and its two TextViews are
 * cached in a ViewHolder stored as the row's tag.
 */
package com.cydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.models.InvestModel;

import java.util.List;

/**
 * 投资理财产品类别adapter，行点击由fragment处理
 * 
 */
public class InvestAdapter extends BaseAdapter {

	private Context context; // 上下文
	private List<InvestModel> data; // 数据

	public InvestAdapter(Context context, List<InvestModel> data) {
		this.context = context;
		this.data = data;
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
		// The position doubles as the id, so an id changes whenever items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View item, ViewGroup parent) {
		ViewHolder holder;
		if (item == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false applies the row layout's params without
			// adding the row to the list.
			item = LayoutInflater.from(context).inflate(R.layout.item_invest,
					parent, false);
			holder.name = (TextView) item.findViewById(R.id.item_invest_name);
			holder.description = (TextView) item
					.findViewById(R.id.item_invest_description);
			item.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was inflated.
			holder = (ViewHolder) item.getTag();
		}

		InvestModel investModel = data.get(position);
		holder.name.setText(investModel.getName()); // 类别名称
		holder.description.setText(investModel.getDescription()); // 类别描述
		return item;
	}

	private static class ViewHolder {
		TextView name, description;
	}

}
