/*
 * Wraps a single email string with a chainable setter; it stays null until setEmail is called.
 */
package com.torberia.socialidapi.models.marketing.login;

public class ConnectionAttributes {

    //
    // Private variables
    //

    private String mEmail;

    //
    // Getters and Setters
    //

    public String getEmail() {
        return this.mEmail;
    }

    public ConnectionAttributes setEmail(String email) {
        this.mEmail = email;
        return this;
    }

}
