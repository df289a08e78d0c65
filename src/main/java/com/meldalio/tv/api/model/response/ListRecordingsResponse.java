/*
 * Paged list of Recording entries plus two RecordingSpace values.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.Recording;
import com.meldalio.tv.api.model.RecordingSpace;

public class ListRecordingsResponse extends PagedResponseObject<Recording> {
    private RecordingSpace go;
    private RecordingSpace iptv;

    /**
     * Returns the space stored in the go field; getRecordingSpaceOnIptv returns the iptv field,
     * and either may be null.
     */
    public RecordingSpace getRecordingSpaceOnOtt() {
        return go;
    }

    public RecordingSpace getRecordingSpaceOnIptv() {
        return iptv;
    }

    @Override
    public String toString() {
        return "ListRecordingsResponse{" +
                "go=" + go +
                ", iptv=" + iptv +
                '}';
    }
}
