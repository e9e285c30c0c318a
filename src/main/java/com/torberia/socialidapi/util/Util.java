/*
 * Static helpers for the API client. One encodes text as Base64 with whichever encoder the runtime
 * offers. Another group joins a map or a list into one delimited string. The last pair copies
 * between a JSONObject and a Map. The encoder is found by reflection on each call, so neither
 * encoder class is needed at compile time. Each public join overload differs only in whether a
 * leading separator is written, and each delegates to a private worker.
 */
package com.torberia.socialidapi.util;

import com.torberia.socialidapi.exceptions.SocialIdApiException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class Util {
    /**
     * Tries javax.xml.bind.DatatypeConverter first and falls back to android.util.Base64 only when
     * that class cannot be loaded. Once either class is found, any reflective failure becomes a
     * SocialIdApiException carrying the cause's message. Both paths give output without line
     * breaks, so it can go straight into a header.
     */
    public static String base64Encode(String str) throws SocialIdApiException {
        // getBytes uses the platform default charset, so non-ASCII input is encoded according to
        // the runtime's setting.
        byte[] bytes = str.getBytes();

        String methodReturn;

        try {
            // java way
            Class<?> DatatypeConverterClass = Class.forName("javax.xml.bind.DatatypeConverter");

            try {
                Method printBase64Binary = DatatypeConverterClass.getMethod("printBase64Binary", byte[].class);
                methodReturn = (String) printBase64Binary.invoke(null, bytes);
            } catch (Exception e) {
                throw new SocialIdApiException(e.getLocalizedMessage());
            }

        } catch (ClassNotFoundException e1) {
            try {
                // android way
                Class<?> Base64Class = Class.forName("android.util.Base64");

                try {
                    Method encodeToString = Base64Class.getMethod("encodeToString", byte[].class, int.class);

                    // NO_WRAP is read reflectively as well, because naming the constant directly
                    // would need the Android class at compile time.
                    Field fieldNO_WRAP = Base64Class.getDeclaredField("NO_WRAP");
                    int NO_WRAP = fieldNO_WRAP.getInt(null);

                    methodReturn = (String) encodeToString.invoke(null, bytes, NO_WRAP);
                } catch (Exception e2) {
                    throw new SocialIdApiException(e2.getLocalizedMessage());
                }

            } catch (ClassNotFoundException e2) {
                // Reached only when neither encoder class can be loaded.
                throw new SocialIdApiException("Could not find a Base64 encoder class");
            }
        }

        return methodReturn;
    }

    /**
     * Writes each entry as key, innerJoin, value, with outerJoin between entries; when
     * hasFirstOuterJoin is set, firstOuterJoin also goes before the first entry. Order follows the
     * map's own iteration. A null or empty map gives "" with no leading separator. Example: a map
     * iterating a=1 then b=2, with '=', '&', true and '?', gives "?a=1&b=2".
     */
    private static String join(Map<String, String> map, char innerJoin, char outerJoin, boolean hasFirstOuterJoin, char firstOuterJoin) {
        String out;
        if (map == null || map.isEmpty()) {
            out = "";
        } else {
            StringBuilder sb = new StringBuilder();

            boolean isFirst = true;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                    if (hasFirstOuterJoin) {
                        sb.append(firstOuterJoin);
                    }
                } else {
                    sb.append(outerJoin);
                }

                sb.append(entry.getKey());
                sb.append(innerJoin);
                sb.append(entry.getValue());
            }

            out = sb.toString();
        }

        return out;
    }

    /**
     * Always writes the leading separator for a non-empty map, so {a=1} with '=', '&', '?' gives
     * "?a=1".
     */
    public static String join(Map<String, String> map, char innerJoin, char outerJoin, char firstOuterJoin) {
        return join(map, innerJoin, outerJoin, true, firstOuterJoin);
    }

    public static String join(Map<String, String> map, char innerJoin, char outerJoin) {
        // No leading separator; the outerJoin passed in the firstOuterJoin slot is never written.
        return join(map, innerJoin, outerJoin, false, outerJoin);
    }

    /**
     * List version of the map join: items go in iteration order with join between them, and
     * firstJoin comes first when hasFirstJoin is set. Null or empty gives "". Example: [x, y] with
     * ',' and first '(' gives "(x,y".
     */
    private static String join(List<String> list, char join, boolean hasFirstJoin, char firstJoin) {
        String out;
        if (list == null || list.isEmpty()) {
            out = "";
        } else {
            StringBuilder sb = new StringBuilder();

            boolean isFirst = true;
            for (String item : list) {
                if (isFirst) {
                    isFirst = false;
                    if (hasFirstJoin) {
                        sb.append(firstJoin);
                    }
                } else {
                    sb.append(join);
                }
                sb.append(item);
            }

            out = sb.toString();
        }

        return out;
    }

    public static String join(List<String> list, char join, char firstJoin) {
        return join(list, join, true, firstJoin);
    }

    public static String join(List<String> list, char join) {
        return join(list, join, false, join);
    }

    @SneakyThrows
    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) {
        Map<String, Object> out = new HashMap<>();

        @SuppressWarnings("unchecked")
        Iterator<String> keysItr = jsonObject.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = jsonObject.get(key);

            out.put(key, value);
        }

        return out;
    }

    @SneakyThrows
    public static JSONObject MapToJsonObject(Map<String, Object> map) {
        JSONObject out = new JSONObject();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            out.put(entry.getKey(), entry.getValue());
        }

        return out;
    }
}
