/*
 * Supplies the ListView that the pull-to-refresh base wraps, with the base's header and footer
 * layouts fixed at its two ends. It tells the base when the list sits at its top or bottom edge,
 * so that a pull may start. The adapter and the click listener go straight to the inner list.
 */
package com.eldetec.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉或上拉的 ListView。内部列表总有一个头部（下拉提示）和一个底部（上拉提示），
 * 所以点击回调里的位置比数据下标大一。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		// Header and footer carry no data and are added as not selectable, so the list reports
		// them as disabled rows and item clicks skip them.
		listView.addHeaderView(mHeaderLayout, null, false);
		listView.addFooterView(mFooterLayout, null, false);
		return listView;
	}

	/** 第一项完整显示；还没布局时没有子视图，也算到顶 */
	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	/** 最后一项（上拉提示）完整显示；还没布局时没有子视图，也算到底 */
	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int count = listView.getChildCount();
		// getCount counts the header and footer too, so count - 1 is the footer's position.
		return count == 0 || (listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(count - 1).getBottom()
						<= listView.getHeight() - listView.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

}
