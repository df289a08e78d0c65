/*
 * Shows a section header above a swipeable pager of recommended video-on-demand items, with a
 * circle indicator for the current page. The constructors create the inflater. onFinishInflate
 * binds the views, fills in the header and attaches the inner adapter to both the pager and the
 * indicator. setData switches visibility and hands the item list to the adapter, which inflates
 * one VodMoviePagedItemView per page and rebuilds every page whenever the data changes.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.api.model.response.VodPromoResponse;
import com.meldalio.tv.service.LanguageService;
import com.viewpagerindicator.CirclePageIndicator;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inloop.android.util.view.ViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class VodRecommendedView extends LinearLayout implements ViewAdapter.ISettableView<VodPromoResponse.BasePromoResponse<BaseVodEntity>> {

    @Bind(R.id.vod_header)
    VodSectionHeaderView vHeader;

    @Bind(R.id.recommended_container)
    ViewGroup mContainer;

    private LayoutInflater mInflater;
    private VodRecommendedViewPagerAdapter mAdapter;

    public VodRecommendedView(Context context) {
        super(context);
        init();
    }

    public VodRecommendedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VodRecommendedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Created in every constructor, before onFinishInflate, so the adapter can use it for
        // inflating pages.
        mInflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        vHeader.setIncludePadding();
        // The header's show-more button only posts an empty message through GlobalMessageService;
        // whatever receives that message id reacts to it.
        vHeader.setData(SL.get(LanguageService.class).getString(R.string.promo_recommended_movies), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the movie shop
                SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_open_shopmovies);
            }
        });
        mAdapter = new VodRecommendedViewPagerAdapter();
        // findViewById returns the view itself when its own id matches, so this yields mContainer;
        // the cast requires that container to be a ViewPager.
        final ViewPager viewPager = (ViewPager) mContainer.findViewById(R.id.recommended_container);
        viewPager.setAdapter(mAdapter);

        // Looked up across the whole view and set after setAdapter, so the indicator sees the
        // pager's adapter.
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.vod_view_pager_indicator);
        indicator.setViewPager(viewPager);
    }

    @Override
    public void setData(VodPromoResponse.BasePromoResponse<BaseVodEntity> data) {
        // INVISIBLE hides the view but keeps its space in the layout. A non-null response with a
        // null item list is also hidden, and the adapter then receives null and empties. An empty,
        // non-null list stays visible with zero pages.
        if (data == null || data.getItems() == null) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
        if (data == null) {
            mAdapter.clear();
        } else {
            mAdapter.setData(data.getItems());
        }
    }

    /**
     * Holds its own list of items and makes each page view the page key, so pages are compared by
     * identity.
     */
    private class VodRecommendedViewPagerAdapter extends PagerAdapter {

        private List<BaseVodEntity> mList = new ArrayList<>();

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated with mContainer as the parent for its layout parameters but is
            // not attached; it is then added to the container that ViewPager passes in.
            final VodMoviePagedItemView vodMoviePagedItemView = (VodMoviePagedItemView) mInflater.inflate(R.layout.view_vod_movie_paged_item, mContainer, false);
            vodMoviePagedItemView.setData(mList.get(position));
            container.addView(vodMoviePagedItemView);
            return vodMoviePagedItemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes ViewPager destroy and re-instantiate all pages on
            // each notifyDataSetChanged.
            return POSITION_NONE;
        }

        /**
         * getItemPosition returns POSITION_NONE, so after notifyDataSetChanged ViewPager rebuilds
         * its pages from the current list.
         */
        public void clear() {
            mList.clear();
            notifyDataSetChanged();
        }

        public void setData(List<BaseVodEntity> data) {
            // The items are copied into the adapter's own list, and a null list leaves it empty.
            mList.clear();
            if (data != null) {
                mList.addAll(data);
            }
            notifyDataSetChanged();
        }
    }
}
