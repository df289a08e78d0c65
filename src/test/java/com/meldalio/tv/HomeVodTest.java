/*
 * Robolectric tests of Home's modules and the video-on-demand screens. Each test starts
 * MainActivity and compares the views with the app's own promo answer, fetched through ApiService,
 * or with the bundled api-data.json read by data(). Screens in other activities are built from the
 * last started intent by startedActivity, and host starts DetailActivity around a given fragment.
 * Tests that change wishlists or rentals first register and log in a new user. touch and
 * settleScrolling supply raw touches and drawing where a plain click does not reach the code under
 * test.
 */
package com.meldalio.tv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.activity.SearchActivity;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.PurchaseResponse;
import com.meldalio.tv.api.model.response.VodPromoResponse;
import com.meldalio.tv.api.request.common.RegisterRequest;
import com.meldalio.tv.api.request.vod.PurchaseRequest;
import com.meldalio.tv.api.request.vod.VodPromoRequest;
import com.meldalio.tv.fragment.dialog.PasswordDialog;
import com.meldalio.tv.fragment.tv.TVChannelAllDayProgramFragment;
import com.meldalio.tv.fragment.tv.TVDetailFragment;
import com.meldalio.tv.fragment.vod.DiscoverFragment;
import com.meldalio.tv.fragment.vod.VodCategoriesFragment;
import com.meldalio.tv.fragment.vod.VodDetailFragment;
import com.meldalio.tv.fragment.vod.VodDetailPagedFragment;
import com.meldalio.tv.fragment.vod.VodMoviesCatalogueFragment;
import com.meldalio.tv.fragment.vod.VodMoviesRootFragment;
import com.meldalio.tv.fragment.vod.VodMyMoviesHolderFragment;
import com.meldalio.tv.fragment.vod.VodShopMoviesFragment;
import com.meldalio.tv.player.VodPlayerActivity;
import com.meldalio.tv.promo.SlideFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.view.NowOnTvView;
import com.meldalio.tv.view.TvRecoArchiveView;
import com.meldalio.tv.view.VodRecommendedView;
import com.meldalio.tv.view.VodSectionHeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import eu.inloop.android.util.SL;
import stubs.server.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home's modules and the video-on-demand jobs, against the API stand-in. Changes to wishlists and rentals are made by
 * users these tests register, so the shipped users stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeVodTest {

    /** A phone tall enough to show every movie of the stand-in in the catalogue's one-column lists. */
    private static final String TALL_PHONE = "w320dp-h1600dp";
    /**
     * Parsed api-data.json, loaded on first use by data() and kept in this static field. Every
     * expected title, genre, section and user value below is read from it.
     */
    private static JsonObject sData;

    @Test
    public void homePlacesItsModulesByTheServersIndexes() {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        // Fetched through the app's ApiService, so the expectations use the same answer Home laid
        // itself out from.
        VodPromoResponse promo = promo();
        ViewGroup modules = homeModules(activity);

        // Each module's index from the server is its child position in the container; the banner
        // slot is the view with id imageFrameLayout.
        assertEquals(R.id.imageFrameLayout, modules.getChildAt(promo.getBanners().getIndex()).getId());
        NowOnTvView nowOnTv = (NowOnTvView) modules.getChildAt(promo.getNowOnTv().getIndex());
        VodRecommendedView recommended = (VodRecommendedView) modules.getChildAt(promo.getVodTips().getIndex());
        TvRecoArchiveView archive = (TvRecoArchiveView) modules.getChildAt(promo.getTvReco().getArchive().getIndex());
        // Each module must hold every item of its answer and show its first item's name or title.
        assertEquals(promo.getNowOnTv().getItems().size(), ((RecyclerView) nowOnTv.findViewById(R.id.recycler)).getAdapter().getItemCount());
        assertTrue(AppTestSupport.visibleTexts(nowOnTv).contains(promo.getNowOnTv().getItems().get(0).getLive().getName()));
        assertEquals(promo.getVodTips().getItems().size(), ((ViewPager) recommended.findViewById(R.id.recommended_container)).getAdapter().getCount());
        assertTrue(AppTestSupport.visibleTexts(recommended).contains(promo.getVodTips().getItems().get(0).getTitle()));
        assertEquals(promo.getTvReco().getArchive().getItems().size(), ((ViewGroup) archive.findViewById(R.id.tv_reco_archive_container)).getChildCount());
        assertTrue(AppTestSupport.visibleTexts(archive).contains(promo.getTvReco().getArchive().getItems().get(0).getTitle()));
    }

    @Test
    public void promoShowsABannerPerSlideAndSwipesOnItsOwn() {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        VodPromoResponse promo = promo();
        // The pager only appears once the promo has loaded.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.viewPager) != null);
        ViewPager slides = (ViewPager) activity.findViewById(R.id.viewPager);

        assertEquals(promo.getBanners().getItems().size(), slides.getAdapter().getCount());
        // instantiateItem hands back the page fragment for position 0 without scrolling the pager.
        SlideFragment first = (SlideFragment) slides.getAdapter().instantiateItem(slides, 0);
        assertEquals(promo.getBanners().getItems().get(0).getBannerImgUrl(), first.getViewModel().getModel().getImageUrl());
        assertEquals(0, slides.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // past the 5 s between slides
        assertEquals(1, slides.getCurrentItem());
    }

    @Test
    public void homeRowsOpenTheChannelsDayTheArchivedProgrammeAndTheMovie() {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        VodPromoResponse promo = promo();
        ViewGroup modules = homeModules(activity);

        // findViewById returns the first view with that id, Home's now-on-TV list. Its first row
        // starts DetailActivity hosting the channel's all-day programme.
        RecyclerView nowOnTv = (RecyclerView) activity.findViewById(R.id.recycler);
        nowOnTv.getChildAt(0).performClick();
        assertEquals(TVChannelAllDayProgramFragment.class, nextStarted(DetailActivity.class).getSerializableExtra("class"));
        ((ViewGroup) activity.findViewById(R.id.tv_reco_archive_container)).getChildAt(0).performClick();
        // nextStarted takes the start requests one at a time in order, so each click is followed
        // by exactly one read.
        Intent archived = nextStarted(DetailActivityFade.class);
        assertEquals(TVDetailFragment.class, archived.getSerializableExtra("class"));
        // The archived programme's id travels in the "bundle" extra under
        // TVDetailFragment.ARG_LONG_EPG_ID.
        assertEquals(promo.getTvReco().getArchive().getItems().get(0).getId(), archived.getBundleExtra("bundle").getLong(TVDetailFragment.ARG_LONG_EPG_ID));
        ((ViewPager) activity.findViewById(R.id.recommended_container)).getChildAt(0).performClick();
        Intent movie = nextStarted(DetailActivity.class);
        assertEquals(VodDetailFragment.class, movie.getSerializableExtra("class"));
        // The movie's entity id reaches VodDetailFragment as assetId in the bundle.
        assertEquals(promo.getVodTips().getItems().get(0).getEntityId(), movie.getBundleExtra("bundle").getLong("assetId"));

        // the recommended row's "»" opens the movie catalogue, which the drawer does not hold
        AppTestSupport.click(modules.getChildAt(promo.getVodTips().getIndex()).findViewById(R.id.btnShowMore));
        AppTestSupport.waitForMainLooper(300);
        // The catalogue replaces the current fragment inside MainActivity instead of starting an
        // activity.
        assertTrue(activity.getCurrentFragment() instanceof VodMoviesRootFragment);
    }

    @Test
    @Config(qualifiers = TALL_PHONE)
    public void catalogueTabsAndCategoryListShowTheStandInsMovies() {
        MainActivity main = AppTestSupport.startMainActivity().get();
        DetailActivity shop = host(main, VodMoviesRootFragment.class, null);
        Fragment root = shop.getCurrentFragment();
        ViewPager pager = (ViewPager) root.getView().findViewById(R.id.pager);
        // Page 0 is the recommended tab and page 1 the all-movies tab.
        View recommended = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        View all = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        // Recommended titles are the movies whose id is in the recommended section's assetIds,
        // kept in the order of the assets array, not of assetIds.
        List<String> recommendedTitles = titles(a -> home(VodMoviesCatalogueFragment.CATEGORY_ID_RECOMMENDED).getAsJsonArray("assetIds").contains(a.get("id")));
        // Both lists are compared to the data in full. Only laid-out rows count, which is why this
        // test runs on TALL_PHONE.
        AppTestSupport.waitFor(() -> shownTitles(recommended).equals(recommendedTitles) && shownTitles(all).equals(titles(a -> true)));

        // the spinner on the "all" tab toggles the category list, on that tab only
        touch(root.getView().findViewById(R.id.tabAllSpinner));
        assertEquals(null, root.getChildFragmentManager().findFragmentByTag("TAG_CATEGORIES"));
        AppTestSupport.click(root.getView().findViewById(R.id.tabAll));
        // The pager only moves to the "all" tab as it is drawn, so the window is drawn before the
        // spinner is touched again.
        settleScrolling(shop);
        touch(root.getView().findViewById(R.id.tabAllSpinner));
        VodCategoriesFragment categories = (VodCategoriesFragment) root.getChildFragmentManager().findFragmentByTag("TAG_CATEGORIES");
        // The second genre, matching row 1 clicked below.
        JsonObject genre = data().getAsJsonObject("vod").getAsJsonArray("genres").get(1).getAsJsonObject();
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(categories.getView()).equals(genreTitles()));
        AbsListView list = (AbsListView) categories.getView().findViewById(R.id.list);
        list.performItemClick(list.getChildAt(1), 1, 0);
        // The genre opens in its own DetailActivity, titled with the genre and listing the movies
        // whose genres array holds its id.
        DetailActivity genreActivity = startedActivity(DetailActivity.class);
        View genreMovies = genreActivity.getCurrentFragment().getView();
        AppTestSupport.waitFor(() -> shownTitles(genreMovies).equals(titles(a -> a.getAsJsonArray("genres").contains(genre.get("id")))));
        assertEquals(genre.get("title").getAsString(), genreActivity.getTitle().toString());
        // A third touch on the "all" tab closes the category list again.
        touch(root.getView().findViewById(R.id.tabAllSpinner));
        assertEquals(null, root.getChildFragmentManager().findFragmentByTag("TAG_CATEGORIES"));
    }

    @Test
    public void shopGroupsMoviesUnderSectionHeadersAndOpensOne() {
        MainActivity main = AppTestSupport.startMainActivity().get();
        DetailActivity shop = host(main, VodShopMoviesFragment.class, null);
        AbsListView grid = (AbsListView) shop.getCurrentFragment().getView().findViewById(R.id.grid);
        JsonObject recommended = home(VodMoviesCatalogueFragment.CATEGORY_ID_RECOMMENDED);
        List<String> recommendedTitles = titles(a -> recommended.getAsJsonArray("assetIds").contains(a.get("id")));
        // Waits until the grid shows at least as many titles as the section has, then checks that
        // the grid starts with exactly them.
        AppTestSupport.waitFor(() -> shownTitles(grid).size() >= recommendedTitles.size());

        assertEquals(recommendedTitles, shownTitles(grid).subList(0, recommendedTitles.size()));
        List<VodSectionHeaderView> headers = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Header rows are recognised by the VodSectionHeaderView in their tag.
            if (grid.getChildAt(i).getTag() instanceof VodSectionHeaderView) {
                headers.add((VodSectionHeaderView) grid.getChildAt(i).getTag());
            }
        }
        TextView header = (TextView) headers.get(0).findViewById(R.id.txtSectionTitle);
        settleScrolling(shop); // the sticky header is laid out as it is drawn
        assertEquals(recommended.get("name").getAsString(), header.getText().toString());
        assertTrue(header.getWidth() > 0);

        View firstMovie = null;
        // Walks from the first child until one has a title view, which skips header rows.
        for (int i = 0; firstMovie == null; i++) {
            firstMovie = grid.getChildAt(i).findViewById(R.id.title) != null ? grid.getChildAt(i) : null;
        }
        // getPositionForView supplies the adapter position, since a child index and an adapter
        // position need not agree.
        grid.performItemClick(firstMovie, grid.getPositionForView(firstMovie), 0);
        DetailActivityFade detail = startedActivity(DetailActivityFade.class);
        // A movie from the shop opens the paged detail in DetailActivityFade.
        assertTrue(detail.getCurrentFragment() instanceof VodDetailPagedFragment);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(detail).contains(recommendedTitles.get(0)));

        // a section's "»" opens the catalogue on that section, the others offered in the action bar's list
        AppTestSupport.click(headers.get(0).findViewById(R.id.btnShowMore));
        // The section's catalogue opens in DetailActivity with a spinner as the toolbar's first
        // child.
        DetailActivity section = startedActivity(DetailActivity.class);
        AppTestSupport.waitFor(() -> shownTitles(section.getCurrentFragment().getView()).equals(recommendedTitles));
        Spinner sections = (Spinner) section.getToolbar().getChildAt(0);
        // One spinner entry per element of vod.home.
        assertEquals(data().getAsJsonObject("vod").getAsJsonArray("home").size(), sections.getCount());
        assertTrue(AppTestSupport.visibleTexts(sections).contains(recommended.get("name").getAsString()));
    }

    @Test
    public void movieDetailFromHomeShowsTheMovieSharesItAndPlaysItsTrailer() {
        MainActivity main = AppTestSupport.startMainActivity().get();
        login(main, "demo", "demo1234");
        BaseVodEntity tip = promo().getVodTips().getItems().get(0);
        // The data file's record of the first recommended movie, found by its entity id.
        JsonObject asset = asset(tip.getEntityId());
        DetailActivity detail = openFirstRecommended(main);

        List<String> texts = AppTestSupport.visibleTexts(detail);
        // Year, duration formatted through detail_duration, summary and every person name, the
        // keys of persons, must all be shown.
        assertTrue(texts.contains(asset.get("year").getAsString()));
        assertTrue(texts.contains(detail.getUpdatableString(R.string.detail_duration, asset.get("duration").getAsInt())));
        assertTrue(texts.contains(asset.get("summary").getAsString()));
        assertTrue(texts.containsAll(List.of(asset.getAsJsonObject("persons").keySet().toArray(new String[0]))));
        ImageView poster = (ImageView) detail.findViewById(R.id.image);
        // The poster loads asynchronously; the wait ends once the ImageView holds a bitmap.
        AppTestSupport.waitFor(() -> poster.getDrawable() instanceof BitmapDrawable);

        shadowOf(detail).clickMenuItem(R.id.menu_share);
        // A chooser has no component, so null skips the class check; the shared intent is carried
        // in EXTRA_INTENT.
        Intent chooser = nextStarted(null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(detail.getUpdatableString(R.string.share_magiotv, asset.get("title").getAsString()), share.getStringExtra(Intent.EXTRA_TEXT));

        AppTestSupport.click(detail.findViewById(R.id.btnTrailer));
        Intent player = nextStarted(VodPlayerActivity.class);
        assertEquals(tip.getEntityId(), player.getLongExtra("vodId", 0));
        // The trailer button starts the player for the same movie with the trailer flag set.
        assertTrue(player.getBooleanExtra("trailer", false));
    }

    @Test
    public void rentingAMovieShowsTheWrongPinAndTheBillingRefusal() {
        MainActivity main = AppTestSupport.startMainActivity().get();
        login(main, "demo", "demo1234");
        DetailActivity detail = openFirstRecommended(main);
        View rent = detail.findViewById(R.id.rent);
        AppTestSupport.click(rent);
        // Rent opens a dialog; dialogView returns its view.
        View dialog = dialogView(detail);
        EditText pin = (EditText) dialog.findViewById(R.id.purchase_pin_enter);
        TextView error = (TextView) dialog.findViewById(R.id.purchase_pin_error);
        String rentText = detail.getUpdatableString(R.string.detail_rent);

        // With no PIN entered, the error appears on the PIN field itself.
        AppTestSupport.clickButton(dialog, rentText);
        assertEquals(detail.getUpdatableString(R.string.detail_enter_purchase_pin), pin.getError().toString());
        pin.setText("9999");
        // A PIN the server rejects puts detail_purchase_pin_invalid into the dialog's error text.
        AppTestSupport.clickButton(dialog, rentText);
        AppTestSupport.waitFor(() -> detail.getUpdatableString(R.string.detail_purchase_pin_invalid).contentEquals(error.getText()));
        pin.setText("1111");
        AppTestSupport.clickButton(dialog, rentText);
        // The expected refusal comes from sending the same purchase with the same PIN straight
        // through ApiService, so the dialog is compared with whatever message the server gives.
        String refusal = purchaseError(((VodDetailFragment) detail.getCurrentFragment()).getArguments().getLong("assetId"), "1111");
        AppTestSupport.waitFor(() -> refusal.contentEquals(error.getText()));

        assertTrue(error.isShown());
        // Nothing was rented, so the rent button stays visible.
        assertEquals(View.VISIBLE, rent.getVisibility());
    }

    @Test
    public void paidRentalShowsTheMovieAsRentedAndAmongThePurchased() {
        MainActivity main = AppTestSupport.startMainActivity().get();
        // A fresh user keeps the rental off the shipped accounts.
        registerAndLogin(main);
        String title = promo().getVodTips().getItems().get(0).getTitle();
        DetailActivity detail = openFirstRecommended(main);
        AppTestSupport.click(detail.findViewById(R.id.rent));
        View dialog = dialogView(detail);
        ((EditText) dialog.findViewById(R.id.purchase_pin_enter)).setText(data().getAsJsonObject("newUserDefaults").get("purchasePin").getAsString());
        // The flag is reset in finally, so a failed wait does not leave payments accepted for
        // later tests.
        AppTestSupport.sPaymentAccepted = true;
        try {
            AppTestSupport.clickButton(dialog, detail.getUpdatableString(R.string.detail_rent));
            // The rent button disappears once the rental is confirmed.
            AppTestSupport.waitFor(() -> detail.findViewById(R.id.rent).getVisibility() == View.GONE);
        } finally {
            AppTestSupport.sPaymentAccepted = false;
        }

        int hours = data().getAsJsonObject("config").get("rentHours").getAsInt();
        // The remaining time shown is rentHours minus one; for a rentHours of 48 the text would
        // carry 47.
        assertTrue(AppTestSupport.visibleTexts(detail).contains(detail.getUpdatableString(R.string.detail_purchase_remaining_hours, hours - 1)));
        AppTestSupport.click(detail.findViewById(R.id.btnStart));
        // With true as the default, false comes back only when the extra is present and false, so
        // this checks that the full movie plays, not the trailer.
        assertFalse(nextStarted(VodPlayerActivity.class).getBooleanExtra("trailer", true));

        DetailActivity myMovies = host(main, VodMyMoviesHolderFragment.class, null);
        // My movies shows its three tabs in this order.
        assertEquals(Arrays.asList(myMovies.getString(R.string.my_movies_tab_favorite), myMovies.getString(R.string.my_movies_tab_purchased),
                myMovies.getString(R.string.my_movies_tab_history)), AppTestSupport.visibleTexts(myMovies.findViewById(R.id.slidingTabStrip)));
        // The rented movie must appear on both the purchased and the history tabs.
        for (int tab : new int[] {R.id.tabVodPurchased, R.id.tabVodHistory}) {
            View page = myMoviesPage(myMovies, tab);
            AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(page).contains(title));
        }
    }

    @Test
    public void wishlistStarFollowsTheServerAndMyMoviesRemovesInActionMode() {
        MainActivity main = AppTestSupport.startMainActivity().get();
        registerAndLogin(main);
        DetailActivity detail = openFirstRecommended(main);
        String title = ((TextView) detail.findViewById(R.id.name)).getText().toString();
        // A fresh user's wishlist is empty, so the star starts off.
        assertEquals(R.drawable.actionbar_ic_star_off, wishlistIcon(detail));

        shadowOf(detail).clickMenuItem(R.id.menu_wishlist);
        // The star turns on only after the server answers, hence the wait.
        AppTestSupport.waitFor(() -> wishlistIcon(detail) == R.drawable.actionbar_ic_star_on);

        DetailActivity myMovies = host(main, VodMyMoviesHolderFragment.class, null);
        View wishlist = myMoviesPage(myMovies, R.id.tabVodFavorite);
        AppTestSupport.waitFor(() -> shownTitles(wishlist).equals(Arrays.asList(title)));
        AbsListView grid = (AbsListView) wishlist.findViewById(R.id.list);
        // Calling the long-click listener directly puts the first item into action mode.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        AppTestSupport.waitForMainLooper(300);
        // The delete action is found by its content description anywhere in the window's view
        // tree.
        clickByDescription(myMovies.getWindow().getDecorView(), myMovies.getUpdatableString(R.string.tv_recordings_menu_delete));
        String empty = myMovies.getUpdatableString(R.string.my_movies_empty_favorite);
        // The empty-wishlist text appears and the grid holds no entries.
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(wishlist).contains(empty));
        assertEquals(0, grid.getCount());

        DetailActivity again = openFirstRecommended(main);
        // A new detail of the same movie shows the star off again, matching the server.
        assertEquals(R.drawable.actionbar_ic_star_off, wishlistIcon(again));
    }

    @Test
    public void vodSearchShowsTheGenresThenTheMoviesFound() {
        MainActivity main = AppTestSupport.startMainActivity().get();
        SearchActivity.call(main, SearchActivity.CategoryTypeEnum.VOD);
        SearchActivity search = startedActivity(SearchActivity.class);
        // The VOD search first lists every genre title, in the data file's order.
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(search.getCurrentFragment().getView()).equals(genreTitles()));

        // a genre shows its movies, and back brings the genres and the search box again
        JsonObject genre = data().getAsJsonObject("vod").getAsJsonArray("genres").get(1).getAsJsonObject();
        AbsListView genres = (AbsListView) search.getCurrentFragment().getView().findViewById(R.id.grid);
        // Row 1, the second genre.
        genres.performItemClick(genres.getChildAt(1), 1, 0);
        AppTestSupport.waitFor(() -> search.getCurrentFragment() instanceof VodMoviesCatalogueFragment);
        View genreMovies = search.getCurrentFragment().getView();
        AppTestSupport.waitFor(() -> shownTitles(genreMovies).equals(titles(a -> a.getAsJsonArray("genres").contains(genre.get("id")))));
        // Back from the genre's movies returns to the genre list.
        search.onBackPressed();
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(search.getCurrentFragment().getView()).equals(genreTitles()));

        String query = "sestry";
        ((SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery(query, true);
        AppTestSupport.waitForMainLooper(300);
        AbsListView results = (AbsListView) search.getCurrentFragment().getView().findViewById(R.id.list);
        // Expected results are the movies whose lower-cased title or summary contains the query,
        // in the data file's order.
        List<String> found = titles(a -> (a.get("title").getAsString() + " " + a.get("summary").getAsString()).toLowerCase().contains(query));
        AppTestSupport.waitFor(() -> shownTitles(results).equals(found));

        results.performItemClick(results.getChildAt(0), 0, 0);
        // The first result opens DetailActivityFade.
        DetailActivityFade detail = startedActivity(DetailActivityFade.class);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(detail).contains(found.get(0)));
    }

    @Test
    @Config(qualifiers = TALL_PHONE)
    public void pagedDetailOfALockedMovieAsksForTheParentalPinFirst() {
        MainActivity main = AppTestSupport.startMainActivity().get();
        login(main, "rodina", "rodina2024");
        // Reads the parental rating limit of the rodina user from the data file. If that user is
        // not listed, the limit stays 0 and every movie counts as locked.
        int limit = 0;
        for (JsonElement user : data().getAsJsonArray("users")) {
            if ("rodina".equals(user.getAsJsonObject().get("username").getAsString())) {
                limit = user.getAsJsonObject().getAsJsonObject("parental").get("rating").getAsInt();
            }
        }
        // Copied to an effectively final local so the lambda below can use it.
        int rating = limit;
        // Movies rated at or above the limit are the locked ones.
        List<String> locked = titles(a -> a.get("parentalRating").getAsInt() >= rating);
        DetailActivity shop = host(main, VodMoviesRootFragment.class, null);
        ViewPager pager = (ViewPager) shop.findViewById(R.id.pager);
        AbsListView all = (AbsListView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(R.id.list);
        String protectedTitle = shop.getUpdatableString(R.string.parental_protected);
        // Waits for the whole catalogue; TALL_PHONE lets every row be laid out, so the child at
        // the movie's position exists.
        AppTestSupport.waitFor(() -> all.getCount() == titles(a -> true).size());
        // The list keeps the data file's order, so a title's index there is its row.
        int position = titles(a -> true).indexOf(locked.get(0));
        // A locked row shows parental_protected.
        assertTrue(AppTestSupport.visibleTexts(all.getChildAt(position)).contains(protectedTitle));

        all.performItemClick(all.getChildAt(position), position, 0);
        DetailActivityFade detail = startedActivity(DetailActivityFade.class);
        AppTestSupport.waitFor(() -> PasswordDialog.isDialogOpen(detail.getSupportFragmentManager()));
        // The detail stays INVISIBLE while the PIN dialog is open.
        assertEquals(View.INVISIBLE, detail.getCurrentFragment().getView().getVisibility());
        View pinDialog = dialogView(detail);
        ((EditText) pinDialog.findViewById(R.id.password1)).setText("4321");
        AppTestSupport.clickButton(pinDialog, detail.getUpdatableString(R.string.ok));
        // Once the PIN is accepted, the detail becomes visible with the locked movie's title.
        assertEquals(View.VISIBLE, detail.getCurrentFragment().getView().getVisibility());
        assertTrue(AppTestSupport.visibleTexts(detail).contains(locked.get(0)));
    }

    // ------------------------------------------------------------------------------------------ helpers

    private static JsonObject data() {
        // Reads the classpath resource once. An IOException fails the test through an
        // IllegalStateException.
        if (sData == null) {
            try (Reader reader = new InputStreamReader(ApiStandIn.class.getResourceAsStream("/stubs/server/api-data.json"), StandardCharsets.UTF_8)) {
                sData = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sData;
    }

    /** Titles of the stand-in's movies that pass the filter, in its order. */
    private static List<String> titles(Predicate<JsonObject> filter) {
        // Keeps the order of vod.assets, so the result can be compared with on-screen order.
        List<String> titles = new ArrayList<>();
        for (JsonElement asset : data().getAsJsonObject("vod").getAsJsonArray("assets")) {
            if (filter.test(asset.getAsJsonObject())) {
                titles.add(asset.getAsJsonObject().get("title").getAsString());
            }
        }
        return titles;
    }

    private static JsonObject asset(long id) {
        for (JsonElement asset : data().getAsJsonObject("vod").getAsJsonArray("assets")) {
            if (asset.getAsJsonObject().get("id").getAsLong() == id) {
                return asset.getAsJsonObject();
            }
        }
        // No asset with the id fails the test.
        throw new AssertionError("no movie " + id);
    }

    private static JsonObject home(long id) {
        // Shop sections are the elements of vod.home, matched by numeric id.
        for (JsonElement category : data().getAsJsonObject("vod").getAsJsonArray("home")) {
            if (category.getAsJsonObject().get("id").getAsLong() == id) {
                return category.getAsJsonObject();
            }
        }
        throw new AssertionError("no shop section " + id);
    }

    private static List<String> genreTitles() {
        List<String> titles = new ArrayList<>();
        // Titles of all vod.genres, in file order.
        for (JsonElement genre : data().getAsJsonObject("vod").getAsJsonArray("genres")) {
            titles.add(genre.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    /** The shown texts under the view that are titles of the stand-in's movies, in screen order. */
    private static List<String> shownTitles(View view) {
        List<String> all = titles(a -> true);
        List<String> shown = new ArrayList<>(AppTestSupport.visibleTexts(view));
        // retainAll keeps only shown texts that are movie titles, in screen order and with
        // duplicates, so a movie shown twice appears twice.
        shown.retainAll(all);
        return shown;
    }

    /** Home's module container once it holds all four modules. */
    private static ViewGroup homeModules(MainActivity activity) {
        ViewGroup modules = (ViewGroup) activity.findViewById(R.id.discover_container);
        // Home is ready when the container holds its four modules.
        AppTestSupport.waitFor(() -> modules.getChildCount() == 4);
        return modules;
    }

    private static VodPromoResponse promo() {
        AtomicReference<VodPromoResponse> promo = new AtomicReference<>();
        // The AtomicReference carries the answer out of the listener; the wait holds the test
        // until it has been set.
        SL.get(ApiService.class).callApi(new VodPromoRequest(false, AppTestSupport.listener(promo)));
        AppTestSupport.waitFor(() -> promo.get() != null);
        return promo.get();
    }

    /** The stand-in's error message for renting the movie with the PIN, as another client of the same user gets it. */
    private static String purchaseError(long assetId, String pin) {
        AtomicReference<String> message = new AtomicReference<>();
        // Both callbacks set a value, "paid" on success and the server's message on error, so the
        // wait ends either way.
        SL.get(ApiService.class).callApi(new PurchaseRequest(assetId, pin, new ApiService.CallApiListener<PurchaseResponse>() {
            @Override
            public void onApiCallResponse(PurchaseResponse response) {
                message.set("paid");
            }

            @Override
            public void onApiCallRequestError(ServerApiError e) {
                message.set(e.getErrorMessage());
            }
        }));
        AppTestSupport.waitFor(() -> message.get() != null);
        return message.get();
    }

    private static void login(MainActivity activity, String user, String password) {
        AppTestSupport.login(activity, user, password);
        AppTestSupport.waitFor(() -> user.equals(SL.get(AppSettingsService.class).getAuthenticatedLogin()));
        // The extra 500 ms lets the screens react to the login.
        AppTestSupport.waitForMainLooper(500);
    }

    /** Registers a new user, whose wishlist and rentals only this test changes, and logs in as them. */
    private static void registerAndLogin(MainActivity activity) {
        // The System.nanoTime suffix gives each run its own user name, and the email is built from
        // it.
        String user = "vod" + System.nanoTime();
        AtomicReference<BaseResponse> registered = new AtomicReference<>();
        SL.get(ApiService.class).callApi(new RegisterRequest(user, user + "@example.com", "vod12345", null, AppTestSupport.listener(registered)));
        AppTestSupport.waitFor(() -> registered.get() != null);
        AppTestSupport.login(activity, user, "vod12345");
        // A new user is shown a consent dialog. Accepting it with reco_consent_positive leads back
        // to DiscoverFragment.
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("consent-dialog") != null);
        AppTestSupport.clickButton(dialogView(activity), activity.getUpdatableString(R.string.reco_consent_positive));
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof DiscoverFragment);
    }

    /** Opens the first movie of Home's recommended row and waits for its detail. */
    private static DetailActivity openFirstRecommended(MainActivity main) {
        // Home fills the recommended pager asynchronously, so the test waits until it exists and
        // holds a page.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.recommended_container) != null
                && ((ViewGroup) main.findViewById(R.id.recommended_container)).getChildCount() > 0);
        ((ViewPager) main.findViewById(R.id.recommended_container)).getChildAt(0).performClick();
        DetailActivity detail = startedActivity(DetailActivity.class);
        // The detail counts as loaded once its name view has text.
        AppTestSupport.waitFor(() -> ((TextView) detail.findViewById(R.id.name)).length() > 0);
        AppTestSupport.waitForMainLooper(300);
        return detail;
    }

    private static DetailActivity host(Activity from, Class<? extends Fragment> fragment, Bundle args) {
        // DetailActivity.call records the start request, and startedActivity builds the activity
        // from it.
        DetailActivity.call(from, fragment, args);
        return startedActivity(DetailActivity.class);
    }

    private static Intent nextStarted(Class<? extends Activity> type) {
        // getNextStartedActivity returns the oldest start request not yet read; when a type is
        // given, the request's component class must match it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (type != null) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    private static <A extends Activity> A startedActivity(Class<A> type) {
        // setup() takes the activity through create, start and resume before the 300 ms wait.
        A activity = Robolectric.buildActivity(type, nextStarted(type)).setup().get();
        AppTestSupport.waitForMainLooper(300);
        return activity;
    }

    private static View dialogView(Activity activity) {
        // The wait lets a just-shown dialog attach; the first DialogFragment's view is returned
        // whatever its tag.
        AppTestSupport.waitForMainLooper(300);
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no dialog");
    }

    private static int wishlistIcon(Activity activity) {
        AppTestSupport.waitForMainLooper(100);
        // getCreatedFromResId returns the resource id the menu icon came from, compared with the
        // star-on and star-off drawables.
        return shadowOf(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_wishlist).getIcon()).getCreatedFromResId();
    }

    /** Taps the My movies tab and returns its page once the pager has moved there. */
    private static View myMoviesPage(DetailActivity myMovies, int tab) {
        View tabView = myMovies.findViewById(tab);
        AppTestSupport.click(tabView);
        settleScrolling(myMovies);
        ViewPager pager = (ViewPager) myMovies.findViewById(R.id.pager);
        // Halving the tab's index assumes two children per tab in the strip, so a tab at child
        // index 2 maps to page 1. The pager must already be on that page.
        int position = ((ViewGroup) tabView.getParent()).indexOfChild(tabView) / 2;
        assertEquals(position, pager.getCurrentItem());
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** A finger lifted on the view, as a tap ends. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at (1,1), both stamped with the same time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        AppTestSupport.waitForMainLooper(300);
    }

    /** Draws the window a few times: pagers move between pages while they are drawn. */
    private static void settleScrolling(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap has the decor's size, so the window must already be laid out. Twenty draws
        // with 30 ms of main looper each come to about 600 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            decor.draw(canvas);
            AppTestSupport.waitForMainLooper(30);
        }
    }

    private static void clickByDescription(View view, String description) {
        // A null content description compares as empty. A matching view is clicked and its
        // children are not searched; other branches are still walked, so every matching view gets
        // a click.
        if (description.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())) {
            AppTestSupport.click(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickByDescription(((ViewGroup) view).getChildAt(i), description);
            }
        }
    }
}
