/*
 * Four recording kinds and a parser that maps their exact lowercase names to constants.
 */
package com.meldalio.tv.api.model.enums;

public enum RecordingTypeEnum {
    SIMPLE,
    SERIES,
    BOOKMARK,
    PARKING
    ;

    /**
     * Case-sensitive: "series" yields SERIES, while "Series", null or any other text returns null,
     * so callers must handle null.
     */
    public static RecordingTypeEnum parse(String value) {
        if ("simple".equals(value)) {
            return SIMPLE;
        } else if ("series".equals(value)) {
            return SERIES;
        } else if ("bookmark".equals(value)) {
            return BOOKMARK;
        } else if ("parking".equals(value)) {
            return PARKING;
        }
        return null;
    }
}
