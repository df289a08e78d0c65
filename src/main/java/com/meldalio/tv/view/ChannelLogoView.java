/*
 * A frame that shows a channel's logo image, with the channel name as a text fallback. After
 * inflation the fields are bound. setChannel first shows the name and clears the image, then asks
 * the image loader service for the logo. The name is hidden only if that load succeeds, and an
 * error restores the text fallback.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.service.ImageLoaderService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;

public class ChannelLogoView extends FrameLayout implements ViewAdapter.ISettableView<ChannelsBrief> {


    @Bind(R.id.txtChannelName)
    TextView vTxtChannelName;
    @Bind(R.id.channelLogo)
    ImageView vImageChannel;

    public ChannelLogoView(Context context) {
        super(context);
    }

    public ChannelLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields stay null until this runs, so setChannel must not be called before inflation
        // finishes.
        ButterKnife.bind(this);
    }

    public void setChannel(final String channelName, String logo) {
        // Resetting first cancels any earlier image request on this view, so an older load cannot
        // replace the new channel's logo.
        showEmptyLogoChannel(channelName);
        // A null or empty logo leaves only the name, which shows as empty text when the name is
        // null.
        if (!TextUtils.isEmpty(logo)) {
            SL.get(ImageLoaderService.class).loadImage(vImageChannel, logo, new Callback() {
                @Override
                public void onSuccess() {
                    vTxtChannelName.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    showEmptyLogoChannel(channelName);
                }
            });
        }
    }

    private void showEmptyLogoChannel(String channelName) {
        Picasso.with(getContext()).cancelRequest(vImageChannel);
        vImageChannel.setImageResource(android.R.color.transparent);
        vTxtChannelName.setVisibility(View.VISIBLE);
        vTxtChannelName.setText(channelName == null ? "" : channelName);
    }

    @Override
    public void setData(ChannelsBrief data) {
        setChannel(data.getName(), data.getLogoUrl());
    }
}
