/*
 * Static entry point that forwards app calls to the login manager singleton, the registration
 * manager singleton and the API client facade. The four-argument config sets up the API client and
 * then starts device registration with a sender id. Calls that reach the network run inside a
 * SocialIdAsyncTask and report through a SocialIdCallback. The callback form of getCurrentUser
 * stores the fetched user in the login manager, which the no-argument form reads.
 */
package com.torberia.socialidsdk;

import android.app.Activity;
import android.content.Intent;

import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.models.marketing.login.User;
import com.torberia.socialidapi.models.marketing.push_notifications.DeviceLinkAttributes;
import com.torberia.socialidsdk.registration.RegistrationManager;
import com.torberia.socialidsdk.sociallogin.LoginEventListener;
import com.torberia.socialidsdk.sociallogin.SocialLoginConfiguration;
import com.torberia.socialidsdk.sociallogin.SocialLoginManager;
import com.torberia.socialidsdk.sociallogin.providers.SocialLoginProviderConfiguration;
import com.torberia.socialidsdk.util.Provider;
import com.torberia.socialidsdk.util.SocialIdApiClientFacade;
import com.torberia.socialidsdk.util.SocialIdAsyncTask;
import com.torberia.socialidsdk.util.SocialIdCallback;

import java.io.IOException;
import java.util.List;

public class SocialId {
    public static final String VERSION = "2.2.0";

    /**
     * Private, so the class is never instantiated and is used only through its static methods.
     */
    private SocialId(){}

    /**
     * Configures the login manager with the activity, then the API client with the login app id
     * and client secret; no device registration happens here.
     */
    public static void config(Activity activity, String loginAppId, String loginAppClientSecret) {
        SocialLoginManager.getInstance().config(activity);
        SocialIdApiClientFacade.config(activity, loginAppId, loginAppClientSecret);
    }

    public static void config(Activity activity, String senderId, String loginAppId, String loginAppClientSecret) {
        // The API client is set up first, because registration sends the device through it.
        config(activity, loginAppId, loginAppClientSecret);
        // execute starts registration on whatever config returns; nothing here waits for or checks
        // its result.
        RegistrationManager.getInstance().config(activity, senderId).execute();
    }

    public static void configLogin(Activity activity, LoginEventListener loginEventListener, SocialLoginConfiguration socialLoginConfiguration) {
        SocialLoginManager.getInstance().config(activity, loginEventListener, socialLoginConfiguration);
    }

    public static void configLogin(Activity activity, LoginEventListener loginEventListener) {
        configLogin(activity, loginEventListener, null);
    }

    public static void configLoginProvider(SocialLoginProviderConfiguration socialLoginProviderConfiguration) {
        SocialLoginManager.getInstance().configLoginProvider(socialLoginProviderConfiguration);
    }

    /**
     * Registers each configuration in argument order through the same call configLoginProvider
     * uses; an empty argument list does nothing.
     */
    public static void configLoginProviders(SocialLoginProviderConfiguration... socialLoginProviderConfigurations) {
        for (SocialLoginProviderConfiguration socialLoginProviderConfiguration : socialLoginProviderConfigurations) {
            SocialLoginManager.getInstance().configLoginProvider(socialLoginProviderConfiguration);
        }
    }

    public static void initLogin(Provider provider) {
        SocialLoginManager.getInstance().initLogin(provider);
    }

    /**
     * Passes the three result values unchanged to the login manager.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SocialLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("UnusedDeclaration")
    @Deprecated
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String getRegistrationId() {
        return RegistrationManager.getInstance().getRegistrationId();
    }

    public static String getDeviceId() {
        return RegistrationManager.getInstance().getDeviceId();
    }

    /**
     * Returns the user the login manager holds at this moment, with no network call; the callback
     * form below refreshes it.
     */
    public static User getCurrentUser() {
        return SocialLoginManager.getInstance().getCurrentUser();
    }

    /**
     * Fetches the user with the requested fields through the API client in a background task,
     * stores the user as the login manager's current user, and returns it for the callback.
     * doInForeground may throw IOException or SocialIdApiException, and SocialIdAsyncTask decides
     * how those are handled.
     */
    public static void getCurrentUser(SocialIdCallback<User> callback, final List<String> userFields) {
        (new SocialIdAsyncTask<User>(callback) {
            @Override
            protected User doInForeground() throws IOException, SocialIdApiException {
                User user = SocialIdApiClientFacade.usersApiShow(userFields);
                // Storing the user before returning it means a later getCurrentUser() without a
                // callback returns this fetched user.
                SocialLoginManager.getInstance().setCurrentUser(user);

                return user;
            }
        }).execute();
    }

    /**
     * Uses the login manager's field list as the default set of fields to fetch.
     */
    public static void getCurrentUser(SocialIdCallback<User> callback) {
        getCurrentUser(callback, SocialLoginManager.getInstance().getUserFields());
    }

    /**
     * Clears only the user held by the login manager; no API call is made here.
     */
    public static void logoutUser() {
        SocialLoginManager.getInstance().clearCurrentUser();
    }

    /**
     * Asks the API, in a background task, to link this device, identified by the registration
     * manager's device id.
     */
    public static void linkDeviceToUser(SocialIdCallback<Void> callback) {
        new SocialIdAsyncTask<Void>(callback) {
            @Override
            protected Void doInForeground() throws IOException, SocialIdApiException {
                DeviceLinkAttributes deviceLinkAttributes = new DeviceLinkAttributes()
                        .setDeviceId(SocialId.getDeviceId());

                SocialIdApiClientFacade.devicesApiLinkTo(deviceLinkAttributes);

                // The task's type is Void, so null is the only result it can return.
                return null;
            }
        }.execute();
    }


}
