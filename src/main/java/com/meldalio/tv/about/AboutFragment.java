/*
 * Shows the about pages as tabs over a ViewPager, with one tab for each page whose URL is
 * non-empty, and each tab opens an AboutWebFragment for that URL. onViewCreated builds the pager
 * with an empty adapter, ties the tabs to it, and only then registers itself with setModelView.
 * showPages clears the adapter and tabs and refills them, so repeated calls do not duplicate tabs.
 */
package com.meldalio.tv.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentAboutBinding;
import com.meldalio.tv.adapter.ViewFragmentPagerAdapter;
import com.meldalio.tv.core.BaseViewModelFragment;
import com.meldalio.tv.util.ViewUtils;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AboutFragment extends BaseViewModelFragment<AboutContract.View, FragmentAboutBinding, AboutViewModel>
        implements AboutContract.View {

    private ViewFragmentPagerAdapter adapter;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts with no sections; the real list arrives through showPages, which needs this
        // adapter to exist already.
        this.adapter = new ViewFragmentPagerAdapter(getChildFragmentManager(), Collections.<ViewFragmentPagerAdapter.Section>emptyList());

        getBinding().pager.setAdapter(adapter);
        getBinding().tab.setupWithViewPager(getBinding().pager);

        ViewUtils.modifyTabLayout(getBinding().tab);

        setModelView(this);
    }

    @Nullable
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_about, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without this guard, getTabAt returns null when the current pager index has no tab, for
        // example item 1 with a single tab, and select would throw.
        if (getBinding().pager.getCurrentItem() < getBinding().tab.getTabCount()) {
            getBinding().tab.getTabAt(getBinding().pager.getCurrentItem()).select();
        }
        ViewUtils.refreshTabLayout(getBinding().tab);
    }

    @Override
    public void showPages(@Nullable List<AboutContract.Page> pages) {
        adapter.clear();
        getBinding().tab.removeAllTabs();

        // Returning here leaves an empty pager and tab bar, since both were cleared above.
        if (pages == null || pages.isEmpty()) {
            return;
        }

        List<ViewFragmentPagerAdapter.Section> sections = new ArrayList<>();
        for (final AboutContract.Page page : pages) {
            // A page with a null or empty URL gets no tab, so if MAGIO's URL is empty only
            // FEATURES shows, at position 0.
            if (!TextUtils.isEmpty(page.url)) {
                sections.add(ViewFragmentPagerAdapter.newSection(getString(page.res), new ViewFragmentPagerAdapter.Func1() {
                    @Override
                    public Fragment get(int position) {
                        // The factory captures the final loop variable and ignores position, so
                        // each call builds a new web fragment for that page's URL.
                        return AboutWebFragment.newInstance(page.url);
                    }
                }));
            }
        }
        adapter.setSections(sections);
    }
}
