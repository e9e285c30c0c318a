/*
 * Wraps a single int user id with a chainable setter; the id reads 0 until setUserId is called.
 */
package com.torberia.socialidapi.models.marketing.login;

public class SignInAttributes {

    //
    // Private variables
    //

    private int mUserId;

    //
    // Getters and Setters
    //

    public int getUserId() {
        return this.mUserId;
    }

    public SignInAttributes setUserId(int userId) {
        this.mUserId = userId;
        return this;
    }

}
