/*
 * Overflow menu entries, each bound to a string resource; toString looks its label up through
 * ProjectApp's application context on every call, so the app instance must exist.
 */
package com.meldalio.tv.api.model;

import com.meldalio.magiogo.R;
import com.meldalio.tv.core.ProjectApp;

public enum OverflowEnum {
    SHARE(R.string.ab_menu_share);

    private int nameResourceId;

    OverflowEnum(int nameResourceId) {
        this.nameResourceId = nameResourceId;
    }

    @Override
    public String toString() {
        return ProjectApp.getInstance().getApplicationContext().getString(nameResourceId);
    }
}
