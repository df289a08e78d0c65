/*
 * Overlay bar that shows the current program's time range, name, description, progress and image.
 * Both constructors inflate and bind the layout in initView, and the bar starts hidden.
 * setProgramDetail refreshes the contents on every call. It shows the bar and restarts the hide
 * timer only when the program id differs from the one kept in mProgramDetail. The Handler later
 * runs mHideInfoBar to hide the bar again.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.ProgramDetail;
import com.meldalio.tv.service.ImageLoaderService;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.utils.DateTimeUtils;
import eu.inmite.android.fw.utils.UIUtils;

public class InfoBarWithEPGView extends LinearLayout {

    /**
     * How long, in milliseconds, the bar stays visible after a new program is shown.
     */
    private static final int INFO_BRA_SHOWING_DURATION = 6000;

    @NonNull
    private final Handler mHandler = new Handler();

    @Bind(R.id.tv_current_time)
    TextView vCurrentTime;
    @Bind(R.id.tv_program_name)
    TextView vProgramName;
    @Bind(R.id.tv_program_detail)
    TextView vProgramDetail;
    @Bind(R.id.iv_program_image)
    AppCompatImageView vProgramImage;
    @Bind(R.id.image_layout)
    LinearLayout vImageLayout;
    @Bind(R.id.progress_program)
    ProgressBar vProgress;

    /**
     * One runnable instance is kept so that removeCallbacks can cancel exactly the pending hide.
     */
    private final Runnable mHideInfoBar = this::hideInfoBar;
    private ProgramDetail mProgramDetail;

    public InfoBarWithEPGView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public InfoBarWithEPGView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        View layout = View.inflate(context, R.layout.view_info_channel_bar, this);
        // View.inflate with a root attaches the layout to this view and returns it, so the ids are
        // searched inside this view.
        ButterKnife.bind(this, layout);

        // The bar starts hidden, and only a program change shows it.
        setVisibility(View.GONE);
    }

    public void setProgramDetail(@NonNull ProgramDetail programDetail) {
        vCurrentTime.setText(
                DateTimeUtils.formatTime(getContext(), programDetail.getStartInMillis()) + " - " + DateTimeUtils.formatTime(getContext(), programDetail.getEndInMillis())
        );
        vProgramName.setText(programDetail.getName());
        vProgramDetail.setText(programDetail.getDescription());
        vProgress.setProgress(programDetail.getProgress());

        ImageLoaderService imageLoader = SL.get(ImageLoaderService.class);
        imageLoader.loadImage(vProgramImage, programDetail.getImageUrl());

        // Example: a first call with id 5 shows the bar and schedules a hide 6000 ms later. A
        // later call with id 5 only refreshes the contents, so a bar that has already timed out
        // stays hidden. A call with id 6 shows it again and restarts the timer.
        if ((mProgramDetail == null) || (mProgramDetail.getId() != programDetail.getId())) {
            showInfoBar();

            // Removing the pending hide first leaves only one scheduled, so an older timer cannot
            // hide the bar for a newer program early.
            mHandler.removeCallbacks(mHideInfoBar);
            mHandler.postDelayed(mHideInfoBar, INFO_BRA_SHOWING_DURATION);
        }

        // The program is stored after the comparison, so the next call compares against this one.
        mProgramDetail = programDetail;
    }

    public void updateImageLogo() {
        boolean isTablet = UIUtils.isTablet(getContext());
        // The image area is shown only on tablets. It is re-checked each time the bar is shown.
        vImageLayout.setVisibility(isTablet ? View.VISIBLE : View.GONE);
    }

    private void showInfoBar() {
        setVisibility(View.VISIBLE);
        updateImageLogo();
    }

    private void hideInfoBar() {
        setVisibility(View.GONE);
    }
}
