package com.example.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.wwjx.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds a ScrollOverListView. Pulling down at its top shows the pulldown_header and refreshes on
 * release; reaching its end (with auto fetch on) or tapping the pulldown_footer asks for more.
 */
public class PullDownView extends LinearLayout implements ScrollOverListener {

	/** The onRefresh and onMore of a PullDownView's owner. */
	public interface OnPullDownListener extends PullDownCallback {
	}

	private static final int STATE_LOADING = 0;
	private static final int STATE_IDLE = 1;
	private static final int STATE_PULLING = 2;
	private static final int STATE_REFRESHING = 3;
	private static final int STATE_MORE = 4;
	/** Pixels to pull before a release refreshes. */
	private static final int PULL_TO_REFRESH = 60;

	private int state = STATE_LOADING;
	private int pulled;
	private boolean autoFetchMore;
	private int autoFetchRows;
	private int fetchedCount = -1;

	private ScrollOverListView mListView;
	private OnPullDownListener mOnPullDownListener;
	private View mHeaderView;
	private TextView mHeaderTextView;
	private TextView mHeaderDateView;
	private View mHeaderArrowView;
	private ProgressBar mHeaderLoading;
	private View mFooterView;
	private TextView mFooterTextView;
	private ProgressBar mFooterLoading;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.pulldown_header, this, false);
		mHeaderArrowView = mHeaderView.findViewById(R.id.pulldown_header_arrow);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pulldown_header_text);
		mHeaderDateView = (TextView) mHeaderView.findViewById(R.id.pulldown_header_date);
		mHeaderLoading = (ProgressBar) mHeaderView.findViewById(R.id.pulldown_header_loading);
		mHeaderView.setVisibility(View.GONE);
		mFooterView = inflater.inflate(R.layout.pulldown_footer, null);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
		mFooterLoading = (ProgressBar) mFooterView.findViewById(R.id.pulldown_footer_loading);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				more();
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mListView = (ScrollOverListView) getChildAt(0);
		addView(mHeaderView, 0);
		mListView.setOnScrollOverListener(this);
		mListView.addFooterView(mFooterView, null, false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Once for each count of rows, so an empty answer does not ask again by itself.
				int rows = total - mListView.getFooterViewsCount();
				if (autoFetchMore && rows >= autoFetchRows && total > fetchedCount && first + visible >= total) {
					if (more()) {
						fetchedCount = total;
					}
				}
			}
		});
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	/** With enable set, reaching the end asks for more once the list holds at least rows rows. */
	public void enableAutoFetchMore(boolean enable, int rows) {
		autoFetchMore = enable;
		autoFetchRows = rows;
	}

	public void notifyDidLoad() {
		state = STATE_IDLE;
		fetchedCount = -1;
	}

	public void notifyDidRefresh() {
		mHeaderView.setVisibility(View.GONE);
		mHeaderDateView.setText("更新于：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		state = STATE_IDLE;
	}

	public void notifyDidMore() {
		mFooterTextView.setText("更多");
		mFooterLoading.setVisibility(View.GONE);
		state = STATE_IDLE;
	}

	private boolean more() {
		if (state != STATE_IDLE || mOnPullDownListener == null) {
			return false;
		}
		state = STATE_MORE;
		mFooterTextView.setText("加载中...");
		mFooterLoading.setVisibility(View.VISIBLE);
		mOnPullDownListener.onMore();
		return true;
	}

	public boolean onMotionDown(MotionEvent ev) {
		pulled = 0;
		return false;
	}

	public boolean onMotionMove(MotionEvent ev, int delta) {
		if (state == STATE_PULLING) {
			pulled = Math.max(0, pulled + delta);
			showPulled();
			return true;
		}
		return false;
	}

	public boolean onMotionUp(MotionEvent ev) {
		if (state != STATE_PULLING) {
			return false;
		}
		if (pulled >= PULL_TO_REFRESH && mOnPullDownListener != null) {
			state = STATE_REFRESHING;
			mHeaderTextView.setText("正在刷新...");
			mHeaderArrowView.setVisibility(View.GONE);
			mHeaderLoading.setVisibility(View.VISIBLE);
			mOnPullDownListener.onRefresh();
		} else {
			mHeaderView.setVisibility(View.GONE);
			state = STATE_IDLE;
		}
		return true;
	}

	public boolean onListViewTopAndPullDown(int delta) {
		if (state != STATE_IDLE) {
			return false;
		}
		state = STATE_PULLING;
		pulled = delta;
		showPulled();
		mHeaderArrowView.setVisibility(View.VISIBLE);
		mHeaderLoading.setVisibility(View.GONE);
		mHeaderView.setVisibility(View.VISIBLE);
		return true;
	}

	private void showPulled() {
		mHeaderTextView.setText(pulled >= PULL_TO_REFRESH ? "松开刷新" : "下拉刷新");
	}

	public boolean onListViewBottomAndPullUp(int delta) {
		return autoFetchMore && more();
	}
}
