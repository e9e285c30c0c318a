/*
 * Process-wide entry point for social login, reached through a lazily created singleton.
 * configLoginProvider registers one SocialLoginProvider per Provider. config then binds the
 * Activity and LoginEventListener to every provider already registered, so providers must be
 * registered first. initLogin starts a provider's login, onActivityResult forwards results to all
 * providers, and buildSocialLoginTask creates the task that exchanges tokens with the backend. The
 * logged-in user is kept in shared preferences through getCurrentUser, setCurrentUser and
 * clearCurrentUser.
 */
package com.torberia.socialidsdk.sociallogin;

import android.app.Activity;
import android.content.Intent;

import com.torberia.socialidapi.models.marketing.database.PersonProfile;
import com.torberia.socialidapi.models.marketing.login.User;
import com.torberia.socialidsdk.sociallogin.providers.SocialLoginProvider;
import com.torberia.socialidsdk.sociallogin.providers.SocialLoginProviderConfiguration;
import com.torberia.socialidsdk.util.OAuthTokensManager;
import com.torberia.socialidsdk.util.Provider;
import com.torberia.socialidsdk.util.SharedPreferencesManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialLoginManager {

	private static SocialLoginManager sInstance;
	private SharedPreferencesManager mSPManager;
	private SocialLoginConfiguration mSocialLoginConfiguration;
	/**
	 * Keyed by Provider; stays null until config or configLoginProvider creates it.
	 */
	private Map<Provider,SocialLoginProvider> mSocialLoginProviders;

	private SocialLoginManager() {
	}

	public static SocialLoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new SocialLoginManager();
		}
		return sInstance;
	}

    /**
     * Each call replaces the preferences manager and resets the configuration to its defaults. The
     * user methods and buildSocialLoginTask need this to have run, because those fields start
     * null.
     */
    public SocialLoginManager config(Activity activity) {
        mSPManager = new SharedPreferencesManager(activity);
        mSocialLoginConfiguration = new SocialLoginConfiguration();
        return this;
    }
	
	public SocialLoginManager config(Activity activity, LoginEventListener loginEventListener,
                                     SocialLoginConfiguration socialLoginConfiguration) {
		config(activity);
		// A null configuration keeps the defaults set by config(activity).
		if (socialLoginConfiguration != null) {mSocialLoginConfiguration = socialLoginConfiguration;}
		
		if (mSocialLoginProviders == null) {
			mSocialLoginProviders = new HashMap<Provider,SocialLoginProvider>();
		}
		// Only providers registered before this call are configured; a provider added later by
		// configLoginProvider gets no Activity or listener from this call.
		Collection<SocialLoginProvider> socialLoginProviders = mSocialLoginProviders.values();
        for (SocialLoginProvider socialLoginProvider : socialLoginProviders) {
            socialLoginProvider.config(activity, loginEventListener);
        }
		return this;
	}

	public SocialLoginManager configLoginProvider(
			SocialLoginProviderConfiguration socialLoginProviderConfiguration) {
		if (mSocialLoginProviders == null) {
			mSocialLoginProviders = new HashMap<Provider,SocialLoginProvider>();
		}
		
		Provider provider = socialLoginProviderConfiguration.getProvider();
        // newBaseLogin may return null, in which case nothing is registered and no error is
        // raised. A second configuration for the same Provider replaces the earlier provider in
        // the map.
        SocialLoginProvider socialLoginProvider = SocialLoginProvider.newBaseLogin(provider);
        if (socialLoginProvider != null) {
            mSocialLoginProviders.put(provider, socialLoginProvider);
            socialLoginProvider.setSocialLoginProviderConfiguration(socialLoginProviderConfiguration);
        }
		return this;
	}

	/**
	 * Throws IllegalStateException when no provider map exists or the given Provider was never
	 * registered.
	 */
	public void initLogin(Provider provider) {
		if (mSocialLoginProviders == null) {
			throw new IllegalStateException("Login not configured.");
		}

		SocialLoginProvider socialLoginProvider = mSocialLoginProviders.get(provider);
		if (socialLoginProvider == null) {
			throw new IllegalStateException("Provider not configured.");
		}
		socialLoginProvider.init();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mSocialLoginProviders is null until config or configLoginProvider has been called, and
		// then there is no provider to tell. Every registered provider receives every result.
        if (mSocialLoginProviders == null) {
            return;
        }
		Collection<SocialLoginProvider> socialLoginProviders = mSocialLoginProviders.values();
		for (SocialLoginProvider socialLoginProvider : socialLoginProviders) {
			socialLoginProvider.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public SocialLoginTask buildSocialLoginTask(LoginEventListener loginEventListener,
                                                Provider provider, String accessToken, String accessSecret) {
		return new SocialLoginTask(loginEventListener, provider, accessToken, accessSecret,
                mSocialLoginConfiguration.getUserFields());
	}
	
	public SocialLoginTask buildSocialLoginTask(LoginEventListener loginEventListener,
                                                Provider provider, String accessToken) {
		// Passes a null secret, for providers whose credentials need only a token.
		return buildSocialLoginTask(loginEventListener, provider, accessToken, null);
	}

	/**
	 * Rebuilds the user from preferences, and an empty stored id yields null. The id is parsed
	 * back with Integer.valueOf, so if setCurrentUser stored 42 as "42", the user comes back with
	 * id 42.
	 */
	public User getCurrentUser() {
		User user;
		String userId = mSPManager.getCurrentUserId();
		if (userId.length() == 0) {
			user = null;
		} else {
			PersonProfile personProfile = new PersonProfile()
					.setDisplayName(mSPManager.getCurrentUserName())
					.setPictureUrl(mSPManager.getCurrentUserPictureUrl())
                    .setCurrentLocation(mSPManager.getCurrentUserLocation())
					.setVerifiedEmail(mSPManager.getCurrentUserVerifiedEmail());
			user = new User()
					.setId(Integer.valueOf(userId))
					.setProfile(personProfile);
		}

		return user;
	}

	/**
	 * Both the user and its profile must be non-null, since both are dereferenced here.
	 */
	public void setCurrentUser(User user) {
		PersonProfile personProfile = user.getProfile();
		mSPManager.storeCurrentUserId(String.valueOf(user.getId()))
				.storeCurrentUserName(personProfile.getDisplayName())
				.storeCurrentUserPictureUrl(personProfile.getPictureUrl())
                .storeCurrentUserLocation(personProfile.getCurrentLocation())
				.storeCurrentUserVerifiedEmail(personProfile.getVerifiedEmail());
	}

	/**
	 * The stored empty strings make getCurrentUser return null afterwards. Stored tokens are also
	 * cleared, and every registered provider logs out.
	 */
	public void clearCurrentUser() {
		mSPManager
				.storeCurrentUserId("")
				.storeCurrentUserName("")
				.storeCurrentUserPictureUrl("")
				.storeCurrentUserLocation("")
				.storeCurrentUserVerifiedEmail("");

		// deletes tokens
		OAuthTokensManager.getInstance().clearUserAccessTokens();
		
		// logouts from all providers, if any was configured
        if (mSocialLoginProviders != null) {
            for (SocialLoginProvider socialLoginProvider : mSocialLoginProviders.values()) {
                socialLoginProvider.logout();
            }
        }
	}

    public List<String> getUserFields() {
        return mSocialLoginConfiguration.getUserFields();
    }
}
