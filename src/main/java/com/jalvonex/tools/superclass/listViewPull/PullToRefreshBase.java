/*
 * Stacks the wrapped view above a footer label inside a vertical LinearLayout, with the header
 * label added into the wrapped view by the subclass. onInterceptTouchEvent watches a gesture until
 * it passes the touch slop in an allowed direction and the subclass reports the matching edge.
 * From then on it steals the events, and onTouchEvent grows the label with the drag and decides on
 * release. The state in mPulling and mRefreshing links the two methods.
 */
package com.jalvonex.tools.superclass.listViewPull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrollable view T. Pulling down while T is at its top, or up while it is at its
 * bottom, opens a loading label; releasing past the threshold calls the refresh listener and
 * keeps the label open until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListenerUpAndDown<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Styles the header and footer labels together.
	 */
	public class LoadingLayoutProxy {
		public void setColorLabel(int color) {
			mHeaderLabel.setTextColor(color);
			mFooterLabel.setTextColor(color);
		}
	}

	/**
	 * The label grows by half the finger distance.
	 */
	private static final float FRICTION = 2f;
	private static final int PULL_NONE = 0, PULL_START = 1, PULL_END = 2;

	private final T mRefreshableView;
	private final TextView mHeaderLabel;
	private final TextView mFooterLabel;
	private final int mTouchSlop;
	/**
	 * With density 2 this is 120 px of label, so about 240 px of finger travel.
	 */
	private final int mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListenerUpAndDown<T> mListener;
	private float mInitialY;
	/**
	 * One of PULL_NONE, PULL_START or PULL_END; set only in onInterceptTouchEvent and cleared on
	 * release, cancel or completion.
	 */
	private int mPulling = PULL_NONE;
	/**
	 * While true, interception is off and the open label stays until onRefreshComplete.
	 */
	private boolean mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderLabel = newLabel(context);
		mFooterLabel = newLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// Weight 1 with height 0 lets the wrapped view take all the space left by the footer,
		// which is 0 high while closed.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLabel, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Runs after the wrapped view exists, since the subclass attaches the header to it.
		addHeaderLabel(mRefreshableView, mHeaderLabel);
	}

	private static TextView newLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xFF666666);
		return label;
	}

	/**
	 * Builds the wrapped view.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Puts the pull-down label (height 0 while closed) at the start of the wrapped view. The
	 * pull-up label sits below the wrapped view.
	 */
	protected abstract void addHeaderLabel(T view, TextView header);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListenerUpAndDown(OnRefreshListenerUpAndDown<T> listener) {
		mListener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Closes the labels. Safe to call at any time, also when no refresh is running.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mPulling = PULL_NONE;
		setLabelHeight(mHeaderLabel, 0);
		setLabelHeight(mFooterLabel, 0);
	}

	private void setLabelHeight(TextView label, int height) {
		ViewGroup.LayoutParams lp = label.getLayoutParams();
		// Needs the label to already have layout params, which both labels get when they are added
		// in the constructor.
		lp.height = height;
		label.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here leaves all touches to the children during a refresh.
		if (mRefreshing || mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every gesture starts fresh from its own down point.
			mInitialY = ev.getY();
			mPulling = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == PULL_NONE) {
				float dy = ev.getY() - mInitialY;
				// With a slop of 16, a move 20 px below the start starts a pull-down only if the
				// list is at its top.
				if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
					mPulling = PULL_START;
				} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
					mPulling = PULL_END;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = PULL_NONE;
			break;
		}
		// Once true, this layout takes the rest of the gesture and the child gets a cancel.
		return mPulling != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == PULL_NONE) {
			return false;
		}
		boolean start = mPulling == PULL_START;
		TextView label = start ? mHeaderLabel : mFooterLabel;
		// Measured only in the pull direction and clamped at 0: a finger 100 px past its start
		// gives 50, and going back past the start gives 0.
		int distance = (int) Math.max(0, (start ? ev.getY() - mInitialY : mInitialY - ev.getY()) / FRICTION);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			label.setText(distance >= mThreshold ? "Solte para atualizar"
					: (start ? "Puxe para atualizar" : "Puxe para carregar mais"));
			setLabelHeight(label, distance);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPulling = PULL_NONE;
			// A short pull, no listener or a cancelled gesture closes the label without
			// refreshing.
			if (distance < mThreshold || mListener == null || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				onRefreshComplete();
				return true;
			}
			mRefreshing = true;
			label.setText("Carregando...");
			// The label rests at the threshold height while the listener works.
			setLabelHeight(label, mThreshold);
			if (start) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
			return true;
		}
		return true;
	}
}
