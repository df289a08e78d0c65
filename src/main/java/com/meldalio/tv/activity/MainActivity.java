/*
 * Hosts the main screen: a left navigation drawer whose rows pick which content fragment fills the
 * activity, plus a login/logout entry at the drawer's foot. setupLeftDrawer builds the rows from
 * login state and build flavor. selectLeftDrawerItem records the chosen position, closes the
 * drawer and posts selectLeftDrawerItemInternal, which maps the row's id to a fragment class,
 * sends the analytics event and swaps the fragment, routing to LoginFragment when the class
 * carries LoginRequired and no login is stored. onResume gates the first selection behind the
 * phone-state permission, then refreshes server config once its interval has passed. Handler
 * messages for login, logout, language change and deep links rebuild the drawer or open a section,
 * and onBackPressed walks back toward the home section before finishing.
 */
package com.meldalio.tv.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.about.AboutFragment;
import com.meldalio.tv.adapter.LeftDrawerAdapter;
import com.meldalio.tv.adapter.LeftDrawerAdapter.Item;
import com.meldalio.tv.analytics.homepage.HomePageMenuClick;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ConfigResponse;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.api.request.common.LogoutRequest;
import com.meldalio.tv.core.LoginRequired;
import com.meldalio.tv.core.ProjectApp;
import com.meldalio.tv.fragment.DevicesFragment;
import com.meldalio.tv.fragment.LoginFragment;
import com.meldalio.tv.fragment.MoreSettingsFragment;
import com.meldalio.tv.fragment.ParentalControlFragment;
import com.meldalio.tv.fragment.dialog.ForceUpdateDialog;
import com.meldalio.tv.fragment.dialog.PermissionDialog;
import com.meldalio.tv.fragment.tv.EpgGridFragment;
import com.meldalio.tv.fragment.tv.RecordingsRootFragment;
import com.meldalio.tv.fragment.tv.TVProgramFragment;
import com.meldalio.tv.fragment.tv.TVRemindersFragment;
import com.meldalio.tv.fragment.vod.DiscoverFragment;
import com.meldalio.tv.fragment.vod.VodMoviesRootFragment;
import com.meldalio.tv.fragment.vod.VodMyMoviesHolderFragment;
import com.meldalio.tv.orderregistration.OrderRegistrationFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.util.PermissionUtil;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.interfaces.IBackReceiver;
import eu.inmite.android.fw.App;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.view.ProgressStatusView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class MainActivity extends ProjectBaseActivity implements Handler.Callback,
        PermissionDialog.IPermissionDialogListener {

    /**
     * Menu ids identify drawer rows by Item.id, not by position; findPositionInLeftDrawer maps
     * them to list indexes. MENU_ITEM_LOGIN is also passed as a position by login(), and
     * selectLeftDrawerItemInternal checks for 99 before reading the list.
     */
    public static final int MENU_ITEM_ABOUT = 9;
    public static final int MENU_ITEM_LOGIN = 99;
    public static final int MENU_ITEM_LOGOUT = 100;
    public static final int MENU_ITEM_DISCOVER_MAGIO_GO = 10;
    public static final int MENU_ITEM_ACTUAL_PROGRAM = 1;
    public static final int MENU_ITEM_PAIRED_DEVICES = 6;
    public static final int MENU_ITEM_ORDER_MAGIO = 8;
    public static final int MENU_ITEM_PARENTAL_CONTROLS = 5;
    public static final int MENU_ITEM_MORE_SETTINGS = 7;
    public static final int MENU_ITEM_CHANNEL_MAPS = 4;
    public static final int MENU_ITEM_RECORDINGS = 2;
    public static final int MENU_ITEM_REMINDERS = 3;
    public static final int MENU_ITEM_SHOP_MOVIES = 11;
    public static final int MENU_ITEM_MY_MOVIES = 12;
    public static final int MENU_ITEM_ARCHIVE = 13;
    private static final int REQUEST_ARCHIVE_CALENDAR = 1;
    /**
     * Matches the literal 275 ms fade in selectLeftDrawerItem, so the new fragment arrives after
     * the drawer has closed and the old view has faded.
     */
    private static final int DELAY_FRAGMENT_REPLACE_IN_MS = 275; //animation duration

    /**
     * Rows shown in the drawer, rebuilt by setupLeftDrawer; list positions index into it, and
     * divider rows carry id 0.
     */
    private final List<Item> mDrawerItems = new ArrayList<>();

    public static final String ARG_DEFAULT_SECTION = "section";

    @Bind(R.id.left_drawer_list)
    ListView vDrawerList;

    @Bind(R.id.drawer_layout)
    DrawerLayout vDrawerLayout;

    @Bind(R.id.left_drawer)
    ViewGroup vDrawer;

    private ActionBarDrawerToggle vDrawerToggle;

    @Bind(R.id.left_drawer_btnLogin)
    View vLoginBtn;

    @Bind(R.id.left_drawer_textLogin)
    TextView vLoginText;
    @Bind(R.id.progress_layout)
    ProgressStatusView vProgressView;
    @Bind(R.id.left_drawer_loginName)
    TextView vLoginName;
    /**
     * Handler on the thread that created the activity, used to post the delayed fragment swaps and
     * deep-link selections.
     */
    private Handler mHandler = new Handler();
    /**
     * A list position, not a menu id, saved across recreation under "selectedItemPos". Because row
     * order depends on login state, the same position can name different rows: logged out, About
     * sits at 5, while logged in with BuildConfig.isDigi false it sits at 8.
     */
    private int mSelectedItemPos;
    /**
     * Set by setHomeUpIcon; while true the drawer toggle ignores options items so the home button
     * acts as up.
     */
    private boolean mHomeUpIsDisplayed;

    @Override
    protected Fragment onCreatePane() {
        // Returns null; content fragments are chosen later through the drawer, starting from
        // showSelectedMenu in onResume.
        return null;
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogManager2.clog("MainActivity onCreate ");
        super.onCreate(savedInstanceState);
        // Binding must come before setupLeftDrawer and the toggle setup, which read vDrawerList,
        // vDrawerLayout and the login views.
        ButterKnife.bind(this);
        setupLeftDrawer();

        vDrawerToggle = new ActionBarDrawerToggle(this, vDrawerLayout, R.string.desc_open_drawer, R.string.desc_close_drawer) {
            public View leftDrawerView;

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (!BuildConfig.isDigi &&leftDrawerView == null) {
                    leftDrawerView = findViewById(R.id.left_drawer);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Each opening of the drawer is reported as a side-menu screen view.
                GAHelper.sendView(getString(R.string.ga_view_side_menu));
            }


            @Override
            public boolean onOptionsItemSelected(MenuItem item) {
                vDrawerLayout.closeDrawer(vDrawer);
                return super.onOptionsItemSelected(item);
            }
        };
        // The toggle is the drawer listener, so its overrides above receive the drawer events.
        vDrawerLayout.setDrawerListener(vDrawerToggle);
        // The shadow is set only on API 21 and above.
        if (Build.VERSION.SDK_INT > 20) {
            vDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        }

        refreshLoginBtn();
        //hide virtual keyboard at the beginning
        hideKeyboard();

        // A fresh start leaves selection to showSelectedMenu on resume; a recreation restores the
        // saved position and marks the menu as shown, so onResume does not reset the user's
        // section to the default.
        if (savedInstanceState == null) {
            selectedMenuIsShown = false; //it is already false by default, but is good to be sure.
        } else {
            mSelectedItemPos = savedInstanceState.getInt("selectedItemPos");
            selectedMenuIsShown = true;
        }
    }

    /**
     * Guards showSelectedMenu so the default section is chosen once per activity instance rather
     * than on every resume.
     */
    private boolean selectedMenuIsShown;

    private void showSelectedMenu() {
        if (!selectedMenuIsShown) {
            selectedMenuIsShown = true;
            AppSettingsService service = SL.get(AppSettingsService.class);
            // Home is chosen only when settings make it the default and no entityId deep link is
            // pending; a pending link goes to the TV schedule, where selectLeftDrawerItemInternal
            // hands the ids to the fragment.
            if (hasPromoDefault() && !getIntent().hasExtra("entityId")) {
                //discover
                selectLeftDrawerItemById(MENU_ITEM_DISCOVER_MAGIO_GO);
            } else {
                selectLeftDrawerItemById(MENU_ITEM_ACTUAL_PROGRAM);
            }
        }
    }

    /**
     * Returns true while READ_PHONE_STATE is denied, after making sure at most one permission
     * dialog is showing; the tag check keeps repeated resumes from stacking dialogs. The caller
     * skips menu selection and config refresh in that case.
     */
    private boolean checkAndRequestPermission() {
        if (PermissionUtil.isPermissionDenied(this, Manifest.permission.READ_PHONE_STATE)) {
            FragmentManager fm = getSupportFragmentManager();
            if (getSupportFragmentManager().findFragmentByTag("permission-dialog") == null) {
                PermissionDialog.newInstance().show(fm, "permission-dialog");
            }
            return true;
        }
        return false;
    }

    private boolean hasPromoDefault() {
        AppSettingsService settingsService = SL.get(AppSettingsService.class);
        return settingsService.isShownDiscoverDefault();
    }

    /**
     * Ids with no matching row resolve to position 0, the Home row.
     */
    public void selectLeftDrawerItemById(final int id, Bundle extras) {
        selectLeftDrawerItem(findPositionInLeftDrawer(id), extras);
    }

    public void selectLeftDrawerItemById(final int id) {
        selectLeftDrawerItemById(id, null);
    }

    /**
     * Linear search of mDrawerItems by id; returns 0 when no row matches, so an id of -1 selects
     * Home.
     */
    private int findPositionInLeftDrawer(int id) {
        for (int i = 0; i < mDrawerItems.size(); i++) {
            if (id == mDrawerItems.get(i).id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * @param position layout drawer item position from {@code vDrawerList}
     * @param extras   extras to be passed to fragment
     */
    public void selectLeftDrawerItem(final int position, Bundle extras) {
        // The position is stored before the delay so onSaveInstanceState and
        // updateLeftDrawerSelection see the new choice even if the swap has not run yet.
        mSelectedItemPos = position;
        vDrawerList.setItemChecked(position, true);

        // When the drawer is open, the current fragment's view fades out while it closes; the swap
        // below is posted either way, so a selection made with the drawer shut still waits 275 ms.
        if (vDrawerLayout.isDrawerOpen(vDrawer)) {
            vDrawerLayout.closeDrawer(vDrawer);
            if(getCurrentFragment() != null && getCurrentFragment().getView() != null) {
                AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
                alpha.setDuration(275);
                getCurrentFragment().getView().startAnimation(alpha);
            }
        }
        //swap fragment
        mHandler.postDelayed(() -> selectLeftDrawerItemInternal(position, extras), DELAY_FRAGMENT_REPLACE_IN_MS);
    }

    /**
     * Re-runs selection for the stored position, which also re-sends that row's analytics event
     * and replaces the fragment again.
     */
    public void updateLeftDrawerSelection() {
        selectLeftDrawerItem(mSelectedItemPos, null);
    }

    private void refreshLoginBtn() {
        // A null login means logged out: the button reads as login and the name line is removed
        // from layout; otherwise it offers logout and shows the name.
        String loginName = SL.get(AppSettingsService.class).getAuthenticatedLogin();
        if (loginName == null) {
            vLoginText.setText(getUpdatableString(R.string.title_login));
            vLoginName.setVisibility(View.GONE);
        } else {
            vLoginText.setText(getUpdatableString(R.string.logout_title));
            vLoginName.setVisibility(View.VISIBLE);
            vLoginName.setText(loginName);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedItemPos", mSelectedItemPos);
    }

    /**
     * Rebuilds the rows from current login state and build flavor, then replaces the adapter.
     * Divider rows use id 0, which matches no switch case, so tapping one swaps no fragment.
     * Archive and Recordings need a login with BuildConfig.isDigi false; Reminders needs only a
     * login.
     */
    public synchronized void setupLeftDrawer() {
        AppSettingsService s = SL.get(AppSettingsService.class);

        mDrawerItems.clear();
        mDrawerItems.add(new Item(getUpdatableString(R.string.title_home), MENU_ITEM_DISCOVER_MAGIO_GO));
        mDrawerItems.add(new Item(null, 0, true, 0));

        mDrawerItems.add(new Item(getUpdatableString(R.string.title_tvschedule), MENU_ITEM_ACTUAL_PROGRAM));
        if (s.isLoggedIn() && !BuildConfig.isDigi) {
            mDrawerItems.add(new Item(getUpdatableString(R.string.title_archive), MENU_ITEM_ARCHIVE));
        }
        if (s.isLoggedIn() && !BuildConfig.isDigi) {
            mDrawerItems.add(new Item(getUpdatableString(R.string.title_recordings), MENU_ITEM_RECORDINGS));
        }
        if (s.isLoggedIn()) {
            mDrawerItems.add(new Item(getUpdatableString(R.string.title_reminders), MENU_ITEM_REMINDERS));
        }

        mDrawerItems.add(new Item(null, 0, true, 0));

        mDrawerItems.add(new Item(getUpdatableString(R.string.title_ordermagiogo), MENU_ITEM_ORDER_MAGIO));
        mDrawerItems.add(new Item(getUpdatableString(R.string.title_about), MENU_ITEM_ABOUT));
        mDrawerItems.add(new Item(getUpdatableString(R.string.title_moresettings), MENU_ITEM_MORE_SETTINGS));

        LeftDrawerAdapter adapter = new LeftDrawerAdapter(this, mDrawerItems);
        vDrawerList.setAdapter(adapter);
        vDrawerList.setOnItemClickListener((adapterView, view, position, id) -> selectLeftDrawerItem(position, null));
        // Restores the highlight by position, since the adapter was replaced.
        vDrawerList.setItemChecked(mSelectedItemPos, true);
    }

    private void selectLeftDrawerItemInternal(final int position, Bundle extras) {
        try {
            Class fragmentClazz = null;
            // The login value 99 is tested before the list lookup because it is not a row index;
            // choices are cleared so no row stays highlighted while the login screen shows.
            if (position == MENU_ITEM_LOGIN) {
                vDrawerList.clearChoices();
                removeCurrentFragment();
                replaceFragment(LoginFragment.newInstance(null, true), false);
            } else {
                Item item = (Item) vDrawerList.getItemAtPosition(position);
                Bundle args = new Bundle();

                // Deep-link ids are copied into the fragment arguments, with -1 for an absent
                // value, and removed from the intent so later selections and showSelectedMenu no
                // longer see them.
                if (getIntent() != null && getIntent().hasExtra("entityId")) {
                    args.putLong("entityId", getIntent().getLongExtra("entityId", -1));
                    args.putLong("channelId", getIntent().getLongExtra("channelId", -1));
                    getIntent().removeExtra("entityId");
                    getIntent().removeExtra("channelId");
                }
                // Extras, when given, replace this bundle outright instead of merging with it.
                if (extras != null) {
                    args = extras;
                }
                switch (item.id) {
                    case MENU_ITEM_DISCOVER_MAGIO_GO:
                        GAHelper.sendEvent(new HomePageMenuClick("home"));
                        fragmentClazz = DiscoverFragment.class;
                        break;
                    case MENU_ITEM_ACTUAL_PROGRAM:
                        GAHelper.sendEvent(new HomePageMenuClick("actual_program"));
                        // Tablets get the grid EPG, phones the list; the archive case below picks
                        // the same pair with archive arguments added.
                        if (getResources().getBoolean(R.bool.is_tablet)) {
                            fragmentClazz = EpgGridFragment.class;
                        } else {
                            fragmentClazz = TVProgramFragment.class;
                        }
                        break;
                    case MENU_ITEM_ARCHIVE:
                        GAHelper.sendEvent(new HomePageMenuClick("archive"));
                        if (getResources().getBoolean(R.bool.is_tablet)) {
                            fragmentClazz = EpgGridFragment.class;
                            args.putAll(EpgGridFragment.getArguments(true));
                        } else {
                            fragmentClazz = TVProgramFragment.class;
                            args.putAll(TVProgramFragment.getArgs(null, null, true));
                        }
                        break;
                    case MENU_ITEM_RECORDINGS:
                        GAHelper.sendEvent(new HomePageMenuClick("recordings"));
                        fragmentClazz = RecordingsRootFragment.class;
                        break;
                    case MENU_ITEM_REMINDERS:
                        GAHelper.sendEvent(new HomePageMenuClick("reminders"));
                        fragmentClazz = TVRemindersFragment.class;
                        break;
                    // Opens a separate activity and leaves fragmentClazz null, so the current
                    // fragment stays.
                    case MENU_ITEM_CHANNEL_MAPS:
                        FavouriteChannelsActivity.call(this, FavouriteChannelsActivity.newIntent(this));
                        break;
                    case MENU_ITEM_ORDER_MAGIO:
                        GAHelper.sendEvent(new HomePageMenuClick("order_magio"));
                        // When BuildConfig.isDigi is set, the order and about rows hand a URL from
                        // ConfigService to an ACTION_VIEW intent instead of opening a fragment;
                        // the about case returns at once, while the order case leaves the class
                        // null and so swaps nothing.
                        if (BuildConfig.isDigi) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SL.get(ConfigService.class).getOrderMagioUrl())));
                        } else {
                            fragmentClazz = OrderRegistrationFragment.class;
                        }
                        break;
                    case MENU_ITEM_ABOUT:
                        if (BuildConfig.isDigi) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SL.get(ConfigService.class).getAboutUrl())));
                            return;
                        } else {
                            fragmentClazz = AboutFragment.class;
                        }
                        break;
                    case MENU_ITEM_MORE_SETTINGS:
                        GAHelper.sendEvent(new HomePageMenuClick("settings"));
                        fragmentClazz = MoreSettingsFragment.class;
                        break;
                    case MENU_ITEM_PARENTAL_CONTROLS:
                        fragmentClazz = ParentalControlFragment.class;
                        break;
                    case MENU_ITEM_PAIRED_DEVICES:
                        fragmentClazz = DevicesFragment.class;
                        break;
                    case MENU_ITEM_SHOP_MOVIES:
                        fragmentClazz = VodMoviesRootFragment.class;
                        break;
                    case MENU_ITEM_MY_MOVIES:
                        fragmentClazz = VodMyMoviesHolderFragment.class;
                        break;
                }

                // A null class means the row started something else or had no case, such as a
                // divider.
                if (fragmentClazz != null) {
                    LogManager2.clog("MainActivity - target fragment : " + fragmentClazz);
                    hideKeyboard();
                    // The current fragment is removed before either the target or, for a
                    // LoginRequired class with no stored login, the login screen is added; the
                    // target's arguments do not reach the login screen.
                    removeCurrentFragment();

                    // check if fragmentClazz requires login and if user is logged in
                    if (fragmentClazz.getAnnotation(LoginRequired.class) != null && SL.get(AppSettingsService.class).getAuthenticatedLogin() == null) {
                        LogManager2.clog("MainActivity - calling login fragment");
                        replaceFragment(LoginFragment.newInstance(null, false), false);
                    } else {
                        replaceFragment(fragmentClazz, args, false);
                    }

                }
            }
        } catch (Exception ex) {
            // Any failure in the swap is logged and swallowed rather than crashing the activity.
            LogManager2.e("MainActivity.selectLeftDrawerItem() failed", ex);
        }
    }

    /**
     * Because && binds tighter than ||, the portrait check applies only to
     * MENU_ITEM_ACTUAL_PROGRAM; My Movies and Recordings match in any orientation.
     */
    private boolean shouldHideOverlayShadow(int selectedItem) {
        return selectedItem == MENU_ITEM_MY_MOVIES
                || selectedItem == MENU_ITEM_ACTUAL_PROGRAM
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || selectedItem == MENU_ITEM_RECORDINGS;
    }

    private boolean shouldHideOverlayShadow2() {
        Fragment current = getCurrentFragment();
        if (current != null) {
            return current instanceof VodMyMoviesHolderFragment
                    || current instanceof TVProgramFragment
                    || current instanceof RecordingsRootFragment
                    || current instanceof EpgGridFragment;
        }
        return false;
    }

    @OnClick(R.id.left_drawer_btnLogin)
    public void login() {
        // A non-empty login opens the logout confirmation, with the tag check keeping it to one
        // instance; otherwise the login value is sent through the normal selection path.
        if (!TextUtils.isEmpty(SL.get(AppSettingsService.class).getAuthenticatedLogin())) {
            if(getSupportFragmentManager().findFragmentByTag("login_dialog") == null) {
                LogoutDialogFragment dialog = new LogoutDialogFragment();
                dialog.show(getSupportFragmentManager(), "login_dialog");
            }
        } else {
            selectLeftDrawerItem(MENU_ITEM_LOGIN, null);
        }
    }

    @Override
    protected void onBeforeCommitReplaceFragment(FragmentManager fm, FragmentTransaction ft, Fragment fragment) {
    }

    /**
     * Both overloads hide the keyboard and pass no arguments; this one never adds to the back
     * stack.
     */
    protected void replaceFragment(Class clazz) {
        hideKeyboard();
        super.replaceFragment(clazz, null, false);
    }

    protected void replaceFragment(Class clazz, boolean addToBackStack) {
        hideKeyboard();
        super.replaceFragment(clazz, null, addToBackStack);
    }

    @Override
    public void removeCurrentFragment() {
        try {
            super.removeCurrentFragment();
        } catch (Exception ex) {
            // ignored
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer's open state once the drawer layout has
        // restored it.
        vDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        vDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // && binds first, so with the up arrow shown the toggle is skipped and the base class
        // handles the item; otherwise the base runs only when the toggle did not consume it.
        return !mHomeUpIsDisplayed && vDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Showing the up arrow turns off the drawer indicator, and the flag keeps the toggle from
     * opening the drawer on home presses.
     */
    public void setHomeUpIcon(boolean isAdded) {
        mHomeUpIsDisplayed = isAdded;
        vDrawerToggle.setDrawerIndicatorEnabled(!isAdded);
    }

    @Override
    protected void onResume() {
        LogManager2.clog("MainActivity onResume");
        super.onResume();
        // While the permission is denied nothing is selected and config is not refreshed;
        // onPermissionGranted later calls showSelectedMenu.
        if (!checkAndRequestPermission()) {
            //select first item in the menu
            showSelectedMenu();

            checkGetConfig();
        }
    }

    /**
     * Requests config only when the interval has passed since the stored time: with a last time of
     * 1,000,000 ms and an interval of 3,600,000 ms, a call happens once the clock passes 4,600,000
     * ms. No timestamp is written here.
     */
    private void checkGetConfig() {
        final AppSettingsService settingsService = SL.get(AppSettingsService.class);
        final ApiService apiService = SL.get(ApiService.class);
        long getLastConfigTime = settingsService.getLastGetConfigTime();
        if ((System.currentTimeMillis() - getLastConfigTime) > SL.get(ConfigService.class).getConfigUpdateInterval()) {
            GetConfigRequest getConfigRequest = new GetConfigRequest(false, new ApiService.CallApiListener<ConfigResponse>() {
                @Override
                public void onApiCallResponse(ConfigResponse response) {
                    // The handler applies the response in order: parental rating, language, string
                    // overrides, VOD flag, about URLs, recording validity, then the app-version
                    // check.
                    settingsService.setParentalRating(response.getParentalSettings().getRating());
                    LanguageService languageService = SL.get(LanguageService.class);
                    String currentLanguage = languageService.getLanguage();
                    String serverLanguage = response.getCurrentLanguage();
                    // Language is switched only when the server names one that differs from the
                    // current language.
                    if (serverLanguage != null && !currentLanguage.equals(response.getCurrentLanguage())) {
                        languageService.switchLanguage(response.getCurrentLanguage(), true);
                    }
                    languageService.compareAndUpdateStrings(response.getStringModifications());

                    boolean prevValue = settingsService.isVodHidden();
                    // A missing hideVod flag counts as hidden; the drawer is rebuilt only when the
                    // flag actually flips and the activity is not finishing.
                    boolean newValue = response.getHideVod() != null ? response.getHideVod() : true;
                    settingsService.setHideVod(newValue);
                    if (!MainActivity.this.isFinishing() && prevValue != newValue) {
                        setupLeftDrawer();
                    }

                    settingsService.setAboutFirst(response.getAboutUrl());
                    settingsService.setAboutSecond(response.getFeaturesUrl());
                    long recordValidUntil = response.getRecordValidUntil();
                    // Zero leaves the stored validity unchanged.
                    if (recordValidUntil != 0) {
                        settingsService.setRecordValidUntil(recordValidUntil);
                    }

                    // When this build's config version is below the server's minimum, the forced
                    // update dialog is shown.
                    if (SL.get(ConfigService.class).getConfigAppVersion() < response.getMinAppVersion()) {
                        ForceUpdateDialog.show(getSupportFragmentManager());
                    }

                }
            });
            apiService.callApi(getConfigRequest);
        }
    }

    @Override
    public void onBackPressed() {
        // Added fragments that implement IBackReceiver get the back press first.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof IBackReceiver && fragment.isAdded() && ((IBackReceiver) fragment).onBackPressed(false)) {
                return;
            }
        }

        // After the fragments decline, back first closes an open drawer. Otherwise the home
        // section is Discover when the promo default is set, else the TV schedule; back on home
        // finishes, and elsewhere it tries goToBackFragment, returning to home when that gives
        // false.
        if (vDrawerLayout.isDrawerOpen(vDrawer)) {
            vDrawerLayout.closeDrawers();
        } else {
            if (hasPromoDefault()) {
                if (getCurrentFragment() instanceof DiscoverFragment) {
                    finish();
                } else {
                    if (!goToBackFragment()) {
                        selectLeftDrawerItemById(MENU_ITEM_DISCOVER_MAGIO_GO);
                    }
                }
            } else {
                if (getCurrentFragment() instanceof TVProgramFragment || getCurrentFragment() instanceof EpgGridFragment) {
                    finish();
                } else {
                    if (!goToBackFragment()) {
                        selectLeftDrawerItemById(MENU_ITEM_ACTUAL_PROGRAM);
                    }
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The checks are independent ifs, so one message can trigger several: msg_login rebuilds
        // the drawer, refreshes the button and then also refreshes config.
        if (msg.what == R.id.msg_login || msg.what == R.id.msg_logout) {
            setupLeftDrawer();
            refreshLoginBtn();
        }
        if (msg.what == R.id.msg_login_order) {
            setupLeftDrawer();
            refreshLoginBtn();
            // A login from the order flow additionally jumps to the TV schedule.
            selectLeftDrawerItemById(MENU_ITEM_ACTUAL_PROGRAM);
        }
        if (msg.what == R.id.msg_login || msg.what == R.id.msg_login_order) {
            checkGetConfig();
        }
        if (msg.what == R.id.msg_logout) {
        }
        if (msg.what == R.id.msg_language_change) {
            setupLeftDrawer();
            refreshLoginBtn();
            // recreate rebuilds the activity in the new language; the saved selectedItemPos brings
            // back the same position.
            recreate();
        }
        if (msg.what == R.id.msg_open_tvchannels) {
            // The message data becomes the fragment extras, replacing any pending deep-link ids.
            selectLeftDrawerItemById(MENU_ITEM_ACTUAL_PROGRAM, msg.getData());
        }
        // The drawer holds no shop row, which findPositionInLeftDrawer would turn into Home, so the
        // shop opens directly.
        if (msg.what == R.id.msg_open_shopmovies) {
            removeCurrentFragment();
            replaceFragment(VodMoviesRootFragment.class);
        }
        // Opens the shop with the message data as its arguments.
        if (msg.what == R.id.msg_open_vod_movie) {
            removeCurrentFragment();
            replaceFragment(VodMoviesRootFragment.class, msg.getData(), false);
        }
        if (msg.what == R.id.msg_archive_calendar_canceled) {
            selectLeftDrawerItemById(MENU_ITEM_ACTUAL_PROGRAM);
        }
        return super.handleMessage(msg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The selection is posted 100 ms later; a missing section value defaults to -1, which
        // matches no row and so selects Home.
        if (intent.hasExtra(ARG_DEFAULT_SECTION)) {
            final int activeItem = intent.getIntExtra(ARG_DEFAULT_SECTION, -1);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectLeftDrawerItemById(activeItem);
                }
            }, 100);
        }

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermission() {
        PermissionUtil.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE }, 1);
    }

    @Override
    public void onPermissionGranted() {
        showSelectedMenu();
    }


    @Override
    public void onStop() {
        LogManager2.clog("MainActivity onStop");
        super.onStop();
    }

    /**
     * Confirms logout. The logout request's listener does nothing, and local logout through
     * ProjectApp runs right after the request is issued, without waiting for a response.
     */
    public static class LogoutDialogFragment extends BaseDialogFragment {

        private LanguageService mLanguageService;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // build reads mLanguageService, so it depends on onCreate having set it first.
            mLanguageService = SL.get(LanguageService.class);
        }

        @Override
        protected Builder build(Builder initialBuilder) {
            setCancelable(true);
            return initialBuilder.setMessage(mLanguageService.getString(R.string.logout_message))
                    .setTitle(mLanguageService.getString(R.string.logout_title))
                    .setPositiveButton(mLanguageService.getString(R.string.logout_logout), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LogoutRequest logoutRequest = new LogoutRequest(new ApiService.CallApiListener<BaseResponse>() {

                                @Override
                                public void onApiCallResponse(BaseResponse response) {
                                    //not implemented
                                }
                            });
                            SL.get(ApiService.class).callApi(logoutRequest);
                            ((ProjectApp) App.getInstance()).logout(true);
                            // Zero animations make the screen change after logout instant.
                            getActivity().overridePendingTransition(0,0);
                            dismiss();
                        }
                    }).setNegativeButton(R.string.logout_no, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
        }
    }

}
