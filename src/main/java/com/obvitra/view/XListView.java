/*
 * A ListView with a pull-down header and a load-more footer. The header grows as the user drags
 * down from the top and starts a refresh when released past its full height; the footer starts
 * loading more when tapped or after an upward drag at the bottom. onTouchEvent tracks the finger,
 * sizes the header and adds up the upward pull, then on release calls startRefresh or
 * startLoadMore, which set busy flags and call the listener. The owner ends each round with
 * stopRefresh or stopLoadMore, and repeat triggers are ignored until then. Loading more works only
 * after setPullLoadEnable(true).
 */
package com.obvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvitra.com.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView
 */
public class XListView extends ListView {
	/**
	 * Finger travel is divided by this to size the header, so a 400 px drag adds 222 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Upward drag in pixels needed at the list's end before a release loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * Raw Y of the previous event, or -1 after a gesture ends.
	 */
	private float mLastY = -1;
	/**
	 * Upward travel added up over one gesture while the last row is visible; cleared on release.
	 */
	private float mPullUp = 0;
	private IXListViewListener mListViewListener;

	private View mHeaderContent;
	private TextView mHeaderHint, mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	/**
	 * Height that counts as pulled far enough, 60 dp in pixels; the header also rests at this
	 * height while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	private View mFooterView, mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mFooterAdded = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// At density 2 this is 120 px.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// The header starts closed; only its content's layout height ever changes.
		setVisibleHeight(0);
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer stays hidden until pull loading is enabled.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in before the adapter is set, so the list's header/footer wrapper
		// includes it; the flag keeps a second setAdapter from adding it twice.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.INVISIBLE);
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			// Closes the header to zero at once, without animation.
			setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.INVISIBLE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights clamp to zero, so dragging up shrinks the header but never past closed.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderArrow.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Ignored while loading more is disabled or a load is already running, whether the trigger
		// is a tap or a drag.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.INVISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the finger only when not refreshing, the header row is visible,
			// and the header is already open or the finger moves down, so dragging up can close it
			// again.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getVisibleHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// getCount includes the header and footer, so this branch runs when the footer row
				// is visible; only upward moves count, and ten 20 px moves add up to 200, past 50.
				mPullUp -= deltaY;
				mFooterHint.setText(mPullUp > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		// Release, cancel and any other action end the gesture: a header taller than mHeaderHeight
		// starts a refresh, otherwise enough upward pull loads more; the header then rests at full
		// height while refreshing, or closes.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
				startRefresh();
			} else if (mPullUp > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mPullUp = 0;
			setVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
