/*
 * Lists four request verbs; RestClient passes each constant's name as the method.
 */
package com.torberia.socialidapi.rest;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
