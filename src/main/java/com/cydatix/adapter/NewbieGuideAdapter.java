/*
 * Shows each RuleModel's content as HTML in a WebView row. The list is kept by reference, and
 * addData replaces or extends it. getView ignores any recycled view and inflates a new row on
 * every call, so each bind creates a fresh WebView and loads the HTML into it again.
 */
package com.cydatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.cydatix.R;
import com.cydatix.models.RuleModel;

import java.util.List;

/**
 * 新手出借adapter，将webview内嵌在listview中
 * 
 */
public class NewbieGuideAdapter extends BaseAdapter {

	private Context context; // 上下文
	private List<RuleModel> data; // 数据
	private String currType; // 当前类型

	public NewbieGuideAdapter(Context context, List<RuleModel> data) {
		// Delegates to the full constructor with a null currType.
		this(context, data, null);
	}

	/**
	 * 默认构造函数
	 * 
	 * @param context
	 * @param data
	 * @param currType
	 */
	public NewbieGuideAdapter(Context context, List<RuleModel> data,
			String currType) {
		this.context = context;
		this.data = data;
		this.currType = currType;
	}

	/**
	 * 添加数据，isAppend表明是否添加到末尾
	 * 
	 * @param list
	 * @param isAppend
	 */
	public void addData(List<RuleModel> list, boolean isAppend) {
		if (isAppend) { // 加到末尾
			data.addAll(list);
		} else {
			// With isAppend false the rows are cleared before adding, so the given list becomes
			// the whole content.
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
		RuleModel ruleModel = data.get(position);

		item = LayoutInflater.from(context).inflate(R.layout.item_guide,
				parent, false);

		WebView contView = (WebView) item.findViewById(R.id.item_guide_content);
		// The content string is loaded as UTF-8 HTML with a null base URL, so relative links in it
		// have no site to resolve against.
		contView.loadDataWithBaseURL(null, ruleModel.getContent(), "text/html",
				"utf-8", null);
		return item;
	}
}
