/*
 * Draws a dot indicator for a ViewPager. setViewPager registers this view as the pager's
 * page-change listener and reads the current item. onMeasure sizes the view from the adapter's
 * page count: 3 radii per page across, and one dot plus its stroke down. onDraw centres the row of
 * dots and paints each one twice, fill then stroke. Only onPageSelected moves the highlight, so
 * the dot changes when a page is selected and not while the user drags. Before a pager with an
 * adapter is set, the count is 0, so nothing is drawn and the view is only as wide as its padding
 * plus 1.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the pager, centred horizontally. Each dot is filled with the
 * page colour and ringed with the stroke colour; the current page's dot is filled with the fill
 * colour. Colours are ARGB values.
 */
public class AFCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * Shared by every dot that is not the current page. Its colour comes from setPageColor.
	 */
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private ViewPager mViewPager;
	private int mCurrentPage;

	public AFCirclePageIndicator(Context context) {
		this(context, null);
	}

	public AFCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The radius defaults to 3 dp. At density 2 that is 6 px.
		mRadius = 3 * density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		// The ring is 1 dp wide, which is 2 px at density 2.
		mPaintStroke.setStrokeWidth(density);
		mPaintFill.setStyle(Paint.Style.FILL);
	}

	/**
	 * Changing the radius changes both the measured size and the spacing, so the view asks for a
	 * new layout as well as a redraw.
	 */
	public void setRadius(float radius) {
		mRadius = radius;
		requestLayout();
		invalidate();
	}

	public void setPageColor(int color) {
		mPaintPage.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		mPaintStroke.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		mPaintFill.setColor(color);
		invalidate();
	}

	/**
	 * Call after the pager has its adapter. The dots follow the pager's page changes.
	 */
	public void setViewPager(ViewPager view) {
		// The listener is removed from the old pager so that it no longer moves the dots.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		// A null view fails here with a NullPointerException.
		mViewPager.addOnPageChangeListener(this);
		// The highlight starts on the pager's current page, not on page 0.
		mCurrentPage = mViewPager.getCurrentItem();
		// The new pager may have a different page count, and with it a different width.
		requestLayout();
		invalidate();
	}

	private int getCount() {
		// No pager or no adapter counts as 0 pages.
		return (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 5 pages at a 6 px radius with no padding give 5·18 + 1 = 91 px. The int
		// cast truncates, and the +1 keeps a pixel after it.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * 3 * mRadius + 1);
		// The stroke width is added because the ring reaches half a stroke outside the circle on
		// each side. With a 6 px radius and a 2 px stroke this gives 12 + 2 + 1 = 15 px.
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + mPaintStroke.getStrokeWidth() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Centres are 3 radii apart, which leaves one radius of gap between neighbouring dots.
		float spacing = 3 * mRadius;
		// With the 91 px example, left = (91 − 4·18) / 2 = 9.5. The centres fall at 9.5, 27.5 …
		// 81.5, so the last dot ends at 87.5.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * spacing) / 2;
		// The division uses a float, so an odd inner height still gives a centre on the half
		// pixel.
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = left + i * spacing;
			// The fill is painted first so that the ring is drawn on top of it.
			canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
			canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a redraw is needed here, because selecting a page changes neither the count nor the
		// size.
		mCurrentPage = position;
		invalidate();
	}

	/**
	 * Left empty, so dragging does not move the highlight.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
