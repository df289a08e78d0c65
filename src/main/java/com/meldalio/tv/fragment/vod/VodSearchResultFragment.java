/*
 * Shows VoD search results in a paged list. It loads pages for the current query with
 * VodSearchRequest and opens a tapped result in the paged detail screen. The query is read from
 * the arguments in onCreate. updateQuery can replace it: that clears the list, writes the new
 * query back into the arguments and reloads from offset 0. A footer view shows progress while
 * further pages load.
 */
package com.meldalio.tv.fragment.vod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.activity.SearchActivity;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.api.model.response.VodSearchResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.api.request.vod.VodSearchRequest;
import com.meldalio.tv.fragment.parent.BasePagedGridListFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.view.FooterProgressView;

import java.util.ArrayList;

/**
 * Result of VOD search
 */
public class VodSearchResultFragment extends BasePagedGridListFragment<BaseVodEntity> implements SearchActivity.ISearchResult {

    private String mQuery;

    private FooterProgressView vFooterView;

    /**
     * Stores the query under the "query" key that onCreate reads.
     */
    public static VodSearchResultFragment newInstance(String query) {
        VodSearchResultFragment fragment = new VodSearchResultFragment();
        fragment.setArguments(getBundle(query));
        return fragment;
    }

    @Override
    protected int getActionbarBackgroundColorRsId() {
        return R.color.telekom_magenta;
    }

    /**
     * The "query" key is shared by this bundle, onCreate and updateQuery.
     */
    public static Bundle getBundle(String query) {
        Bundle b = new Bundle();
        b.putString("query", query);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist when the fragment is built through newInstance. A missing query yields
        // null.
        mQuery = getArguments().getString("query", null);
    }

    @Override
    public boolean resetNavigationMode() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_vod_searchresults);
    }

    @Override
    protected int getItemResourceId() {
        return R.layout.item_vod_search_result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        // Starts with the footer progress hidden; this does nothing until the footer has been
        // inflated.
        showFooterLoader(false);

        getAbsListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies every result loaded so far into a new list, with i as the tapped index,
                // so the detail can page through all loaded results.
                DetailActivityFade.call(getProjectActivity(),
                        VodDetailPagedFragment.class,
                        VodDetailPagedFragment.getBundle(new ArrayList<IIDProgramProvider>(getPagedAdapter().getItems()), i));
            }
        });
    }

    @Override
    protected BasePagedRequest initDataLoadRequest(final int offset, boolean fromCache) {
        // offset comes from the paging base class. Each response is handed to processData, which
        // adds it to the list.
        return new VodSearchRequest(offset, mQuery, new ApiService.CallApiListener<VodSearchResponse>() {
            @Override
            public void onApiCallResponse(VodSearchResponse requestResponse) {
                processData(requestResponse);
            }
        });
    }

    @Override
    protected FooterProgressView getFooterView() {
        // Every call inflates a new footer and replaces the stored reference, so showFooterLoader
        // and onStop act on the most recent one.
        vFooterView = (FooterProgressView)getLayoutInflater(null).inflate(R.layout.view_footer_loader, null, false);
        return vFooterView;
    }

    @Override
    protected boolean hasPagedRequests() {
        return true;
    }

    @Override
    protected void showFooterLoader(boolean show) {
        if (vFooterView != null) {
            vFooterView.showProgess(show);
        }
    }

    @Override
    public void updateQuery(String query) {
        // Old results are cleared first, so they are not mixed with the new query's pages.
        getAdapter().clear();
        mQuery = query;
        // Keeping the arguments in step means a recreated fragment searches the latest query, not
        // the first one.
        getArguments().putString("query", query);
        loadData(0, true);
    }

    @Override
    public void onStop() {
        // Resets the footer before the base class stops.
        if (vFooterView != null) {
            vFooterView.hideAll(false);
        }
        super.onStop();
    }
}
