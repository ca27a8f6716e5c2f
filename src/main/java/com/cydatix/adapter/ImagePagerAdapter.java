/*
 * Supplies ViewPager pages for a list of banners. Each page is a new stretched ImageView whose
 * picture loads from the banner's pic address, and a tap opens BannerActivity with the banner's
 * content. Pages are created on demand and removed when the pager discards them, with the view
 * itself serving as the page key.
 */
package com.cydatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydatix.activity.BannerActivity;
import com.cydatix.models.BannerModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页广告图片adapter，点击图片进入广告详情
 * 
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context; // 上下文（application context）
	private List<BannerModel> data; // 数据

	public ImagePagerAdapter(Context context, List<BannerModel> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself, so an identity test is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Captured by the click listener, so each page opens its own banner rather than the last
		// one bound.
		final BannerModel model = data.get(position);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// Requires ImageLoader to be initialized first, which CustomApplication.onCreate does.
		ImageLoader.getInstance().displayImage(model.getPic(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BannerActivity.class);
				intent.putExtra("modeImage", model.getContent()); // 广告详情html
				// 非activity的context启动activity需要新任务标志
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		// The pager does not add the page itself; without this call the page would stay blank.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
