package com.torberia.socialidapi.builders;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base json builder implementing various helper wrapping methods.
 */
public abstract class BaseJsonBuilder<T> extends BaseBuilder {

    /**
     * Builds JSONObject from object with optional root node.
     */
    public abstract JSONObject buildJson(T data, boolean withRootNode);

    /**
     * Wraps json node into root node.
     *
     * @param node     node to be wrapped
     * @param rootName root node name
     * @param wrap     true to wrap, false to return node as is
     * @return wrapped node or node as is
     */
    protected JSONObject wrapRoot(JSONObject node, String rootName, boolean wrap) {
        // With wrap set, {"a":1} under root x becomes {"x":{"a":1}}. Otherwise the same node
        // instance is returned.
        try {
            JSONObject newNode = node;
            if (wrap) {
                newNode = new JSONObject();
                newNode.put(rootName, node);
            }
            return newNode;
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // E is inferred as unchecked at the call site, so a checked JSONException escapes
        // undeclared. The return type lets callers write throw rethrow(e).
        throw (E) thrown;
    }

}
