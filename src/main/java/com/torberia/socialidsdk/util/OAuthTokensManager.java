/*
 * Holds the user and login-app OAuth tokens in one shared instance and persists them through
 * SharedPreferencesManager. config must be called before any get, set or clear, because mSPManager
 * stays null until then.
 */
package com.torberia.socialidsdk.util;

import android.content.Context;

import com.torberia.socialidapi.models.marketing.oauth.LoginAppAccessToken;
import com.torberia.socialidapi.models.marketing.oauth.UserAccessToken;

public class OAuthTokensManager {

    /* Singleton class */
    private static OAuthTokensManager sInstance;

    private SharedPreferencesManager mSPManager;

    private OAuthTokensManager() {}

    public static OAuthTokensManager getInstance() {
        if (sInstance == null) {
            sInstance = new OAuthTokensManager();
        }
        return sInstance;
    }

    /**
     * Each call replaces the preferences manager, so the last Context passed in decides which
     * store is used.
     */
    public void config(Context context) {
        mSPManager = new SharedPreferencesManager(context);
    }

    public UserAccessToken getUserAccessToken() {

        // Keys that were never stored read as empty strings, so a user who never logged in gets a
        // token object with both fields empty.
        return (UserAccessToken) new UserAccessToken()
                .setRefreshToken(mSPManager.getCurrentOAuthRefreshToken())
                .setAccessToken(mSPManager.getCurrentOAuthLoginUserToken());

    }

    public void setUserAccessToken(UserAccessToken userAccessToken) {

        mSPManager
                .storeCurrentOAuthLoginUserToken(userAccessToken.getAccessToken())
                .storeCurrentOAuthRefreshToken(userAccessToken.getRefreshToken());

    }

    public void clearUserAccessTokens() {

        // Clearing writes empty strings instead of removing the keys, so readers cannot tell a
        // cleared token from one that was never stored.
        mSPManager
                .storeCurrentOAuthLoginUserToken("")
                .storeCurrentOAuthRefreshToken("");

    }

    public LoginAppAccessToken getLoginAppAccessToken() {

        return (LoginAppAccessToken) new LoginAppAccessToken()
                .setAccessToken(mSPManager.getCurrentOAuthLoginAppToken());

    }

    public void setLoginAppAccessToken(LoginAppAccessToken loginAppAccessToken) {

        mSPManager.storeCurrentOAuthLoginAppToken(loginAppAccessToken.getAccessToken());

    }

    public void clearLoginAppAccessTokens() {

        mSPManager.storeCurrentOAuthLoginAppToken("");

    }

}
