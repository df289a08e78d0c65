/*
 * Base for detail screens with a parallax header image, a toolbar that fades in on scroll, inline
 * preview playback on tablets, fullscreen playback, and trailer and gallery buttons. Subclasses
 * supply the layout, menu, data loading, preview player, image URLs and the loaded and playable
 * flags. onCreateView wires the scroll callbacks, and onViewCreated binds the buttons, starts the
 * load and routes clicks to doPlay, doFullScreen and doOpenGallery. Scrolling sets the toolbar
 * alpha, which in turn decides through mShowPlayInAB whether play shows in the action bar. doPlay
 * and stopVideoPlayback toggle a child player fragment in imagePanel.
 */
package com.meldalio.tv.fragment.parent;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.ImageViewerActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.analytics.tvprogram.TVProgramEvent;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.player.AbstractPlayerFragment;

import eu.inloop.android.util.LogManager2;
import eu.inmite.android.fw.helper.GAHelper;

import java.util.List;

public abstract class BaseDetailFragment extends ProjectBaseFragment implements ObservableScrollViewCallbacks {

    /**
     * When true, the toolbar colour is left alone, both in the posted initial tint and on scroll.
     */
    protected boolean mIsRecord;
    /**
     * Header height in pixels, the scroll distance over which the toolbar fades from half to full
     * opacity.
     */
    private int mParallaxImageHeight;
    private ObservableScrollView mScrollView;
    private ImageView mImageView;

