/*
 * Lists the keys of CommonModel items as single-text rows in a popup. The row whose position was
 * last passed to setSelectedIndex is highlighted, and every other row is painted white.
 */
package com.cydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.models.CommonModel;

import java.util.List;

public class PopProjectAdapter extends BaseAdapter {

	private Context context; // 上下文
	private List<CommonModel> data; // 数据
	/**
	 * A negative marker is used so that 0 can be a real selection. Any value outside 0 to size
	 * minus 1 also highlights nothing.
	 */
	private int selectIndex = -10; // 即便为0，默认也不会选中某项

	public PopProjectAdapter(Context context, List<CommonModel> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * 设置选中的Item
	 * 
	 * @param position
	 */
	public void setSelectedIndex(int position) {
		// This only stores the index. The caller must call notifyDataSetChanged or redraw the list
		// for the highlight to move.
		selectIndex = position;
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
					R.layout.pop_projected_item, parent, false);
			// The root of the inflated layout must itself be a TextView, because it is cast
			// directly.
			holder.textView = (TextView) item;

			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}

		// Both branches set a background, so a recycled row that was highlighted is reset to
		// white.
		if (selectIndex != -10 && selectIndex == position) {
			holder.textView.setBackgroundColor(context.getResources().getColor(
					R.color.fm_main_rectangle_line));
		} else {
			holder.textView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
		}

		String name = data.get(position).getKey();
		holder.textView.setText(name);

		return item;
	}

	private static class ViewHolder {
		TextView textView;
	}

}
