/*
 * Binds the recordings screen's views onto a RecordingsRootFragment by resource id, and clears
 * them again. bind looks up each view in the given source through the Finder and casts it into the
 * matching field. unbind sets every one of those fields back to null, so the fragment holds no
 * views once its layout is gone.
 */
package com.meldalio.tv.fragment.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.CustomViewPager;
import com.meldalio.tv.view.SlidingTabStrip;

import eu.inmite.android.fw.view.ProgressStatusView;

public class RecordingsRootFragment$$ViewBinder<T extends com.meldalio.tv.fragment.tv.RecordingsRootFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager, "field 'vPager'");
        target.vPager = finder.castView(view, R.id.pager, "field 'vPager'");
        view = finder.findRequiredView(source, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
        target.vSlidingTabStrip = finder.castView(view, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
        view = finder.findRequiredView(source, R.id.tabMagioTv, "field 'vTabMagioTv'");
        target.vTabMagioTv = finder.castView(view, R.id.tabMagioTv, "field 'vTabMagioTv'");
        view = finder.findRequiredView(source, R.id.tabMagioGo, "field 'vTabMagioGo'");
        target.vTabMagioGo = finder.castView(view, R.id.tabMagioGo, "field 'vTabMagioGo'");
        view = finder.findRequiredView(source, R.id.tabPlanned, "field 'vTabPlanned'");
        target.vTabPlanned = finder.castView(view, R.id.tabPlanned, "field 'vTabPlanned'");
        view = finder.findRequiredView(source, R.id.progressText, "field 'vProgressTextView'");
        target.vProgressTextView = finder.castView(view, R.id.progressText, "field 'vProgressTextView'");
        view = finder.findRequiredView(source, R.id.progressBar, "field 'vProgressBar'");
        target.vProgressBar = finder.castView(view, R.id.progressBar, "field 'vProgressBar'");
        view = finder.findRequiredView(source, R.id.progress_bar_layout, "field 'vProgressBarLayout'");
        target.vProgressBarLayout = finder.castView(view, R.id.progress_bar_layout, "field 'vProgressBarLayout'");
        view = finder.findRequiredView(source, R.id.progress_layout, "field 'vProgressView'");
        target.vProgressView = finder.castView(view, R.id.progress_layout, "field 'vProgressView'");
        // The detail container is looked up as optional with no description, so layouts without it
        // leave vDetail null; the fragment checks for null before using it.
        view = finder.findOptionalView(source, R.id.detail, null);
        target.vDetail = finder.castView(view, R.id.detail, "field 'vDetail'");
    }

    @Override
    public void unbind(T target) {
        target.vPager = null;
        target.vSlidingTabStrip = null;
        target.vTabMagioTv = null;
        target.vTabMagioGo = null;
        target.vTabPlanned = null;
        target.vProgressTextView = null;
        target.vProgressBar = null;
        target.vProgressBarLayout = null;
        target.vProgressView = null;
        target.vDetail = null;
    }
}
