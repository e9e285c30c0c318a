/*
 * Receives the SocialIdApi client that an authorization strategy builds once credentials pass.
 */
package com.torberia.socialidapi.api.authorization;

import com.torberia.socialidapi.api.SocialIdApi;

public interface Authorizable {

    public void setApi(SocialIdApi api);
}
