package com.jalvonex.tools.superclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvonex.tools.R;
import com.jalvonex.tools.adapter.AFPagerAdapter;
import com.jalvonex.tools.interfaces.AFOnInitFragmentListener;
import com.viewpagerindicator.AFCirclePageIndicator;
import com.viewpagerindicator.AFPagerSlidingTabStrip;
import com.viewpagerindicator.AFViewPageItem;

/**
 * AFWelcomeScreen is the base activity of the welcome screen
 */
public abstract class AFWelcomeScreen extends AFActionBarActivity implements AFOnInitFragmentListener {
    
       
    /**************************************************************/
    /******************** Internal variable ***********************/
    /**************************************************************/
    
    /**
     * CirclePageIndicator
     */
    
    private AFCirclePageIndicator   mCirclePageIndicator = null;    
   
    /**
     * Adapter
     */
    
    private AFPagerAdapter      mAdapter                = null;
        
    /**
     * ViewPager
     */
    
    private AFViewPager         mViewPager              = null;    
            
    /**************************************************************/
    /******************** Public variable *************************/
    /**************************************************************/
    
    /**
     * AFViewPageItem : array for initialization of tabs
     */
    
    public  AFViewPageItem[]        tabs ;
    
	/**
     * PagerSlidingTabStrip
     */
    
    public  AFPagerSlidingTabStrip  mPagerSlidingTabStrip   = null;  
	
    /**
     * getTabItem : get the items of the tabs
     */
    
    public abstract AFViewPageItem[] getTabItem();

    /**
	 * getRadiusCircle
	 * get the radius of the circle
	 */
	
	public abstract float getRadiusCircle();	
	
	/**
	 * colorDotInsidePage
	 * Color inside the dot
	 */
	
	public abstract int getColorDotInsidePage();	
	
	/**
	 * colorDotOutsidePage
	 * Color Outside the dot
	 */
	
	public abstract int getColorDotOutsidePage();	
	
	/**
	 * colorDotCurrentPage
	 * Color of the dot of the current page
	 */
	
	public abstract int getColorDotCurrentPage();	   
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        // This layout must contain an AFViewPager with id viewpager and an AFCirclePageIndicator
        // with id circlePageIndicator, or the casts below fail.
        setContentView(R.layout.activity_welcome);
                        
        // Find the ViewPager
        mViewPager = (AFViewPager) findViewById(R.id.viewpager);
        
        // Find the circlePageIndicator
        mCirclePageIndicator = (AFCirclePageIndicator) findViewById(R.id.circlePageIndicator);     
    }  
    
    /**
     * Styling, the tab strip and the adapter are rebuilt on every resume. The subclass getters are
     * read again each time, and a new adapter replaces the previous one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Hide the ActionBar
        getSupportActionBar().hide();
        
        // Set the color style of the CirclePageIndicator
        mCirclePageIndicator.setRadius(getRadiusCircle());
        // Inside colour goes to the page colour, outside colour to the stroke, and current-page
        // colour to the fill.
        mCirclePageIndicator.setPageColor(getColorDotInsidePage());
        mCirclePageIndicator.setStrokeColor(getColorDotOutsidePage());        
        mCirclePageIndicator.setFillColor(getColorDotCurrentPage());
       
        // Initialization of the AFPagerSlidingTabStrip
        mPagerSlidingTabStrip = new AFPagerSlidingTabStrip(this); 
    	
        // Initialization of the adapter with the list of tabs
        mAdapter = new AFPagerAdapter( getSupportFragmentManager(), getTabItem(), this);
        
        // Set last ViewPager seting
        mViewPager.setAdapter(mAdapter);
        // This stays after setAdapter, so the indicator is bound to a pager that already has its
        // pages.
        mCirclePageIndicator.setViewPager(mViewPager);   
    }
    
    /* (non-Javadoc)
     * @see com.jalvonex.tools.interfaces.AFOnInitFragmentListener#initFragment(com.viewpagerindicator.AFViewPageItem)
     */
    @Override
    public Fragment initFragment(AFViewPageItem mTabItem) {
        // Initialization of the fragment
        return initFragmentWelcome(mTabItem);
    }

    /**
     * Initialize the Fragment for the tab
     * @param mTabItem Selected tab
     * @return The corresponding fragment
     */
    
    public abstract Fragment initFragmentWelcome(AFViewPageItem mTabItem);
    
    /* (non-Javadoc)
     * @see com.jalvonex.tools.interfaces.AFOnInitFragmentListener#initIconTab(com.viewpagerindicator.AFViewPageItem)
     */
    @Override
    public int initIconTab(AFViewPageItem mTabItem)
    {
        // 0 is never a valid resource id, so no tab gets an icon unless a subclass overrides this.
        return 0;
    }
}
