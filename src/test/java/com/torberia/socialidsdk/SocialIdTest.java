/*
 * Runs the SDK's static SocialId calls under Robolectric against a SocialIdServer started before
 * each test. AsyncTask background work runs inline, and the main looper is drained by hand with
 * idle(), so after a call followed by idle() the listener or callback has already seen the
 * outcome. Login results arrive through Listener, which records the order of events, while data
 * calls report through Callback. Tokens are read back from the OAuthTokensManager singleton and
 * compared with what SocialIdServer reports. Push registration and notifications are driven by
 * delivering broadcasts to the SDK's receivers and then running the services those receivers
 * start.
 */
package com.torberia.socialidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.torberia.socialidapi.exceptions.UnauthorizedException;
import com.torberia.socialidapi.models.marketing.login.User;
import com.torberia.socialidapi.models.marketing.oauth.UserAccessToken;
import com.torberia.socialidsdk.exceptions.SocialIdException;
import com.torberia.socialidsdk.notification.NotificationParameters;
import com.torberia.socialidsdk.notification.NotificationReceiver;
import com.torberia.socialidsdk.notification.NotificationService;
import com.torberia.socialidsdk.registration.ConnectivityMonitor;
import com.torberia.socialidsdk.registration.RegistrationService;
import com.torberia.socialidsdk.sociallogin.LoginEventListener;
import com.torberia.socialidsdk.sociallogin.SocialLoginManager;
import com.torberia.socialidsdk.sociallogin.providers.FacebookConfiguration;
import com.torberia.socialidsdk.sociallogin.providers.GplusConfiguration;
import com.torberia.socialidsdk.sociallogin.providers.GplusLoginProvider;
import com.torberia.socialidsdk.sociallogin.providers.LinkedinConfiguration;
import com.torberia.socialidsdk.sociallogin.providers.TwitterConfiguration;
import com.torberia.socialidsdk.util.OAuthTokensManager;
import com.torberia.socialidsdk.util.Provider;
import com.torberia.socialidsdk.util.SocialIdCallback;
import com.torberia.socialidserver.SocialIdServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;

