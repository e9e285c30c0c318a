/*
 * Shared readers that pull a named field out of an org.json object and turn it into a string, a
 * date, or a list or set of strings or integers. Each array reader passes a fresh collection and a
 * per-element getter to optCollection, which fills and returns that same collection. Date readers
 * take the text from optString and parse it with a new UTC formatter, giving null when the text is
 * empty or doesn't parse.
 */
package com.torberia.socialidapi.builders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base builder implementing various helper methods.
 */
public class BaseBuilder {

    /**
     * optCollection calls this once per index, so the string and integer readers differ only in
     * this conversion.
     */
    interface JSONArrayOptGetter<C> {

        public C opt(JSONArray jsonArray, int index);
    }

    /**
     * Opts array into list of strings.
     */
    protected List<String> optStringList(JSONObject json, String name) {
        return (List) optStringCollection(new ArrayList<String>(), json, name);
    }

    /**
     * Opts array into set of strings.
     */
    protected Set<String> optStringSet(JSONObject json, String name) {
        // A HashSet drops repeats and keeps no order, so an array of a, b, a gives a set of two.
        return (Set) optStringCollection(new HashSet<String>(), json, name);
    }

    /**
     * Opts array into collection of strings.
     */
    protected Collection<String> optStringCollection(
            Collection<String> collection,
            JSONObject json,
            String name) {
        return optCollection(collection, json, name, new JSONArrayOptGetter<String>() {
            @Override
            public String opt(JSONArray jsonArray, int index) {
                // Non-string elements come back as their text, so an array of a and 3 yields the
                // strings a and 3.
                return jsonArray.optString(index);
            }
        });
    }

    /**
     * Opts array into list of integers.
     */
    protected List<Integer> optIntegerList(JSONObject json, String name) {
        return (List) optIntegerCollection(new ArrayList<Integer>(), json, name);
    }

    /**
     * Opts array into set of integers.
     */
    protected Set<Integer> optIntegerSet(JSONObject json, String name) {
        return (Set) optIntegerCollection(new HashSet<Integer>(), json, name);
    }

    /**
     * Opts array into collection of integers.
     */
    protected Collection<Integer> optIntegerCollection(
            Collection<Integer> collection,
            JSONObject json,
            String name) {
        return optCollection(collection, json, name, new JSONArrayOptGetter<Integer>() {
            @Override
            public Integer opt(JSONArray jsonArray, int index) {
                // optInt gives 0 for an element it can't read as a number, so an array of 1 and x
                // yields 1 and 0.
                return jsonArray.optInt(index);
            }
        });
    }

    /**
     * Opts array into generic collection of C objects.
     */
    protected <C> Collection<C> optCollection(
            Collection<C> collection,
            JSONObject json,
            String name,
            JSONArrayOptGetter<C> optGetter) {
        // A missing key, a non-array value or an empty array leaves the collection as passed, so
        // callers get an empty list or set, never null.
        JSONArray jsonArray = json.optJSONArray(name);
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int index = 0; index < jsonArray.length(); ++index) {
                collection.add(optGetter.opt(jsonArray, index));
            }
        }
        return collection;
    }

    /**
     * Opts string.
     */
    protected String optString(JSONObject json, String name) {
        String value = json.optString(name);
        // A missing key already gives an empty string; any value whose text is exactly null is
        // mapped to empty too, including a literal null string.
        return value.equals("null") ? "" : value;
    }

    /**
     * Opts date string returning a date object.
     */
    protected Date optDate(JSONObject json, String name) {
        String dateStr = optString(json, name);
        Date result = null;
        try {
            if (!dateStr.isEmpty()) {
                SimpleDateFormat format = this.dateFormatter();
                result = format.parse(dateStr);
            }
        } catch (ParseException e) {
            // Text that doesn't match the pattern only logs a stack trace, so the caller gets
            // null, just as for an empty field.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opts datetime string returning a date object.
     */
    protected Date optDateTime(JSONObject json, String name) {
        String dateStr = optString(json, name);
        Date result = null;
        try {
            if (!dateStr.isEmpty()) {
                SimpleDateFormat format = this.datetimeFormatter();
                result = format.parse(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns date formatter for date fields.
     */
    protected SimpleDateFormat dateFormatter() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

    /**
     * Returns date formatter for datetime fields.
     */
    protected SimpleDateFormat datetimeFormatter() {
        // The quoted Z is matched as a literal letter, not read as an offset; the UTC zone set
        // next is what makes the parsed time UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

}
