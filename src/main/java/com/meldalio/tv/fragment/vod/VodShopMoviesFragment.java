/*
 * Shows the VoD shop as a sticky-header grid. With no category argument it shows the home
 * categories fetched with VodHomeRequest; with one, it shows that category's subcategories.
 * Tapping an item opens the movie among the items of its category, inline in the optional detail
 * container on tablets and through DetailActivityFade otherwise. The arguments of an open inline
 * detail are kept in mOpenDetailArgs and saved with the instance state, so recreation reopens the
 * same detail. Global messages to open a section or a subcategory launch DetailActivity; a
 * subcategory opens with this same fragment class, one level deeper.
 */
package com.meldalio.tv.fragment.vod;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.adapter.VodGridHeaderWelcomeAdapter;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.api.model.VodHomeCategory;
import com.meldalio.tv.api.model.response.VodHomeResponse;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.api.request.vod.VodHomeRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalHandlerService;

import java.util.ArrayList;

/**
 * Main VoD fragment
 * Entry point of VoD section
 */
public class VodShopMoviesFragment extends ProjectBaseFragment {

    @Bind(R.id.grid)
    StickyGridHeadersGridView vStickyGridHeadersGridView;
    @Nullable
    @Bind(R.id.detail)
    ViewGroup vDetail;

    private VodGridHeaderWelcomeAdapter mVodGridHeaderWelcomeAdapter;

    private MenuItem mItemSearch;
    private Bundle mOpenDetailArgs;
    private VodHomeCategory mSubcategory;

