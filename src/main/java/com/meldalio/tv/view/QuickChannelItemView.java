/*
 * Shows one channel in a quick list: its logo, its name and a label that appears only when the
 * channel has live broadcast. The label text is fetched from the language service once after
 * inflation. After that, setData only toggles the label's visibility.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;

public class QuickChannelItemView extends LinearLayout implements ViewAdapter.ISettableView<ChannelsBrief> {

    @Bind(R.id.channelLogoView)
    ChannelLogoView vChannelLogo;

    @Bind(R.id.title)
    TextView vTitle;

    @Bind(R.id.txtRight)
    TextView vTxtRight;

    public QuickChannelItemView(Context context) {
        super(context);
    }

    public QuickChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickChannelItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before initStrings, because initStrings writes into the bound label.
        ButterKnife.bind(this);
        initStrings();
    }

    private void initStrings() {
        vTxtRight.setText(SL.get(LanguageService.class).getString(R.string.tv_channel_live));
    }

    @Override
    public void setData(ChannelsBrief channelsBrief) {
        vChannelLogo.setChannel(channelsBrief.getName(), channelsBrief.getLogoUrl());
        vTitle.setText(channelsBrief.getName());
        // GONE, rather than INVISIBLE, removes the label's space from the row when the channel has
        // no live broadcast.
        vTxtRight.setVisibility(channelsBrief.isHasLive() ? VISIBLE : GONE);
    }
}
