/*
 * Removes the reminder for a single EPG id by wrapping the id in a one-element list for
 * NewDbService.removeTvReminder, which takes a collection, and returns that call's Integer result.
 */
package com.meldalio.tv.api.db;

import com.meldalio.tv.api.request.parent.LocalApiRequest;
import com.meldalio.tv.service.NewDbService;

import eu.inloop.android.util.SL;

import java.util.ArrayList;

public class ReminderRemoveRequest extends LocalApiRequest<Integer> {

    public final long mEpgId;

    public ReminderRemoveRequest(long epgId){
        mEpgId=epgId;
    }

    @Override
    public Integer onExecute() throws Exception {
        ArrayList<Long> mEpgIds = new ArrayList<>();
        mEpgIds.add(mEpgId);
        return SL.get(NewDbService.class).removeTvReminder(mEpgIds);
    }
}
