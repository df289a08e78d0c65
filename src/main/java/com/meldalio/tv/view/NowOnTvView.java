/*
 * Shows a header above a list of channel items, each opening that channel's live all-day program.
 * onFinishInflate binds the views and picks a two-column grid on landscape tablets or a vertical
 * list otherwise. It also creates the adapter and wires the header click. setData then replaces
 * the adapter contents, hides the whole view when there is nothing to show, and stores the TvReco
 * that the header click consults. setData relies on onFinishInflate having run, since the adapter
 * and the list are first set there.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.analytics.homepage.HomePageEvent;
import com.meldalio.tv.analytics.homepage.LiveChannelClick;
import com.meldalio.tv.api.model.ChannelsItem;
import com.meldalio.tv.api.model.TvReco;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.tv.TVChannelAllDayProgramFragment;
import com.meldalio.tv.fragment.tv.TvRecoRootFragment;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Promo section TV Now
 */
public class NowOnTvView extends LinearLayout {

    /**
     * Cap on shown items, applied only when ConfigService reports isProd3Magio; for example nine
     * items become the first six.
     */
    private static final int MAX_NUMBER_OF_PROGRAMS = 6;

    private Adapter adapter;

    /**
     * Latest TvReco from setData; when it is null, the header click takes the all-channels path.
     */
    private TvReco mTvRecoData;

    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    @Bind(R.id.vod_header)
    VodSectionHeaderView vHeader;

    public NowOnTvView(Context context) {
        super(context);
    }

    public NowOnTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NowOnTvView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        adapter = new Adapter();
        // On a landscape tablet each item takes one of two spans, so rows hold two channels side
        // by side.
        if (UIUtils.isTablet(getContext()) && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            manager.setSpanCount(2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            recyclerView.setLayoutManager(manager);
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            // Auto-measure lets the list size itself to its rows inside this LinearLayout.
            manager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(manager);
        }
        // One divider decoration is added for both layout managers, drawn with divider_current.
        final DividerItemDecoration horizontalDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        horizontalDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_current));
        recyclerView.addItemDecoration(horizontalDecoration);
        recyclerView.setAdapter(adapter);
        vHeader.setIncludePadding();
        vHeader.setData(SL.get(LanguageService.class).getString(R.string.promo_now_on_tv), new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The personalized recommendation screen opens only with reco data, a logged-in
                // user and personalization allowed. Otherwise it posts msg_open_tvchannels to the
                // global message service and logs a home-page analytics event.
                if (mTvRecoData != null && SL.get(AppSettingsService.class).isLoggedIn() && SL.get(AppSettingsService.class).isCanPersonalize()) {
                    DetailActivity.call(getContext(), TvRecoRootFragment.class, TvRecoRootFragment.getBundle(mTvRecoData, null));
                } else {
                    SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_open_tvchannels);
                    GAHelper.sendEvent(new HomePageEvent("event_click_on_whole_program", null));
                }
            }
        });

    }

    public void setData(final List<ChannelsItem> items, TvReco tvRecoData) {
        mTvRecoData = tvRecoData;
        recyclerView.removeAllViews();
        // A null or empty list empties the adapter and uses GONE, so the section takes no space at
        // all.
        if (items == null || items.isEmpty()) {
            adapter.clear();
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Lists of six or more are cut to the first six, and exactly six keeps them all.
            // setItems copies the elements into the adapter's own list rather than keeping the
            // subList view.
            if (SL.get(ConfigService.class).isProd3Magio() && items.size() >= MAX_NUMBER_OF_PROGRAMS) {
                adapter.setItems(items.subList(0, MAX_NUMBER_OF_PROGRAMS));
            } else {
                adapter.setItems(items);
            }
        }
    }

    /**
     * Keeps its own ArrayList of channels. Each row inflates item_tv_current_entity, whose root
     * must be a ChannelProgramView because ViewHolder casts it.
     */
    static class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        private final List<ChannelsItem> items = new ArrayList<>();

        public Adapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tv_current_entity, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ChannelsItem item = items.get(position);
            holder.channelProgramView.setData(item);
            // The listener is replaced on every bind, so a recycled row always opens the channel
            // it currently shows.
            holder.channelProgramView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the channel's all-day program in LIVE list mode, then logs a
                    // LiveChannelClick with the channel id.
                    Bundle b = TVChannelAllDayProgramFragment.getBundle(item.getChannel(), ListTypeEnum.LIVE, true);
                    DetailActivity.call(v.getContext(), TVChannelAllDayProgramFragment.class, b);
                    GAHelper.sendEvent(new LiveChannelClick(item.getChannel().getChannelId()));
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Appends without clearing; a null list only triggers a refresh.
         */
        public void addItems(@Nullable List<ChannelsItem> items) {
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces the whole contents; null leaves the list empty.
         */
        public void setItems(@Nullable List<ChannelsItem> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {

            private final ChannelProgramView channelProgramView;

            ViewHolder(View itemView) {
                super(itemView);
                // A ClassCastException follows if the inflated row root is not a
                // ChannelProgramView.
                channelProgramView = (ChannelProgramView) itemView;
            }
        }
    }
}
