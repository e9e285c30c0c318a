/*
 * Builds a new API client on every call and attaches the authorization each one needs. Most
 * clients get user and app OAuth tokens, read from preferences at build time; the tokens client
 * gets the login app id and secret instead. config must run first to set the preferences manager
 * and credentials, and because the one instance is shared process-wide, each config call affects
 * every client built after it. Tokens are read fresh on each build, so a client built after a
 * token is stored uses it, while a client built earlier keeps the old value.
 */
package com.torberia.socialidsdk.util;

import android.content.Context;

import com.torberia.socialidapi.api.authorization.LoginAppClientAuthorization;
import com.torberia.socialidapi.api.authorization.LoginAppOAuthTokenAuthorization;
import com.torberia.socialidapi.api.authorization.LoginUserOAuthTokenAuthorization;
import com.torberia.socialidapi.api.v2.marketing.oauth.DevicesApi;
import com.torberia.socialidapi.api.v2.marketing.oauth.TokensApi;
import com.torberia.socialidapi.api.v2.marketing.oauth.UserDataApi;
import com.torberia.socialidapi.api.v2.marketing.oauth.UsersApi;

public class SocialIdApiClientFactory {

    /* Singleton class */
    private static SocialIdApiClientFactory sInstance;

    private SharedPreferencesManager mSPManager;

    private int mLoginAppId;
    private String mLoginAppClientSecret;

    private SocialIdApiClientFactory() {}

    public static SocialIdApiClientFactory getInstance() {
        if (sInstance == null) {
            sInstance = new SocialIdApiClientFactory();
        }
        return sInstance;
    }

    public void config(Context context, String loginAppId, String loginAppClientSecret) {

        mSPManager = new SharedPreferencesManager(context);
        // A non-numeric or null id throws NumberFormatException here, after mSPManager has already
        // been replaced.
        mLoginAppId = Integer.valueOf(loginAppId);
        mLoginAppClientSecret = loginAppClientSecret;

    }

    public int getLoginAppId() {
        return mLoginAppId;
    }

    public String getLoginAppClientSecret() {
        return mLoginAppClientSecret;
    }

    public UsersApi loginUsersApi() {
        return new UsersApi()
                .setLoginAppOAuthTokenAuthorization(getLoginAppOAuthTokenAuthorization())
                .setLoginUserOAuthTokenAuthorization(getLoginUserOAuthTokenAuthorization());
    }

    public DevicesApi devicesApi() {
        return new DevicesApi()
                .setLoginAppOAuthTokenAuthorization(getLoginAppOAuthTokenAuthorization())
                .setLoginUserOAuthTokenAuthorization(getLoginUserOAuthTokenAuthorization());
    }

    /**
     * Unlike the users and devices clients, this client carries only the user token and no app
     * token.
     */
    public UserDataApi loginUserDataApi() {
        return new UserDataApi()
                .setLoginUserOAuthTokenAuthorization(getLoginUserOAuthTokenAuthorization());
    }

    /**
     * Token requests authenticate with the app id and secret rather than a stored token, so they
     * can run before any token exists.
     */
    public TokensApi tokensApi() {
        return new TokensApi()
                .setLoginAppClientAuthorization(getLoginAppClientAuthorization());
    }

    private LoginUserOAuthTokenAuthorization getLoginUserOAuthTokenAuthorization() {
        return new LoginUserOAuthTokenAuthorization(mSPManager.getCurrentOAuthLoginUserToken());
    }

    private LoginAppOAuthTokenAuthorization getLoginAppOAuthTokenAuthorization() {
        return new LoginAppOAuthTokenAuthorization(mSPManager.getCurrentOAuthLoginAppToken());
    }

    private LoginAppClientAuthorization getLoginAppClientAuthorization() {
        return new LoginAppClientAuthorization(mLoginAppId, mLoginAppClientSecret);
    }

}
