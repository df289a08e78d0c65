/*
 * Removes reminders for one or many EPG ids through NewDbService.removeTvReminder and returns its
 * Integer result; both constructors turn their input into a private list.
 */
package com.meldalio.tv.api.db;

import com.meldalio.tv.api.request.parent.LocalApiRequest;
import com.meldalio.tv.service.NewDbService;

import eu.inloop.android.util.SL;

import java.util.ArrayList;
import java.util.Collection;

public class RemoveTvReminderRequest extends LocalApiRequest<Integer> {

    private final Collection<Long> mEpgIds;

    public RemoveTvReminderRequest(long epgId){
        mEpgIds = new ArrayList<>();
        mEpgIds.add(epgId);
    }

    public RemoveTvReminderRequest(Collection<Long> epgId){
        // Copying into a new ArrayList means later changes to the caller's collection do not alter
        // which ids get removed; a null collection fails here.
        mEpgIds = new ArrayList<>(epgId);
    }

    @Override
    public Integer onExecute() throws Exception {
        return SL.get(NewDbService.class).removeTvReminder(mEpgIds);
    }
}
