/*
 * Shows the detail of one TV program, either an EPG entry or a recording, and lets the user set or
 * delete a reminder and add or delete a recording on the iptv or go storage. onCreate reads the
 * arguments built by getBundle. loadData then sends a DetailRequest, by recording ID when one was
 * given and otherwise by EPG ID, and its DetailListener stores mProgram and fills the views
 * through setData. Reminders come from a local store through callLocalApi and are mirrored in
 * mIsReminded, while mRecordedOn and the two can-record flags are derived from the loaded program.
 * invalidateButtons turns this shared state into the visibility of the record button, the remind
 * button and the button panel, and it runs after each change.
 */
package com.meldalio.tv.fragment.tv;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.analytics.remind.RemindEvent;
import com.meldalio.tv.analytics.tvprogram.TVProgramEvent;
import com.meldalio.tv.api.db.AddReminderRequest;
import com.meldalio.tv.api.db.IsReminderSetRequest;
import com.meldalio.tv.api.db.ReminderRemoveRequest;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.ProgramDetail;
import com.meldalio.tv.api.model.Recording;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.DetailResponse;
import com.meldalio.tv.api.model.response.RecordingsResponse;
import com.meldalio.tv.api.request.common.DetailRequest;
import com.meldalio.tv.api.request.tv.AddRecordingRequest;
import com.meldalio.tv.api.request.tv.DeleteRecordingRequest;
import com.meldalio.tv.api.request.tv.ListRecordingsRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.db.model.TvReminder;
import com.meldalio.tv.fragment.IRecordable;
import com.meldalio.tv.fragment.dialog.DeleteRecordingDialog;
import com.meldalio.tv.fragment.dialog.RecordProgramDialog;
import com.meldalio.tv.fragment.parent.BaseDetailFragment;
import com.meldalio.tv.player.AbstractPlayerFragment;
import com.meldalio.tv.player.PlayerActivity;
import com.meldalio.tv.player.PlayerFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ImageLoaderService;
import com.meldalio.tv.util.AppCrouton;
import com.meldalio.tv.util.FormatUtil;
import com.meldalio.tv.util.Util;
import com.meldalio.tv.view.ChannelLogoView;
import com.meldalio.tv.view.DateTimeView;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.IRefreshable;
import eu.inmite.android.fw.helper.GAHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IRecordable so the record and delete-recording dialogs, which receive this fragment,
 * can call back into it. It also implements IPositiveButtonDialogListener so the reminder delete
 * dialog's positive button reaches onPositiveButtonClicked.
 */
public class TVDetailFragment extends BaseDetailFragment implements IRecordable, IPositiveButtonDialogListener {

  /**
   * Bound views are filled by ButterKnife.bind in onViewCreated and are null before that.
   */
  @Bind(R.id.name) TextView nameTextView;
  @Bind(R.id.channel) TextView channelTxt;
  @Bind(R.id.dateTimeView) DateTimeView vDateTime;
  @Bind(R.id.description) TextView descriptionTextView;
  @Bind(R.id.channelLogoView) ChannelLogoView channelLogoImageView;
  @Bind(R.id.recordedPanel) ViewGroup vRecordedPanel;
  @Bind(R.id.reminderPanerl) ViewGroup vReminderPanel;
  @Bind(R.id.indicator_go) ImageView vGo;
  @Bind(R.id.indicator_tv) ImageView vTv;

  @Bind(R.id.reminder_value) TextView vReminderValue;
  @Bind(R.id.text_recorded) TextView vRecordedTitle;
  @Bind(R.id.text_recorded_until) TextView vRecordedUntil;

  @Bind(R.id.close) ImageButton closeButton;
  @Bind(R.id.buttonPanel) ViewGroup buttonPanel;
  @Bind(R.id.remind) Button remindBtn;
  @Bind(R.id.record) Button recordBtn;

  /**
   * The loaded program, null until the first detail response with a detail arrives. getImageUrls,
   * onRemindClick, onRecordClick and removeRecording read it without a null check, so they require
   * loading to have finished.
   */
  private ProgramDetail mProgram;

  /**
   * Cache key of the channel list request that led to this detail, possibly null. After a
   * recording is added or deleted it is invalidated so that list reloads.
   */
  private String mChannelRequestCacheKey;
  private long mChannelId;
  /**
   * EPG ID. It is 0 when the fragment is opened for a recording, which makes refreshReminderFromDb
   * skip the reminder lookup.
   */
  private long mEpgId;
  /**
   * Non-empty only in recording mode. It selects the recording variant of DetailRequest and turns
   * off recording offers in refreshRecordingMenuItem.
   */
  private String mRecordingId;
  /**
   * Reminder stored for this program, or null when none is set. It drives the reminder panel and
   * hides the remind button while set.
   */
  private TvReminder mIsReminded;
  /**
   * storage the program is recorded on, null if it is not recorded
   */
  private StorageTypeEnum mRecordedOn;
  /**
   * Whether recording on each storage should still be offered. refreshRecordingMenuItem sets them
   * and invalidateButtons reads them. Both start false.
   */
  private boolean mIsPossibleToRecordOnIpTv;
  private boolean mIsPossibleToRecordOnGo;

