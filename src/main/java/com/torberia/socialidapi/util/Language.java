/*
 * Maps each supported language to the code string that getValue returns.
 */
package com.torberia.socialidapi.util;

public enum Language {

    PORTUGUESE("pt-br"), ENGLISH("en");

    private final String mValue;

    Language(String value){
        mValue = value;
    }

    public String getValue(){
        return mValue;
    }
}
