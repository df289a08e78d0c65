/*
 * Pairs a language string with a long version number, exposed through getters and printed by
 * toString; nothing in the class changes them.
 */
package com.meldalio.tv.api.model;

public class StringModification {
    private String language;
    private long version;

    public String getLanguage() {
        return language;
    }

    public long getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "StringModification{" +
                "language='" + language + '\'' +
                ", version=" + version +
                '}';
    }
}
