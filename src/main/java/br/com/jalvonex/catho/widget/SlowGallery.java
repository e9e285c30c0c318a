/*
 * Replaces the Gallery fling with a single arrow-key step, so any fling moves exactly one item.
 */
package br.com.jalvonex.catho.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves exactly one item per fling, like a page turn.
 */
@SuppressWarnings("deprecation")
public class SlowGallery extends Gallery {

	public SlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX is a swipe to the right, which shows the previous item, the same
		// step as DPAD_LEFT.
		int key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		// Returning true consumes the fling, so the Gallery's own momentum scroll never starts.
		return true;
	}
}
