/*
 * Response holding a list of Blackout periods, with a lookup for the one active now.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.Blackout;

import java.util.LinkedList;

public class ChannelViewLocksResponse extends BaseResponse {
    LinkedList<Blackout> items;

    public LinkedList<Blackout> getBlackouts() {
        return items;
    }

    /**
     * Returns the first blackout whose open interval holds the current millisecond time; the ends
     * are excluded, so with from 1000 and to 2000 a time of 1000 gives null while 1500 matches. A
     * null list gives null.
     */
    public Blackout getCurrentBlackout() {
        long currentTime = System.currentTimeMillis();
        if (items == null) {
            return null;
        }
        for (Blackout blackout : items) {
            if (currentTime > blackout.getFrom() && currentTime < blackout.getTo()) {
                return blackout;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "ChannelViewLocksResponse{" +
                "items=" + items +
                '}';
    }
}
