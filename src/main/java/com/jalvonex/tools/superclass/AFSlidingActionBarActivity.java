/*
 * Thin subclass of SlidingFragmentActivity whose onCreate only passes control to the superclass.
 */
package com.jalvonex.tools.superclass;

import android.os.Bundle;

import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class AFSlidingActionBarActivity extends SlidingFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
