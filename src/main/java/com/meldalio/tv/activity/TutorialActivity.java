/*
 * Shows one full-screen help image for a tutorial screen type and records that tutorial as seen in
 * AppSettingsService when the user leaves by tapping the content or pressing back. call passes the
 * type and a force-landscape flag as extras and fades the screen in. getPicture picks the drawable
 * from the type, whether the device is a tablet and the screen ratio, and markAsSeen turns off the
 * matching tutorial flag. The type extra is required: a missing one leaves mType null, and the
 * switches in getPicture and markAsSeen then throw NullPointerException.
 */
package com.meldalio.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ImageLoaderService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.util.DisplayUtils;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.activity2.BaseActivity;
import eu.inmite.android.fw.utils.UIUtils;

public class TutorialActivity extends BaseActivity {

    private static final String STR_PARAM_TUTORIAL_TYPE = "tutorialType";
    private static final String STR_PARAM_FORCE_LANDSCAPE = "forceLandscape";
    private static final String STR_PARAM_REVERSE_LANDSCAPE = "reverseLandscape";

    private TutorialScreenType mType;

    public static void call(final Activity context, final TutorialScreenType type) {
        call(context, type, false);
    }

    public static void call(final Activity context, final TutorialScreenType type, boolean forceLandscape) {
        Intent intent = new Intent(context, TutorialActivity.class);
        intent.putExtra(STR_PARAM_TUTORIAL_TYPE, type);
        intent.putExtra(STR_PARAM_FORCE_LANDSCAPE, forceLandscape);
        intent.putExtra(STR_PARAM_REVERSE_LANDSCAPE, context.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_180);
        context.startActivity(intent);
        // Fade transition on opening, matched by the same pair when the tap handler finishes the
        // activity.
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideStatusBar(true);

        // Forced landscape follows the sensor between both landscape directions; otherwise the
        // orientation is locked to the current rotation.
        if (getIntent().getBooleanExtra(STR_PARAM_FORCE_LANDSCAPE, false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        SL.get(LanguageService.class).resetLanguage();
        setContentView(R.layout.activity_tutorial);

        ImageView tutorialImg = (ImageView) findViewById(android.R.id.icon);
        mType = (TutorialScreenType) getIntent().getSerializableExtra(STR_PARAM_TUTORIAL_TYPE);
        SL.get(ImageLoaderService.class).loadImage(tutorialImg, getPicture(mType), true);

        findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Marked as seen before finishing, so a tap anywhere on the content both dismisses
                // and disables this tutorial.
                markAsSeen(mType);
                finish();
                TutorialActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also marks the tutorial as seen, so both ways of leaving have the same effect.
        markAsSeen(mType);
    }

    /**
     * Tablets whose ratio is 16:9 or 16:10 get the wide tablet art, tablets with any other ratio
     * get the 4:3 art, and phones get the phone art; for Epg that gives hlp_epg_tablet,
     * hlp_epg_tablet_4_3 and hlp_epg. The default hlp_epg_detail stays for EpgDetail on phones and
     * wide tablets, and only other tablets get hlp_epg_detail_4_3. Favourite3 uses one image for
     * phones and wide tablets. A type with no case keeps the default image.
     */
    private int getPicture(final TutorialScreenType type) {
        int picture = R.drawable.hlp_epg_detail;

        switch (type) {
            case Channels:
                picture = R.drawable.hlp_channels;
                break;
            case Epg:
                picture = UIUtils.isTablet(this) ?
                        (DisplayUtils.Ratio._16_9.equals(DisplayUtils.getRatio(this)) || DisplayUtils.Ratio._16_10.equals(DisplayUtils.getRatio(this)) ?
                                R.drawable.hlp_epg_tablet :
                                R.drawable.hlp_epg_tablet_4_3
                        ) :
                        R.drawable.hlp_epg;
                break;
            case EpgDetail:
                if (UIUtils.isTablet(this) && !DisplayUtils.Ratio._16_9.equals(DisplayUtils.getRatio(this)) && !DisplayUtils.Ratio._16_10.equals(DisplayUtils.getRatio(this)))
                    picture = R.drawable.hlp_epg_detail_4_3;
                break;
            case Favourite3:
                picture = UIUtils.isTablet(this) ?
                        (DisplayUtils.Ratio._16_9.equals(DisplayUtils.getRatio(this)) || DisplayUtils.Ratio._16_10.equals(DisplayUtils.getRatio(this)) ?
                                R.drawable.hlp_favourite_three :
                                R.drawable.hlp_favourite_three_4_3
                        ) :
                        R.drawable.hlp_favourite_three;
                break;
            case Devices:
                picture = UIUtils.isTablet(this) ?
                        (DisplayUtils.Ratio._16_9.equals(DisplayUtils.getRatio(this)) || DisplayUtils.Ratio._16_10.equals(DisplayUtils.getRatio(this)) ?
                                R.drawable.hlp_devices_tablet :
                                R.drawable.hlp_devices_tablet_4_3
                        ) :
                        R.drawable.hlp_devices;
                break;
            case Player:
                picture = UIUtils.isTablet(this) ?
                        (DisplayUtils.Ratio._16_9.equals(DisplayUtils.getRatio(this)) || DisplayUtils.Ratio._16_10.equals(DisplayUtils.getRatio(this)) ?
                                R.drawable.hlp_player_tablet :
                                R.drawable.hlp_player_tablet_4_3
                        ) :
                        R.drawable.hlp_player;
                break;
            case Parental:
                picture = UIUtils.isTablet(this) ?
                        (DisplayUtils.Ratio._16_9.equals(DisplayUtils.getRatio(this)) || DisplayUtils.Ratio._16_10.equals(DisplayUtils.getRatio(this)) ?
                                R.drawable.hlp_parental_tablet :
                                R.drawable.hlp_parental_tablet_4_3
                        ) :
                        R.drawable.hlp_parental;
                break;
        }

        return picture;
    }

    /**
     * Each type clears exactly one settings flag; a type with no case here is shown again next
     * time because nothing is recorded.
     */
    private void markAsSeen(TutorialScreenType type) {
        switch (type) {
            case Channels:
                SL.get(AppSettingsService.class).setTutorialChannelsEnabled(false);
                break;
            case Epg:
                SL.get(AppSettingsService.class).setTutorialEpgEnabled(false);
                break;
            case EpgDetail:
                SL.get(AppSettingsService.class).setTutorialEPGDetailEnabled(false);
                break;
            case Favourite3:
                SL.get(AppSettingsService.class).setTutorialFavourite3Enabled(false);
                break;
            case Devices:
                SL.get(AppSettingsService.class).setTutorialDevicesEnabled(false);
                break;
            case Player:
                SL.get(AppSettingsService.class).setTutorialPlayerEnabled(false);
                break;
            case Parental:
                SL.get(AppSettingsService.class).setTutorialParentalEnabled(false);
                break;
        }
    }

    /**
     * Sent as a Serializable intent extra and read back in onCreate; a new constant needs a case
     * in getPicture and in markAsSeen.
     */
    public enum TutorialScreenType {
        Channels,
        Devices,
        Parental,
        Player,
        Epg,
        EpgDetail,
        Favourite3
    }

}
