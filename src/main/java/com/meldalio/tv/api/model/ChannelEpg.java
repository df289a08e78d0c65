/*
 * Pairs one Channel with its list of ProgramEpg entries, as a plain holder with getters and a
 * toString that prints both.
 */
package com.meldalio.tv.api.model;

import java.util.List;

public class ChannelEpg {

    private Channel channel;
    private List<ProgramEpg> programs;

    public Channel getChannel() {
        return channel;
    }

    public List<ProgramEpg> getPrograms() {
        return programs;
    }

    @Override
    public String toString() {
        return "ChannelEpg{" +
                "channel=" + channel +
                ", programs=" + programs +
                '}';
    }
}
