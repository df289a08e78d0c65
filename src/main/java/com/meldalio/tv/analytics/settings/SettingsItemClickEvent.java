/*
 * Settings event for a tap on one item of the settings list, with seven label constants naming the
 * items.
 */
package com.meldalio.tv.analytics.settings;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

public class SettingsItemClickEvent extends SettingsEvent {

    public static final String LABEL_FAVOURITE_CHANNELS = "favourite_channel";
    public static final String LABEL_MY_DEVICES = "my_devices";
    public static final String LABEL_PASSWORD_CHANGE = "password_change";
    public static final String LABEL_PASSWORD_FORGET = "password_forget";
    public static final String LABEL_LANGUAGE_CHANGE = "language_change";
    public static final String LABEL_PARENTS_CONTROL = "parents_control";
    public static final String LABEL_ABOUT_APPLICATION = "about_application";

    /**
     * Lint-only check: a label outside these seven constants is flagged at build time, not
     * rejected at runtime.
     */
    @StringDef({LABEL_FAVOURITE_CHANNELS, LABEL_MY_DEVICES, LABEL_PASSWORD_CHANGE,
            LABEL_PASSWORD_FORGET, LABEL_LANGUAGE_CHANGE, LABEL_PARENTS_CONTROL,
            LABEL_ABOUT_APPLICATION})
    public @interface Label {};

    /**
     * Every item click shares one action, so the clicked item can only be told apart by its label.
     */
    public SettingsItemClickEvent(@NonNull @Label String label) {
        super("event_click_on_setting_item", label);
    }
}
