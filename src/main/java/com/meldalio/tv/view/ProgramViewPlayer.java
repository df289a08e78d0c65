/*
 * Player-panel variant of the program card that replaces the base setData entirely instead of
 * extending it. It shows the full short description rather than the single-line one, and it leaves
 * the logo and the background untouched. The time and description colors come from state-dependent
 * color lists. Its getters give ended and upcoming programs the same panel color and give the
 * title an inverse text color.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.util.AttributeSet;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.ProgramEpg;

import eu.inmite.android.fw.utils.DateTimeUtils;

public class ProgramViewPlayer extends ProgramView {

    public ProgramViewPlayer(Context context) {
        super(context);
    }

    public ProgramViewPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramViewPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getBackgroundResourcePast() {
        return R.color.background_player_panel_programs;
    }

    @Override
    protected int getBackgroundResourceFuture() {
        return R.color.background_player_panel_programs;
    }

    @Override
    protected int getProgramNameColor() {
        return R.color.text_inverse;
    }

    @Override
    protected boolean handleBackground() {
        return false;
    }

    /**
     * Unlike the base class, this method does not null-check the indicators or the play button, so
     * a layout used with this view must contain all three.
     */
    @Override
    public void setData(ProgramEpg program) {
        vCurrentProgramTime.setText(DateTimeUtils.formatTime(getContext(), program.getStartInMillis()));
        vCurrentProgramTitle.setText(program.getSafeName(mAppSettingsService, mLanguageService));
        vCurrentProgramDescription.setText(program.getSafeShortDescription(mAppSettingsService, mLanguageService));

        // Hide or show play button
        boolean hasRecording = false;
        if (program.hasGoRecording()) {
            hasRecording = true;
            vIndicatorGo.setVisibility(VISIBLE);
        } else {
            vIndicatorGo.setVisibility(GONE);
        }

        if (program.isPlaying()) {
            vIndicatorTv.setImageResource(R.drawable.content_ic_recording_tv_active);
            vIndicatorGo.setImageResource(R.drawable.content_ic_recording_go_active);
        } else {
            vIndicatorTv.setImageResource(R.drawable.content_ic_recording_tv);
            vIndicatorGo.setImageResource(R.drawable.content_ic_recording_go);
        }

        if (program.hasTvRecording()) {
            hasRecording = true;
            vIndicatorTv.setVisibility(VISIBLE);
        } else {
            vIndicatorTv.setVisibility(GONE);
        }

        // The base card's rule applies here too: the play button shows only when the program is
        // playable and has no recording. A single selector drawable replaces the base card's
        // playing and archived icons.
        if (program.isPlayable() && !hasRecording) {
            vImgPlay.setVisibility(VISIBLE);
            vImgPlay.setImageResource(R.drawable.ic_player_selector);
        } else {
            vImgPlay.setVisibility(GONE);
        }

        // Color state lists let the time and description colors follow the view's state without
        // further code here. The title color is not set by this method.
        vCurrentProgramTime.setTextColor(getResources().getColorStateList(R.color.program_player_time_selector));
        vCurrentProgramDescription.setTextColor(getResources().getColorStateList(R.color.program_player_desc_selector));
    }

}
