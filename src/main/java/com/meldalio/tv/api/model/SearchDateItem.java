/*
 * Carries a paged list of ProgramList entries with a date string, and turns that string into an
 * android Time on demand, caching the result.
 */
package com.meldalio.tv.api.model;

import android.text.format.Time;

import com.meldalio.tv.api.model.response.IPagedResponse;
import com.meldalio.tv.api.model.response.PagedResponseObject;
import com.meldalio.tv.fragment.tv.ProgramHelper;

import eu.inloop.android.util.LogManager2;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class SearchDateItem extends PagedResponseObject<ProgramList> implements Serializable, IPagedResponse<ProgramList> {
    private String date;
    /**
     * Transient, so Java serialization skips it; after deserialization it is null and
     * getParsedDate rebuilds it from date.
     */
    private transient Time mParsedTime;

    public String getDate(){
        return date;
    }

    /**
     * Returns null when date is null or ProgramHelper.sCsharpDateFormat cannot parse it; a failed
     * parse is logged and not cached, so the next call tries again.
     */
    public synchronized Time getParsedDate() {
        if (date != null) {
            if (mParsedTime != null) {
                return mParsedTime;
            } else {
                try {
                    Date parsedDate = ProgramHelper.sCsharpDateFormat.parse(date);
                    mParsedTime = new Time();
                    mParsedTime.set(parsedDate.getTime());
                    return mParsedTime;
                } catch (ParseException e) {
                    LogManager2.e("SearchDateItem.getParsedDate() failed", e);
                }
            }
        }
        return null;
    }
}
