/*
 * Displays a single TV tip card. setData loads the tip image, the start and end time, the title
 * and the channel name into views bound in onFinishInflate, or hides the whole card when given
 * null. Tapping the card opens the programme detail: on tablets by posting a message through the
 * global message service, on phones by starting a detail activity.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.api.model.TvTip;
import com.meldalio.tv.fragment.tv.TVDetailFragment;
import com.meldalio.tv.service.ImageLoaderService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;

public class TvTipView extends FrameLayout {

    @Bind(R.id.image)
    ImageView vImage;

    @Bind(R.id.dateTimeView)
    DateTimeView vDateTime;

    @Bind(R.id.channel_name)
    TextView vChannelName;

    @Bind(R.id.title)
    TextView vTitle;

    public TvTipView(Context context) {
        super(context);
    }

    public TvTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TvTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setData(final TvTip tvTip) {
        if (tvTip != null) {
            setVisibility(View.VISIBLE);
            // The placeholder drawable is handed to the image loader along with the tip's image
            // address.
            SL.get(ImageLoaderService.class).loadImage(vImage, tvTip.getImg(), R.drawable.placeholder);

            vDateTime.setData(tvTip.getStart(), tvTip.getEnd());
            vDateTime.setOnDarkBackground();
            vTitle.setText(tvTip.getTitle());
            // A null channel name leaves the previous text in place, because the view is not
            // cleared in that case.
            if (tvTip.getChannelName() != null) {
                vChannelName.setText(tvTip.getChannelName().toUpperCase());
            }

            // The listener captures this tip, so each non-null setData call replaces it with one
            // for the latest item.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The is_tablet resource boolean chooses the path. Tablets send
                    // msg_open_tvchannels with entityId and channelId in a bundle to whatever
                    // handles that message. Phones launch DetailActivityFade with
                    // TVDetailFragment's bundle, passing -1 as its third argument.
                    if (getResources().getBoolean(R.bool.is_tablet)) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("entityId", tvTip.getId());
                        bundle.putLong("channelId", tvTip.getChannelId());
                        GlobalMessageService handlerService = SL.get(GlobalMessageService.class);
                        Message message = handlerService.obtainMessage(R.id.msg_open_tvchannels);
                        message.setData(bundle);
                        handlerService.sendMessage(message);
                    } else {
                        DetailActivityFade.call(getContext(), TVDetailFragment.class, TVDetailFragment
                                .getBundle(tvTip.getId(), tvTip.getChannelId(), -1));
                    }
                }
            });
        } else {
            setVisibility(View.GONE);
        }
    }


}
