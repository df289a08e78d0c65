/*
 * Base screen for the app's single-pane activities. It installs the toolbar, keeps a view-model
 * provider across configuration changes, wraps the base context for locale and fonts, and listens
 * on the global message bus while alive. Messages switch the toolbar progress indicator, refresh
 * the current fragment when connectivity returns, and rebuild it after a language change. It also
 * offers a login gate, a dialog whose positive button swaps in LoginFragment, and back handling
 * that pops the fragment back stack before finishing.
 */
package com.meldalio.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.meldalio.magiogo.R;
import com.meldalio.tv.core.ConnectivityChangeReceiver;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.fragment.LoginFragment;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.util.Util;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inloop.android.util.utils.UIUtils;
import eu.inloop.viewmodel.IViewModelProvider;
import eu.inloop.viewmodel.ViewModelProvider;
import eu.inmite.android.fw.IRefreshable;
import eu.inmite.android.fw.activity2.BaseSinglePaneActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The project base activity.
 */
public abstract class ProjectBaseActivity extends BaseSinglePaneActivity implements IViewModelProvider, Handler.Callback, ISimpleDialogListener {

    /**
     * Request code carried by the login dialog, so onPositiveButtonClicked can tell its button
     * from those of other dialogs.
     */
    private static final int REQUEST_CODE_LOGIN_DIALOG = 2;

    /**
     * The Toolbar.
     */
    protected Toolbar mToolbar;
    /**
     * The Unique tag.
     */
    private String mUniqueTag;
    /**
     * Starts as STATE_NOT_STARTED and is changed only through setFirstLoadStatus.
     */
    private DataLoadStateEnum mFirstLoadState = DataLoadStateEnum.STATE_NOT_STARTED;
    /**
     * Created in onCreate, handed out by onRetainCustomNonConfigurationInstance, and emptied in
     * onStop once the activity is finishing.
     */
    @Nullable
    private ViewModelProvider mViewModelProvider;
    private LanguageService mLanguageService;

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        LogManager2.v("ProjectBaseActivity.onCreate()");
        // Window features have to be requested before content is added, so this runs ahead of
        // super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Built before super.onCreate, so getViewModelProvider is already non-null for anything
        // that super triggers.
        mViewModelProvider = ViewModelProvider.newInstance(this);
        super.onCreate(savedInstanceState);
        mLanguageService = SL.get(LanguageService.class);
        mLanguageService.resetLanguage();

