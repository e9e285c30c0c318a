package com.torberia.socialidapi.builders;

import com.torberia.socialidapi.util.Util;

import java.util.Map;

/**
 * Base form-encoded builder implementing various helper encoding methods.
 */
public abstract class BaseFormEncodedBuilder<T> extends BaseBuilder {

    /**
     * Encodes map to form-encoded string.
     */
    protected String encode(Map<String, String> params) {
        // Joins each key to its value with = and the pairs with &, so a=1 and b=2 give a=1&b=2.
        // Pair order follows the map's iteration order.
        return Util.join(params, '=', '&');
    }

    /**
     * Encodes object into form-encoded string.
     */
    public abstract String buildFormEncoded(T data);

}
