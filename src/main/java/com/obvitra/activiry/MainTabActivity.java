/*
 * Main screen with three fragment tabs and an ad banner pager. onCreate reads the stored user id,
 * publishes this instance in the static mainTabActivity and context fields, initialises
 * ImageLoader, and requests ad data. A successful reply fills advBeans with one ImageView per ad
 * through parseAdvInfo. InitViewPager then shows the banner and starts a thread that advances it
 * every two seconds through viewHandler. Public helpers open popups, progress and alert dialogs,
 * and follow-on activities.
 */
package com.obvitra.activiry;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitra.adapter.AdvAdapter;
import com.obvitra.com.R;
import com.obvitra.fragment.ImageFragmentPage;
import com.obvitra.fragment.MeaagaeFragmentPage;
import com.obvitra.fragment.MoerFragmentPage;
import com.obvitra.javabean.ADVBean;
import com.obvitra.util.Const;
import com.obvitra.util.HttpDetail;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	private TextView titleTextView;
	private ImageView search, back;
	private ImageView delADView;
	private LinearLayout layout;

	private ViewPager viewPager;
	private List<ImageView> mImageViews;
	private List<ADVBean> advBeans;
	private AdvAdapter advAdapter;

	private SharedPreferences sharedPreferences;
	private String idString;
	private boolean isContinue = true;
	private PopupWindow popWin;
	
	/**
	 * Index of the banner page to show next. The cycling thread increments and wraps it, and
	 * viewHandler receives it as msg.what, so it is an AtomicInteger shared across threads.
	 */
	private  AtomicInteger what = new AtomicInteger(0);
	/**
	 * Runs on the main thread. The background thread moves the pager only by sending the page
	 * index as the message's what value.
	 */
	private final Handler viewHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	public static MainTabActivity mainTabActivity;

	public  ProgressDialog mDialog;
	private String[] mTextviewArray = { "搞笑段子", "搞笑图文","我" };
	private int[] mImageViewArray = { R.drawable.xiaohua, R.drawable.pic,
			R.drawable.more };

	public static Context context;

	public Class<?> fragmentArray[] = { MeaagaeFragmentPage.class,
			ImageFragmentPage.class, MoerFragmentPage.class };


	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tab_image_search:
				// A non-empty stored user id counts as logged in. Otherwise the dialog offers to
				// open the login screen.
				if (!idString.equals("")&&idString!=null) {
					Intent i = new Intent(MainTabActivity.this,
							OptionActivity.class);
					startActivity(i);
				} else {
					showRequestDialog("如果你想发新段子,请先登录!!");

				}
				break;

			case R.id.ad_image:
				// The close icon hides the whole banner container.
				layout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("BAIPENG",
				MODE_PRIVATE);
		if (!sharedPreferences.equals("") && sharedPreferences != null) {
			idString = sharedPreferences.getString("", "");
		}
		mainTabActivity = MainTabActivity.this;
		context = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		setContentView(R.layout.main_tab_layout);
		// ADV and initView assign viewPager, mImageViews and layout, which the ad response
		// callback later uses through parseAdvInfo and InitViewPager.
		requestAdv();
		ADV();
		initView();
		onClick();

	}

	/**
	 * Seeds mImageViews with one placeholder ImageView. parseAdvInfo clears and refills the list
	 * when ad data arrives.
	 */
	private void ADV() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		mImageViews = new ArrayList<ImageView>();
		ImageView view = new ImageView(this);
		mImageViews.add(view);
	}

	private void InitViewPager() {

		// advBeans stays null when the reply is null, lacks a true "rs", or fails to parse before
		// the list is created. In those cases the banner stays hidden and a load-failure toast
		// appears.
		if (advBeans == null) {
			Toast.makeText(this, "加载数据失败!!", Toast.LENGTH_SHORT).show();
		} else {
			layout.setVisibility(View.VISIBLE);
			advAdapter = new AdvAdapter(context, advBeans, mImageViews);
			viewPager.setAdapter(advAdapter);
			viewPager.setCurrentItem(0);
			
			// Cycles the ad pages every two seconds
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						if (isContinue) {
							// The current index is sent first, then whatOption advances it and
							// sleeps, so pages are shown in order 0, 1, 2 and so on, two seconds
							// apart.
							viewHandler.sendEmptyMessage(what.get());
							whatOption();
						}
					}
				}

			}).start();
		}

	}

	/**
	 * Wraps to 0 after the last page. With 3 image views, what goes 1, 2, then 3; 3 exceeds size -
	 * 1 = 2, so it resets to 0. An interrupt only cuts the current sleep short.
	 */
	private void whatOption() {
			what.incrementAndGet();
			if (what.get() > mImageViews.size() -1) {
				what.set(0);
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
	}
	
	private void requestAdv() {

		HttpDetail.requestByUrl(Const.ADV_URL, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error) {
				Log.e("广告位数据获取失败", "eeeeeee***");

			}

			@Override
			public void onSuccess(String content) {
				Log.e("广告位数据", content + "");
				parseAdvInfo(content);
				InitViewPager();
			}
		});
	}

	/**
	 * Expects a true "rs" and an "info" value that is read as a string and parsed as a JSON array.
	 * Each element supplies id, picture and advAddress strings. One FIT_XY ImageView is created
	 * per ad, keeping advBeans and mImageViews the same length for AdvAdapter. A JSONException
	 * partway through leaves both lists partly filled.
	 */
	private void parseAdvInfo(String content) {

		try {
			if (content != null) {
				JSONObject jsonObject = new JSONObject(content);
				boolean asBoolean = jsonObject.getBoolean("rs");
				if (asBoolean) {
					JSONArray ja = new JSONArray(jsonObject.getString("info"));
					mImageViews.clear();
					advBeans = new ArrayList<ADVBean>();
					for (int i = 0; i < ja.length(); i++) {
						ADVBean bean = new ADVBean();
						bean.id = ja.getJSONObject(i).getString("id");
						bean.picture = ja.getJSONObject(i).getString("picture");
						bean.advAddress = ja.getJSONObject(i).getString(
								"advAddress");
						ImageView imageView = new ImageView(this);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						advBeans.add(bean);
						mImageViews.add(imageView);
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		titleTextView = (TextView) findViewById(R.id.tab_tex);
		back = (ImageView) findViewById(R.id.tab_image_back);
		back.setOnClickListener(mClickListener);
		search = (ImageView) findViewById(R.id.tab_image_search);
		search.setOnClickListener(mClickListener);
		delADView = (ImageView) findViewById(R.id.ad_image);
		delADView.setOnClickListener(mClickListener);
		layout = (LinearLayout) findViewById(R.id.adv_line);
		// Hidden until ad data loads; InitViewPager makes it visible again.
		layout.setVisibility(View.GONE);
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int count = fragmentArray.length;
		// Each tab's tag is its label from mTextviewArray, which the tab-change listener matches
		// to set the title. mTextviewArray, mImageViewArray and fragmentArray must stay
		// index-aligned.
		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.selector_tab_background);
			mTabHost.setCurrentTab(0);
		}

	}

	/**
	 * Registers the tab-change listener. Each of the three known tab tags sets the header title to
	 * that label, hides back and shows search.
	 */
	private void onClick() {
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("我")) {
					titleTextView.setText("我");
					back.setVisibility(View.GONE);
					search.setVisibility(View.VISIBLE);
				} else if (tabId.equals("搞笑图文")) {
					titleTextView.setText("搞笑图文");
					back.setVisibility(View.GONE);
					search.setVisibility(View.VISIBLE);
				} else if (tabId.equals("搞笑段子")) {
					titleTextView.setText("搞笑段子");
					back.setVisibility(View.GONE);
					search.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView mImageView = (ImageView) view.findViewById(R.id.imageview);
		mImageView.setImageResource(mImageViewArray[index]);

		return view;
	}

	/**
	 * Any popup already held in popWin is dismissed first, so only the newest 200x200 popup,
	 * centred over v, stays open.
	 */
	public void Bundle_message(View v) {
		View popview = getLayoutInflater().inflate(R.layout.pop_layout, null);
		if (popWin != null) {
			popWin.dismiss();
		}
		popWin = new PopupWindow(popview, 200, 200);
		popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	public void Bundle_Image(View v) {
		View popview = getLayoutInflater().inflate(R.layout.tex_m, null);
		if (popWin != null) {
			popWin.dismiss();
		}
		popWin = new PopupWindow(popview, 200, 200);
		popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * nextInt(2) returns 0 or 1. A 1 selects anim_ico_loading1, and a 0 reaches the default branch
	 * and selects anim_ico_loading2. The dialog replaces any earlier one held in the public
	 * mDialog field.
	 */
	public void showProgressDialog(String msg) {
		mDialog = new ProgressDialog(this);
		int i = new Random().nextInt(2);
		switch (i) {
		default:
			mDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.anim.anim_ico_loading2));
			break;
		case 1:

			mDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.anim.anim_ico_loading1));
		}
		mDialog.setMessage(msg);
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.show();
	}

	/**
	 * Goto and ViewPagerClick both pass their string under the "USERPREFS" extra key. Goto targets
	 * MessageActivity and ViewPagerClick targets ADVwebviewActivity.
	 */
	public void Goto(String te) {
		Intent intent = new Intent(this, MessageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("USERPREFS", te);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void ViewPagerClick(String urlString) {
		Intent intent = new Intent(this, ADVwebviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("USERPREFS", urlString);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Confirm opens UseActivity. The neutral button has no listener, so it only closes the dialog.
	 */
	public void showRequestDialog(String mString) {
		new AlertDialog.Builder(this)
				.setMessage(mString)
				.setNegativeButton("確定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MainTabActivity.this,
								UseActivity.class);
						startActivity(intent);
					}
				}).setNeutralButton("取消", null).create().show();

	}

	/**
	 * Message-only variant whose single button just closes the dialog.
	 */
	public void showRequestDialog_me(String mString) {
		new AlertDialog.Builder(this)
				.setMessage(mString)
				.setNegativeButton("確定", null).create().show();

	}
}
