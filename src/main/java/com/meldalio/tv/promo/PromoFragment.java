/*
 * Shows promotional banners as a looping, auto-advancing pager with a page indicator. newInstance
 * stores the banner list in a model under arg_model. Once the view is built the fragment registers
 * itself as the view, and PromoViewModel sends the model's banners back through showPages when it
 * binds. Each banner becomes a SlideFragment for its image URL, created when the pager asks for
 * that position.
 */
package com.meldalio.tv.promo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentPromoBinding;
import com.meldalio.tv.adapter.ViewFragmentPagerAdapter;
import com.meldalio.tv.api.model.Banner;
import com.meldalio.tv.core.BaseViewModelFragment;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.Collections;
import java.util.List;

import org.parceler.Parcels;

public class PromoFragment extends BaseViewModelFragment<PromoContract.View, FragmentPromoBinding, PromoViewModel> implements PromoContract.View {

    /**
     * PROMO_DELAY is the wait before the first automatic change, and PROMO_PERIOD is the interval
     * between later changes. PROMO_SPEED is the factor passed as the scroll duration factor.
     */
    private static final int PROMO_DELAY = 5000;
    private static final long PROMO_SPEED = 5L;
    private static final long PROMO_PERIOD = 5000L;
    /**
     * The adapter is created in onViewCreated, so showPages depends on the view already existing.
     */
    private ViewFragmentPagerAdapter adapter;

    public static PromoFragment newInstance(@NonNull List<Banner> banners) {
        PromoFragment fragment = new PromoFragment();

        Bundle args = new Bundle(1);

        // The list is held in the model and wrapped with Parcels, so it travels in the fragment
        // arguments and is restored with them.
        PromoContract.Model model = new PromoContract.Model();
        model.setBanners(banners);

        args.putParcelable("arg_model", Parcels.wrap(model));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts with no sections; pages arrive through showPages. This fragment's child fragment
        // manager owns the slide fragments.
        adapter = new ViewFragmentPagerAdapter(getChildFragmentManager(), Collections.<ViewFragmentPagerAdapter.Section>emptyList());
        getBinding().viewPager.setAdapter(adapter);

        // The indicator is bound here to the empty adapter, and bound again in showPages once
        // pages exist.
        getBinding().indicator.setViewPager(getBinding().viewPager);
        // Pages wrap around, and auto-scroll stops while the user touches the pager.
        getBinding().viewPager.setCycle(true);
        getBinding().viewPager.setStopScrollWhenTouch(true);
        getBinding().viewPager.setScrollDurationFactor(PROMO_SPEED);
        getBinding().viewPager.setInterval(PROMO_PERIOD);
        // First automatic change comes PROMO_DELAY ms after the view is created.
        getBinding().viewPager.startAutoScroll(PROMO_DELAY);

        // The view is registered last, so the adapter already exists when the view model calls
        // showPages.
        setModelView(this);
    }

    @Nullable
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_promo, getActivity());
    }

    @Override
    public void showPages(@Nullable final List<Banner> banners) {
        // A null list and an empty list both clear the pager.
        if (banners != null && !banners.isEmpty()) {
            adapter.setSections(
                    ViewFragmentPagerAdapter.newSection(
                            banners.size(),
                            null,
                            new ViewFragmentPagerAdapter.Func1() {
                                @Override
                                public Fragment get(int position) {
                                    // The position indexes the banners list directly. With three
                                    // banners the pager asks for positions 0, 1 and 2 and gets one
                                    // SlideFragment per banner image URL.
                                    return SlideFragment.newInstance(banners.get(position).getBannerImgUrl());
                                }
                            }
                    ));
            // Rebinding makes the indicator read the new page count.
            getBinding().indicator.setViewPager(getBinding().viewPager);

        } else {
            adapter.setSections(Collections.<ViewFragmentPagerAdapter.Section>emptyList());
        }
    }


}
