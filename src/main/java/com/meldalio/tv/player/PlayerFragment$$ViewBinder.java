/*
 * Fills PlayerFragment's view fields from its layout and clears them again. bind looks up each
 * view by resource id in source, then casts it to the field's declared type, or assigns it
 * directly when the field is a plain View. unbind nulls the same fields, so the fragment holds no
 * view references afterwards. The string passed with each id names the field and appears in
 * ButterKnife's error message when a view is missing or has the wrong type.
 */
package com.meldalio.tv.player;

import android.view.View;

import com.meldalio.magiogo.R;

public class PlayerFragment$$ViewBinder<T extends com.meldalio.tv.player.PlayerFragment>
    implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView throws when the id is absent from source, so a
   * layout without one of these ids fails here instead of leaving a null field. castView checks
   * the found view against the field's type. The local view variable is only reused between pairs,
   * so the order of the pairs does not change the result.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCurrentStartTime, "field 'vTvCurrentStartTime'");
    target.vTvCurrentStartTime = finder.castView(view, R.id.tvCurrentStartTime, "field 'vTvCurrentStartTime'");
    view = finder.findRequiredView(source, R.id.tvChannelLogo, "field 'vChannelLogo'");
    target.vChannelLogo = finder.castView(view, R.id.tvChannelLogo, "field 'vChannelLogo'");
    view = finder.findRequiredView(source, R.id.tvChannelLogoBlock, "field 'vChannelLogoBlock'");
    target.vChannelLogoBlock = finder.castView(view, R.id.tvChannelLogoBlock, "field 'vChannelLogoBlock'");
    view = finder.findRequiredView(source, R.id.tvCurrentName, "field 'vTvCurrentName'");
    target.vTvCurrentName = finder.castView(view, R.id.tvCurrentName, "field 'vTvCurrentName'");
    view = finder.findRequiredView(source, R.id.btnOpenList, "field 'vBtnOpenList'");
    target.vBtnOpenList = finder.castView(view, R.id.btnOpenList, "field 'vBtnOpenList'");
    view = finder.findRequiredView(source, R.id.btnQuality, "field 'vBtnQuality'");
    // There is no castView here, nor for vBtnQualitySeparator, because both fields are declared as
    // View, so any view type found under these ids is accepted.
    target.vBtnQuality = view;
    view = finder.findRequiredView(source, R.id.btnQualityTitle, "field 'vBtnQualityTitle'");
    target.vBtnQualityTitle = finder.castView(view, R.id.btnQualityTitle, "field 'vBtnQualityTitle'");
    view = finder.findRequiredView(source, R.id.btnQualityLabel, "field 'vBtnQualityLabel'");
    target.vBtnQualityLabel = finder.castView(view, R.id.btnQualityLabel, "field 'vBtnQualityLabel'");
    view = finder.findRequiredView(source, R.id.btnQualitySeparator, "field 'vBtnQualitySeparator'");
    target.vBtnQualitySeparator = view;
    view = finder.findRequiredView(source, R.id.topPanel, "field 'vTopPanel'");
    target.vTopPanel = finder.castView(view, R.id.topPanel, "field 'vTopPanel'");
    view = finder.findRequiredView(source, R.id.topPanelBar, "field 'vTopPanelBar'");
    target.vTopPanelBar = finder.castView(view, R.id.topPanelBar, "field 'vTopPanelBar'");
    view = finder.findRequiredView(source, R.id.overflow, "field 'vOverflow'");
    target.vOverflow = finder.castView(view, R.id.overflow, "field 'vOverflow'");
    view = finder.findRequiredView(source, R.id.tvChannelsList, "field 'vTvChannelsList'");
    target.vTvChannelsList = finder.castView(view, R.id.tvChannelsList, "field 'vTvChannelsList'");
    view = finder.findRequiredView(source, R.id.tvProgramsList, "field 'vTvProgramsList'");
    target.vTvProgramsList = finder.castView(view, R.id.tvProgramsList, "field 'vTvProgramsList'");
    view = finder.findRequiredView(source, R.id.volume_value, "field 'vTvVolumeValue'");
    target.vTvVolumeValue = finder.castView(view, R.id.volume_value, "field 'vTvVolumeValue'");
    view = finder.findRequiredView(source, R.id.volume, "field 'vVolumeView'");
    target.vVolumeView = finder.castView(view, R.id.volume, "field 'vVolumeView'");
    view = finder.findRequiredView(source, R.id.brightness_value, "field 'vTvBrightnessValue'");
    target.vTvBrightnessValue = finder.castView(view, R.id.brightness_value, "field 'vTvBrightnessValue'");
    view = finder.findRequiredView(source, R.id.brightness, "field 'vBrightnessView'");
    target.vBrightnessView = finder.castView(view, R.id.brightness, "field 'vBrightnessView'");
    view = finder.findRequiredView(source, R.id.info_bar, "field 'vInfoBarWithEPGView'");
    target.vInfoBarWithEPGView = finder.castView(view, R.id.info_bar, "field 'vInfoBarWithEPGView'");
    view = finder.findRequiredView(source, R.id.logo_progress_image, "field 'vLogoProgressImage'");
    target.vLogoProgressImage = finder.castView(view, R.id.logo_progress_image, "field 'vLogoProgressImage'");
    view = finder.findRequiredView(source, R.id.logo_progress_view, "field 'vLogoProgressView'");
    target.vLogoProgressView = finder.castView(view, R.id.logo_progress_view, "field 'vLogoProgressView'");
    view = finder.findRequiredView(source, R.id.logo_progress_message, "field 'vLogoProgressMessage'");
    target.vLogoProgressMessage = finder.castView(view, R.id.logo_progress_message, "field 'vLogoProgressMessage'");
  }

  /**
   * Nulls each field that bind assigned; any access to these views before the next bind would meet
   * null.
   */
  @Override public void unbind(T target) {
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
    target.vTvVolumeValue = null;
    target.vVolumeView = null;
    target.vTvBrightnessValue = null;
    target.vBrightnessView = null;
    target.vInfoBarWithEPGView = null;
    target.vLogoProgressImage = null;
    target.vLogoProgressView = null;
    target.vLogoProgressMessage = null;
  }
}
