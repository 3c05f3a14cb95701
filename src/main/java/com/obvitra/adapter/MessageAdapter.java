/*
 * Binds MessageBean items to text-only rows showing source, time, content and three counters, and
 * reuses inflated rows through a ViewHolder kept as the view's tag. Each row gets three LikeImage
 * listeners, for share, support and dissupport. A vote is stored in SharePerfenceUtil slot 0 or 1,
 * which getView reads back to set each icon's selected state. The vote is then posted to the
 * LikeOrDisLike endpoint, and the count in the reply replaces the row's counter.
 */
package com.obvitra.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitra.activiry.MainTabActivity;
import com.obvitra.com.R;
import com.obvitra.javabean.MessageBean;
import com.obvitra.util.HttpDetail;
import com.obvitra.util.SharePerfenceUtil;
import com.obvitra.util.ShareUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

public class MessageAdapter extends BaseAdapter {

	private List<MessageBean> dates;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * LikeImage joins the bean id directly onto this address to build the shared link.
	 */
	private String urlString = "http://joke.example/amuse/myfile.jsp";

	public MessageAdapter(Activity activity, List<MessageBean> dates) {
		this.dates = dates;
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.size() - 1;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and searched for its children; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.message_list, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.title_tex);
			viewHolder.textView2 = (TextView) convertView
					.findViewById(R.id.time_tex);
			viewHolder.textView3 = (TextView) convertView
					.findViewById(R.id.message_texview);
			viewHolder.textView4 = (TextView) convertView
					.findViewById(R.id.messgae_tex_01);
			viewHolder.textView5 = (TextView) convertView
					.findViewById(R.id.messgae_tex_02);
			viewHolder.textView6 = (TextView) convertView
					.findViewById(R.id.messgae_tex_03);

			viewHolder.likeImage = (ImageView) convertView
					.findViewById(R.id.message_image_01);
			viewHolder.unImageView = (ImageView) convertView
					.findViewById(R.id.message_image_02);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.message_image_03);
			viewHolder.rLayout = (RelativeLayout) convertView
					.findViewById(R.id.trl_01);
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.trl_02);
			viewHolder.layout2 = (RelativeLayout) convertView
					.findViewById(R.id.rel_00);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is rebound on each call because a recycled row still shows the previous
		// item's text and listeners.
		viewHolder.messageBean = dates.get(position);
		viewHolder.textView.setText(dates.get(position).source);
		viewHolder.textView2.setText(dates.get(position).datetime);
		viewHolder.textView3.setText(dates.get(position).content);
		viewHolder.textView4.setText(dates.get(position).support);
		viewHolder.textView5.setText(dates.get(position).dissupport);
		viewHolder.textView6.setText(dates.get(position).share);

		// 分享按钮
		viewHolder.layout2.setOnClickListener(new LikeImage(viewHolder.imageView,
				viewHolder.textView6, position, 3, "share", "true", dates.get(position)));

		// 喜不喜欢图片和点击事件
		if (SharePerfenceUtil.hasZan(activity, dates.get(position).id, 0)) {
			viewHolder.likeImage.setSelected(true);
		} else {
			viewHolder.likeImage.setSelected(false);
		}
		// The selection is set in both branches so a recycled row cannot keep the last item's vote
		// state.
		if (SharePerfenceUtil.hasZan(activity, dates.get(position).id, 1)) {
			viewHolder.unImageView.setSelected(true);
		} else {
			viewHolder.unImageView.setSelected(false);
		}
		// In this layout trl_01 is the support button, trl_02 the dissupport button, and rel_00
		// the share button bound above.
		viewHolder.rLayout.setOnClickListener(new LikeImage(viewHolder.likeImage,
				viewHolder.textView4, position, 1, "support", "false", dates.get(position)));
		viewHolder.layout.setOnClickListener(new LikeImage(viewHolder.unImageView,
				viewHolder.textView5, position, 2, "dissupport", "false", dates.get(position)));
		return convertView;
	}

	/**
	 * Created anew for each button on each bind. key chooses the preference slot and the reply
	 * field, share chooses between sharing and marking the icon, and support is the code 1, 2 or 3
	 * sent to the server.
	 */
	class LikeImage implements View.OnClickListener {
		private MessageBean messageBean;
		public ImageView view;
		public int position;
		public int support;
		public TextView textView;
		public String key;
		public String share;

		public LikeImage(
				 ImageView likeImage,
				 TextView textView, int position,
				int support, String key,String share,MessageBean bean) {
			this.view = likeImage;
			this.position = position;
			this.support = support;
			this.textView = textView;
			this.key = key;
			this.share = share;
			this.messageBean = bean;
		}

		@Override
		public void onClick(View v) {
			if (view != null) {
				// A selected icon stops the click after a toast, so a recorded vote for this item
				// is not repeated.
				if (view.isSelected()) {
					Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
				} else {
					if (key.equals("support")) {
						SharePerfenceUtil.setZanContentId(activity,
								messageBean.id, 0);
					} else if (key.equals("dissupport")) {
						SharePerfenceUtil.setZanContentId(activity,
								messageBean.id, 1);
					}
					// Here the bean's source is passed as both the title and the image argument,
					// and the content is followed by the same id-suffixed link.
					if (share.equals("true")) {
						ShareUtil.addWXPlatform(activity, urlString + ""
								+ messageBean.id, messageBean.source,
								messageBean.source, 
								messageBean.content+urlString + ""+messageBean.id);
						Log.e("", messageBean.id+"");
					} else if (share.equals("false")) {
						if (key.equals("support")) {
							MainTabActivity.mainTabActivity
									.Bundle_message(view);
							view.setSelected(true);
						} else if (key.equals("dissupport")) {
							MainTabActivity.mainTabActivity
									.Bundle_Image(view);
							view.setSelected(true);
						}
					}
					// The query id is read from the list at click time through position, while the
					// preference write uses the bean captured at bind time.
					HttpDetail.requestByUrl("http://joke.example/amuse/LikeOrDisLike?id="
							+ dates.get(position).id + "&support=" + support,
							new AsyncHttpResponseHandler() {
	
								@Override
								public void onSuccess(final String content) {
									Log.e("喜欢或不喜欢", content + "");
									if (content != null) {
										try {
											JSONObject jsonObject = new JSONObject(
													content);
											// The counter changes only when rs is true, taking the
											// value under key, for example dissupport; a parse
											// error is logged and the text is left unchanged.
											if (jsonObject.getBoolean("rs")) {
												textView.setText(jsonObject
														.getString(key));
											}
										} catch (Exception e) {
											Log.e("", "" + e);
										}
									}
								}
							});
				}
			}
		}
	}

	/**
	 * Caches one row's child views after its first inflation, together with the bean last bound to
	 * that row.
	 */
	class ViewHolder {
		public MessageBean messageBean;
		public TextView textView, textView2, textView3, textView4, textView5,
				textView6;
		public ImageView likeImage, unImageView, imageView;
		public RelativeLayout rLayout;
		public RelativeLayout layout;
		public RelativeLayout layout2;
	}
}
