/*
 * Application subclass that stores itself in a static field when it is constructed, so static
 * helpers can reach a Context without one being passed in. On top of that it offers database path
 * and name helpers backed by shared preferences, location updates and provider checks through a
 * LocationManager cached on the instance, a cache of the last location, a GPS-disabled prompt and
 * Urban Airship push setup. The location methods share the lm field: each one creates it lazily
 * and sets it back to null when the providers it checks are off, so the next call fetches the
 * service again. Every static method except getContext reads instance directly and so needs the
 * application object to exist.
 */
package com.jalvonex.tools.superclass;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.jalvonex.tools.util.AFSharePreferenceUtility;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class AFApplication extends Application {
	
	/**
	 * Assigned in the constructor; the platform creates the Application once per process before
	 * any of its components, so the field is set by the time activities run.
	 */
	private static AFApplication instance;

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // -- LOCATION
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
		
	private Location location;
	
	private Criteria criteria;
	/**
	 * Cached LocationManager; null means it has not been fetched yet or the last provider check
	 * found nothing enabled.
	 */
	private LocationManager lm;
	
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // -- START APP
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

	public AFApplication() {
		// Setting the field in the constructor makes it available even before onCreate runs.
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Returns null, and logs setup steps, when no subclass was declared as the application, so
	 * callers of the other helpers would then fail when they dereference the result.
	 */
	public static Context getContext() {
		if ( instance == null ){
			Log.e(AFApplication.class.getSimpleName(), "___________________________________________________");
			Log.e(AFApplication.class.getSimpleName(), "ERROR --->    YOU NEED TO CHECK 2 THINGS   <--- ERROR");
			Log.e(AFApplication.class.getSimpleName(), "ERROR --->  1) You need to create a class (like 'AppCenter') in your project which extends 'AFApplication'    <--- ERROR");
			Log.e(AFApplication.class.getSimpleName(), "ERROR --->  2) New you need to go into AndroidManifest of you project <--- ERROR");
			Log.e(AFApplication.class.getSimpleName(), "ERROR --->  and add into the tab 'application' this 'android:name=\"YOUR_PATH_.AppCenter\"'  <--- ERROR");
			Log.e(AFApplication.class.getSimpleName(), "___________________________________________________");
			return null;
		}
		return instance;
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // -- PATH DB AND NAME APP
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

	public static String pathDB(){
		// The "database" folder of the app's data directory, e.g. "/data/data/com.example.app/database".
		return  getContext().getApplicationInfo().dataDir + "/database";
	}
	
	public static String getAliasDBName(){
		// labelRes is the string resource id of the application label, and the name is read
		// through it.
		int stringId = getContext().getApplicationInfo().labelRes;
		String name = getContext().getString(stringId);
		// Example: a label " My App " gives "appfactory_my app"; trim only strips the ends, so
		// inner spaces stay.
		return "appfactory_" + name.trim().toLowerCase();
	}
	
	// ver el nombre de la base de datos
	public static String getDBName(){
		// Returns the stored value including the extension that setDBName appends; for example,
		// after setDBName("shop") this returns "shop.mp3".
		return AFSharePreferenceUtility.getStringSharedPreferences(getContext(), "DB_name");
	}

	// estableciendo el nombre de la base de datos
	public static void setDBName(String name){
		// se coloca la .mp3 al nombre
		AFSharePreferenceUtility.putStringSharedPreferences(getContext(), "DB_name", name + ".mp3");
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // -- GPS SERVICE
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	public static void startGSPLocation(Context c, LocationListener aLocationListener) {
		// The Context parameter is not read; the service comes from the application instance.
		if (instance.lm == null) {
			instance.lm = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);

			instance.criteria = new Criteria();
			instance.criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		}
		// If neither GPS nor network is enabled, lm is cleared, the listener gets
		// onProviderDisabled(GPS_PROVIDER), and the next call fetches the service again.
		if (!(instance.lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || 
				instance.lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))
				instance.lm = null;

		if (instance.lm != null) {
			// minTime 0 and minDistance 10 ask for updates as often as the provider supplies them,
			// but only after a move of 10 meters; with both providers on, the same listener is
			// registered for each.
			if (instance.lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
				instance.lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 10, aLocationListener);
			if (instance.lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
				instance.lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 10, aLocationListener);
			
			// The listener is told "network|gps" when both are enabled, "gps" when only GPS is,
			// and "network" otherwise.
			aLocationListener.onProviderEnabled(instance.lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && 
											instance.lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER+"|"+LocationManager.GPS_PROVIDER :
											instance.lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
		}
		else
			aLocationListener.onProviderDisabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Returns true when either GPS or the network provider is enabled, so it is true even with GPS
	 * off and network on. As a side effect, it clears lm when both are off.
	 */
	public static Boolean isGSPProviderEnable(){
		if (instance.lm == null) {
			instance.lm = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
			instance.criteria = new Criteria();
			instance.criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		}
		
		if (!instance.lm.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
				!instance.lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			instance.lm = null;

		// The result is boxed into a Boolean.
		return (instance.lm != null)? true : false;
	}
	
	/**
	 * Checks only the network provider and clears lm when it is off, which also affects the other
	 * location methods that share lm.
	 */
	public static Boolean isNETWORKProviderEnable(){
		if (instance.lm == null) {
			instance.lm = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
			instance.criteria = new Criteria();
			instance.criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		}
		
		if (!instance.lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			instance.lm = null;

		return (instance.lm != null)? true : false;
	}
	
	public static void startNETWORKLocation(Context c, LocationListener aLocationListener) {
		if (instance.lm == null) {
			instance.lm = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
			instance.criteria = new Criteria();
			instance.criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		}
		
		if (!instance.lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			instance.lm = null;

		if (instance.lm != null) {
			// Same timing as in startGSPLocation: no minimum interval and a 10-meter minimum
			// distance.
			instance.lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 10, aLocationListener);
			aLocationListener.onProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		else
			aLocationListener.onProviderDisabled(LocationManager.NETWORK_PROVIDER);
	}
	
	/**
	 * Asks the system service itself, because a provider check may have cleared lm while updates
	 * were still running.
	 */
	public static void stopLocation(LocationListener aLocationListener){
		((LocationManager) instance.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(aLocationListener);
	}
	
	/**
	 * Stores latitude and longitude as strings in shared preferences and keeps the Location in
	 * memory. getLastGSP reads only the in-memory copy, so it returns null after a process restart
	 * even though the preferences still hold the coordinates.
	 */
	public static void setLatLng(Location coords) {
		AFSharePreferenceUtility.putStringSharedPreferences(getContext(), "LAT", String.valueOf(coords.getLatitude()));
		AFSharePreferenceUtility.putStringSharedPreferences(getContext(), "LNG", String.valueOf(coords.getLongitude()));
		instance.location = coords;
	}
	
	public static Location getLastGSP() {
		// Returns null until setLatLng has been called in this process.
		return (instance.location != null) ? instance.location : null;
	}

	/**
	 * useDialog is unboxed, so passing null throws a NullPointerException. The dialog path needs a
	 * Context that can show a window, while the Toast path works with any Context.
	 */
	public static void buildAlertMessageNoGps(final Context context, Boolean useDialog) {
		if (useDialog) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Alerta!").setMessage("A Localização GPS esta desactivada. Deseja ativar ?").setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
							// FLAG_ACTIVITY_NEW_TASK lets startActivity open the location settings
							// screen even when the context is not an Activity.
							context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
							dialog.cancel();
						}
					});
			// The dialog cannot be cancelled, so it closes only through Yes or No.
			final AlertDialog alert = builder.create();
			alert.show();
		} else
			Toast.makeText(context, "A Localização GPS está desativada!", Toast.LENGTH_LONG).show();
	}

	// ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // -- NOTIFICATIONS
    // ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

	public void initNotification(Class<? extends BroadcastReceiver> aCustomRecieverClass) {
		// Load the default Airship options
		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(instance);

		// Take off
		UAirship.takeOff(instance, options);
		
		// Set a broadcast receiver for push notification
		PushManager.shared().setIntentReceiver(aCustomRecieverClass);
	}
	
	/**
	 * These toggle push through static PushManager calls; the Airship takeOff and receiver
	 * registration are done in initNotification.
	 */
	public static void startPushNotification(){
		PushManager.enablePush();
	}
	
	public static void stopPushNotification(){
		PushManager.disablePush();
	}

}
