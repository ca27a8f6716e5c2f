/*
 * Backs a list that mixes two kinds of recommendation rows drawn from one List of RecommendModel.
 * getView picks a layout through getItemViewType and copies the row's fields into either a
 * WealModel or a CydatixModel. It hands that copy to getXingfuView or getCydatixView, which
 * inflate or reuse a row view, fill it, and attach click handlers that open detail activities with
 * the copy as an extra. addData replaces or extends the shared list and triggers a redraw. The
 * list given to the constructor is stored by reference, so it must be mutable.
 */
package com.cydatix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydatix.R;
import com.cydatix.activity.CydatixDetailActivity;
import com.cydatix.activity.WealDetailsActivity;
import com.cydatix.activity.WealItemDetailsActivity;
import com.cydatix.models.CydatixModel;
import com.cydatix.models.RecommendModel;
import com.cydatix.models.WealModel;

import java.util.List;

/**
 * Shows two row layouts in one list. Rows whose result type is exactly "xfb" are copied into a
 * WealModel and drawn with item_weal2. Every other row, including a null type, is copied into an
 * CydatixModel and drawn with item_cydatix.
 */
public class RecommendAdapter extends BaseAdapter {

	
	/**
	 * Held by reference from the constructor and changed in place by addData; every position
	 * lookup reads it directly.
	 */
	private List<RecommendModel> data;
	private Context context;
	private static final int VIEW_TYPE_XINGFU = 0;
	private static final int VIEW_TYPE_CYDATIX = 1;
	/**
	 * Must match the number of distinct values getItemViewType returns (0 and 1), so the ListView
	 * keeps one recycle pool per layout.
	 */
	private static final int TYPE_COUNT = 2;
	/**
	 * Written on every getView call and read only within that same call, so it carries no state
	 * from one row to the next.
	 */
	private int currItemType;

