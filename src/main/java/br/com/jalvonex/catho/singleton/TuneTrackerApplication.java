/*
 * A single instance, created by initialize with the application, keeps the package name and the
 * current user id and puts both on every log line. getInstance returns null until initialize has
 * run, and a later initialize replaces the instance, which drops any user id set before.
 */
package br.com.jalvonex.catho.singleton;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.List;

/**
 * Install and purchase attribution. No attribution SDK is bundled, so sessions and events are
 * written to the log together with the user they belong to.
 */
public class TuneTrackerApplication {

	private static final String TAG = "TuneTracker";

	private static TuneTrackerApplication instance;

	private final String pacote;
	/**
	 * Null until setUserId is called, and string concatenation then logs the word null;
	 * setUserId(null) returns to that state.
	 */
	private String userId;

	private TuneTrackerApplication(Application application) {
		pacote = application.getPackageName();
	}

	public static void initialize(Application application) {
		instance = new TuneTrackerApplication(application);
	}

	public static TuneTrackerApplication getInstance() {
		return instance;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Called from onResume of the measured screens.
	 */
	public void measureSession(Activity activity) {
		Log.i(TAG, pacote + " sessão " + activity.getClass().getSimpleName() + " usuário " + userId);
	}

	public void measurePurchaseEvent(String eventName, List<?> eventItems, double revenue, String currency, String receiptId) {
		// The items are logged through the list's toString; a null list drops the items part
		// instead of printing null.
		Log.i(TAG, pacote + " compra " + eventName + " " + revenue + " " + currency + " recibo " + receiptId
				+ " usuário " + userId + (eventItems != null ? " itens " + eventItems : ""));
	}
}
