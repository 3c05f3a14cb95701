/*
 * Lists RaingBean entries as rows with a name, a summary and a logo image. The logo is loaded
 * through the Universal Image Loader singleton, and a placeholder drawable is used when the logo
 * field is null or empty. Inflated rows are reused through a ViewHolder stored as the view's tag,
 * and every field is rebound on each getView call.
 */
package com.obvitra.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitra.com.R;
import com.obvitra.javabean.RaingBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RainAdapter extends BaseAdapter {

	private List<RaingBean> messageBeans;
	private LayoutInflater inflater;

	public RainAdapter(Activity activity, List<RaingBean> messageBeans) {
		this.messageBeans = messageBeans;
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return messageBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return messageBeans.size() - 1;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The layout is inflated and its three children found only when no recycled row is passed
		// in.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.raing_list, null);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.ring_tex_01);
			viewHolder.textView2 = (TextView) convertView.findViewById(R.id.ring_tex_02);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.riang_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.messageBean = messageBeans.get(position);
		viewHolder.textView.setText(messageBeans.get(position).name);
		viewHolder.textView2.setText(messageBeans.get(position).summary);
		// FIT_XY stretches the logo to fill the view whatever its aspect ratio.
		viewHolder.imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
		if (messageBeans.get(position).logo != null
				&& !messageBeans.get(position).logo.equals("")) {
			ImageLoader.getInstance().displayImage(
					messageBeans.get(position).logo, viewHolder.imageView2);
		} else {
			// Any pending load for this recycled ImageView is cancelled first, so an earlier row's
			// logo cannot arrive on top of the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageView2);
			viewHolder.imageView2.setImageResource(R.drawable.pic_1);
		}
		return convertView;
	}

	/**
	 * Keeps the two text views and the logo view of one inflated row, plus the bean it last
	 * showed.
	 */
	public class ViewHolder {
		public RaingBean messageBean;
		public TextView textView, textView2;
		private ImageView imageView2;
	}
}
