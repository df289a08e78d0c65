/*
 * Saves a reminder for a program through NewDbService, then asks ReminderAlarmManager to schedule
 * alarms, and returns the stored TvReminder to the caller of the local request.
 */
package com.meldalio.tv.api.db;

import com.meldalio.tv.api.model.ProgramDetail;
import com.meldalio.tv.api.request.parent.LocalApiRequest;
import com.meldalio.tv.core.ReminderAlarmManager;
import com.meldalio.tv.db.model.TvReminder;
import com.meldalio.tv.service.NewDbService;

import eu.inloop.android.util.SL;

import java.sql.SQLException;

public class AddReminderRequest extends LocalApiRequest<TvReminder> {

    private final ProgramDetail mProgramDetail;
    private final int mRemindBeforeInMinutes;

    public AddReminderRequest(ProgramDetail pd, int remindBeforeInMinutes){
        mProgramDetail = pd;
        mRemindBeforeInMinutes = remindBeforeInMinutes;
    }

    @Override
    public TvReminder onExecute() throws SQLException {
        // If addTvReminder throws SQLException, the schedule call below never runs and the
        // exception leaves onExecute.
        TvReminder data = SL.get(NewDbService.class).addTvReminder(mProgramDetail, mRemindBeforeInMinutes);
        // Runs only after addTvReminder has returned, so the reminder has already been written
        // when scheduling starts.
        new ReminderAlarmManager().schedule();
        return data;
    }
}