  /**
   * Reminder time picker, kept so that a tap while it is showing is ignored and onStop can dismiss
   * it.
   */
  private ListPopupWindow listPopupWindow;

  /**
   * Page position in a pager. The value -1 is treated as having no pager position, in which case
   * parental control is checked directly instead of by message.
   */
  private static final String ARG_INT_POSITION = "position";

  public static final String ARG_LONG_EPG_ID = "ARG_LONG_EPG_ID";

  /**
   * If this argument is set, TV detail was opened from recordings screen.
   */
  private static final String ARG_STRING_RECORDING_ID = "openedFromRecordings";

  public static final String ARG_LONG_CHANNEL_ID = "ARG_LONG_CHANNEL_ID";
  public static final String ARG_STRING_CHANNEL_CACHE_KEY = "ARG_STRING_CHANNEL_CACHE_KEY";
  /**
   * Request code given to the reminder delete dialog and matched in onPositiveButtonClicked.
   */
  private static final int REQUEST_REMINDER_DELETE = 1;

  /**
   * Create a new instance of this for a recording. EPG ID is unknown in this case, so the
   * recording ID is used. Recording data will be fetched from the same request as EPG data.
   *
   * @param recordingId record ID
   */
  public static Fragment newInstance(String recordingId, long channelId, String channelListCacheKey,
      int position) {
    // Uses 0 as the EPG ID; the non-empty recording ID makes loadData request the detail by
    // recording instead.
    TVDetailFragment f = new TVDetailFragment();
    Bundle args = getBundle(0, channelId, recordingId, channelListCacheKey, position);
    f.setArguments(args);
    return f;
  }

  /**
   * Create a new instance of this for the given EPG program.
   */
  public static Fragment newInstance(long id, long channelId, String channelListCacheKey,
      int position) {
    TVDetailFragment f = new TVDetailFragment();
    Bundle args = getBundle(id, channelId, null, channelListCacheKey, position);
    f.setArguments(args);
    return f;
  }

  /**
   * Builds arguments without a recording ID or channel cache key, so the fragment opens as an EPG
   * detail and skips channel list cache invalidation.
   */
  public static Bundle getBundle(long epgId, long channelId, int position) {
    return getBundle(epgId, channelId, null, null, position);
  }

  public static Bundle getBundle(long epgId, long channelId, String channelListCacheKey,
      int position) {
    return getBundle(epgId, channelId, null, channelListCacheKey, position);
  }

  /**
   * All overloads end here. Absent strings are stored as null, and a null recording ID later makes
   * mIsRecord false.
   */
  public static Bundle getBundle(long epgId, long channelId, String recordingId,
      String channelRequestCacheKey, int position) {
    Bundle args = new Bundle();
    args.putLong(ARG_LONG_EPG_ID, epgId);
    args.putLong(ARG_LONG_CHANNEL_ID, channelId);
    args.putString(ARG_STRING_RECORDING_ID, recordingId);
    args.putString(ARG_STRING_CHANNEL_CACHE_KEY, channelRequestCacheKey);
    args.putInt(ARG_INT_POSITION, position);
    return args;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Long arguments that were never put read back as 0.
    mEpgId = getArguments().getLong(ARG_LONG_EPG_ID);
    mChannelId = getArguments().getLong(ARG_LONG_CHANNEL_ID);
    mRecordingId = getArguments().getString(ARG_STRING_RECORDING_ID);
    mChannelRequestCacheKey = getArguments().getString(ARG_STRING_CHANNEL_CACHE_KEY);
    LogManager2.d("CALL create TVDetailFragment with id: " + mEpgId);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    // The close button shows only when the fragment is nested in an EpgGridFragment, the only
    // parent that onCloseClick can close.
    closeButton.setVisibility(
        (getParentFragment() != null && getParentFragment() instanceof EpgGridFragment) ? View.VISIBLE
            : View.GONE);
    // Recording mode depends only on a non-empty recording ID, and the options menu is enabled
    // only in that mode.
    mIsRecord = !TextUtils.isEmpty(mRecordingId);
    setHasOptionsMenu(mIsRecord);
    // Runs before any program is loaded. The remind button, the record button (both flags are
    // false) and therefore the panel start hidden.
    invalidateButtons();

    // A title is set only when this fragment stands alone, not nested in another fragment.
    if (mIsRecord && getParentFragment() == null) {
      setTitle(R.string.title_recordings);
    }
  }

