/*
 * An empty activity that adds nothing to Activity's default behavior.
 */
package br.com.jalvonex.catho.activity;

import android.app.Activity;

public class Share extends Activity{

}
