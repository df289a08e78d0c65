/*
 * Renders one EPG program as a card with its start time, safe name, single-line description, an
 * optional logo, GO and TV recording indicators and a play button. Its background and text colors
 * depend on whether the program has ended or is playing now. Services and view bindings are set up
 * in onFinishInflate, so setData may only be called after inflation completes. Subclasses change
 * the look by overriding the background and title-color getters, and optional views that a layout
 * lacks are skipped.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.ProgramEpg;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ImageLoaderService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;
import eu.inmite.android.fw.utils.DateTimeUtils;

public class ProgramView extends RelativeLayout implements ViewAdapter.ISettableView<ProgramEpg> {

    @Nullable
    @Bind(R.id.indicator_go)
    ImageView vIndicatorGo;

    @Nullable
    @Bind(R.id.btnPlay)
    ImageView vImgPlay;

    @Nullable
    @Bind(R.id.indicator_tv)
    ImageView vIndicatorTv;

    @Bind(R.id.current_program_time)
    TextView vCurrentProgramTime;

    @Bind(R.id.current_program_title)
    TextView vCurrentProgramTitle;

    @Bind(R.id.current_program_short_description)
    TextView vCurrentProgramDescription;

    @Nullable
    @Bind(R.id.logo)
    ImageView logo;

    /**
     * Default card backgrounds for ended and not-yet-ended programs. setData reads them through
     * the getters below, which subclasses override instead of changing these fields.
     */
    protected int mBackgroundResourcePast = R.drawable.content_card_btn_past;
    protected int mBackgroundResourceFuture = R.drawable.content_card_btn;

    /**
     * Looked up from the service locator in onFinishInflate and passed to the program's safe name
     * and description getters.
     */
    protected AppSettingsService mAppSettingsService;
    protected LanguageService mLanguageService;

    public ProgramView(Context context) {
        super(context);
    }

    public ProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public ProgramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor neither the services nor the views are bound, so every field stays
        // null there.
        if (!isInEditMode()) {
            mAppSettingsService = SL.get(AppSettingsService.class);
            mLanguageService = SL.get(LanguageService.class);
            ButterKnife.bind(this);
        }
    }

    @Override
    public void setData(ProgramEpg program) {
        // Every branch below sets both states of each property: visible and gone, active and idle
        // icons, and both color sets. As a result, a second setData call with another program
        // leaves nothing from the first one behind.
        vCurrentProgramTime.setText(DateTimeUtils.formatTime(getContext(), program.getStartInMillis()));
        vCurrentProgramTitle.setText(program.getSafeName(mAppSettingsService, mLanguageService));
        vCurrentProgramDescription.setText(program.getSafeShortDescriptionSingleLine(mAppSettingsService, mLanguageService));

        // Hide or show play button
        boolean hasRecording = false;

        // The logo loads only when the layout has a logo view and the URL is non-empty. Otherwise
        // the image is cleared.
        if (logo != null && !TextUtils.isEmpty(program.getLogoUrl())) {
            ImageLoaderService imageLoaderService = SL.get(ImageLoaderService.class);
            imageLoaderService.loadImage(logo, program.getLogoUrl(), new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {

                }
            });
        } else if (logo != null) {
            // Any Picasso request for this view is cancelled before the image is cleared, so a
            // pending load cannot fill in an earlier program's logo afterwards.
            Picasso.with(getContext()).cancelRequest(logo);
            logo.setImageDrawable(null);
        }
        if (program.hasGoRecording()) {
            hasRecording = true;
            if (vIndicatorGo != null) {
                vIndicatorGo.setVisibility(VISIBLE);
            }
        } else if (vIndicatorGo != null) {
            vIndicatorGo.setVisibility(GONE);
        }

        // A playing program gets the active variant of both indicator icons, whether or not each
        // indicator is visible.
        if (program.isPlaying()) {

            if (vIndicatorTv != null) {
                vIndicatorTv.setImageResource(R.drawable.content_ic_recording_tv_active);
            }
            if (vIndicatorGo != null) {
                vIndicatorGo.setImageResource(R.drawable.content_ic_recording_go_active);
            }
        } else {
            if (vIndicatorTv != null) {
                vIndicatorTv.setImageResource(R.drawable.content_ic_recording_tv);
            }
            if (vIndicatorGo != null) {
                vIndicatorGo.setImageResource(R.drawable.content_ic_recording_go);
            }
        }

        if (program.hasTvRecording()) {
            hasRecording = true;
            if (vIndicatorTv != null) {
                vIndicatorTv.setVisibility(VISIBLE);
            }
        } else if (vIndicatorTv != null) {
            vIndicatorTv.setVisibility(GONE);
        }

        // The play button appears only for a playable program that has neither a GO nor a TV
        // recording. For example, a playable program with a TV recording shows the TV indicator
        // and no play button. A playing program gets ic_archive_play_big, any other gets
        // ic_archive_back_big.
        if (vImgPlay != null) {
            if (program.isPlayable() && !hasRecording) {
                vImgPlay.setVisibility(VISIBLE);
                if (program.isPlaying()) {
                    vImgPlay.setImageResource(R.drawable.ic_archive_play_big);
                } else {
                    vImgPlay.setImageResource(R.drawable.ic_archive_back_big);
                }
            } else {
                vImgPlay.setVisibility(GONE);
            }
        }


        // The background resource is chosen from the ended flag first. For a playing program, the
        // magenta color set below replaces it, so the order of these two steps decides which
        // background wins.
        if (program.isEnded()) {
            setBackgroundResource(getBackgroundResourcePast());
        } else {
            setBackgroundResource(getBackgroundResourceFuture());
        }

        if (program.isPlaying()) {
            vCurrentProgramTime.setTextColor(getResources().getColor(R.color.white));
            vCurrentProgramTitle.setTextColor(getResources().getColor(R.color.white));
            vCurrentProgramDescription.setTextColor(getResources().getColor(R.color.pink_2));
            setBackgroundColor(getResources().getColor(R.color.magenta));
        } else {
            vCurrentProgramTime.setTextColor(getResources().getColor(R.color.black));
            // The title color comes from getProgramNameColor, so a subclass can change it without
            // overriding setData.
            vCurrentProgramTitle.setTextColor(getResources().getColor(getProgramNameColor()));
            vCurrentProgramDescription.setTextColor(getResources().getColor(R.color.text_sub));
        }

    }

    protected int getBackgroundResourcePast() {
        return mBackgroundResourcePast;
    }

    protected int getBackgroundResourceFuture() {
        return mBackgroundResourceFuture;
    }

    protected int getProgramNameColor() {
        return R.color.epg_grid_header_time_background;
    }

    protected boolean handleBackground() {
        return true;
    }
}