  /**
   * In recording mode only the help item is visible. Otherwise record, reminder and share are
   * visible and help is hidden.
   */
  @Override public void onPrepareOptionsMenu(Menu menu) {
    MenuItem item = menu.findItem(R.id.menu_program_help);
    item.setVisible(mIsRecord);
    item = menu.findItem(R.id.menu_record);
    item.setVisible(!mIsRecord);
    item = menu.findItem(R.id.menu_reminder);
    item.setVisible(!mIsRecord);
    item = menu.findItem(R.id.menu_share);
    item.setVisible(!mIsRecord);
    super.onPrepareOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_program_help:
        Toast.makeText(getContext(), "Will be implemented later!!!", Toast.LENGTH_SHORT).show();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override protected int getContentResource() {
    return R.layout.fragment_detail;
  }

  @Override protected boolean isProgramLoaded() {
    return mProgram != null;
  }

  @Override protected boolean isPlayable() {
    return isProgramLoaded() && mProgram.isPlayable();
  }

  @Override protected int getMenuResource() {
    return R.menu.tv_detail;
  }

  /**
   * The first load state guards against overlap: a call made while a request is in flight is
   * dropped, and DetailListener marks the state finished after a usable response. The reminder
   * lookup at the end runs alongside the detail request and does not wait for it.
   */
  @Override protected void loadData(final boolean reload) {
    if (getFirstLoadState() == DataLoadStateEnum.STATE_LOADING) {
      LogManager2.w("Already loading detail, skipping");
      return;
    }
    setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);
    showProgress(reload);
    DetailRequest request;
    if (TextUtils.isEmpty(mRecordingId)) {
      request = new DetailRequest(mEpgId, mChannelId, new DetailListener(reload));
    } else {
      request = new DetailRequest(mRecordingId, mChannelId, new DetailListener(reload));
    }
    request.setTag(getUniqueTag());
    SL.get(ApiService.class).callApi(request);
    refreshReminderFromDb();
  }

  @Override protected void startFullScreenActivity(boolean trailer) {
    // Playback opens only after checkLogin succeeds. As in getPreviewFragment, the recording flag
    // comes from whether a recording ID is set.
    if (getProjectActivity().checkLogin()) {
      PlayerActivity.callLive(getActivity(), mChannelId, mEpgId, mRecordingId,
          !TextUtils.isEmpty(mRecordingId));
    }
  }

  @Override protected AbstractPlayerFragment getPreviewFragment(boolean trailer) {
    return PlayerFragment.getInstance(mChannelId, mEpgId, mRecordingId,
        !TextUtils.isEmpty(mRecordingId), true);
  }

  /**
   * Requires a loaded program, since mProgram is null before the detail response.
   */
  @Override protected List<String> getImageUrls() {
    return mProgram.getImageUrls();
  }

  /**
   * Only REQUEST_REMINDER_DELETE is handled; other request codes are ignored.
   */
  @Override public void onPositiveButtonClicked(int requestCode) {
    switch (requestCode) {
      case REQUEST_REMINDER_DELETE:
        removeTVReminder(mEpgId);
        break;
    }
  }

  /**
   * Skips all view work when the fragment is detached, because local API callbacks can arrive
   * after that.
   */
  private void refreshReminder() {
    if (isAdded()) {
      invalidateButtons();
      vReminderPanel.setVisibility((mIsReminded != null) ? View.VISIBLE : View.GONE);
      if (mIsReminded != null) {
        vReminderValue.setText(getUpdatableString(R.string.tv_reminder_notify_x_minutes_before,
            mIsReminded.getNotifyMinutesBefore()));
      }
    }
  }

  /**
   * Does nothing unless the parent EpgGridFragment reports an open detail, so a late tap neither
   * closes the detail twice nor stops playback again.
   */
  @OnClick(R.id.close) public void onCloseClick() {
    if (getParentFragment() != null && getParentFragment() instanceof EpgGridFragment) {
      EpgGridFragment fragment = (EpgGridFragment) getParentFragment();
      if (!fragment.isDetailOpened()) {
        return;
      }
      fragment.closeDetail();
      stopVideoPlayback();
    }
  }