    private ViewGroup videoOverlay;
    private ImageButton vBtnStart;
    private ImageButton vbtnPlay;
    private ImageButton vBtnFullscreen;
    private Button vBtnGallery;
    private Button vTrailer;
    private ImageView vImageView;
    private TableLayout vDetailTable;
    /**
     * Set by moveButtonsToolbar and read by onPrepareOptionsMenu; when true, doPlay on tablets
     * goes fullscreen instead of inline.
     */
    private boolean mShowPlayInAB;
    /**
     * Remembers whether the last play was the trailer, so the fullscreen button opens the same
     * content.
     */
    private boolean lastClickedTrailer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogManager2.clog(getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(getContentResource(), container);
        // Parallax and fading are set up only outside MainActivity; there mScrollView and
        // mImageView stay null and no scroll callbacks arrive.
        if (!(getProjectActivity() instanceof MainActivity)) {
            // Runs later, so it checks again that the activity is alive and the fragment added;
            // the half alpha matches the floor used in onScrollChanged.
            getProjectActivity().getToolbar().post(() -> {
                if (getProjectActivity() != null && !getProjectActivity().isFinishing() && isAdded() && !mIsRecord) {
                    getProjectActivity().getToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(0.5f,
                            getResources().getColor(getFadeActionbarBackground())));
                }
            });
            mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.detail_header_height);
            mImageView = (ImageView) view.findViewById(R.id.image);
            mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll);
            mScrollView.setScrollViewCallbacks(this);
        }
        return view;
    }

    @Override
    protected boolean hasOverflowActionbar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoOverlay = (ViewGroup) view.findViewById(R.id.videoOverlay);
        vBtnStart = (ImageButton) view.findViewById(R.id.btnStart);
        vbtnPlay = (ImageButton) view.findViewById(R.id.btnPlay);
        vBtnGallery = (Button) view.findViewById(R.id.btnGallery);
        vImageView = (ImageView) view.findViewById(R.id.image);
        vDetailTable = (TableLayout) view.findViewById(R.id.detail_table);
        vBtnFullscreen = (ImageButton) view.findViewById(R.id.btnFullscreen);
        vTrailer = (Button) view.findViewById(R.id.btnTrailer);
        // canShowTrailerButton defaults to false, so the trailer stays hidden unless a subclass
        // overrides it.
        refreshTrailerButton();

        initStrings(view);

        setHasOptionsMenu(true);

        // Only a top-level fragment clears the title; a nested one leaves its parent's title.
        if (getParentFragment() == null) {
            setTitle("");
        }
        loadData(false);

        vTrailer.setOnClickListener(v-> doPlay(true));
        vBtnStart.setOnClickListener(v-> doPlay(false));
        vbtnPlay.setOnClickListener(v-> doPlay(false));
        // Uses lastClickedTrailer, so fullscreen continues a trailer preview as a trailer.
        vBtnFullscreen.setOnClickListener(v-> doFullScreen(lastClickedTrailer));
        vBtnGallery.setOnClickListener(v-> doOpenGallery());
    }

    protected abstract @LayoutRes
    int getContentResource();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int menuResource = getMenuResource();
        // A zero resource means the subclass adds no menu items.
        if (menuResource != 0) {
            inflater.inflate(menuResource, menu);
        }
    }

    protected abstract int getMenuResource();

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_play).setVisible(mShowPlayInAB);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_play) {
            doPlay(false);
        }
        // Play is handled and the item is still passed to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getFirstLoadState() == DataLoadStateEnum.STATE_INTERRUPTED) {
            loadData(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // Drops the options menu only while the fragment is added; the message then reaches
            // super as well.
            case R.id.msg_remove_options_menu:
                if (isAdded()) {
                    setHasOptionsMenu(false);
                }
        }

        return super.handleMessage(message);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(getFadeActionbarBackground());
        // With H as the header height, alpha is 1 - max(0, H - scrollY) / H, which equals scrollY
        // / H up to H and 1 beyond it; for H = 400 and scrollY = 100 that is 0.25, raised to the
        // 0.5 floor.
        float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
        alpha = Math.max(0.5f, alpha);
        if (!mIsRecord) {
            getProjectActivity().getToolbar().setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        }
        // The image moves at half the scroll speed; integer division turns scrollY 101 into 50.
        mImageView.setTranslationY(scrollY / 2);

        moveButtonsToolbar(alpha);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    protected int getFadeActionbarBackground() {
        return R.color.background_actionbar;
    }

    public View getBtnPlay() {
        return vbtnPlay;
    }

    public View getStartBtn() {
        return vBtnStart;
    }

    public TableLayout getDetailTable() {
        return vDetailTable;
    }

    public ImageView getImageview() {
        return vImageView;
    }

    public void refreshTrailerButton() {
        if (vTrailer != null) {
            vTrailer.setVisibility(canShowTrailerButton() ? View.VISIBLE : View.GONE);
        }
    }

    protected void initStrings(View view) {
        vBtnGallery.setText(getUpdatableString(R.string.detail_gallery));
        vTrailer.setText(getUpdatableString(R.string.detail_trailer));
    }

    public void doPlay(boolean trailer) {
        lastClickedTrailer = trailer;
        if (getProjectActivity().checkLogin()) {
            // Inline preview runs only on tablets with API above 15 while play is not in the
            // action bar; every other case opens the fullscreen activity.
            if (getResources().getBoolean(R.bool.is_tablet) && !mShowPlayInAB && isSupportedTablet()) {
                // inline preview playback on tablets
                if (vImageView.getVisibility() == View.VISIBLE) {
                    // play button
                    vbtnPlay.setVisibility(View.VISIBLE);
                    // fullscreen button
                    vBtnFullscreen.setVisibility(View.VISIBLE);
                    // trailer button
                    vTrailer.setVisibility(View.INVISIBLE);
                    //image thumb
                    vImageView.setVisibility(View.INVISIBLE);
                    //play defaultbutton
                    vBtnStart.setVisibility(View.GONE);
                    //gallery button
                    vBtnGallery.setVisibility(View.GONE);
                    // video stop button
                    vbtnPlay.setImageResource(R.drawable.ic_stop);

                    // The preview replaces whatever is in imagePanel, and stopVideoPlayback later
                    // looks it up by that id.
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    AbstractPlayerFragment mPlayerFragment = getPreviewFragment(trailer);
                    ft.replace(R.id.imagePanel, mPlayerFragment);
                    ft.commit();
                } else {
                    stopVideoPlayback();
                }
            } else {
                startFullScreenActivity(trailer);
            }
        }
        // The analytics event is sent on every call, even when checkLogin returns false.
        GAHelper.sendEvent(new TVProgramEvent("event_click_on_channel_play", null));
    }

    public boolean isSupportedTablet() {
        return Build.VERSION.SDK_INT > 15;
    }

    protected abstract AbstractPlayerFragment getPreviewFragment(boolean isTrailer);

    public void doFullScreen(boolean trailer) {
        // The inline player is stopped before the fullscreen activity starts, and the trailer
        // button is hidden.
        stopVideoPlayback();
        vTrailer.setVisibility(View.INVISIBLE);
        startFullScreenActivity(trailer);
    }

    protected abstract void startFullScreenActivity(boolean trailer);

    public void doOpenGallery() {
        GAHelper.sendEvent(new TVProgramEvent("event_click_on_gallery", null));
        List<String> imageUrls = getImageUrls();
        // The viewer always opens at the first image.
        ImageViewerActivity.call(getActivity(), imageUrls, 0);
    }

    public void onSwipeOut() {
        if (isAdded()) {
            stopVideoPlayback();
        }
    }

    public void onSwipeIn() {
    }

    protected abstract List<String> getImageUrls();

    protected boolean canShowTrailerButton() {
        return false;
    }

    protected void showGalleryButton() {
        // Gallery is never shown in isDigi builds and only with a non-empty URL list; this method
        // never hides the button.
        if (!BuildConfig.isDigi) {
            if (getImageUrls() != null && getImageUrls().size() > 0) {
                vBtnGallery.setVisibility(View.VISIBLE);
            }
        }
    }

    protected abstract void loadData(boolean retry);

    protected void stopVideoPlayback() {
        // Does nothing until a program is loaded; otherwise it restores the idle button layout.
        if (isProgramLoaded()) {
            // fullscreen button
            vBtnFullscreen.setVisibility(View.GONE);
            // Hidden first so that showGalleryButton shows it again only when images exist.
            vBtnGallery.setVisibility(View.GONE);
            // bottom start button
            vBtnStart.setVisibility(View.VISIBLE);
            showGalleryButton();
            // play button
            vbtnPlay.setVisibility(View.INVISIBLE);
            vbtnPlay.setImageResource(R.drawable.ic_play);
            // image thumb
            vImageView.setVisibility(View.VISIBLE);
            // bottom trailer button
            if (canShowTrailerButton()) {
                vTrailer.setVisibility(View.VISIBLE);
            }
            if (isAdded()) {
                FragmentManager fm = getChildFragmentManager();
                AbstractPlayerFragment mPlayerFragment = (AbstractPlayerFragment) fm.findFragmentById(R.id.imagePanel);
                // Without a player or when safeToCommitTransaction is false, the views are reset
                // but no player is removed.
                if (mPlayerFragment != null && safeToCommitTransaction()) {
                    // Playback is stopped before the fragment is removed.
                    mPlayerFragment.stopAndFinish();

                    FragmentTransaction t1 = fm.beginTransaction();
                    t1.remove(mPlayerFragment);
                    t1.commit();
                }
            }
        }
    }

    protected abstract boolean isProgramLoaded();

    /**
     * Appends one row of inflated name and value TextViews to the table; they are inflated without
     * a parent and take their layout params from TableRow.addView.
     */
    protected void addTableRow(TableLayout table, String name, String value) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        TableRow row = new TableRow(getActivity());

        TextView tableName = (TextView) inflater.inflate(R.layout.view_detail_table_name, null, false);
        tableName.setText(name);
        row.addView(tableName);

        TextView tableValue = (TextView) inflater.inflate(R.layout.view_detail_table_value, null, false);
        tableValue.setText(value);
        row.addView(tableValue);

        table.addView(row);
    }

    private void moveButtonsToolbar(float alpha) {
        if (isProgramLoaded() && isPlayable()) {
            // The menu is invalidated only when the flag flips; for H = 400, alpha passes 0.7 once
            // scrollY exceeds 280, and exactly 0.7 changes nothing.
            if (alpha > 0.7f && !mShowPlayInAB) {
                mShowPlayInAB = true;
                getProjectActivity().supportInvalidateOptionsMenu();
            } else if (alpha < 0.7f && mShowPlayInAB) {
                mShowPlayInAB = false;
                getProjectActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    protected abstract boolean isPlayable();
}
