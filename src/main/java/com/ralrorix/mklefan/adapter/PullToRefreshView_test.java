/*
 * Tracks one gesture at a time through mDownY and mPullState, and each edge through its own state
 * (IDLE, PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING). onInterceptTouchEvent leaves the
 * gesture to the list until the touch has moved past the touch slop in a direction that
 * pullStateFor accepts. From then on onTouchEvent receives the moves, updates the label, and on
 * release either starts the refresh or hides the view again. While either edge is REFRESHING no
 * new pull can start, so the caller must call the matching complete method before the next pull.
 */
package com.ralrorix.mklefan.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrorix.mklefan.R;

/**
 * Vertical layout around a list or grid. A pull down while the list is at its top shows the header
 * (refresh_header) and, released far enough, calls onHeaderRefresh once until
 * onHeaderRefreshComplete hides it; a pull up at the bottom does the same with the footer
 * (refresh_footer) while pull-up loading is enabled. The header is child 0, so the list is the child
 * at the index given to setXiabiao (1 when the list is the only child of the layout file).
 */
public class PullToRefreshView_test extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView_test view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView_test view);
	}

	/**
	 * Per-edge states. The values only need to differ from each other.
	 */
	private static final int IDLE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	/**
	 * Direction of the current gesture; it is reset on every ACTION_DOWN and after every release.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/** How far, in dp, a pull must go before its release refreshes. */
	private static final int REFRESH_DISTANCE_DP = 60;

	private View mHeaderView;
	private TextView mHeaderTextView;
	private ProgressBar mHeaderProgressBar;
	private View mFooterView;
	private TextView mFooterTextView;
	private ProgressBar mFooterProgressBar;

	private int mXiabiao = 1;
	private boolean mEnablePullLoadMoreDataStatus = true;
	private int mHeaderState = IDLE;
	private int mFooterState = IDLE;
	private int mPullState = PULL_NONE;
	private float mDownY;
	private int mTouchSlop;
	private int mRefreshDistance;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView_test(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The cast truncates toward zero. At density 2.0 the distance is 120 px; at 2.625 it is
		// 157.5, stored as 157.
		mRefreshDistance = (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderView.setVisibility(View.GONE);
		// Index 0 puts the header above the children that are inflated from XML later.
		addView(mHeaderView, 0);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		// The footer is not added here, because the XML children do not exist yet; onFinishInflate
		// appends it after them.
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Appending after inflation makes the footer the last child, below the list.
		addView(mFooterView);
	}

	/**
	 * The index must point at the AdapterView among this layout's children, counting the header at
	 * 0; otherwise pullStateFor never starts a pull.
	 */
	public void setXiabiao(int xiabiao) {
		mXiabiao = xiabiao;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		mEnablePullLoadMoreDataStatus = enable;
	}

	/**
	 * Also unblocks new pulls, because pullStateFor refuses every pull while this state is
	 * REFRESHING.
	 */
	public void onHeaderRefreshComplete() {
		mHeaderState = IDLE;
		mHeaderView.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		mFooterState = IDLE;
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moved down from where it first touched.
			float deltaY = e.getY() - mDownY;
			if (Math.abs(deltaY) > mTouchSlop) {
				mPullState = pullStateFor(deltaY);
				// Returning true takes the rest of the gesture away from the list. Until then the
				// list scrolls normally.
				return mPullState != PULL_NONE;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Computed before the switch; on ACTION_DOWN this value is stale and is not used.
		float deltaY = e.getY() - mDownY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			mPullState = PULL_NONE;
			// Claiming the down event makes sure this view receives the following moves when no
			// child handled it.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Decides the direction here too, for gestures that were not intercepted, such as a
			// touch on empty space.
			if (mPullState == PULL_NONE && Math.abs(deltaY) > mTouchSlop) {
				mPullState = pullStateFor(deltaY);
			}
			if (mPullState == PULL_DOWN) {
				// Re-evaluated on every move, so dragging back under the distance returns to the
				// pull label. At density 2.0, a 130 px drag shows the release label and a 100 px
				// drag shows the pull label.
				mHeaderState = deltaY >= mRefreshDistance ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				showState(mHeaderView, mHeaderTextView, mHeaderProgressBar, mHeaderState,
						R.string.pull_to_refresh_pull_label, R.string.pull_to_refresh_release_label);
			} else if (mPullState == PULL_UP) {
				mFooterState = -deltaY >= mRefreshDistance ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				showState(mFooterView, mFooterTextView, mFooterProgressBar, mFooterState,
						R.string.pull_to_refresh_footer_pull_label, R.string.pull_to_refresh_footer_release_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		// A cancel is handled like a release, so a pull already past the distance still refreshes.
		case MotionEvent.ACTION_CANCEL:
			if (mPullState == PULL_DOWN) {
				if (mHeaderState == RELEASE_TO_REFRESH) {
					// With no listener set, the state still becomes REFRESHING and stays there
					// until onHeaderRefreshComplete is called.
					mHeaderState = REFRESHING;
					showRefreshing(mHeaderTextView, mHeaderProgressBar, R.string.pull_to_refresh_refreshing_label);
					if (mOnHeaderRefreshListener != null) {
						mOnHeaderRefreshListener.onHeaderRefresh(this);
					}
				} else {
					onHeaderRefreshComplete();
				}
			} else if (mPullState == PULL_UP) {
				if (mFooterState == RELEASE_TO_REFRESH) {
					mFooterState = REFRESHING;
					showRefreshing(mFooterTextView, mFooterProgressBar, R.string.pull_to_refresh_footer_refreshing_label);
					if (mOnFooterRefreshListener != null) {
						mOnFooterRefreshListener.onFooterRefresh(this);
					}
				} else {
					onFooterRefreshComplete();
				}
			}
			// Ends the gesture, so the next move must be preceded by a new down event.
			mPullState = PULL_NONE;
			return true;
		}
		// Actions not handled above fall back to the LinearLayout default.
		return super.onTouchEvent(e);
	}

	/**
	 * A pull counts only while nothing refreshes and the list is at the edge it is pulled from.
	 */
	private int pullStateFor(float deltaY) {
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return PULL_NONE;
		}
		// Any child that is not an AdapterView, or a missing child, disables both pulls.
		View child = getChildAt(mXiabiao);
		if (!(child instanceof AdapterView)) {
			return PULL_NONE;
		}
		AdapterView<?> list = (AdapterView<?>) child;
		if (deltaY > 0 && isAtTop(list)) {
			return PULL_DOWN;
		}
		if (deltaY < 0 && mEnablePullLoadMoreDataStatus && isAtBottom(list)) {
			return PULL_UP;
		}
		return PULL_NONE;
	}

	private boolean isAtTop(AdapterView<?> list) {
		View first = list.getChildAt(0);
		// An empty list has no child and counts as at the top. Otherwise the first row must be
		// item 0 and lie fully below the top padding.
		return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	private boolean isAtBottom(AdapterView<?> list) {
		View last = list.getChildAt(list.getChildCount() - 1);
		// An empty list also counts as at the bottom, so both pulls work on it. Otherwise the last
		// item must be visible and its bottom edge must lie inside the bottom padding.
		return last == null || (list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	private void showState(View view, TextView text, ProgressBar progress, int state, int pullLabel,
			int releaseLabel) {
		view.setVisibility(View.VISIBLE);
		// Hides any spinner that showRefreshing left visible from an earlier refresh.
		progress.setVisibility(View.GONE);
		text.setText(state == RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
	}

	private void showRefreshing(TextView text, ProgressBar progress, int refreshingLabel) {
		progress.setVisibility(View.VISIBLE);
		text.setText(refreshingLabel);
	}
}
