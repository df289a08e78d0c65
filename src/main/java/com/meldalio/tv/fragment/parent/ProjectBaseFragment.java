/*
 * Base fragment that wraps each screen's layout in a frame with a progress/error overlay, ties
 * network requests and the default API error handler to the fragment's lifecycle, and gates
 * content behind a parental PIN. Subclasses must build their view through createView(), because
 * onStart() checks the flag that method sets. Requests are tagged with getUniqueTag(), cancelled
 * in onStop(), and the tag is then cleared so the next start gets a fresh one. The parental flow
 * runs checkParentalLock(), then showParentalDialog(), then onPasswordAuthorize() or
 * onPasswordCancel(), and the accepted PIN hash is kept across state saves.
 */
package com.meldalio.tv.fragment.parent;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.activity.ProjectBaseActivity;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.fragment.dialog.PasswordDialog;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.util.Util;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.App;
import eu.inmite.android.fw.IRefreshable;
import eu.inmite.android.fw.ITitleProvider;
import eu.inmite.android.fw.fragment2.BaseFragment;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.utils.HashUtils;
import eu.inmite.android.fw.view.ProgressStatusView;

public class ProjectBaseFragment extends BaseFragment implements Handler.Callback,
        PasswordDialog.PasswordDialogCallback {

    public ApiService mApi;
    private Handler mHandler;
    private String mUniqueTag;
    /**
     * Starts at STATE_NOT_STARTED, and onStop() turns a LOADING state into INTERRUPTED so a
     * subclass can see that its first load never finished.
     */
    private DataLoadStateEnum mFirstLoadState = DataLoadStateEnum.STATE_NOT_STARTED;
    protected ProgressStatusView vProgressView;
    private final static String STATE_STRING_CURRENT_PIN_HASH = "STATE_STRING_CURRENT_PIN_HASH";
    /**
     * MD5 hex of the last PIN the user entered correctly; null means this fragment is not
     * unlocked.
     */
    protected String sCurrentPinHash;
    private ApiService.CallApiErrorListener mDefaultApiErrorListener;
    /**
     * Set only by the createView overloads; onStart() throws if it is still false.
     */
    private boolean mViewCreatedByCreateView;
    private LanguageService mLanguageService;
    /**
     * Static record of which fragment's listener currently holds the ApiService default slot, so
     * that onDestroyView() only clears its own registration.
     */
    private static ApiService.CallApiErrorListener sRegisteredErrorListener;

    public ProjectBaseActivity getProjectActivity() {
        return (ProjectBaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        mApi = SL.get(ApiService.class);
        mLanguageService = SL.get(LanguageService.class);

        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            sCurrentPinHash = savedInstanceState.getString(STATE_STRING_CURRENT_PIN_HASH);
        }
    }

    /**
     * Built lazily from a random int and cleared in onStop(), so each start/stop cycle gets its
     * own cancellation tag.
     */
    public synchronized String getUniqueTag() {
        if (mUniqueTag == null) mUniqueTag = Integer.toString(Util.sRandom.nextInt());
        return mUniqueTag;
    }

    @Override
    public void onAttach(Activity activity) {
        LogManager2.d("ProjectBaseFragment.onAttach() - " + this);
        super.onAttach(activity);
        SL.get(GlobalMessageService.class).addListener(this);
    }

    public String getUpdatableString(int res) {
        return mLanguageService.getString(res);
    }

    public String getUpdatableString(int res, Object... formatArgs) {
        return mLanguageService.getString(res, formatArgs);
    }


    /**
     * {@link #getUpdatableString(int)}
     */
    public void setText(View v, int textViewId, int textId) {
        ((TextView) v.findViewById(textViewId)).setText(getUpdatableString(textId));
    }

    public void setHint(View v, int textViewId, int textId) {
        ((TextView) v.findViewById(textViewId)).setHint(getUpdatableString(textId));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SL.get(GlobalMessageService.class).removeListener(this);
    }

    @Override
    public void onResume() {
        LogManager2.d("ProjectBaseFragment.onResume() - " + getClass().getSimpleName());
        // Reports the class name with every "Fragment" removed, so for example "SettingsFragment"
        // is reported as "Settings".
        GAHelper.sendView(getClass().getSimpleName().replace("Fragment", ""));
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!mViewCreatedByCreateView) {
            throw new RuntimeException(
                    "You must use createView() method in onCreateView() to build layout properly in this app");
        }

        // The title set from the EXTRA_TITLE argument below runs later, so it overrides the title
        // from ITitleProvider.
        if (this instanceof ITitleProvider) {
            setTitle(((ITitleProvider) this).getTitle());
        }

        if (getArguments() != null && getArguments().containsKey(Intent.EXTRA_TITLE)) {
            setTitle(getArguments().getString(Intent.EXTRA_TITLE));
        }

        // getGAViewString() returns null by default, so this second analytics view is sent only by
        // subclasses that override it.
        if (!TextUtils.isEmpty(getGAViewString()))
        {
            GAHelper.sendView(getGAViewString());
        }
    }

    @Override
    public void onStop() {
        // cancel all requests
        if (mUniqueTag != null) {
            mApi.cancelRequest(mUniqueTag);
        }
        if (getFirstLoadState().equals(DataLoadStateEnum.STATE_LOADING)) {
            setFirstLoadStatus(DataLoadStateEnum.STATE_INTERRUPTED);
        }
        hideProgressOnStop();
        super.onStop();
        // Cleared after cancelling, so later requests are tagged with a new value and not with the
        // cancelled one.
        mUniqueTag = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_STRING_CURRENT_PIN_HASH, sCurrentPinHash);
    }

    protected boolean hasOverflowActionbar() {
        return false;
    }

    /**
     * Layers the given root and then the progress overlay in a new FrameLayout; the overlay is
     * added last, so it draws on top of the content.
     */
    protected View createView(View rootView) {

        mViewCreatedByCreateView = true;

        // wrap it in FrameLayout
        FrameLayout fm = new FrameLayout(getActivity());
        fm.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater li = getActivity().getLayoutInflater();

        // add parent layout to FrameLayout
        fm.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // add progress bar layout to FrameLayout
        ViewGroup v = (ViewGroup) li.inflate(R.layout.view_progress, fm, true);
        // When there is an overflow action bar, the overlay is pushed down by the theme's
        // actionBarSize so it does not sit under the bar.
        if (hasOverflowActionbar()) {
            TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();
            v.findViewById(R.id.progress_layout).setPadding(0, mActionBarSize, 0, 0);
        }

        vProgressView = (ProgressStatusView) v.findViewById(R.id.progress_layout);

        mDefaultApiErrorListener = new ApiService.CallApiErrorListener() {
            @Override
            public void onApiCallRequestError(ServerApiError e) {
                handleApiError(e);
            }

            @Override
            public void onApiCallConnectionError(ApiService.Error e) {
                handleConnectionError(e);
            }
        };
        // The listener is global on ApiService, so the fragment created last takes it over; the
        // static field marks that this fragment now owns it.
        if (useDefaultErrorListener()) {
            mApi.setDefaultErrorListener(mDefaultApiErrorListener);
            sRegisteredErrorListener = mDefaultApiErrorListener;
        }
        return fm;
    }

    @Override
    public void onDestroyView() {
        // Clears the slot only if it still holds this fragment's listener, so destroying an older
        // fragment's view does not unregister a newer one's.
        if (sRegisteredErrorListener != null && sRegisteredErrorListener == mDefaultApiErrorListener) {
            mApi.setDefaultErrorListener(null);
            sRegisteredErrorListener = null;
        }
        super.onDestroyView();
    }


    protected final <T extends ViewDataBinding> T createBinding(
            @NonNull LayoutInflater inflater, @LayoutRes int layout,
            @Nullable ViewGroup container, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, layout, container, attachToRoot);
    }

    protected View createView(int rootLayoutId) {
        return createView(rootLayoutId, null);
    }

    protected View createView(int rootLayoutId, ViewGroup viewGroup) {

        // Set before the id check, so a fragment that passes 0 (no layout) gets a null view and
        // still passes the onStart() check.
        mViewCreatedByCreateView = true;

        if (rootLayoutId <= 0) {
            return null;
        }

        // wrap it in FrameLayout
        return createView(getActivity().getLayoutInflater().inflate(rootLayoutId, viewGroup, false));
    }

    /**
     * Uses the server's message if one is present, otherwise the generic error_unknown string;
     * either way the server result code is passed on to the overlay.
     */
    public void handleApiError(ServerApiError e) {
        if (!TextUtils.isEmpty(e.getErrorMessage()))
            showError(e.getErrorMessage(), e.getResultCode());
        else
            showError(mContext.getString(R.string.error_unknown), e.getResultCode());

        if (App.isDebugBuild()) {
        }
    }

    public void handleConnectionError(ApiService.Error e) {
        // Connection errors have no server code, so -1 is passed as the error code.
        showError(e.getMessage(), -1);
    }

    @Deprecated
    protected boolean useDefaultErrorListener() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fullscreen-themed activities are left alone; for the others the action bar is reset to
        // standard navigation (unless a subclass opts out), shows the title, and gets this
        // fragment's color.
        if (R.style.AppTheme_Fullscreen != getProjectActivity().getThemeResourceId()) {
            if (resetNavigationMode())
                getProjectActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            getProjectActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
            setActionBarBackground(getActionbarBackgroundColorRsId());
        }
        super.onViewCreated(view, savedInstanceState);
    }

    public boolean resetNavigationMode() {
        return true;
    }

    public void showProgress() {
        vProgressView.showProgress();
    }

    public void showProgress(boolean walletBlock) {
        vProgressView.showProgress(walletBlock);
    }

    public void showProgress(boolean walletBlock, String message) {
        vProgressView.showProgress(walletBlock, message);
    }

    public void showProgressTop() {
        vProgressView.showProgressTop();
    }

    public void showProgress(String message) {
        vProgressView.showProgress(message);
    }

    public void showError(String errorMessage, int errorCode) {
        vProgressView.showError(errorMessage, errorCode);
    }

    /**
     * Shows the empty state by reusing the error view with code 0.
     */
    public void showEmpty(String message) {
        vProgressView.showProgress();
        vProgressView.showError(message, 0);
    }

    public void showProgressWithContent(String message) {
        vProgressView.showProgressWithContent(message);
    }

    /**
     * hideAll() clears the whole overlay, while onStop() only hides the spinner through
     * hideProgressOnStop(); both skip the call when createView() never ran.
     */
    public void hideProgress() {
        if (vProgressView != null)
            vProgressView.hideAll();
    }

    protected void hideProgressOnStop() {
        if (vProgressView != null)
            vProgressView.hideProgress();
    }

    public void setTitle(int title) {
        // 0 is not a valid resource id, so it is mapped to an empty title instead of being looked
        // up.
        if (title == 0) {
            getProjectActivity().setTitle("");
        } else {
            getProjectActivity().setTitle(title);
        }
    }

    public void setTitle(String title) {
        getProjectActivity().setTitle(title);
    }

    public void setFirstLoadStatus(DataLoadStateEnum status) {
        mFirstLoadState = status;
    }

    public DataLoadStateEnum getFirstLoadState() {
        return mFirstLoadState;
    }

    /**
     * Registered with GlobalMessageService from onAttach() to onDetach(); when channels finish
     * loading, an attached IRefreshable fragment reloads. It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == R.id.message_configuration_channels_loaded) {
            if (isAdded() && this instanceof IRefreshable)
                ((IRefreshable) this).refresh();
        }
        return false;
    }

    /**
     * @return true when current activity is resume, visible and not finishing
     */
    protected boolean safeToCommitTransaction() {
        return isResumed() && isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public boolean onBackPressed(boolean fromActionBar) {
        // Hides the overlay first so that a spinner or error does not stay on screen during back
        // navigation.
        hideProgress();
        return super.onBackPressed(fromActionBar);
    }

    private void setActionBarBackground(int colorResourceId) {
        // Resolves the color resource to an int color and sets it as a solid drawable on the
        // support action bar.
        int d = getResources().getColor(colorResourceId);
        getProjectActivity().getSupportActionBar().setBackgroundDrawable(new ColorDrawable(d));
    }

    protected int getActionbarBackgroundColorRsId() {
        return R.color.background_actionbar;
    }

    protected int getFragmentBackgroundColorRsId() {
        return R.color.background_content;
    }

    protected boolean canSetFragmentBackGround() {
        return true;
    }

    /**
     * MainActivity switches to the TV programme item; other activities go back. Any failure is
     * logged, not rethrown.
     */
    @Override
    public void onPasswordCancel(int requestCode) {
        try {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).selectLeftDrawerItemById(MainActivity.MENU_ITEM_ACTUAL_PROGRAM);
            } else {
                ((ProjectBaseActivity) getActivity()).goToBack();
            }
        } catch (Throwable t) {
            LogManager2.e("ParentalLockFragment.onPasswordCancel()", t);
        }
    }

    @Override
    public boolean onPasswordAuthorize(String string, int requestCode) {
        // The PIN is compared as an MD5 hex digest; on success the digest is kept and the view
        // hidden by showParentalDialog(true) is shown again.
        String md5HashedPin = HashUtils.md5AsHex(string);
        boolean vr = SL.get(AppSettingsService.class).verifyParentalPin(md5HashedPin);
        if (vr) {
            sCurrentPinHash = md5HashedPin;
            getView().setVisibility(View.VISIBLE);
        }
        return vr;
    }

    public void lock() {
        // Dropping the cached hash makes the next isParentalLocked() call report true again, as
        // long as the lock is enabled.
        sCurrentPinHash = null;
    }

    /**
     * Locked only when a PIN is configured and the lock is on, and either nothing is cached or the
     * cached hash differs (ignoring case) while the fragment is attached; e.g. a stored "ab12" and
     * a cached "AB12" count as unlocked.
     */
    protected boolean isParentalLocked() {
        AppSettingsService s = SL.get(AppSettingsService.class);
        return s.getParentalPinHash() != null && s.isParentalLockLocked() && (sCurrentPinHash == null ||
                (!sCurrentPinHash.equalsIgnoreCase(s.getParentalPinHash()) && isAdded()));
    }

    /**
     * Returns true when the dialog was scheduled, so the caller should stop loading content; false
     * means the content may be shown.
     */
    public boolean checkParentalLock(boolean hideContent) {
        if (isParentalLocked()) {
            showParentalDialog(hideContent);
            return true;
        } else {
            return false;
        }
    }

    protected void showParentalDialog(final boolean hideContent) {
        // Does nothing if a dialog is already open, so repeated checks neither hide the view again
        // nor queue another dialog.
        if (!PasswordDialog.isDialogOpen(getFragmentManager())) {
            if (hideContent) {
                getView().setVisibility(View.INVISIBLE);
            }

            // show the dialog after a short delay, dropping any pending one
            mHandler.removeCallbacksAndMessages(null);
            // The fragment may be detached during the 200 ms delay, hence the isAdded check; a dialog
            // shown meanwhile (an expired answer delivered again) is not shown twice. The
            // dialog's PIN length comes from the current settings.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && !PasswordDialog.isDialogOpen(getFragmentManager())) {
                        AppSettingsService s = SL.get(AppSettingsService.class);
                        PasswordDialog.show(getFragmentManager(), ProjectBaseFragment.this, s.getCurrentParentalPinLength());
                    }
                }
            }, 200);
        }
    }

    protected String getGAViewString()
    {
        return null;
    }

    public ApiService.CallApiErrorListener getDefaultApiErrorListener() {
        return mDefaultApiErrorListener;
    }
}
