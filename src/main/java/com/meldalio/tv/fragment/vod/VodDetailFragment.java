/*
 * Shows the detail of one VOD asset and lets the user rent it, play it or its trailer, share it
 * and toggle it on the wishlist. The asset id comes from the arguments. loadData requests the full
 * entity, stores it in mProgram and calls setData. setData fills the views, checks parental
 * control and chooses between the rent button and the remaining-rental text. Renting goes through
 * RentMovieDialog, whose onVodPurchased callback records the new expiry and runs setData again
 * without reloading. Wishlist toggles are sent as requests whose responses update mProgram and
 * refresh the star icon through onPrepareOptionsMenu.
 */
package com.meldalio.tv.fragment.vod;

import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.FullVodEntity;
import com.meldalio.tv.api.model.response.VodDetailResponse;
import com.meldalio.tv.api.model.response.WishlistResponse;
import com.meldalio.tv.api.request.vod.AddToWishlistRequest;
import com.meldalio.tv.api.request.vod.RemoveFromWishlistRequest;
import com.meldalio.tv.api.request.vod.VodDetailRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.fragment.dialog.RentMovieDialog;
import com.meldalio.tv.fragment.parent.BaseDetailFragment;
import com.meldalio.tv.player.AbstractPlayerFragment;
import com.meldalio.tv.player.VodPlayerActivity;
import com.meldalio.tv.player.VodPlayerFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ImageLoaderService;
import com.meldalio.tv.util.ShareIntentUtil;
import com.meldalio.tv.util.Util;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;

import java.util.List;

public class VodDetailFragment extends BaseDetailFragment implements RentMovieDialog.PurchaseDialogListener {


    /**
     * This argument holds the pager position. A value of -1 makes setData check the parental lock
     * directly instead of sending the position to the activity.
     */
    private static final String ARG_INT_POSITION = "position";
    @Bind(R.id.name)
    TextView vTitle;
    @Bind(R.id.description)
    TextView vDescription;
    @Bind(R.id.year)
    TextView vYear;
    @Bind(R.id.length)
    TextView vLength;
    @Bind(R.id.rent)
    Button vRent;
    @Bind(R.id.remaining_hours)
    TextView vRemainingHours;
    @Bind(R.id.expand_arrow)
    ImageView vExpandArrow;
    private Long mJustPurchasedUntil; // set after a purchase in this screen

    /**
     * Stays null until the detail response arrives, and most methods below test it before using
     * it.
     */
    private FullVodEntity mProgram;
    /**
     * Read from the "assetId" argument in onCreate and used for every request, cache key, rent
     * dialog and player launch.
     */
    private long mAssetId;

    /**
     * Returns a new instance of this fragment for the given asset and pager position.
     */
    public static VodDetailFragment newInstance(long assetId, int elementPosition) {
        VodDetailFragment detailFragment = new VodDetailFragment();

        detailFragment.setArguments(getBundle(assetId, elementPosition));
        return detailFragment;
    }

    /**
     * Stores the asset under the "assetId" key that onCreate reads back, and the position under
     * ARG_INT_POSITION.
     */
    public static Bundle getBundle(long assetId, int elementPosition) {
        Bundle bundle = new Bundle();
        bundle.putLong("assetId", assetId);
        bundle.putInt(ARG_INT_POSITION, elementPosition);
        return bundle;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold the bundle from getBundle. If the key is absent, getLong returns
        // 0.
        mAssetId = getArguments().getLong("assetId");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    /**
     * @return resource of layout of fragment
     */
    @Override
    protected int getContentResource() {
        return R.layout.fragment_vod_detail;
    }


    /**
     * @return true if detail information has been loaded ok
     */
    @Override
    protected boolean isProgramLoaded() {
        return mProgram != null;
    }

    @Override
    protected boolean isPlayable() {
        return mProgram != null && mProgram.isPlayable();
    }

    @Override
    protected void initStrings(View view) {
        super.initStrings(view);

    }


    @Override
    protected void loadData(boolean forceReload) {
        // Skips a new request while one is already loading, so repeated reload triggers do not
        // stack duplicate detail calls.
        if (getFirstLoadState() == DataLoadStateEnum.STATE_LOADING) {
            LogManager2.w("Already loading VOD detail, skipping");
            return;
        }
        setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);

        showProgress(forceReload);
        VodDetailRequest vodDetailZeeRequest = new VodDetailRequest(mAssetId, new ApiService.CallApiListener<VodDetailResponse>(this) {
            @Override
            public void onApiCallResponse(VodDetailResponse response) {
                // A response without data leaves mProgram and the views unchanged.
                if (response.data != null) {
                    mProgram = response.data;
                    hideProgress();
                    setData();
                }
            }
        });
        vodDetailZeeRequest.setTag(getUniqueTag());
        SL.get(ApiService.class).callApi(vodDetailZeeRequest);
    }

    @Override
    protected boolean canShowTrailerButton() {
        return mProgram != null && mProgram.isHasTrailer();
    }

