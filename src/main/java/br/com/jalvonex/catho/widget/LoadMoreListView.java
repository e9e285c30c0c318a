/*
 * Adds a progress footer to a ListView and calls the listener once each time a user scroll reaches
 * the last row. The flag loading blocks further calls until the owner calls onLoadMoreComplete,
 * and scrollState records whether the list is moving at all.
 */
package br.com.jalvonex.catho.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import br.com.jalvonex.catho.R;

/**
 * ListView that asks its OnLoadMoreListener for more rows when the user scrolls to the end, showing
 * a progress footer until onLoadMoreComplete is called.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * Inside the footer row: a footer row itself keeps its height when hidden.
	 */
	private View progress;
	/**
	 * True from the trigger until onLoadMoreComplete; while it is set, onScroll never calls the
	 * listener again.
	 */
	private boolean loading;
	/**
	 * Updated by onScrollStateChanged; it stays IDLE while the adapter fills the list.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with this list as parent but not attached, so the footer gets list layout
		// params.
		View footer = LayoutInflater.from(context).inflate(R.layout.load_more_footer, this, false);
		progress = footer.findViewById(R.id.llLoadMore);
		progress.setVisibility(View.GONE);
		// The footer cannot be selected or clicked, so item listeners never receive it.
		addFooterView(footer, null, false);
		// The list listens to its own scroll; a later setOnScrollListener call from outside
		// replaces this listener and load-more stops.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	/**
	 * Must be called after every load, including a failed one, or loading stays true and the list
	 * never asks again.
	 */
	public void onLoadMoreComplete() {
		loading = false;
		progress.setVisibility(View.GONE);
	}

	/**
	 * totalItemCount includes the footer row, so with first 10, visible 5 and total 15 the footer
	 * is on screen and 15 >= 15 triggers.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// only on a user scroll, so that filling the list does not trigger it
		if (onLoadMoreListener != null && !loading && scrollState != SCROLL_STATE_IDLE
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			progress.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
}