        printDebugInfo();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            // A negative start margin of one grid_2 dimension pulls the title toward the
            // navigation icon.
            mToolbar.setTitleMarginStart(-(int) getResources().getDimension(R.dimen.grid_2));
            setSupportActionBar(mToolbar);
            setProgressBarIndeterminateVisibility(false);
            setSupportProgressBarIndeterminateVisibility(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSupportActionBar().setElevation(0);
            }
        }
        GlobalMessageService globalMessageService = SL.get(GlobalMessageService.class);
        // Paired with removeListener in onDestroy; while registered, messages reach handleMessage.
        globalMessageService.addListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is applied first and the font wrapper wraps its result, so the
        // activity's context carries both.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(LocaleHelper.onAttachBaseContext(newBase)));
    }

    /**
     * Gets crouton view group.
     *
     * @return ViewGroup for crouton
     */
    public ViewGroup getCroutonViewGroup() {
        return (ViewGroup) findViewById(R.id.croutonHolder);
    }

    /**
     * Gets toolbar.
     *
     * @return the toolbar
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Refresh current fragment.
     */
    public void refreshCurrentFragment() {
        // Detaching and re-attaching in one transaction recreates the fragment's view without
        // replacing the fragment; commitAllowingStateLoss lets this run even after state has been
        // saved.
        Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.root_container);
        if (currentFrag != null) {
            FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
            fragTransaction.detach(currentFrag);
            fragTransaction.attach(currentFrag);
            fragTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Returns currently set theme resource ID, or -1 if no theme is specified.
     *
     * @return the theme resource id
     */
    public int getThemeResourceId() {
        // The -1 remains only if the component lookup throws.
        int themeResId = -1;
        try {
            PackageManager pm = getPackageManager();
            ActivityInfo info = pm.getActivityInfo(getComponentName(), 0);
            themeResId = info.theme;
        } catch (PackageManager.NameNotFoundException e) {
            // SAFE
        }
        return themeResId;
    }

    /**
     * Gets updatable string in current language based on lang change session
     *
     * @param resourceId the resource id
     * @return the updatable string
     */
    public String getUpdatableString(int resourceId) {
        // Goes through LanguageService instead of the activity's resources, so the text follows
        // the language chosen inside the app.
        return mLanguageService.getString(resourceId);
    }

    /**
     * Gets updatable string in current language based on lang change session
     *
     * @param resourceId the resource id
     * @return the updatable string
     */
    public String getUpdatableString(int resourceId, Object... formatArgs) {
        return mLanguageService.getString(resourceId, formatArgs);
    }

    /**
     * Log device information.
     */
    private void printDebugInfo() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LogManager2.i("Device density: " + metrics.densityDpi);
        // Masking screenLayout leaves just the size bucket, so at most one of the four checks
        // logs.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            LogManager2.i("Device size is: LARGE");
        }
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            LogManager2.i("Device size is: XLARGE");
        }
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            LogManager2.i("Device size is: NORMAL");
        }
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            LogManager2.i("Device size is: SMALL");
        }
        LogManager2.i("Device is tablet: " + UIUtils.isTablet(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the about screen but still passes the item to super, whose result is returned.
        if (R.id.menu_about == item.getItemId()) {
            AboutActivity.call(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected Fragment onCreatePane() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is enabled only between onResume and onPause; onPause turns it off before
        // calling super.
        ConnectivityChangeReceiver.enable(this, true);
    }

    @Override
    protected void onPause() {
        ConnectivityChangeReceiver.enable(this, false);
        super.onPause();
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        // View models are dropped only when the activity is really finishing; on a configuration
        // change the provider lives on through onRetainCustomNonConfigurationInstance.
        if (isFinishing()) {
            if (mViewModelProvider == null) {
                throw new IllegalStateException("ViewModelProvider for activity " + this + " was null.");
            }
            mViewModelProvider.removeAllViewModels();
        }
    }

    @Override
    protected void onDestroy() {
        SL.get(GlobalMessageService.class).removeListener(this);
        // Cancels queued crouton messages so none appear after this activity is gone.
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    @Nullable
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returning the provider keeps it, with its view models, for the instance created after a
        // configuration change.
        return mViewModelProvider;
    }

    @Nullable
    @Override
    public ViewModelProvider getViewModelProvider() {
        return mViewModelProvider;
    }

    /**
     * Is user authenticated
     *
     * @return the is user authenticated
     */
    public boolean checkLogin() {
        return checkLogin(getUpdatableString(R.string.general_login_required_long));
    }

    /**
     * Is user authenticated
     *
     * @param description the description
     * @return the is user authenticated
     */
    public boolean checkLogin(String description) {
        // An empty or null stored login counts as signed out: the dialog is shown and false is
        // returned at once, without waiting for the user's answer.
        if (TextUtils.isEmpty(SL.get(AppSettingsService.class).getAuthenticatedLogin())) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setTitle(getUpdatableString(R.string.general_login_required))
                    .setMessage(description)
                    .setPositiveButtonText(getUpdatableString(R.string.general_login))
                    .setNegativeButtonText(getUpdatableString(R.string.cancel))
                    .setRequestCode(REQUEST_CODE_LOGIN_DIALOG).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive while finishing are reported as unhandled.
        if (isFinishing()) {
            return false;
        }
        // The progress indicator is left alone for activities themed AppTheme_Fullscreen; the
        // theme is looked up on each such message.
        if (msg.what == R.id.update_service_progress_started && R.style.AppTheme_Fullscreen != getThemeResourceId()) {
            setProgressBarIndeterminateVisibility(true);
            setSupportProgressBarIndeterminateVisibility(true);
        }
        if (msg.what == R.id.update_service_progress_stoped && R.style.AppTheme_Fullscreen != getThemeResourceId()) {
            setProgressBarIndeterminateVisibility(false);
            setSupportProgressBarIndeterminateVisibility(false);
        }

        // When connectivity comes back, the current fragment is refreshed only if it implements
        // IRefreshable.
        if (msg.what == R.id.message_connectivity_online) {
            Fragment fragment = getCurrentFragment();
            if (fragment != null && fragment instanceof IRefreshable) {
                ((IRefreshable) fragment).refresh();
            }
        }

        if (msg.what == R.id.msg_language_change) {
            refreshCurrentFragment();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case REQUEST_CODE_LOGIN_DIALOG:
                // A positive answer to the login dialog swaps the pane for a LoginFragment.
                replaceFragment(LoginFragment.newInstance(null, false), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public boolean goToBackFragment() {
        // The root-tagged fragment is removed in its own transaction just before the pop; false
        // means nothing was stacked, leaving the caller to handle back.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            removeCurrentFragmentFix();
            getSupportFragmentManager().popBackStack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean goToBack() {
        // Pops a fragment if any is stacked, otherwise finishes when this activity is not the task
        // root, otherwise returns false so the caller decides.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            removeCurrentFragmentFix();
            getSupportFragmentManager().popBackStack();
        } else if (!isTaskRoot()) {
            finish();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void removeCurrentFragment() {

    }

    /**
     * Removes the current root fragment.
     */
    public void removeCurrentFragmentFix() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment currentFrag = getSupportFragmentManager().findFragmentByTag(ROOT_FRAGMENT_TAG);
        if (currentFrag != null) {
            transaction.remove(currentFrag);
        }
        // Commits even when no root fragment was found, which then yields an empty transaction; a
        // plain commit throws if state has already been saved.
        transaction.commit();
    }

    @Override
    public void onLowMemory() {
        LogManager2.e("ProjectBaseActivity.onLoweMemory()");
        System.gc();
        super.onLowMemory();
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_singlepane_toolbar;
    }


    /**
     * Get unique tag by this we can cancel only requests related to this particular activity
     *
     * @return unique tag identification for this activity
     */
    @NonNull
    protected synchronized String getUniqueTag() {
        // Built lazily from a random int and then fixed for the activity's lifetime; synchronized
        // so concurrent callers get the same tag.
        if (mUniqueTag == null) {
            mUniqueTag = Integer.toString(Util.sRandom.nextInt());
        }
        return mUniqueTag;
    }

    public void setFirstLoadStatus(@NonNull DataLoadStateEnum status) {
        mFirstLoadState = status;
    }

    @NonNull
    public DataLoadStateEnum getFirstLoadState() {
        return mFirstLoadState;
    }
}
