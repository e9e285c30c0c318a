/*
 * Carries one page of Person matches along with three integers: a total, an offset and a count.
 * Each setter returns the same instance so a result can be built in one chained expression.
 * Nothing here ties the integers to the list, and all three start at 0 until set.
 */
package com.torberia.socialidapi.models.marketing.database;

import java.util.List;

public class PersonSearchResult {

    //
    // Private variables
    //

    private int mTotal;
    /**
     * Stays null until setResults is called, so getResults can return null rather than an empty
     * list.
     */
    private List<Person> mResults;
    private int mOffset;
    private int mCount;

    //
    // Getters and Setters
    //

    public int getTotal() {
        return this.mTotal;
    }

    public PersonSearchResult setTotal(int total) {
        this.mTotal = total;
        return this;
    }

    public int getOffset() {
        return this.mOffset;
    }

    public PersonSearchResult setOffset(int offset) {
        this.mOffset = offset;
        return this;
    }

    public int getCount() {
        return this.mCount;
    }

    public PersonSearchResult setCount(int count) {
        this.mCount = count;
        return this;
    }

    public List<Person> getResults() {
        return this.mResults;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through getResults.
     */
    public PersonSearchResult setResults(List<Person> results) {
        this.mResults = results;
        return this;
    }

}
