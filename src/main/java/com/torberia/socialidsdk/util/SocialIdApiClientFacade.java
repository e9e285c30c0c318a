package com.torberia.socialidsdk.util;

import android.content.Context;

import com.torberia.socialidapi.api.v2.marketing.oauth.DevicesApi;
import com.torberia.socialidapi.api.v2.marketing.oauth.TokensApi;
import com.torberia.socialidapi.api.v2.marketing.oauth.UsersApi;
import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.exceptions.UnauthorizedException;
import com.torberia.socialidapi.models.marketing.login.User;
import com.torberia.socialidapi.models.marketing.oauth.ClientCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.LoginAppAccessToken;
import com.torberia.socialidapi.models.marketing.oauth.PasswordAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.ProviderCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.RefreshTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.UserAccessToken;
import com.torberia.socialidapi.models.marketing.push_notifications.Device;
import com.torberia.socialidapi.models.marketing.push_notifications.DeviceAttributes;
import com.torberia.socialidapi.models.marketing.push_notifications.DeviceLinkAttributes;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Static entry points to the API. Each call asks the factory for a new client, so it uses the
 * tokens stored at that moment. After an UnauthorizedException the call obtains a new token and is
 * retried exactly once, and a second failure propagates.
 */
public class SocialIdApiClientFacade {

	private SocialIdApiClientFacade () {}

	/* --- oAuth tokens management --- */

	/**
	 * Configure oAuth tokens manager and API client factory
	 */
	public static void config(Context context, String loginAppId, String loginAppClientSecret) {

		// Context is used for Shared Preferences initialization in OAuthTokensManager and SocialIdApiClientFactory

		OAuthTokensManager.getInstance().config(context);

        // The factory must be configured before any API method here. loginAppId must be a decimal
        // integer string, or config throws NumberFormatException.
        SocialIdApiClientFactory.getInstance().config(context, loginAppId, loginAppClientSecret);

	}

	/* --- login app and login user --- */

	/**
	 *
	 * @param fieldList Field names for selected user attributes. Take note when selecting relation or association type of
	 *                  attributes, there is a possibility a cyclic relationship may occur.
	 *
	 * @return	 Authorized user
	 */
	public static User usersApiShow(List<String> fieldList) throws IOException, SocialIdApiException {

		User user;

		// Only a 401 whose WWW-Authenticate header reports an expired access token triggers a
		// refresh. Any other UnauthorizedException is rethrown unchanged.
		try {
			UsersApi usersApi = SocialIdApiClientFactory.getInstance().loginUsersApi();
			user = usersApi.show(fieldList);
		} catch (UnauthorizedException e) {
			// Refresh login user token and repeat
			if (isTokenExpired(e)) {
				tokensApiRefresh();
				// A new client is needed because the first one captured the old user token when it
				// was built.
				UsersApi usersApi = SocialIdApiClientFactory.getInstance().loginUsersApi();
				user = usersApi.show(fieldList);
			} else {
				throw e;
			}
		}

		return user;

	}

	/* --- push notifications --- */

	/**
	 *
	 * @return	Saved device
	 */
	public static Device devicesApiCreate(DeviceAttributes deviceAttributes) throws IOException, SocialIdApiException {

		Device device;

		// Unlike the other calls, any UnauthorizedException here triggers a new login app token,
		// whatever the header says.
		try {
			DevicesApi devicesApi = SocialIdApiClientFactory.getInstance().devicesApi();
			device = devicesApi.create(deviceAttributes);
		} catch (UnauthorizedException e) {
			// Generate login app token and repeat with a client that uses it
			tokensApiClientCredentials();
			// The client is rebuilt so it carries the login app token just stored.
			DevicesApi devicesApi = SocialIdApiClientFactory.getInstance().devicesApi();
			device = devicesApi.create(deviceAttributes);
		}

		return device;

	}

	public static void devicesApiLinkTo(DeviceLinkAttributes deviceLinkAttributes) throws IOException,
			SocialIdApiException {

		// Same refresh-and-retry-once rule as usersApiShow, limited to expired access tokens.
		try {
			DevicesApi devicesApi = SocialIdApiClientFactory.getInstance().devicesApi();
			devicesApi.linkTo(deviceLinkAttributes);
		} catch (UnauthorizedException e) {
			// Refresh login user token and repeat
			if (isTokenExpired(e)) {
				tokensApiRefresh();
				DevicesApi devicesApi = SocialIdApiClientFactory.getInstance().devicesApi();
				devicesApi.linkTo(deviceLinkAttributes);
			} else {
				throw e;
			}
		}

	}

