/*
 * Shows TV categories in a grid and hands the tapped one to the hosting activity. onAttach casts
 * the activity to CategoryListener. onCreate builds the adapter, and onViewCreated binds it to the
 * grid and starts the API request. The response fills the adapter. A tap on a cell forwards that
 * CategoryItem to the listener and sends an analytics event.
 */
package com.meldalio.tv.fragment.tv;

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
import com.meldalio.tv.api.model.CategoryItem;
import com.meldalio.tv.api.model.response.CategoryResponse;
import com.meldalio.tv.api.request.tv.CategoryRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;
import eu.inmite.android.fw.helper.GAHelper;

public class TvCategoryFragment extends ProjectBaseFragment {

    private CategoryGridAdapter mAdapter;
    private CategoryListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CategoryListener, or this cast throws
        // ClassCastException at attach time. The click handler relies on mListener being set here.
        mListener = (CategoryListener) activity;
    }

    public static TvCategoryFragment getInstance() {
        TvCategoryFragment fragment = new TvCategoryFragment();
        fragment.setArguments(getBundle());
        return fragment;
    }

    /**
     * The fragment takes no arguments, but getInstance still attaches this empty bundle so
     * getArguments is never null.
     */
    public static Bundle getBundle() {
        return new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance, so it survives view recreation and is
        // rebound to each new grid.
        mAdapter = new CategoryGridAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return createView(R.layout.fragment_grid_categories);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(view);

        GridView gridView = (GridView) view.findViewById(R.id.grid);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the adapter index.
                CategoryItem categoryItem = mAdapter.getItem(position);
                mListener.onCategorySelected(categoryItem);
                GAHelper.sendEvent(getString(R.string.ga_category_main),
                                   getString(R.string.ga_event_category_change),
                                   categoryItem.getName(), null);
            }
        });

        // Runs on every view creation, so categories are fetched again each time the view is
        // rebuilt.
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle("");
    }

    private void loadData() {
        // The progress indicator shown here is hidden only in the success callback, just before
        // the adapter's data is replaced with the response list.
        showProgress();
        CategoryRequest request = new CategoryRequest(new ApiService.CallApiListener<CategoryResponse>() {
            @Override
            public void onApiCallResponse(CategoryResponse response) {
                hideProgress();
                mAdapter.setData(response.categories);
            }
        });
        // Tags the request with this fragment's unique tag, grouping it with the fragment's other
        // calls.
        request.setTag(getUniqueTag());
        SL.get(ApiService.class)
          .callApi(request);
    }

    @Override
    protected String getGAViewString() {
        return getString(R.string.ga_view_tv_search);
    }

    /**
     * Renders each CategoryItem with view_category_item and passes null as the second constructor
     * argument; it adds no behaviour of its own.
     */
    private static final class CategoryGridAdapter extends ViewAdapter<CategoryItem> {

        public CategoryGridAdapter(Context context) {
            super(context, null, R.layout.view_category_item);
        }
    }

    /**
     * Callback the hosting activity implements to receive the tapped category.
     */
    public interface CategoryListener {

        void onCategorySelected(CategoryItem category);
    }
}
