/*
 * Shows a paged list of text messages in an XListView, taken from a cached JSON string when one
 * exists and otherwise fetched as page 1 from the server with type=1. Response handlers parse the
 * body with the duanzi parsers and post the result to mUIHandler, which appends it to datesBeans
 * on the main thread and notifies the adapter. Pull-to-refresh empties the list and reloads page
 * 1. Load-more asks for the next page and rolls the page counter back on failure. Both gestures
 * run after a two-second delay and finish by stopping the list's indicators.
 */
package com.obvitra.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvitra.adapter.MessageAdapter;
import com.obvitra.com.R;
import com.obvitra.javabean.MessageBean;
import com.obvitra.jsonhelp.JsonHelp;
import com.obvitra.util.Cache;
import com.obvitra.util.Const;
import com.obvitra.util.HttpDetail;
import com.obvitra.util.ShareUtil;
import com.obvitra.util.Util;
import com.obvitra.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeaagaeFragmentPage extends Fragment implements XListView.IXListViewListener {
	private View view;
	private XListView listView;
	private Context context;
	/**
	 * Temporary holder for the list parsed from the most recent response before it is posted.
	 */
	private List<MessageBean> requestDate;
	private String contentString;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_MORE = 1;
	/**
	 * List the adapter displays; handler messages append to it, and cached data replaces it
	 * outright, which is why a new adapter is then created.
	 */
	public List<MessageBean> datesBeans = new ArrayList<MessageBean>();
	private MessageAdapter aMessageAdapter;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_1, container, false);
		initview();
		// Cached content takes priority over the network: if present it is parsed and shown, and
		// no request is sent.
		if (Cache.getNetInfo(context, Cache.DEPT_FILE) != null) {
			contentString = Cache.getNetInfo(context, Cache.DEPT_FILE);
			Log.e("", contentString + "");
			datesBeans = JsonHelp.parseHsmain_duanzi_over(contentString);
			initNetViewPager();
		} else {
			if (datesBeans != null) {
				datesBeans.clear();
				geneItems(1);
			}
		}
		return view;
	}

	/**
	 * Binds this fragment as the XListView listener so the list's refresh and load-more gestures
	 * reach onRefresh and onLoadMore.
	 */
	private void initview() {
		listView = (XListView) view.findViewById(R.id.tab_list);
		listView.setCacheColorHint(0);
		listView.setDividerHeight(10);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
		mHandler = new Handler();
		aMessageAdapter = new MessageAdapter(getActivity(), datesBeans);
		listView.setAdapter(aMessageAdapter);
	}

	@SuppressWarnings("deprecation")
	private void geneItems(int index) {
		requestDate = new ArrayList<MessageBean>();
		// When offline, no request is made and ShareUtil.Dil is called with the context instead.
		if (Util.isNetworkConnected(context)) {
			HttpDetail.requestByUrl(Const.MESSAGE_URL + "?index="
					+ index + "&type=1",
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error) {
							Log.e("", "eeeee");
						}

						@Override
						public void onSuccess(String content) {
							// Parsing happens in the HTTP callback; the list is handed to
							// mUIHandler so the shared list and adapter are changed on the main
							// thread.
							requestDate = JsonHelp.parseHsmain_duanzi(content);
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

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The list is cleared and the adapter notified before page 1 is requested, so
				// refreshed items are not appended after the old ones.
				datesBeans.clear();
				aMessageAdapter.notifyDataSetChanged();
				index = 1;
				geneItems(1);
				onLoad();
			}
		}, 2000);
	}

	/**
	 * A field of the whole object despite its position; it tracks the last requested page and
	 * starts at 1.
	 */
	int index = 1;

	@SuppressWarnings("deprecation")
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Example: with index at 3, load-more requests index=4; on failure index returns
				// to 3, so the next load-more retries page 4.
				index++;
				requestDate = new ArrayList<MessageBean>();
				HttpDetail.requestByUrl(Const.MESSAGE_URL + "?index="
						+ index + "&type=1",
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable error) {
								Log.e("", "eeeee");
								index--;
							}

							@Override
							public void onSuccess(String content) {
								requestDate = JsonHelp
										.parseHsmain_duanzi(content);
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_MORE);
								msg.obj = requestDate;
								msg.sendToTarget();
							}
						});
				// The request is asynchronous, so the indicators stop as soon as it is sent, not
				// when the data arrives.
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("" + new Date().toLocaleString());
	}

	/**
	 * Both cases append a non-empty list and refresh the adapter; a null or empty result changes
	 * nothing on screen.
	 */
	private final Handler mUIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					List<MessageBean> strings = (List<MessageBean>) msg.obj;
					if (!strings.isEmpty()) {
						datesBeans.addAll(strings);
						aMessageAdapter.notifyDataSetChanged();
					}
				}
				break;
			case WHAT_DID_MORE:
				if (msg.obj != null) {
					List<MessageBean> strings = (List<MessageBean>) msg.obj;
					if (!strings.isEmpty()) {
						datesBeans.addAll(strings);
						aMessageAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Rebinds the list view to a new adapter over datesBeans after cached data replaced that list.
	 */
	public void initNetViewPager() {
		if (datesBeans == null) {
			Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
		} else {
			listView = (XListView) view.findViewById(R.id.tab_list);
			aMessageAdapter = new MessageAdapter(getActivity(), datesBeans);
			listView.setAdapter(aMessageAdapter);
		}
	}
}