	/* --- tokens OAuth2 --- */

	/**
	 *
	 * @param providerCredentialsAccessTokenAttributes Set attributes for grant type provider credentials
	 */
	public static UserAccessToken tokensApiProviderCredentials(
			ProviderCredentialsAccessTokenAttributes providerCredentialsAccessTokenAttributes) throws IOException,
			SocialIdApiException {

		// The returned token is not stored by this method. The caller must pass it to
		// OAuthTokensManager for later calls to use it.
		TokensApi tokensApi = SocialIdApiClientFactory.getInstance().tokensApi();
		return tokensApi.providerCredentials(providerCredentialsAccessTokenAttributes);

	}

	/**
	 *
	 * @param passwordAccessTokenAttributes Set attributes for grant type password
	 */
	public static UserAccessToken tokensApiPassword(PasswordAccessTokenAttributes passwordAccessTokenAttributes)
			throws IOException, SocialIdApiException {

		TokensApi tokensApi = SocialIdApiClientFactory.getInstance().tokensApi();
		return tokensApi.password(passwordAccessTokenAttributes);

	}

	/**
	 * Performs and stores a server transaction to get and save login app access token
	 *
	 * @throws com.torberia.socialidapi.exceptions.SocialIdApiException
	 * @throws java.io.IOException
	 */
	private static void tokensApiClientCredentials() throws IOException, SocialIdApiException {

		// The attributes object is left empty. The tokens client authenticates with the app id and
		// secret from the factory.
		TokensApi tokensApi = SocialIdApiClientFactory.getInstance().tokensApi();

		OAuthTokensManager oAuthTokensManager = OAuthTokensManager.getInstance();

		ClientCredentialsAccessTokenAttributes clientCredentialsAccessTokenAttributes = new
				ClientCredentialsAccessTokenAttributes();
		LoginAppAccessToken loginAppAccessToken = tokensApi.clientCredentials(clientCredentialsAccessTokenAttributes);

		oAuthTokensManager.setLoginAppAccessToken(loginAppAccessToken);

	}

	/**
	 * Performs and stores a server transaction to get and save login user access tokens
	 *
	 * @throws com.torberia.socialidapi.exceptions.SocialIdApiException
	 * @throws java.io.IOException
	 */
	private static void tokensApiRefresh() throws IOException, SocialIdApiException {

		// Uses the stored refresh token, which is "" if none was saved. The new access and refresh
		// tokens overwrite the stored pair.
		TokensApi tokensApi = SocialIdApiClientFactory.getInstance().tokensApi();

		OAuthTokensManager oAuthTokensManager = OAuthTokensManager.getInstance();

		// Set parameters
		RefreshTokenAttributes refreshTokenAttributes = new RefreshTokenAttributes()
				.setRefreshToken(oAuthTokensManager.getUserAccessToken().getRefreshToken());

		// Perform refresh and save
		UserAccessToken userAccessToken = tokensApi.refresh(refreshTokenAttributes);
		oAuthTokensManager.setUserAccessToken(userAccessToken);

	}

	/**
	 * True only if some WWW-Authenticate value contains the exact, case-sensitive phrase. The
	 * header name is matched ignoring case, and missing headers or values give false.
	 */
	private static boolean isTokenExpired(SocialIdApiException e) {

		boolean expired = false;

		Map<String, List<String>> headers = e.getResponseHeaders();

		if (headers != null) {
			List<String> wwwAuthenticates = null;
			for (String name : headers.keySet()) {
				if ("WWW-Authenticate".equalsIgnoreCase(name)) wwwAuthenticates = headers.get(name);
			}
			if (wwwAuthenticates != null && !wwwAuthenticates.isEmpty()) {
				for (String wwwAuthenticate : wwwAuthenticates) {
					if (wwwAuthenticate.contains("the access token is expired")) {
						expired = true;
						break;
					}
				}
			}
		}

		return expired;

	}

}
