package com.torberia.socialidapi.models.marketing.oauth;

/**
 * Object that represents an AccessToken for LoginApp
 */
public class LoginAppAccessToken extends AccessToken  {}
