package com.meldalio.tv.adapter;

import android.support.annotation.NonNull;

import com.meldalio.tv.api.model.ChannelsBrief;

/**
 * Channels are dragged by list index but reported in move by channel id.
 */
public interface IDragDropListener {
    // Drop selection changed
    void selectChannel(@NonNull ChannelsBrief channel);
    // Animation of the drag drop
    void drag(int from, int to);
    // End of the drag drop
    void move(@NonNull String channelId, int position);
}
