/*
 * Exercises the API client's token, user and device calls against a SocialIdServer started before
 * every test, then checks each result against what SocialIdServer reports for the token or device.
 * The helpers tokens, facebookLogin and users build an API object that is authorized either as the
 * app, by id and secret, or as a user, by access token. Tests chain these helpers, taking a token
 * from one call and passing it to the next. The error cases check which typed exception the client
 * throws when a request is refused.
 */
package com.torberia.socialidapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.torberia.socialidapi.api.authorization.LoginAppClientAuthorization;
import com.torberia.socialidapi.api.authorization.LoginAppOAuthTokenAuthorization;
import com.torberia.socialidapi.api.authorization.LoginUserOAuthTokenAuthorization;
import com.torberia.socialidapi.api.v2.marketing.oauth.DevicesApi;
import com.torberia.socialidapi.api.v2.marketing.oauth.TokensApi;
import com.torberia.socialidapi.api.v2.marketing.oauth.UsersApi;
import com.torberia.socialidapi.builders.marketing.CredentialBuilder;
import com.torberia.socialidapi.exceptions.NotFoundException;
import com.torberia.socialidapi.exceptions.UnauthorizedException;
import com.torberia.socialidapi.exceptions.UnprocessableEntityException;
import com.torberia.socialidapi.models.marketing.Credential;
import com.torberia.socialidapi.models.marketing.login.User;
import com.torberia.socialidapi.models.marketing.oauth.ClientCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.FacebookProviderCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.PasswordAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.ProviderCredentialsAccessTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.RefreshTokenAttributes;
import com.torberia.socialidapi.models.marketing.oauth.UserAccessToken;
import com.torberia.socialidapi.models.marketing.push_notifications.Device;
import com.torberia.socialidapi.models.marketing.push_notifications.DeviceAttributes;
import com.torberia.socialidapi.models.marketing.push_notifications.DeviceLinkAttributes;
import com.torberia.socialidserver.SocialIdServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Locale;

/** The API client against the SocialId server stand-in. */
public class SocialIdApiTest {
    /**
     * An int here because LoginAppClientAuthorization takes the id as a number, while the server
     * is started with its decimal text, so both uses must stay the same value.
     */
    private static final int APP_ID = 4242;
    private static final String SECRET = "segredo-do-app";

    /**
     * Runs before every test, so each test reaches a server started with the same id and secret
     * that the client helpers send.
     */
    @Before
    public void startServer() throws Exception {
        SocialIdServer.start(String.valueOf(APP_ID), SECRET);
    }

    /**
     * The secret is a parameter so that a test can send a wrong one and see the app refused; the
     * app id is always APP_ID.
     */
    private static TokensApi tokens(String secret) {
        return new TokensApi().setLoginAppClientAuthorization(new LoginAppClientAuthorization(APP_ID, secret));
    }

    /**
     * Signs a user in through the provider-credentials grant with the right app secret.
     * grantsTokensForTheFourGrants shows that the same provider token yields the same server user
     * again, so each test passes its own token.
     */
    private static UserAccessToken facebookLogin(String providerToken) throws Exception {
        return tokens(SECRET).providerCredentials(
                new FacebookProviderCredentialsAccessTokenAttributes().setAccessToken(providerToken));
    }

    /**
     * With an empty token the client throws UnauthorizedException with the message "Login User
     * Token must be set", which mapsErrorAnswersToTypedExceptions checks.
     */
    private static UsersApi users(String userToken) {
        return new UsersApi().setLoginUserOAuthTokenAuthorization(new LoginUserOAuthTokenAuthorization(userToken));
    }

    /**
     * Covers client credentials, password, refresh and provider credentials in turn; each user
     * token is checked by asking SocialIdServer which account it belongs to.
     */
    @Test
    public void grantsTokensForTheFourGrants() throws Exception {
        assertFalse(tokens(SECRET).clientCredentials(new ClientCredentialsAccessTokenAttributes()).getAccessToken().isEmpty());

        // The account must exist on the server before the password grant can find it, and addUser
        // returns the id used in the comparisons below.
        int anaId = SocialIdServer.addUser("ana@example.com", "senha123", "Ana");
        UserAccessToken byPassword = tokens(SECRET).password(
                new PasswordAccessTokenAttributes().setEmailAddress("ana@example.com").setPassword("senha123"));
        assertEquals(anaId, SocialIdServer.userForToken(byPassword.getAccessToken()).id);

        UserAccessToken refreshed = tokens(SECRET).refresh(
                new RefreshTokenAttributes().setRefreshToken(byPassword.getRefreshToken()));
        assertEquals(anaId, SocialIdServer.userForToken(refreshed.getAccessToken()).id);
        // A refresh hands out a new refresh token rather than returning the one that was sent in.
        assertNotEquals(byPassword.getRefreshToken(), refreshed.getRefreshToken());

        // The same provider token signs the same user in again.
        UserAccessToken first = facebookLogin("fb-api-1");
        assertEquals(SocialIdServer.userForToken(first.getAccessToken()).id,
                SocialIdServer.userForToken(facebookLogin("fb-api-1").getAccessToken()).id);
    }

