/*
 * Paged response of per-channel program lists, offering a channel-to-programs map and a lookup by
 * channel id.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.Channel;
import com.meldalio.tv.api.model.ChannelEpg;
import com.meldalio.tv.api.model.ProgramEpg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EpgResponse extends PagedResponseObject<ChannelEpg> {
    private transient LinkedHashMap<Channel, List<ProgramEpg>> mChannelsProgram;

    /**
     * Built once from getItems() and cached in a transient field, so later item changes are not
     * reflected; a repeated channel keeps its first position but takes the later list.
     */
    public Map<Channel, List<ProgramEpg>> getChannelsProgram() {
        if (mChannelsProgram == null) {
            mChannelsProgram = new LinkedHashMap<Channel, List<ProgramEpg>>();
            for (ChannelEpg item : getItems()) {
                mChannelsProgram.put(item.getChannel(), item.getPrograms());
            }
        }
        return mChannelsProgram;
    }

    /**
     * Scans the items on each call; with no match it returns a new empty list.
     */
    public List<ProgramEpg> getProgram(long channelId) {
        for (ChannelEpg item : getItems()) {
            if (item.getChannel().getChannelId() == channelId) {
                return item.getPrograms();
            }
        }
        return new ArrayList<ProgramEpg>();
    }
}
