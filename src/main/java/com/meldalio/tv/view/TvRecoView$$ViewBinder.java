/*
 * Binds seven views of a TvRecoView by resource id: the logo, the current program's time, title
 * and progress, the live label, the channel name and the logo area. It clears all seven on unbind.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class TvRecoView$$ViewBinder<T extends TvRecoView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each findRequiredView fails with an error naming the field if the id is absent from the
        // inflated layout, so every id here must be in that layout.
        view = finder.findRequiredView(source, R.id.channelLogoView, "field 'vChannelLogo'");
        target.vChannelLogo = finder.castView(view, R.id.channelLogoView, "field 'vChannelLogo'");
        view = finder.findRequiredView(source, R.id.current_program_time, "field 'vCurrentProgramTime'");
        target.vCurrentProgramTime = finder.castView(view, R.id.current_program_time, "field 'vCurrentProgramTime'");
        view = finder.findRequiredView(source, R.id.current_program_title, "field 'vCurrentProgramTitle'");
        target.vCurrentProgramTitle = finder.castView(view, R.id.current_program_title, "field 'vCurrentProgramTitle'");
        view = finder.findRequiredView(source, R.id.current_program_progress, "field 'vCurrentProgramProgress'");
        target.vCurrentProgramProgress = finder.castView(view, R.id.current_program_progress, "field 'vCurrentProgramProgress'");
        view = finder.findRequiredView(source, R.id.txtRight, "field 'vTxtRight'");
        target.vTxtRight = finder.castView(view, R.id.txtRight, "field 'vTxtRight'");
        view = finder.findRequiredView(source, R.id.txtChannelName, "field 'vTxtChannelName'");
        target.vTxtChannelName = finder.castView(view, R.id.txtChannelName, "field 'vTxtChannelName'");
        // vChannelLogoPart is declared as a plain View, so the found view is assigned without
        // castView and any view type fits.
        view = finder.findRequiredView(source, R.id.channel_logo_part, "field 'vChannelLogoPart'");
        target.vChannelLogoPart = view;
    }

    @Override
    public void unbind(T target) {
        // Nulling every field releases the views; the target must be bound again before they are
        // used.
        target.vChannelLogo = null;
        target.vCurrentProgramTime = null;
        target.vCurrentProgramTitle = null;
        target.vCurrentProgramProgress = null;
        target.vTxtRight = null;
        target.vTxtChannelName = null;
        target.vChannelLogoPart = null;
    }
}
