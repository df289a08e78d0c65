/*
 * Renders one cell of a program grid: the start time, the program name, a play icon, and a
 * background whose look depends on whether the program is playing, ended or upcoming. A caller
 * fills the cell through setProgram with a program and its grid position. The cell keeps that
 * position so it can answer active-item messages it receives while attached to a window, and a
 * click sends an open-detail message carrying the same position. setActive applies the active
 * styling, and reruns setProgram with the stored program to undo it.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.ProgramEpg;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.utils.DateTimeUtils;
import eu.inmite.android.fw.view.scrollgrid.ScrollGridAdapter;

public class ProgramGridView extends LinearLayout implements Handler.Callback {

    @Bind(R.id.ProgramTime)
    TextView vProgramTime;

    @Bind(R.id.ProgramName)
    TextView vProgramName;

    @Bind(R.id.btnPlay)
    ImageView vImgPlay;

    @Bind(R.id.ProgramBackground)
    ViewGroup vBackground;

    private boolean mIsActive;
    private ProgramEpg mProgram;
    private int mPositionX;
    private int mPositionY;

    @Nullable
    private AppSettingsService mAppSettingsService;

    @Nullable
    private LanguageService mLanguageService;

    public ProgramGridView(Context context) {
        super(context);
    }

    public ProgramGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProgramGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Service lookups are skipped in the layout editor, so both services stay null there and
        // the program name is never set in edit mode.
        if (!isInEditMode()) {
            mAppSettingsService = SL.get(AppSettingsService.class);
            mLanguageService = SL.get(LanguageService.class);
        }
        ButterKnife.bind(this, this);
    }

    public void setProgram(final ProgramEpg p, final int x, final int y, boolean isActive) {
        // A null program is stored too, with its position, and only clears the name, so a recycled
        // cell answers to its new position and never restores the program it showed before.
        mProgram = p;
        mPositionX = x;
        mPositionY = y;
        if (p != null) {
            setStartTime(p.getStartInMillis());
            if (!isInEditMode()) {
                vProgramName.setText(p.getSafeName(mAppSettingsService, mLanguageService));
            }
            // A playing program gets white text, the playing card and the archive icon. An ended
            // program gets gray text and the past card, and any other program gets gray text and
            // the plain grid card. Both of those use the archive-back icon.
            if (p.isPlaying()) {
                vProgramTime.setTextColor(getResources().getColor(R.color.white));
                vProgramName.setTextColor(getResources().getColor(R.color.white));
                vBackground.setBackgroundResource(R.drawable.content_card_btn_playing);
                vImgPlay.setImageResource(R.drawable.ic_archive);
            } else {
                vProgramTime.setTextColor(getResources().getColor(R.color.gray_1));
                vProgramName.setTextColor(getResources().getColor(R.color.gray_1));
                if (p.isEnded()) {
                    vBackground.setBackgroundResource(R.drawable.content_card_btn_past);
                } else {
                    vBackground.setBackgroundResource(R.drawable.content_epg_grid_background);
                }
                vImgPlay.setImageResource(R.drawable.ic_archive_back);
            }
            // Active styling runs after the state styling, so it overrides the colours, background
            // and icon chosen above.
            if (isActive) {
                setActive(true);
            }
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            vImgPlay.setVisibility(p.isPlayable() ? VISIBLE : INVISIBLE);
        } else {
            vProgramName.setText("");
            setBackgroundResource(R.drawable.grid_cell_backgroud);
        }
        // The listener captures this call's x and y and is replaced on every call, so a reused
        // cell sends its latest position as arg1 and arg2.
        setOnClickListener(view -> {
            GlobalMessageService gl = SL.get(GlobalMessageService.class);
            Message message = gl.getHandler().obtainMessage(R.id.msg_open_tv_detail);
            message.arg1 = x;
            message.arg2 = y;
            gl.sendMessage(message);
        });
    }

    private void setStartTime(long millis) {
        vProgramTime.setText(DateTimeUtils.formatTime(getContext(), millis));
    }

    private void setActive(boolean isActive) {
        mIsActive = isActive;
        if (isActive) {
            vProgramTime.setTextColor(getResources().getColor(R.color.gray_1));
            vProgramName.setTextColor(getResources().getColor(R.color.gray_1));
            vBackground.setBackgroundResource(R.drawable.content_card_btn_active);
            vImgPlay.setImageResource(R.drawable.ic_archive);
        } else {
            // Deactivation restyles from the stored program and position. mIsActive is already
            // false here, and passing false keeps setProgram from calling setActive again.
            setProgram(mProgram, mPositionX, mPositionY, false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while attached and removed on detach, so only attached
        // cells receive active-item changes.
        SL.get(GlobalMessageService.class).addListener(R.id.msg_grid_active_item_changed, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SL.get(GlobalMessageService.class).removeListener(R.id.msg_grid_active_item_changed, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == R.id.msg_grid_active_item_changed) {
            ScrollGridAdapter.CellInfo cellInfo = (ScrollGridAdapter.CellInfo) msg.obj;
            // Casting null is allowed, so the check after the cast covers a message with no cell.
            // Such a message, or another cell's position, deactivates this cell only if it is
            // currently active, which avoids a needless restyle.
            if (msg.obj != null && cellInfo.xPos == mPositionX && cellInfo.yPos == mPositionY) {
                setActive(true);
            } else {
                if (mIsActive) {
                    setActive(false);
                }
            }
        }
        // This returns false in every case, so the message is never reported as consumed.
        return false;
    }
}
