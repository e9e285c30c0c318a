package com.jalvonex.tools.superclass;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * ViewPager whose paging can be switched off at runtime. While it is disabled it never claims the
 * gestures it handles, so they stay with its child views, and it refuses those that reach it.
 */
public class AFViewPager extends ViewPager {

    public static final int DISABLE_VIEW_PAGE   = 0;
    public static final int ENABLE_VIEW_PAGE    = 1;

    private int             isViewPageEnable    = ENABLE_VIEW_PAGE;

    public AFViewPager(Context context) {
        super(context);
    }
    
    public AFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Defaut action
        final int action = ev.getAction();
        Log.e("move","****  value pager of the touch : " + action);

        // Any masked action not handled below leaves this true, so that event is intercepted even
        // while paging is disabled.
        boolean onIntercept = true;
        
        // Masking removes the pointer index bits, so multi-touch POINTER_DOWN and POINTER_UP
        // events still match their cases.
        switch (action & MotionEvent.ACTION_MASK) {

        case MotionEvent.ACTION_DOWN:
        	if(!isViewPageModeEnable())
        		onIntercept = false;
        	else
        		onIntercept = super.onInterceptTouchEvent(ev);
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
        	if(!isViewPageModeEnable())
        		onIntercept = false;
        	else
        		onIntercept = super.onInterceptTouchEvent(ev);
        	break;

        case MotionEvent.ACTION_POINTER_UP:
        	if(!isViewPageModeEnable())
        		onIntercept = false;
        	else
        		onIntercept = super.onInterceptTouchEvent(ev);
            break;

        case MotionEvent.ACTION_MOVE:
        	if(!isViewPageModeEnable())
        		onIntercept = false;
        	else
        		onIntercept = super.onInterceptTouchEvent(ev);
            break;

        case MotionEvent.ACTION_UP:
        	if(!isViewPageModeEnable())
        		onIntercept = false;
        	else
        		onIntercept = super.onInterceptTouchEvent(ev);
            break;

        case MotionEvent.ACTION_CANCEL:
        	if(!isViewPageModeEnable())
        		onIntercept = false;
        	else
        		onIntercept = super.onInterceptTouchEvent(ev);
            break;
        }
        return onIntercept;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture that no child view took turns no page while paging is disabled.
        return isViewPageModeEnable() && super.onTouchEvent(ev);
    }

    /**
     * Set the current ViewPager mode (Enable or Disable)
     * @param viewPageMode ENABLE_VIEW_PAGE/DISABLE_VIEW_PAGE
     */
    public void setModeViewPage(int viewPageMode)
    { 
        // Only ENABLE_VIEW_PAGE enables paging. Any other value, not just DISABLE_VIEW_PAGE,
        // disables it.
        isViewPageEnable = viewPageMode;
    }
    
    /**
     * Return the status of the current ViewPager (enable/disable)
     * @return True Enable, false Disable
     */
    public boolean isViewPageModeEnable()
    {
        return isViewPageEnable == ENABLE_VIEW_PAGE;
    }
}
