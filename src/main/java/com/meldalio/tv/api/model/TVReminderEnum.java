/*
 * Lists three reminder choices, each bound to a string resource id.
 */
package com.meldalio.tv.api.model;

import com.meldalio.magiogo.R;
import com.meldalio.tv.core.ProjectApp;

public enum TVReminderEnum {
    REMINDER_5(R.string.ab_menu_reminder_five),
    REMINDER_30(R.string.ab_menu_reminder_thirty),
    REMINDER_60(R.string.ab_menu_reminder_one_hour);

    int nameResourceId;

    TVReminderEnum(int nameResourceId) {
        this.nameResourceId = nameResourceId;
    }

    @Override
    public String toString() {
        // Looks up the resource through the application context on every call, so ProjectApp's
        // instance must exist and the text follows the current locale.
        return ProjectApp.getInstance().getApplicationContext().getString(nameResourceId);
    }
}