/** The SDK as an app uses it, against the SocialId server stand-in (without the app's own Application). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialIdTest {
    /**
     * The same app id as in the API test, but as a String, because SocialId.config takes it as
     * text.
     */
    private static final String APP_ID = "4242";
    private static final String SECRET = "segredo-do-app";
    /**
     * Passed only to the config overload that also registers the device for push; the login-only
     * overload takes just the app id and secret.
     */
    private static final String SENDER_ID = "123456789";

    /** The app screen that configures the SDK. */
    public static class HostActivity extends Activity {
    }

    /**
     * Appends one marker per event to a single string, so a test can compare the whole sequence at
     * once. The closing markers carry no trailing space, so a finished login reads "pre post
     * complete".
     */
    static class Listener implements LoginEventListener {
        String events = "";
        Provider provider;
        User user;
        SocialIdException error;

        public void onPreExecute() { events += "pre "; }
        public void onPostExecute() { events += "post "; }
        public void onComplete(Provider p, User u) { events += "complete"; provider = p; user = u; }
        public void onCancel() { events += "cancel"; }
        public void onError(SocialIdException e) { events += "error"; error = e; }
        public void onBack() { events += "back"; }
    }

    /**
     * done is set on both paths, so done() can tell a callback that never ran apart from one that
     * failed.
     */
    static class Callback<T> implements SocialIdCallback<T> {
        boolean done;
        T value;
        SocialIdException error;

        public void onSuccess(T result) { done = true; value = result; }
        public void onError(SocialIdException e) { done = true; error = e; }
    }

    private Application app;
    private HostActivity activity;
    private Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        SocialIdServer.start(APP_ID, SECRET);
        // The background half of each AsyncTask now runs at once on the calling thread, but what
        // it posts to the main looper still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // NotificationParameters keeps a static default activity class; clearing it stops one
        // test's config from deciding which activity another test's notification opens.
        NotificationParameters.setDefaultActivityClass(null);
        app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through its lifecycle to the resumed state, and the SDK is
        // then configured from this instance.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * Runs everything queued on the paused main looper, which is where the SDK delivers its
     * callbacks and listener events.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers one configuration per provider, then the app credentials, then the login listener.
     * The secret is a parameter so that a test can have the server refuse the app.
     */
    private void configure(String secret) {
        SocialId.configLoginProviders(new FacebookConfiguration().setPermissions(Arrays.asList("email")),
                new GplusConfiguration(), new TwitterConfiguration().setTwitterKey("chave").setTwitterSecret("segredo"),
                new LinkedinConfiguration());
        SocialId.config(activity, APP_ID, secret);
        SocialId.configLogin(activity, listener);
    }

    /**
     * Clearing events first lets each login be checked on its own, even when one test logs in
     * several times.
     */
    private void logIn(Provider provider) {
        listener.events = "";
        SocialId.initLogin(provider);
        idle();
    }

    /**
     * Reads the access token the SDK stored; after a logout this is the empty string, as logsOut
     * shows.
     */
    private static String userToken() {
        return OAuthTokensManager.getInstance().getUserAccessToken().getAccessToken();
    }

    private <T> Callback<T> done(Callback<T> callback) {
        idle();
        assertTrue(callback.done);
        return callback;
    }

    @Test
    public void logsInWithEachProvider() {
        configure(SECRET);
        // Every provider has a configuration from configure, so each one must reach onComplete
        // with the server user behind the stored token.
        for (Provider provider : Provider.values()) {
            logIn(provider);

            assertEquals("pre post complete", listener.events);
            assertEquals(provider, listener.provider);
            assertEquals(SocialIdServer.userForToken(userToken()).id, listener.user.getId());
            // getCurrentUser() without a callback returns the stored user, which must already
            // match the user the listener received.
            assertEquals(listener.user.getProfile().getDisplayName(), SocialId.getCurrentUser().getProfile().getDisplayName());
        }
    }

    @Test
    public void loginRefusedByTheServerEndsInOnError() {
        // A wrong secret makes the server refuse the app, so the login fails after pre and post
        // and no user is stored.
        configure("segredo-errado");
        logIn(Provider.FACEBOOK);

        assertEquals("pre post error", listener.events);
        assertTrue(listener.error.getInnerThrowable() instanceof UnauthorizedException);
        assertNull(SocialId.getCurrentUser());
    }

    @Test
    public void readsTheCurrentUserStoredAndFetched() {
        configure(SECRET);
        logIn(Provider.GPLUS);
        User stored = SocialId.getCurrentUser();
        assertEquals(SocialIdServer.userForToken(userToken()).email, stored.getProfile().getVerifiedEmail());

        Callback<User> fetched = new Callback<>();
        // The callback form asks the server again, this time for display_name only.
        SocialId.getCurrentUser(fetched, Arrays.asList("display_name"));

        assertEquals(stored.getId(), done(fetched).value.getId());
        assertEquals(stored.getProfile().getDisplayName(), fetched.value.getProfile().getDisplayName());
        // Only the display name was asked for, and what was fetched is what is stored now.
        assertEquals("", SocialId.getCurrentUser().getProfile().getVerifiedEmail());
    }

    @Test
    public void logsOut() {
        configure(SECRET);
        logIn(Provider.TWITTER);

        SocialId.logoutUser();

        assertNull(SocialId.getCurrentUser());
        assertEquals("", userToken());
        Callback<User> fetched = new Callback<>();
        SocialId.getCurrentUser(fetched);
        // With the token cleared, the fetch fails inside the client with the same message the API
        // client gives for a missing user token, carried as the SocialIdException's inner
        // throwable.
        assertEquals("Login User Token must be set", done(fetched).error.getInnerThrowable().getMessage());
    }

    @Test
    public void refreshesAnExpiredTokenAndRetries() {
        configure(SECRET);
        logIn(Provider.FACEBOOK);
        String expired = userToken();
        // Every access token the server issued is now expired, while the refresh token from the
        // login still lets the SDK recover below.
        SocialIdServer.expireAccessTokens();

        Callback<User> fetched = new Callback<>();
        SocialId.getCurrentUser(fetched);

        // The fetch succeeds through a refresh: the stored token has changed, and the server knows
        // the new one.
        assertEquals(listener.user.getId(), done(fetched).value.getId());
        assertNotEquals(expired, userToken());
        assertNotNull(SocialIdServer.userForToken(userToken()));
    }

    @Test
    public void reportsAnInvalidTokenWithoutRefreshing() {
        configure(SECRET);
        logIn(Provider.FACEBOOK);
        String refresh = OAuthTokensManager.getInstance().getUserAccessToken().getRefreshToken();
        OAuthTokensManager.getInstance().setUserAccessToken(
                (UserAccessToken) new UserAccessToken().setRefreshToken(refresh).setAccessToken("revogado"));

        Callback<User> fetched = new Callback<>();
        SocialId.getCurrentUser(fetched);

        // A token the server never issued is refused without the expired marker, so the SDK
        // reports the UnauthorizedException instead of refreshing, and the stored token stays as
        // it was.
        assertTrue(done(fetched).error.getInnerThrowable() instanceof UnauthorizedException);
        assertEquals("revogado", userToken());
    }

    @Test
    public void gplusFetchesTheTokenAgainBackFromTheConsentScreen() {
        configure(SECRET);
        logIn(Provider.GPLUS);
        listener.events = "";

        // Calling back with the auth-code request code after a sign-in runs the login again, which
        // ends in a second complete.
        SocialId.onActivityResult(GplusLoginProvider.AUTH_CODE_REQUEST_CODE, Activity.RESULT_OK, null);
        idle();

        assertEquals("pre post complete", listener.events);
    }

    @Test
    public void anActivityResultOrALogoutBeforeAnyProviderDoNothing() throws Exception {
        // Clearing the private sInstance field by reflection leaves SocialLoginManager with no
        // instance, so no provider is configured when the calls below arrive.
        Field instance = SocialLoginManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null); // as in a new process
        SocialId.config(activity, APP_ID, SECRET);

        // Neither call may throw when no provider is configured; the test passes only if both
        // return.
        SocialId.onActivityResult(GplusLoginProvider.RC_SIGN_IN, Activity.RESULT_OK, null);
        SocialId.logoutUser();

        assertNull(SocialId.getCurrentUser());
    }

    @Test
    public void registersTheDeviceForPush() {
        // The overload with a sender id also registers the device, and idle() lets that finish
        // before the ids are read.
        SocialId.config(activity, SENDER_ID, APP_ID, SECRET);
        idle();

        assertTrue(SocialId.getRegistrationId().startsWith("APA91"));
        assertFalse(SocialId.getDeviceId().isEmpty());
        // Registration also leaves an app access token in OAuthTokensManager.
        assertFalse(OAuthTokensManager.getInstance().getLoginAppAccessToken().getAccessToken().isEmpty());
    }

    @Test
    public void retriesRegistrationThroughTheConnectivityMonitor() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ComponentName monitor = new ComponentName(app, ConnectivityMonitor.class);
        // With no active network the registration cannot run, so the SDK enables the
        // ConnectivityMonitor component to try again later.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SocialId.config(activity, SENDER_ID, APP_ID, SECRET);
        idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(monitor));

        // Back online, but the server cannot be reached yet: the attempt fails and the monitor waits again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Binding port 0 gets a free port, and closing it at once leaves nothing listening there;
        // the socialid.port property then points the next attempt at that port.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("socialid.port", String.valueOf(closed.getLocalPort()));
        }
        connectivityChanged();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(monitor));
        assertEquals("", SocialId.getDeviceId());

        // Once the server is started again, the next connectivity change completes registration,
        // and the monitor component ends up disabled.
        SocialIdServer.start(APP_ID, SECRET);
        connectivityChanged();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(monitor));
        assertFalse(SocialId.getDeviceId().isEmpty());
    }

    /**
     * Delivers the connectivity broadcast to the monitor directly, then builds and runs the
     * RegistrationService intent it started, because Robolectric records started services without
     * running them. It then drains the main looper.
     */
    private void connectivityChanged() {
        new ConnectivityMonitor().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Robolectric.buildIntentService(RegistrationService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        idle();
    }

    @Test
    public void linksTheDeviceToTheUser() {
        // Registration must finish before the login so that SocialId.getDeviceId() has an id to
        // link.
        SocialId.config(activity, SENDER_ID, APP_ID, SECRET);
        idle();
        configure(SECRET);
        logIn(Provider.LINKEDIN);

        Callback<Void> linked = new Callback<>();
        SocialId.linkDeviceToUser(linked);

        assertNull(done(linked).error);
        // The server must now list the logged-in user for the device id the SDK registered.
        assertEquals(Integer.valueOf(listener.user.getId()), SocialIdServer.deviceUser(SocialId.getDeviceId()));
    }

    @Test
    public void showsAPushAsANotificationOpeningTheDefaultActivity() {
        SocialId.config(activity, SENDER_ID, APP_ID, SECRET);
        idle();

        // Title and message go in as push extras; without an activity_class extra the notification
        // opens the activity the SDK was configured from.
        Notification notification = receivePush("title", "Nova vaga", "message", "Analista de sistemas");

        assertEquals("Nova vaga", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Analista de sistemas", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(new ComponentName(app, HostActivity.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    @Test
    public void aPushWithoutTitleOrStoredDefaultStillShows() {
        // Nothing was configured and no title was sent, so the title falls back to "Notification"
        // and the activity named in the activity_class extra is used.
        Notification notification = receivePush("message", "Oi", "activity_class", HostActivity.class.getName());

        assertEquals("Notification", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(new ComponentName(app, HostActivity.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());
    }

    /**
     * Takes alternating keys and values, so an odd number of arguments would make extras[i + 1] go
     * out of bounds.
     */
    private Notification receivePush(String... extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        // The receiver only starts NotificationService, so the service is built and run here by
        // hand; the notification is then read back under the SDK's fixed id.
        new NotificationReceiver().onReceive(app, push);
        Robolectric.buildIntentService(NotificationService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(NotificationParameters.NOTIFICATION_ID);
    }
}
