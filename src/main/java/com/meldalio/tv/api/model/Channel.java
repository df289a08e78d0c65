/*
 * Channel extending ChannelsBrief with timeshift and PIN-protection flags; its toString prints
 * only these two flags, not the inherited fields.
 */
package com.meldalio.tv.api.model;

import java.io.Serializable;

public class Channel extends ChannelsBrief implements Serializable {

    private boolean hasTimeshift;
    private boolean protectedPin;

    public boolean isHasTimeshift() {
        return hasTimeshift;
    }

    public boolean isProtectedPin() {
        return protectedPin;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "hasTimeshift=" + hasTimeshift +
                ", protectedPin=" + protectedPin +
                '}';
    }
}
