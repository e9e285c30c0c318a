package com.torberia.socialidapi.models.marketing.database;

/**
 * One entry of a PersonSearchResult. Nothing reads its contents yet, so it has no members.
 */
public class Person {
}