    private void setData() {
        // If the app settings forbid this content, a parental check starts. Inside a pager the
        // activity is told this fragment's position; otherwise the lock is checked here. The views
        // are filled in either case.
        if (!mProgram.canShowContent(SL.get(AppSettingsService.class))) {
            if (getArguments().getInt(ARG_INT_POSITION) != -1) {
                sendParentalControlMessage();
            } else {
                checkParentalLock(true);
            }
        }
        ImageLoaderService imageLoader = SL.get(ImageLoaderService.class);
        vTitle.setText(mProgram.getTitle());
        imageLoader.loadImage(getImageview(), mProgram.getCoverUrl(), R.color.picture_placeholder);
        vDescription.setText(mProgram.getSummary());
        // shortenText waits for layout, so it is registered right after the text is set.
        shortenText(vDescription);
        vYear.setText(mProgram.getYear());
        vLength.setText(getUpdatableString(R.string.detail_duration, mProgram.getLengthInMinutes()));

        showGalleryButton();
        refreshTrailerButton();
        // Existing rows are removed first because setData also runs after a purchase, and without
        // this the rows would be added twice.
        getDetailTable().removeAllViews();
        for (FullVodEntity.PersonList person : mProgram.getPersons()) {
            addTableRow(getDetailTable(), person.getKey(), Util.commaDelimited(person.getValue(), true));
        }

        // A purchase made in this screen counts as playable, even though mProgram still holds the
        // data from before the purchase.
        if (!isPlayable() && mJustPurchasedUntil == null) {
            getStartBtn().setVisibility(View.INVISIBLE);
            vRemainingHours.setVisibility(View.GONE);
            vRent.setVisibility(View.VISIBLE);
            vRent.setText(getUpdatableString(R.string.detail_rent_for, mProgram.getPrice()));
            vRent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets this fragment as its listener, so a finished rental comes
                    // back through onVodPurchased.
                    if (getProjectActivity().checkLogin(getUpdatableString(R.string.general_login_required_rent))) {
                        RentMovieDialog.show(getFragmentManager(), VodDetailFragment.this, mAssetId, mProgram.getPrice());
                    }
                }
            });

        } else {
            getStartBtn().setVisibility(View.VISIBLE);
            vRent.setVisibility(View.GONE);
            vRemainingHours.setVisibility(View.VISIBLE);

            long purchasedUntil;
            // The local purchase time takes priority over the server value, because mProgram is
            // not reloaded after renting. If neither value exists, the expiry falls back to 0.
            if (mJustPurchasedUntil != null) {
                // user just purchased asset and needs update.
                purchasedUntil = mJustPurchasedUntil;
            } else if (mProgram.getPurchasedTo() != null) {
                purchasedUntil = mProgram.getPurchasedTo();
            } else {
                LogManager2.e("PurchasedUntil was null");
                purchasedUntil = 0;
            }
            // Remaining milliseconds until the rental ends, measured against the device clock.
            long rem = purchasedUntil - System.currentTimeMillis();

            // Shows whole hours when at least one remains, otherwise minutes. For example,
            // 5,400,000 ms shows 1 hour because integer division drops the half. 1,800,000 ms
            // gives 0 hours, so it shows 30 minutes.
            if ((rem / (1000 * 60 * 60)) > 0) {
                vRemainingHours.setText(getUpdatableString(R.string.detail_purchase_remaining_hours, rem / (1000 * 60 * 60)));
            } else {
                vRemainingHours.setText(getUpdatableString(R.string.detail_purchase_remaining_minutes, rem / (1000 * 60)));
            }
        }
        // Rebuilding the menu makes onPrepareOptionsMenu update the wishlist star for the loaded
        // entity.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The star stays off until the entity has loaded.
        if (mProgram != null && mProgram.isWished()) {
            menu.findItem(R.id.menu_wishlist).setIcon(R.drawable.actionbar_ic_star_on);
        } else {
            menu.findItem(R.id.menu_wishlist).setIcon(R.drawable.actionbar_ic_star_off);
        }
    }

    /**
     * Re-checks parental control for an already loaded movie shown inside a view pager.
     */
    public void doCheckParentalControlFromViewPager() {
        // Does nothing before the entity has loaded, or when the screen is shown on its own
        // (position -1).
        if (mProgram != null && !mProgram.canShowContent(SL.get(AppSettingsService.class))) {
            if (getArguments().getInt(ARG_INT_POSITION) != -1) {
                sendParentalControlMessage();
            }
        }
    }

    /**
     * Asks the activity to check parental control for this fragment's pager position.
     */
    private void sendParentalControlMessage() {
        // The msg_check_parental message carries the pager position in arg1, so the receiver knows
        // which page needs the check.
        Message message = SL.get(GlobalMessageService.class).getHandler().obtainMessage(R.id.msg_check_parental);
        message.arg1 = getArguments().getInt(ARG_INT_POSITION);
        SL.get(GlobalMessageService.class).sendMessage(message);
    }

    /**
     * Limits the text to 6 lines if it is longer and displays an arrow to allow the user to expand it.
     */
    private void shortenText(final TextView aboutMeTxt) {

        ViewTreeObserver vto = aboutMeTxt.getViewTreeObserver();
        vto.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (aboutMeTxt != null) {
                            int lineCount = aboutMeTxt.getLineCount();
                            // Returning true lets the current frame draw. The listener stays
                            // registered until a non-zero line count shows that the text has been
                            // laid out.
                            if (lineCount == 0) {
                                return true;
                            }
                            aboutMeTxt.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Longer text is cut to six lines and the arrow is shown. The tag then
                            // drives the click toggle: a true tag collapses the text to six lines,
                            // a false tag expands it fully, and each click flips the tag.
                            if (lineCount > 6) {
                                aboutMeTxt.setMaxLines(6);
                                aboutMeTxt.setTag(true);
                                vExpandArrow.setVisibility(View.VISIBLE);
                                vExpandArrow.setImageResource(R.drawable.ic_arrow_down);
                                aboutMeTxt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if ((Boolean) aboutMeTxt.getTag()) {
                                            aboutMeTxt.setMaxLines(6);
                                            aboutMeTxt.setTag(false);
                                            vExpandArrow.setImageResource(R.drawable.ic_arrow_down);
                                        } else {
                                            aboutMeTxt.setMaxLines(Integer.MAX_VALUE);
                                            aboutMeTxt.setTag(true);
                                            vExpandArrow.setImageResource(R.drawable.ic_arrow_up);
                                        }
                                    }
                                });
                            } else {
                                // Short text gets a false tag and a hidden arrow, and no click
                                // listener is added.
                                aboutMeTxt.setTag(false);
                                vExpandArrow.setVisibility(View.GONE);
                            }
                        }
                        return true;
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The share branch does not return early, so the share item also reaches the super call in
        // the else branch below.
        if (item.getItemId() == R.id.menu_share && mProgram != null) {
            ShareIntentUtil.openShare(getProjectActivity(), getUpdatableString(R.string.share_magiotv, mProgram.getTitle()));
        }
        if (item.getItemId() == R.id.menu_wishlist) {
            showProgressTop();
            // No request is sent when the entity has not loaded or the login check fails.
            if (mProgram != null && getProjectActivity().checkLogin(getUpdatableString(R.string.general_login_required_rent))) {
                if (!mProgram.isWished()) {
                    AddToWishlistRequest fullApiRequest = new AddToWishlistRequest(mAssetId, new ApiService.CallApiListener<WishlistResponse>(this) {
                        @Override
                        public void onApiCallResponse(WishlistResponse response) {
                            // The cached detail response is invalidated so that the next detail
                            // load shows the new wishlist state.
                            mApi.invalidateHttpCacheEnty(VodDetailRequest.getStaticCacheKey(mAssetId), true);
                            // Adding sets the flag to whatever the server reports. Removing clears
                            // it only when the server confirms.
                            mProgram.setWished(response.isData());
                            // The response can arrive after the fragment has left its activity,
                            // when getActivity would return null.
                            if (isAdded()) {
                                getActivity().invalidateOptionsMenu();
                                hideProgress();
                            }
                        }
                    });
                    mApi.callApi(fullApiRequest);
                } else {
                    RemoveFromWishlistRequest fullApiRequest = new RemoveFromWishlistRequest(mAssetId, new ApiService.CallApiListener<WishlistResponse>(this) {

                        @Override
                        public void onApiCallResponse(WishlistResponse response) {
                            mApi.invalidateHttpCacheEnty(VodDetailRequest.getStaticCacheKey(mAssetId), true);
                            if (response.isData()) {
                                mProgram.setWished(false);
                            }
                            if (isAdded()) {
                                getActivity().invalidateOptionsMenu();
                                hideProgress();
                            }
                        }
                    });
                    mApi.callApi(fullApiRequest);
                }
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void startFullScreenActivity(boolean trailer) {
        if (getProjectActivity().checkLogin()) {
            // An entity that has not loaded yields an empty title, and the asset id alone selects
            // what to play.
            VodPlayerActivity.callVod(getActivity(), mAssetId, mProgram != null ? mProgram.getTitle() : "", trailer);
        }
    }

    @Override
    protected AbstractPlayerFragment getPreviewFragment(boolean trailer) {
        // Builds the embedded preview player with the same asset id and the same empty-title
        // fallback as the full-screen launch.
        return VodPlayerFragment.getInstance(mAssetId, mProgram != null ? mProgram.getTitle() : "", true, trailer);
    }

    @Override
    protected List<String> getImageUrls() {
        // This dereferences mProgram, so it must only be called after the detail has loaded.
        return mProgram.getImgUrls();
    }

    @Override
    protected int getMenuResource() {
        return R.menu.tv_vod_detail;
    }

    /**
     * This is called after successfully purchasing the movie.
     *
     * @param purchasedUntil epoch time to which the rental is valid.
     */

    @Override
    public void onVodPurchased(long purchasedUntil) {
        // Invalidating the cache makes a later reload fetch the purchased state, while
        // mJustPurchasedUntil lets setData show it right away.
        mApi.invalidateHttpCacheEnty(VodDetailRequest.getStaticCacheKey(mAssetId), true);
        mJustPurchasedUntil = purchasedUntil;
        setData();
    }
}