  /**
   * 30 minutes is the threshold. While a 30 minute reminder is still possible, a popup offers 5
   * and 30 minutes, plus 60 minutes if an hour is possible. Otherwise only the 5 minute option can
   * remain. Example: if isPossibleToRemind accepts 30 minutes but not an hour, the popup lists two
   * entries at positions 0 and 1.
   */
  @OnClick(R.id.remind) public void onRemindClick() {
    GAHelper.sendEvent(new TVProgramEvent("event_click_on_remind", null));
    if (mProgram.isPossibleToRemind(30 * DateUtils.MINUTE_IN_MILLIS)) {
      // A popup that is already showing stays as it is, and no second one is stacked on it.
      if (listPopupWindow != null && listPopupWindow.isShowing()) {
        return;
      }

      listPopupWindow = new ListPopupWindow(getActivity());
      listPopupWindow.setWidth((int) getResources().getDimension(R.dimen.popup_width));

      List<String> array = new ArrayList<>();
      array.add(getString(R.string.ab_menu_reminder_five));
      array.add(getString(R.string.ab_menu_reminder_thirty));
      if (mProgram.isPossibleToRemind(DateUtils.HOUR_IN_MILLIS)) {
        array.add(getString(R.string.ab_menu_reminder_one_hour));
      }

      listPopupWindow.setAdapter(
          new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, array));

      listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        // Positions follow the order in which the entries were added above. Each choice is checked
        // again because time has passed since the popup opened, and a choice that is no longer
        // possible is dropped without notice.
        @Override public void onItemClick(AdapterView parent, View view, int position, long id) {
          switch (position) {
            case 0:// 5
              if (mProgram.isPossibleToRemind(5 * DateUtils.MINUTE_IN_MILLIS)) {
                addTVReminder(mProgram, 5);
              }
              break;
            case 1:// 30
              if (mProgram.isPossibleToRemind(30 * DateUtils.MINUTE_IN_MILLIS)) {
                addTVReminder(mProgram, 30);
              }
              break;
            case 2:// 60
              if (mProgram.isPossibleToRemind(DateUtils.HOUR_IN_MILLIS)) {
                addTVReminder(mProgram, 60);
              }
              break;
            default:
              break;
          }
          // Runs before the asynchronous reminder add returns. refreshReminder updates the buttons
          // again when the stored reminder arrives.
          invalidateButtons();
          listPopupWindow.dismiss();
        }
      });
      listPopupWindow.setAnchorView(remindBtn);
      listPopupWindow.show();
    } else {
      // only the 5 minutes reminder is left, set it without asking
      if (mProgram.isPossibleToRemind(5 * DateUtils.MINUTE_IN_MILLIS)) {
        addTVReminder(mProgram, 5);
      }
      invalidateButtons();
    }
  }

  /**
   * The dialog opens only when the program reports some storage to record on. After a successful
   * login the analytics event is sent even if no dialog opens, and invalidateButtons runs whether
   * or not login passed.
   */
  @OnClick(R.id.record) public void onRecordClick() {
    if (getProjectActivity().checkLogin(getUpdatableString(R.string.general_login_required_record_long))) {
      if (mProgram.getRecordings().getRecordingAvailableOn() != null) {
        RecordProgramDialog.newInstance(mProgram, mEpgId, mChannelId, mProgram.isSeries(), mRecordedOn, this)
          .show(getFragmentManager(), "record-dialog");
      }
      GAHelper.sendEvent(new TVProgramEvent("event_click_on_record", null));
    }
    invalidateButtons();
  }

  /*
    Call the ReminderRemoveRequest
  */
  public void removeTVReminder(final long epgId) {
    LogManager2.d("TVDetailFragment.removeTvReminder" + epgId + ")");
    GAHelper.sendEvent(new RemindEvent("event_delete_remind"));
    // Only a positive removal count clears mIsReminded and refreshes this fragment and its parent.
    // A null or zero count leaves the reminder panel as it was.
    mApi.callLocalApi(new ReminderRemoveRequest(epgId), new ApiService.CallApiListener<Integer>() {
      @Override public void onApiCallResponse(Integer removeCount) {
        if (isAdded() && removeCount != null && removeCount > 0) {
          GAHelper.sendEvent(getString(R.string.ga_category_main),
              getString(R.string.ga_event_reminder_remove), null, null);
          AppCrouton.confirm(getActivity(),
              getUpdatableString(R.string.tv_reminder_deleted_ok),
              getProjectActivity().getCroutonViewGroup());
          mIsReminded = null;
          refreshReminder();
          refreshParentFragment();
        }
      }
    });
  }

  /**
   * Refreshes the parent if it implements IRefreshable, otherwise the grandparent if that one
   * does. When neither does, nothing is refreshed.
   */
  private void refreshParentFragment() {
    if (getParentFragment() != null) {
      if (getParentFragment() instanceof IRefreshable) {
        ((IRefreshable) getParentFragment()).refresh();
      } else if (getParentFragment().getParentFragment() != null
          && getParentFragment().getParentFragment() instanceof IRefreshable) {
        ((IRefreshable) getParentFragment().getParentFragment()).refresh();
      }
    }
  }

  /**
   * The request stores a reminder for epg that fires remindBeforeInMinutes before the program. The
   * returned TvReminder is kept even when the fragment is detached, because refreshReminder itself
   * skips the view updates in that case.
   */
  public void addTVReminder(final ProgramDetail epg, final int remindBeforeInMinutes) {
    LogManager2.d("TVDetailFragment.addTVReminder " + mProgram + ")");
    GAHelper.sendEvent(new RemindEvent("event_create_remind"));
    SL.get(ApiService.class)
        .callLocalApi(new AddReminderRequest(epg, remindBeforeInMinutes),
            new ApiService.CallApiListener<TvReminder>() {
              @Override public void onApiCallResponse(final TvReminder isRemindedData) {
                mIsReminded = isRemindedData;
                refreshReminder();
              }
            });
  }

  /**
   * The confirmation dialog targets this fragment with REQUEST_REMINDER_DELETE. Its positive
   * button therefore goes through onPositiveButtonClicked into removeTVReminder for mEpgId.
   */
  @OnClick(R.id.delete_reminder) public void onReminderClickedListener() {
    FragmentManager frm = getFragmentManager();
    SimpleDialogFragment.createBuilder(getActivity(), frm)
        .setTitle(R.string.dialog_reminder_delete_title)
        .setMessage(R.string.dialog_reminder_delete_description)
        .setNegativeButtonText(R.string.dialog_reminder_delete_negative)
        .setPositiveButtonText(R.string.dialog_reminder_delete_positive)
        .setTargetFragment(this, REQUEST_REMINDER_DELETE)
        .show();
  }

  /**
   * Skipped when mEpgId is 0, as in recording mode. A null result clears mIsReminded and hides the
   * reminder panel.
   */
  private void refreshReminderFromDb() {
    if (mEpgId != 0) {
      SL.get(ApiService.class)
          .callLocalApi(new IsReminderSetRequest(mEpgId), new ApiService.CallApiListener<TvReminder>() {
            @Override public void onApiCallResponse(TvReminder reminder) {
              mIsReminded = reminder;
              refreshReminder();
            }
          });
    }
  }

  /**
   * Reloads the reminder on each resume and listens for msg_notification until onStop removes the
   * listener.
   */
  @Override public void onResume() {
    super.onResume();
    refreshReminderFromDb();
    SL.get(GlobalMessageService.class).addListener(R.id.msg_notification, this);
  }

  @Override public void onStop() {
    super.onStop();
    SL.get(GlobalMessageService.class).removeListener(R.id.msg_notification, this);
    // Dismissed here so the popup does not outlive the visible fragment.
    if (listPopupWindow != null && listPopupWindow.isShowing()) {
      listPopupWindow.dismiss();
    }
  }

  /**
   * Shows top progress and sends an AddRecordingRequest for the given storage and recording type.
   * The response is handled below.
   */
  @Override public void recordEpg(AddRecordingRequest.RecordingType recordingType,
      final StorageTypeEnum type, final long epgId, final long channelId) {
    LogManager2.d("MovieDetailFragment.recordEpg(" + mEpgId + ")");
    // update views
    showProgressTop();
    AddRecordingRequest request =
        new AddRecordingRequest(epgId, channelId, recordingType, type, new ApiService.CallApiListener<RecordingsResponse>(this) {
          @Override public void onApiCallResponse(final RecordingsResponse recordings) {
            // invalidate cache
            mApi.invalidateHttpCacheEnty(DetailRequest.getStaticCacheKey(epgId, channelId), true);
            if (mChannelRequestCacheKey != null) {
              mApi.invalidateHttpCacheEnty(mChannelRequestCacheKey, false);
            }
            if (isAdded()) {
              hideProgress();
              // Set before the reload so that refreshRecordingMenuItem already stops offering the
              // storage just used. showRecordingsControls replaces the value with the server's
              // once the reload arrives.
              mRecordedOn = type;
              refreshRecordingMenuItem();
              loadData(true);
              GAHelper.sendEvent(getString(R.string.ga_category_main),
                  getString(R.string.ga_event_recording_add), null, null);
              AddRecordingRequest.handleResult(getActivity(), recordings);
            }
          }
        });
    request.setTag(getUniqueTag());
    mApi.callApi(request);
  }

  /**
   * Offered only while something is recorded, and the dialog receives the current storage type.
   */
  @OnClick(R.id.delete_recording) void onDeleteRecordingClicked() {
    if (mRecordedOn != null) {
      DeleteRecordingDialog.newInstance(this, mRecordedOn)
          .show(getFragmentManager(), "delete-record-dialog");
    }
  }

  /**
   * msg_notification reloads the reminder. msg_stop_video stops playback only while the fragment
   * is attached. Every message is still passed on to the base class.
   */
  @Override public boolean handleMessage(Message msg) {
    if (msg.what == R.id.msg_notification) {
      refreshReminderFromDb();
    }
    if (msg.what == R.id.msg_stop_video && isAdded()) {
      stopVideoPlayback();
    }
    return super.handleMessage(msg);
  }

  /**
   * Collects recording IDs of the loaded program. iptv or go keeps only the recordings on that
   * platform, while goAndIpTv takes every recording. Example: with one iptv and one go recording,
   * iptv deletes one ID and goAndIpTv deletes two. Any other type, or no match, gives an empty
   * list and only logs an error.
   */
  public void removeRecording(final StorageTypeEnum storageType) {
    LogManager2.d("MovieDetailFragment.removeRecording(" + mEpgId + ")");
    List<String> idsToDelete = new ArrayList<>();
    if (storageType == StorageTypeEnum.iptv) {
      for (Recording r : mProgram.getRecordings().getItems()) {
        if (StorageTypeEnum.iptv.equals(r.getPlatform())) {
          idsToDelete.add(r.getRecordingId());
        }
      }
    } else if (storageType == StorageTypeEnum.go) {
      for (Recording r : mProgram.getRecordings().getItems()) {
        if (StorageTypeEnum.go.equals(r.getPlatform())) {
          idsToDelete.add(r.getRecordingId());
        }
      }
    } else if (storageType == StorageTypeEnum.goAndIpTv) {
      for (Recording r : mProgram.getRecordings().getItems()) {
        idsToDelete.add(r.getRecordingId());
      }
    }
    if (idsToDelete.size() == 0) {
      LogManager2.e("No IDs to delete");
    } else {
      // update views
      showProgressTop();
      DeleteRecordingRequest request = new DeleteRecordingRequest(idsToDelete, storageType,
          new ApiService.CallApiListener<BaseResponse>() {
            // On success the channel list, this detail and the three full recording lists (keys
            // built with 0, 0) are invalidated, so each screen fetches fresh data. The UI then
            // reloads only if the fragment is still attached.
            @Override public void onApiCallResponse(BaseResponse baseResponse) {
              // invalidate cache
              if (mChannelRequestCacheKey != null) {
                mApi.invalidateHttpCacheEnty(mChannelRequestCacheKey, false);
              }
              mApi.invalidateHttpCacheEnty(DetailRequest.getStaticCacheKey(mEpgId, mChannelId),
                  false);
              mApi.invalidateHttpCacheEnty(
                  ListRecordingsRequest.getStaticCacheKey(StorageTypeEnum.iptv, 0, 0), false);
              mApi.invalidateHttpCacheEnty(
                  ListRecordingsRequest.getStaticCacheKey(StorageTypeEnum.go, 0, 0), false);
              mApi.invalidateHttpCacheEnty(
                  ListRecordingsRequest.getStaticCacheKey(StorageTypeEnum.goAndIpTv, 0, 0), false);
              if (isAdded()) {
                hideProgress();
                loadData(true);
                AppCrouton.confirm(getActivity(),
                    getUpdatableString(R.string.tv_recordings_removed),
                    getProjectActivity().getCroutonViewGroup());
                GAHelper.sendEvent(getString(R.string.ga_category_main),
                    getString(R.string.ga_event_recording_add), null, null);
                refreshParentFragment();
              }
            }

            @Override public void onApiCallConnectionError(ApiService.Error ex) {
              super.onApiCallConnectionError(ex);
              if (isAdded()) {
                handleConnectionError(ex);
              }
            }

            @Override public void onApiCallRequestError(ServerApiError e) {
              super.onApiCallRequestError(e);
              if (isAdded()) {
                handleApiError(e);
              }
            }
          });
      request.setTag(getUniqueTag());
      mApi.callApi(request);
    }
  }

  /**
   * Handles the detail response for one load. mReload records whether that load was a reload,
   * which controls the recording cache invalidation.
   */
  private final class DetailListener extends ApiService.CallApiListener<DetailResponse> {

    private boolean mReload;

    public DetailListener(boolean reload) {
      mReload = reload;
    }

    @Override public void onApiCallResponse(final DetailResponse response) {
      if (isAdded()) {
        // A response without a detail shows the unknown error and stops there, before any state is
        // stored.
        if (response.detail == null) {
          showError(getUpdatableString(R.string.error_unknown), 0);
          return;
        }
        hideProgress();
        // mProgram must be set before setData, because invalidateButtons and
        // refreshRecordingMenuItem read it.
        mProgram = response.detail;
        setData(response.detail);
        // on reload, invalidate cached details of the program's recordings so they load actual data
        if (mReload && mProgram.getRecordings() != null &&
            mProgram.getRecordings().getItems() != null) {
          for (Recording recording : mProgram.getRecordings().getItems()) {
            mApi.invalidateHttpCacheEnty(
                DetailRequest.getStaticCacheKey(recording.getRecordingId()), false);
          }
        }

        setFirstLoadStatus(DataLoadStateEnum.STATE_FINISHED);
        showGalleryButton();
      }
    }

    @Override public void onApiCallConnectionError(ApiService.Error ex) {
      super.onApiCallConnectionError(ex);
      if (isAdded()) {
        handleConnectionError(ex);
      }
    }

    @Override public void onApiCallRequestError(ServerApiError e) {
      super.onApiCallRequestError(e);
      if (isAdded()) {
        handleApiError(e);
      }
    }
  }

  /**
   * When parental control forbids the content, a pager page (position not -1) asks its container
   * through a message, while a standalone detail checks the lock itself. The views are filled in
   * either case.
   */
  private void setData(ProgramDetail data) {
    if (!data.canShowContent(SL.get(AppSettingsService.class))) {
      if (getArguments().getInt(ARG_INT_POSITION) != -1) {
        sendParentalControlMessage();
      } else {
        checkParentalLock(true);
      }
    }

    invalidateButtons();
    generateDetailTable(data);
    channelLogoImageView.setChannel(data.getChannelName(), data.getChannelLogoUrl());
    nameTextView.setText(data.getName());
    vDateTime.setData(data.getStartInMillis(), data.getEndInMillis(), true);
    channelTxt.setText(data.getChannelName());
    ImageLoaderService imgLoader = SL.get(ImageLoaderService.class);
    imgLoader.loadImage(getImageview(), data.getImageUrl());

    descriptionTextView.setText(data.getDescription());

    showRecordingsControls(data);

    // INVISIBLE rather than GONE keeps the start button's space in the layout.
    getStartBtn().setVisibility(data.isPlayable() ? View.VISIBLE : View.INVISIBLE);
  }

  /**
   * Example: goAndIpTv shows both the go and TV indicators, while iptv shows only TV and leaves go
   * INVISIBLE so the indicator positions stay fixed. The title reads as planned while the
   * recording start is still in the future.
   */
  private void showRecordingsControls(ProgramDetail data) {
    mRecordedOn = data.getRecordingType();
    if (mRecordedOn != null) {
      vRecordedPanel.setVisibility(View.VISIBLE);
      vTv.setImageResource(R.drawable.content_ic_recording_sertv);
      vGo.setImageResource(R.drawable.content_ic_recording_ser_go);
      vGo.setVisibility(
          mRecordedOn.equals(StorageTypeEnum.go) || mRecordedOn.equals(StorageTypeEnum.goAndIpTv)
              ? View.VISIBLE : View.INVISIBLE);
      vTv.setVisibility(
          mRecordedOn.equals(StorageTypeEnum.iptv) || mRecordedOn.equals(StorageTypeEnum.goAndIpTv)
              ? View.VISIBLE : View.INVISIBLE);
      vRecordedTitle.setText(data.getRecordingStartTime() > System.currentTimeMillis()
          ? getUpdatableString(R.string.detail_recording_planned)
          : getUpdatableString(R.string.detail_recorded));

      // The validity end is the recording start plus the configured validity length. The until
      // line is shown only while that end is still in the future.
      long recordingValidity =
          data.getRecordingStartTime() + SL.get(AppSettingsService.class).getRecordValidUntil();
      if (recordingValidity > System.currentTimeMillis()) {
        vRecordedUntil.setVisibility(View.VISIBLE);
        vRecordedUntil.setText(getUpdatableString(R.string.recording_until,
            FormatUtil.formatDateTime(recordingValidity)));
      }
    } else {
      vRecordedPanel.setVisibility(View.GONE);
      vRecordedUntil.setVisibility(View.GONE);

      vTv.setImageResource(R.drawable.content_ic_recording_tv);
      vGo.setImageResource(R.drawable.content_ic_recording_go);
    }
    refreshRecordingMenuItem();
  }

  /**
   * Refresh the flags telling on which storage the program can still be recorded.
   */
  private void refreshRecordingMenuItem() {
    // For a logged-in user, nothing is offered in recording mode or when both storages are already
    // used. Otherwise each storage is offered if the program allows it and it is not the one
    // already used. Example: recorded on go with both storages allowed leaves only iptv offered.
    if (!TextUtils.isEmpty(SL.get(AppSettingsService.class).getAuthenticatedLogin())) {
      if (TextUtils.isEmpty(mRecordingId) && (mRecordedOn == null || !mRecordedOn.equals(StorageTypeEnum.goAndIpTv))) {
        mIsPossibleToRecordOnGo = mProgram.isPossibleToRecord(StorageTypeEnum.go)
            && (mRecordedOn == null || !mRecordedOn.equals(StorageTypeEnum.go));
        mIsPossibleToRecordOnIpTv = mProgram.isPossibleToRecord(StorageTypeEnum.iptv)
            && (mRecordedOn == null || !mRecordedOn.equals(StorageTypeEnum.iptv));
      } else {
        mIsPossibleToRecordOnIpTv = false;
        mIsPossibleToRecordOnGo = false;
      }
    } else {
      // user is not logged in, offer recording on both storages
      mIsPossibleToRecordOnIpTv = true;
      mIsPossibleToRecordOnGo = true;
    }
    invalidateButtons();
  }

  /**
   * Removes old rows first, because setData runs again on each reload. Each role list adds a row
   * only when it is non-empty, with its entries joined by commas.
   */
  private void generateDetailTable(ProgramDetail data) {
    getDetailTable().removeAllViews();

    if (data.getActors() != null && data.getActors().size() > 0) {
      addTableRow(getDetailTable(), getUpdatableString(R.string.detail_actors),
          Util.commaDelimited(data.getActors(), true));
    }
    if (data.getProducents() != null && data.getProducents().size() > 0) {
      addTableRow(getDetailTable(), getUpdatableString(R.string.detail_producents),
          Util.commaDelimited(data.getProducents(), true));
    }
    if (data.getDirectors() != null && data.getDirectors().size() > 0) {
      addTableRow(getDetailTable(), getUpdatableString(R.string.detail_directors),
          Util.commaDelimited(data.getDirectors(), true));
    }
    if (data.getModerators() != null && data.getModerators().size() > 0) {
      addTableRow(getDetailTable(), getUpdatableString(R.string.detail_moderators),
          Util.commaDelimited(data.getModerators(), true));
    }
    if (data.getGuests() != null && data.getGuests().size() > 0) {
      addTableRow(getDetailTable(), getUpdatableString(R.string.detail_guests),
          Util.commaDelimited(data.getGuests(), true));
    }
    if (data.getScriptWriters() != null && data.getScriptWriters().size() > 0) {
      addTableRow(getDetailTable(), getUpdatableString(R.string.detail_scriptwriters),
          Util.commaDelimited(data.getScriptWriters(), true));
    }
  }


  @Override public boolean onBackPressed(boolean fromActionBar) {
    lock();
    return super.onBackPressed(fromActionBar);
  }

  @Override protected String getGAViewString() {
    return getString(R.string.ga_view_tv_detail);
  }

  /**
   * If the loaded program may not be shown because of parental control and this page has a
   * position, asks for the parental check.
   */
  public void doCheckParentalControlFromViewPager() {
    // Applies the same rule as setData for pager pages, and does nothing until a program has been
    // loaded.
    if (mProgram != null && !mProgram.canShowContent(SL.get(AppSettingsService.class)) && getArguments().getInt(ARG_INT_POSITION) != -1) {
      sendParentalControlMessage();
    }
  }

  /**
   * The pager position travels in arg1 so the receiver knows which page asked.
   */
  private void sendParentalControlMessage() {
    Message msg = SL.get(GlobalMessageService.class).getHandler().obtainMessage(R.id.msg_check_parental);
    msg.arg1 = getArguments().getInt(ARG_INT_POSITION);
    SL.get(GlobalMessageService.class).sendMessage(msg);
  }

  /**
   * Record visibility depends on the isDigi build flag and the two can-record flags. Remind needs
   * a loaded program, no existing reminder and a 5 minute reminder still possible. The panel hides
   * only when both buttons are GONE, and the options menu is invalidated so onPrepareOptionsMenu
   * runs again.
   */
  private void invalidateButtons() {
    if (BuildConfig.isDigi) {
      recordBtn.setVisibility(View.GONE);
    } else {
      recordBtn.setVisibility((mIsPossibleToRecordOnGo || mIsPossibleToRecordOnIpTv) ? View.VISIBLE : View.GONE);
    }
    if (mProgram != null && mIsReminded == null && mProgram.isPossibleToRemind(
        5 * DateUtils.MINUTE_IN_MILLIS)) {
      remindBtn.setVisibility(View.VISIBLE);
    } else {
      remindBtn.setVisibility(View.GONE);
    }
    buttonPanel.setVisibility(
        (recordBtn.getVisibility() != View.GONE || remindBtn.getVisibility() != View.GONE)
            ? View.VISIBLE : View.GONE);
    // managing button state automatically by invalidating options menu
    getProjectActivity().supportInvalidateOptionsMenu();
  }
}
