package com.torberia.socialidapi.builders;

import com.torberia.socialidapi.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base model builder implementing various helper build methods.
 */
public abstract class BaseModelBuilder<T> extends BaseBuilder {

    /**
     * Builds model from json (string).
     */
    public T buildModel(String json) {
        try {
            // An empty body yields null rather than an error. Malformed JSON throws JSONException
            // unchecked.
            return json.isEmpty() ? null : buildModel(new JSONObject(json));
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Builds model from http response body.
     */
    public T buildModel(Response response) {
        return buildModel(response.getBody());
    }

    /**
     * Builds model from json (object).
     */
    public abstract T buildModel(JSONObject json);

    /**
     * Builds list of models from json array.
     */
    public List<T> buildList(JSONArray jsonArray) {
        try {
            List<T> result = new ArrayList<T>();
            // An element that is not an object makes getJSONObject throw, and no partial list is
            // returned.
            for (int i = 0; i < jsonArray.length(); ++i) {
                T data = buildModel(jsonArray.getJSONObject(i));
                result.add(data);
            }
            return result;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Builds list of models from json (string).
     */
    public List<T> buildList(String json) {
        try {
            // Empty input gives null, not an empty list, so callers must handle both results.
            return json.isEmpty() ? null : buildList(new JSONArray(json));
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Builds list of models from http response body.
     */
    public List<T> buildList(Response response) {
        return buildList(response.getBody());
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // Same unchecked rethrow as in BaseJsonBuilder. The return type exists only so that throw
        // rethrow(e) compiles.
        throw (E) thrown;
    }

}
