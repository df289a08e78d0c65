/*
 * ORMLite-mapped row holding one text per resource identifier and language code, keyed by an id
 * built from both.
 */
package com.meldalio.tv.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "string_entries")
public class StringEntry {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TEXT = "text";
    public static final String COLUMN_LANGUAGE_CODE = "languageCode";

    @DatabaseField
    String resourceIdentifier;

    @DatabaseField
    String text;

    @DatabaseField
    String languageCode;

    /**
     * useGetSet makes ORMLite read the key through getId, so the stored key always follows
     * resourceIdentifier and languageCode.
     */
    @DatabaseField(id = true, useGetSet = true)
    String id;

    public StringEntry() {
    }

    public StringEntry(String resourceIdentifier, String languageCode, String text) {
        this.resourceIdentifier = resourceIdentifier;
        this.text = text;
        this.languageCode = languageCode;
        this.id = getId();
    }

    /**
     * Recomputed on each call rather than read from the field. For example, resource "menu_tv"
     * with language "sk" gives "menu_tv--sk", and a null part appears as "null".
     */
    public String getId() {
        return resourceIdentifier + "--" + languageCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getResourceIdentifier() {
        return resourceIdentifier;
    }
}
