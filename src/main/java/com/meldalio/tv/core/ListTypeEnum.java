package com.meldalio.tv.core;

/**
 * List types, each with the name used to identify it.
 */
public enum ListTypeEnum {

    ALL("all"),
    FAVORITE("favorites"),
    LIVE("live"),
    FAVORITE_LIVE("favorites_live"),
    ARCHIVE("archive");

    /**
     * Identifier that differs from name(), e.g. FAVORITE maps to "favorites".
     */
    private final String name;

    ListTypeEnum(String s) {
        name = s;
    }
    
    public String getName() {
        return name;
    }

};
