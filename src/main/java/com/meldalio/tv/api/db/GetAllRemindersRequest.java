/*
 * Local request that returns every reminder held by NewDbService, exactly as getAllTvReminders
 * yields them; it keeps no state of its own.
 */
package com.meldalio.tv.api.db;

import com.meldalio.tv.api.request.parent.LocalApiRequest;
import com.meldalio.tv.db.model.TvReminder;
import com.meldalio.tv.service.NewDbService;

import eu.inloop.android.util.SL;

import java.util.List;

public class GetAllRemindersRequest extends LocalApiRequest<List<TvReminder>> {
    @Override
    public List<TvReminder> onExecute() throws Exception {
        return SL.get(NewDbService.class).getAllTvReminders();
    }
}