    @Test
    public void showsTheCurrentUserWithTheFieldsAsked() throws Exception {
        UserAccessToken token = facebookLogin("fb-api-2");
        SocialIdServer.Account account = SocialIdServer.userForToken(token.getAccessToken());

        // Only the two profile fields named here are requested, and the asserts compare them with
        // the account's name and email.
        User user = users(token.getAccessToken()).show(Arrays.asList("display_name", "verified_email"));

        assertEquals(account.id, user.getId());
        assertEquals(account.name, user.getProfile().getDisplayName());
        assertEquals(account.email, user.getProfile().getVerifiedEmail());
        assertNotNull(user.getSignedInAt());
    }

    @Test
    public void createsADeviceAndLinksItToTheUser() throws Exception {
        // Creating a device needs an app token from the client-credentials grant, while linking it
        // needs a user token, so the two DevicesApi objects carry different authorizations.
        String appToken = tokens(SECRET).clientCredentials(new ClientCredentialsAccessTokenAttributes()).getAccessToken();
        Device device = new DevicesApi().setLoginAppOAuthTokenAuthorization(new LoginAppOAuthTokenAuthorization(appToken))
                .create(new DeviceAttributes().setToken("APA91-api-test"));
        UserAccessToken user = facebookLogin("fb-api-3");

        new DevicesApi().setLoginUserOAuthTokenAuthorization(new LoginUserOAuthTokenAuthorization(user.getAccessToken()))
                .linkTo(new DeviceLinkAttributes().setDeviceId(device.getId()));

        // Boxing the expected id makes both arguments Integer objects, so the call resolves to
        // assertEquals(Object, Object) instead of being ambiguous between that and the long
        // overload.
        assertEquals(Integer.valueOf(SocialIdServer.userForToken(user.getAccessToken()).id),
                SocialIdServer.deviceUser(device.getId()));
    }

    @Test
    public void readsACredentialTypeInATurkishDefaultLocale() throws Exception {
        // The default locale is saved here and restored in finally, so the Turkish locale does not
        // leak into later tests in the same JVM.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // Under tr-TR, String.toUpperCase() without a locale turns the i of "linkedin" into a
            // dotted capital, so a lookup that relied on the default locale would miss LINKEDIN;
            // the test expects the constant anyway.
            assertEquals(Credential.CredentialType.LINKEDIN,
                    new CredentialBuilder().buildModel(new JSONObject("{\"type\":\"linkedin\"}")).getType());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void mapsErrorAnswersToTypedExceptions() throws Exception {
        // A wrong app secret is refused, and the exception carries the HTTP status, which is 401
        // here.
        assertEquals(401, assertThrows(UnauthorizedException.class, () -> tokens("errado")
                .clientCredentials(new ClientCredentialsAccessTokenAttributes())).getResponseCode());
        // The anonymous subclass keeps the request well formed but names a provider the server
        // refuses, which the client reports as UnprocessableEntityException.
        assertThrows(UnprocessableEntityException.class, () -> tokens(SECRET).providerCredentials(
                new ProviderCredentialsAccessTokenAttributes() {
                    @Override
                    public String getProvider() {
                        return "orkut";
                    }
                }.setAccessToken("x")));
        // The user token is valid, so the only thing wrong in the next call is the device id 999,
        // which no call in this test created.
        String userToken = facebookLogin("fb-api-4").getAccessToken();
        assertThrows(NotFoundException.class, () -> new DevicesApi().setLoginUserOAuthTokenAuthorization(
                new LoginUserOAuthTokenAuthorization(userToken)).linkTo(new DeviceLinkAttributes().setDeviceId("999")));
        // Nothing is sent without a token.
        assertEquals("Login User Token must be set",
                assertThrows(UnauthorizedException.class, () -> users("").show(null)).getMessage());
    }

    @Test
    public void tellsAnExpiredTokenFromAnInvalidOne() throws Exception {
        // The token is taken while it is still valid, so the only change before the second call is
        // expireAccessTokens.
        String userToken = facebookLogin("fb-api-5").getAccessToken();
        UnauthorizedException invalid = assertThrows(UnauthorizedException.class, () -> users("nao-existe").show(null));
        // Both refusals are UnauthorizedException, and only the text of the response headers tells
        // them apart; the check looks for the phrase anywhere in the headers' string form.
        assertFalse(invalid.getResponseHeaders().toString().contains("the access token is expired"));

        SocialIdServer.expireAccessTokens();
        UnauthorizedException expired = assertThrows(UnauthorizedException.class, () -> users(userToken).show(null));
        assertTrue(expired.getResponseHeaders().toString().contains("the access token is expired"));
    }
}
