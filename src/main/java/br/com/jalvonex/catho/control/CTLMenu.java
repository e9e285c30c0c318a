/*
 * Builds the ordered list of MDLMenu rows for the app menu, and the list changes with whether
 * ActivityBase.AuthenticatedUser is set. ITEM_* constants identify rows and EVENT_* constants
 * identify the section a row belongs to. The two share one integer space, so ITEM_HOME and
 * EVENT_HOME are both 1. Badge counts live in static fields and are read while the list is built,
 * so they must hold current values before getMenuList is called. List order is display order.
 */
package br.com.jalvonex.catho.control;

import android.content.Context;

import br.com.jalvonex.catho.R;
import br.com.jalvonex.catho.base.ActivityBase;
import br.com.jalvonex.catho.model.MDLJob;
import br.com.jalvonex.catho.model.MDLMenu;

import com.jalvonex.tools.util.AFSharePreferenceUtility;

import java.util.ArrayList;
import java.util.List;

public class CTLMenu {
	/**
	 * ITEM values overlap EVENT values, so a row id alone does not tell a section row from an item
	 * row.
	 */
	public final static int ITEM_HOME = 1;
	
	public final static int ITEM_MESSAGE_INBOX = 2;
	public final static int ITEM_MESSAGE_SCHEDULE = 3;
	
	public final static int ITEM_JOBS_NEW_SEARCH = 4;
	public final static int ITEM_JOBS_SAVED_SEARCHES = 5;
    public final static int ITEM_JOBS_FAVORITE = 6;
    public final static int ITEM_JOBS_NOTICE = 7;
    
    public final static int ITEM_NEWS_CAREER = 8;
    
    public final static int ITEM_ABOUT_HELP = 9;
    public final static int ITEM_ABOUT_APP = 10;
    public final static int ITEM_ABOUT_RATE = 11;
    public final static int ITEM_ABOUT_SETTING = 12;
    public final static int ITEM_ABOUT_PRIVACY = 13;
    
    public final static int ITEM_EXIT = 14;

    /**
     * EVENT_GERENCIAR_CV (15) serves as both the row id and the event of its own row.
     */
    public final static int EVENT_HOME = 1;
    public final static int EVENT_MESSAGES = 2;
    public final static int EVENT_JOBS = 3;
    public final static int EVENT_NEWS = 4;
    public final static int EVENT_ABOUT = 5;
    public final static int EVENT_EXIT = 6;
    public final static int EVENT_GERENCIAR_CV = 15;
    
    /**
     * Static badge counts shared by all instances and passed as the last constructor argument.
     * Only ITEM_JOBS_FAVORITE_Count is assigned in this class.
     */
    public static int EVENT_MESSAGES_Count = 0;
    public static int ITEM_MESSAGE_SCHEDULE_Count = 0;  
    public static int ITEM_JOBS_FAVORITE_Count = 0;
    
