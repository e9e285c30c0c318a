/*
 * Sends POST requests to the device collection path through the injected SocialIdApi. create first
 * runs the app-token strategy, which reads the app authorization back through
 * getLoginAppOAuthTokenAuthorization, and turns the response into a Device. linkTo runs the
 * user-token strategy and posts to the link_to sub-path, ignoring the response. setApi and the
 * matching authorization setter must be called before either method.
 */
package com.torberia.socialidapi.api.v2.marketing.oauth;

import com.torberia.socialidapi.api.BaseApi;
import com.torberia.socialidapi.api.SocialIdApi;
import com.torberia.socialidapi.api.authorization.LoginAppOAuthTokenAuthorizable;
import com.torberia.socialidapi.api.authorization.LoginAppOAuthTokenAuthorization;
import com.torberia.socialidapi.api.authorization.LoginAppOAuthTokenAuthorizationStrategy;
import com.torberia.socialidapi.api.authorization.LoginUserOAuthTokenAuthorizable;
import com.torberia.socialidapi.api.authorization.LoginUserOAuthTokenAuthorization;
import com.torberia.socialidapi.api.authorization.LoginUserOAuthTokenAuthorizationStrategy;
import com.torberia.socialidapi.builders.marketing.push_notifications.DeviceAttributesBuilder;
import com.torberia.socialidapi.builders.marketing.push_notifications.DeviceBuilder;
import com.torberia.socialidapi.builders.marketing.push_notifications.DeviceLinkAttributesBuilder;
import com.torberia.socialidapi.exceptions.SocialIdApiException;
import com.torberia.socialidapi.models.marketing.push_notifications.Device;
import com.torberia.socialidapi.models.marketing.push_notifications.DeviceAttributes;
import com.torberia.socialidapi.models.marketing.push_notifications.DeviceLinkAttributes;

import java.io.IOException;

/**
 * Push notification devices. A device is created with the login app token and linked to a user
 * with that user's token.
 */
public class DevicesApi extends BaseApi implements LoginAppOAuthTokenAuthorizable,
        LoginUserOAuthTokenAuthorizable {
    /**
     * Base path of both requests.
     */
    private static final String DEVICES = "/v2/marketing/push_notifications/devices";

    /**
     * Set only through setApi; both requests use it, so calling them before setApi throws
     * NullPointerException.
     */
    private SocialIdApi mApi;
    private LoginAppOAuthTokenAuthorization mLoginAppOAuthTokenAuthorization;
    private LoginUserOAuthTokenAuthorization mLoginUserOAuthTokenAuthorization;

    public Device create(DeviceAttributes deviceAttributes) throws IOException, SocialIdApiException {
        // Runs before the payload is built, so a failing check sends nothing.
        new LoginAppOAuthTokenAuthorizationStrategy(this).verify();

        String payload = new DeviceAttributesBuilder().buildJson(deviceAttributes, true).toString();
        // The response body of the POST becomes the returned Device.
        return new DeviceBuilder().buildModel(
                mApi.postJson(collectionUrl(new StringBuilder(DEVICES), null, null), null, payload));
    }

    public void linkTo(DeviceLinkAttributes deviceLinkAttributes) throws IOException, SocialIdApiException {
        // Uses the user authorization, not the app one that create needs.
        new LoginUserOAuthTokenAuthorizationStrategy(this).verify();

        String payload = new DeviceLinkAttributesBuilder().buildJson(deviceLinkAttributes, true).toString();
        // The response is not read, so callers get no linked device back.
        mApi.postJson(collectionUrl(new StringBuilder(DEVICES), "/link_to", null), null, payload);
    }

    @Override
    public LoginAppOAuthTokenAuthorization getLoginAppOAuthTokenAuthorization() {
        return mLoginAppOAuthTokenAuthorization;
    }

    /**
     * Returns this so the setters can be chained after construction.
     */
    public DevicesApi setLoginAppOAuthTokenAuthorization(LoginAppOAuthTokenAuthorization authorization) {
        mLoginAppOAuthTokenAuthorization = authorization;
        return this;
    }

    @Override
    public LoginUserOAuthTokenAuthorization getLoginUserOAuthTokenAuthorization() {
        return mLoginUserOAuthTokenAuthorization;
    }

    public DevicesApi setLoginUserOAuthTokenAuthorization(LoginUserOAuthTokenAuthorization authorization) {
        mLoginUserOAuthTokenAuthorization = authorization;
        return this;
    }

    @Override
    public void setApi(SocialIdApi api) {
        mApi = api;
    }
}
