/*
 * A titled horizontal strip of archived TV tips for a recommendation. setData rebuilds the strip
 * from the TvReco's archive, inflating one card per tip. A click on the header opens the archive
 * tab of the recommendation screen once the login check passes. The scroll offset is kept across
 * state saves in a Bundle wrapped around the superclass state.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.ProjectBaseActivity;
import com.meldalio.tv.api.model.TvReco;
import com.meldalio.tv.api.model.TvTip;
import com.meldalio.tv.api.model.response.VodPromoResponse;
import com.meldalio.tv.fragment.tv.TvRecoRootFragment;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;

public class TvRecoArchiveView extends LinearLayout implements ViewAdapter.ISettableView<TvReco> {
	/**
	 * Keys inside the Bundle returned by onSaveInstanceState; the superclass state is nested under
	 * SUPER_SAVED_STATE.
	 */
	private final static String SAVED_SCROLL_POSITION = "SAVED_SCROLL_POSITION";
	private static final String SUPER_SAVED_STATE = "SUPER_SAVED_STATE";

	@Bind(R.id.vod_header)
	VodSectionHeaderView vHeader;

	@Bind(R.id.tv_reco_archive_container)
	LinearLayout mContainer;

	@Bind(R.id.tv_reco_archive_scrollview)
	HorizontalScrollView mScrollView;

	private LayoutInflater mInflater;
	private TvReco mTvRecoData;

	private int savedScrollX;

	public TvRecoArchiveView(Context context) {
		super(context);
		// Every constructor calls init, so mInflater exists before setData.
		init();
	}

	public TvRecoArchiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TvRecoArchiveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
		vHeader.setIncludePadding();

		vHeader.setData(SL.get(LanguageService.class).getString(R.string.promo_tv_reco_archive), new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = getContext();
				// The click does nothing unless the view sits in a ProjectBaseActivity, setData
				// has supplied data, and checkLogin, given the login-required message, returns
				// true.
				if (context instanceof ProjectBaseActivity) {
					ProjectBaseActivity activity = (ProjectBaseActivity) context;
					if (mTvRecoData != null && activity != null &&
							activity.checkLogin(activity.getUpdatableString(R.string.general_login_required_section_access))
							) {
						Bundle b = TvRecoRootFragment.getBundle(mTvRecoData, TvRecoRootFragment.Tab.ARCHIVE);
						DetailActivity.call(getContext(), TvRecoRootFragment.class, b);
					}
				}
			}
		});
	}

	/**
	 * Creates the inflater used for the archive items.
	 */
	private void init() {
		mInflater = LayoutInflater.from(getContext());
	}

	/**
	 * Adding archive items to container
	 */
	@Override
	public void setData(TvReco tvRecoData) {
		// tvRecoData must not be null. A missing archive hides the whole strip. The container is
		// cleared first, so only the items of this data are shown.
		mTvRecoData = tvRecoData;
		mContainer.removeAllViews();
		VodPromoResponse.BasePromoResponse<TvTip> items = tvRecoData.getArchive();
		if (items != null) {
			setVisibility(VISIBLE);
			for (TvTip item : items.getItems()) {
				// With attachToRoot false, inflate returns the card itself with layout params from
				// the container, so it can be filled before addView.
				TvRecoArchiveTvTipView tvRecoArchiveItemView = (TvRecoArchiveTvTipView) mInflater.inflate(R.layout.view_tv_reco_archive_tvtip, mContainer,
						false);

				tvRecoArchiveItemView.setData(item);

				// The card's channel logo is set here from the tip's channel name and logo URL,
				// because the card's own setData does not touch it.
				ChannelLogoView channelLogoView = (ChannelLogoView) tvRecoArchiveItemView.findViewById(R.id.channelLogoView);
				channelLogoView.setChannel(item.getChannelName(), item.getLogoUrl());

				mContainer.addView(tvRecoArchiveItemView);
			}
		} else {
			setVisibility(GONE);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(SUPER_SAVED_STATE, super.onSaveInstanceState());
		// Stores the current horizontal offset, for example 240 pixels, so a recreated strip can
		// scroll back to the same card.
		bundle.putInt(SAVED_SCROLL_POSITION, mScrollView.getScrollX());

		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable parcelable) {
		// A non-Bundle state goes to the superclass unchanged; otherwise the nested superclass
		// state is unwrapped, so super never sees this Bundle.
		if (parcelable instanceof Bundle) {
			Bundle bundle = (Bundle) parcelable;
			savedScrollX = bundle.getInt(SAVED_SCROLL_POSITION);
			mScrollView.setScrollX(savedScrollX);

			parcelable = bundle.getParcelable(SUPER_SAVED_STATE);
		}
		super.onRestoreInstanceState(parcelable);
	}
}
