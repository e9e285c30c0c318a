/*
 * ListView that, after drawing its children, draws over the top of the list the header of the
 * section holding the first visible row. The header view comes from the adapter's getHeaderView
 * and is reused between frames. It is measured and laid out by hand because it is never added as a
 * child. Only an adapter that is a SectionListAdapter enables this.
 */
package br.com.jalvonex.catho.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a SectionListAdapter: the header of the section at the top stays pinned while its
 * rows scroll, and is pushed up by the next section's header.
 */
public class SectionListView extends ListView {

	private SectionListAdapter sectionAdapter;
	private View pinnedHeader;

	public SectionListView(Context context) {
		super(context);
	}

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		sectionAdapter = adapter instanceof SectionListAdapter ? (SectionListAdapter) adapter : null;
		// Dropped so a header view built for the previous adapter is not reused.
		pinnedHeader = null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition();
		if (sectionAdapter == null || getChildCount() == 0 || first >= sectionAdapter.getCount())
			return;
		// Rebuilt each frame into the same view, so its text follows the first visible row.
		pinnedHeader = sectionAdapter.getHeaderView(sectionAdapter.getSection(first), pinnedHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());

		// the next section's header pushes the pinned one up
		int top = 0;
		// When the row after the first visible one is a header that has moved up into the pinned
		// area, the pinned header is shifted up by the overlap: with a 40 px header and no
		// padding, a next header at y 25 draws the pinned one at -15.
		if (getChildCount() > 1 && first + 1 < sectionAdapter.getCount() && sectionAdapter.isHeader(first + 1)) {
			int limit = getPaddingTop() + pinnedHeader.getMeasuredHeight();
			if (getChildAt(1).getTop() < limit)
				top = getChildAt(1).getTop() - limit;
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + top);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}
}
