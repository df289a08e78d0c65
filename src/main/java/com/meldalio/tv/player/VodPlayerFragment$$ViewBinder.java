/*
 * Copies the fragment's layout views into its fields and clears them again. bind looks up each id
 * in source through the ButterKnife finder, which reports a missing required view using the quoted
 * field description, and casts the result to the field's type. unbind sets the same fourteen
 * fields back to null so the fragment no longer holds those views.
 */
package com.meldalio.tv.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.ChannelLogoView;

/**
 * The type parameter lets one binder fill any VodPlayerFragment subclass; it writes the fragment's
 * package-visible fields directly, which works because both classes share a package.
 */
public class VodPlayerFragment$$ViewBinder<T extends com.meldalio.tv.player.VodPlayerFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup, and each field follows the same
        // find-then-cast pair; a failed lookup throws and ends binding at that field, leaving the
        // later fields unset.
        View view;
        view = (View) finder.findRequiredView(source, R.id.tvCurrentStartTime, "field 'vTvCurrentStartTime'");
        target.vTvCurrentStartTime = (TextView) finder.castView(view, R.id.tvCurrentStartTime, "field 'vTvCurrentStartTime'");
        view = (View) finder.findRequiredView(source, R.id.tvChannelLogo, "field 'vChannelLogo'");
        target.vChannelLogo = (ChannelLogoView) finder.castView(view, R.id.tvChannelLogo, "field 'vChannelLogo'");
        view = (View) finder.findRequiredView(source, R.id.tvChannelLogoBlock, "field 'vChannelLogoBlock'");
        target.vChannelLogoBlock = (ViewGroup) finder.castView(view, R.id.tvChannelLogoBlock, "field 'vChannelLogoBlock'");
        view = (View) finder.findRequiredView(source, R.id.tvCurrentName, "field 'vTvCurrentName'");
        target.vTvCurrentName = (TextView) finder.castView(view, R.id.tvCurrentName, "field 'vTvCurrentName'");
        view = (View) finder.findRequiredView(source, R.id.btnOpenList, "field 'vBtnOpenList'");
        target.vBtnOpenList = (ImageButton) finder.castView(view, R.id.btnOpenList, "field 'vBtnOpenList'");
        view = (View) finder.findRequiredView(source, R.id.btnQuality, "field 'vBtnQuality'");
        // vBtnQuality is declared as a plain View, so the found view is assigned directly without
        // castView's type check; vBtnQualitySeparator is handled the same way below.
        target.vBtnQuality = (android.view.View) view;
        view = (View) finder.findRequiredView(source, R.id.btnQualityTitle, "field 'vBtnQualityTitle'");
        target.vBtnQualityTitle = (TextView) finder.castView(view, R.id.btnQualityTitle, "field 'vBtnQualityTitle'");
        view = (View) finder.findRequiredView(source, R.id.btnQualityLabel, "field 'vBtnQualityLabel'");
        target.vBtnQualityLabel = (TextView) finder.castView(view, R.id.btnQualityLabel, "field 'vBtnQualityLabel'");
        view = (View) finder.findRequiredView(source, R.id.btnQualitySeparator, "field 'vBtnQualitySeparator'");
        target.vBtnQualitySeparator = (android.view.View) view;
        view = (View) finder.findRequiredView(source, R.id.topPanel, "field 'vTopPanel'");
        target.vTopPanel = (ViewGroup) finder.castView(view, R.id.topPanel, "field 'vTopPanel'");
        view = (View) finder.findRequiredView(source, R.id.topPanelBar, "field 'vTopPanelBar'");
        target.vTopPanelBar = (ViewGroup) finder.castView(view, R.id.topPanelBar, "field 'vTopPanelBar'");
        view = (View) finder.findRequiredView(source, R.id.overflow, "field 'vOverflow'");
        target.vOverflow = (ViewGroup) finder.castView(view, R.id.overflow, "field 'vOverflow'");
        view = (View) finder.findRequiredView(source, R.id.tvChannelsList, "field 'vTvChannelsList'");
        target.vTvChannelsList = (ListView) finder.castView(view, R.id.tvChannelsList, "field 'vTvChannelsList'");
        view = (View) finder.findRequiredView(source, R.id.tvProgramsList, "field 'vTvProgramsList'");
        target.vTvProgramsList = (ListView) finder.castView(view, R.id.tvProgramsList, "field 'vTvProgramsList'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field lets the views be collected once the hierarchy is gone; any use of
        // these fields after unbind sees null.
        target.vTvCurrentStartTime = null;
        target.vChannelLogo = null;
        target.vChannelLogoBlock = null;
        target.vTvCurrentName = null;
        target.vBtnOpenList = null;
        target.vBtnQuality = null;
        target.vBtnQualityTitle = null;
        target.vBtnQualityLabel = null;
        target.vBtnQualitySeparator = null;
        target.vTopPanel = null;
        target.vTopPanelBar = null;
        target.vOverflow = null;
        target.vTvChannelsList = null;
        target.vTvProgramsList = null;
    }
}
