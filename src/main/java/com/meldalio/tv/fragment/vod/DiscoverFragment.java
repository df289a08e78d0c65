/*
 * Builds the discover screen from one promo request as up to four stacked modules: banner, now on
 * TV, recommended VOD and TV archive. Each module is placed in the slot index its response section
 * gives. When the config reports prod3, the now-on-TV list comes from a live-channels request
 * chained inside the promo response handler; otherwise it comes from the promo response itself.
 * After all modules are added, saved view state is restored on the two list modules, and the
 * banner frame is filled with a child PromoFragment. Each rebuild first removes the previous
 * modules and the banner fragment.
 */
package com.meldalio.tv.fragment.vod;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.Banner;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.api.model.ChannelsItem;
import com.meldalio.tv.api.model.TvReco;
import com.meldalio.tv.api.model.response.ChannelsResponse;
import com.meldalio.tv.api.model.response.VodPromoResponse;
import com.meldalio.tv.api.request.tv.ChannelsRequest;
import com.meldalio.tv.api.request.vod.VodPromoRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.promo.PromoFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.view.NowOnTvView;
import com.meldalio.tv.view.TvRecoArchiveView;
import com.meldalio.tv.view.VodRecommendedView;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;

import java.util.List;

public class DiscoverFragment extends ProjectBaseFragment {
    /**
     * Size of the slot array; a response index of 4 or more is logged and that module is dropped.
     */
    private final static int NUMBER_OF_MODULES = 4;
    /**
     * Key of the sparse array of saved per-view states that restoreHierarchyState consumes.
     */
    private static final String VIEW_STATE_TAG = "android:view_state";
    @Bind(R.id.discover_container)
    ViewGroup mContainer;
    /**
     * Kept because restoring view state happens later, in processData, once the response has been
     * turned into views.
     */
    private Bundle savedInstanceState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_discover);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        loadData();
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_homepage, menu);
    }

    private void loadData() {
        setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);
        // The flag passed is whether the container still holds modules from an earlier load.
        showProgress(mContainer.getChildCount() > 0);

        VodPromoRequest request = new VodPromoRequest(false, new ApiService.CallApiListener<VodPromoResponse>() {
            @Override
            public void onApiCallResponse(final VodPromoResponse response) {
                if (SL.get(ConfigService.class).isProd3Magio()) {
                    // The promo response is captured, so processData receives both responses only
                    // after the channels call returns.
                    ChannelsRequest requestChannels = new ChannelsRequest(ListTypeEnum.LIVE, 0, false, new ApiService.CallApiListener<ChannelsResponse>() {
                        @Override
                        public void onApiCallResponse(ChannelsResponse channelsResponse) {
                            processData(response, channelsResponse);
                        }
                    });
                    // Shares the fragment's unique tag with the promo request.
                    requestChannels.setTag(getUniqueTag());
                    mApi.callApi(requestChannels);
                } else {
                    processData(response, null);
                }
            }
        });
        request.setTag(getUniqueTag());
        mApi.callApi(request);
    }

    private void processData(@NonNull VodPromoResponse vodPromoResponse, @Nullable ChannelsResponse channelsResponse) {
        // Clears the modules and banner fragment from any earlier load before rebuilding.
        removeAllViews();
        // One slot per module position; for example, a banner index of 0 and a VOD tips index of 2
        // give views[0] = frame and views[2] = the VOD view.
        View[] views = new View[NUMBER_OF_MODULES];

        List<ChannelsItem> nowOnTVData = null;
        if (channelsResponse != null) { //on Prod3
            nowOnTVData = channelsResponse.getItems();
        } else {
            nowOnTVData = vodPromoResponse.getNowOnTv().getItems();
        }
        // The slot index always comes from the promo response, even when the items come from the
        // channels response.
        int nowOnTVDataIndex = vodPromoResponse.getNowOnTv().getIndex();


        // The banner is placed first, so the now-on-TV search for a free slot skips its slot. The
        // VOD and archive modules are written straight to their indexes afterwards.
        fillBanner(vodPromoResponse.getBanners(), views);
        fillNowOnTv(nowOnTVData, nowOnTVDataIndex, vodPromoResponse.getTvReco(), views);

        // Digi builds show only the banner and now-on-TV modules.
        if (!BuildConfig.isDigi) {
            fillVodRecommended(vodPromoResponse.getVodTips(), views);
            fillTvRecoArchive(vodPromoResponse.getNowOnTv(), vodPromoResponse.getTvReco(), views);
        }

        // Null slots are skipped, so a missing module leaves no gap in the container.
        for (View view : views) {    // first fill all views and then restore their state !!!
            if (view != null) {
                mContainer.addView(view);
            }
        }

        for (View view : views) {    // first fill all views and then restore their state !!!
            // Only these two module types get saved scroll state restored.
            if (view instanceof VodRecommendedView || view instanceof TvRecoArchiveView) {
                restoreInstanceStateOnView(view);
            }
        }

        // Runs after the frame is added to the container, because showBanner looks the frame up by
        // id in the fragment's view.
        showBanner(vodPromoResponse.getBanners());
        // For an expired response the main progress is replaced by the top progress indicator
        // instead of just being hidden.
        if (vodPromoResponse.isExpiredResponse()) {
            hideProgress();
            showProgressTop();
        } else {
            hideProgress();
        }
        setFirstLoadStatus(DataLoadStateEnum.STATE_FINISHED);
    }

    private void fillNowOnTv(List<ChannelsItem> data, int index, TvReco tvReco, View[] views) {
        if (data != null && !data.isEmpty()) {
            NowOnTvView nowOnTvView = (NowOnTvView) LayoutInflater.from(getContext()).inflate(R.layout.view_nowontv, mContainer, false);
            nowOnTvView.setData(data, tvReco);
            // Searches for the first free slot from the given index; with index 1 and views[1]
            // already taken by the banner, the view goes into slot 2. If no slot through 3 is
            // free, the error is logged and the view is not shown.
            for (; index < NUMBER_OF_MODULES; index++) {
                if (views[index] == null) {
                    views[index] = nowOnTvView;
                    return;
                }
            }
            LogManager2.e("Unexpected index " + index + " attempted to find free spot until index " + index);
        } else {
            return;
        }
    }

    private void fillBanner(VodPromoResponse.BasePromoResponse<Banner> data, View[] views) {
        if (data != null && data.getItems() != null && data.getItems().size() != 0) {
            // The frame is only a placeholder with a fixed id; showBanner later adds the
            // PromoFragment into it.
            FrameLayout frame = new FrameLayout(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frame.setLayoutParams(layoutParams);
            frame.setId(R.id.imageFrameLayout);
            if (data.getIndex() < NUMBER_OF_MODULES) {
                views[data.getIndex()] = frame;
            } else {
                LogManager2.e("Unexpected index " + data.getIndex());
            }
        }
    }

    private void fillVodRecommended(VodPromoResponse.BasePromoResponse<BaseVodEntity> data, View[] views) {
        if (data != null && data.getItems() != null && data.getItems().size() != 0) {
            VodRecommendedView vodRecommendedView = (VodRecommendedView) getLayoutInflater(null).inflate(R.layout.view_vod_recommended, mContainer, false);
            vodRecommendedView.setData(data);
            if (data.getIndex() < NUMBER_OF_MODULES) {
                views[data.getIndex()] = vodRecommendedView;
            } else {
                LogManager2.e("Unexpected index " + data.getIndex());
            }
        }

    }

    private void fillTvRecoArchive(VodPromoResponse.BasePromoResponse<ChannelsItem> tvPromoData, TvReco tvRecommended, View[] views) {
        // Each level of the archive data is null-checked, and an empty item list adds no module.
        if (tvRecommended != null && tvRecommended.getArchive() != null && tvRecommended.getArchive().getItems() != null && tvRecommended.getArchive().getItems().size() != 0) {
            TvRecoArchiveView archiveView = (TvRecoArchiveView) LayoutInflater.from(getContext()).inflate(R.layout.view_tv_reco_archive, mContainer, false);
            archiveView.setData(tvRecommended);
            if (tvRecommended.getArchive().getIndex() < NUMBER_OF_MODULES) {
                views[tvRecommended.getArchive().getIndex()] = archiveView;
            } else {
                LogManager2.e("Unexpected index " + tvRecommended.getArchive().getIndex());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getUpdatableString(BuildConfig.isDigi ? R.string.promo_title_digi : R.string.promo_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the first load was interrupted; a finished load is not repeated on
        // every resume.
        if (DataLoadStateEnum.STATE_INTERRUPTED.equals(getFirstLoadState())) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the banner fragment and views are removed while mContainer is still
        // bound.
        removeAllViews();
        super.onDestroyView();
    }

    /**
     * is used for saving state of scrollViews in RecyclerViews, ListViews, etc...
     */
    private void restoreInstanceStateOnView(View view) {
        if (savedInstanceState != null) {
            SparseArray<Parcelable> viewState = savedInstanceState.getSparseParcelableArray(VIEW_STATE_TAG);
            if (viewState != null) {
                view.post(() -> view.restoreHierarchyState(viewState)); //gotta be sure that restoring is done after building of hierarchy in List and ScrollViews is done.
            }
        }
    }

    private void removeAllViews() {
        // The banner fragment is found by its frame id. commitAllowingStateLoss lets the removal
        // go through even after the fragment's state has been saved, without throwing.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.imageFrameLayout);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        mContainer.removeAllViews();
    }

    private void showBanner(@Nullable VodPromoResponse.BasePromoResponse<Banner> bannerItems) {
        if (bannerItems == null || bannerItems.getItems() == null || bannerItems.getItems().size() == 0) {
            return;
        }

        // getView must be non-null here; if the banner frame was not added, for example because of
        // an out-of-range index, no PromoFragment is created.
        if (getView().findViewById(R.id.imageFrameLayout) != null) {
            /** Need to have frame already inflated in layout */
            Fragment fragment = PromoFragment.newInstance(bannerItems.getItems());
            getChildFragmentManager().beginTransaction().add(R.id.imageFrameLayout, fragment).commit();
        }

    }

}
