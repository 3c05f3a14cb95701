/*
 * Shows a two-page ViewPager (PowerFix, then PowerMain) under two header layouts. Each header has
 * a count label that starts at "0". On create, a user id is read from the "BAIPENG" preferences
 * and used to request the counts, then the pager and screen-third offsets are set up. A successful
 * reply is packed into a MessageBean and posted through handler, which writes "contCount" and
 * "picCount" into the two labels. Without a network connection, a dialog offers to open system
 * settings instead.
 */
package com.obvitra.activiry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.adapter.MyFragmentPagerAdapter;
import com.obvitra.com.R;
import com.obvitra.javabean.MessageBean;
import com.obvitra.util.Const;
import com.obvitra.util.HttpDetail;
import com.obvitra.util.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONObject;

public class CacheCleanActivity extends FragmentActivity {

	private ImageView backImageView;
	private TextView messTextView, imageTextView;

	private ArrayList<Fragment> fragmentsList;

	private ViewPager mPager;
	private int position_one, position_two;
	private int currIndex = 0;
	private RelativeLayout relativeLayout, relativeLayout2;
	
	private SharedPreferences sharedPreferences;
	private String uString;
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper. Queued messages
	 * therefore run only after onCreate has returned and initViewPager has assigned messTextView
	 * and imageTextView.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			MessageBean bean = (MessageBean) msg.obj;
			messTextView.setText(bean.contCount);
			imageTextView.setText(bean.picCount);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences=getSharedPreferences("BAIPENG", MODE_PRIVATE);
		if(sharedPreferences!=null||sharedPreferences.equals("")){
		// uString becomes the userid parameter in requestCount. If nothing is stored it defaults
		// to an empty string.
		uString=sharedPreferences.getString("", "");
		}
		setContentView(R.layout.tab);
		// Called before initViewPager, but the counts can only reach the labels through handler's
		// queue, by which time the views exist.
		requestCount(1);
		initViewPager();
		initWidth();
	}

	/**
	 * Splits the screen width into thirds. For example, a 1080-pixel screen gives position_one =
	 * 360 and position_two = 720; these are the start x offsets for the page-change translations.
	 */
	private void initWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		position_one = (int) (screenW / 3.0);
		position_two = position_one * 2;
	}

	private void initViewPager() {
		backImageView = (ImageView) findViewById(R.id.tab_image_back);
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		messTextView = (TextView) findViewById(R.id.textView1);
		imageTextView = (TextView) findViewById(R.id.textView1_01);
		messTextView.setText("0");
		imageTextView.setText("0");
		relativeLayout = (RelativeLayout) findViewById(R.id.wdzi_rel_01);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.wdzi_rel_02);

		relativeLayout.setOnClickListener(new MyOnClickListener(0));
		relativeLayout2.setOnClickListener(new MyOnClickListener(1));

		mPager = (ViewPager) findViewById(R.id.storeup_vPager);
		fragmentsList = new ArrayList<Fragment>();

		fragmentsList.add(new PowerFix());
		fragmentsList.add(new PowerMain());

		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			
			
			// The start offset depends on the target page and the previous page in currIndex, and
			// every translation ends at x = 0. For example, moving from page 1 to page 0 starts at
			// position_one, while moving from 0 to 1 starts at position_two.
			switch (position) {
			case 0:
				if (currIndex == 1) {	
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				} else if (currIndex == 0) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				}
				break;
			}
			// Updated only after the switch, because the switch must read the page that was
			// showing before.
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	/**
	 * Each header is built with its page index (0 or 1), so tapping it moves the pager to that
	 * page. The switch has only a default branch, so the view id does not matter.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			default:
				mPager.setCurrentItem(index);
				break;
			}
		}
	}
	
	public void requestCount(int index) {
		if (Util.isNetworkConnected(this)) {
			// The query is fixed to index=1 and type=1, with the user id read in onCreate appended
			// as userid.
			String PATHString = Const.MESSAGE_URL + "?index=1&type=1&userid="+uString;
			HttpDetail.requestByUrl(PATHString, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error) {
			
				}
				@Override
				public void onSuccess(String content) {
				if (content!=null) {
					try {
						JSONObject jsonObject=new JSONObject(content);
						// Only a true "rs" updates the counts. Any parse error is swallowed by the
						// empty catch, and a failed request does nothing, so the labels keep their
						// last values.
						boolean boolean1=jsonObject.getBoolean("rs");
						if (boolean1) {
							MessageBean bean=new MessageBean();
							bean.picCount=jsonObject.getString("picCount");
							bean.contCount=jsonObject.getString("contCount");
							// The bean goes through handler instead of touching the views here, so
							// the TextView update runs on the main thread where handler was
							// created.
							Message message=new Message();
							message.obj=bean;
							handler.sendMessage(message);
						}
					} catch (Exception e) {
					}
				}
				}

			});
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("设置网络");
			builder.setMessage("网络错误，请设置网络");
			builder.setPositiveButton("设置网络",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = null;
							int currentapiVersion = Build.VERSION.SDK_INT;
							Log.e("currentapiVersion", "currentapiVersion = "
									+ currentapiVersion);

							// Before Honeycomb, the wireless settings screen is opened by explicit
							// component name. Later versions open the general screen through
							// Settings.ACTION_SETTINGS.
							if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
								intent = new Intent();
								intent.setClassName("com.android.settings",
										"com.android.settings.WirelessSettings");
							} else {
								intent = new Intent(Settings.ACTION_SETTINGS);
							}
							startActivity(intent);

						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}
	}

}
