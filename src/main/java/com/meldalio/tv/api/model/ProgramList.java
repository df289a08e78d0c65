/*
 * ProgramEpg plus channel name, channel logo URL and a recording-enabled flag, read through
 * getters. The field is spelled channelname while its getter is getChannelName. toString shows
 * only these three fields, none inherited from ProgramEpg.
 */
package com.meldalio.tv.api.model;

import java.io.Serializable;

public class ProgramList extends ProgramEpg implements Serializable {

    private String channelname;
    private String channelLogoUrl;
    private boolean recordingEnabled;

    public ProgramList() {
        super();
    }

    public String getChannelName() {
        return channelname;
    }

    public String getChannelLogoUrl() {
        return channelLogoUrl;
    }

    public boolean isRecordingEnabled() {
        return recordingEnabled;
    }

    @Override
    public String toString() {
        return "ProgramList{" +
                "channelName='" + channelname + '\'' +
                ", channelLogoUrl='" + channelLogoUrl + '\'' +
                ", recordingEnabled=" + recordingEnabled +
                '}';
    }
}