    /**
     * loadData checks the "category" key, and onCreate reads its value.
     */
    public static Bundle getBundle(VodHomeCategory category) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when the fragment has no arguments or no category.
            mSubcategory = (VodHomeCategory) getArguments().getSerializable("category");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the category's title in a subcategory view and the default shop title otherwise.
        setTitle(mSubcategory != null ? mSubcategory.getTitle() : getUpdatableString(R.string.title_shop_movies));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_vod_shop_movies);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Restoring the detail only makes sense where the container exists. The saved bundle,
        // despite its key name, holds the full detail arguments.
        if (vDetail != null) {
            vDetail.setVisibility(View.GONE);
            if (savedInstanceState != null) {
                mOpenDetailArgs = savedInstanceState.getBundle("list_position");
                if (mOpenDetailArgs != null) {
                    openTabletDetail(mOpenDetailArgs);
                }
            }
        }

        mVodGridHeaderWelcomeAdapter = new VodGridHeaderWelcomeAdapter(mContext);
        vStickyGridHeadersGridView.setAdapter(mVodGridHeaderWelcomeAdapter);
        vStickyGridHeadersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Maps the flat grid position to the item's category list and its index within it.
                // For example, the third item of a category opens with that category's list and
                // index 2.
                VodGridHeaderWelcomeAdapter.VodEntityWithCategory vodEntityWithCategory = mVodGridHeaderWelcomeAdapter.getItemInCategory(position);
                openMovie(new ArrayList<IIDProgramProvider>(vodEntityWithCategory.itemsInCategory),
                                             vodEntityWithCategory.position);
            }
        });
        // Called after the adapter is attached, because loadData fills that adapter.
        loadData();

        if (getArguments() != null && getArguments().containsKey("entityId")) {
            // Builds a list of one entity that carries only the id, opened at index 0.
            BaseVodEntity vodItem = new BaseVodEntity();
            vodItem.setEntityId(getArguments().getLong("entityId"));
            ArrayList<IIDProgramProvider> singleItemList = new ArrayList<>();
            singleItemList.add(vodItem);
            openMovie(singleItemList, 0);
            //just for open item once
            getArguments().remove("entityId");
        }
    }

    /**
     * The is_tablet boolean resource decides between inline detail and DetailActivityFade.
     */
    private void openMovie(ArrayList<IIDProgramProvider> itemsInCategory, int itemPosition) {
        if (getResources().getBoolean(R.bool.is_tablet)) {
            openTabletDetail(itemsInCategory, itemPosition);
        } else {
            DetailActivityFade.call(getProjectActivity(),
                    VodDetailPagedFragment.class,
                    VodDetailPagedFragment.getBundle(itemsInCategory, itemPosition));
        }
    }

    private void openTabletDetail(ArrayList<IIDProgramProvider> itemsInCategory, int itemPosition) {
        Bundle bundle = VodDetailPagedFragment.getBundle(itemsInCategory, itemPosition);
        openTabletDetail(bundle);
    }

    /**
     * Requires the detail container. It is reached only when is_tablet is true, or on restore
     * where the container exists.
     */
    private void openTabletDetail(Bundle bundle) {
        vDetail.setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).setHomeUpIcon(true);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        VodDetailPagedFragment detailFragment = new VodDetailPagedFragment();
        detailFragment.setArguments(bundle);
        detailFragment.setTargetFragment(this, 0);

        ft.replace(R.id.detail, detailFragment);
        ft.commit();
        // Runs the replace immediately instead of on a later loop.
        fm.executePendingTransactions();
        // Remembered so that onSaveInstanceState can store it and restoration can reopen the same
        // detail.
        mOpenDetailArgs = bundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved only while a detail is open, because a back press clears the field.
        if (mOpenDetailArgs != null) {
            outState.putBundle("list_position", mOpenDetailArgs);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed(boolean comesFromActionBar) {
        boolean isConsumed;
        // The container is hidden and the saved arguments are dropped at once; the fragment itself
        // is removed after 500 ms.
        if (isDetailOpened()) {
            SL.get(GlobalHandlerService.class).sendEmptyMessage(R.id.msg_remove_options_menu);
            vDetail.setVisibility(View.GONE);
            mOpenDetailArgs = null;
            ((MainActivity) getActivity()).setHomeUpIcon(false);

            vDetail.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the removal if the fragment was detached or a new detail was opened
                    // within the delay, so a freshly opened detail is not removed.
                    if (!isAdded() || isDetailOpened()) {
                        return;
                    }
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fm.findFragmentById(R.id.detail));
                    // Allows state loss, so the removal still goes through if the instance state
                    // was already saved during the delay.
                    ft.commitAllowingStateLoss();
                    getProjectActivity().supportInvalidateOptionsMenu();
                    // Restores the list title once the detail is gone.
                    setTitle(mSubcategory != null ? mSubcategory.getTitle() : getUpdatableString(R.string.title_shop_movies));
                }
            }, 500);
            isConsumed = true;
        } else {
            isConsumed = super.onBackPressed(comesFromActionBar);
        }
        return isConsumed;
    }

    private boolean isDetailOpened() {
        return vDetail != null && vDetail.getVisibility() == View.VISIBLE;
    }

    private void loadData() {
        // In a subcategory view the data is already in the argument, so it is shown at once.
        // Otherwise the progress shows until the home response arrives.
        if (getArguments() != null && getArguments().containsKey("category")) {
            mVodGridHeaderWelcomeAdapter.setData(mSubcategory.getSubCategories());
        } else {
            showProgress();
            mApi.callApi(new VodHomeRequest(new ApiService.CallApiListener<VodHomeResponse>() {
                @Override
                public void onApiCallResponse(VodHomeResponse requestResponse) {
                    hideProgress();
                    mVodGridHeaderWelcomeAdapter.setData(requestResponse.getItems());
                }
            }));
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // A detached fragment ignores every message and reports it as not handled.
        if (!isAdded()) {
            return false;
        }

        if (message.what == R.id.msg_open_vod_section) {
            // Only a resumed instance launches anything, so instances in the background do not
            // react to the same global message.
            if (isResumed()) {
                DetailActivity.call(getProjectActivity(), VodMoviesCatalogueFragment.class, message.getData());
            }
        } else if (message.what == R.id.msg_open_vod_subcategories) {
            if (isResumed()) {
                DetailActivity.call(getProjectActivity(), VodShopMoviesFragment.class, message.getData());
            }
        }

        return super.handleMessage(message);
    }
}
