/*
 * Registers a single SharedPreferences backup helper under the key "prefs" when the agent is
 * created, so the platform backup service saves and restores the BaseSettingsService.SHARED_CONFIG
 * preferences file.
 */
package com.meldalio.tv.core;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import eu.inmite.android.fw.services.BaseSettingsService;

/**
 * Backs up and restores the app's settings file.
 */
public class BackupAgent extends BackupAgentHelper {

    static final String PREFS_BACKUP_KEY = "prefs";
    static final String PREFS = BaseSettingsService.SHARED_CONFIG;

    public BackupAgent() {
    }

    @Override
    public void onCreate() {
        addHelper(PREFS_BACKUP_KEY, new SharedPreferencesBackupHelper(this, PREFS));
    }

}
