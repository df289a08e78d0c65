/*
 * ORMLite-mapped row storing one long modification value per language, with the language string
 * serving as primary key.
 */
package com.meldalio.tv.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "string_modifications")
public class StringLastModification {

    public static final String COLUMN_LAST_MODIFICATION = "lastModification";
    public static final String COLUMN_LANGUAGE = "language";

    /**
     * As the id column the language is unique, so the table keeps at most one value per language.
     */
    @DatabaseField(id = true)
    String language;

    @DatabaseField
    long lastModification;

    public StringLastModification() {
    }

    public StringLastModification(String language, long lastModification) {
        this.language = language;
        this.lastModification = lastModification;
    }

    public String getLanguage() {
        return language;
    }

    public long getLastModification() {
        return lastModification;
    }
}
