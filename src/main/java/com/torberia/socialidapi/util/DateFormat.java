/*
 * Pairs each supported day, month and year order with its pattern string, which getFormat returns.
 */
package com.torberia.socialidapi.util;

public enum DateFormat{
    DAY_MONTH_YEAR("dd/MM/yyyy"), MONTH_DAY_YEAR("MM/dd/yyyy");

    private final String mFormat;

    DateFormat(String format){
        mFormat = format;
    }

    public String getFormat(){
        return mFormat;
    }

}
