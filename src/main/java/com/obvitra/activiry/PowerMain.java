/*
 * Shows a pull-to-refresh, paged list of MessageBean items fetched from Const.MESSAGE_URL with
 * type=2 and the stored user id. onCreateView builds the XListView around the shared datesBeans
 * list and loads page 1. Each HTTP callback parses the JSON and sends the page to mUIHandler,
 * which appends it to datesBeans and tells the adapter to redraw. onRefresh and onLoadMore run
 * after a two-second delay through mHandler, and the index field tracks which page comes next.
 */
package com.obvitra.activiry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvitra.adapter.ImageAdapter;
import com.obvitra.com.R;
import com.obvitra.javabean.MessageBean;
import com.obvitra.jsonhelp.JsonHelp;
import com.obvitra.util.Const;
import com.obvitra.util.HttpDetail;
import com.obvitra.util.ShareUtil;
import com.obvitra.util.Util;
import com.obvitra.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PowerMain extends Fragment implements XListView.IXListViewListener {

	private XListView listView; // 列表
	private ImageAdapter aMessageAdapter;
	/**
	 * The adapter is built on this same list instance, so addAll followed by notifyDataSetChanged
	 * updates the screen; assigning a new list here would leave the adapter showing the old one.
	 */
	public List<MessageBean> datesBeans = new ArrayList<MessageBean>(); // 数据集合
	private Context context;
	private View view;
	private List<MessageBean> requestDate;
	private Handler mHandler;
	private String useidString;
	private SharedPreferences sharedPreferences;
	/**
	 * Next page number. It starts at 1, onLoadMore raises it before requesting, and a failed
	 * request lowers it again, so a retry asks for the same page (3 becomes 4, a failure sets it
	 * back to 3).
	 */
	int index = 1;

	/**
	 * Both message codes are handled the same way in handleMessage: a non-empty page is appended.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_MORE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		sharedPreferences = getActivity()
				.getSharedPreferences("BAIPENG", 0);
		if (sharedPreferences != null || sharedPreferences.equals("")) {
			// Reads the same preference file and key that UseActivity.request writes the login id
			// under; the value goes into the userid query parameter.
			useidString = sharedPreferences.getString("", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_1, container, false);
		initview();
		// Clearing before the first fetch keeps a recreated view from showing items twice, because
		// the field outlives the view.
		if (datesBeans != null) {
			datesBeans.clear();
			geneItems(1);
		}

		return view;
	}

	// 创建view
	private void initview() {
		listView = (XListView) view.findViewById(R.id.tab_list);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(10);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
		// This handler is used only for the delayed refresh and load-more runnables; results
		// arrive through mUIHandler.
		mHandler = new Handler();
		aMessageAdapter = new ImageAdapter(getActivity(), datesBeans);
		listView.setAdapter(aMessageAdapter);
	}

	// 请求并解析网络数据
	private void geneItems(int index) {
		// Reset before each request; the success callback replaces it with the parsed page, which
		// then travels to the UI handler in msg.obj.
		requestDate = new ArrayList<MessageBean>();
		// Page 1 is fetched only when a network is present; otherwise ShareUtil.Dil is shown and
		// the list stays empty.
		if (Util.isNetworkConnected(context)) {
			HttpDetail.requestByUrl(Const.MESSAGE_URL
					+ "?index=" + index + "&type=2&userid="+useidString,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable e) {
							Log.e("", "eeeee");
						}

						@Override
						public void onSuccess(String Json) {
							requestDate = JsonHelp.parseHsmain(Json);
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA);
							msg.obj = requestDate;
							msg.sendToTarget();
						}
					});

		} else {
			ShareUtil.Dil(context);
		}
	}

	// 主线程处理
	private final Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (null != msg.obj) {
					List<MessageBean> list = (List<MessageBean>) msg.obj;
					// A null or empty page leaves the list and adapter untouched, so an empty last
					// page causes no redraw.
					if (!list.isEmpty()) {
						datesBeans.addAll(list);
						aMessageAdapter.notifyDataSetChanged();
					}
				}
				break;
			case WHAT_DID_MORE:
				if (null != msg.obj) {
					List<MessageBean> list = (List<MessageBean>) msg.obj;
					if (!list.isEmpty()) {
						datesBeans.addAll(list);
						aMessageAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// The list is cleared and index reset to 1 before page 1 is fetched again, so the
				// refreshed page replaces the old rows and a later load-more continues from page
				// 2.
				datesBeans.clear();
				aMessageAdapter.notifyDataSetChanged();
				index = 1;
				geneItems(1);
				// Runs as soon as the request is sent, not when it completes, so the refresh
				// header stops before the new rows arrive.
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// This path does not check network state first; a failed request undoes the
				// increment in onFailure.
				index++;
				requestDate = new ArrayList<MessageBean>();
				HttpDetail.requestByUrl(Const.MESSAGE_URL
						+ "?index=" + index + "&type=2&userid="+useidString,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable e) {
								Log.e("", "eeeee");
								index--;
							}

							@Override
							public void onSuccess(String Json) {
								requestDate = JsonHelp.parseHsmain(Json);
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_MORE);
								msg.obj = requestDate;
								msg.sendToTarget();
							}
						});
				onLoad();
			}
		}, 2000);
	}

	/**
	 * Ends both the pull-to-refresh header and the load-more footer, then stamps the header with
	 * the current local time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("最近更新时间:" + new Date().toLocaleString());
	}

	/**
	 * Needs onCreateView to have run, because it looks up the list inside view; it builds a new
	 * adapter over the existing datesBeans rather than copying the data.
	 */
	public void initNetViewPager() {

		// 判断是否有数据
		if (datesBeans == null) {
			Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
		} else {

			// 将数据添加给Adapter
			listView = (XListView) view.findViewById(R.id.tab_list);
			aMessageAdapter = new ImageAdapter(getActivity(), datesBeans);
			listView.setAdapter(aMessageAdapter);
		}
	}

}
