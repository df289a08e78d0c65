/*
 * Callback through which loaded channels are delivered; ChannelSelectionFragment acts only on the
 * two-argument form, which also carries the group's channel ids.
 */
package com.meldalio.tv.fragment.tv;

import android.support.annotation.NonNull;

import com.meldalio.tv.api.model.ChannelsBrief;

import java.util.List;

public interface IChannelsLoadingListener {

    void dataLoaded(@NonNull List<ChannelsBrief> channels);

    void dataLoaded(@NonNull List<ChannelsBrief> channels, @NonNull List<Long> channelsInGroup);
}
