/*
 * Pages a ViewPager through a fixed list of prebuilt ImageViews, one per advert. When a page is
 * created, its picture URL is loaded through the Universal Image Loader singleton, and a tap
 * passes that advert's advAddress to MainTabActivity's ViewPagerClick. The view list sets the page
 * count, and the bean list is read by the same index, so when it is non-null it must hold at least
 * as many entries as there are views.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obvitra.activiry.MainTabActivity;
import com.obvitra.javabean.ADVBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdvAdapter extends PagerAdapter {
	public Context activity;
	private List<ADVBean> mImageUrl;
	private List<ImageView> imageViews;

	public AdvAdapter(Context activity, List<ADVBean> imageUrls,
			List<ImageView> imageViews) {
		this.mImageUrl = imageUrls;
		this.imageViews = imageViews;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page is keyed by its ImageView, because instantiateItem returns the view itself as
		// the page object.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// With three views, position 4 would remove view 4 % 3 = 1; the size check keeps an empty
		// list from dividing by zero.
		if (imageViews.size() != 0) {
			((ViewPager) container).removeView(imageViews.get(position
					% imageViews.size()));
		}
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		ImageView iv = imageViews.get(position);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (mImageUrl != null) {
			String url = mImageUrl.get(position).picture;

			if (url != null && !url.equals("")) {
				ImageLoader.getInstance().displayImage(url, iv);
			}
		}
		if (mImageUrl != null) {
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MainTabActivity.mainTabActivity
							.ViewPagerClick(mImageUrl.get(position).advAddress);
					Log.e("",mImageUrl.get(position).advAddress+"");
				}
			});
		}
		((ViewPager) container).addView(iv);
		return iv;
	}

}
