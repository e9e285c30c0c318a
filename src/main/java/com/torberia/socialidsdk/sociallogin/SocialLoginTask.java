/*
 * Performs one social login against the SocialId backend as an AsyncTask. On the background thread
 * it turns the provider's access token, plus a secret for Twitter and LinkedIn, into a SocialId
 * user access token, stores that in OAuthTokensManager, and then fetches the user with the
 * requested fields. Any SocialIdApiException or IOException is wrapped in a SocialLoginTaskResult
 * instead of being thrown. On the UI thread the listener gets onPreExecute first and onPostExecute
 * at the end. Then it gets onError, or onComplete after the user is saved as current.
 */
package com.torberia.socialidsdk.sociallogin;

import android.os.AsyncTask;

import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.models.marketing.login.User;
import com.torberia.socialidapi.models.marketing.oauth.FacebookProviderCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.GplusProviderCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.LinkedinProviderCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.ProviderCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.TwitterProviderCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.UserAccessToken;
import com.torberia.socialidsdk.exceptions.SocialIdException;
import com.torberia.socialidsdk.util.OAuthTokensManager;
import com.torberia.socialidsdk.util.Provider;
import com.torberia.socialidsdk.util.SocialIdApiClientFacade;

import java.io.IOException;
import java.util.List;

public class SocialLoginTask extends AsyncTask<Void, Void, SocialLoginTaskResult> {

    private LoginEventListener mListener;
    private Provider mProvider;
    private String mAccessToken;
    private String mAccessSecret;
    /**
     * Field names passed to usersApiShow; SocialLoginManager hands over its configured list.
     */
    private List<String> mUserFields;

    public SocialLoginTask(LoginEventListener listener, Provider provider,
                           String accessToken, String accessSecret, List<String> userFields) {
        mListener = listener;
        mProvider = provider;
        mAccessToken = accessToken;
        mAccessSecret = accessSecret;
        mUserFields = userFields;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mListener.onPreExecute();
    }

    @Override
    public SocialLoginTaskResult doInBackground(Void... params) {
        SocialLoginTaskResult result;
        try {
            // The user is fetched only after doLogin has stored the new user access token.
            doLogin();
            User loginUser = getLoginUser();
            result = new SocialLoginTaskResult(mProvider, loginUser, null);
        } catch (SocialIdApiException e) {
            // Failure results carry no provider or user, so only the exception reaches the
            // listener.
            result = new SocialLoginTaskResult(null, null,
                    new SocialIdException(e));
        } catch (IOException e) {
            result = new SocialLoginTaskResult(null, null, new SocialIdException(e));
        }
        return result;
    }

    @Override
    protected void onPostExecute(SocialLoginTaskResult result) {
        super.onPostExecute(result);
        mListener.onPostExecute();

        if (result.isError()) {
            mListener.onError(result.getException());
        } else {
            // The user is saved before onComplete, so the listener can already read it through
            // SocialLoginManager.getCurrentUser.
            User loginUser = result.getLoginUser();
            // saves loginUser
            SocialLoginManager.getInstance().setCurrentUser(loginUser);
            // notifies the listener with the loginUser
            mListener.onComplete(result.getProvider(), loginUser);
        }
    }

    private void doLogin() throws IOException, SocialIdApiException {
        ProviderCredentialsAccessTokenAttributes providerCredentialsAccessTokenAttributes;
        // FACEBOOK and GPLUS send only the token. TWITTER and LINKEDIN also send mAccessSecret,
        // which is null if the task was built without a secret.
        switch (mProvider) {
            case FACEBOOK:
                providerCredentialsAccessTokenAttributes = new FacebookProviderCredentialsAccessTokenAttributes()
                        .setAccessToken(mAccessToken);
                break;

            case GPLUS:
                providerCredentialsAccessTokenAttributes = new GplusProviderCredentialsAccessTokenAttributes()
                        .setAccessToken(mAccessToken);
                break;

            case TWITTER:
                providerCredentialsAccessTokenAttributes = new TwitterProviderCredentialsAccessTokenAttributes()
                        .setAccessToken(mAccessToken).setAccessSecret(mAccessSecret);
                break;

            case LINKEDIN:
                providerCredentialsAccessTokenAttributes = new LinkedinProviderCredentialsAccessTokenAttributes()
                        .setAccessToken(mAccessToken).setAccessSecret(mAccessSecret);
                break;

            // Any other Provider value fails here, before any network call, and is reported
            // through onError.
            default:
                throw new SocialIdApiException(
                        "Unsupported provider: " + mProvider.name());
        }

        UserAccessToken userAccessToken = SocialIdApiClientFacade
                .tokensApiProviderCredentials(providerCredentialsAccessTokenAttributes);

        // Stores the token the backend returned for later API calls such as getLoginUser.
        OAuthTokensManager.getInstance().setUserAccessToken(userAccessToken);
    }

    private User getLoginUser() throws IOException, SocialIdApiException {
        return SocialIdApiClientFacade.usersApiShow(mUserFields);
    }
}
