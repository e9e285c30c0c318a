/*
 * Holds the four values of one sign-in: a numeric user id, a connection id string, a connection
 * string and a login token. Instances start empty from the no-argument constructor and are filled
 * through setters that return this. mUserId reads as 0 until set, and the three strings read as
 * null.
 */
package com.torberia.socialidapi.models.marketing.login;

public class SignIn {

    //
    // Private Variables
    //

    private int mUserId;
    private String mConnectionId;
    private String mConnection;
    private String mLoginToken;

    //
    // Constructor
    //
    
    // Empty Constructor
    public SignIn() {}

    //
    // Getter and Setters
    //

    public int getUserId() {
        return mUserId;
    }

    /**
     * Returns the same instance so that setUserId(...).setConnection(...) can be chained.
     */
    public SignIn setUserId(int userId) {
        mUserId = userId;
        return this;
    }

    public String getConnectionId() {
        return mConnectionId;
    }

    public SignIn setConnectionId(String connectionId) {
        this.mConnectionId = connectionId;
        return this;
    }

    public String getConnection() {
        return mConnection;
    }

    public SignIn setConnection(String connection) {
        mConnection = connection;
        return this;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public SignIn setLoginToken(String loginToken) {
        mLoginToken = loginToken;
        return this;
    }

}