    @SuppressWarnings("unchecked")
  	public List<MDLMenu> getMenuList(Context context){
    	// When nobody is logged in, the favorite badge is the size of the locally saved "favorits"
    	// list, and null (nothing saved) gives 0. When logged in, the count is left as it was.
    	if (ActivityBase.AuthenticatedUser == null) {
  		    // The cast is unchecked, hence the suppressed warning on the method.
  		    List<MDLJob> savedJobList = (ArrayList<MDLJob>) AFSharePreferenceUtility.readObjectFromFile(context,"favorits");
    	    if(savedJobList!=null)
  		    	ITEM_JOBS_FAVORITE_Count = savedJobList.size();
  		    else
  		    	ITEM_JOBS_FAVORITE_Count = 0;
    	}
  		// Logged in, the list is 18 rows ending with logout. Anonymous, it is 13 rows: login, then
  		// the jobs section without its notice row, news, about and exit.
  		List<MDLMenu> list = new ArrayList<MDLMenu>();
  		
  		if (ActivityBase.AuthenticatedUser != null) {
  			
  			// Three-argument rows carry no icon or parent event, while five-argument rows take
  			// icon, event and count.
  			list.add(new MDLMenu(ITEM_HOME, R.string.mentou_item_home, R.drawable.img_ico_home, EVENT_HOME, 0));
  		    list.add(new MDLMenu(EVENT_GERENCIAR_CV, R.string.mentou_item_gerenciar_cv, R.drawable.icon_gerenciar_curriculo, EVENT_GERENCIAR_CV, 0));
  			
  		} else {
  			
  			// The anonymous login row reuses ITEM_HOME and EVENT_HOME, so handlers keyed on that
  			// id serve both states.
  			list.add(new MDLMenu(ITEM_HOME, R.string.menu_login, R.drawable.iconlogin, EVENT_HOME, 0)); 
  		}
  		
  		if (ActivityBase.AuthenticatedUser != null) {
            // The messages title row shows the same count as the inbox row.
            list.add(new MDLMenu(EVENT_MESSAGES, R.string.menu_title_messages, EVENT_MESSAGES_Count));
            list.add(new MDLMenu(ITEM_MESSAGE_INBOX, R.string.menu_item_messages_inbox, R.drawable.img_ico_mail, EVENT_MESSAGES, EVENT_MESSAGES_Count));
            list.add(new MDLMenu(ITEM_MESSAGE_SCHEDULE, R.string.menu_item_messages_schedule, R.drawable.ico_calendario, EVENT_MESSAGES, ITEM_MESSAGE_SCHEDULE_Count));
  		}
  		
  		list.add(new MDLMenu(EVENT_JOBS, R.string.menu_title_jobs, 0));
  		// Both branches add the same three jobs rows. Only the logged-in branch adds
  		// ITEM_JOBS_NOTICE.
  		if (ActivityBase.AuthenticatedUser == null) {
			list.add(new MDLMenu(ITEM_JOBS_NEW_SEARCH, R.string.menu_item_jobs_new_search, R.drawable.img_ico_search, EVENT_JOBS, 0));
			list.add(new MDLMenu(ITEM_JOBS_SAVED_SEARCHES, R.string.menu_item_jobs_saved_searches, R.drawable.img_ico_saved_search, EVENT_JOBS, 0));
			list.add(new MDLMenu(ITEM_JOBS_FAVORITE, R.string.menu_item_jobs_favorite, R.drawable.img_ico_favorite, EVENT_JOBS, ITEM_JOBS_FAVORITE_Count));
  		} else {
            list.add(new MDLMenu(ITEM_JOBS_NEW_SEARCH, R.string.menu_item_jobs_new_search, R.drawable.img_ico_search, EVENT_JOBS, 0));
            list.add(new MDLMenu(ITEM_JOBS_SAVED_SEARCHES, R.string.menu_item_jobs_saved_searches, R.drawable.img_ico_saved_search, EVENT_JOBS, 0));
            list.add(new MDLMenu(ITEM_JOBS_FAVORITE, R.string.menu_item_jobs_favorite, R.drawable.img_ico_favorite, EVENT_JOBS, ITEM_JOBS_FAVORITE_Count));
            list.add(new MDLMenu(ITEM_JOBS_NOTICE, R.string.menu_item_jobs_notice, R.drawable.img_ico_received_job, EVENT_JOBS, 0));
  		}

  		list.add(new MDLMenu(EVENT_NEWS, R.string.menu_title_news, 0));
  		list.add(new MDLMenu(ITEM_NEWS_CAREER, R.string.menu_item_news_career, R.drawable.img_ico_career, EVENT_NEWS, 0));

  		// The About title passes 1 as its last argument, where the other title rows pass 0 or a
  		// count.
  		list.add(new MDLMenu(EVENT_ABOUT, R.string.menu_title_about, 1));
  		list.add(new MDLMenu(ITEM_ABOUT_APP, R.string.menu_item_about_app, R.drawable.img_ico_about, EVENT_ABOUT, 0));
  		list.add(new MDLMenu(ITEM_ABOUT_RATE, R.string.menu_item_about_rate, R.drawable.img_ico_like, EVENT_ABOUT, 0));
  		list.add(new MDLMenu(ITEM_ABOUT_PRIVACY, R.string.menu_item_about_privacy, R.drawable.img_ico_policy, EVENT_ABOUT, 0));
  		// ITEM_ABOUT_HELP (9) comes after items 10 to 13, so row order does not follow id order.
  		list.add(new MDLMenu(ITEM_ABOUT_HELP, R.string.como_usar, R.drawable.img_ico_help, EVENT_ABOUT, 0));

  		
  		// The last row is always ITEM_EXIT with EVENT_EXIT. Only its label switches between exit
  		// and logout.
  		if (ActivityBase.AuthenticatedUser == null)
  			list.add(new MDLMenu(ITEM_EXIT, R.string.menu_item_exit, R.drawable.menuicon_exit, EVENT_EXIT, 0));
  		else
  			list.add(new MDLMenu(ITEM_EXIT, R.string.menu_item_logout, R.drawable.menuicon_exit, EVENT_EXIT, 0));
  		
  		
  		return list;
  	}
    
}
