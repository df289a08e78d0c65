/*
 * Shows VOD genres in a grid and reports the genre the user taps to the hosting activity. The
 * adapter is created in onCreate and attached to the grid once the view exists. A genres request
 * then fills it with the subcategories of the first category returned. A tap hands the genre to
 * the activity's CategoryListener and sends an analytics event with the genre name.
 */
package com.meldalio.tv.fragment.vod;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.VodGenre;
import com.meldalio.tv.api.model.VodGenreCategory;
import com.meldalio.tv.api.model.response.VodGenresResponse;
import com.meldalio.tv.api.request.vod.VodGenresRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;
import eu.inmite.android.fw.helper.GAHelper;

import java.util.ArrayList;
import java.util.List;

public class VodCategoryFragment extends ProjectBaseFragment {


    /**
     * The host activity implements this callback to receive the genre chosen in the grid.
     */
    public static interface CategoryListener {
        public void onVoidCategorySelected(VodGenre category);
    }

    private static final class CategoryGridAdapter extends ViewAdapter<VodGenre> {

        public CategoryGridAdapter(Context context) {
            super(context, null, R.layout.view_vod_genre_item);
        }

    }

    private CategoryListener mListener;

    private CategoryGridAdapter mAdapter;

    @Override
    protected int getActionbarBackgroundColorRsId() {
        return R.color.telekom_magenta;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the activity does not implement
        // CategoryListener, so attaching to any other activity fails here.
        mListener = (CategoryListener) activity;

    }

    /**
     * Factory method that attaches the empty argument bundle from getBundle.
     */
    public static VodCategoryFragment getInstance() {
        VodCategoryFragment f = new VodCategoryFragment();
        f.setArguments(getBundle());
        return f;
    }


    public static Bundle getBundle() {
        return new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created here rather than with the view, so the same adapter instance is
        // attached to each newly created grid.
        mAdapter = new CategoryGridAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_grid_categories);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(view);
        // The grid is looked up by id here instead of through a bound field.
        GridView gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VodGenre categoryItem = (VodGenre) mAdapter.getItem(position);
                // mListener comes from onAttach, so the genre goes to the activity this fragment
                // was last attached to.
                mListener.onVoidCategorySelected(categoryItem);
                GAHelper.sendEvent(getString(R.string.ga_category_main), getString(R.string.ga_event_category_change),
                        categoryItem.getName(),
                        null);
            }
        });
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the action bar title every time the fragment starts.
        setTitle("");
    }

    /**
     * Shows progress and then requests the genres asynchronously. The callback hides progress and
     * replaces the adapter data with the first category's subcategories, or with an empty list
     * when the response has no items.
     */
    private void loadData() {
        showProgress();

        VodGenresRequest genreRequest = new VodGenresRequest(new ApiService.CallApiListener<VodGenresResponse>() {
            @Override
            public void onApiCallResponse(VodGenresResponse data) {
                hideProgress();

                List<VodGenre> genreList = new ArrayList<>();
                if (data.getItems() != null && data.getItems().size() > 0) {
                    genreList.addAll(((VodGenreCategory) data.getItems().get(0)).getSubCategories());
                }

                mAdapter.setData(genreList);
            }
        });
        genreRequest.setTag(getUniqueTag());
        SL.get(ApiService.class).callApi(genreRequest);
    }

    @Override
    protected String getGAViewString() {
        return getString(R.string.ga_view_vod_search);
    }
}
