/*
 * Local database access built on an ORMLite helper, covering TV reminders, downloaded UI strings
 * per language and the stored version of each language's strings. Each method gets its DAO from
 * the shared helper and runs a query or delete built with ORMLite builders. Reminder and string
 * reads catch SQL errors and return an empty list so callers can iterate, while single-reminder
 * lookups and deletes pass the exception on. Strings for a language are always replaced as a whole
 * inside one transaction, and the stored version number is kept separately so the language service
 * can decide when to download again.
 */
package com.meldalio.tv.service;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.meldalio.tv.api.model.ProgramDetail;
import com.meldalio.tv.api.model.StringItem;
import com.meldalio.tv.db.DbOpenHelper;
import com.meldalio.tv.db.model.StringEntry;
import com.meldalio.tv.db.model.StringLastModification;
import com.meldalio.tv.db.model.TvReminder;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.interfaces.IService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class NewDbService implements IService {
    private final DbOpenHelper mHelper;
    private final Context mContext;

    public NewDbService(Context context) {
        mContext = context;
        // The helper is obtained once per service instance and shared by all DAO getters.
        mHelper = OpenHelperManager.getHelper(context, DbOpenHelper.class);
    }

    private Dao<TvReminder, Integer> getTvRemindersDao() throws SQLException {
        return mHelper.getDao(TvReminder.class);
    }

    private Dao<StringEntry, String> getStringEntryDao() throws SQLException {
        return mHelper.getDao(StringEntry.class);
    }

    private Dao<StringLastModification, String> getStringModificationDao() throws SQLException {
        return mHelper.getDao(StringLastModification.class);
    }

    public TvReminder addTvReminder(ProgramDetail program, int remindBeforeInMinutes) throws SQLException {
        final TvReminder reminder = new TvReminder(program, remindBeforeInMinutes);
        getTvRemindersDao().create(reminder);
        return reminder;
    }

    public int removeTvReminder(Collection<Long> entityIds) throws SQLException {
        final DeleteBuilder<TvReminder, Integer> db = getTvRemindersDao().deleteBuilder();
        // Matches reminders by EPG id, so one call can delete several programs' reminders; the
        // return value is the number of rows deleted.
        db.where().in("epgId", entityIds);
        return db.delete();
    }

    public int removeTvReminder(int reminderId) throws SQLException {
        final DeleteBuilder<TvReminder, Integer> db = getTvRemindersDao().deleteBuilder();
        // An IN clause with a single value, which matches only the reminder with this row id.
        db.where().in("_id", reminderId);
        return db.delete();
    }

    public boolean isReminderSet(final long epgId) throws SQLException {
        // Loads all matching rows just to test whether any exist.
        return getTvRemindersDao().queryBuilder().where().eq("epgId", epgId).query().size() > 0;
    }

    public TvReminder getReminder(final long epgId) throws SQLException {
        return getTvRemindersDao().queryBuilder().where().eq("epgId", epgId).queryForFirst();
    }

    public TvReminder getReminderById(final int reminderId) throws SQLException {
        return getTvRemindersDao().queryForId(reminderId);
    }

    public List<TvReminder> getAllTvReminders() {
        List<TvReminder> list;
        try {
            // Pruning first means the returned list never contains reminders whose notify time has
            // passed.
            deleteOldReminders();
            // Ascending order puts the next reminder to fire first.
            list = getTvRemindersDao().queryBuilder().orderBy("notifyTimestamp", true).query();

        } catch (SQLException e) {
            list = new ArrayList<>();
            LogManager2.e("NewDbService.getAllTvReminders() failed", e);
        }
        return list;
    }

    private void deleteOldReminders() {
        try {
            DeleteBuilder<TvReminder, Integer> db = getTvRemindersDao().deleteBuilder();
            // Less-or-equal, so a reminder due exactly now is also removed.
            db.where().le("notifyTimestamp", System.currentTimeMillis());
            db.delete();
        } catch (SQLException e) {
            LogManager2.e("NewDbService.getAllTvReminders() failed", e);
        }
    }

    public List<StringEntry> getAllStrings(final String languageCode) {
        List<StringEntry> list;
        try {
            // A language with no stored strings yields an empty list, which leaves the language
            // service on bundled texts.
            list = getStringEntryDao().queryBuilder().where().eq("languageCode", languageCode).query();
        } catch (SQLException e) {
            list = new ArrayList<>();
            LogManager2.e("NewDbService.getAllTvReminders() failed", e);
        }
        return list;
    }

    public void addOrReplaceStringItems(String languageCode, List<StringItem> entries) {
        final List<StringEntry> stringDbEntries = new ArrayList<>();
        for (StringItem stringItem : entries) {
            // Each API item becomes a row keyed by its id and tagged with the language.
            stringDbEntries.add(new StringEntry(stringItem.getId(), languageCode, stringItem.getValue()));
        }
        addOrReplaceStrings(languageCode, stringDbEntries);
    }

    public void addOrReplaceStrings(final String languageCode, final List<StringEntry> entries) {
        try {
            // Runs delete and inserts in one transaction, so an exception inside rolls back and
            // the old strings stay.
            TransactionManager.callInTransaction(mHelper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Removing the language's rows first means strings missing from the new list
                    // do not survive.
                    final DeleteBuilder<StringEntry, String> deleteBuilder = getStringEntryDao().deleteBuilder();
                    deleteBuilder.where().eq("languageCode", languageCode);
                    deleteBuilder.delete();

                    for (final StringEntry enty : entries) {
                        getStringEntryDao().createOrUpdate(enty);
                        LogManager2.v("NewDbService.addOrReplaceStrings() - Added/updated new string from API: " + enty.getResourceIdentifier() + " [" + enty.getLanguageCode() + "] ");
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            LogManager2.e("NewDbService.addOrReplaceStrings() failed", e);
        }
    }


    public StringLastModification getLanguageLastModification(final String languageCode) {
        StringLastModification modification;
        try {
            // A null language yields null rather than a query.
            if (languageCode == null) {
                modification = null;
            } else {
                modification = getStringModificationDao().queryBuilder().where().eq("language", languageCode).queryForFirst();
                if (modification == null) {
                    // An unseen language reports version 0, which is not saved; any server version
                    // above 0 is then newer.
                    modification = new StringLastModification(languageCode, 0);
                }
            }

        } catch (SQLException e) {
            // A database error also yields null, the same as a null language.
            modification = null;
            LogManager2.e("NewDbService.getLanguageLastModification() failed", e);
        }
        return modification;
    }

    public void setLastLanguageModification(final String languageCode, long time) {
        if (languageCode != null) {
            StringLastModification lastModification = new StringLastModification(languageCode, time);
            try {
                // Updates the row with the same id if it exists, otherwise inserts it, so one
                // record per id is kept.
                getStringModificationDao().createOrUpdate(lastModification);
            } catch (SQLException e) {
                LogManager2.e("NewDbService.setLastLanguageModification() failed", e);
            }
        }
    }

}
