/*
 * Channel header cell of the program grid. It shows a channel's logo and, for channels with live
 * playback, opens the live player when the clickable area is tapped. The logo and clickable views
 * are looked up in onFinishInflate, so setChannel works only on an inflated instance. On a tap,
 * the handler first checks the hosting activity's type and its login check. Only when both pass
 * does it send an analytics event and start live playback.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.ProjectBaseActivity;
import com.meldalio.tv.analytics.tvprogram.TVProgramEvent;
import com.meldalio.tv.api.model.Channel;
import com.meldalio.tv.player.PlayerActivity;

import eu.inloop.android.util.LogManager2;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.utils.UIUtils;

import java.util.Map;

public class GridChannelHeader extends LinearLayout {

    private ChannelLogoView vChannelLogo;
    private View vChannelClickable;
    private boolean mIsAttached;
    private long mLastUpdate;
    private static Map<String,Map<String,Object>> msCurrentProgramInfo;
    private static final Drawable EMPTY_IMAGE = new ColorDrawable(android.R.color.transparent);

    public GridChannelHeader(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GridChannelHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridChannelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Plain id lookups: a missing id leaves the field null, and the cast fails if
        // channelLogoView is not a ChannelLogoView.
        vChannelLogo = (ChannelLogoView) findViewById(R.id.channelLogoView);
        vChannelClickable = findViewById(R.id.channel_header_clickable_area);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Records whether the view is currently in a window.
        mIsAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        mIsAttached = true;
        super.onAttachedToWindow();
    }

    /**
     * A null channel clears the logo and the click listener from an earlier channel.
     */
    public void setChannel(final Channel channel) {
        if (channel != null) {
            vChannelLogo.setChannel(channel.getName(), channel.getLogoUrl());
            // The listener captures this channel, so each setChannel call replaces the earlier
            // channel's listener.
            vChannelClickable.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a channel without live playback does nothing.
                    if (channel.isHasLive()) {
                        Activity activity = UIUtils.scanForActivity(getContext());
                        // A host that is not a ProjectBaseActivity and a checkLogin that returns
                        // false both reach the else branch and write the same log line.
                        if (activity instanceof ProjectBaseActivity && ((ProjectBaseActivity) activity).checkLogin()) {
                            // The analytics event is sent before playback starts, with the channel
                            // id as a string label.
                            GAHelper.sendEvent(new TVProgramEvent("event_click_on_channel_icon", String.valueOf(channel.getChannelId())));
                            PlayerActivity.callLive(getContext(), channel.getChannelId(), -1L, null, false);
                        } else {
                            LogManager2.e("Activity not instance of ProjectBaseActivity");
                        }
                    }
                }
            });
        } else {
            vChannelLogo.setChannel(null, null);
            vChannelClickable.setOnClickListener(null);
        }
    }
}
