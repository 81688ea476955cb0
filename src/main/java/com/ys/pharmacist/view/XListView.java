/*
 * Adds pull-to-refresh and load-more to a ListView. The header's visible height is its container's
 * layout height, and the footer swaps its progress bar and hint. Touch moves resize the header, a
 * release decides whether to refresh, and the scroll listener triggers load-more at the bottom.
 * mPullRefreshing and mPullLoading keep the two requests from running together. The screen must
 * call stopRefresh or stopLoadMore when its data arrives, or the flag stays set and blocks further
 * requests.
 */
package com.ys.pharmacist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ys.pharmacist.R;

/**
 * ListView with pull-to-refresh and load-more. It adds one header row (the refresh header, so
 * item positions are one ahead of the adapter's) and one footer row ("load more"). Pulling the
 * header down past its height and letting go calls onRefresh; tapping the footer, or scrolling to
 * the bottom while pull-load is enabled, calls onLoadMore. stopRefresh and stopLoadMore end them.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * In NORMAL the header shows the pull hint with the arrow at 0 degrees, in READY the release
	 * hint with the arrow turned 180 degrees, and in REFRESHING the progress bar without the
	 * arrow.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	/** The header follows the finger at this fraction of its move. */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * Raw Y of the last touch event, or -1 while no gesture is tracked. It is set back to -1 on
	 * every release.
	 */
	private float mLastY = -1;

	private View mHeaderContainer;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/** Height of the header content: pulled further than this, release refreshes. */
	private int mHeaderHeight;
	private int mHeaderState = STATE_NORMAL;
	/**
	 * Set from the release that starts a refresh until stopRefresh. While it is set, the header
	 * stays fully open and finger moves do not change its state.
	 */
	private boolean mPullRefreshing = false;

	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad = false;
	/**
	 * Set from startLoadMore until stopLoadMore or setPullLoadEnable(true). It blocks further
	 * loads and new refreshes.
	 */
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The list listens to its own scrolls. A listener set later through setOnScrollListener
		// replaces this one, and load-more on scroll then no longer fires.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The header row wraps a container that starts at height 0 (ListView would measure a row
		// of height 0 as wrap_content); the content keeps its own height at the container's bottom.
		mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
		View headerContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
		// The content layout must give a fixed height in pixels. match_parent or wrap_content
		// would read here as a negative constant and break the ready test.
		mHeaderHeight = headerContent.getLayoutParams().height;
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		LinearLayout headerView = new LinearLayout(context);
		headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// The false argument keeps the header row from being selectable as a list item.
		addHeaderView(headerView, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		// The footer row always stays in the list, and only its content's visibility changes, so
		// getCount() always counts the footer.
		addFooterView(footerView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** Enables or disables load-more; disabled, the footer is hidden. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling forgets any load in progress and shows the hint instead of the progress
			// bar.
			mPullLoading = false;
			setFooterLoading(false);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** Hides the "load more" footer (e.g. when there is no further page). */
	public void hideFooterView() {
		mFooterContent.setVisibility(View.GONE);
	}

	public void showFooterView() {
		mFooterContent.setVisibility(View.VISIBLE);
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		// The flag is cleared before resetHeaderHeight, which makes the header close to 0 instead
		// of staying at full height.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** Ends a load-more: the footer shows its hint again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	/** Text shown in the header as the last refresh time. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// A refresh in progress also blocks a load, and a repeated tap or scroll during a load
		// does nothing.
		if (mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamps at 0, so pushing a partly opened header up can never give a negative height.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Returns early on an unchanged state, so a stream of move events does not reset the hint
		// text and arrow on every event.
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == STATE_READY) {
				mHeaderArrow.setRotation(180);
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				mHeaderArrow.setRotation(0);
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	private void updateHeaderHeight(float delta) {
		// The int cast drops the fraction of each step. Because the delta was already divided by
		// 1.8, a finger move under 1.8 px in one event leaves the header where it is.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// While refreshing, moves do not change the state; otherwise, opening past
			// mHeaderHeight means READY. With a 60 px content, for example, a header open 61 px
			// shows the release hint and one open 60 px does not.
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
	}

	/** While refreshing the whole header stays in view; otherwise it closes. */
	private void resetHeaderHeight() {
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If tracking was reset and an event arrives without a preceding ACTION_DOWN, tracking
		// starts from this event, so the first delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// This applies only at the top of the list: pulling down opens the header, and while
			// it is open any move, up or down, resizes it. For example, a 90 px move down adds 90
			// / 1.8 = 50 px.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Any other action, UP and CANCEL included, ends tracking.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Only a release with the header open past its content height starts a refresh,
				// and not while a load or another refresh runs. The listener is called after the
				// header already shows the refreshing state.
				if (!mPullRefreshing && !mPullLoading && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs on every release at the top: the header snaps to full height while
				// refreshing and otherwise closes.
				resetHeaderHeight();
			}
			break;
		}
		// The list still handles the event itself, so scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll by the user ends in IDLE, so a short list laid out on screen loads nothing.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mEnablePullLoad
				&& mFooterContent.getVisibility() == View.VISIBLE
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount() includes the header and footer rows, so a last visible position of
			// getCount() - 1 means the footer row is on screen.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * The screen's callbacks for a pull to refresh and a load of the next page.
	 */
	public interface IXListViewListener {
		/**
		 * Called once for each release that starts a refresh. The screen ends the refresh with
		 * stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called on a footer tap or a scroll to the bottom. The screen ends the load with
		 * stopLoadMore.
		 */
		public void onLoadMore();
	}
}
