/*
 * Describes one social application as a type, a name, a token, a secret and a set of scope
 * permission strings. Each setter stores the argument as given and returns this for chaining. All
 * fields are null until set.
 */
package com.torberia.socialidapi.models.marketing.login;

import java.util.Set;

public class SocialApp {

    //
    // Private variables
    //

    private String mType;
    private String mName;
    private String mToken;
    /**
     * Kept as a plain String with the same getter and setter as every other field here.
     */
    private String mSecret;
    /**
     * Using a Set means each permission string can appear only once.
     */
    private Set<String> mScopePermissions;

    //
    // Getters and Setters
    //

    public String getType() {
        return this.mType;
    }

    public SocialApp setType(String type) {
        this.mType = type;
        return this;
    }

    public String getName () {
        return this.mName;
    }

    public SocialApp setName(String name) {
        this.mName = name;
        return this;
    }

    public String getToken() {
        return this.mToken;
    }
    
    public SocialApp setToken(String token) {
        this.mToken = token;
        return this;
    }
    
    public String getSecret() {
        return this.mSecret;
    }
    
    public SocialApp setSecret(String secret) {
        this.mSecret = secret;
        return this;
    }

    public Set<String> getScopePermissions() {
        return this.mScopePermissions;
    }
    
    /**
     * Stores the caller's Set reference directly, so later additions or removals by the caller
     * change what getScopePermissions returns.
     */
    public SocialApp setScopePermissions(Set<String> scopePermissions) {
        this.mScopePermissions = scopePermissions;
        return this;
    }
    
}
