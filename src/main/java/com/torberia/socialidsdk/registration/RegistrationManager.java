/*
 * Process-wide singleton that decides whether and how device registration runs. config must be
 * called first, because every other method uses the verifiers, Registration and
 * SharedPreferencesManager objects it creates. execute skips devices that are already registered
 * or that fail the Play Services check. It runs a registration task when online; otherwise it
 * enables ConnectivityMonitor, whose broadcast later leads RegistrationService back into execute.
 */
package com.torberia.socialidsdk.registration;

import android.app.Activity;
import android.content.Context;

import com.torberia.socialidsdk.registration.tasks.Registration;
import com.torberia.socialidsdk.util.GooglePlayServicesVerifier;
import com.torberia.socialidsdk.util.NetworkConnectivityVerifier;
import com.torberia.socialidsdk.util.SharedPreferencesManager;

public class RegistrationManager {
  
  private static RegistrationManager sInstance;

  private Context mContext;
  
  private GooglePlayServicesVerifier mGooglePlayServicesVerifier;
  
  private NetworkConnectivityVerifier mNetworkConnectivityVerifier;
  
  private Registration mRegistration;
  
  private SharedPreferencesManager mSPManager;

  /**
   * The singleton lives in a static field, so a new process starts with a fresh unconfigured
   * instance. RegistrationService checks this flag before calling execute.
   */
  private boolean mConfigured = false;
  
  private RegistrationManager() {
  }
  
  public static RegistrationManager getInstance() {
    if (sInstance == null)
      sInstance = new RegistrationManager();
    return sInstance;
  }
  
  /**
   * Same body as the Context overload. This one is picked whenever the static type is Activity.
   */
  public RegistrationManager config(Activity activity, String senderID) {
    mContext = activity;
    mGooglePlayServicesVerifier = new GooglePlayServicesVerifier(activity);
    mNetworkConnectivityVerifier = new NetworkConnectivityVerifier(activity);
    mRegistration = new Registration(activity, senderID);
    mSPManager = new SharedPreferencesManager(activity);
    mConfigured  = true;
    return this;
  }

  public RegistrationManager config(Context context, String senderID) {
    mContext = context;
    mGooglePlayServicesVerifier = new GooglePlayServicesVerifier(context);
    mNetworkConnectivityVerifier = new NetworkConnectivityVerifier(context);
    mRegistration = new Registration(context, senderID);
    mSPManager = new SharedPreferencesManager(context);
    mConfigured  = true;
    return this;
  }
  
  private boolean checkGooglePlayServices() {
    return mGooglePlayServicesVerifier.verify();
  }
  
  private boolean checkNetworkConnectivity() {
    return mNetworkConnectivityVerifier.verify();
  }

  private boolean checkRegistrationCompleted() {
    return mSPManager.isRegistrationCompleted();
  }
  
  public void enableMonitor() {
    ConnectivityMonitor.enable(mContext);
  }

  private void executeRegistration() {
    // An AsyncTask runs only once, so every attempt (a retry from RegistrationService too) runs a copy.
    mRegistration.copy().execute();
  }

  /**
   * A missing Play Services check ends the attempt for good, whereas missing connectivity only
   * postpones it until ConnectivityMonitor fires.
   */
  public void execute() {
    if (!checkRegistrationCompleted() && checkGooglePlayServices()) {
      if (checkNetworkConnectivity())
        executeRegistration();
      else
        enableMonitor();
    }
  }
  
  public boolean isConfigured() {
    return mConfigured;
  }
  
  public String getRegistrationId(){
    return mSPManager.getRegistrationId();
  }
  
  public String getDeviceId(){
    return mSPManager.getDeviceId();
  }
}