	public RecommendAdapter(Context context, List<RecommendModel> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * With isAppend false the list is cleared before the new items are added, so passing an empty
	 * list empties the adapter. Either way notifyDataSetChanged redraws the list.
	 */
	public void addData(List<RecommendModel> list, boolean isAppend) {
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
		// Ids are list positions, so they shift whenever addData clears or extends the list.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		String type = data.get(position).getResultType();
		// Only the exact lowercase string xfb selects the first layout. Any other value falls to
		// the second, e.g. acb, xsb, XFB or null all give VIEW_TYPE_CYDATIX.
		return "xfb".equals(type) ? VIEW_TYPE_XINGFU : VIEW_TYPE_CYDATIX;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view type decides both which model is built and which layout draws the row. Because
		// getViewTypeCount reports two types, the convertView passed in was made by the same
		// layout, so the holder cast in the helper matches.
		currItemType = getItemViewType(position);
		RecommendModel recommendModel = data.get(position);
		if (currItemType == VIEW_TYPE_XINGFU) {
			WealModel model = new WealModel();
			model.setId(recommendModel.getId());
			model.setCompany(recommendModel.getCompany());
			model.setName(recommendModel.getName());
			// This branch turns string fields into numbers, so each parsed field must hold numeric
			// text. Float.parseFloat and Integer.parseInt throw on input such as "" or "abc", and
			// nothing here catches it, so the exception leaves getView.
			model.setAmount_account(Float.parseFloat(recommendModel.getAmountAccount()));
			model.setAccount(Float.parseFloat(recommendModel.getAccount()));
			model.setBorrow_type(Integer.parseInt(recommendModel.getBorrowType()));
			model.setBorrow_way(Integer.parseInt(recommendModel.getBorrowWay()));
			model.setBorrow_nid(recommendModel.getBorrowNid());
			model.setAddtime(recommendModel.getAddtime());
			model.setBorrow_style(recommendModel.getBorrowStyle());
			model.setBorrow_period(Integer.parseInt(recommendModel.getBorrowPeriod()));
			model.setBorrow_apr(Float.parseFloat(recommendModel.getBorrowApr()));
			model.setBorrow_area(recommendModel.getBorrowArea());
			model.setPro_id(Integer.parseInt(recommendModel.getProId()));
			model.setComp_id(Integer.parseInt(recommendModel.getCompId()));
			model.setBorrow_apr_sub(Float.parseFloat(recommendModel.getBorrowAprSub()));
			model.setPro_sn(recommendModel.getProSn());
			model.setLogo(recommendModel.getLogo());
			model.setComp_sn(recommendModel.getCompSn());
			model.setComp_logo(recommendModel.getCompLogo());
			model.setBorrow_style_name(recommendModel.getBorrowStyleName());
			model.setBorrow_way_name(recommendModel.getBorrowWayName());
			model.setArea_name(recommendModel.getAreaName());
			model.setMoney_left(Float.parseFloat(recommendModel.getMoneyLeft()));
			model.setResult_type(recommendModel.getResultType());
			model.setBorrow_id(Integer.parseInt(recommendModel.getBorrowId()));
			
			convertView = getXingfuView(model, convertView, parent);
		} else {
			// Rows of any type other than xfb keep their fields as strings, so no parsing happens
			// here. Bad numeric text is handled later, and only for the scale.
			CydatixModel model = new CydatixModel();
			model.setId(recommendModel.getId());
			model.setBorrowType(recommendModel.getBorrowType());
			model.setBorrowWay(recommendModel.getBorrowWay()); 
			model.setBorrowStyle(recommendModel.getBorrowStyle()); 
			model.setBorrowlType(recommendModel.getBorrowlType()); 
			model.setName(recommendModel.getName());
			model.setBorrowNid(recommendModel.getBorrowNid());
			model.setBorrowStatusNid(recommendModel.getBorrowStatusNid());
			model.setBorrowAccountWait(recommendModel.getBorrowAccountWait()); 
			model.setAmountAccount(recommendModel.getAmountAccount());
			model.setAccount(recommendModel.getAccount()); 
			model.setBorrowPeriod(recommendModel.getBorrowPeriod()); 
			model.setBorrowApr(recommendModel.getBorrowApr()); 
			model.setTenderAccountMin(recommendModel.getTenderAccountMin());
			model.setBorrowWayName(recommendModel.getBorrowWayName());
			model.setBorrowStyleName(recommendModel.getBorrowStyleName()); 
			model.setBorrowAccountScale(recommendModel.getBorrowAccountScale());
			model.setAddtime(recommendModel.getAddtime());
			model.setResultType(recommendModel.getResultType()); 
			model.setBorrowBorrowers(recommendModel.getBorrowBorrowers());
			model.setEmail(recommendModel.getEmail());
			model.setPhone(recommendModel.getPhone()) ;
			model.setProvince(recommendModel.getProvince());
			model.setCity(recommendModel.getCity());
			model.setProvinceName(recommendModel.getProvinceName());
			model.setCityName(recommendModel.getCityName());
			
			convertView = getCydatixView(model, convertView, parent);
		}
		
		return convertView;
	}
	
	/**
	 * Inflates item_cydatix only when there is no view to reuse; on reuse the holder comes from
	 * the view's tag. Every call looks up the child views again and rewrites text, colours and the
	 * click handler, so nothing from a previous row remains.
	 */
	public View getCydatixView(final CydatixModel model, View convertView, final ViewGroup parent) {
		CydatixViewHolder holder;
		if (convertView == null) {
			holder = new CydatixViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cydatix, parent, false);
			convertView.setTag(holder);
		} else {
			holder = (CydatixViewHolder) convertView.getTag();
		}
		
		holder.title = (TextView) convertView.findViewById(R.id.item_cydatix_title);
		holder.apy = (TextView) convertView.findViewById(R.id.item_cydatix_apy);
		holder.cycle = (TextView) convertView.findViewById(R.id.item_cydatix_cycle);
		holder.startaAmount = (TextView) convertView.findViewById(R.id.item_cydatix_start_amount);
		holder.way = (TextView) convertView.findViewById(R.id.item_cydatix_way);
		holder.finish = (TextView) convertView.findViewById(R.id.item_cydatix_finish);
		holder.progress = (ProgressBar) convertView.findViewById(R.id.item_cydatix_progress);
		holder.status = (TextView) convertView.findViewById(R.id.item_cydatix_status);
		
		// Result type acb or xsb gets a product prefix. Any other type, null included, leaves it
		// empty, so the title becomes " | " followed by the name.
		String prefixTitle = "";
		if ("acb".equals(model.getResultType())) {
			prefixTitle = "爱财宝";
		} else if ("xsb".equals(model.getResultType())) {
			prefixTitle = "喜事宝";
		}
		holder.title.setText(prefixTitle + " | " + model.getName());
		holder.apy.setText(model.getBorrowApr() + "%");
		holder.cycle.setText(model.getBorrowPeriod() + "个月");
		holder.startaAmount.setText(model.getTenderAccountMin() + "元");
		holder.way.setText(model.getBorrowStyleName());
		String percent = model.getBorrowAccountScale();
		// A non-numeric or missing scale shows 0%.
		try {
			// Progress is rounded half up by adding 0.5 before the cast. For example, a scale of
			// "66.6" shows 66.6% and sets progress to (int) 67.1 = 67.
			float p = Float.parseFloat(percent);
			holder.finish.setText(p + "%");
			holder.progress.setProgress((int)(0.5f + p));
		} catch (NumberFormatException | NullPointerException e) {
			holder.finish.setText("0%");
			holder.progress.setProgress(0);
		}
		
		// Status is reset to the grey look, with empty text and no listener, before the checks.
		// This way a recycled view that last showed a loan row does not keep its blue style or its
		// handler when the new status is repay, full or anything else.
		holder.status.setTextColor(context.getResources().getColor(R.color.white));
		holder.status.setBackgroundResource(R.drawable.rectangle_gray_bg_with_corner2);
		holder.status.setText("");
		holder.status.setOnClickListener(null);
		String status = model.getBorrowStatusNid();
		// Only loan rows are clickable. Repay and full only change the text, and any other status
		// stays blank and grey.
		if ("loan".equals(status)) {
			holder.status.setText("我要投资");
			holder.status.setBackgroundResource(R.drawable.btn_bg_with_corner);
			holder.status.setTextColor(context.getResources().getColor(R.color.dark_blue));
			holder.status.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type acb is forwarded as acb; every other type, null included, is sent as
					// xsb.
					String type = model.getResultType();
					if ("acb".equals(type)) {
						Intent intent = new Intent(context, CydatixDetailActivity.class);
						intent.putExtra("type", "acb");
						// Passing the model as an extra requires CydatixModel to be Serializable or
						// Parcelable.
						intent.putExtra("model", model);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context, CydatixDetailActivity.class);
						intent.putExtra("type", "xsb");
						intent.putExtra("model", model);
						context.startActivity(intent);
					}
				}
			});
		} else if ("repay".equals(status)) {
			holder.status.setText("履行中");
		} else if ("full".equals(status)) {
			holder.status.setText("已满标");
		}

		return convertView;
	}
	

	/**
	 * Follows the same reuse pattern as getCydatixView, using item_weal2 and XingfuViewHolder. The
	 * model is final so that the click handlers created here see the row they were bound for.
	 */
	@SuppressLint("InflateParams")
	public View getXingfuView(final WealModel model, View convertView, final ViewGroup parent) {
		XingfuViewHolder holder;
		if (convertView == null) {
			holder = new XingfuViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_weal2, parent, false);
			convertView.setTag(holder);
		} else {
			holder = (XingfuViewHolder) convertView.getTag();
		}
		
		holder.title2 = (TextView) convertView.findViewById(R.id.item_weal_title2);
		holder.sum = (TextView) convertView.findViewById(R.id.item_weal_sum);
		holder.cycle = (TextView) convertView.findViewById(R.id.item_weal_cycle);
		holder.rate = (TextView) convertView.findViewById(R.id.item_weal_rate);
		holder.name = (TextView) convertView.findViewById(R.id.item_weal_name);
		holder.weal_details = (TextView) convertView.findViewById(R.id.item_weal_details);
		holder.weal_details.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		holder.weal_details.setTextColor(Color.BLUE);
		// Opens the summary screen with only pro_id and name, while the button below sends the
		// whole WealModel.
		holder.weal_details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WealDetailsActivity.class);
				intent.putExtra("pro_id", model.getPro_id());
				intent.putExtra("name", model.getName());
				context.startActivity(intent);
			}
		});
		holder.button = (Button) convertView.findViewById(R.id.item_weal_button);
		holder.button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WealItemDetailsActivity.class);
				intent.putExtra("wealModels", model);
				context.startActivity(intent);
			}
		});
		holder.item_weal_option = (TextView) convertView.findViewById(R.id.item_weal_option);
		// The option text is reset on every bind, so a city chosen on one row is lost when that
		// view is reused for another row.
		holder.item_weal_option.setText("<服务城市列表>");
		final TextView optionView = holder.item_weal_option;
		final XingfuViewHolder optionHolder = holder;
		holder.item_weal_option.setOnClickListener(new OnClickListener() {
			// Reassigned on each click, so each click inflates a fresh pop_city_item and builds a
			// new PopupWindow.
			View popView;
			@Override
			public void onClick(View v) {
				popView = View.inflate(context, R.layout.pop_city_item, null);
				// The popup is as wide as the option view at click time and 200 pixels tall.
				final PopupWindow popWindow = new PopupWindow(popView, optionView.getWidth(), 200);
				popWindow.setFocusable(true);
				// Setting a background while outside touch is enabled lets a touch outside the
				// popup dismiss it; focusable lets it take key input such as back.
				popWindow.setBackgroundDrawable(new BitmapDrawable());
				popWindow.setOutsideTouchable(true);
				popWindow.showAsDropDown(optionHolder.item_weal_option);
				popWindow.showAtLocation(optionHolder.item_weal_option, Gravity.TOP|Gravity.CENTER, -20, 50);
				// Each of the four city views copies its own text into the option view and closes
				// the popup. Their references are stored on the holder of the row that was
				// clicked.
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
		// Sum and rate print the Float objects' toString, e.g. 5000.0 and 8.5%, so whole amounts
		// show a trailing .0.
		holder.sum.setText(model.getAccount().toString());
		holder.name.setText(model.getCompany());
		holder.cycle.setText(model.getBorrow_period()+"个月");
		holder.rate.setText(model.getBorrow_apr().toString()+"%");
		
		return convertView;
	}
	
	/**
	 * Caches the child views of an item_weal2 row. The city fields point into the last popup
	 * opened from that row.
	 */
	private static class XingfuViewHolder{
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
	/**
	 * Holds the eight child views of an item_cydatix row, which are looked up anew on every bind.
	 */
	private static class CydatixViewHolder {
		TextView title; // 产品类型 | 名称
		TextView apy; // 预期年化收益
		TextView cycle; // 投资期限
		TextView startaAmount; // 起始金额
		TextView way; // 收益方式
		TextView finish; // 完成进度
		ProgressBar progress; // 完成进度
		TextView status; // 状态
	}
	
}
