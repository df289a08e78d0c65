/*
 * Fetches whatever NewDbService.getReminder returns for one EPG id; despite the yes/no name, the
 * result is the TvReminder itself.
 */
package com.meldalio.tv.api.db;

import com.meldalio.tv.api.request.parent.LocalApiRequest;
import com.meldalio.tv.db.model.TvReminder;
import com.meldalio.tv.service.NewDbService;

import eu.inloop.android.util.SL;

import java.sql.SQLException;

public class IsReminderSetRequest extends LocalApiRequest<TvReminder> {

    private final long mEpgId;

    public IsReminderSetRequest(long epgId){
        mEpgId = epgId;
    }

    @Override
    public TvReminder onExecute() throws SQLException {
        return SL.get(NewDbService.class).getReminder(mEpgId);
    }
}
