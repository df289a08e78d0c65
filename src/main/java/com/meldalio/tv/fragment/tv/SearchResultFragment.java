/*
 * Shows search results for one day, given as a SearchDateItem together with a query or a category
 * name. The first page is not fetched: onViewCreated wraps that item in a SearchResponse and hands
 * it to processData. Later pages come from a SearchRequest built in initDataLoadRequest. Tapping a
 * row opens a paged detail over the results, either in the parent's tablet pane or in a
 * DetailActivityFade. setActive and onDataLoaded both run setSelectedPosition, which checks and
 * reopens the remembered row when this list is active, and clears the choice when it is not.
 */
package com.meldalio.tv.fragment.tv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.api.model.ProgramList;
import com.meldalio.tv.api.model.SearchDateItem;
import com.meldalio.tv.api.model.response.SearchResponse;
import com.meldalio.tv.api.request.parent.BaseRequest;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.api.request.tv.SearchRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.fragment.parent.BasePagedGridListFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.view.FooterProgressView;

import eu.inloop.android.util.LogManager2;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BasePagedGridListFragment<SearchResponse> {

	/**
	 * Fails when both a query and a category name are non-empty; passing both empty is allowed.
	 */
	public static SearchResultFragment newInstance(String query, String categoryName, SearchDateItem item) {
		if(!TextUtils.isEmpty(query) && !TextUtils.isEmpty(categoryName)){
			throw new IllegalStateException("query and category name can't be set at same time");
		}
		SearchResultFragment fragment = new SearchResultFragment();
		Bundle bundle = getBundle(query, categoryName, item);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static Bundle getBundle(String query, String categoryName, SearchDateItem item) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("searchitem", item);
		bundle.putString("query", query);
		bundle.putString("categoryName",categoryName);
		return bundle;
	}

	@Bind(R.id.list) ListView vList;
	FooterProgressView vFooterView;
	private SearchDateItem mSearchDateItem;
	private String mQuery;
	private String mCategoryName;
	private boolean mIsActive;

	@Override
	public void onCreate(Bundle savedInstanceList) {
		super.onCreate(savedInstanceList);
		mSearchDateItem = (SearchDateItem) getArguments().getSerializable("searchitem");
		mQuery = getArguments().getString("query");
		mCategoryName = getArguments().getString("categoryName");

		// Marks the first load as finished because the first page comes from the argument item,
		// not from a request.
		setFirstLoadStatus(DataLoadStateEnum.STATE_FINISHED);
	}

	@Override
	public boolean resetNavigationMode() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(R.layout.fragment_search_result);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);
		view.setBackgroundColor(getResources().getColor(R.color.white));

		showFooterLoader(false);

		// Wraps the single day in a SearchResponse so the list is built through the same
		// processData path as the paged responses.
		final SearchResponse searchResponse = new SearchResponse();
		List<SearchDateItem> searchDateItems = new ArrayList<>();
		searchDateItems.add(mSearchDateItem);
		searchResponse.setDays(searchDateItems);
		processData(searchResponse);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProgramList item = searchResponse.getItems().get(position);
                mSelectedPosition = position;
                // The detail pages over the items of the local searchResponse that this listener
                // captures.
                Bundle bundle = TvDetailPagedFragment.getBundle(new ArrayList<IIDProgramProvider>(searchResponse.getItems()), position, true);
				if(getActivity().findViewById(R.id.detail) != null){
					if(getParentFragment() instanceof SearchResultRootFragment){
						((SearchResultRootFragment)getParentFragment()).openTabletDetail(bundle);
					}
				}else{
					DetailActivityFade.call(getActivity(), TvDetailPagedFragment.class, bundle);
				}
			}
		});

		if(getActivity().findViewById(R.id.detail) != null){
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}

	@Override
	protected BaseRequest<SearchResponse> initDataLoadRequest(final int page, boolean cache) {
		// Page 0 is never requested because onViewCreated has already supplied it from the
		// argument.
		if(page == 0) return null;
		SearchRequest searchRequest = new SearchRequest(mQuery, mCategoryName, page, mSearchDateItem.getParsedDate(), new ApiService.CallApiListener<SearchResponse>() {
			@Override
			public void onApiCallResponse(SearchResponse result) {
				// A response with no days is only logged; otherwise the page number is stored as
				// the response offset before processData.
				if(result.getDays().size() > 0){
					result.offset = page;
					processData(result);
				}else{
					LogManager2.e("No day received");
				}
			}
		});
		return searchRequest;
	}

	@Override
	protected int getItemResourceId() {
		return R.layout.item_search_result;
	}

	@Override
	protected FooterProgressView getFooterView() {
		vFooterView = (FooterProgressView) getLayoutInflater(null).inflate(R.layout.view_footer_loader, null, false);
		return vFooterView;
	}

	@Override
	protected boolean hasPagedRequests() {
		return true;
	}

	@Override
	protected void showFooterLoader(boolean show) {
		if(vFooterView != null){
			vFooterView.showProgess(show);
		}
	}

	private ListView getListView(){
		return (ListView) getAbsListView();
	}

    public void setActive(boolean isActive) {
        LogManager2.d("SearchResultFragment.setActive() " + isActive);
        mIsActive = isActive;
        setSelectedPosition();
    }

    @Override
    public void onDataLoaded(int page) {
        super.onDataLoaded(page);
        LogManager2.d("SearchResultFragment.onDataLoaded() " + mIsActive);
        setSelectedPosition();
    }

    private void setSelectedPosition() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // When the list is active but empty, nothing changes; the remembered position is clamped,
        // for example 9 with 3 items becomes 2.
        if (mIsActive && getAdapter().getCount() > 0) {
            mSelectedPosition = Math.min(mSelectedPosition, getAdapter().getCount() - 1);
            getListView().setItemChecked(mSelectedPosition, true);

            if (getActivity().findViewById(R.id.detail) != null) {
                getListView().performItemClick(getListView(), mSelectedPosition, 0);
            }
        } else if (!mIsActive) {
            // When the list is inactive, the check is cleared and the position is reset to 0, so
            // the next activation starts at the first row.
            getListView().clearChoices();
            mSelectedPosition = 0;
        }
    }

    public void selectItem(int selectedPosition) {
        getListView().setItemChecked(selectedPosition, true);
        mSelectedPosition = selectedPosition;
    }

}
