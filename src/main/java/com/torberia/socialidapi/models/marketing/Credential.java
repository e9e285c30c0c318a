/*
 * Abstract social credential whose getType tag identifies the concrete network subclass.
 */
package com.torberia.socialidapi.models.marketing;

public abstract class Credential {

    public static enum CredentialType { FACEBOOK, LINKEDIN, TWITTER, GPLUS }

    public abstract CredentialType getType();
}
