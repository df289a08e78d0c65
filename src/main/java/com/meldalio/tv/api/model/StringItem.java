package com.meldalio.tv.api.model;

/**
 * One server-side string: the resource name it overrides and its text.
 */
public class StringItem {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "StringItem{" +
                "id='" + id + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
