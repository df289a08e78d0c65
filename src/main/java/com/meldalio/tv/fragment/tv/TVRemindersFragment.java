/*
 * Shows the stored TV reminders in a searchable list, with a contextual action mode for selecting
 * several reminders and deleting them. When the layout has a detail pane, a tapped reminder opens
 * inline in a paged detail fragment; otherwise it opens in a separate activity. loadData runs on
 * start, on refresh, on each notification message and after a delete. Its callback fills the
 * adapter, swaps the content and empty views and reopens the detail pane at a clamped position.
 * The adapter owns the multi-select flag and the set of checked EPG ids, which the action mode
 * callback, the click listeners and the item views all read.
 */
package com.meldalio.tv.fragment.tv;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.adapter.FilterableViewAdapter;
import com.meldalio.tv.analytics.remind.RemindEvent;
import com.meldalio.tv.api.db.GetAllRemindersRequest;
import com.meldalio.tv.api.db.RemoveTvReminderRequest;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.db.model.TvReminder;
import com.meldalio.tv.fragment.IActiveDetail;
import com.meldalio.tv.fragment.parent.ProjectBaseListFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.util.AppCrouton;
import com.meldalio.tv.util.MenuUtils;
import com.meldalio.tv.util.Util;
import com.meldalio.tv.view.PopupMenu;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.IRefreshable;
import eu.inmite.android.fw.helper.GAHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TVRemindersFragment extends ProjectBaseListFragment implements IRefreshable, IActiveDetail {

    /**
     * Created in onViewCreated; loadData reads its count, so it must exist before onStart triggers
     * the first load.
     */
    private TvReminderCheckedAdapter mAdapter;
    @Bind(R.id.content)
    View content;
    @Bind(R.id.empty)
    View empty;
    /**
     * Its presence decides between the inline tablet detail and launching DetailActivityFade, and
     * it drives the single-choice highlight.
     */
    @Nullable
    @Bind(R.id.detail)
    ViewGroup vDetail;

    /**
     * One callback instance is reused for every action mode; mActionMode is non-null only while a
     * contextual mode is open.
     */
    private ActionModeCallback mActionCallBack;
    private ActionMode mActionMode;

    /**************************************************************************************************
     * LIFECYCLE
     **************************************************************************************************/


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionCallBack = new ActionModeCallback();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_reminders);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Starts with no list; rows arrive when loadData calls setData.
        mAdapter = new TvReminderCheckedAdapter(mContext, null, R.layout.item_tv_reminder);
        setAdapter(mAdapter);
        // set action on long click
        getListView().setOnItemLongClickListener((adapterView, view1, i, l) -> {
            TvReminder reminder = mAdapter.getItem(i);
            if (!mAdapter.isMultiSelectMode()) {
                // Starting the mode runs onCreateActionMode right away, which sets the title while
                // nothing is checked yet. The refreshTitle below then corrects it to one selected.
                mActionMode = getProjectActivity().getToolbar().startActionMode(mActionCallBack);

                // The check is recorded first because only setMultiSelectMode(true) notifies the
                // list, so a single redraw already shows this row as checked.
                mAdapter.toggleCheckedId(reminder.getEpgId());
                mActionCallBack.refreshTitle();
                // call mAdapter AFTER toggleCheckedId
                mAdapter.setMultiSelectMode(true);
            }
            // consume event
            return true;
        });
        getListView().setOnItemClickListener((adapterView, view1, i, l) -> {
            TvReminder reminder = mAdapter.getItem(i);
            if (mAdapter.isMultiSelectMode()) {
                // toggleCheckedId does not notify, so the explicit notifyDataSetChanged is what
                // redraws the row's check state.
                mAdapter.toggleCheckedId(reminder.getEpgId());
                mActionCallBack.refreshTitle();
                mAdapter.notifyDataSetChanged();
            } else {
                // Remembered so that loadData and the end of the action mode can restore the
                // highlighted row.
                mSelectedPosition = i;
                // The pager gets a new list copied from the adapter's current items plus the
                // tapped index. The tablet and activity bundles differ only in their final flag.
                Bundle bundle = TvDetailPagedFragment.getBundle(new ArrayList<IIDProgramProvider>(mAdapter.getItems()), i, true);
                if (vDetail != null) {
                    openTabletDetail(bundle);
                } else {
                    DetailActivityFade.call(getProjectActivity(), TvDetailPagedFragment.class, TvDetailPagedFragment.getBundle(new ArrayList<IIDProgramProvider>(mAdapter.getItems()), i, false));
                }
            }
        });
        // With a detail pane, single choice keeps the row that matches the shown detail
        // highlighted.
        if (vDetail != null) {
            getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getUpdatableString(R.string.title_reminders));
        // Reloads each time the fragment starts, so changes made elsewhere show up on return.
        loadData();
    }

    @Override
    public void refresh() {
        loadData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tv_reminders, menu);
        // Associate searchable configuration with the SearchView
        SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        MenuUtils.setSearchIcon(search, R.drawable.ic_search);
        search.setQueryHint(getString(R.string.menu_search_reminders));
        // Attaches the hosting activity's searchable configuration to the SearchView.
        search.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));

        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(@Nullable String queryString) {
                // Returning true marks the submit as handled, so the SearchView does not run its
                // default search action; filtering already happens as the user types.
                return true;
            }

            @Override
            public boolean onQueryTextChange(@Nullable String newText) {
                // Filters on each keystroke through the adapter's filter, which applies
                // getFilteredResults below.
                mAdapter.getFilter().filter(newText);
                return true;
            }
        });
        // send tracking event
        search.setOnSearchClickListener(v -> {
            GAHelper.sendEvent(new RemindEvent("event_search_remind"));
        });
    }

    @Override
    public void seActiveDetailPosition(int position) {
        // Besides storing the position, it checks the row so the single-choice highlight follows
        // the detail pane.
        mSelectedPosition = position;
        getListView().setItemChecked(position, true);
    }

    /**************************************************************************************************
     * LISTENERS
     **************************************************************************************************/

    @Override
    public void onResume() {
        super.onResume();
        SL.get(GlobalMessageService.class).addListener(R.id.msg_notification, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SL.get(GlobalMessageService.class).removeListener(R.id.msg_notification, this);
    }

    @Override
    public boolean handleMessage(Message message) {
        // A notification message reloads the list, for example after a reminder fires; every
        // message is still passed on to super.
        if (message.what == R.id.msg_notification) {
            loadData();
        }
        return super.handleMessage(message);
    }

    /**************************************************************************************************
     * OTHER
     **************************************************************************************************/

    @Override
    public void onDestroyView() {
        // Finishing the mode before the view is torn down lets onDestroyActionMode reset the
        // adapter and the detail pane while they still exist.
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed(boolean fromActionBar) {
        final boolean handled;
        // While selecting, back only closes the action mode and reports the press as handled
        // instead of leaving the screen.
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
            handled = true;
        } else {
            handled = super.onBackPressed(fromActionBar);
        }
        return handled;
    }

    @Override
    protected String getGAViewString() {
        return getString(R.string.ga_view_tv_reminders);
    }

    /**
     * Drives the contextual bar. It adds one delete action, shows a tappable count title that
     * opens a select-all popup, and hides the tablet detail pane while selection is active.
     */
    final class ActionModeCallback implements ActionMode.Callback {
        private static final int ACTION_DELETE = 1;
        private PopupMenu mPopupMenu;
        private TextView mContextTitle;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(Menu.NONE, ACTION_DELETE, Menu.NONE, getUpdatableString(R.string.tv_reminder_menu_hint)).setIcon(R.drawable.actionbar_ic_delete_active);
            // The custom title view shows the selected count; tapping it toggles the select-all
            // popup.
            View customView = getLayoutInflater(null).inflate(R.layout.view_contextual_spinner, null, false);
            mContextTitle = (TextView) customView.findViewById(R.id.textView);
            mContextTitle.setOnClickListener(view -> toggleSelectAllPopup(mContextTitle));
            refreshTitle();
            mode.setCustomView(customView);
            // While selecting, the tablet detail pane is hidden and the highlighted row is
            // unchecked so it does not look selected.
            if (vDetail != null) {
                vDetail.setVisibility(View.GONE);
                getListView().setItemChecked(mSelectedPosition, false);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu never changes after creation, so nothing needs updating.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Turning multi-select off also clears every checked id and redraws the rows.
            mAdapter.setMultiSelectMode(false);
            if (mPopupMenu != null) {
                mPopupMenu.close();
            }
            if (vDetail != null) {
                vDetail.setVisibility(View.VISIBLE);
                // The list view is null-checked here before its row is checked again.
                if (getListView() != null)
                    getListView().setItemChecked(mSelectedPosition, true);
            }
            // The field is cleared only if it still refers to this mode, so a reference to a
            // different mode is left untouched.
            if (mode == mActionMode) {
                mActionMode = null;
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == ACTION_DELETE) {
                // With nothing checked, delete does nothing and the mode stays open.
                if (mAdapter.getCheckedIds().size() > 0) {
                    removeTvReminder(mAdapter.getCheckedIds());
                    mAdapter.setMultiSelectMode(false);
                    // Finishing the mode runs onDestroyActionMode, which resets the adapter again
                    // and restores the detail pane.
                    mActionMode.finish();
                }
            }
            return true;
        }

        public void refreshTitle() {
            if (mContextTitle != null) {
                // For example, with three ids checked, 3 is passed as the argument of the
                // formatted title string.
                int numberOfChecked = mAdapter.getCheckedIds().size();
                mContextTitle.setText(getUpdatableString(R.string.tv_reminder_selected, numberOfChecked));
            }
        }

        private void toggleSelectAllPopup(View v) {
            // Each tap on the title opens the popup if there is none or it is closed, and
            // otherwise closes and drops it.
            if (mPopupMenu == null || mPopupMenu.isClosed()) {
                PopupMenu.PopupAdapter<Object> adapter = new PopupMenu.PopupAdapter<Object>(mContext, new String[]{getUpdatableString(R.string.tv_reminder_select_all)}, R.layout.item_dropdown) {
                    @Override
                    protected CharSequence getLabel(int position) {
                        return getItem(position).toString();
                    }
                };
                mPopupMenu = new PopupMenu(mContext);
                mPopupMenu.setAdapter(adapter);
                // The popup has a single entry, so any item click means select all.
                mPopupMenu.setOnItemClickListener((view, position, adapter1) -> {
                    mAdapter.checkAll();
                    refreshTitle();
                });
                mPopupMenu.show((ViewGroup) getView(), v);
            } else {
                mPopupMenu.close();
                mPopupMenu = null;
            }
        }
    }

    public void openTabletDetail(Bundle bundle) {
        // The child fragment manager keeps the detail fragment tied to this fragment's lifecycle.
        // Each call replaces the detail container's content with a new pager.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        TvDetailPagedFragment mDetailFragment = new TvDetailPagedFragment();
        mDetailFragment.setArguments(bundle);
        ft.replace(R.id.detail, mDetailFragment);
        ft.commit();
    }

    /**
     * Removes the reminders with the given EPG ids through the local API, showing progress until
     * the response arrives. The response's count is ignored; only a confirmation and a reload
     * follow.
     */
    public void removeTvReminder(final Collection<Long> mEpgIds) {
        LogManager2.d("TVRemindersFragment.removeTvReminder(" + mEpgIds + ")");
        GAHelper.sendEvent(new RemindEvent("event_delete_remind"));

        showProgressTop();
        mApi.callLocalApi(new RemoveTvReminderRequest(mEpgIds), new ApiService.CallApiListener<Integer>() {

            @Override
            public void onApiCallResponse(Integer result) {
                // The response can arrive after the fragment is detached, so the UI is touched
                // only while it is still added.
                if (TVRemindersFragment.this.isAdded()) {
                    hideProgress();
                    AppCrouton.confirm(getActivity(), getUpdatableString(R.string.tv_reminder_deleted_ok));
                    loadData();
                }
            }
        });
    }

    private void loadData() {
        // Passes whether rows are already shown, so the progress display can differ between a
        // first load and a reload.
        showProgress(mAdapter.getCount() > 0);
        SL.get(ApiService.class).callLocalApi(new GetAllRemindersRequest(), new ApiService.CallApiListener<List<TvReminder>>() {
            @Override
            public void onApiCallResponse(List<TvReminder> result) {
                // Guards against the asynchronous result arriving after the fragment has been
                // detached.
                if (TVRemindersFragment.this.isAdded()) {
                    hideProgress();
                    mAdapter.setData(result);
                    // An empty result hides the list container and shows the empty view; any rows
                    // reverse this.
                    if (mAdapter.getCount() <= 0) {
                        content.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    } else {
                        content.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    }

                    if (vDetail != null) {
                        // Clamps the remembered position into the new list. For example, position
                        // 5 with 3 items gives min(5, 2) = 2; with no items, min(5, -1) = -1 and
                        // max(0, -1) = 0.
                        mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, mAdapter.getCount() - 1));
                        ArrayList<IIDProgramProvider> itemList = new ArrayList<IIDProgramProvider>(mAdapter.getItems());
                        Bundle bundle = TvDetailPagedFragment.getBundle(itemList, mSelectedPosition, true);
                        // Re-checks the row and rebuilds the pager from the new list, so the pane
                        // never shows stale data after a reload or delete.
                        seActiveDetailPosition(mSelectedPosition);
                        openTabletDetail(bundle);
                    }
                }
            }
        });
    }

    /**
     * A filterable list adapter that also tracks multi-selection. Checks are keyed by EPG id, not
     * position, so a checked reminder stays checked when the search filter changes which rows are
     * shown.
     */
    public static final class TvReminderCheckedAdapter extends FilterableViewAdapter<TvReminder> {

        /**
         * Row views that implement this are told the current mode and their checked state on every
         * bind; other views are bound without it.
         */
        public interface ICheckableView {
            void setCheckState(boolean multiSelectMode, boolean checked);
        }

        private final Set<Long> mCheckedIds = new HashSet<>();
        private boolean mMultiSelectMode = false;
        private final LayoutInflater mInflater;

        public TvReminderCheckedAdapter(Context context, List<TvReminder> list, int layoutId) {
            super(context, list, layoutId);
            // Rows are inflated through a wrapper themed with AppTheme, whatever theme the given
            // context carries.
            Context appCompatContext = new ContextThemeWrapper(context, R.style.AppTheme);
            mInflater = LayoutInflater.from(appCompatContext);
        }

        @Override
        public View newView(LayoutInflater inflater, int position, ViewGroup parent) {
            // use the inflater themed with AppTheme instead of the provided one
            return mInflater.inflate(mLayoutId, parent, false);
        }

        @Override
        public void bindView(TvReminder item, int position, View view) {
            super.bindView(item, position, view);
            // Check state is looked up by the item's EPG id, so recycled views always reflect the
            // item they now show.
            if (view instanceof ICheckableView) {
                ((ICheckableView) view).setCheckState(mMultiSelectMode, mCheckedIds.contains(item.getEpgId()));
            }
        }

        @NonNull
        @Override
        protected List<TvReminder> getFilteredResults(@NonNull List<TvReminder> allItems, @Nullable CharSequence constraint) {
            final List<TvReminder> list;
            // A null or empty query returns the full list object itself. Otherwise both sides have
            // diacritics removed and are lowercased, and a substring match keeps the item, so
            // "news" matches a name such as "Evening News".
            if (!TextUtils.isEmpty(constraint)) {
                list = new ArrayList<>();
                for (TvReminder reminder : allItems) {
                    String name = Util.removeDiakritics(reminder.getName()).toLowerCase();
                    String filter = Util.removeDiakritics(constraint.toString()).toLowerCase();
                    if (name.contains(filter)) {
                        list.add(reminder);
                    }
                }
            } else {
                list = allItems;
            }
            return list;
        }

        /**
         * Returns the live set, so callers see later toggles and clears.
         */
        public Set<Long> getCheckedIds() {
            return mCheckedIds;
        }

        /**
         * Calling it twice with the same id leaves the selection unchanged.
         */
        public void toggleCheckedId(long id) {
            if (mCheckedIds.contains(id)) {
                mCheckedIds.remove(id);
            } else {
                mCheckedIds.add(id);
            }
        }

        public void checkAll() {
            // Adds every reminder in the adapter's list; ids already checked are ignored by the
            // set.
            for (TvReminder tvReminder : mList) {
                mCheckedIds.add(tvReminder.getEpgId());
            }
            notifyDataSetChanged();
        }


        public List<TvReminder> getItems() {
            return mList;
        }

        public boolean isCheckedId(long id) {
            return mCheckedIds.contains(id);
        }

        public boolean isMultiSelectMode() {
            return mMultiSelectMode;
        }

        /**
         * Turning the mode off drops all checks, and both directions notify the list so rows
         * redraw.
         */
        public void setMultiSelectMode(boolean multiSelectMode) {
            mMultiSelectMode = multiSelectMode;
            if (!multiSelectMode) {
                mCheckedIds.clear();
            }
            notifyDataSetChanged();
        }
    }
}
