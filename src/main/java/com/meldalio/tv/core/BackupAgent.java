package com.meldalio.tv.core;

import android.app.backup.BackupAgentHelper;

/**
 * onCreate registers no helpers, so this agent writes no backup data.
 */
public class BackupAgent extends BackupAgentHelper {

    static final String PREFS_BACKUP_KEY = "prefs";
    static final String PREFS = "user_preferences";

    public BackupAgent() {
    }

    @Override
    public void onCreate() {
    }

}
