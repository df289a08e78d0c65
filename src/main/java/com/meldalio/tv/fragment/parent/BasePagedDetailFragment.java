/*
 * Base for fragments built around a ViewPager. The view is inflated from fragment_view_pager and
 * bound with ButterKnife. A saved page position is read back into mPosition, and the adapter comes
 * from the subclass. The current page is written to the state bundle under SAVED_PAGER_POSITION.
 */
package com.meldalio.tv.fragment.parent;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

import eu.inloop.android.util.LogManager2;

public abstract class BasePagedDetailFragment extends ProjectBaseFragment {

    protected static final String SAVED_PAGER_POSITION = "saved_position";

    @Bind(R.id.viewPager)
    ViewPager vViewPager;

    protected boolean isTransformationAllowed = true;
    protected int mPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogManager2.clog(getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_view_pager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        if (savedInstanceState != null) {
            // The restored position is only stored in mPosition; the pager is not moved to it
            // here.
            mPosition = savedInstanceState.getInt(SAVED_PAGER_POSITION);
        }

        vViewPager.setAdapter(getAdapter());
    }

    protected abstract PagerAdapter getAdapter();

    public ViewPager getViewPager() {
        return vViewPager;
    }

    public PagerAdapter getViewPagerAdapter() {
        return vViewPager.getAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // vViewPager is null until onViewCreated binds it, so state saved before then holds no
        // position, and a later restore reads getInt's default of 0.
        if (vViewPager != null) {
            outState.putInt(SAVED_PAGER_POSITION, vViewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }
}
