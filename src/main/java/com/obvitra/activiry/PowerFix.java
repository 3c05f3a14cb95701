/*
 * Fragment that shows a paged list of type-1 items from the ContentList endpoint in an XListView.
 * Each page is fetched with the stored user id, parsed by JsonHelp into MessageBean lists, and
 * posted to mUIHandler. mUIHandler appends the page to datesBeans, the list shared with
 * MessageAdapter, and notifies the adapter. Pull-to-refresh clears the list and fetches page 1
 * again, and load-more fetches the next page; both wait 2 seconds first. The index field tracks
 * the last page requested.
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

import com.obvitra.adapter.MessageAdapter;
import com.obvitra.com.R;
import com.obvitra.javabean.MessageBean;
import com.obvitra.jsonhelp.JsonHelp;
import com.obvitra.util.HttpDetail;
import com.obvitra.util.ShareUtil;
import com.obvitra.util.Util;
import com.obvitra.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PowerFix extends Fragment implements XListView.IXListViewListener {

	private View view;
	private Context context;
	private Handler mHandler;
	private XListView listView;
	/**
	 * Backing list shared with MessageAdapter: every load appends to it, and a refresh clears it.
	 */
	public List<MessageBean> datesBeans = new ArrayList<MessageBean>();
	private List<MessageBean> requestDate;
	private MessageAdapter aMessageAdapter;
	/**
	 * Number of the last page requested, starting at 1; onLoadMore advances it and a failed load
	 * steps it back.
	 */
	int index = 1;
	private SharedPreferences sharedPreferences;
	private String useidString;


	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_MORE = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		sharedPreferences = getActivity().getSharedPreferences("BAIPENG", 0);
		if (null != sharedPreferences || sharedPreferences.equals("")) {
			// User id added to each list request; empty when none is stored.
			useidString = sharedPreferences.getString("", ""); 
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_1, container, false);
		initview();

		// Clearing before loading page 1 stops items from an earlier view of this fragment from
		// appearing twice.
		if (null != datesBeans) {
			datesBeans.clear();
			geneItems(1);
		}
		return view;

	}

	private void initview() {
		
		listView = (XListView) view.findViewById(R.id.tab_list);
		listView.setCacheColorHint(0);

		listView.setDividerHeight(10);

		listView.setPullLoadEnable(true);

		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
		// Created on the main thread, so the delayed refresh and load-more runnables also run
		// there.
		mHandler = new Handler();

		aMessageAdapter = new MessageAdapter(getActivity(), datesBeans);
		listView.setAdapter(aMessageAdapter);
		
	}

	private final Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both cases append the parsed page and refresh the adapter; a null or empty page
			// changes nothing. A refresh shows only new data because onRefresh clears datesBeans
			// before requesting.
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (null != msg.obj) {
					List<MessageBean> strings = (List<MessageBean>) msg.obj;
					if (!strings.isEmpty()) {
						datesBeans.addAll(strings);
						aMessageAdapter.notifyDataSetChanged();

					}

				}

				break;

			case WHAT_DID_MORE:
				if (null != msg.obj) {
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
		}

	};

	/**
	 * The index parameter, not the field, selects the page; the parsed list goes to mUIHandler as
	 * WHAT_DID_LOAD_DATA. Offline, only the ShareUtil notice is shown.
	 */
	private void geneItems(int index) {
		requestDate = new ArrayList<MessageBean>();
		if (Util.isNetworkConnected(context)) {
			HttpDetail.requestByUrl(
					"http://content.sample.example/amuse/ContentList?index="
							+ index + "&type=1&userid=" + useidString,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error) {
							Log.e("", "eeeee");

						}

						@Override
						public void onSuccess(String content) {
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

		// After a 2-second delay, empties the list, resets paging to 1 and reloads; onLoad stops
		// the spinner once the request is sent, before the reply arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				datesBeans.clear();
				aMessageAdapter.notifyDataSetChanged();
				index = 1;
				geneItems(1);

				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// Example: after pages 1 and 2, index is 2 and this requests page 3; if that
				// fails, index returns to 2, so the next pull asks for page 3 again.
				index = index + 1;
				requestDate = new ArrayList<MessageBean>();
				HttpDetail.requestByUrl("http://content.sample.example/amuse/ContentList?index="
						+ index + "&type=1&userid=" + useidString, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error) {
						Log.e("", "eeeee");
						index--;

					}

					@Override
					public void onSuccess(String content) {
						requestDate = JsonHelp.parseHsmain_duanzi(content);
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
	 * Stops both XListView indicators and stamps the current time in locale format as the refresh
	 * time.
	 */
	private void onLoad() {
		listView.stopRefresh();

		listView.stopLoadMore();

		listView.setRefreshTime("最近更新时间:"
				+ new Date().toLocaleString());

	}

	/**
	 * Rebinds a new adapter over the same datesBeans; onCreateView must already have run, since
	 * the list is looked up in view.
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
