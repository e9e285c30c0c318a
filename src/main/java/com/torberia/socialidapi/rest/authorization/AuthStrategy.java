/*
 * Contract for any object that supplies the headers used to authenticate an API request.
 */
package com.torberia.socialidapi.rest.authorization;

import java.util.Map;

public interface AuthStrategy {

    public Map<String, String> getAuthHeaders();

}
