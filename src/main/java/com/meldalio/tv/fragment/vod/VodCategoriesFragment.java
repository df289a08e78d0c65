/*
 * Shows VOD genres as a list and opens the movie catalogue for the genre the user taps. Once the
 * view exists, the list view is bound and given an adapter, and then a genres request is sent. Its
 * response fills the adapter with the subcategories of the first category returned. A tap reads
 * the genre at that position from the adapter and starts a detail activity that hosts
 * VodMoviesCatalogueFragment with the genre's id and title.
 */
package com.meldalio.tv.fragment.vod;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.api.model.VodGenre;
import com.meldalio.tv.api.model.VodGenreCategory;
import com.meldalio.tv.api.model.response.VodGenresResponse;
import com.meldalio.tv.api.request.vod.VodGenresRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class VodCategoriesFragment extends ProjectBaseFragment {

    @Bind(R.id.list)
    ListView vListView;

    private ViewAdapter<VodGenre> mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_vod_categories, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to happen before the adapter setup below, because vListView stays null until
        // then.
        ButterKnife.bind(this, view);

        mAdapter = new ViewAdapter<>(getContext(), R.layout.item_vod_category);
        vListView.setAdapter(mAdapter);
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VodGenre item = (VodGenre) mAdapter.getItem(i);
                DetailActivity.call(getContext(), VodMoviesCatalogueFragment.class, VodMoviesCatalogueFragment.getBundle(null, item.getId(), item.getTitle()));
            }
        });
        loadData();
    }

    private void loadData() {
        showProgress();

        VodGenresRequest genreRequest = new VodGenresRequest(new ApiService.CallApiListener<VodGenresResponse>() {
            @Override
            public void onApiCallResponse(VodGenresResponse data) {
                hideProgress();

                List<VodGenre> genreList = new ArrayList<>();
                // Only the first item of the response is used. A null or empty item list leaves
                // genreList empty, and that empty list is still passed to the adapter.
                if(data.getItems() != null && data.getItems().size() > 0) {
                    genreList.addAll(((VodGenreCategory) data.getItems().get(0)).getSubCategories());
                }

                mAdapter.setData(genreList);
            }
        });
        // The tag is set before callApi, so the request already carries it when ApiService
        // receives it.
        genreRequest.setTag(getUniqueTag());
        SL.get(ApiService.class).callApi(genreRequest);
    }
}
