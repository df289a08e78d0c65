/*
 * Three recording states with a parser from lowercase strings.
 */
package com.meldalio.tv.api.model.enums;

public enum RecordingStatusEnum {
    PLANNED,
    DONE,
    FAILED
    ;

    /**
     * Matching is exact and case-sensitive: "done" gives DONE, while "Done", null or unknown text
     * give null.
     */
    public static RecordingStatusEnum parse(String value) {
        if ("planned".equals(value)) {
            return PLANNED;
        } else if ("done".equals(value)) {
            return DONE;
        } else if ("failed".equals(value)) {
            return FAILED;
        }
        return null;
    }
}
