/*
 * Runs a search screen for either TV programs or VOD content, chosen by the category type in the
 * launching intent. The first pane is a recent-searches list for TV, and for VOD either results
 * for a prefilled query or a genre list. The action-bar search view drives the rest: a submitted
 * query is stored in the last-search history, then either handed to a current fragment
 * implementing ISearchResult or shown in a new result fragment. mQuery, mInResultFragment and
 * mIgnoreCollapse are shared by the menu callbacks, genre selection and back handling, and the
 * search view exists only while no genre result is shown.
 */
package com.meldalio.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.VodGenre;
import com.meldalio.tv.fragment.tv.SearchResultRootFragment;
import com.meldalio.tv.fragment.vod.VodCategoryFragment;
import com.meldalio.tv.fragment.vod.VodMoviesCatalogueFragment;
import com.meldalio.tv.fragment.vod.VodSearchResultFragment;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.tv.searchlast.SearchLastProgramFragment;
import com.meldalio.tv.tv.searchlast.SearchLastProgramListener;
import com.meldalio.tv.util.AppCrouton;
import com.meldalio.tv.util.ArrayAdapterSearchView;
import com.meldalio.tv.util.MenuUtils;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.helper.GAHelper;

public class SearchActivity extends ProjectBaseActivity implements SearchView.OnQueryTextListener,
		VodCategoryFragment.CategoryListener,
		SearchLastProgramListener {

	/**
	 * Intent extra keys used by call() and read back in onCreate and onCreatePane.
	 */
	private static final String STR_PARAM_CATEGORY_TYPE = "categoryTypeEnum";
	private static final String STR_PARAM_PREFILLED_SEARCH = "prefilledSearchText";
	/**
	 * Saved-state keys, so the result flag and the current query survive recreation.
	 */
	private static final String STATE_BOOLEAN_IN_RESULTS = "STATE_BOOLEAN_IN_RESULTS";
	private static final String STATE_STRING_SEARCH_QUERY = "STATE_STRING_SEARCH_QUERY";
	private MenuItem mSearchMenuItem;
	private boolean mInResultFragment;
	private CategoryTypeEnum mCategoryTypeEnum;
	private String mQuery;
	/**
	 * Set just before a programmatic collapse, so the collapse listener skips clearing the query
	 * and going back; the listener resets it to false after every collapse.
	 */
	private boolean mIgnoreCollapse;

	/**
	 * Both stay null until onCreateOptionsMenu builds the search view, and changeMode and accept
	 * dereference them.
	 */
	private AutoCompleteTextView searchTextView;
	private ArrayAdapterSearchView search;

	public static void call(final Context context, final CategoryTypeEnum categoryType) {
		call(context, categoryType, null);
	}

	/**
	 * prefilledSearchText may be null; it becomes the initial query, and for VOD a non-empty value
	 * also opens results instead of the genre list.
	 */
	public static void call(final Context context, final CategoryTypeEnum categoryType, String prefilledSearchText) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra(STR_PARAM_CATEGORY_TYPE, categoryType);
		intent.putExtra(STR_PARAM_PREFILLED_SEARCH, prefilledSearchText);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mCategoryTypeEnum = (CategoryTypeEnum) getIntent().getSerializableExtra(STR_PARAM_CATEGORY_TYPE);
		super.onCreate(savedInstanceState);
		// On recreation the saved query wins over the intent extra, so a query edited or cleared
		// after launch is kept.
		if (savedInstanceState != null) {
			mInResultFragment = savedInstanceState.getBoolean(STATE_BOOLEAN_IN_RESULTS);
			mQuery = savedInstanceState.getString(STATE_STRING_SEARCH_QUERY);
		} else {
			mQuery = getIntent().getStringExtra(STR_PARAM_PREFILLED_SEARCH);
		}
	}

	@Override
	protected Fragment onCreatePane() {
		if (CategoryTypeEnum.TV.equals(mCategoryTypeEnum)) {
			return SearchLastProgramFragment.newInstance();
		} else if (CategoryTypeEnum.VOD.equals(mCategoryTypeEnum)) {
			// Reads the extra, not mQuery, so after a restore the first pane still follows the
			// launch: VOD with "ab" opens results, VOD with null or "" opens the genre list.
			String prefilledQuery = getIntent().getStringExtra(STR_PARAM_PREFILLED_SEARCH);
			if (!TextUtils.isEmpty(prefilledQuery)) {
				return VodSearchResultFragment.newInstance(prefilledQuery);
			} else {
				return VodCategoryFragment.getInstance();
			}
		} else {
			throw new IllegalArgumentException(mCategoryTypeEnum.toString() + " not handled");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setTitle("");
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Skipped while a genre's results are shown; onBackPressed and onHomePressed reset the
		// flag and invalidate the menu, which runs this again and rebuilds the search view.
		if (!mInResultFragment) {
			getMenuInflater().inflate(R.menu.tv_search, menu);
			mSearchMenuItem = menu.findItem(R.id.menu_search);
			search = (ArrayAdapterSearchView) MenuItemCompat.getActionView(mSearchMenuItem);
			searchTextView = (AutoCompleteTextView) search.findViewById(R.id.search_src_text);
			search.setQueryHint(getString(R.string.menu_search_tv));
			search.setOnQueryTextListener(this);
			// Passing false only fills the text, so rebuilding the menu never reruns a search.
			search.setQuery(mQuery, false);
			MenuItemCompat.setOnActionExpandListener(mSearchMenuItem, new MenuItemCompat.OnActionExpandListener() {
				@Override
				public boolean onMenuItemActionExpand(MenuItem item) {
					return true;
				}

				@Override
				public boolean onMenuItemActionCollapse(MenuItem item) {
					// A user collapse clears the query and goes back; a collapse started by
					// handleCategoryChange is skipped exactly once.
					if (!mIgnoreCollapse) {
						mQuery = null;
						search.setQuery("", false);
						goToBack();
					}
					mIgnoreCollapse = false;
					return true;
				}
			});
			// Expanded at once so the field is visible without tapping the icon, and focus is
			// cleared right after.
			MenuItemCompat.expandActionView(mSearchMenuItem);
			search.clearFocus();
			if (!TextUtils.isEmpty(mQuery)) {
				search.setQuery(mQuery, false);
			}

			MenuUtils.setSearchIcon(search, R.drawable.ic_search);

			// The field starts non-focusable so a tap reaches the click listener below, which
			// switches to editable mode and shows the recent-search list unless it is already
			// displayed; the search-icon and close listeners do the same.
			searchTextView.setFocusable(false);
			searchTextView.setFocusableInTouchMode(false);
			searchTextView.setClickable(true);
			searchTextView.setOnClickListener(view -> {
				changeMode(Mode.SEARCH);
				Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.root_container);
				if (currentFragment == null || !(currentFragment instanceof SearchLastProgramFragment)) {
					replaceFragment(SearchLastProgramFragment.newInstance(), false);
				}
			});

			search.setOnSearchClickListener(view -> {
				changeMode(Mode.SEARCH);
				Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.root_container);
				if (currentFragment == null || !(currentFragment instanceof SearchLastProgramFragment)) {
					replaceFragment(SearchLastProgramFragment.newInstance(), false);
				}
			});

			search.setOnCloseListener(() -> {
				changeMode(Mode.SEARCH);
				Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.root_container);
				if (currentFragment == null || !(currentFragment instanceof SearchLastProgramFragment)) {
					replaceFragment(SearchLastProgramFragment.newInstance(), false);
				}
				// False lets the SearchView also run its default close handling.
				return false;
			});
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_BOOLEAN_IN_RESULTS, mInResultFragment);
		outState.putString(STATE_STRING_SEARCH_QUERY, mQuery);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// An empty query does nothing; a one-character query such as "a" shows an error and
		// returns true, so "ab" is the shortest query that is searched.
		if (!TextUtils.isEmpty(query)) {
			if (query.length() < 2) {
				AppCrouton.error(this, getUpdatableString(R.string.search_error_too_short));
				return true;
			}
			mQuery = query;

			search.clearFocus();
			if (getCurrentFocus() != null) {
				getCurrentFocus().clearFocus();
			}

			AppSettingsService service = SL.get(AppSettingsService.class);
			service.addProgramLastSearch(query);

			// A fragment implementing ISearchResult reruns the search in place; otherwise TV locks
			// the field and shows SearchResultRootFragment, and VOD shows VodSearchResultFragment,
			// both built from mQuery set above.
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.root_container);
			if (currentFragment != null && currentFragment instanceof ISearchResult) {
				((ISearchResult) currentFragment).updateQuery(query);
			} else if (CategoryTypeEnum.TV.equals(mCategoryTypeEnum)) {
				changeMode(Mode.SEARCH_TV);
				replaceFragment(SearchResultRootFragment.class, SearchResultRootFragment.getBundle(mQuery), false);
			} else if (CategoryTypeEnum.VOD.equals(mCategoryTypeEnum)) {
				replaceFragment(VodSearchResultFragment.class, VodSearchResultFragment.getBundle(mQuery), false);
			}
			GAHelper.sendEvent(getString(R.string.ga_category_main), getString(R.string.ga_event_search_text), query, null);

			search.clearFocus();
		}
		// False lets the SearchView perform its default submit action as well.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public void onVoidCategorySelected(final VodGenre vodCategoryItem) {
		handleCategoryChange();
		// The genre's movies are the result; back returns to the genres.
		replaceFragment(VodMoviesCatalogueFragment.class, VodMoviesCatalogueFragment.getBundle(null, vodCategoryItem.getId(), vodCategoryItem.getTitle()), true);
	}

	/**
	 * Marks that a result is shown and collapses the search view with the collapse listener
	 * suppressed, so the query is kept and no back navigation happens.
	 */
	private void handleCategoryChange() {
		mInResultFragment = true;
		mIgnoreCollapse = true;
		MenuItemCompat.collapseActionView(mSearchMenuItem);
	}

	@Override
	public void onBackPressed() {
		// If a genre result was shown, the custom action-bar view is hidden and the menu
		// invalidated so onCreateOptionsMenu recreates the search view.
		super.onBackPressed();
		if (mInResultFragment) {
			mInResultFragment = false;
			getSupportActionBar().setDisplayShowCustomEnabled(false);
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	protected void onHomePressed() {
		super.onHomePressed();
		if (mInResultFragment) {
			mInResultFragment = false;
			getSupportActionBar().setDisplayShowCustomEnabled(false);
			supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void accept(String value) {
		// Submitting with true routes a picked recent search through onQueryTextSubmit, including
		// the length check and history update.
		search.setQuery(value, true);
	}

	/**
	 * SEARCH makes the field editable; SEARCH_TV makes it non-focusable again so taps return to
	 * the click listener; both hide the keyboard and clear focus.
	 */
	private void changeMode(@NonNull Mode mode) {
		switch (mode) {
			case SEARCH:
				searchTextView.setFocusable(true);
				searchTextView.setFocusableInTouchMode(true);
				break;
			case SEARCH_TV:
				searchTextView.setFocusable(false);
				searchTextView.setFocusableInTouchMode(false);
				break;
		}

		hideKeyboard();
		search.clearFocus();
		searchTextView.clearFocus();
	}

	private enum Mode {
		SEARCH, SEARCH_TV
	}

	/**
	 * Implemented by result fragments that can rerun a search in place instead of being replaced.
	 */
	public interface ISearchResult {
		public void updateQuery(String query);
	}

	public enum CategoryTypeEnum {
		TV, VOD
	}

}
